/*
 * Exercises the channel and video pages under Robolectric: likes, reactions, sharing, subscribing
 * from a video or a channel page, and the user's subscriptions list, against the test server.
 * setUp clears any saved login, fetches the settings and waits for the channel download. Tests
 * that need an account log in through the same request the app uses, and the user is stored
 * statically. Navigation goes through openVideo, which taps a home row thumbnail and waits for the
 * video page and its reactions. tap, item and row each run the main looper through Await.until, so
 * a test's steps see the results of earlier clicks. State that should last across visits is
 * checked by going back, reopening the video and toggling it off again.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.global.utility.AppConstants;
import com.zaltavex.Utils.AppPref;
import com.google.android.material.tabs.TabLayout;
import com.zaltavex.databinding.SingleRowReactionViewBinding;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVReaction;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVCategoryFragment;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryAboutFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryVideosFragment;
import com.zaltavex.ui.fragment.search.HTVUserSubscriptionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Channel page, video page (like, react, share, subscribe) and my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class ChannelVideoTest {
    /**
     * Application context, used for preferences, the package manager, the clipboard and started
     * activities.
     */
    private Application app;
    /**
     * Kept so that tests can drive the lifecycle: recreate for a rotation, or pause, stop and
     * resume around saving state.
     */
    private ActivityController<HTVHomeActivity> controller;
    /**
     * Assigned again after controller.recreate(), because recreating replaces the activity
     * instance.
     */
    private HTVHomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Await.startProviders();
        // Both preference keys are cleared so that no login stored by an earlier test is picked up
        // when the activity starts.
        AppPref.getInstance(app).clearValue("SavedUser");
        AppPref.getInstance(app).clearValue("login");
        HTVUser.setUser(null);
        HTVConfigurationSetting settings = new HTVConfigurationSetting();
        settings.execute(app);
        // The settings are fetched on every run, not only when missing. The wait is on this
        // request's own response.
        Await.until("the settings", () -> settings.getResponse() != null);
        controller = Robolectric.buildActivity(HTVHomeActivity.class).setup();
        home = controller.get();
        Await.until("the channels", () -> AppConstants.isCategoryDataDownloadFinished);
    }

    @Test
    public void videoPageShowsHeadVideoAndMovesTappedOneToTop() {
        logIn("demo", "demo123");
        openVideo(0, "City Council Votes on New Park");
        View head = item(list(), 0);
        assertEquals("City Council Votes on New Park", text(head, R.id.video_title));
        assertEquals("Local reporters follow the vote on the riverside park.", text(head, R.id.vid_desc));
        assertEquals("LIKE", text(head, R.id.likeTitle));

        tap(item(list(), 1));
        Await.until("the tapped video on top", () -> "Morning Briefing".equals(text(item(list(), 0), R.id.video_title)));
        // The like label stays "LIKE" until the video's info shows a count. The change proves this
        // account had already liked the tapped video.
        Await.until("its info (liked before)", () -> !"LIKE".equals(text(item(list(), 0), R.id.likeTitle)));
    }

    @Test
    public void likeShowsCountOnNextVisitAndTogglesBack() {
        logIn("carol", "carol2024");
        openVideo(0, "City Council Votes on New Park");
        tap(item(list(), 0).findViewById(R.id.llLike));
        Await.until("liked", () -> !"LIKE".equals(text(item(list(), 0), R.id.likeTitle)));
        String likes = text(item(list(), 0), R.id.likeTitle);
        // Once liked, the label shows the number of likes, digits only, instead of "LIKE".
        assertTrue(likes.matches("\\d+"));

        home.onBackPressed();
        openVideo(0, "City Council Votes on New Park");
        // Reopening the video must show the same count. The server keeps the like for the account,
        // not the page.
        Await.until("still liked", () -> likes.equals(text(item(list(), 0), R.id.likeTitle)));
        tap(item(list(), 0).findViewById(R.id.llLike));
        Await.until("like removed", () -> "LIKE".equals(text(item(list(), 0), R.id.likeTitle)));
    }

    @Test
    public void reactionCountsUpStaysForNextVisitAndTogglesBack() {
        logIn("carol", "carol2024");
        openVideo(1, "Top Ten Goals of the Month");
        RecyclerView reactions = reactions();
        assertEquals("Funny", reaction(reactions, 1));
        assertFalse(funny(reactions).isSelectedStatus());
        // Child 2 of the first reaction row holds its count. For example, if it reads 4, one tap
        // must make it 5, and a second tap brings it back to 4.
        int count = Integer.parseInt(reaction(reactions, 2));
        tap(item(reactions, 0));
        Await.until("one more", () -> String.valueOf(count + 1).equals(reaction(reactions, 2)));

        home.onBackPressed();
        openVideo(1, "Top Ten Goals of the Month");
        RecyclerView again = reactions();
        // On the second visit the first reaction must be bound as selected, and its count must
        // still include this account's reaction.
        Await.until("still chosen", () -> funny(again).isSelectedStatus() && String.valueOf(count + 1).equals(reaction(again, 2)));
        tap(item(again, 0));
        Await.until("back again", () -> String.valueOf(count).equals(reaction(again, 2)));
    }

    /** The video page's earnings receiver stays registered through a rotation, so the page can be left after it. */
    @Test
    public void videoPageCanBeLeftAfterARotation() {
        openVideo(0, "City Council Votes on New Park");
        controller.recreate();
        home = controller.get();
        // A condition that is already true runs the main looper once, so work posted by the
        // recreated activity is handled first.
        Await.until("the recreated screen", () -> true);
        // The test passes only if pausing, stopping and destroying the recreated activity throws
        // nothing.
        controller.pause().stop().destroy();
    }

    /** Opens the video page's reactions sheet. */
    private RecyclerView reactions() {
        // Taps the reaction button on the head row. The sheet must be shown before its list is
        // returned.
        tap(item(list(), 0).findViewById(R.id.llReaction));
        assertTrue(page().getView().findViewById(R.id.reaction_container).isShown());
        return page().getView().findViewById(R.id.reaction_container_list);
    }

    /** The first reaction as bound to its row, and the row's texts (1 name, 2 count). */
    private static HTVReaction funny(RecyclerView reactions) {
        // Reads the model bound to row 0 through data binding, so its selected flag can be checked
        // directly.
        return DataBindingUtil.<SingleRowReactionViewBinding>getBinding(item(reactions, 0)).getReaction();
    }

    private static String reaction(RecyclerView reactions, int child) {
        // The first reaction row is taken as a ViewGroup whose child at the given index is a
        // TextView.
        return ((TextView) ((ViewGroup) item(reactions, 0)).getChildAt(child)).getText().toString();
    }

    @Test
    public void shareCopiesLinkOrSendsToAnApp() {
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        // A package with this name is installed so that the share sheet can list a row for it next
        // to "Copy Link".
        shadowOf(app.getPackageManager()).installPackage(gmail);
        openVideo(0, "Morning Briefing");
        tap(item(list(), 0).findViewById(R.id.llShare));
        RecyclerView apps = page().getView().findViewById(R.id.app_container_list);
        // The link the share sheet is expected to produce for the first video of the first row.
        String link = "https://share.example/watch.php?v=nws-101&p=https://videosite.example/channel.php?p=NEWS4Kx1";

        tap(row(apps, "Copy Link"));
        // Copy Link puts the link into the first item of the primary clip.
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        tap(row(apps, "Gmail"));
        // Tapping the app's row must start a send intent aimed at that package, with the link as
        // its text.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void subscribeFromVideoPageStaysForNextVisitAndTogglesBack() {
        logIn("bob", "builder42");
        // The third home row's video is used, which this account does not yet subscribe to.
        openVideo(2, "Budget Phone Shootout");
        assertEquals("SUBSCRIBE", text(item(list(), 0), R.id.subscribe));
        tap(item(list(), 0).findViewById(R.id.subscribe));
        Await.until("subscribed", () -> "SUBSCRIBED".equals(text(item(list(), 0), R.id.subscribe)));

        home.onBackPressed();
        openVideo(2, "Budget Phone Shootout");
        // The subscription must come back from the server on the next visit. A label kept only on
        // the page would not pass.
        Await.until("still subscribed", () -> "SUBSCRIBED".equals(text(item(list(), 0), R.id.subscribe)));
        tap(item(list(), 0).findViewById(R.id.subscribe));
        Await.until("unsubscribed", () -> "SUBSCRIBE".equals(text(item(list(), 0), R.id.subscribe)));
    }

    /** Sports Highlights has no description; its subscriber still sees SUBSCRIBED on its videos, and its About tab opens. */
    @Test
    public void channelWithoutDescriptionKeepsTheSubscription() {
        logIn("alice", "wonderland1");
        openVideo(1, "Top Ten Goals of the Month");
        Await.until("subscribed", () -> "SUBSCRIBED".equals(text(item(list(), 0), R.id.subscribe)));
        // Tapping the channel name on the head row opens the channel's tab page, with About as one
        // of its child fragments.
        tap(item(list(), 0).findViewById(R.id.video_category));
        Await.until("the About tab", () -> child(HTVCategoryAboutFragment.class) != null);
        // A channel without a description shows an empty text, and the page still opens.
        assertEquals("", text(child(HTVCategoryAboutFragment.class).getView(), R.id.description));
    }

    @Test
    public void channelPageShowsAboutAndVideosAndSubscribes() {
        logIn("bob", "builder42");
        openVideo(0, "Morning Briefing");
        tap(item(list(), 0).findViewById(R.id.video_category));
        Await.until("the About tab", () -> child(HTVCategoryAboutFragment.class) != null);
        View about = child(HTVCategoryAboutFragment.class).getView();
        assertTrue(text(about, R.id.category_name).endsWith(" Daily News"));
        assertEquals("Created: January 2024 • 20200 Views Total", text(about, R.id.created_date_views));
        assertTrue(text(about, R.id.description).startsWith("Short daily summaries of the news"));
        ListView links = about.findViewById(R.id.social_list);
        // Clicking the first social link must start a view intent for the channel's address.
        links.performItemClick(links.getChildAt(0), 0, 0);
        assertEquals("https://videosite.example/channel.php?p=NEWS4Kx1", shadowOf(app).getNextStartedActivity().getDataString());
        Bundle state = new Bundle();   // the browser in front: Android stops the app and keeps its state
        // The activity is stopped and its state saved, as happens when another app comes to the
        // front.
        controller.pause().stop().saveInstanceState(state);
        // Writing the saved bundle to a parcel throws if it holds a value that cannot be
        // parcelled. This checks the state could really be kept by Android.
        state.writeToParcel(Parcel.obtain(), 0);
        controller.start().resume();

        // The same About view is used after resuming. Stopping the activity does not destroy its
        // views.
        tap(about.findViewById(R.id.subscribe));
        Await.until("subscribed", () -> "SUBSCRIBED".equals(text(about, R.id.subscribe)));
        tap(about.findViewById(R.id.subscribe));
        Await.until("unsubscribed", () -> "SUBSCRIBE".equals(text(about, R.id.subscribe)));

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab index 1 holds the channel's videos, with the newest one first.
        tabs.getTabAt(1).select();
        Await.until("the Videos tab", () -> child(HTVCategoryVideosFragment.class) != null);
        RecyclerView videos = child(HTVCategoryVideosFragment.class).getView().findViewById(R.id.vertical_list_view);
        View newest = item(videos, 0);
        assertEquals("Election Night Recap", text(newest, R.id.video_title));
        tap(newest.findViewById(R.id.video_container));
        Await.until("the video page", () -> page() != null && page().isVisible());
        assertEquals("Election Night Recap", text(item(list(), 0), R.id.video_title));
    }

    @Test
    public void channelPageThatFailsToLoadSaysSo() {
        openVideo(0, "Morning Briefing");
        Await.failNext("getPlaylistById");
        tap(item(list(), 0).findViewById(R.id.video_category));
        Await.until("the toast", () -> "Fail to load the channel, try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment(HTVCategoryTabsFragment.CLASS_TAG).getView().findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void mySubscriptionsListUnsubscribeViewAllAndVideo() {
        logIn("demo", "demo123");
        tap(home.findViewById(R.id.tab_subscriptions));
        RecyclerView rows = subscriptions();
        // The adapter fills in after the subscriptions reply arrives, so the test waits for the
        // count and does not assert it straight away.
        Await.until("two channels", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Daily News", text(item(rows, 0), R.id.channelName));
        assertTrue(text(item(rows, 0), R.id.last_updated).startsWith("Last Updated: "));
        assertEquals("Tech Reviews", text(item(rows, 1), R.id.channelName));
        // Unsubscribing from the second channel drops its row from the list.
        tap(item(rows, 1).findViewById(R.id.subscribe));
        Await.until("the row removed", () -> rows.getAdapter().getItemCount() == 1);

        RecyclerView videos = item(rows, 0).findViewById(R.id.recycle_view_categories);
        // The channel's row lists four of its videos. Each one is labelled with the channel name
        // after " - ".
        assertEquals(4, videos.getAdapter().getItemCount());
        assertTrue(text(item(videos, 1), R.id.video_category).endsWith(" - Daily News"));
        tap(item(videos, 1).findViewById(R.id.video_container));
        Await.until("the video page", () -> page() != null && page().isVisible());
        assertEquals("City Council Votes on New Park", text(item(list(), 0), R.id.video_title));

        home.onBackPressed();
        tap(home.findViewById(R.id.menu_icon));
        ExpandableListView menu = home.findViewById(R.id.sliding_menu);
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            // Selecting the subscriptions group scrolls it into view. row then only looks through
            // the views the menu has attached.
            if (HTVHomeActivity.MENU_SUBSCRIPTIONS.equals(menu.getExpandableListAdapter().getGroup(i))) {
                menu.setSelectedGroup(i);
            }
        }
        // After opening this entry from the menu, the list shows just the one channel left by the
        // unsubscribe above.
        tap(row(menu, HTVHomeActivity.MENU_SUBSCRIPTIONS));
        RecyclerView again = subscriptions();
        Await.until("one channel left", () -> again.getAdapter().getItemCount() == 1);
        tap(item(again, 0).findViewById(R.id.view_all));
        // View All opens that channel's own video list.
        Await.until("the channel's list", () -> fragment(HTVCategoryFragment.CLASS_TAG) != null);
    }

    @Test
    public void mySubscriptionsVideoTappedRightAfterAnotherOpensItsOwnVideo() {
        logIn("demo", "demo123");
        tap(home.findViewById(R.id.tab_subscriptions));
        RecyclerView rows = subscriptions();
        Await.until("the channels", () -> rows.getAdapter().getItemCount() > 0);
        RecyclerView videos = item(rows, 0).findViewById(R.id.recycle_view_categories);
        // Both rows are fetched before any tap, so the two clicks below happen with no looper run
        // between them.
        View third = item(videos, 2);
        View second = item(videos, 1);

        third.findViewById(R.id.video_container).performClick();
        second.findViewById(R.id.video_container).performClick();
        Await.until("the video page", () -> page() != null && page().isVisible());
        // Only the later tap counts: the page must show the second video, not the third.
        assertEquals(text(second, R.id.video_title), text(item(list(), 0), R.id.video_title));
    }

    @Test
    public void loggedOutSubscribeLogsInFirstThenSubscribes() {
        openVideo(0, "Weather Week Ahead");
        // With no user logged in, tapping Subscribe opens the login screen instead of sending a
        // request.
        tap(item(list(), 0).findViewById(R.id.subscribe));
        View login = fragment(HTVLoginFragment.CLASS_TAG).getView();
        ((EditText) login.findViewById(R.id.input_username)).setText("alice");
        ((EditText) login.findViewById(R.id.input_password)).setText("wonderland1");
        tap(login.findViewById(R.id.btn_login));
        // After logging in, the app returns to the video and finishes the subscription without a
        // second tap.
        Await.until("back on the video, subscribed", () -> page() != null && page().isVisible()
                && "SUBSCRIBED".equals(text(item(list(), 0), R.id.subscribe)));
    }

    @Test
    public void subscribeFailureShowsToast() {
        openVideo(0, "Morning Briefing");
        HTVUser.setUser(new HTVUser(null, "success", "999", "999", null));   // an account the server no longer has
        tap(item(list(), 0).findViewById(R.id.subscribe));
        Await.until("the toast", () -> "Fail to change Subscription status, try again".equals(ShadowToast.getTextOfLatestToast()));
        // When the request fails, the button keeps its unsubscribed label.
        assertEquals("SUBSCRIBE", text(item(list(), 0), R.id.subscribe));
    }

    private static void logIn(String name, String password) {
        HTVUser user = new HTVUser();
        // The credentials are sent as a form body with platform=1, the same request the login
        // screen sends.
        user.setRequestBody("username=" + name + "&password=" + password + "&platform=1");
        user.execute(RuntimeEnvironment.getApplication());
        // Login is complete once the static user is set.
        Await.until("the login", () -> HTVUser.getUser() != null);
    }

    /** Taps a video of a home row and waits for the video page and its info. */
    private void openVideo(int row, String title) {
        RecyclerView videos = item(home.findViewById(R.id.vertical_list_view), row).findViewById(R.id.horizontal_list);
        int index = 0;
        // The index has no upper bound. If no video matches, item waits on a position that never
        // binds and the test times out.
        while (!title.equals(text(item(videos, index), R.id.description))) {
            index++;
        }
        tap(item(videos, index).findViewById(R.id.image_view_video));
        Await.until("the video page", () -> page() != null && page().getView() != null);
        RecyclerView reactions = page().getView().findViewById(R.id.reaction_container_list);
        // The reactions sheet only gets an adapter once the video's info has been loaded, so that
        // marks the page as ready.
        Await.until("the video's info", () -> reactions.getAdapter() != null);   // E12 fills the reactions sheet
    }

    private Fragment fragment(String tag) {
        // Returns null when no fragment has this tag.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private HTVIndividualVideoFragment page() {
        // Returns null when the video page is not open. A later list() call then throws.
        return (HTVIndividualVideoFragment) fragment(HTVIndividualVideoFragment.CLASS_TAG);
    }

    /**
     * The video page's list, with the head video in row 0.
     */
    private RecyclerView list() {
        return page().getView().findViewById(R.id.vertical_list_view);
    }

    /**
     * Returns the first child of the channel tab page that has this type and already has a view,
     * or null if there is none. Callers poll it from Await.until.
     */
    private Fragment child(Class<?> type) {
        for (Fragment f : fragment(HTVCategoryTabsFragment.CLASS_TAG).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private RecyclerView subscriptions() {
        // The fragment is looked up by tag after it appears, and its list is returned.
        Await.until("my subscriptions", () -> fragment(HTVUserSubscriptionsFragment.CLASS_TAG) != null);
        return fragment(HTVUserSubscriptionsFragment.CLASS_TAG).getView().findViewById(R.id.recycler_view);
    }

    private static void tap(View view) {
        view.performClick();
        // A condition that is already true runs the main looper once, so the click's posted work
        // happens before the next step.
        Await.until("the tap", () -> true);
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first lets rows that start off-screen be laid out and bound before the wait.
        list.scrollToPosition(position);
        Await.until("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list that shows this text. */
    private static View row(ViewGroup list, String label) {
        // Waits until the label appears among the list's attached children.
        Await.until(label, () -> find(list, label) != null);
        return find(list, label);
    }

    /**
     * Searches depth-first and returns the direct child of this list whose subtree, or that child
     * itself, is a TextView with exactly this text. Matching is case-sensitive, and the first
     * match in child order wins.
     */
    private static View find(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ViewGroup && find((ViewGroup) child, label) != null
                    || child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Throws a ClassCastException when the view with this id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
