package mymediaplayer.deluxplayer.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;

/**
 * Asks the Last.fm web API about an artist. Its address and key are the settings lastfm_api_url
 * and lastfm_api_key, whose defaults are string resources. Blocking: call it off the main thread.
 */
public class LastFMApi {

    /**
     * The address of the artist's small picture, or null when it has none, no key is set or the
     * request fails.
     */
    public static String getSmallCoverUrlArtist(String artist) {
        Context ctx = MyApp.getInstance();
        String url = MyUtils.getGlobalPrefString(ctx, "lastfm_api_url", ctx.getString(R.string.lastfm_api_url));
        String key = MyUtils.getGlobalPrefString(ctx, "lastfm_api_key", ctx.getString(R.string.lastfm_api_key));
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String request = Uri.parse(url).buildUpon().appendQueryParameter("method", "artist.getinfo")
                .appendQueryParameter("artist", artist).appendQueryParameter("api_key", key)
                .appendQueryParameter("format", "json").build().toString();
        try (InputStream in = new URL(request).openStream()) {
            JSONArray images = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("artist").getJSONArray("image");
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                if ("small".equals(image.optString("size")) && !TextUtils.isEmpty(image.optString("#text"))) {
                    return image.getString("#text");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
