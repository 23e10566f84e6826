// Stand-in for Facebook Audience Network's ad type (ad service).
package com.facebook.ads;

public interface Ad {
}
