/*
 * Runs a single-screen lyrics player in which a songs list, a lyrics view and a background picker
 * share one layout, and the three tab buttons switch between them by toggling view visibility.
 * Song titles come from a text asset, audio from raw resources found by reflection, and lyrics
 * from an asset folder, all matched by the same list index held in pos. Choosing a row replaces
 * the static MediaPlayer, starts it through the play button, posts a notification and starts a
 * once-a-second loop that updates the time and the seek bar. Interstitial ads are requested on
 * counted tab taps, song picks and even-numbered pager pages. Showing an ad pauses playback, and
 * dismissing it resumes playback and applies a confirmed background choice.
 */
package com.talritec.mohsenlorestani;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity {

    private ImageView img;
    private ViewPager viewPager;
    /**
     * play is 1 after the play button started playback and 0 after it paused it or the song ended.
     * An ad dismissal resumes playback only when it is 1.
     */
    int play = 0;
    /**
     * Used both to create the channel and to tag each notification; on Android 8.0 and later the
     * two must match for the notification to appear.
     */
    String NOTIFICATION_CHANNEL_ID = "1";
    NotificationCompat.Builder mBuilder;
    /**
     * Static, so the player outlives this activity instance. The refresh loop reads this field
     * and so follows whichever song is current.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Created while the activity is constructed, so it runs on the main thread's looper; it drives
     * the refresh loop, and removeCallbacksAndMessages(null) cancels every pending tick.
     */
    private final Handler handler = new Handler();
    NotificationManager mNotifyManager;
    private AdView adView;
    private SeekBar seekBar;
    private RelativeLayout LyricsRl;
    private TextView songEnd, songLyrics;
    private RelativeLayout screen, musicBar;
    private ImageView btnPlay;
    private TextView songTitle;
    private TextView txtSongName;
    private Button changeBtn;
    private LottieAnimationView menuLottie;
    private PopupWindow popupWindow;
    private String songName;
    private TextView songDuration;
    /**
     * Names of the raw audio resources, filled by reflection in displaySong and indexed in step
     * with titles.
     */
    private String[] items;
    private RecyclerView listView;
    private MusicAdapter musicAdapter;
    /**
     * Lines of the title asset; row i of the list shows titles[i].
     */
    public String[] titles;
    private ConstraintLayout player;
    private ImageView tabAllSongsTv;
    private ImageView tabLyricsTv;
    private ImageView tabEqualizerTv;
    private int nrPage;
    /**
     * Ad cadence counters: a song pick counts toward 3, and a lyrics or equalizer tab tap counts
     * toward 4; reaching the limit requests an interstitial and resets that counter to 0.
     */
    private int nrSongs;
    private int nrEqualizer;
    private int nrLyrics;
    NotificationChannel notificationChannel;
    /**
     * Index of the chosen song, set on each row click and used by showLyrics to load the matching
     * lyrics file.
     */
    public int pos;
    private InterstitialAd mInterstitialAd;
    /**
     * Index into lbg. It starts from the saved "bg" preference, follows the selected pager page,
     * and is saved only after a confirmed change and an ad dismissal.
     */
    public int pbg;
    /**
     * songChosen becomes 1 once a song has been chosen. The songs and lyrics views show the music
     * bar only after that.
     */
    private int songChosen;
    /**
     * changeConfirmed is 1 from a yes on the background dialog until an ad dismissal saves and
     * applies the chosen background.
     */
    private int changeConfirmed;

    /**
     * Background drawables. pbg is used directly as an index into this array, both at startup and
     * when a confirmed change is applied.
     */
    static int[] lbg = new int[]{R.drawable.bg, R.drawable.bg0, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg17, R.drawable.bg18, R.drawable.bg19, R.drawable.bg20, R.drawable.bg21, R.drawable.bg22, R.drawable.bg23, R.drawable.bg24, R.drawable.bg25, R.drawable.bg26, R.drawable.bg27};
    /**
     * Records whether the last menu tap opened the popup; the menu button toggles between showMenu
     * and hideMenu on it.
     */
    private boolean isShowingMenu;

    /**
     * Binds views, restores the saved background and wires the background-change, menu, pager and
     * tab listeners. It then loads the banner, opens the songs tab and builds the song list.
     * showAllSongs runs before displaySong while songChosen is still 0, so the music bar starts
     * hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        img = findViewById(R.id.img);
        viewPager = findViewById(R.id.viewpager);
        adView = findViewById(R.id.adView);
        seekBar = findViewById(R.id.seekBar);
        LyricsRl = findViewById(R.id.LyricsRl);
        songEnd = findViewById(R.id.songEnd);
        songLyrics = findViewById(R.id.songLyrics);

        screen = findViewById(R.id.screen);
        musicBar = findViewById(R.id.musicBar);
        btnPlay = findViewById(R.id.btnPlay);
        songTitle = findViewById(R.id.songTitle);
        txtSongName = findViewById(R.id.txtSong);
        changeBtn = findViewById(R.id.changeBtn);
        menuLottie = findViewById(R.id.menu_lottie);
        songDuration = findViewById(R.id.songDuration);
        listView = findViewById(R.id.listview);
        tabAllSongsTv = findViewById(R.id.tabAllSongsTv);
        player = findViewById(R.id.player);
        tabEqualizerTv = findViewById(R.id.tabEqualizerTv);
        tabLyricsTv = findViewById(R.id.tabLyricsTv);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default 0 picks the first drawable in lbg when nothing has been saved yet.
        pbg = preferences.getInt("bg", 0);

        Adapter myCustomPagerAdapter = new Adapter(getApplicationContext());
        viewPager.setAdapter(myCustomPagerAdapter);

        screen.setBackground(getDrawable(lbg[pbg]));
        // The dialog and its view are built once and reused on every tap; the yes and no listeners
        // are simply set again each time the dialog opens.
        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_reward, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
                final Button yesBtn = view.findViewById(R.id.yesBtn);
                final Button noBtn = view.findViewById(R.id.noBtn);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeConfirmed = 1;
                        // The background is saved and applied only from the ad's dismissal
                        // callback. If no ad is ready, changeConfirmed stays 1 until a later ad is
                        // dismissed.
                        showInterstitial();
                        alertDialog.dismiss();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        menuLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isShowingMenu) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only records the page. The background is saved and applied later, after a yes in
                // the dialog and an ad dismissal.
                pbg = position;
                Log.i("Numar", String.valueOf(position));

                // Requests an ad on pages 0, 2, 4 and so on; odd pages never request one.
                if (position % 2 == 0) {
                    showInterstitial();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        tabLyricsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLyrics();
                // Every fourth tap on the lyrics tab requests an ad: counts 1, 2 and 3 do nothing,
                // and 4 triggers the request and resets the counter to 0.
                nrLyrics++;
                if (nrLyrics >= 4) {
                    showInterstitial();
                    nrLyrics = 0;
                }
            }
        });
        showBanner();
        showAllSongs();
        displaySong();
        tabAllSongsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllSongs();
            }
        });
        tabEqualizerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEqualizer();
                // Same cadence as the lyrics tab, with its own counter.
                nrEqualizer++;
                if (nrEqualizer >= 4) {
                    showInterstitial();
                    nrEqualizer = 0;
                }

            }
        });


    }


    /**
     * Creates the popup on first use and reuses it afterwards; it is shown as a drop-down under
     * the menu animation only when it is not already on screen.
     */
    private void showMenu() {
        isShowingMenu = true;

        // inflate the layout of the popup window
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.popup_menu, null, false);

            // create the popup window
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(popupView);
        }

        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(menuLottie);

        }

    }


    /**
     * Before the first showMenu, popupWindow is null and the flag stays as it is. showAllSongs and
     * showLyrics call this method so the popup closes when its anchor is hidden.
     */
    private void hideMenu() {
        if (popupWindow != null) {
            isShowingMenu = false;
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing the activity, so the activity and
        // the playing song keep running.
        moveTaskToBack(true);
    }

    /**
     * Sends a plain-text share intent through the system chooser, so the user picks the receiving
     * app.
     */
    public void onShareClick(View view) {
        Toast.makeText(this, "Share...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Intent.ACTION_SEND);
        String app = "https://play.google.com/store/apps/details?id=com.example.lyricsplayer";
        intent.putExtra(Intent.EXTRA_TEXT, "You Should Try:\n" + app + "\nDownload it now!");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share Through"));
    }

    /**
     * Opens the store page through the market scheme; if no app handles it,
     * ActivityNotFoundException falls back to the same page over https.
     */
    public void onRateClick(View view) {
        Toast.makeText(this, "Rate...", Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.lyricsplayer"));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.lyricsplayer"));
            startActivity(intent);
        }
    }

    /**
     * Uses the same fallback as onRateClick, for the developer page.
     */
    public void onOtherClick(View view) {
        Toast.makeText(this, "Other...", Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=ExampleDeveloper"));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(intent);
        }
    }


    /**
     * Starts loading a fresh ad and, in the same call, shows whatever ad an earlier load left in
     * mInterstitialAd. Loading is asynchronous, so the ad requested here is only stored for a
     * later call, and the first call in a session shows nothing.
     */
    public void showInterstitial() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load no ad is held, so the next call shows nothing.
                        mInterstitialAd = null;
                    }
                });
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Applies the pending background only after a yes in the dialog; pbg at this
                    // moment is the last selected pager page.
                    if (changeConfirmed == 1) {
                        SharedPreferences.Editor mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        mPrefs.putInt("bg", pbg);
                        mPrefs.apply();
                        screen.setBackground(getDrawable(lbg[pbg]));
                        // After a change is applied, the change button stays disabled for 5000 ms
                        // and is then re-enabled by a delayed task.
                        changeBtn.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeBtn.setEnabled(true);
                            }
                        }, 5000);
                        changeConfirmed = 0;
                    }
                    // Resumes only if the user had been playing. onAdShowedFullScreenContent
                    // paused the player without touching play, so a song the user paused stays
                    // paused.
                    if (play == 1) {
                        btnPlay.setBackgroundResource(R.drawable.pause_btn);
                        mediaPlayer.start();
                        // The max is set in milliseconds so that seek bar progress and
                        // getCurrentPosition share one scale.
                        seekBar.setMax(mediaPlayer.getDuration());
                        musicAdapter.setMediaPlayer(mediaPlayer);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // A shown ad is used only once, so it is dropped here; a later call shows only
                    // a newly loaded ad.
                    mInterstitialAd = null;
                    if (nrPage >= 3)
                        nrPage = 0;
                    if (nrEqualizer >= 4)
                        nrEqualizer = 0;
                    if (nrLyrics >= 4)
                        nrLyrics = 0;
                    if (nrSongs >= 3)
                        nrSongs = 0;

                    // Shows the play icon because the player is paused while the ad covers the
                    // screen.
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    // no song may have been chosen yet
                    if (mediaPlayer != null)
                        mediaPlayer.pause();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }
            });
        }
    }


    /**
     * Formats milliseconds as minutes and two-digit seconds, with minutes unpadded and partial
     * seconds dropped: 125000 gives 2 and 5, so "2:05", and 600000 gives "10:00".
     */
    public String createTime(int duration) {
        String time = "";
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;
        time = min + ":";
        if (sec < 10) {
            time += "0";
        }
        time += sec;
        return time;
    }


    /**
     * Songs tab. It shows the list and the time labels, hides the seek bar, the lyrics, the
     * background picker and the menu, and highlights the songs tab image.
     */
    private void showAllSongs() {
        if (songChosen == 0)
            musicBar.setVisibility(View.GONE);
        else
            musicBar.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        menuLottie.setVisibility(View.GONE);
        hideMenu();
        viewPager.setVisibility(View.GONE);
        songDuration.setVisibility(View.VISIBLE);
        songEnd.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        LyricsRl.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizator));

    }

    /**
     * Loads the banner into the layout's AdView with a default request.
     */
    private void showBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Lyrics tab. It shows the seek bar and the lyrics pane and hides the list and the time
     * labels. Lyrics are reloaded from assets on each visit, but only once a song has been chosen;
     * before that the lyrics text is not set here.
     */
    private void showLyrics() {
        img.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        menuLottie.setVisibility(View.GONE);
        hideMenu();
        viewPager.setVisibility(View.GONE);
        if (songChosen == 0)
            musicBar.setVisibility(View.GONE);
        else {
            musicBar.setVisibility(View.VISIBLE);
            songLyrics.setText(lyrics(pos));
        }
        songDuration.setVisibility(View.GONE);
        songEnd.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        LyricsRl.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs_lyrics));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics_choose));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizator));
        songTitle.setText(songName);
    }


    /**
     * Background picker tab. It shows the image, the change button, the menu and the pager whose
     * selected page becomes pbg, and it hides the list, the lyrics and the music bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showEqualizer() {
        img.setVisibility(View.VISIBLE);
        changeBtn.setVisibility(View.VISIBLE);
        menuLottie.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        LyricsRl.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        musicBar.setVisibility(View.GONE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs_lyrics));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizer_choose));
    }

    /**
     * Reads the pos-th file listed in the test asset folder and decodes its bytes with the
     * platform default charset. On IOException the stack trace is printed and "" is returned.
     */
    public String lyrics(int pos) {
        String str = "";
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("test");
            InputStream inputStream = assetManager.open("test/" + files[pos]);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            str = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;

    }

    /**
     * Reads the first file listed in the title asset folder and splits it on newlines into list
     * titles. split drops trailing empty lines, so "A\nB\n" gives two titles; if reading fails,
     * the result is a single empty title.
     */
    public String[] title_song() {
        String text = "";
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("title");
            InputStream inputStream = assetManager.open("title/" + files[0]);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.split("\n");
    }

    /**
     * Builds the list from the title lines, collects raw resource names by reflection, and wires
     * the row, seek bar and play button listeners that drive the shared player.
     */
    public void displaySong() {
        Field[] fields = R.raw.class.getFields();
        items = new String[fields.length];
        // items[i] is the name of the i-th raw field as reflection returns it; getIdentifier turns
        // that name back into a resource id when the song is played.
        for (int count = 0; count < fields.length; count++) {
            items[count] = fields[count].getName();
        }

        titles = title_song();

        musicAdapter = new MusicAdapter(getApplicationContext(), titles);
        listView.setAdapter(musicAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // A row pick counts toward the ad cadence, shows the music bar, posts the song
        // notification, and then swaps in a new player for that song.
        musicAdapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                nrSongs++;
                if (nrSongs >= 3) {
                    showInterstitial();
                    nrSongs = 0;
                }


                musicBar.setVisibility(View.VISIBLE);
                songChosen = 1;
                txtSongName.setSelected(true);
                // titles, items and the lyrics files are all looked up with this same index.
                songName = titles[pos];
                notifyUser(songName);
                MainActivity.this.pos = pos;
                txtSongName.setText(songName);
                // The previous player is stopped and released before the static field is
                // overwritten, so only one player holds audio resources.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                int resId = getResources().getIdentifier(items[pos], "raw", getPackageName());
                // MediaPlayer.create returns a player that is already prepared, so it can start at
                // once.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
                // The new player is not yet playing, so this click takes the start branch: play
                // becomes 1, the pause icon shows, and the seek bar max becomes the song length.
                btnPlay.performClick();
                final String time = createTime(mediaPlayer.getDuration());
                // Only the new song's refresh loop is kept.
                handler.removeCallbacksAndMessages(null);
                songEnd.setText(time);
                // Refreshes the elapsed time and seek bar every 1000 ms, reading the static player.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String currentTime = createTime(mediaPlayer.getCurrentPosition());
                        // Reposting at the start of the tick keeps the loop running every 1000 ms
                        // until removeCallbacksAndMessages stops it.
                        handler.postDelayed(this, 1000);
                        songDuration.setText(currentTime + "/");
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        // Restores the play icon and clears play when the song ends. The listener
                        // is set again on every tick.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                play = 0;
                                btnPlay.setBackgroundResource(R.drawable.play_btn);
                            }
                        });
                    }
                }, 1000);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the user lets go of the thumb, to the progress value, which is in
            // milliseconds because the max is the song duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // the seek bar is shown before any song has been chosen
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

        // Toggles the current player between pause and start and does nothing before a song is
        // chosen; play mirrors the result for the ad callbacks.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        play = 0;
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                        mediaPlayer.pause();
                    } else {
                        play = 1;
                        btnPlay.setBackgroundResource(R.drawable.pause_btn);
                        mediaPlayer.start();
                        seekBar.setMax(mediaPlayer.getDuration());
                        // Hands the current player to the adapter each time playback starts.
                        musicAdapter.setMediaPlayer(mediaPlayer);
                    }
                }
            }
        });
    }

    /**
     * Posts the silent, low-priority song notification under id 1, so each new pick replaces the
     * same entry instead of adding another.
     */
    private void notifyUser(String songName) {
        final Bitmap ic = BitmapFactory.decodeResource(this.getResources(), R.drawable.track_image);

        // Issue the notification
        mNotifyManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder
                .setContentTitle(getString(R.string.app_name))
                .setContentText(songName)
                .setSmallIcon(R.drawable.track_image)
                .setLargeIcon(ic)
                .setCategory(Notification.CATEGORY_SOCIAL)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSilent(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true);

        // Android 8.0 and later require a channel; creating one whose id already exists keeps the
        // user's settings for it, so repeating this on every pick is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Creating Notification Channel
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        // On Android 7.0 and later the notification is posted only while the user allows
        // notifications for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mNotifyManager.areNotificationsEnabled()) {
                mNotifyManager.notify(1, mBuilder.build());
            }
        } else {
            mNotifyManager.notify(1, mBuilder.build());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the song notification together with any others this app posted.
        if (mNotifyManager != null)
            mNotifyManager.cancelAll();
        // Stops the refresh loop, which would keep this closed screen alive.
        handler.removeCallbacksAndMessages(null);

    }
}
