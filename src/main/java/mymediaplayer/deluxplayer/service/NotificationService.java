/*
 * Keeps a foreground media-control notification in sync with playback commands. Each command
 * arrives as an intent to onStartCommand, which stores any track, list and position extras in
 * fields and passes the action to showNotification. That method forwards the action to the static
 * onPlayClickListener, rebuilds the RemoteViews with artwork and title for lstTrack at mPosition,
 * wires each button to a service intent carrying its own action, and posts the notification.
 * Listeners it registers on FullPlayerActivity later edit the same views and post them again. A
 * close action removes the notification and stops the service.
 */
package mymediaplayer.deluxplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.interfaces.OnPlayClickListener;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

public class NotificationService extends Service {

    /**
     * Track list, index and track from the last command that carried them; they fill the
     * notification and are sent on to MusicActivity and to the restarted service.
     */
    private ArrayList<Track> lstTrack = new ArrayList<>();
    private int mPosition;
    private Track track;
    /**
     * Replaced on every showNotification call; the FullPlayerActivity listeners read this field
     * when they run, so they always edit the latest layout.
     */
    private RemoteViews views;
    /**
     * Static, so it is shared by every instance; it receives each command action except close.
     * Null is allowed and only skips forwarding.
     */
    public static OnPlayClickListener onPlayClickListener;
    /**
     * Used for foreground posts before Oreo, including the reposts from the FullPlayerActivity
     * listeners; on Oreo and later startMyOwnForeground builds its own notification instead.
     */
    private Notification notification;


