/*
 * A second home-screen player widget with its own layout and its own enable flag, following the
 * same flow: onUpdate gathers the selected track and engine from the running service, and the
 * static updateWidget redraws every instance when the flag is set. It shows the title, artist and
 * album art, plus play, next, previous, stop and playlist buttons. It attaches no click actions to
 * shuffle or repeat, and sets their icons only when an engine is passed, according to its playback
 * mode.
 */
package mymediaplayer.deluxplayer.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.base.MainActivity;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;

public class PlayerWidgetNew extends AppWidgetProvider {

    private static final String TAG = "PlayerWidget";

    /**
     * Kept apart from the other provider's flag, so each widget type is gated by its own
     * instances.
     */
    private static boolean sEnabled;

    @Override
    public void onEnabled(Context context) {
        sEnabled = true;
    }

    @Override
    public void onDisabled(Context context) {
        sEnabled = false;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no running service, track and engine stay null and the widget shows the prompt
        // text.
        MyPlayerService service = MyPlayerService.get(context);
        MyPlayerEngine engine = null;
        Track track = null;
        if (service != null) {
            engine = service.getPlayerEngine();
            // A service is expected to always return an engine here.
            MyPlaylist playlist = engine.getPlaylist();
            if (playlist != null) {
                track = playlist.getSelectedTrack();
            }
        }

        // An update means instances exist, so the flag is set even if onEnabled ran in an earlier
        // process.
        sEnabled = true;
        updateWidget(context, appWidgetManager, track, engine);
    }

    public static void checkEnabled(Context context, AppWidgetManager appWidgetManager) {
        ComponentName appWidget = new ComponentName(context,
                PlayerWidgetNew.class);
        int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
        // Zero ids, meaning no instance remains, disable redraws; any id enables them.
        sEnabled = mAppWidgetIds.length != 0;
    }

    public static void updateWidget(Context context, AppWidgetManager widgetManager,
                                    Track track, MyPlayerEngine engine) {
        // Returns before any views are built while disabled, so playback code can call this freely
        // when no widget is placed.
        if (!sEnabled) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player_new);
        // Shuffle and repeat get no defaults here; their icons change only in the engine block
        // below.
        views.setImageViewResource(R.id.play, MyTheme.play);
        views.setImageViewResource(R.id.next, MyTheme.next);
        views.setImageViewResource(R.id.prev, MyTheme.prev);
        views.setImageViewResource(R.id.playlist, MyTheme.playlist);
        views.setImageViewResource(R.id.stop, MyTheme.stop);
        // With no track, the control bar is hidden and the choose-songs prompt is shown.
        if (track == null) {
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setViewVisibility(R.id.playerBarControlls, View.GONE);
            views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
        } else {
            views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setTextViewText(R.id.title, track.getName());
            views.setTextViewText(R.id.desc, track.getArtistName());
            Bitmap albumArtBitmap = MyApp.getInstance().getMyImageUtil().getThumbAudio(track.getArtistName(), track.getAlbumId());
            views.setImageViewBitmap(R.id.image, albumArtBitmap);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // All PendingIntents use request code 0 and flags 0; they differ by target class or
        // action, which keeps them from matching one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);
        Intent stop = new Intent(context, MyPlayerService.class);
        stop.setAction("com.media_player_manager.player.stop");
        PendingIntent pendingstop = PendingIntent.getService(context, 0, stop, 0);
        views.setOnClickPendingIntent(R.id.stop, pendingstop);
        Intent prev = new Intent(context, MyPlayerService.class);
        prev.setAction("com.media_player_manager.player.prev");
        PendingIntent pendingprev = PendingIntent.getService(context, 0, prev, 0);
        views.setOnClickPendingIntent(R.id.prev, pendingprev);
        Intent next = new Intent(context, MyPlayerService.class);
        next.setAction("com.media_player_manager.player.next");
        PendingIntent pendingnext = PendingIntent.getService(context, 0, next, 0);
        views.setOnClickPendingIntent(R.id.next, pendingnext);
        // The same Intent object is changed after its next PendingIntent was built, producing a
        // separate toggle_play PendingIntent for the play button.
        next.setAction("com.media_player_manager.player.toggle_play");
        PendingIntent pendingplay = PendingIntent.getService(context, 0, next, 0);
        views.setOnClickPendingIntent(R.id.play, pendingplay);
        Intent open_playlist = new Intent(context, TracksListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingopen_playlist = PendingIntent.getActivity(context, 0, open_playlist, 0);
        views.setOnClickPendingIntent(R.id.playlist, pendingopen_playlist);
        // Without an engine the play button keeps the play icon set above.
        if (engine != null) {
            if (engine.isPlaying())
                views.setImageViewResource(R.id.play, MyTheme.pause);
            else
                views.setImageViewResource(R.id.play, MyTheme.play);
            // REPEAT and SHUFFLE each highlight their own button, SHUFFLE_AND_REPEAT highlights
            // both, and NORMAL highlights neither.
            switch (engine.getPlaybackMode()) {
                case REPEAT:
                    views.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    views.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
                case NORMAL:
                    views.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    views.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                case SHUFFLE:
                    views.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    views.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                case SHUFFLE_AND_REPEAT:
                    views.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    views.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
            }
        }
        ComponentName appWidget = new ComponentName(context,
                PlayerWidgetNew.class);

        // Pushes the views to all instances of this provider at once.
        widgetManager.updateAppWidget(appWidget, views);
    }
}
