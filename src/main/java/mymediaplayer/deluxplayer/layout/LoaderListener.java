/*
 * Callback handed the list of items once a load completes.
 */
package mymediaplayer.deluxplayer.layout;

import java.util.List;

public interface LoaderListener {
   void onComplete(List<?> items);
}