    /**
     * Extras are optional. Missing keys keep the values from the previous command, so a button
     * press without extras still sees the last track list and position. START_STICKY lets the
     * system recreate the service after killing it; that restart brings no intent and does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) return START_STICKY;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("TRACK")) {
                track = (Track) extras.get("TRACK");
            }
            if (extras.containsKey("TRACK_LIST")) {
                lstTrack = extras.getParcelableArrayList("TRACK_LIST");
                Messages.debugOnLog("list_track", lstTrack.size() + "");
            }
            if (extras.containsKey("POSITION")) {
                mPosition = extras.getInt("POSITION");
                Messages.debugOnLog("list_track_position", mPosition + "");
            }
        }

        // The action must be non-null, since a switch on a null string throws; every action other
        // than close goes to showNotification, including ones it does not match.
        switch (intent.getAction()) {

            case "com.media_player_manager.player.CLOSE_NOTIFICATION":
                // Removes the notification before stopping, so it does not stay on screen after
                // the service ends.
                stopForeground(true);
                stopSelf();
                break;

            default:
                showNotification(intent.getAction());
                break;

        }

        return START_STICKY;
    }

    @Override

    public void onTaskRemoved(Intent rootIntent) {

        Messages.debugOnLog("notification", "onTaskRemoved");
        Messages.debugOnLog("notification", "action " + rootIntent.getAction());

        // When the app's task is swiped away, the service starts itself again with the root
        // intent's action and the last track, list and position, so onStartCommand runs again with
        // that saved state.
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setAction(rootIntent.getAction())
                .putExtra("TRACK", track)
                .putExtra("TRACK_LIST", lstTrack)
                .putExtra("POSITION", mPosition)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(restartService);
        super.onTaskRemoved(rootIntent);
    }


    private void showNotification(String action) {

        // A fresh layout on every call, so any image or text not set below falls back to the
        // layout's default.
        views = new RemoteViews(getPackageName(), R.layout.notify_player);

        Intent notificationIntent = new Intent(NotificationService.this, MusicActivity.class);

        notificationIntent.setAction("com.marothiatechs.customnotification.action.main")
                .putExtra("TRACK", track)
                .putExtra("TRACK_LIST",lstTrack)
                .putExtra("POSITION",mPosition);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TASK makes a tap replace
        // any existing task with a new MusicActivity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_UPDATE_CURRENT puts this call's track, list and position into the reused intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, NotificationService.class);

        // The play button sends the opposite of the current action: after play it sends pause,
        // after any other action it sends play. Example: tapping play forwards play, shows the
        // pause icon, and the next tap comes back here as pause.
        if (action.equals("com.media_player_manager.player.play")) {
            playIntent.setAction("com.media_player_manager.player.pause");
        } else {
            playIntent.setAction("com.media_player_manager.player.play");
        }

        // All service PendingIntents use request code 0; they stay separate because their actions
        // differ, and the action is part of intent matching.
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent shuffleIntent = new Intent(this, NotificationService.class);
        shuffleIntent.setAction("com.media_player_manager.player.shuffle");
        PendingIntent pShuffleIntent = PendingIntent.getService(this, 0,
                shuffleIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.media_player_manager.player.CLOSE_NOTIFICATION");
        PendingIntent pCloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        Intent repeatIntent = new Intent(this, NotificationService.class);
        repeatIntent.setAction("com.media_player_manager.player.repeat");
        PendingIntent pRepeatIntent = PendingIntent.getService(this, 0,
                repeatIntent, 0);

        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("com.media_player_manager.player.next");
        PendingIntent pNextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent prevoiusIntent = new Intent(this, NotificationService.class);
        prevoiusIntent.setAction("com.media_player_manager.player.prev");
        PendingIntent pPreviousIntent = PendingIntent.getService(this, 0,
                prevoiusIntent, 0);


        // Each listed action is forwarded unchanged to the listener; only play and pause also
        // change the play button icon.
        switch (action) {

            case "com.media_player_manager.player.repeat":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;

            case "com.media_player_manager.player.shuffle":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;

            case "com.media_player_manager.player.play":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                views.setImageViewResource(R.id.imgPlay, R.drawable.pause);
                break;

            case "com.media_player_manager.player.pause":
                views.setImageViewResource(R.id.imgPlay, R.drawable.play);
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;

            case "com.media_player_manager.player.next":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;

            case "com.media_player_manager.player.prev":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;

            case "ACTION_PLAY_LIST":
                if (onPlayClickListener != null) {
                    onPlayClickListener.playClick(action);
                }
                break;
        }

        // mPosition must index into lstTrack and that track's album id must be a numeric string;
        // otherwise this throws and no notification is posted.
        Messages.debugOnLog("album_id","Album Id : "+lstTrack.get(mPosition).getAlbumId());
        Bitmap artWorkQuickNotification = CachUtil.getArtworkQuickNotification(getApplicationContext(), Long.parseLong(lstTrack.get(mPosition).getAlbumId()), 600, 600);
        views.setImageViewBitmap(R.id.imgThumb, artWorkQuickNotification);

        Drawable draw = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            draw = this.getDrawable(R.drawable.icon);
        }

        // hide the thumbnail when only the default icon is available
        if (artWorkQuickNotification == ((BitmapDrawable) draw).getBitmap()) {
            views.setViewVisibility(R.id.lnrImg, View.GONE);
        } else {
            views.setViewVisibility(R.id.lnrImg, View.VISIBLE);
        }

        views.setTextViewText(R.id.txtTitle, lstTrack.get(mPosition).getAlbumName());
        // Shows the duration of FullPlayerActivity's static player, formatted by
        // MyUtils.getCurrentTime; that player must already exist.
        views.setTextViewText(R.id.txtCurrentTime, MyUtils.getCurrentTime(FullPlayerActivity.mediaPlayer.getDuration()));

        // Each setter replaces whatever listener an earlier call registered with one bound to this
        // service.
        FullPlayerActivity.setOnCurrentTimeListener(time -> Messages.debugOnLog("current_time", time));

        // Repeat and shuffle toggles from the player swap their icon and post the notification
        // again so the change shows at once.
        FullPlayerActivity.setOnRepeatClickListener(flag -> {
            if (flag) {
                views.setImageViewResource(R.id.imgRepeat, R.drawable.repeat2);
            } else {
                views.setImageViewResource(R.id.imgRepeat, R.drawable.repeat);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }else{
                startForeground(101, notification);
            }

        });

        FullPlayerActivity.setOnShuffleClickListener(flag -> {
            if (flag) {
                views.setImageViewResource(R.id.imgShuffle, R.drawable.shuffle2);
            } else {
                views.setImageViewResource(R.id.imgShuffle, R.drawable.shuffle);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }else{
                startForeground(101, notification);
            }
        });

        // Empty messages are ignored. This listener edits the views without posting, so the text
        // appears with the next post of the notification.
        FullPlayerActivity.setOnMsgCLickListener(msg -> {
            if (!msg.isEmpty()){
                views.setTextViewText(R.id.txtMsg,msg);
                views.setViewVisibility(R.id.txtMsg, View.VISIBLE);
            }
        });

        FullPlayerActivity.setOnMsgHideClickListener(() -> {
            views.setViewVisibility(R.id.txtMsg, View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }else{
                startForeground(101, notification);
            }
        });

        views.setOnClickPendingIntent(R.id.imgStop, pCloseIntent);
        views.setOnClickPendingIntent(R.id.imgRepeat, pRepeatIntent);
        views.setOnClickPendingIntent(R.id.imgBack, pPreviousIntent);
        views.setOnClickPendingIntent(R.id.imgPlay, pplayIntent);
        views.setOnClickPendingIntent(R.id.imgNext, pNextIntent);
        views.setOnClickPendingIntent(R.id.imgShuffle, pShuffleIntent);

        // On Oreo and later this notification is not posted; startMyOwnForeground builds one from
        // the same views.
        Notification.Builder builder = new Notification.Builder(this);

        notification = builder.build();
        notification.contentView = views;
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }else{
            startForeground(101, notification);
        }
    }


    public static void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        NotificationService.onPlayClickListener = onPlayClickListener;
    }

    /**
     * Called only on Oreo and later, so each SDK check inside passes. It registers a channel with
     * the package name as id and the app name as label, then posts a NotificationCompat
     * notification that carries the current views.
     */
    private void startMyOwnForeground() {

        String NOTIFICATION_CHANNEL_ID = getPackageName();
        String channelName = getString(R.string.app_name);

        NotificationChannel chan = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan.setLightColor(Color.BLUE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id again does not add a second channel.
            manager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(views)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        }

        // Uses id 2 rather than the 101 of the pre-Oreo path; repeated calls with the same id
        // update the one notification.
        startForeground(2, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

}
