/*
 * Serializable holder for web search options: query text, phrase, define and weather flags, time
 * and type codes, site, filetype and excluded terms.
 */
package mymediaplayer.deluxplayer.model;

import java.io.Serializable;

public class SearchInWebModel implements Serializable {
    public String query;
    public boolean isPhrase;
    public boolean isDefine;
    public boolean isWeather;
    public int time;
    public int type;
    public String id;
    public String site;
    public String filetype;
    public String exclude;
}
