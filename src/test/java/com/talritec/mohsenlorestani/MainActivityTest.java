/*
 * Drives MainActivity under Robolectric through its launcher intent and checks the song list, the
 * playback controls, lyrics, backgrounds, the menu, ads and notifications as a user would see
 * them. setUp clears the static player, fixes every song's length at 125000 ms and then launches.
 * The helpers click rows and views and run the main looper, so posted work such as ad loads, the
 * per-second refresh and dialogs can take effect. The clock moves only through idle, waitFor and
 * runOneTask, so the order of the waits decides which delayed callbacks have run when a test
 * asserts.
 */
package com.talritec.mohsenlorestani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the expected row titles in list order; row 2 is the one that plays R.raw.song3.
     */
    private static final String[] TITLES = {"First Light", "River Song", "Mountain Wind"};
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The player is static, so one test's song must not reach the next.
        MainActivity.mediaPlayer = null;
        // Decoding audio is the device's part: every song is given 2:05.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        launch();
    }

    /** Starts the activity that the launcher entry names, as Android does. */
    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked because the class is loaded by name from the launcher intent's
        // component; setup() creates, starts and resumes the activity before the test sees it.
        controller = Robolectric.buildActivity((Class<MainActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        activity = controller.get();
        // Flushes work posted during startup, so the first asserts see the settled screen.
        idle();
    }

    private void idle() {
        // Runs only the tasks that are already due; waitFor also advances the clock, so delayed
        // posts come due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView.ViewHolder row(int pos) {
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so
        // choose relies on the row being laid out.
        return ((RecyclerView) view(R.id.listview)).findViewHolderForAdapterPosition(pos);
    }

    private void choose(int pos) {
        row(pos).itemView.performClick();
        idle();
    }

    private int resId(View view) {
        // Reads which drawable resource the background was created from, so tests compare resource
        // ids rather than images.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String barText(int id) {
        // The song list's rows have a txtSong too: the bar's is the one that onCreate finds.
        return ((TextView) view(R.id.musicBar).findViewById(id)).getText().toString();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            // Idling after each click lets one tap's posted work finish before the next; the ad
            // tests count taps one by one.
            view(id).performClick();
            idle();
        }
    }

    /** Clicks the change button and answers the dialog with yesBtn or noBtn. */
    private AlertDialog answerChange(int button) {
        view(R.id.changeBtn).performClick();
        // The latest alert dialog is the one this click just opened, so each answerChange call
        // checks and answers its own dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void startShowsTheSongListWithTheSavedBackgroundAndAsksForTheBanner() {
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], ((TextView) row(i).itemView.findViewById(R.id.txtSong)).getText().toString());
        }
        assertEquals(View.VISIBLE, view(R.id.listview).getVisibility());
        assertEquals(View.GONE, view(R.id.musicBar).getVisibility());
        assertEquals(View.GONE, view(R.id.viewpager).getVisibility());
        // With no saved "bg" preference the screen shows R.drawable.bg, which is page 0 of lbg.
        assertEquals(R.drawable.bg, resId(view(R.id.screen)));
        assertEquals(R.drawable.all_songs, resId(view(R.id.tabAllSongsTv)));
        // The banner's background is set only by AdView.loadAd, so a non-null background shows
        // that the banner was asked for.
        assertTrue(view(R.id.adView).getBackground() != null);
    }

    @Test
    public void choosingASongPlaysItAndShowsItEverywhere() {
        choose(0);
        MediaPlayer first = MainActivity.mediaPlayer;
        waitFor(500);
        choose(2);
        // END is the player's state after release(), so switching songs frees the previous player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer player = MainActivity.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.raw.song3, shadowOf(player).getSourceResId());
        assertEquals(View.VISIBLE, view(R.id.musicBar).getVisibility());
        assertEquals(TITLES[2], barText(R.id.txtSong));
        assertEquals("2:05", barText(R.id.songEnd));
        assertEquals(R.drawable.pause_btn, resId(view(R.id.btnPlay)));
        assertEquals(View.VISIBLE, row(2).itemView.findViewById(R.id.wave).getVisibility());
        assertEquals(View.GONE, row(0).itemView.findViewById(R.id.wave).getVisibility());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the notification's content-text extra, which carries the current
        // song's title.
        assertEquals(TITLES[2], shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));

        // The first song's refresh stops with it: only the new one's, 1000 ms on, writes.
        waitFor(999);
        // Worked timing: choose(0) at t schedules a refresh for t+1000, waitFor(500) brings the
        // clock to t+500, and choose(2) then schedules one for t+1500. At t+1499 the first refresh
        // would already have fired, so an empty text proves it was removed; at t+1500 the new
        // refresh writes "0:01/".
        assertEquals("", barText(R.id.songDuration));
        waitFor(1);
        assertEquals("0:01/", barText(R.id.songDuration));
        assertEquals(1, ((SeekBar) view(R.id.seekBar)).getProgress() / 1000);
        // The max is the 125000 ms length set in setUp, and the progress of about 1000 ms divides
        // to 1.
        assertEquals(125000, ((SeekBar) view(R.id.seekBar)).getMax());
    }

    @Test
    public void playButtonPausesResumesAndShowsPlayWhenTheSongEnds() {
        choose(0);
        tap(R.id.btnPlay, 1);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, resId(view(R.id.btnPlay)));
        tap(R.id.btnPlay, 1);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_btn, resId(view(R.id.btnPlay)));
        // Four lyrics taps load an ad; four more after the end show it, and its closing must not
        // start the ended song again.
        tap(R.id.tabLyricsTv, 4);
        // 126000 ms runs past the 125000 ms end, so completion has run and set the play icon.
        waitFor(126000);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, resId(view(R.id.btnPlay)));
        tap(R.id.tabLyricsTv, 3);
        // The eighth tap is not followed by idle, so the ad's show and dismiss can be stepped
        // through one task at a time.
        view(R.id.tabLyricsTv).performClick();
        // Robolectric's player would end again at once, so each step is checked.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(MainActivity.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void lettingGoOfTheSeekBarMovesTheSong() {
        choose(0);
        tap(R.id.tabLyricsTv, 1);
        SeekBar seekBar = view(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // setProgress alone does not move the song; the seek is applied only when the listener's
        // onStopTrackingTouch runs, which the test calls directly.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(30000, MainActivity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void lyricsTabShowsTheChosenSongsTitleAndLyrics() {
        choose(1);
        tap(R.id.tabLyricsTv, 1);
        assertEquals(View.VISIBLE, view(R.id.LyricsRl).getVisibility());
        assertEquals(View.GONE, view(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.musicBar).getVisibility());
        assertEquals(R.drawable.lyrics_choose, resId(view(R.id.tabLyricsTv)));
        assertEquals(TITLES[1], ((TextView) view(R.id.songTitle)).getText().toString());
        // The lyrics follow the chosen row (row 1), not the first song.
        assertTrue(((TextView) view(R.id.songLyrics)).getText().toString().startsWith("The river sings of the sea"));
    }

    @Test
    public void beforeASongIsChosenTheControlsDoNothing() {
        tap(R.id.btnPlay, 1);
        // With no player, the play button keeps its play icon and the lyrics tap leaves the bar
        // hidden and the lyrics empty.
        assertEquals(R.drawable.play_btn, resId(view(R.id.btnPlay)));
        tap(R.id.tabLyricsTv, 1);
        assertEquals(View.GONE, view(R.id.musicBar).getVisibility());
        assertEquals("", ((TextView) view(R.id.songLyrics)).getText().toString());
        SeekBar seekBar = view(R.id.seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Ending a seek with no song chosen must not create a player.
        assertEquals(null, MainActivity.mediaPlayer);
    }

    @Test
    public void backgroundsTabPagesThroughTheBackgrounds() {
        tap(R.id.tabEqualizerTv, 1);
        ViewPager pager = view(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.changeBtn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_lottie).getVisibility());
        assertEquals(View.GONE, view(R.id.listview).getVisibility());
        assertEquals(R.drawable.equalizer_choose, resId(view(R.id.tabEqualizerTv)));
        // Page i is lbg's i-th background: bg, then bg0 to bg27.
        assertEquals(29, pager.getAdapter().getCount());
        for (int i = 0; i < 29; i++) {
            // instantiateItem adds each page to the pager, and getResourceEntryName turns the
            // drawable's id back into its name for comparison.
            ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, i);
            String name = i == 0 ? "bg" : "bg" + (i - 1);
            assertEquals(name, context.getResources().getResourceEntryName(shadowOf(page.getDrawable()).getCreatedFromResId()));
        }
        pager.setCurrentItem(5);
        idle();
        // pbg follows the pager's selected page.
        assertEquals(5, activity.pbg);
    }

    @Test
    public void changeBackgroundSavesTheSelectedOneOnceTheAdCloses() throws Exception {
        tap(R.id.tabEqualizerTv, 1);
        ViewPager pager = view(R.id.viewpager);
        // Page 2 asks for the ad that the yes shows; page 3 is the one saved.
        pager.setCurrentItem(2);
        waitFor(200);
        pager.setCurrentItem(3);
        idle();
        // noBtn closes the dialog; even 200 ms later the screen still shows the default bg.
        AlertDialog dialog = answerChange(R.id.noBtn);
        assertFalse(dialog.isShowing());
        waitFor(200);
        assertEquals(R.drawable.bg, resId(view(R.id.screen)));

        answerChange(R.id.yesBtn);
        waitFor(200);
        // The "bg" key stores page index 3; page i is bg(i-1), so page 3 shows bg2.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("bg", 0));
        assertEquals(R.drawable.bg2, resId(view(R.id.screen)));
        // The change button is disabled after a change and enabled again within 5000 ms.
        assertFalse(view(R.id.changeBtn).isEnabled());
        waitFor(5000);
        assertTrue(view(R.id.changeBtn).isEnabled());

        // A fresh launch reads the preference back, so the saved background survives a new
        // activity.
        launch();
        assertEquals(R.drawable.bg2, resId(view(R.id.screen)));
    }

    @Test
    public void menuOpensShareRateAndOtherAppsWithTheWebFallback() {
        tap(R.id.tabEqualizerTv, 1);
        tap(R.id.menu_lottie, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup entries = (ViewGroup) popup.getContentView();

        entries.getChildAt(0).performClick();
        // The share entry starts a chooser that wraps a text/plain intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Only a browser answers at first, then a store app too.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle("https", new ComponentName("web", "web.Browser"));
        assertRateAndOtherOpen("https", entries);
        handle("market", new ComponentName("store", "store.Store"));
        assertRateAndOtherOpen("market", entries);

        tap(R.id.menu_lottie, 1);
        // A second tap on the menu icon closes the popup.
        assertFalse(popup.isShowing());
    }

    private void assertRateAndOtherOpen(String scheme, ViewGroup entries) {
        entries.getChildAt(1).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(scheme, rate.getData().getScheme());
        // The rate link contains "details" and the other-apps link contains "developer"; both are
        // checked against the expected scheme.
        assertTrue(rate.getData().toString().contains("details"));
        entries.getChildAt(2).performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(scheme, other.getData().getScheme());
        assertTrue(other.getData().toString().contains("developer"));
    }

    private void handle(String scheme, ComponentName component) {
        // An activity is resolved for a viewed URI only if its filter has ACTION_VIEW,
        // CATEGORY_DEFAULT and the URI's scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper one task at a time until the song stops, as an ad's showing stops it. */
    private boolean pausedByAd() {
        // The cap of 10 tasks stops the loop if no pause ever comes, so the caller's assert fails
        // instead of hanging.
        for (int i = 0; i < 10 && MainActivity.mediaPlayer.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return !MainActivity.mediaPlayer.isPlaying();
    }

    @Test
    public void adsComeAtTheirPaceAndPauseTheSongWhileShown() {
        // Only the third song asks for an ad; it loads for the next request to show.
        choose(0);
        choose(1);
        choose(2);
        // InterstitialAd.load answers after 100 ms, so 200 ms leaves a loaded ad waiting.
        waitFor(200);
        // Taps one to three of a tab ask for nothing, so the loaded ad is still there for the fourth.
        int[] tabs = {R.id.tabLyricsTv, R.id.tabEqualizerTv};
        for (int tab : tabs) {
            tap(tab, 3);
            view(tab).performClick();
            // The show callback pauses the song before the dismiss task runs, which pausedByAd
            // catches between tasks.
            assertTrue(pausedByAd());
            assertEquals(R.drawable.play_btn, resId(view(R.id.btnPlay)));
            // idle runs the dismiss callback, which resumes the song and restores the pause icon.
            idle();
            assertTrue(MainActivity.mediaPlayer.isPlaying());
            assertEquals(R.drawable.pause_btn, resId(view(R.id.btnPlay)));
            // Gives the next ad load time to answer before the next tab's fourth tap.
            waitFor(200);
        }
        ViewPager pager = view(R.id.viewpager);
        // The pager is reachable because the last tab tapped was the backgrounds tab; moving to
        // page 2 shows the loaded ad.
        pager.setCurrentItem(1);
        idle();
        pager.setCurrentItem(2);
        assertTrue(pausedByAd());
        idle();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void backKeepsTheSongPlayingAndClosingRemovesItsNotification() {
        choose(0);
        activity.onBackPressed();
        // Back moves the task to the back instead of finishing, so the song keeps playing.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // A full teardown cancels the song's notification.
        controller.pause().stop().destroy();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The closed screen's refresh stops too.
        waitFor(1000);
        assertEquals("", barText(R.id.songDuration));
    }

    @Test
    public void createTimeGivesMinutesAndPaddedSeconds() {
        // 125999 ms floors to 125 s, which is 2 min 5 s; 3605000 ms is 3605 s, which is 60 min 5
        // s, because minutes never roll over into hours.
        assertEquals("0:00", activity.createTime(0));
        assertEquals("2:05", activity.createTime(125999));
        assertEquals("60:05", activity.createTime(3605000));
    }
}
