/*
 * Plays a list of songs from one Android service that clients both bind to and start, using a
 * single MediaPlayer per track that reads a downloaded local file when one exists and a remote URL
 * otherwise. A client binds through MusicBinder, hands over the list with setList and picks a
 * track with setSong. playSong then prepares the player asynchronously, and onPrepared starts it.
 * A foreground notification built from a custom layout sends previous, play, next and stop intents
 * back into onStartCommand. The methods share songPosn, length, isPlaying and static fields in
 * Global, and they also react to phone-call state and audio-focus changes.
 */
package com.zenvitra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * One id is shared by startForeground, notify and cancel, so each rebuild replaces the single
     * player notification instead of adding another.
     */
    private static final int NOTIFY_ID = 9115482;
    /**
     * Static so other classes can read it without binding: set true once a track has been
     * prepared, false when the player is closed or the service destroyed.
     */
    public static boolean serviceEnable;
    private final IBinder musicBind = new MusicBinder();
    /**
     * Toggled by setShuffle and setRepeat; onCompletion, playPrev and playNext all test repeat
     * before shuffle, so repeat wins when both are on.
     */
    public boolean shuffle = false, repeat = false;
    protected PlayerSongsDataModel songs;
    public boolean mRunning;
    /**
     * Playback position in milliseconds, saved on each pause and handed to seekTo on resume;
     * onCompletion sets it back to 0.
     */
    int length;
    /**
     * isPlaying is the service's own record of whether sound should be running; it picks the
     * notification icon and decides which way ACTION_PLAY toggles. showNotification lets a late
     * artwork load repost the notification only while the player is open.
     */
    boolean isPlaying = true, showNotification;
    RemoteViews remoteViews;
    /**
     * Index into songs.SongDataModel of the current track, copied into songs.currentSongId
     * whenever it moves.
     */
    protected int songPosn;
    Intent intent;
    Context mContext;
    /**
     * Set when a call pauses the player, so that returning to idle resumes only playback the call
     * itself interrupted.
     */
    private boolean ongoingCall = false;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private NotificationManager mNotificationManager; //Notification Manager
    /**
     * The track index captured by setRepeat each time repeat is toggled.
     */
    private int song_position;
    private MediaPlayer player;
    private AudioManager audioManager;
    private NotificationCompat.Builder mBuilder;
    // A field, as Picasso holds its targets weakly; each new request for it replaces the last one.
    private final Target artTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Writes the bitmap into whatever remoteViews is current; after closeMusicPlayer has
            // cleared showNotification the bitmap is stored but not posted.
            remoteViews.setImageViewBitmap(R.id.img_song, bitmap);
            if (showNotification) {
                updateNotification();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public void onCreate() {
        super.onCreate();
        // mContext is assigned only after initMusicPlayer and callStateListener, neither of which
        // reads it; the MyPreferences calls in the later methods rely on it.
        mRunning = false;
        intent = new Intent("send_Update");
        initMusicPlayer();
        callStateListener();
        mContext = this;
    }

    // initialize Player
    public void initMusicPlayer() {
        // A fresh player in the idle state; the partial wake lock keeps the CPU running with the
        // screen off, and the three listeners route prepared, completion and error events back
        // into this service.
        player = new MediaPlayer();
        player.setLooping(true);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, whose getService hands back this service instance, so
        // clients call its methods directly.
        return musicBind;
    }

    public PlayerSongsDataModel getList() {
        return songs;
    }

    // set new list
    public void setList(PlayerSongsDataModel songs) {
        // Only the reference is stored; playSong, setShowNotification and the skip methods index
        // it at songPosn, so a list must be set before setSong.
        this.songs = songs;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts this sticky service, and then no
        // command is handled.
        if (intent != null) {
            if (intent.getAction().equals(Constant.ACTION_PREVIOUS)) {
                // Skip buttons are ignored while the player reports position 0, as it does right
                // after a reset and before the new track runs.
                if (player != null && player.getCurrentPosition() != 0) {
                    playPrev();
                }
            } else if (intent.getAction().equals(Constant.ACTION_PLAY)) {
                if (player != null) {
                    // Toggles on the service's isPlaying flag; Global.pauseByMe records a pause
                    // made by the user, which the call listener and audio-focus gain read before
                    // resuming on their own.
                    if (isPlaying) {
                        pauseMyPlayer();
                        Global.pauseByMe = true;
                    } else {
                        play();
                        Global.pauseByMe = false;
                    }
                }
            } else if (intent.getAction().equals(Constant.ACTION_NEXT)) {
                if (player != null && player.getCurrentPosition() != 0) {
                    playNext();
                }
            } else if (intent.getAction().equals(Constant.ACTION_STOP)) {
                if (player != null) {
                    closeMusicPlayer();
                }
            }
            try {
                // Focus is requested after every command, stop included; if it is refused, the
                // stored application status is cleared and the service asks to stop.
                if (!requestAudioFocus()) {
                    new MyPreferences(mContext).setApplicationStatus(Constant.ApplicationStatus, false);
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY has the system recreate the service after it is killed and call this again
        // with a null intent.
        return START_STICKY;
    }

    public void closeMusicPlayer() {
        Global.is_audio_play = false;
        isPlaying = false;
        showNotification = false;
        // The now-playing screen is told first, then the player is released, foreground state and
        // notifications dropped, focus abandoned and the call listener removed; stopSelf does not
        // end the service while clients are still bound.
        if (NowPlayingActivity.getPlayingActivity() != null) {
            NowPlayingActivity.getPlayingActivity().closePlayer();
        }
        if (player != null) {
            player.pause();
            player.stop();
            player.reset();
            player.release();
        }
        stopForeground(true);
        stopSelf();
        if (mBuilder != null)
            mBuilder.setOngoing(false);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
            mNotificationManager.cancelAll();
        }
        serviceEnable = false;
        removeAudioFocus();
        new MyPreferences(mContext).setApplicationStatus(Constant.ApplicationStatus, false);
        Global.pauseByMe = false;
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // A null player is the signal for playSong and for audio-focus gain to build a new one.
        player = null;
    }

    // start song
    public void playSong() {
        if (player == null) {
            // closeMusicPlayer released the player; a song chosen after that needs a new one.
            initMusicPlayer();
        }
        if (player != null) {
            // reset returns the player to the idle state, the only state in which setDataSource
            // may be called for the next track.
            player.reset();
        }

        try {
            new MyPreferences(mContext).setApplicationStatus(Constant.ApplicationStatus, true);
            showNotification = true;
            // Both branches store the song's Song field in Global.song_url, which play() compares
            // against to tell a paused track from a changed one; the remote source is the
            // ALUMN_IMAGE_URL prefix plus that field.
            if (Global.downloadSongManagement.songDownloaded(songs.SongDataModel.get(songPosn))) {
                player.setDataSource(Global.downloadSongManagement.songLocation(songs.SongDataModel.get(songPosn)));
                Global.song_url = songs.SongDataModel.get(songPosn).Song;
            } else {
                player.setDataSource(Constant.ALUMN_IMAGE_URL + songs.SongDataModel.get(songPosn).Song);
                Global.song_url = songs.SongDataModel.get(songPosn).Song;
            }
            if (showNotification) {
                // The notification is rebuilt for the new track before preparation begins, so it
                // already shows the new title.
                setShowNotification();
            }
            if (songs != null && songs.SongDataModel.size() > 0 && NowPlayingActivity.getPlayingActivity() != null) {
                NowPlayingActivity.getPlayingActivity().setButtonPlayPause();
                NowPlayingActivity.getPlayingActivity().setImageThumb(Constant.SONG_IMAGE_URL + songs.SongDataModel.get(songPosn).Image);
                NowPlayingActivity.getPlayingActivity().setIsFavourite();
                NowPlayingActivity.getPlayingActivity().setSongTitle(songs.SongDataModel.get(songPosn).SongTitle);
            }
            // prepareAsync returns at once and playback starts in onPrepared; any exception above,
            // such as an index outside the list, is caught and printed, and the player stays
            // unprepared.
            player.prepareAsync();
            player.setVolume(1.0f, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // resume music
    public void play() {
        isPlaying = true;
        if (songs != null && !songs.SongDataModel.get(songPosn).Song.equals(Global.song_url)) {
            // After the last song the list is back at its first, which the player does not hold.
            playSong();
            return;
        }
        // Resumes the same track from the position saved by the last pause.
        player.seekTo(length);
        player.start();
        updateNotification();
    }

    private void updateNotification() {
        try {
            // Does nothing until setShowNotification has created remoteViews; after that it only
            // swaps the play icon and the close button's visibility and reposts.
            if (remoteViews != null) {
                if (isPlaying) {
                    remoteViews.setViewVisibility(R.id.img_close, View.GONE);
                    remoteViews.setImageViewResource(R.id.img_play, R.drawable.pause_icon_one);
                } else {
                    remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.img_play, R.drawable.music_play_one);
                }
                if (NowPlayingActivity.getPlayingActivity() != null) {
                    NowPlayingActivity.getPlayingActivity().setButtonPlayPause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(notificationChannel1);
                }
                // mBuilder holds remoteViews through setContent, so changes made to remoteViews
                // show up in this rebuilt notification.
                mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // set Song Position and start player
    public void setSong(int songIndex) {
        // The index must be inside the list, or playSong's get throws and the exception is only
        // printed.
        songPosn = songIndex;
        songs.currentSongId = songPosn;
        playSong();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat on, songPosn is unchanged and playSong reloads the same track. With shuffle
        // on, nextInt gets the list size, for example 5 gives an index from 0 to 4, and the same
        // track can come up again.
        player = mp;
        if (player != null) {
            if (songs == null || songs.SongDataModel == null)
                return;
            length = 0;
            if (repeat) {
                songs.currentSongId = song_position;
                playSong();
            } else if (shuffle) {
                Random rand = new Random();
                songPosn = rand.nextInt((songs.SongDataModel.size() - 1) - 0 + 1);
                songs.currentSongId = songPosn;
                playSong();
            } else {
                if (songPosn < (songs.SongDataModel.size() - 1)) {
                    songs.currentSongId = songPosn;
                    // Not the last track: playNext moves one forward and starts it.
                    player.reset();
                    playNext();
                } else {
                    // Last track finished: the index wraps to the first song and the player is
                    // paused with isPlaying false, so the notification shows the play icon.
                    songPosn = 0;
                    songs.currentSongId = songPosn;
                    isPlaying = false;
                    player.pause();

                    // length was just set to 0, so the shared position reads as the start.
                    Global.getCurrentPosition = length;
                    updateNotification();
                }
            }
        }
    }

    public int getCurrentSong() {
        return songPosn;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // reset takes the player out of its error state so it can be loaded again.
        mediaPlayer.reset();
        // Returning false makes MediaPlayer call onCompletion after the error, so a failed track
        // moves on through the same shuffle or next logic as a finished one. With repeat on, or
        // after the last song, onCompletion would replay or pause the failed player and fail
        // again, so there the error ends playback.
        return repeat || (songs != null && songs.SongDataModel != null && songPosn == songs.SongDataModel.size() - 1);
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // The player starts only when the now-playing screen exists and is not marked paused;
        // otherwise the prepared track waits for a later play or focus gain.
        if (NowPlayingActivity.getPlayingActivity() != null) {
            if (!NowPlayingActivity.getPlayingActivity().isPlaybackPaused) {
                mediaPlayer.start();
                isPlaying = true;
            }
        }
        serviceEnable = true;
    }

    public void setShowNotification() {
        // A new builder and a new layout are made on every call, so nothing from the previous
        // track's notification is reused.
        mBuilder = new NotificationCompat.Builder(this, Global.NOTIFICATION_CHANNEL_ID);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel1);
        }
        remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);
        remoteViews.setTextViewText(R.id.title, songs.SongDataModel.get(songPosn).SongTitle);
        // Random request codes from 0 to 543253 keep each service PendingIntent apart from the
        // others.
        int requestID = new Random().nextInt(543254);
        Intent previousIntent = new Intent(this, MusicService.class);
        previousIntent.setAction(Constant.ACTION_PREVIOUS);
        PendingIntent ppreviousIntent = PendingIntent.getService(this, requestID, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        requestID = new Random().nextInt(543254);
        Intent nextIntent = new Intent(this, MusicService.class);
        nextIntent.setAction(Constant.ACTION_NEXT);
        PendingIntent pnextIntent = PendingIntent.getService(this, requestID, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        requestID = new Random().nextInt(543254);
        Intent playIntent = new Intent(this, MusicService.class);
        playIntent.setAction(Constant.ACTION_PLAY);
        PendingIntent pplayIntent = PendingIntent.getService(this, requestID, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        requestID = new Random().nextInt(543254);
        Intent stopIntent = new Intent(this, MusicService.class);
        stopIntent.setAction(Constant.ACTION_STOP);
        PendingIntent pstopIntent = PendingIntent.getService(this, requestID, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent Notificationintent = new Intent(this, NowPlayingActivity.class);
        Notificationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Notificationintent.setAction(Intent.ACTION_MAIN);
        Notificationintent.putExtra("Data", "Music");
        Notificationintent.putExtra("Song_title", songs.SongDataModel.get(songPosn).SongTitle);
        Notificationintent.putExtra("Player_status", isPlaying);
        // With request code 0 and FLAG_UPDATE_CURRENT, each rebuild replaces the extras with the
        // current title and play state.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, Notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.img_previous, ppreviousIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_next, pnextIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_play, pplayIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_close, pstopIntent);
        remoteViews.setOnClickPendingIntent(R.id.close_player, pstopIntent);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setSmallIcon(R.drawable.ic_comment).setOngoing(true).setTicker(songs.SongDataModel.get(songPosn).SongTitle)
                .setContentIntent(pendingIntent).setContent(remoteViews).setLargeIcon(icon);
        Notification mNotification = mBuilder.build();
        mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        showNotification = true;
        // The layout starts in the paused look when the notification is built for a pause, and the
        // notification is only marked ongoing while playing.
        if (isPlaying) {
            remoteViews.setViewVisibility(R.id.img_close, View.GONE);
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.pause_icon_one);
            mBuilder.setOngoing(true);
        } else {
            remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.music_play_one);
            mBuilder.setOngoing(false);
        }
        if (mBuilder != null) {
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            // Calling startForeground again with the same id swaps in the new notification and
            // keeps the service in the foreground.
            startForeground(NOTIFY_ID, mNotification);
        }
        // Artwork is requested only when the list is non-empty.
        if (songs != null && songs.SongDataModel != null && songs.SongDataModel.size() > 0) {
            // Picasso loads the artwork on its own thread; artTarget then sets it and posts the
            // notification again. Until then, or on any failure, the layout's own image is kept.
            Picasso.with(MusicService.this).load(Constant.SONG_IMAGE_URL + songs.SongDataModel.get(songPosn).Image).resize(60, 60).placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile).into(artTarget);
        }
        // Needs a live player; every path that reaches here has one from playSong or from earlier
        // playback.
        Global.getCurrentPosition = player.getCurrentPosition();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPng() {
        return player != null && player.isPlaying();
    }

    // Pause player
    public void pausePlayer() {
        isPlaying = false;
        // Unlike pauseMyPlayer, this rebuilds the whole notification before pausing, and it
        // expects a non-null player.
        setShowNotification();
        player.pause();
        length = player.getCurrentPosition();
        Global.getCurrentPosition = player.getCurrentPosition();
        player.getDuration();
    }

    private void resumePlayer() {
        // Used only when a call ends; it does nothing if the player is already running.
        if (player != null && !player.isPlaying()) {
            isPlaying = true;
            player.seekTo(length);
            player.start();
            updateNotification();
        }
    }

    public void pauseMyPlayer() {
        // isPlaying is cleared even without a player, so the next ACTION_PLAY goes through play().
        isPlaying = false;
        if (player != null) {
            player.pause();
            length = player.getCurrentPosition();
            Global.getCurrentPosition = player.getCurrentPosition();
            updateNotification();
        }
    }

    // go to point
    public void seek(int posn) {
        // posn is in milliseconds, as MediaPlayer.seekTo expects.
        if (player != null)
            player.seekTo(posn);
    }

    // skip to previous track
    public void playPrev() {
        if (songs != null && songs.SongDataModel != null && songs.SongDataModel.size() > 0) {
            if (repeat) {
                songs.currentSongId = song_position;
            } else if (shuffle) {
                Random rand = new Random();
                songPosn = rand.nextInt((songs.SongDataModel.size() - 1) - 0 + 1);
                songs.currentSongId = songPosn;
            } else {
                // Wraps backwards: in a list of 4, going back from index 0 lands on 3.
                if (songPosn > 0)
                    songPosn--;
                else
                    songPosn = songs.SongDataModel.size() - 1;
            }
            // Whatever branch ran, currentSongId ends equal to songPosn; with repeat on, songPosn
            // is unchanged, so the current track is reloaded.
            songs.currentSongId = songPosn;
            playSong();
        }
    }

    // skip to next
    public void playNext() {
        if (songs != null && songs.SongDataModel != null && songs.SongDataModel.size() > 0) {
            if (repeat) {
                songs.currentSongId = song_position;
            } else if (shuffle) {
                Random rand = new Random();
                songPosn = rand.nextInt((songs.SongDataModel.size() - 1) - 0 + 1);
                songs.currentSongId = songPosn;
            } else {
                // Wraps forwards: in a list of 4, going on from index 3 lands on 0.
                if (songPosn < (songs.SongDataModel.size() - 1)) {
                    songPosn++;
                } else {
                    songPosn = 0;
                }
            }
            songs.currentSongId = songPosn;
            playSong();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
        }
        // Cancelling the request keeps artTarget from being called on a destroyed service.
        Picasso.with(this).cancelRequest(artTarget);
        serviceEnable = false;
        stopForeground(true);
        removeAudioFocus();
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    class MusicBinder extends Binder {
        /**
         * Returns the outer instance, so it only serves clients in the same process.
         */
        MusicService getService() {
            return MusicService.this;
        }
    }

    // toggle shuffle
    public boolean setShuffle() {
        shuffle = !shuffle;
        return shuffle;
    }

    public boolean setRepeat() {
        // Captures the current index whether repeat is being turned on or off.
        song_position = songPosn;
        repeat = !repeat;
        return repeat;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // Runs when the user removes the app's task; the notification is cancelled, but the
            // player is not stopped. The catch covers a builder or manager that was never created.
            mBuilder.setOngoing(false);
            Global.pauseByMe = false;
            mNotificationManager.cancel(NOTIFY_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }

    public int getDur() {
        // Both getters read the live player and expect it to be non-null.
        return player.getDuration();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Start listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // if at least one call exists or the phone is ringing
                    // pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // ongoingCall is set whenever a player exists, even one already paused; on
                        // idle, Global.pauseByMe then decides whether to resume.
                        if (player != null) {
                            pauseMyPlayer();
                            ongoingCall = true;
                        }
                        break;
                    // start playing again
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (player != null) {
                            if (ongoingCall) {
                                ongoingCall = false;
                                if (!Global.pauseByMe) {
                                    // Focus is asked for again because the call may have taken it;
                                    // the result is not checked before resuming.
                                    requestAudioFocus();
                                    resumePlayer();
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void removeAudioFocus() {
        // Does nothing until requestAudioFocus has stored a manager.
        if (audioManager != null)
            audioManager.abandonAudioFocus(this);
    }

    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = 0;
        if (audioManager != null) {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // With no manager, result stays 0, which is not the granted value, so the method reports
        // failure.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // Handle audio focus changes
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only when the user has not paused and the list has more than one song; a
                // one-song list is left as it is. A released player is rebuilt and its track
                // reloaded.
                if (!Global.pauseByMe && getList() != null && getList().SongDataModel != null && getList().SongDataModel.size() > 1) {
                    if (player == null) {
                        initMusicPlayer();
                        playSong();
                    } else if (!player.isPlaying()) player.start();
                }
                // Full volume is restored on every gain, undoing the duck below.
                if (player != null)
                    player.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (player != null) {
                    // closeMusicPlayer then releases the player and nulls it, so a later gain must
                    // build a new one.
                    if (player.isPlaying()) player.stop();
                }
                closeMusicPlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (player != null && player.isPlaying()) player.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (player != null && player.isPlaying()) player.setVolume(0.1f, 0.1f);
                break;
        }
    }
}
