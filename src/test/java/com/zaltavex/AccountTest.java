/*
 * Drives the app's account screens under Robolectric: login, sign-up, social sign-up, password
 * reset, logout and linking a reward account. Each test builds a real activity, types into fields
 * by view id and clicks buttons. Because the account requests finish asynchronously, each test
 * waits with Await.until on a visible condition before it asserts. setUp resets the shared state
 * the tests read, so that no test sees another test's session: the current user, the public IP and
 * the stored login preferences. The helpers read the latest alert text, flush the main looper and
 * look fragments up by tag or by the container they fill.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.global.utility.AppConstants;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.activity.HTVLoginSignUpActivity;
import com.zaltavex.ui.fragment.account.HTVAccountOptionListFragment;
import com.zaltavex.ui.fragment.account.HTVForgotPasswordFragment;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.account.HTVNeedRewardAccountFragment;
import com.zaltavex.ui.fragment.account.HTVUserNameFragment;
import com.zaltavex.ui.fragment.home.HTVHomeLinkActFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;
    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Await.startProviders();
        // The user, the public IP and the preference singleton outlive a single test. Each is
        // reset here before any activity is built.
        HTVUser.setUser(null);
        AppConstants.devicePublicIp = null;
        pref = AppPref.getInstance(app);
        for (String key : new String[] {"SavedUser", "login", "social_login", "fingerprint_send"}) pref.clearValue(key);
        // A device has an ANDROID_ID (DeviceUuidFactory needs it); Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /**
     * Returns the message of the most recent dialog only while it is showing. It returns null when
     * there is no dialog, when the dialog was dismissed, or when it has no android.R.id.message
     * view, so Await.until can poll it until an alert appears.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * The cast is unchecked, so id must name an EditText under root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Runs every task queued on the paused main looper. Fragment transactions committed by a click
     * therefore take effect before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the fields up from the window's decor view, so it works whether the login form belongs
     * to HTVLoginSignUpActivity or is shown inside HTVHomeActivity. The click only starts the
     * request; the result arrives later.
     */
    private static void logIn(Activity a, String user, String password) {
        View root = a.getWindow().getDecorView();
        type(root, R.id.input_username, user);
        type(root, R.id.input_password, password);
        a.findViewById(R.id.btn_login).performClick();
    }

    /** Home with the login screen opened from its menu, as a logged-out user finds it. */
    private HTVHomeActivity homeAtLogin() {
        // setup() takes the activity through create, start and resume, so its menu handler can
        // open the login screen; idle() then commits that fragment.
        HTVHomeActivity home = Robolectric.buildActivity(HTVHomeActivity.class).setup().get();
        home.onCategorySelect(HTVHomeActivity.MENU_LOGIN);
        idle();
        return home;
    }

    private HTVHomeActivity loggedInHome(String user, String password) {
        HTVHomeActivity home = homeAtLogin();
        logIn(home, user, password);
        // The login counts as done once the login fragment has left the fragment manager.
        Await.until("login", () -> home.getSupportFragmentManager().findFragmentByTag(HTVLoginFragment.CLASS_TAG) == null);
        return home;
    }

    private static Fragment find(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * find matches the tag a fragment was added with. shown returns whatever fills
     * fragment_container, which tells which screen is current without knowing its tag.
     */
    private static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A wrong password must show the server's message and leave no user. The right password must
     * then finish the activity, save the credentials and start HTVHomeActivity.
     */
    @Test
    public void logInShowsTheServerErrorThenKeepsTheLoginForAutoLogin() {
        HTVLoginSignUpActivity a = Robolectric.buildActivity(HTVLoginSignUpActivity.class).setup().get();
        logIn(a, "demo", "wrong");
        Await.until("error alert", () -> alert() != null);
        assertEquals("Invalid username or password", alert());
        assertNull(HTVUser.getUser());
        // The dialog is dismissed so that the next alert() call can only see a new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        logIn(a, "demo", "demo123");
        Await.until("home", a::isFinishing);
        assertEquals("1001", HTVUser.getUser().getId());
        // The exact JSON string is compared, so the key order, username then password, is part of
        // the check.
        assertEquals("{\"username\":\"demo\",\"password\":\"demo123\"}", pref.getValue("login"));
        assertEquals(HTVHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Settings are loaded before the home screen is built. A logged-out tap on Subscribe must open
     * the login fragment, and logging in must then complete that same subscribe without a second
     * tap.
     */
    @Test
    public void loginGateReplaysThePendingSubscribe() {
        new HTVConfigurationSetting().execute(app);
        Await.until("settings", () -> HTVConfigurationSetting.getSettings() != null);
        HTVHomeActivity home = Robolectric.buildActivity(HTVHomeActivity.class).setup().get();
        Await.until("channels", () -> AppConstants.isCategoryDataDownloadFinished);
        Bundle args = new Bundle();
        // The tabs fragment opens the channel named by the first category.
        args.putString("category", home.getCategories().get(0).getName());
        HTVCategoryTabsFragment channel = new HTVCategoryTabsFragment();
        channel.setArguments(args);
        home.changeFragment(channel, HTVCategoryTabsFragment.CLASS_TAG, true);
        Await.until("channel page", () -> home.findViewById(R.id.subscribe) != null);
        assertEquals("SUBSCRIBE", ((TextView) home.findViewById(R.id.subscribe)).getText().toString());

        home.findViewById(R.id.subscribe).performClick();
        idle();
        assertNotNull(find(home, HTVLoginFragment.CLASS_TAG));
        logIn(home, "carol", "carol2024");
        // isSubscribed is static, and no second click is made, so only the subscribe replayed
        // after login can set it.
        Await.until("subscribed after login", () -> HTVCategoryTabsFragment.isSubscribed);
        assertNull(find(home, HTVLoginFragment.CLASS_TAG));
    }

    /**
     * Signing up must finish the activity and save the new credentials.
     */
    @Test
    public void signUpFromTheLoginScreenMakesAnAccountThatLogsIn() {
        HTVLoginSignUpActivity a = Robolectric.buildActivity(HTVLoginSignUpActivity.class).setup().get();
        a.findViewById(R.id.tv_sign_up).performClick();
        idle();
        View root = a.getWindow().getDecorView();
        type(root, R.id.input_username, "newviewer");
        type(root, R.id.input_email, "newviewer@example.com");
        type(root, R.id.input_password, "secret99");
        a.findViewById(R.id.btn_sign_up).performClick();
        Await.until("home", a::isFinishing);
        assertEquals("{\"username\":\"newviewer\",\"password\":\"secret99\"}", pref.getValue("login"));
        assertEquals(HTVHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The in-memory user and the saved user are cleared, so the fresh activity has to log the
        // new account in by its credentials alone.
        HTVUser.setUser(null);
        pref.clearValue("SavedUser");
        HTVLoginSignUpActivity again = Robolectric.buildActivity(HTVLoginSignUpActivity.class).setup().get();
        logIn(again, "newviewer", "secret99");
        Await.until("logged in", again::isFinishing);
        assertNotNull(HTVUser.getUser());
    }

    @Test
    public void socialSignUpWantsFiveCharactersAndThePolicyThenOpensTheOptions() {
        HTVHomeActivity home = homeAtLogin();
        home.findViewById(R.id.btn_google_sign_in).performClick();
        // The username dialog opens with the email address from the social sign-in already filled
        // in.
        Await.until("username dialog", () -> find(home, HTVUserNameFragment.CLASS_TAG) != null);
        View dialog = find(home, HTVUserNameFragment.CLASS_TAG).getView();
        assertEquals("tester@standin.example", ((TextView) dialog.findViewById(R.id.email)).getText().toString());

        Spanned policy = (Spanned) ((TextView) dialog.findViewById(R.id.confirm_atleast13)).getText();
        // The first clickable span in the age and policy text must open the privacy policy page.
        policy.getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(dialog);
        assertEquals("https://app-site.example/privacypolicy.php", shadowOf(app).getNextStartedActivity().getDataString());

        // Four characters must be rejected with the username_must_have error on the input layout.
        type(dialog, R.id.input_username, "abcd");
        dialog.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(app.getString(R.string.username_must_have),
                ((TextInputLayout) dialog.findViewById(R.id.input_layout_username)).getError().toString());
        // Five characters pass the length check, but with the policy box unchecked the privacy
        // error shows and the options screen must not open.
        type(dialog, R.id.input_username, "tester5");
        dialog.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.privacy_error).getVisibility());
        assertNull(find(home, HTVAccountOptionListFragment.CLASS_TAG));

        // Closed, then a forgot-password request: its reply (no id) must not stand in for the new account.
        ((HTVUserNameFragment) find(home, HTVUserNameFragment.CLASS_TAG)).dismiss();
        home.findViewById(R.id.tv_forgot_password).performClick();
        idle();
        HTVForgotPasswordFragment forgot = (HTVForgotPasswordFragment) find(home, HTVForgotPasswordFragment.CLASS_TAG);
        type(forgot.getView(), R.id.input_email, "carol@example.com");
        forgot.getView().findViewById(R.id.btn_send_email).performClick();
        Await.until("sent message", () -> forgot.getView().findViewById(R.id.email_sent_message).getVisibility() == View.VISIBLE);
        forgot.dismiss();
        home.findViewById(R.id.btn_google_sign_in).performClick();
        Await.until("username dialog again", () -> find(home, HTVUserNameFragment.CLASS_TAG) != null);
        dialog = find(home, HTVUserNameFragment.CLASS_TAG).getView();
        type(dialog, R.id.input_username, "tester5");
        ((CheckBox) dialog.findViewById(R.id.receive_email_checkbox)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.confirm_policy_checkbox)).setChecked(true);
        // The next social sign-up request is made to fail, so the first click must show the error
        // alert and the second, unchanged click must succeed.
        Await.failNext("social_signup_viewer");
        dialog.findViewById(R.id.btn_sign_up).performClick();
        Await.until("error alert", () -> alert() != null);
        assertEquals("Unable to sign up right now. Please try again.", alert());
        ShadowDialog.getLatestDialog().dismiss();
        dialog.findViewById(R.id.btn_sign_up).performClick();
        Await.until("options", () -> find(home, HTVAccountOptionListFragment.CLASS_TAG) != null);
        assertNotNull(HTVUser.getUser());
        // The checked email box is stored as "1" under email_updates.
        assertEquals("1", pref.getValue("email_updates"));
        // After sign-up, the test waits for fingerprint_send to become "true" and then expects the
        // public IP to be set.
        Await.until("fingerprint sent", () -> "true".equals(pref.getValue("fingerprint_send")));
        assertNotNull(AppConstants.devicePublicIp);
    }

    /**
     * An unknown email must show the server's message and keep the sent message hidden. A second
     * address must then show the sent message without logging anyone in.
     */
    @Test
    public void forgotPasswordShowsTheServerErrorOrTheSentMessage() {
        HTVHomeActivity home = homeAtLogin();
        home.findViewById(R.id.tv_forgot_password).performClick();
        idle();
        View dialog = find(home, HTVForgotPasswordFragment.CLASS_TAG).getView();
        type(dialog, R.id.input_email, "nobody@example.com");
        dialog.findViewById(R.id.btn_send_email).performClick();
        Await.until("error alert", () -> alert() != null);
        assertEquals("No account was found for this email address", alert());
        assertEquals(View.GONE, dialog.findViewById(R.id.email_sent_message).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        type(dialog, R.id.input_email, "dave+tv@example.com");
        dialog.findViewById(R.id.btn_send_email).performClick();
        Await.until("sent message", () -> dialog.findViewById(R.id.email_sent_message).getVisibility() == View.VISIBLE);
        assertNull(HTVUser.getUser());
    }

    @Test
    public void logOutFromTheHomeMenu() {
        HTVHomeActivity home = loggedInHome("demo", "demo123");
        assertNotNull(HTVUser.getUser());
        home.onCategorySelect(HTVHomeActivity.MENU_LOGOUT);
        Intent logout = shadowOf(app).getNextStartedActivity();
        // The intent that logout started is replayed into a fresh login activity. After that, the
        // user must be cleared, the saved login emptied to "" and the login fragment shown.
        HTVLoginSignUpActivity a = Robolectric.buildActivity(HTVLoginSignUpActivity.class, logout).setup().get();
        assertNull(HTVUser.getUser());
        assertEquals("", pref.getValue("login"));
        assertTrue(shown(a) instanceof HTVLoginFragment);
    }

    @Test
    public void needRewardAccountOpensFromLinkAccount() {
        HTVHomeActivity home = loggedInHome("alice", "wonderland1");
        // Publishers are awaited before Link Account opens, because the test expects the
        // reward-account screen's site list to be non-empty.
        Await.until("publishers", () -> !home.getPublishersList().isEmpty());
        home.onCategorySelect(HTVHomeActivity.MENU_LINK_ACCOUNT);
        idle();
        home.findViewById(R.id.tv_need_reward_account).performClick();
        idle();
        assertTrue(shown(home) instanceof HTVNeedRewardAccountFragment);
        assertTrue(((android.view.ViewGroup) home.findViewById(R.id.platform_site_list)).getChildCount() > 0);
        // The link button must lead from the reward-account screen on to HTVHomeLinkActFragment.
        home.findViewById(R.id.btn_link_account).performClick();
        idle();
        assertTrue(shown(home) instanceof HTVHomeLinkActFragment);
    }
}
