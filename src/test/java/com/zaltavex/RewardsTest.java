/*
 * Robolectric tests of loyalty points, promo codes, redeeming points with a linked partner,
 * linking partner accounts, the sign-up prompt to link one, and bug reports. Each test starts
 * logged out, usually logs in through the login request and opens the home activity. It then moves
 * through screens with onCategorySelect and taps, waiting for fragments with fragment() and for
 * other states with Await.until. Assertions read on-screen text through texts() and the latest
 * dialog through alert(). Balances and used promo codes persist between tests, so some tests
 * credit codes to leave the balances that others expect.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.zaltavex.Redeem.HTVLoyaltyPointsFragment;
import com.zaltavex.Redeem.HTVPlatformSwitchFragment;
import com.zaltavex.Redeem.HTVRedeemCompleteFragment;
import com.zaltavex.Redeem.HTVRedeemConfirmFragment;
import com.zaltavex.Redeem.HTVRedeemIntroFragment;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVLinkedPublisher;
import com.zaltavex.model.HTVPromoCode;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.account.HTVEarningFragment;
import com.zaltavex.ui.fragment.account.HTVFeedBackResponseFragment;
import com.zaltavex.ui.fragment.account.HTVLinkActFragment;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.account.HTVSignUpFragment;
import com.zaltavex.ui.fragment.account.HTVLinkRewardsPlatformFragment;
import com.zaltavex.ui.fragment.account.HTVPlatformPicker;
import com.zaltavex.ui.fragment.account.HTVReportBugFragment;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;
import com.zaltavex.ui.fragment.home.HTVHomeLinkActFragment;
import com.zaltavex.ui.fragment.home.HTVLatestVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private Application app;
    private HTVHomeActivity home;
    /**
     * Set only by homeAs; tests that build their activity another way keep their own controller or
     * none.
     */
    private ActivityController<HTVHomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Await.startProviders();
        // Running the @After method here as well means no test starts from a user saved in
        // preferences.
        logOut();
    }

    /** The saved user and the Firebase app (both static) would outlive the test's application. */
    @After
    public void logOut() {
        AppPref.getInstance(app).clearValue("SavedUser");
        HTVUser.setUser(null);
        // FirebaseApp keeps initialised apps in a static map; clearing it lets the next test's
        // application initialise its own.
        FirebaseApp.clearInstancesForTest();
    }

    /** Logs in as the splash screen's autoLogin does. */
    private void logIn(String name, String password) {
        HTVUser login = new HTVUser();
        login.setBaseUrl("https://streamapp.example/api/user.php?method=login");
        login.setRequestBody(" username=" + name + "&password=" + password + "&platform=1");
        login.execute(app);
        // The login reply sets the static user; waiting for it means later requests go out as this
        // user.
        Await.until("login", () -> HTVUser.getUser() != null);
    }

    /** Logs in (unless name is null: already logged in), then opens the home screen. */
    private void homeAs(String name, String password) {
        // A null name keeps the current static user, for tests that credit a promo code before the
        // home screen opens.
        if (name != null) logIn(name, password);
        controller = Robolectric.buildActivity(HTVHomeActivity.class).setup();
        home = controller.get();
        // Both the earnings counts and the publisher list load after setup, and later steps read
        // the balance and the first linked publisher.
        Await.until("balance and publishers", () -> home.getHtvTotalEarningCounts() != null
                && !home.getPublishersList().isEmpty());
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Also waits for the fragment's view, because callers look up views in it straight away.
        Await.until(type.getSimpleName(), () -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Searches only fragments added directly to the activity's manager; the first of the type
        // wins. Null means none is added, which tests use to check that a screen closed.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The texts of a view tree, each followed by "|". */
    private static String texts(View view) {
        // TextView subclasses such as buttons and edit fields count too. Example: a layout holding
        // "Points balance" and "99" gives "Points balance|99|", so contains() can match
        // neighbouring texts in order.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog has been shown or the latest one is closed, so contains checks on
        // it are simply false.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View row(RecyclerView list, int position) {
        Await.until("row " + position, () -> {
            // Measures and lays out the list at 1000 by 2000 px on every poll, because view
            // holders are bound only once layout runs; rows that fall below that height are never
            // found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoPageLoyaltySheetShowsBalanceAndAppliesPromoCode() {
        homeAs("alice", "wonderland1");
        home.onCategorySelect(HTVHomeActivity.MENU_LATEST);
        HTVLatestVideoFragment latest = fragment(HTVLatestVideoFragment.class);
        RecyclerView cards = latest.getView().findViewById(R.id.vertical_list_view);
        Await.until("latest videos", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // Opens the first card's video page; the first row of that page's list is the header
        // holding the rewards button.
        row(cards, 0).performClick();
        View page = fragment(HTVIndividualVideoFragment.class).getView();
        View head = row(page.findViewById(R.id.vertical_list_view), 0);
        // The sheet ignores a tap within a second of the last one; the device has been up a while.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        head.findViewById(R.id.llRewards).performClick();
        Await.until("sheet", () -> page.findViewById(R.id.loyalty_rewards_container).getVisibility() == View.VISIBLE);
        TextView points = page.findViewById(R.id.hideout_points);
        // The balance before the code; the code must raise it by exactly 50.
        int before = Integer.parseInt(points.getText().toString());

        type(page, R.id.edit_promo_code, "WELCOME50");
        page.findViewById(R.id.btn_promo_code).performClick();
        // The label updates before the success dialog is checked, so both the credit and the
        // message are confirmed.
        Await.until("new balance", () -> points.getText().toString().equals(String.valueOf(before + 50)));
        assertTrue(alert(), alert().contains("Success"));
    }

    /** Loyalty dialog -> Redeem -> intro -> the first linked partner -> the confirm screen. */
    private View confirmScreen() {
        home.onCategorySelect(HTVHomeActivity.MENU_LOYALTY);
        View loyalty = fragment(HTVLoyaltyPointsFragment.class).getView();
        loyalty.findViewById(R.id.btn_redeem_points).performClick();
        fragment(HTVRedeemIntroFragment.class).getView().findViewById(R.id.choose_partner).performClick();
        // Picks the first linked partner in the switch list.
        row(fragment(HTVPlatformSwitchFragment.class).getView().findViewById(R.id.recycle_view), 0).performClick();
        View confirm = fragment(HTVRedeemConfirmFragment.class).getView();
        // The converted amount appears after the screen opens; the wait accepts either currency
        // wording the tests use.
        Await.until("conversion", () -> texts(confirm).contains("Coins") || texts(confirm).contains("Points|"));
        return confirm;
    }

    @Test
    public void redeemSendsPointsToLinkedPartner() {
        homeAs("demo", "demo123");
        View confirm = confirmScreen();
        // The loyalty dialog's balance label stays in place under the redeem screens and is read
        // after returning to it.
        TextView points = find(HTVLoyaltyPointsFragment.class).getView().findViewById(R.id.earning_points);
        confirm.findViewById(R.id.btn_redeem_start).performClick();
        View complete = fragment(HTVRedeemCompleteFragment.class).getView();
        Await.until("confirmation", () -> complete.findViewById(R.id.confirm_container).getVisibility() == View.VISIBLE);
        complete.findViewById(R.id.btn_return_account).performClick();
        // What is left over is less than one unit of 9 points.
        Await.until("new balance", () -> points.getText().length() == 1);
        // Returning to the account closes the whole redeem flow, including the intro screen.
        assertNull(find(HTVRedeemIntroFragment.class));
    }

    /** Adds a promo code's points to the logged-in user. */
    private void credit(String promoCode) {
        HTVPromoCode code = new HTVPromoCode(promoCode);
        code.execute(app);
        // Waits only for a reply; whether the code was accepted is not checked here.
        Await.until("promo code", () -> code.getResponse() != null);
    }

    @Test
    public void redeemIsSentOnceAndSurvivesRotationAndClosing() {
        // Built but not set up until after the login and credit, so the activity is created with
        // the user already logged in and the points in place.
        ActivityController<HTVHomeActivity> controller = Robolectric.buildActivity(HTVHomeActivity.class);
        logIn("demo", "demo123");
        credit("WELCOME50");
        home = controller.setup().get();
        // Only the publishers are awaited, because confirmScreen needs a linked partner to pick.
        Await.until("publishers", () -> !home.getPublishersList().isEmpty());
        confirmScreen().findViewById(R.id.btn_redeem_start).performClick();
        Await.until("confirmation", () -> find(HTVRedeemCompleteFragment.class) != null && find(HTVRedeemCompleteFragment.class).getView() != null
                && find(HTVRedeemCompleteFragment.class).getView().findViewById(R.id.confirm_container).getVisibility() == View.VISIBLE);
        // recreate() rebuilds the activity as a rotation would; home must point at the new
        // instance for the lookups that follow.
        home = controller.recreate().get();
        // Gives any second send, or its error, time to show before the checks.
        waitAWhile();
        View complete = fragment(HTVRedeemCompleteFragment.class).getView();
        assertEquals(View.VISIBLE, complete.findViewById(R.id.confirm_container).getVisibility());
        // No error dialog may have appeared across the rebuild.
        assertFalse(alert(), alert().contains("Error"));
        complete.findViewById(R.id.btn_return_account).performClick();

        // Fresh points for the second redeem.
        credit("BONUS100");
        confirmScreen().findViewById(R.id.btn_redeem_start).performClick();
        home.getSupportFragmentManager().executePendingTransactions(); // the request is sent, no reply taken yet
        find(HTVRedeemCompleteFragment.class).dismiss(); // closed, as with BACK
        // Runs the removal now, so the reply that is still pending arrives to a closed screen.
        home.getSupportFragmentManager().executePendingTransactions();
        waitAWhile();
        // The late reply must not bring the completion screen back.
        assertNull(find(HTVRedeemCompleteFragment.class));
        credit("SPRING9"); // what the other redeem tests start from
    }

    private static void waitAWhile() {
        // Uses wall-clock time, not the looper's; the wait only repeats until two real seconds
        // have passed.
        long end = System.currentTimeMillis() + 2000;
        Await.until("a while", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void failedRedeemRequestShowsAnError() {
        homeAs("demo", "demo123");
        View confirm = confirmScreen();
        // Called before the tap, so the redeem request sent by the tap is the one that fails.
        Await.failNext("redeem");
        confirm.findViewById(R.id.btn_redeem_start).performClick();
        // A failed request must not reach the completion screen: the error shows in a dialog and
        // the confirm screen stays open.
        Await.until("error", () -> find(HTVRedeemCompleteFragment.class) == null && alert().contains("Error"));
        assertNotNull(find(HTVRedeemConfirmFragment.class));
    }

    @Test
    public void partnerWithNoRecordOpensNoConfirmation() {
        homeAs("demo", "demo123");
        home.onCategorySelect(HTVHomeActivity.MENU_LOYALTY);
        fragment(HTVLoyaltyPointsFragment.class).getView().findViewById(R.id.btn_redeem_points).performClick();
        fragment(HTVRedeemIntroFragment.class).getView().findViewById(R.id.choose_partner).performClick();
        HTVPlatformSwitchFragment partners = fragment(HTVPlatformSwitchFragment.class);
        row(partners.getView().findViewById(R.id.recycle_view), 0).performClick();
        // The confirm screen opened from the first row is closed first, so its absence later shows
        // that no new one opened.
        fragment(HTVRedeemConfirmFragment.class).dismiss();
        Await.until("closed", () -> find(HTVRedeemConfirmFragment.class) == null);

        // A publisher with only the id 99 set; Gson leaves every other field at its default.
        partners.onLinkedItemSelected(new Gson().fromJson("{\"id\":\"99\"}", HTVLinkedPublisher.class), 1);
        // Runs everything the selection posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(HTVRedeemConfirmFragment.class));
    }

    @Test
    @Config(qualifiers = "sw600dp") // the tablet layouts' bindings
    public void confirmShowsBalanceInNinesAndPartnerCurrency() {
        logIn("bob", "builder42");
        // BONUS100 adds 100 points, which in units of 9 is 11 whole units, 99 points, with 1 left
        // over.
        credit("BONUS100");
        // A null name keeps the login above, so the home screen loads the balance that already
        // includes the credit.
        homeAs(null, null);
        // 100 points: 99 can be redeemed, 99 / 9 x 50 % = 5.5 of the partner's currency.
        assertTrue(texts(confirmScreen()).contains("Reward Hub|Points balance|99|You will receive|5.5 Points|"));
    }

    @Test
    public void redeemBeyondTheBalanceIsRefused() {
        // This user's balance of 8 is below one unit of 9 points, so the redeem must be refused
        // with an error that names the balance.
        homeAs("carol", "carol2024");
        confirmScreen().findViewById(R.id.btn_redeem_start).performClick();
        Await.until("error", () -> find(HTVRedeemCompleteFragment.class) == null && alert().contains("Error"));
        assertTrue(alert(), alert().contains("your balance is 8"));
        assertNotNull(find(HTVRedeemConfirmFragment.class));
    }

    @Test
    public void loyaltyDialogShowsBalanceAndCreditsAPromoCodeOnce() {
        homeAs("alice", "wonderland1");
        home.onCategorySelect(HTVHomeActivity.MENU_LOYALTY);
        View dialog = fragment(HTVLoyaltyPointsFragment.class).getView();
        TextView points = dialog.findViewById(R.id.earning_points);
        Await.until("balance", () -> points.getText().length() > 0);
        // Example: a balance of 250 must show 350 after the code.
        String credited = String.valueOf(Integer.parseInt(points.getText().toString()) + 100);
        type(dialog, R.id.edit_promo_code, "BONUS100");
        ((EditText) dialog.findViewById(R.id.edit_promo_code)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        dialog.findViewById(R.id.btn_promo_code).performClick();
        Await.until("credit", () -> alert().contains("Success") && points.getText().toString().equals(credited));
        // Closing the success dialog makes alert() read empty until a new dialog opens, so the
        // next wait cannot match the old one.
        ShadowDialog.getLatestDialog().dismiss();

        // The same code is still in the field; sending it again must fail and leave the balance
        // unchanged.
        dialog.findViewById(R.id.btn_promo_code).performClick();
        Await.until("error", () -> alert().contains("Error"));
        assertTrue(alert(), alert().contains("already used"));
        assertEquals(credited, points.getText().toString());
    }

    @Test
    public void earningsShowDefaultPartnerAndSwitchLists() {
        homeAs("demo", "demo123");
        home.onCategorySelect(HTVHomeActivity.MENU_EARNINGS);
        View earnings = fragment(HTVEarningFragment.class).getView();
        // Today's earnings read "+0" for this user as soon as the view exists.
        assertEquals("+0", ((TextView) earnings.findViewById(R.id.today_earnings)).getText().toString());
        ImageView icon = earnings.findViewById(R.id.selected_acc_icon);
        // The partner icon loads after the view does, so the test waits for it.
        Await.until("partner icon", () -> icon.getDrawable() != null);

        earnings.findViewById(R.id.switch_reward_provider).performClick();
        View partner = row(fragment(HTVPlatformSwitchFragment.class).getView().findViewById(R.id.recycle_view), 0);
        // The first row of the switch list must be the default partner, together with its linked
        // username.
        assertTrue(texts(partner), texts(partner).contains("Adscend Media|Username/ID: demo_adscend|"));
    }

    /** The link form's platform picker: picks the partner named. */
    private void pickPlatform(View form, String name) {
        form.findViewById(R.id.layout_platform_picker).performClick();
        RecyclerView rows = fragment(HTVPlatformPicker.class).getView().findViewById(R.id.recycler_view);
        // Exactly three platforms are expected, and the row follows from the name: the first
        // listed name is row 0, the second row 1, and any other name row 2.
        Await.until("platforms", () -> rows.getAdapter().getItemCount() == 3);
        row(rows, "Adscend Media".equals(name) ? 0 : "Reward Hub".equals(name) ? 1 : 2).performClick();
        // Picking closes the picker and writes the chosen name into the form's label.
        Await.until("picked", () -> find(HTVPlatformPicker.class) == null);
        assertEquals(name, ((TextView) form.findViewById(R.id.choose_platform)).getText().toString());
    }

    @Test
    public void linkAccountLinksChosenPlatform() {
        homeAs("alice", "wonderland1");
        home.onCategorySelect(HTVHomeActivity.MENU_LINK_ACCOUNT);
        View form = fragment(HTVHomeLinkActFragment.class).getView();
        pickPlatform(form, "Game Gems");
        type(form, R.id.edit_text_username_id, "alice gems");
        form.findViewById(R.id.btn_link_account).performClick();
        Await.until("reply", () -> alert().contains("Success"));
        assertTrue(alert(), alert().contains("Game Gems account alice gems is now linked"));
    }

    @Test
    public void linkAccountOutlivesAFailedReplyAndLeavingTheApp() throws Exception {
        homeAs("alice", "wonderland1");
        home.onCategorySelect(HTVHomeActivity.MENU_LINK_ACCOUNT);
        View form = fragment(HTVHomeLinkActFragment.class).getView();
        pickPlatform(form, "Reward Hub");
        type(form, R.id.edit_text_username_id, "alice hub");
        // Makes the next link request fail, so the tap below gets an error reply.
        Await.failNext("linkAccount");
        form.findViewById(R.id.btn_link_account).performClick();
        Await.until("error", () -> alert().contains("Unable to link the account"));
        // The progress bar must be hidden again after the failed reply.
        assertEquals(View.GONE, form.findViewById(R.id.progressbar).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Picked, then away and back: the publishers are fetched again and the pick stays.
        pickPlatform(form, "Reward Hub");
        type(form, R.id.edit_text_username_id, "alice hub");
        // publishers is a private field read through reflection; its current object is kept so a
        // newly fetched list can be told apart.
        java.lang.reflect.Field publishers = HTVHomeLinkActFragment.class.getDeclaredField("publishers");
        publishers.setAccessible(true);
        Object fetched = publishers.get(find(HTVHomeLinkActFragment.class));
        // Sends the activity to the background and back, as leaving the app would.
        controller.pause().stop().restart().start().resume();
        Await.until("fetched again", () -> {
            try {
                // Compares references: a different list object shows that a fetch finished, even
                // if the contents are equal.
                return publishers.get(find(HTVHomeLinkActFragment.class)) != fetched;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The earlier pick and the typed name must survive the round trip, because the success
        // text names both.
        form.findViewById(R.id.btn_link_account).performClick();
        Await.until("linked", () -> alert().contains("Reward Hub account alice hub is now linked"));
    }

    @Test
    public void linkingWithEmptyNameAsksForIt() {
        homeAs("alice", "wonderland1");
        home.onCategorySelect(HTVHomeActivity.MENU_LINK_ACCOUNT);
        View form = fragment(HTVHomeLinkActFragment.class).getView();
        pickPlatform(form, "Reward Hub");
        // Tapped with a platform picked but no name typed.
        form.findViewById(R.id.btn_link_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The error is set on the input layout, and no dialog opens.
        assertEquals(app.getString(R.string.enter_user_name),
                ((TextInputLayout) form.findViewById(R.id.input_layout_username_id)).getError().toString());
        assertEquals("", alert());
    }

    @Test
    public void newAccountIsAskedToLinkARewardsPlatform() {
        // Opened while logged out; the sign-up below creates the account.
        home = Robolectric.buildActivity(HTVHomeActivity.class).setup().get();
        home.onCategorySelect(HTVHomeActivity.MENU_LOGIN);
        fragment(HTVLoginFragment.class).getView().findViewById(R.id.tv_sign_up).performClick();
        View signUp = fragment(HTVSignUpFragment.class).getView();
        type(signUp, R.id.input_username, "promptviewer");
        type(signUp, R.id.input_email, "promptviewer@example.com");
        type(signUp, R.id.input_password, "secret99");
        // Signing up leads straight to the prompt to link a rewards platform.
        signUp.findViewById(R.id.btn_sign_up).performClick();
        HTVLinkActFragment prompt = fragment(HTVLinkActFragment.class);
        prompt.getView().findViewById(R.id.btn_link_account).performClick();
        View form = fragment(HTVLinkRewardsPlatformFragment.class).getView();
        pickPlatform(form, "Reward Hub");
        type(form, R.id.edit_text_username_id, "promptviewer-hub");
        form.findViewById(R.id.btn_link_account).performClick();
        // Linking from the prompt closes its form and shows a success dialog; the prompt stays
        // open for the skip below.
        Await.until("linked", () -> find(HTVLinkRewardsPlatformFragment.class) == null && alert().contains("Success"));

        // Skip starts the home activity afresh and finishes the current one.
        prompt.getView().findViewById(R.id.tv_view_skip).performClick();
        assertEquals(HTVHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void reportBugSendsFeedbackAndShowsReply() {
        homeAs("demo", "demo123");
        home.onCategorySelect(HTVHomeActivity.MENU_REPORT_BUG);
        View form = fragment(HTVReportBugFragment.class).getView();
        type(form, R.id.bug_report_input, "The player stops after an ad");
        form.findViewById(R.id.submit_report).performClick();
        // The reply screen opens once the report is submitted, and its text confirms receipt.
        View reply = fragment(HTVFeedBackResponseFragment.class).getView();
        assertTrue(texts(reply), texts(reply).contains("Your feedback has been received"));
        reply.findViewById(R.id.btn_continue).performClick();
        // Continue closes the report form along with the reply.
        Await.until("form closed", () -> find(HTVReportBugFragment.class) == null);
    }
}
