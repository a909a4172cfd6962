package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVMainActivity;
import com.zaltavex.ui.activity.HTVSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Await.startProviders();
        HTVUser.setUser(null);
    }

    @Test
    public void launcherShowsSplashThenMainScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HTVSplashActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(HTVApplication.getInstance());

        HTVSplashActivity splash = Robolectric.buildActivity(HTVSplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView_splash).getVisibility());

        Await.until("the main activity", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HTVMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emulatorPackageStopsOnItsMessage() {
        PackageInfo emulator = new PackageInfo();
        emulator.packageName = "com.bluestacks";
        shadowOf(app.getPackageManager()).installPackage(emulator);

        HTVSplashActivity splash = Robolectric.buildActivity(HTVSplashActivity.class).setup().get();
        View message = splash.findViewById(R.id.text_emulator_msg);
        Await.until("the emulator message", () -> message.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, splash.findViewById(R.id.imageView_splash).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
