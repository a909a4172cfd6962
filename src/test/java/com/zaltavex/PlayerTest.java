package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.LinkedHashMap;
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
    private ActivityController<HTVHomeActivity> controller;
    private HTVHomeActivity home;

    @Before
    public void setUp() throws Exception {
        Await.startProviders();
        HTVUser.setUser(null);
        Device.addDecoders();
        HTVConfigurationSetting settings = new HTVConfigurationSetting();
        settings.execute(RuntimeEnvironment.getApplication());
        Await.until("the settings", () -> settings.getResponse() != null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** J10: the play button on the video page plays its videos one after another; back returns. */
    @Test
    public void aVideoPlaysAndTheNextOneFollows() {
        openPlayer();
        assertEquals("Morning Briefing", title());
        watch("the next video", () -> title().equals("City Council Votes on New Park") && player().isPlaying());
        home.onBackPressed();
        Await.until("the video page", () -> shown(HTVIndividualVideoFragment.CLASS_TAG));
        assertFalse(shown(BridVideoFragment.CLASS_TAG));
    }

    private void openPlayer() {
        controller = Robolectric.buildActivity(HTVHomeActivity.class).setup();
        home = controller.get();
        Await.until("the channels", () -> com.global.utility.AppConstants.isCategoryDataDownloadFinished && find(R.id.image_view_video) != null);
        find(R.id.image_view_video).performClick();
        Await.until("the video page", () -> find(R.id.play_video) != null);
        find(R.id.play_video).performClick();
        Await.until("the first video", () -> player() != null && player().isPlaying());
    }

    /** Runs the clock (as the user watches) until done. */
    private static void watch(String what, BooleanSupplier done) {
        for (int step = 0; !done.getAsBoolean(); step++) {
            if (step > 5000) {
                fail("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Player player() {
        PlayerView view = home.findViewById(R.id.player_view);
        return view == null ? null : view.getPlayer();
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.exo_title)).getText().toString();
    }

    private boolean shown(String tag) {
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    private View find(int id) {
        return find(home.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
