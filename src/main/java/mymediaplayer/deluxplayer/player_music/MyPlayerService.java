/*
 * Keeps the app's shared player engine running in a service, forwards engine events to the
 * app-level listener, and keeps a notification and two home-screen widget providers in sync with
 * playback. onCreate puts a local relay listener on the engine, pauses playback when a call rings
 * or is active, and starts a 10-second refresh loop on a Handler; onDestroy undoes each of these.
 * onStartCommand picks a control action by its action string, then rebuilds the notification
 * through updateWidget and calls startForeground. The notification's buttons are PendingIntents
 * aimed back at this service, so each tap comes back through onStartCommand. The static sInstance
 * exposes the running service from the end of onCreate until the start of onDestroy.
 */
package mymediaplayer.deluxplayer.player_music;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.base.MainActivity;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyImageUtil;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.views.PlayerWidget;
import mymediaplayer.deluxplayer.views.PlayerWidgetNew;

public class MyPlayerService extends Service {
    private static final String TAG = "PlayerService";

    /**
     * Set as the last step of onCreate and cleared as the first step of onDestroy, so hasInstance
     * and get see a service only while it is fully wired.
     */
    public static MyPlayerService sInstance = null;

    private MyApp mApp;
    private MyPlayerEngine mPlayerEngine;
    /**
     * App-level listener taken once in onCreate; the relay null-checks it on every event, so with
     * no remote listener the events are simply dropped.
     */
    private MyPlayerEngineListener mRemoteEngineListener;
    private NotificationManager mNotificationManager = null;
    private Handler mHandler;

