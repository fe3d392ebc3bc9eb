package com.jalretor.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalretor.ly.player.PlaybackStatus;
import com.jalretor.ly.player.RadioService;
import com.jalretor.ly.util.PlayerConstants;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are row positions with the feed loaded. The 16 built-in stations fill rows 0 to 15, so
     * both of these are feed rows.
     */
    private static final int BENGHAZI = 16;
    private static final int MISRATA = 17;
    /**
     * This uses the same port as FeedServer, and setUp registers media info for it so MediaPlayer
     * can prepare it.
     */
    private static final String MISRATA_STREAM = "http://127.0.0.1:8089/stream/102";

    private HttpServer feed;
    private RadioService service;
    /**
     * Each controller started here, kept so that tearDown can end its lifecycle.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // SONGS_LIST is static, so whatever an earlier activity put in it stays until it is
        // cleared. Emptying it makes each new MainActivity load the list again.
        PlayerConstants.SONGS_LIST.clear();
        feed = FeedServer.start();
        for (String stream : Arrays.asList("http://127.0.0.1:8089/stream/101", MISRATA_STREAM)) {
            // MediaInfo(600000, 10) describes a 600000 ms stream whose prepareAsync completes
            // after 10 ms of looper time. tap's one-second idle covers that delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 10));
        }
        // Android hands a bound service's binder to its client; the host here is told which one.
        service = Robolectric.setupService(RadioService.class);
        Application app = RuntimeEnvironment.getApplication();
        // Binding RadioService then hands out this binder, so the activity drives the same
        // instance that the service field and playing() inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            // pause, stop and destroy run in Android's order, so each activity's destroy callbacks
            // run before the next test.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // This frees port 8089, because a server still bound there would make the next
        // FeedServer.start fail. A test that restarts the feed reassigns feed, so this stops the
        // latest server.
        feed.stop(0);
    }

    @Subscribe
    public void onStatus(String status) {
        // EventBus's default thread mode delivers on the posting thread, so a status is recorded
        // before post returns.
        statuses.add(status);
    }

    static MainActivity loaded(MainActivity activity) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each time so
        // queued main-thread tasks run. The activity is returned even if its adapter is still
        // null.
        for (int i = 0; i < 1000 && activity.listView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private MainActivity start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return loaded(controller.get());
    }

    static String row(MainActivity activity, int position) {
        ListView list = activity.listView;
        // A null convertView makes the adapter build a fresh row, whose text is the station's
        // title.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void tap(MainActivity activity, int position) {
        activity.listView.performItemClick(null, position, position);
        // One second of looper time runs the click's queued work, including the 10 ms preparation
        // and onPrepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean playing() throws Exception {
        // player is private, so reflection reads the one the last tap created.
        Field player = RadioService.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((MediaPlayer) player.get(service)).isPlaying();
    }

    private static int icon(MainActivity activity) {
        // getCreatedFromResId gives the drawable resource that the button's image came from.
        return shadowOf(activity.trigger.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shareActionSendsTheStoreLink() throws Exception {
        MainActivity activity = start();
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(
                activity.toolbar.getMenu().findItem(R.id.menu_share));
        // ShareActionProvider keeps its intent in a package-private model of appcompat's.
        Method get = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
                .getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        // ActivityChooserModel.get returns the model kept under a history file name. The default
        // name is the one a ShareActionProvider uses unless it is given another.
        Object model = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = model.getClass().getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(model);

        assertTrue(provider != null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.getApp) + " http://play.google.com/store/apps/details?id=com.jalretor.ly",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void bannerIsSizedFromTheScreenWidthInDp() throws Exception {
        ViewGroup container = start().findViewById(R.id.ad_view_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(container.getChildAt(0) instanceof AdView);
        // w411dp at xxhdpi is density 3, so 411 dp become 1233 px, the width AdView's onMeasure
        // gives for a 411 dp size.
        assertEquals(411 * 3, container.getChildAt(0).getWidth());
    }

    @Test
    public void startListsBuiltInThenFeedStationsOnce() throws Exception {
        // With the feed down, only the 16 built-in stations load, the last one being Africa FM at
        // row 15.
        feed.stop(0);
        MainActivity withoutFeed = start();
        assertEquals(16, withoutFeed.listView.getCount());
        assertEquals("Africa FM", row(withoutFeed, 15));

        feed = FeedServer.start();
        PlayerConstants.SONGS_LIST.clear();
        // create alone stops before start, which is when the progress dialog is expected to be
        // showing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        started.add(controller);
        assertTrue(controller.get().pd.isShowing());
        MainActivity withFeed = loaded(controller.start().resume().get());
        assertFalse(withFeed.pd.isShowing());
        // 16 built-in rows plus 3 from the feed, in rows 16 to 18.
        assertEquals(19, withFeed.listView.getCount());
        assertEquals("Arabic Lounge", row(withFeed, 0));
        assertEquals("Radio Benghazi", row(withFeed, BENGHAZI));
        assertEquals("Sabha Community", row(withFeed, 18));
        try (Cursor empty = withFeed.database.getReadableDatabase().rawQuery("SELECT genre, language, websiteurl,"
                + " imageurl, description, city, slogan FROM radios WHERE callsign = 'Sabha Community'", null)) {
            assertTrue(empty.moveToFirst());
            for (int i = 0; i < empty.getColumnCount(); i++) {
                // All seven selected columns of this feed station are expected to hold N/A.
                assertEquals("N/A", empty.getString(i));
            }
        }

        // A third start with the list emptied loads the feed again. 19 rows in both the list and
        // the radios table shows that no feed station was stored twice.
        PlayerConstants.SONGS_LIST.clear();
        assertEquals(19, start().listView.getCount());
        assertEquals(19, withFeed.database.getRadio().length);
    }

    @Test
    public void offlineTapOffersNetworkSettings() throws Exception {
        MainActivity activity = start();
        // A saved name that an offline tap must leave unchanged.
        activity.sharedpreferences.edit().putString(MainActivity.sName, "Earlier").commit();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which is the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tap(activity, BENGHAZI);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is expected to open the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        tap(activity, BENGHAZI);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Neither tap played anything: the mini player stays hidden and no status was posted.
        assertEquals(View.GONE, activity.subPlayer.getVisibility());
        assertTrue(statuses.isEmpty());
        assertEquals("Earlier", activity.sharedpreferences.getString(MainActivity.sName, null));
    }

    @Test
    public void onlineTapStartsTheStation() throws Exception {
        MainActivity activity = start();
        // interstitial is private, so reflection reads the ad that the activity holds.
        Field interstitial = MainActivity.class.getDeclaredField("interstitial");
        interstitial.setAccessible(true);

        tap(activity, BENGHAZI);
        assertEquals("Starting...Radio Benghazi", ShadowToast.getTextOfLatestToast());
        tap(activity, MISRATA);

        // The two taps leave a single row, holding the second station's title.
        try (Cursor playing = activity.database.getReadableDatabase().rawQuery("SELECT title FROM playing", null)) {
            assertEquals(1, playing.getCount());
            playing.moveToFirst();
            assertEquals("Misrata Music", playing.getString(0));
        }
        assertEquals("Misrata Music", activity.sharedpreferences.getString(MainActivity.sName, null));
        assertEquals(View.VISIBLE, activity.subPlayer.getVisibility());
        assertEquals("Misrata Music", activity.textView.getText().toString());
        // After both taps the statuses are LOADING and PLAYING for Benghazi, then STOPPED, LOADING
        // and PLAYING for Misrata, so LOADING is second from the end.
        assertEquals(PlaybackStatus.LOADING, statuses.get(statuses.size() - 2));
        assertTrue(((InterstitialAd) interstitial.get(activity)).isLoaded());

        tap(activity, BENGHAZI);
        // InterstitialAd.show clears loaded, so false after the third tap means the ad was shown.
        assertFalse(((InterstitialAd) interstitial.get(activity)).isLoaded());
    }

    @Test
    public void tappingAStationPlaysIt() throws Exception {
        MainActivity activity = start();

        tap(activity, BENGHAZI);

        // This is the first tap with no earlier player, so no STOPPED comes before LOADING.
        assertEquals(Arrays.asList(PlaybackStatus.LOADING, PlaybackStatus.PLAYING), statuses);
        assertTrue(playing());
        assertEquals(R.drawable.ic_pause_black, icon(activity));
    }

    @Test
    public void playButtonPausesAndResumesTheStation() throws Exception {
        MainActivity activity = start();
        activity.trigger.performClick();
        // With no station chosen, the button posts nothing.
        assertTrue(statuses.isEmpty());
        tap(activity, BENGHAZI);

        activity.trigger.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStatus.PAUSED, statuses.get(statuses.size() - 1));
        assertFalse(playing());
        assertEquals(R.drawable.ic_play_arrow_black, icon(activity));

        activity.trigger.performClick();
        assertEquals(PlaybackStatus.PLAYING, statuses.get(statuses.size() - 1));
        assertTrue(playing());
        assertEquals(R.drawable.ic_pause_black, icon(activity));
    }

    @Test
    public void failingStreamShowsNoStream() throws Exception {
        // setDataSource throws for this stream, so RadioService goes straight to onError. The
        // statuses end in STOPPED, ERROR, with no LOADING for Misrata.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MISRATA_STREAM), new IOException("unreachable"));
        MainActivity activity = start();
        tap(activity, BENGHAZI);

        tap(activity, MISRATA);

        assertEquals(activity.getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
        // After the error, the button shows the play icon again.
        assertEquals(R.drawable.ic_play_arrow_black, icon(activity));
    }
}
