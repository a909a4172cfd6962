/*
 * Drives the home activity under Robolectric through browsing: home rows, a channel opened from
 * the side menu, the latest and most viewed tabs, and search, all against the test server. Every
 * test starts from setUp, which creates the manifest's providers, clears static app state, loads
 * the settings if they are missing and waits for the channel download, so the home rows exist
 * before any tap. Tests reach views through screen, which waits for a fragment in the container,
 * and item, which waits for a RecyclerView row to be bound. Both rely on Await.until running the
 * main looper while they wait. Await.failNext makes the server's next call of a named API method
 * fail, so the error paths can be checked.
 */
package com.zaltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVUser;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVCategoryFragment;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;
import com.zaltavex.ui.fragment.home.HTVLatestVideoFragment;
import com.zaltavex.ui.fragment.home.HTVMostViewedVideoFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Browsing from the main screen: home rows, one channel, latest, most viewed and search (J3-J7). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The activity built in setUp. Each test reads its views, its fragment manager and its cached
     * category lists through this field.
     */
    private HTVHomeActivity home;

    /**
     * The user, the selected category name and the direct-play flag are static, so each one is
     * reset here before every test. The settings are fetched only when the static copy is null, so
     * where the statics carry over between tests the settings request is made once.
     */
    @Before
    public void setUp() throws Exception {
        Await.startProviders();
        HTVUser.setUser(null);
        AppConstants.selectedCategory = null;
        AppConstants.isPlaySearchVideoDirectly = false;
        if (HTVConfigurationSetting.getSettings() == null) {
            new HTVConfigurationSetting().execute(RuntimeEnvironment.getApplication());
            Await.until("the settings", () -> HTVConfigurationSetting.getSettings() != null);
        }
        // setup() takes the activity through create, start and resume. The wait on
        // isCategoryDataDownloadFinished that follows guarantees the home rows have their data
        // before a test taps anything.
        home = Robolectric.buildActivity(HTVHomeActivity.class).setup().get();
        Await.until("the channels", () -> AppConstants.isCategoryDataDownloadFinished);
    }

    @Test
    public void homeRowThumbnailOpensVideoPageWithThatVideoFirst() {
        View news = item(home.findViewById(R.id.vertical_list_view), 0);
        assertEquals("Daily News", text(news, R.id.category_name));
        // This is the second video of the first channel. It matches the thumbnail tapped below, at
        // position 1 of the first row's horizontal list.
        HTVVideo tapped = home.getCategories().get(0).getHTVVideos().get(1);

        item(news.findViewById(R.id.horizontal_list), 1).findViewById(R.id.image_view_video).performClick();

        Fragment page = screen();
        assertTrue(page instanceof HTVIndividualVideoFragment);
        // The video page puts the tapped video in row 0, ahead of the rest of its channel, rather
        // than keeping the channel's order.
        assertEquals(tapped.getTitle(), text(item(page.getView().findViewById(R.id.vertical_list_view), 0), R.id.video_title));
        assertEquals("Daily News", HTVCategory.getSelectedCategory(home.getCategories()).getName());

        home.onBackPressed();
        // Going back restores the home rows. The toolbar has to be shown again before the bottom
        // tabs are checked.
        Await.until("the rows", () -> home.findViewById(R.id.toolbar).isShown());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_tabs).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void channelFromMenuShowsTwoColumnsOnTabletAndRefreshes() {
        menu("Sports Highlights");
        HTVCategoryFragment channel = (HTVCategoryFragment) screen();
        RecyclerView cards = channel.getView().findViewById(R.id.vertical_list_view);
        assertEquals(2, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals("Sports Highlights", text(home.findViewById(R.id.toolbar), R.id.toolbar_title));
        HTVCategory sports = HTVCategory.getCategoryByName("Sports Highlights");
        assertEquals(sports.getHTVVideos().get(0).getTitle(), text(item(cards, 0), R.id.video_title));

        List<HTVVideo> cached = sports.getHTVVideos();
        channel.onRefresh();
        // The wait compares object identity. It ends once the refresh has stored a new list, even
        // when the new list has the same content as the old one.
        Await.until("the channel again", () -> sports.getHTVVideos() != cached);
        // The reloaded channel has as many videos as the cached one, and the adapter shows every
        // one of them.
        assertEquals(cached.size(), cards.getAdapter().getItemCount());
    }

    /** Ten Minute Pasta has no sources yet; its channel still lists all three videos. */
    @Test
    public void channelWithAVideoWithoutSourcesListsAllItsVideos() {
        menu("Cooking Corner");
        RecyclerView cards = screen().getView().findViewById(R.id.vertical_list_view);
        // The adapter may still be null before the channel's reply arrives, so it is checked
        // before the count. The test times out if the count never reaches 3.
        Await.until("the three videos", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
    }

    @Test
    public void latestTabListsNewestVideosAndReadsThemBackFromTheHome() {
        home.findViewById(R.id.tab_latest).performClick();
        // getLatestVideoListCat stays null until the latest videos have arrived. The home activity
        // holds the result, not the tab's fragment.
        Await.until("the latest videos", () -> home.getLatestVideoListCat() != null);
        HTVCategory latest = home.getLatestVideoListCat();
        assertEquals("Earbuds Under 50", latest.getHTVVideos().get(0).getTitle());

        // The tab is left and opened again. The new fragment must then take its list from the
        // home's cache instead of fetching a new one.
        home.onBackPressed();
        home.findViewById(R.id.tab_latest).performClick();
        Fragment again = screen();
        assertTrue(again instanceof HTVLatestVideoFragment);
        assertEquals("Latest Videos", text(again.getView(), R.id.header_text));
        View first = item(again.getView().findViewById(R.id.vertical_list_view), 0);
        assertEquals("Earbuds Under 50", text(first, R.id.video_title));
        assertTrue(text(first, R.id.video_category).endsWith(" - Tech Reviews"));
        // The activity still holds the very same category object from the first visit, so no
        // second request replaced it.
        assertSame(latest, home.getLatestVideoListCat());
    }

    @Test
    public void refreshReplacesTheCachedList() {
        home.findViewById(R.id.tab_latest).performClick();
        Await.until("the latest videos", () -> home.getLatestVideoListCat() != null);
        HTVCategory cached = home.getLatestVideoListCat();
        HTVLatestVideoFragment latest = (HTVLatestVideoFragment) screen();

        latest.onRefresh();
        // The refresh counts as done only once the home holds a different category object than the
        // one cached before it.
        Await.until("the refreshed list", () -> home.getLatestVideoListCat() != cached);
        RecyclerView cards = latest.getView().findViewById(R.id.vertical_list_view);
        assertEquals(home.getLatestVideoListCat().getHTVVideos().size(), cards.getAdapter().getItemCount());
    }

    @Test
    public void mostViewedTabListsThisWeeksMostViewedFirst() {
        home.findViewById(R.id.tab_most_viewed).performClick();
        Await.until("this week's list", () -> home.getMostWeekViewedVideoListCat() != null);
        Fragment mostViewed = screen();
        assertTrue(mostViewed instanceof HTVMostViewedVideoFragment);
        assertEquals("Most Viewed Videos", text(mostViewed.getView(), R.id.header_text));
        View first = item(mostViewed.getView().findViewById(R.id.vertical_list_view), 0);
        assertEquals("Vegetable Curry", text(first, R.id.video_title));
        // The views label ends with a trailing space, for example "2700 Views ". The comparison is
        // exact.
        assertEquals("2700 Views ", text(first, R.id.video_views));
    }

    @Test
    public void mostViewedFilterSwitchFetchesEachPeriodOnceThenUsesItsCache() {
        home.findViewById(R.id.tab_most_viewed).performClick();
        Await.until("this week's list", () -> home.getMostWeekViewedVideoListCat() != null);
        View view = screen().getView();
        Spinner filter = view.findViewById(R.id.spinner);
        RecyclerView cards = view.findViewById(R.id.vertical_list_view);
        HTVCategory week = home.getMostWeekViewedVideoListCat();

        // Spinner position 1 selects this month and position 0 selects this week. Each period is
        // kept in its own home cache.
        filter.setSelection(1);
        Await.until("this month's list", () -> home.getMostMonthViewedVideoListCat() != null);
        Await.until("this month's top video", () -> text(item(cards, 0), R.id.video_title).equals("Last Lap Finish"));
        assertEquals("3300 Views ", text(item(cards, 0), R.id.video_views));

        filter.setSelection(0);
        Await.until("this week's top video", () -> text(item(cards, 0), R.id.video_title).equals("Vegetable Curry"));
        // After switching back to the week filter, the week list is the same object as before, so
        // it was shown from the cache and not fetched again.
        assertSame(week, home.getMostWeekViewedVideoListCat());
    }

    @Test
    public void mostViewedReplyForAnEarlierFilterIsKeptForThatFilter() {
        home.findViewById(R.id.tab_most_viewed).performClick();
        Await.until("this week's list", () -> home.getMostWeekViewedVideoListCat() != null);
        HTVMostViewedVideoFragment mostViewed = (HTVMostViewedVideoFragment) screen();
        HTVCategory week = home.getMostWeekViewedVideoListCat();

        // This month, then back to this week before the month's reply is in.
        mostViewed.onItemSelected(null, null, 1, 1);
        // Calling onItemSelected directly, with no parent view, switches the filter twice without
        // running the looper in between. The month's request is therefore still pending when the
        // week filter comes back.
        mostViewed.onItemSelected(null, null, 0, 0);
        Await.until("this month's list", () -> home.getMostMonthViewedVideoListCat() != null);
        assertSame(week, home.getMostWeekViewedVideoListCat());
        // The month's late reply fills only the month cache. The list on screen keeps the week's
        // top video.
        assertEquals("Vegetable Curry", text(item(mostViewed.getView().findViewById(R.id.vertical_list_view), 0), R.id.video_title));
    }

    @Test
    public void mostViewedRefreshWithoutReplyStopsItsSpinner() {
        home.findViewById(R.id.tab_most_viewed).performClick();
        Await.until("this week's list", () -> home.getMostWeekViewedVideoListCat() != null);
        HTVMostViewedVideoFragment mostViewed = (HTVMostViewedVideoFragment) screen();
        SwipeRefreshLayout refresh = mostViewed.getView().findViewById(R.id.swipe_refresh_layout);
        // The next getMostViewed call returns HTTP 500. The refresh must still stop its spinner
        // and show the connectivity toast.
        Await.failNext("getMostViewed");
        mostViewed.onRefresh();
        Await.until("the spinner's end", () -> !refresh.isRefreshing());
        assertEquals(home.getString(R.string.network_connectivity_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelRefreshWithoutReplyStopsItsSpinner() {
        menu("Sports Highlights");
        HTVCategoryFragment channel = (HTVCategoryFragment) screen();
        SwipeRefreshLayout refresh = channel.getView().findViewById(R.id.swipe_refresh_layout);
        Await.failNext("getPlaylistByKey");
        channel.onRefresh();
        Await.until("the spinner's end", () -> !refresh.isRefreshing());
        assertEquals(home.getString(R.string.network_connectivity_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchSuggestsListsMatchesAndAChannelSuggestionOpensIt() {
        home.findViewById(R.id.search_icon).performClick();
        View view = screen().getView();
        TextView box = view.findViewById(R.id.toolbar_title);
        // Setting the text is enough to fill the suggestions. In the test's expectation the
        // channel name comes first, then matching video titles.
        box.setText("Review");
        RecyclerView suggestions = view.findViewById(R.id.suggestions_list_view);
        assertEquals("Tech Reviews", ((TextView) item(suggestions, 0)).getText().toString());
        assertEquals("Rookie Season Review", ((TextView) item(suggestions, 1)).getText().toString());

        view.findViewById(R.id.search_video).performClick();
        // The header counts the results: one match gives "About 1 videos".
        Await.until("the results", () -> text(view, R.id.list_header_text).equals("About 1 videos"));
        assertEquals("Rookie Season Review", text(item(view.findViewById(R.id.recycle_view), 0), R.id.video_title));

        // A lowercase query still suggests "Tech Reviews" in row 0. Tapping that suggestion opens
        // the channel and stores its name in selectedCategory.
        box.setText("reviews");
        item(suggestions, 0).performClick();
        Await.until("the channel", () -> screen() instanceof HTVCategoryFragment);
        assertEquals("Tech Reviews", AppConstants.selectedCategory);
    }

    @Test
    public void searchWithoutMatchShowsNoResults() {
        home.findViewById(R.id.search_icon).performClick();
        View view = screen().getView();
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("zebra");
        view.findViewById(R.id.search_video).performClick();
        Await.until("the search", () -> view.findViewById(R.id.recycle_view).isShown());
        // With no match, the result list is shown but empty, and the results header is hidden.
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.list_header_text).getVisibility());
    }

    @Test
    public void searchResultTappedRightAfterAnotherOpensItsOwnVideo() {
        home.findViewById(R.id.search_icon).performClick();
        View view = screen().getView();
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("the");
        view.findViewById(R.id.search_video).performClick();
        RecyclerView results = view.findViewById(R.id.recycle_view);
        // Both rows are fetched before either is tapped, so the two clicks below happen back to
        // back. Nothing runs on the looper between them.
        View second = item(results, 1);
        View first = item(results, 0);
        String title = text(first, R.id.video_title);

        second.findViewById(R.id.video_container).performClick();
        first.findViewById(R.id.video_container).performClick();
        Await.until("the video page", () -> screen() instanceof HTVIndividualVideoFragment);
        // Only the later tap counts: the page must show the first result's title, not the
        // second's.
        assertEquals(title, text(item(screen().getView().findViewById(R.id.vertical_list_view), 0), R.id.video_title));
    }

    @Test
    public void searchResultLeftAtOnceDoesNotPlay() {
        home.findViewById(R.id.search_icon).performClick();
        View view = screen().getView();
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("review");
        view.findViewById(R.id.search_video).performClick();
        item(view.findViewById(R.id.recycle_view), 0).findViewById(R.id.video_container).performClick();
        // A single plain idle is used here instead of Await.until. The back press then comes
        // before any further server reply can be handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof HTVIndividualVideoFragment);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once 100 ms of looper time have passed after the back press, the container must no
        // longer hold the video page.
        assertFalse(screen() instanceof HTVIndividualVideoFragment);
    }

    @Test
    public void channelLoadedAgainWithAFailingReplyKeepsNoEarlierReply() {
        HTVCategory sports = HTVCategory.getCategoryByName("Sports Highlights");
        // The channel download in setUp has already stored a reply for this category. That gives
        // the failing reload an earlier reply it could wrongly keep.
        assertNotNull(sports.getResponse());
        Await.failNext("getPlaylistByKey");
        // An array is used because the anonymous listener can only capture effectively final
        // locals, yet it must report back.
        boolean[] done = {false};
        sports.setRequestManager(new IWebRequest() {
            public void onWebRequestPreExecute(WebRequest request) {}
            public void onWebRequestPostExecute(WebRequest request) { done[0] = true; }
            public void onWebRequestProgress(WebRequest request, int progress) {}
        });
        sports.execute(home);
        Await.until("the second reply", () -> done[0]);
        // After the failed reload the category holds no reply at all, not the one from setUp.
        assertNull(sports.getResponse());
    }

    /**
     * Returns the fragment currently in the main container. It waits first, because a tap may only
     * queue the fragment transaction.
     */
    private Fragment screen() {
        Await.until("a screen", () -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Opens the side menu and clicks the first group whose item equals the title. It fails with an
     * AssertionError when no group matches.
     */
    private void menu(String title) {
        home.findViewById(R.id.menu_icon).performClick();
        ExpandableListView menu = home.findViewById(R.id.sliding_menu);
        ExpandableListAdapter groups = menu.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            if (title.equals(groups.getGroup(i))) {
                // getGroupView is called with no view to reuse, so the adapter builds a fresh
                // group view. Its click listener is triggered directly.
                groups.getGroupView(i, false, null, menu).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Waits until the row at this adapter position has a bound view holder, and returns that row's
     * view. There is no scrolling here, so a row that is never laid out ends in the 20 second
     * timeout.
     */
    private static View item(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        Await.until("row " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws a ClassCastException when the view with this id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
