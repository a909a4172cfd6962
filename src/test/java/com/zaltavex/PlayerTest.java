/*
 * Robolectric tests of the video player: playing a video page's videos in sequence, crediting a
 * watching viewer, reporting skips, keeping mute across videos, and the still-there and
 * muted-pause overlays. Each test starts from fetched configuration settings and no logged-in
 * user. It then opens the home activity, taps into a video page and presses play. watch() drives
 * simulated playback time by stepping the main looper's clock, while Await.until waits for
 * everything else. Counters kept by the events endpoint are read through recorded() before and
 * after an action, so only their growth is asserted.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.utility.AppConstants;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.BridVideoFragment;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class PlayerTest {
    /**
     * Set by openVideoPage and stays null if a test fails before reaching it, which tearDown
     * checks for.
     */
    private ActivityController<HTVHomeActivity> controller;
    private HTVHomeActivity home;

    @Before
    public void setUp() throws Exception {
        Await.startProviders();
        // The user is static and would carry over from an earlier test; tests that need one log in
        // for themselves.
        HTVUser.setUser(null);
        // Registers the H.264 decoder the player needs and lifts the music volume off zero, which
        // the player would otherwise treat as muted.
        Device.setUp(RuntimeEnvironment.getApplication());
        HTVConfigurationSetting settings = new HTVConfigurationSetting();
        // The settings request goes out before any activity is built, and the test waits for its
        // reply, so no screen starts ahead of the settings.
        settings.execute(RuntimeEnvironment.getApplication());
        Await.until("the settings", () -> settings.getResponse() != null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through the rest of its lifecycle in order, so nothing of it
            // keeps running into the next test.
            controller.pause().stop().destroy();
        }
    }

    /** J10: the play button on the video page plays its videos one after another; back returns. */
    @Test
    public void aVideoPlaysAndTheNextOneFollows() throws Exception {
        // The endpoint keeps totals across tests, so each check compares against a count taken
        // just before the action rather than against a fixed number.
        int ends = recorded("", "stats", "lq");
        openVideoPage();
        play();
        assertEquals("Morning Briefing", title());
        // watch advances simulated time, so the first video plays to its end and the second must
        // start on its own, with no tap.
        watch("the next video", () -> title().equals("City Council Votes on New Park") && player().isPlaying());
        assertTrue(recorded("", "stats", "lq") > ends);
        // Back from the player must return to the video page fragment and leave the player's
        // fragment not visible.
        home.onBackPressed();
        Await.until("the video page", () -> shown(HTVIndividualVideoFragment.CLASS_TAG));
        assertFalse(shown(BridVideoFragment.CLASS_TAG));
    }

    /** J11: a logged-in viewer who watches a video with its ads to the end is credited. */
    @Test
    public void aLoggedInViewerIsCreditedAfterWatching() throws Exception {
        logIn("carol", "carol2024");
        // Baselines for the three events that watching with ads should raise for user 1004.
        Map<String, Integer> events = new HashMap<>();
        for (String event : new String[] {"videoRequested", "adRequested", "adImpression"}) {
            events.put(event, recorded("1004", "events", event));
        }
        openVideoPage();
        // The balance arrives after the page loads and is parsed as an integer, so a non-numeric
        // balance fails the test here.
        Await.until("the balance", () -> home.getHtvTotalEarningCounts() != null);
        int balance = Integer.parseInt(home.getHtvTotalEarningCounts().getBalance());
        play();
        watch("the next video", () -> title().equals("City Council Votes on New Park"));
        // Waits for more than two seconds of the second video to play before leaving, so the
        // credit for the watched video has time to be requested.
        Await.until("a moment of it, while the credit request goes out", () -> player().getCurrentPosition() > 2000);
        home.onBackPressed();
        Await.until("the video page", () -> shown(HTVIndividualVideoFragment.CLASS_TAG));
        TextView points = home.findViewById(R.id.hideout_points);
        // Example: a balance of 40 must end up showing 49; the label is read again on each poll
        // until it matches.
        Await.until("the credit (9 points a credit)", () -> points.getText().toString().equals(String.valueOf(balance + 9)));
        for (String event : new String[] {"videoRequested", "adRequested", "adImpression"}) {
            assertTrue(event, recorded("1004", "events", event) > events.get(event));
        }
    }

    /** A video left within 10 s is reported as skipped. */
    @Test
    public void aVideoSkippedWithinTenSecondsIsReported() throws Exception {
        logIn("carol", "carol2024");
        int skipped = recorded("1004", "events", "videoSkipped");
        openVideoPage();
        play();
        // Skipping right after play starts keeps the watched time far under ten seconds.
        home.findViewById(R.id.exo_next_track_overlay).performClick();
        watch("the next video", () -> title().equals("City Council Votes on New Park") && player().isPlaying());
        Await.until("the report", () -> recorded("1004", "events", "videoSkipped") > skipped);
    }

    /** Muted with the player's mute button, the next video starts muted as well. */
    @Test
    public void theNextVideoStaysMuted() {
        openVideoPage();
        play();
        // Mutes with the player's own button rather than the system volume, then skips, so the
        // next video loads into a muted player.
        home.findViewById(R.id.exo_mute).performClick();
        home.findViewById(R.id.exo_next_track_overlay).performClick();
        watch("the next video", () -> title().equals("City Council Votes on New Park") && player().isPlaying());
        // Exactly zero: any volume left on the new video fails the test.
        assertEquals(0f, player().getVolume(), 0f);
    }

    /** After still_there_video_count (3) untouched videos the player pauses under "are you still there". */
    @Test
    public void untouchedVideosBringTheStillThereOverlay() {
        openVideoPage();
        play();
        View overlay = home.findViewById(R.id.are_you_still_there_layout_container);
        // The overlay should appear while the third untouched video is current, which the title
        // check below confirms.
        watch("the still-there overlay", () -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("Weather Week Ahead", title());
        // The pause may follow the overlay a little later, so the test waits for it instead of
        // asserting at once.
        Await.until("the pause", () -> !player().getPlayWhenReady());
        // Tapping continue must resume playback and remove the overlay entirely: GONE, not just
        // INVISIBLE.
        home.findViewById(R.id.btn_tap_to_continue).performClick();
        Await.until("playing again", () -> player().isPlaying());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Leaving the player under the still-there overlay ends its pending timer and starts the next check afresh. */
    @Test
    public void leavingUnderTheStillThereOverlayEndsItsTimer() {
        openVideoPage();
        play();
        // Timer threads that already exist are recorded first, so only threads started afterwards
        // count as the overlay's timer.
        Set<Thread> before = timers();
        View overlay = home.findViewById(R.id.are_you_still_there_layout_container);
        watch("the still-there overlay", () -> overlay.getVisibility() == View.VISIBLE);
        Set<Thread> pending = new HashSet<>();
        // Gathers timer threads missing from the snapshot until at least one appears; the set
        // keeps them so they can still be checked after leaving.
        Await.until("the interrupt timer", () -> {
            pending.addAll(timers());
            pending.removeAll(before);
            return !pending.isEmpty();
        });
        home.onBackPressed();
        Await.until("the video page", () -> shown(HTVIndividualVideoFragment.CLASS_TAG));
        // A java.util.Timer's thread ends once the timer is cancelled, so waiting for every new
        // thread to die shows that leaving cancelled the pending timer.
        Await.until("the timer's end", () -> pending.stream().noneMatch(Thread::isAlive));
        // The overlay type is back to the still-there check, so the next run of videos starts that
        // check over.
        assertEquals(HTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE, HTVConfigurationSetting.getSettings().selectedOverlayType);
    }

    /**
     * Finds live threads whose names start with "Timer-", the default naming for java.util.Timer
     * threads followed by a number; a timer given its own name is missed.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Muted, the player shows the unmute overlay and pauses after 30 s (real time: a java.util.Timer). */
    @Test
    public void thirtySecondsMutedPauseThePlayer() throws Exception {
        openVideoPage();
        play();
        // Taken before muting, so the measured time covers the whole wait.
        Instant muted = Instant.now();
        // Sends the settings change notice as well as setting the volume, as the volume keys
        // would.
        Device.setMusicVolume(home, 0);
        Await.until("the unmute overlay", () -> home.findViewById(R.id.unmute_layout_container).getVisibility() == View.VISIBLE);
        // The pause comes from a real-time timer, so this loop does not move the looper clock: it
        // runs posted work, then sleeps 100 ms of wall time, and fails after 40 s with no pause.
        while (player().getPlayWhenReady()) {
            assertTrue("no pause", Instant.now().isBefore(muted.plusSeconds(40)));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The pause must not come well before 30 s after muting.
        assertTrue(Instant.now().isAfter(muted.plusSeconds(29)));
    }

    private void openVideoPage() {
        // setup() creates, starts and resumes the activity; channels download in the background,
        // so the test waits for both the finished flag and a visible thumbnail.
        controller = Robolectric.buildActivity(HTVHomeActivity.class).setup();
        home = controller.get();
        Await.until("the channels", () -> AppConstants.isCategoryDataDownloadFinished && find(R.id.image_view_video) != null);
        // find returns the first shown view with this id, so the tap lands on a thumbnail the user
        // could see.
        find(R.id.image_view_video).performClick();
        Await.until("the video page", () -> find(R.id.play_video) != null);
    }

    private void play() {
        find(R.id.play_video).performClick();
        // player() is null until the player view is in the layout, which is why it is checked
        // before isPlaying.
        Await.until("the first video", () -> player() != null && player().isPlaying());
    }

    /**
     * Sends a form-encoded POST login and blocks until its reply sets the static user.
     */
    private static void logIn(String name, String password) {
        HTVUser login = new HTVUser();
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        login.setBaseUrl("https://streamapp.example/api/user.php?method=login");
        login.setMethodName("POST");
        login.setHttpHeaders(headers);
        login.setRequestBody("username=" + name + "&password=" + password + "&platform=1");
        login.execute(RuntimeEnvironment.getApplication());
        Await.until("the login", () -> HTVUser.getUser() != null);
    }

    /** How often the stand-in recorded an E28 event of a user (by id) or a player stat ("stats"). */
    private static int recorded(String userId, String part, String name) {
        // Expects a JSON object holding one object per part. getJSONObject fails when the part is
        // missing, while optInt gives 0 for a name never recorded. Example:
        // {"events":{"videoSkipped":2}} gives 2 for videoSkipped and 0 for videoRequested.
        try (InputStream in = new URL("https://hideout.example/standin/events?user=" + userId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(part).optInt(name);
        } catch (Exception e) {
            // Any network or parse failure fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Runs the clock (as the user watches) until done. */
    private static void watch(String what, BooleanSupplier done) {
        // Each step runs the main looper through 250 ms of simulated time, so playback and posted
        // timers advance. The test fails after 5001 steps, about 1250 s of simulated time.
        for (int step = 0; !done.getAsBoolean(); step++) {
            if (step > 5000) {
                fail("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                // A short real sleep lets work on other threads make progress between clock steps.
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Player player() {
        PlayerView view = home.findViewById(R.id.player_view);
        // Null while no player view is in the layout, so callers can poll before the player
        // exists.
        return view == null ? null : view.getPlayer();
    }

    private String title() {
        // Throws if the layout has no exo_title view, so it is only called after play() has shown
        // the player.
        return ((TextView) home.findViewById(R.id.exo_title)).getText().toString();
    }

    private boolean shown(String tag) {
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but hidden does not count as shown.
        return f != null && f.isVisible();
    }

    private View find(int id) {
        return find(home.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole and only a view the user could tap is returned.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Searches depth-first through children in order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
