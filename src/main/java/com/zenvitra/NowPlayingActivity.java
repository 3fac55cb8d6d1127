/*
 * Shows the now-playing screen for a bound music service: song title, artwork, play/pause,
 * next/previous, shuffle, repeat, favourite, add-to-playlist and a seek bar with elapsed and total
 * time. The activity starts and binds the music service; once the connection callback delivers the
 * service, button handlers forward commands to it, and a self-rescheduling one-second updater
 * reads position and duration back into the labels and bar. The current song list lives in
 * Global.playingSong and is shared with the service through setList. Several steps wait a fixed
 * 3000 ms after binding instead of waiting for the connection callback.
 */
package com.zenvitra;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.adapter.PlayingSongListAdapter;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.ClickListener;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NowPlayingActivity extends AppCompatActivity implements MediaController.MediaPlayerControl,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, ClickListener {
    /**
     * Millisecond sizes of an hour, minute and second, used to split a millisecond count into the
     * zero-padded hh:mm:ss labels.
     */
    final int HOUR = 60 * 60 * 1000;
    final int MINUTE = 60 * 1000;
    final int SECOND = 1000;
    /**
     * Static handle to the latest instance, assigned in onCreate so code outside the activity can
     * reach it through getPlayingActivity.
     */
    public static NowPlayingActivity playingActivity;
    public static int mediaFileLengthInMilliseconds; // song duration in milliseconds
    public static int curPosition; // playing position in milliseconds
    /**
     * Every updater runnable is posted here, so removeCallbacksAndMessages(null) on this handler
     * is what ends the one-second refresh loop.
     */
    private final Handler handler = new Handler();
    public boolean isPlaybackPaused;
    public boolean isShuffle;
    public boolean isRepeat;
    /**
     * Set true in onCreate; finishActivity unbinds and finishes only when this is true.
     */
    public boolean activity_instance = false;
    public boolean isSingleSong = false;
    /**
     * True between onServiceConnected and onServiceDisconnected; isPlaying, getDuration and
     * getCurrentPosition all report nothing until it is set.
     */
    public boolean musicBound = false;
    /**
     * While true, the updater keeps rescheduling itself even if the service reports it is not
     * playing; onStop clears it.
     */
    public boolean playing = false;
    /**
     * While true, the updater skips writing the labels and bar but can still reschedule; onPause
     * sets it and onResume or onRestart clear it.
     */
    public boolean paused = false;
    public boolean playbackPaused = false;
    ImageView imgSong, image_favorite, buttonPlayPause, btnBackward, btnForward, img_shuffel, img_repeat, img_playlist, btnAddPlaylist;
    SeekBar seekBarProgress;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    /**
     * False until a song has been started with playSong; after that the play button toggles
     * between play and pauseMyPlayer. playNext and playPrev reset it so the next tap restarts
     * through playSong.
     */
    public boolean isPlayerPaused;
    PlayingSongListAdapter playingSongListAdapter;
    LinearLayoutManager mLayoutManager;
    Animation animUp;
    Animation animDown;
    LinearLayout parent;
    TextView txtSongName;
    private RecyclerView recyclerView;
    private ProgressDialog mProgressDialog;
    private Intent playIntent;
    LinearLayout slider;
    /**
     * Edge length of the square the artwork is resized into: sqrt(1024 * 768) is about 886.8,
     * rounded up to 887. The constants below are compile-time constants, so they are already set
     * when this initialiser runs.
     */
    int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    Bundle extras;
    /**
     * Returns the stored static instance, or null if onCreate has not run yet.
     */
    public static NowPlayingActivity getPlayingActivity() {
        if (playingActivity != null) {
            return playingActivity;
        }
        return null;
    }

    public MusicService musicSrv;

    @Override
    protected void onStart() {
        super.onStart();
        if (!musicBound) {
            InitializeService();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);

        // Published before anything else so the service side can find this screen as soon as it is
        // created.
        playingActivity = this;
        // With no list in memory, the global data is reloaded and the service is bound; 3000 ms
        // later the service's own list, if it has one, replaces the global list.
        if (Global.playingSong == null) {
            Global.assignGlobalData(this);
            if (musicSrv == null) {
                InitializeService();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicSrv != null && musicSrv.getList() != null)
                            Global.playingSong = musicSrv.getList();
                    }
                }, 3000);
            }
        }
        // Initializations runs after the global list has been reloaded because it builds the
        // adapter from Global.playingSong.SongDataModel.
        activity_instance = true;
        Initializations();
        setUpToolbar();

        recyclerView.setAdapter(playingSongListAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        playingSongListAdapter.setClickListener(this);
        // Slides the playlist panel in and refreshes the adapter so the rows reflect the service's
        // current song.
        img_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentSong();
                showPlayList();
                playingSongListAdapter.notifyDataSetChanged();
            }
        });
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrev();
            }
        });
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        // A one-song list greys out and disables shuffle; otherwise setShuffle toggles the mode in
        // the service and its returned state picks the coloured or grey icon.
        img_shuffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicSrv != null) {
                    if (musicSrv.getList().SongDataModel.size() == 1) {
                        img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow_gray));
                        img_shuffel.setEnabled(false);
                    } else {
                        isShuffle = musicSrv.setShuffle();
                        if (isShuffle) {
                            img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow));
                        } else {
                            img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow_gray));
                        }
                    }
                }
            }
        });
        // setRepeat toggles the mode in the service; the returned state picks the coloured or grey
        // icon.
        img_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicSrv != null) {
                    isRepeat = musicSrv.setRepeat();
                    if (isRepeat) {
                        img_repeat.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.refresh));
                    } else {
                        img_repeat.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.refresh_gray));
                    }
                }
            }
        });
        // Passes the current song id both as the "SongID" extra and through Global.SongId, then
        // resyncs the play/pause icon with the player.
        btnAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playlist = new Intent(NowPlayingActivity.this, AddtoPlayListActivity.class);
                playlist.putExtra("SongID", Global.playingSong.getCurrentPlayingSong().SongID);
                Global.SongId = Global.playingSong.getCurrentPlayingSong().SongID;
                startActivity(playlist);
                if (isPlaying()) {
                    buttonPlayPause.setImageResource(R.drawable.pause_icon);
                } else {
                    buttonPlayPause.setImageResource(R.drawable.music_play);
                }
            }
        });
        // The flag is flipped locally before the request is sent; a value other than "0" or "1"
        // leaves it unchanged and sends nothing.
        image_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.playingSong.getCurrentPlayingSong().isFavourite.equals("0")) {
                    Global.playingSong.getCurrentPlayingSong().isFavourite = "1";
                    insertFavorite(1);
                } else if (Global.playingSong.getCurrentPlayingSong().isFavourite.equals("1")) {
                    Global.playingSong.getCurrentPlayingSong().isFavourite = "0";
                    insertFavorite(0);
                }
            }
        });
        // Acts only once the service is connected and MusicService.serviceEnable is set. Before
        // the first start it calls playSong; afterwards it resumes with play or pauses with
        // pauseMyPlayer depending on the service's isPlaying, and records the choice in
        // Global.pauseByMe.
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicSrv != null) {
                    if (MusicService.serviceEnable) {
                        if (isPlayerPaused) {
                            if (!musicSrv.isPlaying) {
                                isPlaybackPaused = false;
                                buttonPlayPause.setImageResource(R.drawable.pause_icon);
                                musicSrv.play();
                                playing = true;
                                paused = false;
                                primarySeekBarProgressUpdater();
                                Global.pauseByMe = false;

                            } else {
                                isPlaybackPaused = true;
                                buttonPlayPause.setImageResource(R.drawable.music_play);
                                paused = true;
                                musicSrv.pauseMyPlayer();
                                primarySeekBarProgressUpdater();
                                Global.pauseByMe = true;
                            }
                        } else {
                            isPlaybackPaused = false;
                            isPlayerPaused = true;
                            musicSrv.playSong();
                            playing = true;
                            paused = false;
                            primarySeekBarProgressUpdater();
                            buttonPlayPause.setImageResource(R.drawable.pause_icon);
                        }
                    }
                }
            }
        });
        // Asks for the single top task; if its top activity belongs to another package or is the
        // video player, the music service is stopped. A failing query only prints the stack trace
        // and skips the check.
        List<ActivityManager.RunningTaskInfo> taskInfo = null;
        final ComponentName componentInfo;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            taskInfo = manager.getRunningTasks(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (taskInfo != null) {
            componentInfo = taskInfo.get(0).topActivity;
            // stop the music service when the top activity is outside this app or is the video player
            if (!componentInfo.getPackageName().equals("com.zenvitra")
                    || componentInfo.getClassName().equals(YoutubeVideoPlayer.class.getName())) {
                stopService(new Intent(this, MusicService.class));
            }
        }
        // An all-zero total duration means nothing is loaded, so the bar is disabled. Returning
        // false lets the seek bar still handle the touch itself.
        seekBarProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("Seekbar", "onTouch: ");
                if (songTotalDurationLabel.getText().toString().equalsIgnoreCase("00:00:00")) {
                    Log.e("Seekbar", "onTouch: noduration");
                    seekBarProgress.setEnabled(false);
                } else {
                    seekBarProgress.setEnabled(true);
                }
                return false;
            }
        });
        // Only the release of a drag is handled; the progress value 0..100 is turned back into
        // milliseconds and sent to the service.
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress;
                if (isPlaying()) {
                    progress = seekBar.getProgress();
                    // The length is divided by 100 before multiplying, e.g. 245000 ms at progress
                    // 40 gives 2450 * 40 = 98000 ms, shown as 00:01:38.
                    int currentposition = (mediaFileLengthInMilliseconds / 100) * progress;
                    seekTo(currentposition);
                    int hours = currentposition / HOUR;
                    int minutes = (currentposition % HOUR) / MINUTE;
                    int seconds = (currentposition % MINUTE) / SECOND;
                    songCurrentDurationLabel.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds));
                }
                // When not playing, the target position is also written to the service's length
                // field after seeking.
                if (!isPlaying()) {
                    progress = seekBar.getProgress();
                    int currentposition = (mediaFileLengthInMilliseconds / 100) * progress;
                    seekTo(currentposition);
                    if (musicSrv != null) {
                        musicSrv.length = currentposition;
                    }

                    int hours = currentposition / HOUR;
                    int minutes = (currentposition % HOUR) / MINUTE;
                    int seconds = (currentposition % MINUTE) / SECOND;
                    songCurrentDurationLabel.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Looks up the views and builds the playlist adapter and animations; it reads
     * Global.playingSong directly, so that list has to be set before this runs.
     */
    private void Initializations() {
        slider = (LinearLayout) findViewById(R.id.slider);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_fav);
        playingSongListAdapter = new PlayingSongListAdapter(this, Global.playingSong.SongDataModel);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        imgSong = (ImageView) findViewById(R.id.img_song);
        image_favorite = (ImageView) findViewById(R.id.img_fav);
        txtSongName = (TextView) findViewById(R.id.txt_songname);
        buttonPlayPause = (ImageView) findViewById(R.id.btnPlay);
        btnBackward = (ImageView) findViewById(R.id.btnBackward);
        btnForward = (ImageView) findViewById(R.id.btnForward);
        img_shuffel = (ImageView) findViewById(R.id.img_shuffel);
        img_repeat = (ImageView) findViewById(R.id.img_repeat);
        img_playlist = (ImageView) findViewById(R.id.btnPrevious);
        btnAddPlaylist = (ImageView) findViewById(R.id.btnAddPlaylist);
        parent = (LinearLayout) findViewById(R.id.container_play_activity);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        seekBarProgress = (SeekBar) findViewById(R.id.songProgressBar);
        // The bar stays disabled until the updater or getDuration sees a playing service.
        seekBarProgress.setEnabled(false);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
        animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        // With a maximum of 100, progress is the percentage of the song played.
        seekBarProgress.setMax(100);

        songCurrentDurationLabel.setTypeface(Global.typeface);
        txtSongName.setTypeface(Global.semibold_typeface);
        songTotalDurationLabel.setTypeface(Global.typeface);
        // A single-song list has nothing to skip to, so next and previous are hidden.
        if (Global.playingSong != null && Global.playingSong.SongDataModel != null && Global.playingSong.SongDataModel.size() == 1) {
            btnBackward.setVisibility(View.GONE);
            btnForward.setVisibility(View.GONE);
        }
        // Any exception while reading the favourite flag is printed and leaves the default icon in
        // place.
        try {
            if (Global.playingSong.getCurrentPlayingSong().isFavourite.equals("1")) {
                Picasso.with(NowPlayingActivity.this).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).
                        into(image_favorite);
            } else {
                Picasso.with(NowPlayingActivity.this).load(R.drawable.favourite).error(R.drawable.ic_profile).
                        into(image_favorite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the toolbar as the action bar with title, logo and an up button; the up button is
     * handled as android.R.id.home in onOptionsItemSelected.
     */
    public void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.now_playing);
            getSupportActionBar().setLogo(R.drawable.notification_icon_one);
            toolbar.setContentInsetsAbsolute(0, 0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        // Reprocesses the launching intent on every resume, then either binds or, with a live
        // connection, resyncs the play/pause icon and restarts the updater.
        super.onResume();
        onNewIntent(getIntent());
        if (!musicBound) {
            InitializeService();
        } else {
            if (!isPlaying() && !playing) {
                buttonPlayPause.setImageResource(R.drawable.music_play);
            } else {
                primarySeekBarProgressUpdater();
                buttonPlayPause.setImageResource(R.drawable.pause_icon);
            }
            if (paused) {
                paused = false;
            }
        }
    }

    /**
     * Syncs the icon and the playing flags with the service's isPlaying field, then restarts the
     * updater.
     */
    public void setButtonPlayPause() {
        if (musicSrv != null && musicSrv.isPlaying) {
            buttonPlayPause.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.pause_icon));
            playing = true;
            paused = false;
        } else {
            buttonPlayPause.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.music_play));
            playing = false;
        }
        primarySeekBarProgressUpdater();
    }

    /**
     * Unbinds and finishes through finishActivity, so the guard there applies.
     */
    public void closePlayer() {
        finishActivity();
    }

    /**
     * Picasso first scales the image with BitmapTransform to at most 1024 wide or 768 high, then
     * fits it inside an 887-pixel square; a load failure shows the splash background.
     */
    public void setImageThumb(String url) {
        Picasso.with(this).load(url).transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).resize(size, size).centerInside()
                .error(R.mipmap.splashscreenbg).into(imgSong);
    }

    /**
     * Blue heart when the current song's flag is "1", outline heart for any other value.
     */
    public void setIsFavourite() {
        if (Global.playingSong.getCurrentPlayingSong().isFavourite.equals("1")) {
            Picasso.with(NowPlayingActivity.this).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).
                    into(image_favorite);
        } else {
            Picasso.with(NowPlayingActivity.this).load(R.drawable.favourite).error(R.drawable.ic_profile).
                    into(image_favorite);
        }
    }

    /**
     * The view is looked up again on each call; marquee scrolling needs a single line and a
     * selected view to run.
     */
    public void setSongTitle(String title) {
        txtSongName = (TextView) findViewById(R.id.txt_songname);
        txtSongName.setTypeface(Global.semibold_typeface);
        txtSongName.setText(title);
        txtSongName.setSingleLine();
        txtSongName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtSongName.setSelected(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        playingSongListAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Slides the playlist panel up and hides the player layout behind it.
     */
    private void showPlayList() {
        slider.setVisibility(View.VISIBLE);
        slider.startAnimation(animUp);
        parent.setVisibility(View.GONE);
    }

    /**
     * Shuffle is not touched here; the delayed block in onNewIntent sets it separately because it
     * depends on list size and shuffle state.
     */
    private void enableControls() {
        image_favorite.setEnabled(true);
        btnForward.setEnabled(true);
        btnBackward.setEnabled(true);
        img_repeat.setEnabled(true);
        img_playlist.setEnabled(true);
        btnAddPlaylist.setEnabled(true);
        buttonPlayPause.setEnabled(true);
        seekBarProgress.setEnabled(true);
    }

    /**
     * Called before binding so nothing can be pressed while musicSrv is still null.
     */
    private void disableControls() {
        image_favorite.setEnabled(false);
        btnForward.setEnabled(false);
        btnBackward.setEnabled(false);
        img_repeat.setEnabled(false);
        img_shuffel.setEnabled(false);
        img_playlist.setEnabled(false);
        btnAddPlaylist.setEnabled(false);
        buttonPlayPause.setEnabled(false);
        seekBarProgress.setEnabled(false);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        extras = intent.getExtras();
        try {
            if (!musicBound) {
                disableControls();
                InitializeService();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableControls();
                        // Shuffle stays disabled for a one-song list; otherwise its icon follows
                        // the service's shuffle field.
                        if (Global.playingSong.SongDataModel != null && Global.playingSong.SongDataModel.size() == 1) {
                            if(img_shuffel != null) {
                                img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow_gray));
                                img_shuffel.setEnabled(false);
                            }
                        } else {
                            if(img_shuffel != null)
                                img_shuffel.setEnabled(true);
                            if (img_shuffel != null && musicSrv != null && musicSrv.shuffle) {
                                if(img_shuffel != null)
                                    img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow));
                            } else {
                                 if(img_shuffel != null)
                                    img_shuffel.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.updown_arrow_gray));
                            }
                        }
                        // Only an intent carrying "Data" refreshes title, artwork, play/pause
                        // icon, progress and favourite heart; a missing "Song_title" shows an
                        // empty title.
                        if (extras != null) {
                            if (extras.containsKey("Data")) {
                                txtSongName.setTypeface(Global.semibold_typeface);
                                txtSongName.setText(extras.getString("Song_title", ""));
                                if (Global.playingSong != null && Global.playingSong.getCurrentPlayingSong() != null) {
                                    setImageThumb(Constant.SONG_IMAGE_URL + Global.playingSong.getCurrentPlayingSong().Image);
                                } else {
                                    Picasso.with(NowPlayingActivity.this).load(R.drawable.ic_profile)
                                            .error(R.drawable.ic_profile).into(imgSong);
                                }
                                if (musicSrv != null) {
                                    if (musicSrv.isPlaying) {
                                        playing = true;
                                        isPlayerPaused = true;
                                        buttonPlayPause.setImageResource(R.drawable.pause_icon);
                                    } else {
                                        buttonPlayPause.setImageResource(R.drawable.music_play);
                                    }
                                }
                                // Starts the updater from the position kept in
                                // Global.getCurrentPosition.
                                if (musicBound) {
                                    curPosition = Global.getCurrentPosition;
                                    primarySeekBarProgressUpdater();
                                }
                                if (Global.playingSong.getCurrentPlayingSong().isFavourite.equals("1")) {
                                    Picasso.with(NowPlayingActivity.this).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).
                                            into(image_favorite);
                                } else {
                                    Picasso.with(NowPlayingActivity.this).load(R.drawable.favourite).error(R.drawable.ic_profile).
                                            into(image_favorite);
                                }
                            }
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same start/resume/pause logic as the play button, run automatically from onServiceConnected;
     * any exception is printed and ignored.
     */
    private void playSongs() {
        try {
            if (isPlayerPaused) {
                if (musicSrv != null && !musicSrv.isPlaying) {
                    buttonPlayPause.setImageResource(R.drawable.pause_icon);
                    musicSrv.play();
                    playing = true;
                    paused = false;
                    primarySeekBarProgressUpdater();
                } else {
                    buttonPlayPause.setImageResource(R.drawable.music_play);
                    paused = true;
                    musicSrv.pauseMyPlayer();
                    primarySeekBarProgressUpdater();
                }
            } else {
                isPlayerPaused = true;
                musicSrv.playSong();
                playing = true;
                primarySeekBarProgressUpdater();
                buttonPlayPause.setImageResource(R.drawable.pause_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new non-cancellable "please wait" dialog on each call, skipped while the activity
     * is finishing.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.PleaseWait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * Assumes showProgressDialog has already created mProgressDialog.
     */
    public void hideProgressDialog() {
        if (!isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts the favourite change for the current song only when online. FLAG 1 marks it as a
     * favourite and 0 removes it, sent as the "key" parameter.
     */
    private void insertFavorite(final int FLAG) {
        if (Global.isInternetConnected()) {
            showProgressDialog();
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Constant.FAVORITELIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    hideProgressDialog();
                    // Any response containing "success", in any case, counts as success.
                    if (Response.toLowerCase().contains("success")) {
                        try {
                            // On success the flag is stored locally, set on the global song and on
                            // the service's copy, and the heart icon is redrawn.
                            Global.downloadSongManagement.updateFavouriteData(Global.playingSong.
                                    getCurrentPlayingSong().SongID, String.valueOf(FLAG));
                            Global.playingSong.getCurrentPlayingSong().isFavourite = String.valueOf(FLAG);
                            if (musicSrv != null)
                                musicSrv.songs.getCurrentPlayingSong().isFavourite = String.valueOf(FLAG);
                            if (FLAG == 1) {
                                Picasso.with(NowPlayingActivity.this).load(R.drawable.blue_favourite).
                                        error(R.drawable.ic_profile).into(image_favorite);
                            } else {
                                Picasso.with(NowPlayingActivity.this).load(R.drawable.favourite).
                                        error(R.drawable.ic_profile).into(image_favorite);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // On a network error only the dialog is hidden; the flag flipped by the click
                // handler stays as set.
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("albumid", Global.playingSong.getCurrentPlayingSong().AlbumID);
                    params.put("userid", Global.getUserId(NowPlayingActivity.this));
                    params.put("songid", Global.playingSong.getCurrentPlayingSong().SongID);
                    params.put("key", FLAG + "");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Marks the body as URL-encoded form data to match getParams.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        }
    }

    /**
     * Reads position and duration from the service, writes both labels and the bar, then posts
     * itself again one second later while something is playing.
     */
    private void primarySeekBarProgressUpdater() {
        // Skipped while paused. Example: curPosition 98000 and length 245000 give 0.4 * 100 =
        // progress 40. With both zero, 0/0 in float is NaN, which casts to 0.
        if (!paused) {
            curPosition = getCurrentPosition();
            mediaFileLengthInMilliseconds = getDuration();
            seekBarProgress.setEnabled(true);
            // E.g. 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
            int totalHours = mediaFileLengthInMilliseconds / HOUR;
            int totalMinutes = (mediaFileLengthInMilliseconds % HOUR) / MINUTE;
            int totalSeconds = (mediaFileLengthInMilliseconds % MINUTE) / SECOND;
            songTotalDurationLabel.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds));

            int hours = curPosition / HOUR;
            int minutes = (curPosition % HOUR) / MINUTE;
            int seconds = (curPosition % MINUTE) / SECOND;
            songCurrentDurationLabel.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds));
            // percentage of "was playing"/"song length"
            seekBarProgress.setProgress((int) (((float) curPosition / (float) mediaFileLengthInMilliseconds) * 100));
        }
        // The playing flag keeps the loop alive even when the service is not reporting playback.
        if (isPlaying() || playing) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification, SECOND);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        buttonPlayPause.setImageResource(R.drawable.music_play);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the bound state survives recreation, under the key "ServiceState", restored in
        // onRestoreInstanceState.
        savedInstanceState.putBoolean("ServiceState", musicBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        musicBound = savedInstanceState.getBoolean("ServiceState");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Ends playback in the service, sets Global.isLoginRegBack and closes the screen.
            case R.id.action_end: {
                if (musicSrv != null) {
                    musicSrv.closeMusicPlayer();
                }
                Global.isLoginRegBack = true;
                finish();
                break;
            }
            case android.R.id.home: {
                // An open playlist panel is slid down and removed from the parent layout before
                // the player layout is shown again.
                if (slider.getVisibility() == View.VISIBLE) {
                    slider.startAnimation(animDown);
                    animDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            slider.setVisibility(View.GONE);
                            parent.removeView(slider);
                            parent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    // Stores the position and bar progress in Global and stops the updater before
                    // leaving.
                    Global.player_length = getCurrentPosition();
                    Global.testdata = seekBarProgress.getProgress();
                    handler.removeCallbacksAndMessages(null);
                    // Whichever source flag is set is cleared and the screen just finishes; with
                    // none set, the main screen is brought back on top.
                    if (Global.call_from_album) {
                        Global.call_from_album = false;
                        finish();
                    } else if (Global.call_from_fav) {
                        Global.call_from_fav = false;
                        finish();
                    } else if (Global.call_from_download) {
                        Global.call_from_download = false;
                        finish();
                    } else if (Global.call_from_single) {
                        Global.call_from_single = false;
                        finish();
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and removes
                        // anything above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getDuration() {
        if (musicSrv != null && musicBound && musicSrv.isPng()) {
            seekBarProgress.setEnabled(true);
            return musicSrv.getDur();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (musicSrv != null && musicBound && musicSrv.isPng()) {
            return musicSrv.getPosn();
        } else {
            return 0;
        }
    }

    /**
     * Index of the service's current song, or 0 without a service.
     */
    public int getCurrentSong() {
        if (musicSrv != null) {
            return musicSrv.getCurrentSong();
        }
        return 0;
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playbackPaused = true;
        if (musicSrv != null) {
            musicSrv.pausePlayer();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void seekTo(int pos) {
        if (musicSrv != null) {
            musicSrv.seek(pos);
        }
    }

    /**
     * Resets isPlayerPaused so the next play tap goes through playSong, and clears any controller
     * pause.
     */
    private void playNext() {
        isPlayerPaused = false;
        if (musicSrv != null) {
            musicSrv.playNext();
        }
        if (playbackPaused) {
            playbackPaused = false;
        }
    }

    private void playPrev() {
        isPlayerPaused = false;
        if (musicSrv != null) {
            musicSrv.playPrev();
        }
        if (playbackPaused) {
            playbackPaused = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return musicSrv != null && musicBound && musicSrv.isPng();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (musicSrv != null) {
            if (musicSrv.isPlaying) {
                buttonPlayPause.setImageResource(R.drawable.pause_icon);
            } else {
                buttonPlayPause.setImageResource(R.drawable.music_play);
            }
            List<ActivityManager.RunningTaskInfo> taskInfo = null;
            final ComponentName componentInfo;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            try {
                taskInfo = manager.getRunningTasks(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getClassName().equals(YoutubeVideoPlayer.class.getName())) {
                stopService(new Intent(this, MusicService.class));
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!musicBound) {
            InitializeService();

        } else {
            if (!isPlaying() && !playing) {
                buttonPlayPause.setImageResource(R.drawable.music_play);
            } else {
                primarySeekBarProgressUpdater();
                buttonPlayPause.setImageResource(R.drawable.pause_icon);
            }
            if (paused) {
                paused = false;
            }

        }

    }

    /**
     * Binds with auto-create and also starts the service, so it keeps running after this activity
     * unbinds. Both branches send ACTION_PLAYER; only the first creates the intent.
     */
    public void InitializeService() {
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            playIntent.setAction(Constant.ACTION_PLAYER);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        } else {
            playIntent.setAction(Constant.ACTION_PLAYER);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        if (slider.getVisibility() == View.VISIBLE) {
            slider.startAnimation(animDown);
            animDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slider.setVisibility(View.GONE);
                    parent.removeView(slider);
                    parent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Global.player_length = getCurrentPosition();
            Global.testdata = seekBarProgress.getProgress();
            if (Global.call_from_album) {
                Global.call_from_album = false;
                finish();
            } else if (Global.call_from_fav) {
                Global.call_from_fav = false;
                finish();
            } else if (Global.call_from_download) {
                Global.call_from_download = false;
                finish();
            } else if (Global.call_from_single) {
                Global.call_from_single = false;
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        playing = false;
    }

    @Override
    protected void onDestroy() {
        musicSrv = null;
        finishActivity();
        super.onDestroy();
    }

    @Override
    public void itemClicked(View view, int position) {
        if (musicSrv != null)
            musicSrv.setSong(position);

        if (slider.getVisibility() == View.VISIBLE) {
            slider.startAnimation(animDown);
            animDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slider.setVisibility(View.GONE);
                    parent.removeView(slider);
                    parent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * musicConnection is nulled after unbinding, so a second call, e.g. closePlayer followed by
     * onDestroy, skips the unbind.
     */
    public void finishActivity() {
        if (activity_instance) {
            if (musicConnection != null) {
                unbindService(musicConnection);
                musicConnection = null;
            }
            handler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    /**
     * Picasso transformation that scales the longer side to the limit and keeps the aspect ratio.
     */
    public class BitmapTransform implements Transformation {
        private final int maxWidth;
        private final int maxHeight;

        BitmapTransform(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth, targetHeight;
            double aspectRatio;

            // E.g. 2000x1000 becomes 1024 wide with ratio 0.5, so 512 high; 600x900 becomes 768
            // high with ratio 600/900, so 512 wide.
            if (source.getWidth() > source.getHeight()) {
                targetWidth = maxWidth;
                aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                targetHeight = (int) (targetWidth * aspectRatio);
            } else {
                targetHeight = maxHeight;
                aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                targetWidth = (int) (targetHeight * aspectRatio);
            }
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso expects the input to be recycled when a new bitmap is returned.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return maxWidth + "x" + maxHeight;
        }
    }

    //connect to the service
    private ServiceConnection musicConnection = new ServiceConnection() {
        // Takes the service from the binder, hands it the global song list and marks the
        // connection live. It then plays when no extras were stored, or when "Status" equals
        // "Single_song"; other extras leave playback alone.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            musicSrv = binder.getService();
            Global.is_audio_play = true;
            musicSrv.setList(Global.playingSong);
            musicBound = true;
            MusicService.serviceEnable = true;
            try {
                // Moves the service's play index to the list's currentSongId before any playback
                // starts.
                musicSrv.songPosn = musicSrv.getList().currentSongId;
                if (extras != null) {
                    if (extras.containsKey("Status")) {
                        isSingleSong = true;
                        if (getIntent().getStringExtra("Status").equals("Single_song")) {
                            playSongs();
                        }
                    }
                } else {
                    playSongs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
        }
    };
}