    @Override
    public void onCreate() {
        Log.i(TAG, "Player Service onCreate");

        // Created on the thread that runs onCreate, which for a service is the main thread, so the
        // refresh runnable also runs there.
        mHandler = new Handler();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mApp = MyApp.getInstance();
        mPlayerEngine = mApp.getPlayerEngine();
        mRemoteEngineListener = mApp.getPlayerEngineListener();
        // Replacing the engine's listener routes every event through the relay first, so the
        // service can cancel or refresh the notification before the app listener hears of it.
        mPlayerEngine.setListener(mLocalEngineListener);
        // Needed by createNotification for album art, so it must be set before the first
        // notification is built.
        mMyImageUtil = mApp.getMyImageUtil();

        // pause playback when a call is ringing or active
        mTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.i(TAG, "PlayerService::onCallStateChanged");
                // Any non-idle state (ringing or off-hook) pauses playback; nothing here resumes
                // it when the call ends. The null check matters because onDestroy nulls the
                // engine.
                if (state != TelephonyManager.CALL_STATE_IDLE && mPlayerEngine != null) {
                    mPlayerEngine.pauseTrack();
                }
            }
        };
        // Unregistered in onDestroy with LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The first refresh runs 10 seconds after creation; after that the runnable reposts itself
        // every 10 seconds until onDestroy removes it.
        mHandler.postDelayed(updateWidgetRunnable, TimeUnit.SECONDS.toMillis(10));

        sInstance = this;
    }

    private Runnable updateWidgetRunnable = new Runnable() {
        @Override
        public void run() {
            // Passing false only skips updateWidget's own playing-row broadcast; updateBigWidget
            // still sends one on every refresh.
            updateWidget(false);
            Log.i("updateWidget()", "updateWidget()");
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    };

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Relay installed on the engine; every event is forwarded to mRemoteEngineListener, and a few
     * also touch the notification or app state.
     */
    private MyPlayerEngineListener mLocalEngineListener = new MyPlayerEngineListener() {
        @Override
        public void onTrackProgress(int progress) {
            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackProgress(progress);
        }

        @Override
        public void onTrackStop() {
            // The notification is removed before the app listener is told, so it does not stay on
            // screen after playback stops.
            mNotificationManager.cancel(PLAYING_NOTIFY_ID);

            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackStop();
        }

        @Override
        public boolean onTrackStart() {
            // With no remote listener the start goes ahead (true); otherwise the remote listener's
            // answer decides.
            return mRemoteEngineListener == null || mRemoteEngineListener.onTrackStart();
        }

        @Override
        public void onTrackPause() {
            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackPause();
        }

        @Override
        public void onTrackStreamError() {
            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackStreamError();
        }

        @Override
        public void onTrackBuffering(int percent) {
            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackBuffering(percent);
        }

        @Override
        public void onTrackChanged(Track track) {
            // The current track id is recorded in the app before forwarding, and the notification
            // and widgets are rebuilt for the new track afterwards.
            mApp.setmCurrentTrackId(track.getId());
            if (mRemoteEngineListener != null) mRemoteEngineListener.onTrackChanged(track);
            updateWidget(true);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every return path yields START_NOT_STICKY, so the system does not recreate the service
        // after killing it.
        int result = START_NOT_STICKY;

        super.onStartCommand(intent, flags, startId);

        // A null intent or action returns before any notification or foreground work is done.
        if (intent == null) {
            result = START_NOT_STICKY;
            return result;
        }

        String action = intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }

        Log.i(TAG, "Player Service onStart - " + action);

        // Stop only pauses the engine, drops the notification, refreshes the widgets and stops the
        // service. stopSelfResult stops it only if startId is the latest start request. It returns
        // early, so startForeground is skipped.
        if (action.equals("com.media_player_manager.player.stop")) {
            mPlayerEngine.pauseTrack();
            mNotificationManager.cancel(PLAYING_NOTIFY_ID);
            updateBigWidget();

            stopSelfResult(startId);
            result = START_NOT_STICKY;
            return result;
        } else if (action.equals("com.media_player_manager.player.toggle_play")) {
            Log.i(TAG, "PLAYER ACTION_TOGGLE_PLAYBACK");
            if (mPlayerEngine.isPlaying()) {
                mPlayerEngine.pauseTrack();
            } else {
                mPlayerEngine.playTrack();
            }
        } else if (action.equals("com.media_player_manager.player.play")) {
            Log.i(TAG, "ACTION_PLAY");
            mPlayerEngine.playTrack();
        } else if (action.equals("com.media_player_manager.player.pause")) {
            Log.i(TAG, "ACTION_PAUSE");
            mPlayerEngine.pauseTrack();
        } else if (action.equals("com.media_player_manager.player.next")) {
            Log.i(TAG, "ACTION_NEXT");
            mPlayerEngine.nextTrack(false);
        } else if (action.equals("com.media_player_manager.player.prev")) {
            Log.i(TAG, "ACTION_PREV");
            mPlayerEngine.prevTrack(false);
        } else if (action.equals("com.media_player_manager.player.skip_to")) {
            Log.i(TAG, "ACTION_SKIP_TO");
            // A missing extra selects index 0.
            int index = intent.getIntExtra("EXTRA_INDEX", 0);
            getPlayerEngine().skipToTrack(index);
        }  else if (action.equals("com.media_player_manager.player.shuffle")) {
            Log.i(TAG, "ACTION_SHUFFLE");
            // Shuffle is toggled while the repeat part is kept: NORMAL becomes SHUFFLE and REPEAT
            // becomes SHUFFLE_AND_REPEAT, and back again. Turning shuffle on reshuffles the
            // playlist and jumps to its first track; turning it off leaves the shuffled order in
            // place.
            switch(getPlayerEngine().getPlaybackMode()) {
                case NORMAL:
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE);
                    shufflePlaylist(true);
                    break;
                case REPEAT:
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
                    shufflePlaylist(true);
                    break;
                case SHUFFLE:
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.NORMAL);
                    break;
                case SHUFFLE_AND_REPEAT:
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.REPEAT);
                    break;
            }

            // Tells listeners of this action to redraw the player bar with the new mode.
            sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
        } else if (action.equals("com.media_player_manager.player.repeat")) {
            Log.i(TAG, "ACTION_REPEAT");
            // Repeat is toggled while the shuffle part is kept, e.g. SHUFFLE becomes
            // SHUFFLE_AND_REPEAT. The playlist's own repeat flag is set before the engine mode
            // changes.
            switch(getPlayerEngine().getPlaybackMode()) {
                case NORMAL:
                    setRepeat(true);
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.REPEAT);
                    break;
                case REPEAT:
                    setRepeat(false);
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.NORMAL);
                    break;
                case SHUFFLE:
                    setRepeat(true);
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
                    break;
                case SHUFFLE_AND_REPEAT:
                    setRepeat(false);
                    getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE);
                    break;
            }

            sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
        }

        // Every action except stop, including unrecognised ones, reaches here. If no track is
        // selected, updateWidget returns an empty notification, and that is what goes to
        // startForeground.
        Notification notification = updateWidget(true);
        startForeground(PLAYING_NOTIFY_ID, notification);

        result = START_NOT_STICKY;
        return result;
    }

    /**
     * With value false nothing happens. Otherwise the playlist is reordered and playback moves to
     * index 0, the first track of the new order.
     */
    private void shufflePlaylist(boolean value) {
        MyPlaylist playlist = getPlayerEngine().getPlaylist();

        if (value && playlist != null) {
            playlist.shuffle();
            getPlayerEngine().skipToTrack(0);
        }
    }

    /**
     * Having no playlist, like in shufflePlaylist, does nothing.
     */
    private void setRepeat(boolean value) {
        if (getPlayerEngine().getPlaylist() != null) getPlayerEngine().getPlaylist().setRepeat(value);
    }

    @Override
    public void onDestroy() {
        // Cleared first, so callers of hasInstance stop using the service while it is being torn
        // down.
        sInstance = null;

        Log.i(TAG, "Player Service onDestroy");

        // The refresh stops reposting itself.
        mHandler.removeCallbacks(updateWidgetRunnable);
        // Playback stops before the listener swap, so the relay still handles onTrackStop if the
        // engine reports it here and the notification is cancelled. Nulling the field afterwards
        // makes getPlayerEngine return null.
        mPlayerEngine.stopTrack();
        // The engine goes back to the app-level listener instead of this service's relay.
        mPlayerEngine.setListener(mApp.getPlayerEngineListener());
        mPlayerEngine = null;

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

    public MyPlayerEngine getPlayerEngine() {
        return mPlayerEngine;
    }

    /**
     * The context argument is ignored; this returns whichever service is registered, or null when
     * none is running.
     */
    public static MyPlayerService get(Context context) {
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    /**
     * The same id is used for notify, cancel and startForeground, so they all act on one
     * notification.
     */
    public static final int PLAYING_NOTIFY_ID = 9123;

    private MyImageUtil mMyImageUtil;

    /**
     * The default icons are always set. Text, art, click handlers and state icons are added only
     * when track is non-null, so a null track yields a notification whose buttons do nothing.
     */
    @SuppressLint("WrongConstant")
    public Notification createNotification(Track track) {
        RemoteViews remoteView;
        NotificationCompat.Builder mBuilder;

        remoteView = new RemoteViews(getPackageName(), R.layout.notify_player);
        mBuilder = new NotificationCompat.Builder(MyPlayerService.this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContent(remoteView);

        remoteView.setImageViewResource(R.id.play, MyTheme.play);
        remoteView.setImageViewResource(R.id.next, MyTheme.next);
        remoteView.setImageViewResource(R.id.prev, MyTheme.prev);
        remoteView.setImageViewResource(R.id.playlist, MyTheme.playlist);
        remoteView.setImageViewResource(R.id.stop, MyTheme.stop);
        remoteView.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
        remoteView.setImageViewResource(R.id.repeat, MyTheme.repeat);

        if (track != null) {
            remoteView.setTextViewText(R.id.title, track.getArtistName() + " - " + track.getName());
            // A duration string that is not a plain integer makes Long.parseLong throw
            // NumberFormatException here.
            remoteView.setTextViewText(R.id.time, MyUtils.secondsToStringVideo(Long.parseLong(track.getDuration())));
            remoteView.setImageViewBitmap(R.id.image, mMyImageUtil.getThumbAudio(track.getArtistName(), track.getAlbumId()));
            Log.i("imgl", track.getArtworkUrl() + "");


            //shuffle
            Intent intentShuffle = new Intent(this, MyPlayerService.class);
            intentShuffle.setAction("com.media_player_manager.player.shuffle");
            // All of these service PendingIntents use request code 0, but each Intent carries a
            // different action, so each button gets its own PendingIntent.
            remoteView.setOnClickPendingIntent(R.id.shuffle,
                    PendingIntent.getService(this, 0, intentShuffle, 0));

            //repeat
            Intent intentRepeat = new Intent(this, MyPlayerService.class);
            intentRepeat.setAction("com.media_player_manager.player.repeat");
            remoteView.setOnClickPendingIntent(R.id.repeat,
                    PendingIntent.getService(this, 0, intentRepeat, 0));

            //stop
            Intent intentStop = new Intent(this, MyPlayerService.class);
            intentStop.setAction("com.media_player_manager.player.stop");
            remoteView.setOnClickPendingIntent(R.id.stop,
                    PendingIntent.getService(this, 0, intentStop, 0));

            Intent intentPrev = new Intent(this, MyPlayerService.class);
            intentPrev.setAction("com.media_player_manager.player.prev");
            remoteView.setOnClickPendingIntent(R.id.prev,
                    PendingIntent.getService(this, 0, intentPrev, 0));

            Intent intentNext = new Intent(this, MyPlayerService.class);
            intentNext.setAction("com.media_player_manager.player.next");
            remoteView.setOnClickPendingIntent(R.id.next,
                    PendingIntent.getService(this, 0, intentNext, 0));

            // The Intent object from the next button is reused with a new action; the next
            // PendingIntent has already been created above, and the play button gets a separate
            // toggle_play PendingIntent.
            intentNext.setAction("com.media_player_manager.player.toggle_play");
            remoteView.setOnClickPendingIntent(R.id.play,
                    PendingIntent.getService(this, 0, intentNext, 0));

            remoteView.setOnClickPendingIntent(R.id.playlist,
                    PendingIntent.getActivity(this, 0, new Intent(this, TracksListActivity.class), PendingIntent.FLAG_IMMUTABLE));

            Intent intent = new Intent(this, MainActivity.class);

            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            remoteView.setOnClickPendingIntent(R.id.image,
                    PendingIntent.getActivity(this, 0, intent, 0));

            // While playing, the play slot shows the pause icon, matching what toggle_play will do
            // on a tap.
            if (getPlayerEngine().isPlaying()) {
                remoteView.setImageViewResource(R.id.play, MyTheme.pause);
            } else {
                remoteView.setImageViewResource(R.id.play, MyTheme.play);
            }

            // The active-state icons replace the defaults set at the top, one pair for each of the
            // four playback modes.
            switch(getPlayerEngine().getPlaybackMode()) {
                case SHUFFLE: {
                    remoteView.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    remoteView.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                }
                case SHUFFLE_AND_REPEAT: {
                    remoteView.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    remoteView.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
                }
                case NORMAL: {
                    remoteView.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    remoteView.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                }
                case REPEAT: {
                    remoteView.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    remoteView.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
                }
            }
        }

        return mBuilder.build();
    }


    /**
     * Asks both widget providers to update through the standard app-widget update broadcast, and
     * also sends the playing-row broadcast. The stop action calls this directly, because
     * updateWidget would return early if no track is selected.
     */
    private void updateBigWidget() {
        Intent intentUpdate = new Intent(this, PlayerWidget.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        Intent intentUpdateNew = new Intent(this, PlayerWidgetNew.class);
        intentUpdateNew.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = {0};
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intentUpdateNew.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        sendBroadcast(intentUpdate);
        sendBroadcast(intentUpdateNew);

        sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));
    }


    /**
     * Returns a blank notification, and posts nothing and updates no widgets, when the engine,
     * playlist or selected track is missing. Otherwise it posts the notification under
     * PLAYING_NOTIFY_ID, refreshes the widgets, and returns the notification for startForeground.
     */
    private Notification updateWidget(boolean updatePlayingRow) {
        MyPlayerEngine engine = getPlayerEngine();
        if (engine == null) {
            return new NotificationCompat.Builder(MyPlayerService.this).build();
        }

        MyPlaylist playlist = engine.getPlaylist();
        if (playlist == null) {
            return new NotificationCompat.Builder(MyPlayerService.this).build();
        }

        Track track = playlist.getSelectedTrack();
        if (track == null) {
            return new NotificationCompat.Builder(MyPlayerService.this).build();
        }

        Notification notification = createNotification(track);
        if (mNotificationManager != null && notification != null) {
            mNotificationManager.notify(PLAYING_NOTIFY_ID, notification);
        }

        updateBigWidget();

        // updateBigWidget has already sent this broadcast, so with true it goes out twice.
        if (updatePlayingRow) {
            sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));
        }

        return notification;
    }

}
