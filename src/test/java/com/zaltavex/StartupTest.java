/*
 * Robolectric tests that drive the app's startup from the launcher or a link through the splash,
 * main and home activities, checking which screen each path reaches and what user, login and
 * publisher state it leaves behind. setUp clears the saved login keys, the in-memory user and the
 * offer watch count, and grants permissions before every test, because static fields and
 * preferences outlive a single test in the same process. next() follows the activity start that
 * the previous screen queued, the way Android would. dialogMessage() reads whichever dialog is
 * showing, so tests can check warnings by their text.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.WebResponse;
import com.global.utility.AppConstants;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVLocalUser;
import com.zaltavex.model.HTVUser;
import com.zaltavex.model.PlaylistData;
import com.zaltavex.ui.activity.HTVDeeplinkStartActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.activity.HTVMainActivity;
import com.zaltavex.ui.activity.HTVSplashActivity;
import com.zaltavex.ui.fragment.home.HTVMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Application app;
    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Await.startProviders();
        pref = AppPref.getInstance(app);
        // Without this, a login saved by an earlier test would start an auto-login in the next
        // one.
        for (String key : new String[]{"login", "social_login", "SavedUser"}) {
            pref.clearValue(key);
        }
        // These are static and are not reset between tests, so a user or watch count from an
        // earlier test would leak into this one.
        HTVUser.setUser(null);
        AppConstants.offerWatchCount = 0;
        // Granting these up front lets the main screen move on without a permission request. The
        // guest test denies them on purpose to reach that request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the activity that the last one started, as Android would. */
    private Activity next(Class<? extends Activity> expected) {
        // Starts happen after background work, so this waits for one first. peek does not consume
        // the intent, so the next line still receives it.
        Await.until(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checking the class first makes a wrong screen fail here, with a clear message, instead
        // of failing later on a cast.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the received intent hands its extras to the new activity, as a real start
        // would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one was dismissed, so a comparison
        // with an expected message fails instead of throwing.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchWithoutLoginReachesCategoryRows() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry has to resolve to the splash screen, or a real launch
        // would start somewhere else.
        assertEquals(HTVSplashActivity.class.getName(), launch.getComponent().getClassName());
        HTVSplashActivity splash = Robolectric.buildActivity(HTVSplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView_splash).getVisibility());

        next(HTVMainActivity.class);
        HTVHomeActivity home = (HTVHomeActivity) next(HTVHomeActivity.class);
        // The rows are filled from downloaded category data, so reading the list before this flag
        // is set would find it empty.
        Await.until("the category rows", () -> AppConstants.isCategoryDataDownloadFinished);
        RecyclerView rows = home.findViewById(R.id.vertical_list_view);
        Await.until("rows on screen", () -> rows.getChildCount() > 0);
        // The first row is expected to be named after the first channel in the loaded
        // configuration settings.
        String firstChannel = HTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer()
                .getBridPlayer().getBridChannels().get(0).getChannelName();
        assertEquals(firstChannel, ((TextView) rows.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
        // With no saved login, the whole path runs without setting a user.
        assertNull(HTVUser.getUser());
    }

    @Test
    public void emulatorPackageStopsOnItsMessage() {
        PackageInfo emulator = new PackageInfo();
        emulator.packageName = "com.bluestacks";
        // Installing a package with this name makes the splash screen treat the device as an
        // emulator.
        shadowOf(app.getPackageManager()).installPackage(emulator);

        HTVSplashActivity splash = Robolectric.buildActivity(HTVSplashActivity.class).setup().get();
        View message = splash.findViewById(R.id.text_emulator_msg);
        Await.until("the emulator message", () -> message.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, splash.findViewById(R.id.imageView_splash).getVisibility());
        // The splash must hide its image and start nothing, so startup stops on the message.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedLoginLogsBackIn() {
        // A saved user with id 1001 plus saved credentials is what makes the splash attempt an
        // auto-login.
        HTVLocalUser.saveUserData(new HTVUser("demo@example.com", "success", "1001", "1001", null));
        pref.setValue("login", "{\"username\":\"demo\",\"password\":\"demo123\"}");

        Robolectric.buildActivity(HTVSplashActivity.class).setup();
        next(HTVMainActivity.class);

        assertEquals("1001", HTVUser.getUser().getId());
    }

    @Test
    public void wrongSavedLoginIsCleared() {
        HTVLocalUser.saveUserData(new HTVUser("demo@example.com", "success", "1001", "1001", null));
        // Same saved user, but the stored password differs. The test expects the user to stay
        // unset and the stored login to be emptied.
        pref.setValue("login", "{\"username\":\"demo\",\"password\":\"changed\"}");

        Robolectric.buildActivity(HTVSplashActivity.class).setup();
        next(HTVMainActivity.class);

        assertNull(HTVUser.getUser());
        assertTrue(pref.getValue("login").isEmpty());
    }

    /**
     * Link shared by the offer tests. Its click value 7_abc is expected to give publisher id 7
     * (the part before the underscore) and subid 7_abc, and the link as a whole a watch count of
     * 18.
     */
    private static final String OFFER_LINK = "https://share.example/watch.php?click=7_abc&p=news&prof=5&net=1";

    @Test
    public void offerWallLinkSetsUpTheGuest() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(OFFER_LINK));
        Robolectric.buildActivity(HTVSplashActivity.class, link).setup();
        next(HTVMainActivity.class);

        assertEquals(18, AppConstants.offerWatchCount);
        HTVUser guest = HTVLocalUser.getUser();
        assertEquals("7", guest.getDefaultPublisher().getPub_id());
        assertEquals("7_abc", guest.getDefaultPublisher().getSubid());
    }

    @Test
    public void dynamicLinkSetsUpTheGuest() {
        Intent intent = new Intent(app, HTVDeeplinkStartActivity.class);
        // The second argument is the deep link, the offer URL here. Serializing it under the key
        // the dynamic links library reads lets the activity take the data straight from the
        // intent, with no lookup through Play services.
        DynamicLinkData data = new DynamicLinkData("https://zaltavex.page.link/x", OFFER_LINK, 0, 0L, null, null);
        SafeParcelableSerializer.serializeToIntentExtra(data, intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(HTVDeeplinkStartActivity.class, intent).setup();
        next(HTVMainActivity.class);

        assertEquals(18, AppConstants.offerWatchCount);
        assertEquals("7", HTVLocalUser.getUser().getDefaultPublisher().getPub_id());
    }

    @Test
    public void watchCountKeyFirstInTheLinkCounts() {
        // The same parameters with net placed first. Both the plain link path and the dynamic link
        // path must still give 18.
        String link = "https://share.example/watch.php?net=1&click=7_abc&p=news&prof=5";
        Robolectric.buildActivity(HTVSplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        next(HTVMainActivity.class);
        assertEquals(18, AppConstants.offerWatchCount);

        // Resetting the count here means the next assertion can only pass because of the dynamic
        // link path.
        AppConstants.offerWatchCount = 0;
        Intent intent = new Intent(app, HTVDeeplinkStartActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://zaltavex.page.link/x", link, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(HTVDeeplinkStartActivity.class, intent).setup();
        // This path is only checked for its count, so the test waits on the static value instead
        // of calling next().
        Await.until("the watch count", () -> AppConstants.offerWatchCount != 0);
        assertEquals(18, AppConstants.offerWatchCount);
    }

    @Test
    public void failedAutoLoginStillStarts() {
        HTVLocalUser.saveUserData(new HTVUser("demo@example.com", "success", "1001", "1001", null));
        pref.setValue("login", "{\"username\":\"demo\",\"password\":\"demo123\"}");
        // The next login call is made to fail. Startup must still move on to the main screen.
        Await.failNext("login");
        Robolectric.buildActivity(HTVSplashActivity.class).setup();
        Await.until("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HTVMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkWithoutDynamicLinkDataStarts() {
        // No link data in the intent, and no Play services to look the link up: the lookup fails.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zaltavex.page.link/x"));
        Robolectric.buildActivity(HTVDeeplinkStartActivity.class, link).setup();
        next(HTVMainActivity.class);
    }

    @Test
    public void deeplinkStartWithoutLinkKeepsTheLogin() {
        HTVLocalUser.saveUserData(new HTVUser("demo@example.com", "success", "1001", "1001", null));
        pref.setValue("login", "{\"username\":\"demo\",\"password\":\"demo123\"}");
        Intent intent = new Intent(app, HTVDeeplinkStartActivity.class);
        // Link data with no links in it: the saved login has to survive untouched.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, null, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(HTVDeeplinkStartActivity.class, intent).setup();
        next(HTVMainActivity.class);

        assertEquals("1001", HTVUser.getUser().getId());
        assertFalse(pref.getValue("login").isEmpty());
    }

    @Test
    public void guestGrantingPermissionsGoesHome() {
        // DefaultPublisher is an inner class, so it needs an HTVUser instance to be created from.
        HTVUser.DefaultPublisher publisher = new HTVUser().new DefaultPublisher();
        publisher.setPub_id("7");
        HTVUser.setUser(new HTVUser("", "success", "", "", publisher));
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // With these denied, the main screen asks for them on creation.
        shadowOf(app).denyPermissions(permissions);
        HTVMainActivity main = Robolectric.buildActivity(HTVMainActivity.class).setup().get();
        // Dropping that request's intent means the next started activity can only come from the
        // permission result below.
        shadowOf(app).clearNextStartedActivities(); // the permission request

        shadowOf(app).grantPermissions(permissions);
        // 0 is PackageManager.PERMISSION_GRANTED, so this reports all three as granted.
        main.onRequestPermissionsResult(HTVMainActivity.MULTIPLE_PERMISSIONS, permissions, new int[]{0, 0, 0});
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HTVHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the guest's publisher id as the defaultPub extra.
        assertEquals("7", home.getStringExtra("defaultPub"));
    }

    @Test
    public void proxyOnTheMainScreenIsWarned() throws Exception {
        // try-with-resources clears the proxy properties even when the wait fails, so later tests
        // do not send traffic through the proxy.
        try (ViaProxy proxy = new ViaProxy()) {
            Await.networkUp();
            HTVMainActivity main = Robolectric.buildActivity(HTVMainActivity.class).setup().get();
            // Passes only once a showing dialog carries the pre-click proxy text.
            Await.until("the proxy warning", () -> main.getString(R.string.proxy_msg_before_click).equals(dialogMessage()));
        }
    }

    @Test
    public void playlistNotOkAndTimeoutStopTheChain() {
        HTVMainActivity main = Robolectric.buildActivity(HTVMainActivity.class).setup().get();
        HTVMainFragment fragment = (HTVMainFragment) main.getSupportFragmentManager().findFragmentByTag(HTVMainFragment.CLASS_TAG);
        // Main goes on to start home on its own. Clearing that start lets the checks below see
        // only starts caused by the replies fed in.
        Await.until("the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();

        PlaylistData notOk = new PlaylistData();
        WebResponse reply = new WebResponse();
        reply.setStatusCode(200);
        // An HTTP 200 whose body reports an error status: after parsing, the fragment must start
        // no screen.
        reply.setResponseString("{\"status\":\"error\",\"data\":[]}");
        notOk.setResponse(reply);
        notOk.processResponse(reply);
        fragment.onWebRequestPostExecute(notOk);
        assertNull(shadowOf(app).getNextStartedActivity());

        HTVConfigurationSetting timedOut = new HTVConfigurationSetting();
        // A timed-out reply is expected to show the request_time_out dialog instead.
        timedOut.setTimeout(true);
        fragment.onWebRequestPostExecute(timedOut);
        assertEquals(main.getString(R.string.request_time_out), dialogMessage());
    }

    /** Replies that reach the splash screen's fragment after its activity is gone go no further. */
    @Test
    public void repliesAfterTheSplashClosedGoNoFurther() {
        ActivityController<HTVMainActivity> controller = Robolectric.buildActivity(HTVMainActivity.class).setup();
        HTVMainFragment fragment = (HTVMainFragment) controller.get().getSupportFragmentManager().findFragmentByTag(HTVMainFragment.CLASS_TAG);
        // The activity is destroyed before any reply comes back, but the fragment reference is
        // kept so replies can still be delivered to it.
        controller.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();

        PlaylistData playlist = new PlaylistData();
        playlist.setRequestManager(fragment);
        playlist.setMethodName("GET");
        // A real request with the fragment as its callback target. Once its response is set, no
        // screen may have been started.
        playlist.execute(app);
        Await.until("the playlist", () -> playlist.getResponse() != null);
        assertNull(shadowOf(app).getNextStartedActivity());

        HTVConfigurationSetting timedOut = new HTVConfigurationSetting();
        timedOut.setTimeout(true);
        fragment.onWebRequestPostExecute(timedOut);
        // After the activity is gone, even a timeout must not bring up its dialog.
        assertNotEquals(app.getString(R.string.request_time_out), dialogMessage());
    }
}
