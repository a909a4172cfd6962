/*
 * Builds the app's main screen and routes navigation among its screens. onCreate installs the home
 * rows, starts one HTVCategory request per configured channel and, for a logged-in user, the
 * publisher and earnings requests; every request reports back to onWebRequestPostExecute, which
 * sorts results by request type and pushes them into the categories list or into whichever
 * matching fragment it finds by tag. The toolbar icons, bottom tabs and sliding menu all funnel
 * into onCategorySelect, which maps a menu title to a pushed fragment, a dialog, the login flow or
 * a channel page. The categories list is one shared instance, also handed to the home fragment and
 * the application.
 */
package com.zaltavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltavex.HTVApplication;
import com.zaltavex.R;
import com.zaltavex.Redeem.HTVLoyaltyPointsFragment;
import com.zaltavex.Redeem.HTVPlatformSwitchFragment;
import com.zaltavex.Redeem.HTVRedeemConfirmFragment;
import com.zaltavex.adapter.HTVSlidingMenuAdapter;
import com.zaltavex.listner.APIProgressListener;
import com.zaltavex.listner.NavigationListener;
import com.zaltavex.listner.TokenGenerateListner;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVEarnPoints;
import com.zaltavex.model.HTVPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVTokenGenerate;
import com.zaltavex.model.HTVTotalEarningCounts;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.fragment.BridVideoFragment;
import com.zaltavex.ui.fragment.HTVCategoryFragment;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;
import com.zaltavex.ui.fragment.account.HTVEarningFragment;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.account.HTVReportBugFragment;
import com.zaltavex.ui.fragment.home.HTVHomeFragment;
import com.zaltavex.ui.fragment.home.HTVHomeLinkActFragment;
import com.zaltavex.ui.fragment.home.HTVLatestVideoFragment;
import com.zaltavex.ui.fragment.home.HTVMostViewedVideoFragment;
import com.zaltavex.ui.fragment.search.HTVSearchVideoFragment;
import com.zaltavex.ui.fragment.search.HTVUserSubscriptionsFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen: loads every channel of the settings' playlist, shows them as rows, and hosts the
 * other screens, which it opens from the sliding menu, the bottom tabs and their own calls.
 */
public class HTVHomeActivity extends HTVBaseActivity implements IWebRequest, NavigationListener, APIProgressListener {

    public static final String CLASS_TAG = HTVHomeActivity.class.getSimpleName();
    /**
     * These titles are both the labels shown in the menu and the keys onCategorySelect compares
     * against, and they are tested before channel names, so a channel named like one of them would
     * open that screen instead.
     */
    public static final String MENU_HOME = "Home";
    public static final String MENU_LATEST = "Latest Videos";
    public static final String MENU_MOST_VIEWED = "Most Viewed";
    public static final String MENU_SEARCH = "Search Videos";
    public static final String MENU_SUBSCRIPTIONS = "My Subscriptions";
    public static final String MENU_LOYALTY = "Loyalty Points";
    public static final String MENU_EARNINGS = "Earnings";
    public static final String MENU_LINK_ACCOUNT = "Link Account";
    public static final String MENU_REPORT_BUG = "Report a Bug";
    public static final String MENU_LOGIN = "Log In";
    public static final String MENU_LOGOUT = "Log Out";

    /**
     * Filled by loadCategories in playlist order; the same list object is given to the home
     * fragment and to the application, so its contents are read in three places.
     */
    private final List<HTVCategory> categories = new ArrayList<>();
    /**
     * Category requests not yet answered; each finished HTVCategory lowers it by one, whether or
     * not the request succeeded.
     */
    private int pendingCategories;
    private HTVHomeFragment homeFragment;
    /**
     * These four cached lists are only stored and returned here; other screens fill and read them
     * through the setters and getters.
     */
    private HTVCategory latestVideoListCat;
    private HTVCategory mostWeekViewedVideoListCat;
    private HTVCategory mostMonthViewedVideoListCat;
    private HTVCategory mostYearViewedVideoListCat;
    /**
     * Null until the first successful earnings response, then replaced by each later one.
     */
    private HTVTotalEarningCounts htvTotalEarningCounts;
    /**
     * Replaced whole by the data of each successful publisher response; starts empty and is only
     * assigned non-null data.
     */
    private List<HTVPublisherData> publishersList = new ArrayList<>();
    /**
     * Only one listener is held; setting a new one replaces the old, and it is called only for a
     * successful token response.
     */
    private TokenGenerateListner tokenGenerateListner;
    /**
     * Rebuilt from scratch by each buildMenu call; setCategoryChecked relies on its indexes.
     */
    private final List<String> menuGroups = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private BottomNavigationView bottomTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htv_home_activity);
        // progressBar is inherited; it must be assigned here before inProgress can toggle it.
        progressBar = findViewById(R.id.progressbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomTabs = findViewById(R.id.bottom_tabs);
        // The menu is rebuilt each time it opens, so it reflects channels loaded and login state
        // changed since the last opening.
        findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildMenu();
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCategorySelect(MENU_SEARCH);
            }
        });
        findViewById(R.id.earn_with_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCategorySelect(MENU_EARNINGS);
            }
        });
        // Any tab other than the three named ones opens Home; returning true lets the tapped tab
        // show as selected.
        bottomTabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@androidx.annotation.NonNull android.view.MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.tab_latest) {
                    onCategorySelect(MENU_LATEST);
                } else if (id == R.id.tab_most_viewed) {
                    onCategorySelect(MENU_MOST_VIEWED);
                } else if (id == R.id.tab_subscriptions) {
                    onCategorySelect(MENU_SUBSCRIPTIONS);
                } else {
                    onCategorySelect(MENU_HOME);
                }
                return true;
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new androidx.fragment.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The home rows set no bars of their own: back on them, show what the video page or search hid.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setVisibilityToolbar(true);
                    setBottomTabVisibility(true);
                }
            }
        });

        // A publisher id passed in the intent is stored on the application before any request
        // starts.
        Intent intent = getIntent();
        if (intent.hasExtra("defaultPub")) {
            HTVApplication.getInstance().setDefaultPub(intent.getStringExtra("defaultPub"));
        }
        // The home fragment gets the shared list and is loaded without a back stack entry, so it
        // is the root a full pop returns to. It must exist before loadCategories, because each
        // category response calls homeFragment.setCategories.
        homeFragment = new HTVHomeFragment();
        homeFragment.setCategories(categories);
        loadFragment(false, homeFragment, HTVHomeFragment.CLASS_TAG);
        loadCategories();
        // The login screen goes on the back stack above home, prefilled with the email from the
        // intent, so back returns to the rows.
        if (intent.getBooleanExtra("isLogin", false)) {
            HTVLoginFragment loginFragment = new HTVLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("email", intent.getStringExtra("email"));
            loginFragment.setArguments(bundle);
            loadLoginFragment(loginFragment, true);
        }
        // Publisher and earnings requests need a logged-in user and are skipped otherwise.
        if (HTVUser.getUser() != null) {
            getPublishers();
            getEarningPointsFromServer();
        }
    }

    /**
     * One category request per channel of the active player's json_playlist.
     */
    private void loadCategories() {
        // Without settings no request is made and the download flag is left as it was.
        HTVConfigurationSetting settings = HTVConfigurationSetting.getSettings();
        if (settings == null || settings.getSettingInfo() == null) {
            return;
        }
        List<HTVConfigurationSetting.BridChannel> channels =
                settings.getSettingInfo().getVideoPlayer().getBridPlayer().getBridChannels();
        // The flag is cleared before any request starts and set again by the response that brings
        // pendingCategories down to zero.
        AppConstants.isCategoryDataDownloadFinished = false;
        pendingCategories = channels.size();
        for (int i = 0; i < channels.size(); i++) {
            HTVConfigurationSetting.BridChannel channel = channels.get(i);
            HTVCategory category = new HTVCategory(channel.getChannelUrl(), channel.getChannelName());
            category.setDeepLinkURL(channel.getDeepLinkCategoryURL());
            // sortId keeps the playlist position: the third channel gets 2.
            category.setSortId(i);
            category.setAppContext(getApplicationContext());
            // With the activity as request manager, the result is handled in
            // onWebRequestPostExecute.
            category.setRequestManager(this);
            categories.add(category);
            category.execute(this);
        }
        HTVApplication.getInstance().setCategories(categories);
    }

    /**
     * Menu order is Home, the channels with a base URL, Latest, Most Viewed, Search, the three
     * account entries when logged in, Link Account, Report a Bug and Log In or Log Out. Logged out
     * with two such channels A and B, Latest sits at index 3 and Log In at index 8.
     */
    private void buildMenu() {
        menuGroups.clear();
        menuGroups.add(MENU_HOME);
        for (HTVCategory category : categories) {
            if (!Utility.isEmpty(category.getBaseUrl())) {
                menuGroups.add(category.getName());
            }
        }
        menuGroups.add(MENU_LATEST);
        menuGroups.add(MENU_MOST_VIEWED);
        menuGroups.add(MENU_SEARCH);
        if (HTVUser.getUser() != null) {
            menuGroups.add(MENU_SUBSCRIPTIONS);
            menuGroups.add(MENU_LOYALTY);
            menuGroups.add(MENU_EARNINGS);
        }
        menuGroups.add(MENU_LINK_ACCOUNT);
        menuGroups.add(MENU_REPORT_BUG);
        menuGroups.add(HTVUser.getUser() == null ? MENU_LOGIN : MENU_LOGOUT);
        Map<String, List<String>> children = new HashMap<>();
        for (String group : menuGroups) {
            children.put(group, new ArrayList<String>());
        }
        ExpandableListView menu = findViewById(R.id.sliding_menu);
        // The activity is also passed to the adapter as its navigation listener.
        menu.setAdapter(new HTVSlidingMenuAdapter(this, menuGroups, children, this));
    }

    @Override
    public void onCategorySelect(String title) {
        // The drawer is closed for every title, including ones that match nothing.
        drawerLayout.closeDrawers();
        if (MENU_HOME.equals(title)) {
            // Pops every back stack entry, returning to the state where only the home fragment had
            // been loaded; the back stack listener then shows the toolbar and tabs again.
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setTitle("");
        } else if (MENU_LATEST.equals(title)) {
            changeFragment(new HTVLatestVideoFragment(), HTVLatestVideoFragment.CLASS_TAG, true);
        } else if (MENU_MOST_VIEWED.equals(title)) {
            changeFragment(new HTVMostViewedVideoFragment(), HTVMostViewedVideoFragment.CLASS_TAG, true);
        } else if (MENU_SEARCH.equals(title)) {
            changeFragment(new HTVSearchVideoFragment(), HTVSearchVideoFragment.CLASS_TAG, true);
        } else if (MENU_SUBSCRIPTIONS.equals(title)) {
            // Subscriptions, Loyalty Points and Earnings are opened with show() instead of
            // changeFragment, so they are not placed through loadFragment.
            new HTVUserSubscriptionsFragment().show(getSupportFragmentManager(), HTVUserSubscriptionsFragment.CLASS_TAG);
        } else if (MENU_LOYALTY.equals(title)) {
            HTVLoyaltyPointsFragment loyaltyPointsFragment = new HTVLoyaltyPointsFragment();
            // The loyalty dialog reports busy state through inProgress, which toggles the progress
            // bar.
            loyaltyPointsFragment.setProgressListener(this);
            loyaltyPointsFragment.show(getSupportFragmentManager(), HTVLoyaltyPointsFragment.CLASS_TAG);
        } else if (MENU_EARNINGS.equals(title)) {
            new HTVEarningFragment().show(getSupportFragmentManager(), HTVEarningFragment.CLASS_TAG);
        } else if (MENU_LINK_ACCOUNT.equals(title)) {
            changeFragment(new HTVHomeLinkActFragment(), HTVHomeLinkActFragment.CLASS_TAG, true);
        } else if (MENU_REPORT_BUG.equals(title)) {
            HTVReportBugFragment reportBugFragment = new HTVReportBugFragment();
            reportBugFragment.setFromHomeActivity(true);
            changeFragment(reportBugFragment, HTVReportBugFragment.CLASS_TAG, true);
        } else if (MENU_LOGIN.equals(title)) {
            loadLoginFragment(new HTVLoginFragment(), true);
        } else if (MENU_LOGOUT.equals(title)) {
            // Logging out is handed to the login and sign-up activity with a logout flag; this
            // activity is not finished here.
            Intent logout = new Intent(this, HTVLoginSignUpActivity.class);
            logout.putExtra("logout", true);
            startActivity(logout);
        } else {
            // Any other title is treated as a channel name; a name with no matching category does
            // nothing beyond closing the drawer. The selection is recorded first so
            // onSelectCategoryForcefully can reopen this channel.
            HTVCategory category = HTVCategory.getCategoryByName(title);
            if (category != null) {
                setSelectedCategory(title);
                HTVCategoryFragment categoryFragment = new HTVCategoryFragment();
                categoryFragment.setCategoryName(title);
                categoryFragment.setPlayList(category.getHTVVideos());
                changeFragment(categoryFragment, HTVCategoryFragment.CLASS_TAG, true);
            }
        }
    }

    public List<HTVCategory> getCategories() {
        return categories;
    }

    /**
     * Overloads Activity.setTitle(CharSequence): a String argument picks this one, which writes
     * the custom toolbar title view.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setText(title);
    }

    public void setVisibilityToolbar(boolean visible) {
        findViewById(R.id.toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomTabVisibility(boolean visible) {
        bottomTabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSearchVisibility(boolean visible) {
        findViewById(R.id.search_icon).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The earn icon shows only when asked for and a user is logged in.
     */
    public void showHideEarnWithOption(boolean show) {
        findViewById(R.id.earn_with_icon).setVisibility(show && HTVUser.getUser() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Both this and loadLoginFragment only pass through to loadFragment, the login one with its
     * fixed tag.
     */
    public void changeFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        loadFragment(isAddToBackStack, fragment, tag);
    }

    public void loadLoginFragment(HTVLoginFragment loginFragment, boolean isAddToBackStack) {
        loadFragment(isAddToBackStack, loginFragment, HTVLoginFragment.CLASS_TAG);
    }

    /**
     * The name is kept globally in AppConstants and marked on the categories list.
     */
    public void setSelectedCategory(String categoryName) {
        AppConstants.selectedCategory = categoryName;
        HTVCategory.setSelectedCategory(categories, categoryName);
    }

    /**
     * Selects the menu entry at index: 0 is Home, the channels follow in menu order.
     */
    public void setCategoryChecked(int index) {
        // The menu is rebuilt first so indexes match current channels and login state. Channels
        // without a base URL take no index: with channels A (no URL) and B, index 1 opens B. An
        // index outside the menu does nothing.
        buildMenu();
        if (index >= 0 && index < menuGroups.size()) {
            onCategorySelect(menuGroups.get(index));
        }
    }

    public void onSelectCategoryForcefully() {
        // Reopens the title last stored by setSelectedCategory.
        onCategorySelect(AppConstants.selectedCategory);
    }

    public HTVCategory getLatestVideoListCat() {
        return latestVideoListCat;
    }

    public void setLatestVideoListCat(HTVCategory latestVideoListCat) {
        this.latestVideoListCat = latestVideoListCat;
    }

    public HTVCategory getMostWeekViewedVideoListCat() {
        return mostWeekViewedVideoListCat;
    }

    public void setMostWeekViewedVideoListCat(HTVCategory mostWeekViewedVideoListCat) {
        this.mostWeekViewedVideoListCat = mostWeekViewedVideoListCat;
    }

    public HTVCategory getMostMonthViewedVideoListCat() {
        return mostMonthViewedVideoListCat;
    }

    public void setMostMonthViewedVideoListCat(HTVCategory mostMonthViewedVideoListCat) {
        this.mostMonthViewedVideoListCat = mostMonthViewedVideoListCat;
    }

    public HTVCategory getMostYearViewedVideoListCat() {
        return mostYearViewedVideoListCat;
    }

    public void setMostYearViewedVideoListCat(HTVCategory mostYearViewedVideoListCat) {
        this.mostYearViewedVideoListCat = mostYearViewedVideoListCat;
    }

    public void getEarningPointsFromServer() {
        // The response is stored and pushed to the open video, loyalty and redeem-confirm
        // fragments in onWebRequestPostExecute.
        HTVTotalEarningCounts request = new HTVTotalEarningCounts();
        request.setRequestManager(this);
        request.execute(this);
    }

    public HTVTotalEarningCounts getHtvTotalEarningCounts() {
        return htvTotalEarningCounts;
    }

    public void getPublishers() {
        HTVPublisher request = new HTVPublisher();
        request.setRequestManager(this);
        request.execute(this);
    }

    public List<HTVPublisherData> getPublishersList() {
        return publishersList;
    }

    public void getPointsRequest(String pubId, String adwallId) {
        // The response goes only to the redeem-confirm fragment, if it is open.
        HTVEarnPoints request = new HTVEarnPoints(pubId, adwallId);
        request.setRequestManager(this);
        request.execute(this);
    }

    public void getToken() {
        // The token and its creation time go to the listener set by setTokenGenerateListner, if
        // any.
        HTVTokenGenerate request = new HTVTokenGenerate();
        request.setRequestManager(this);
        request.execute(this);
    }

    public void setTokenGenerateListner(TokenGenerateListner tokenGenerateListner) {
        this.tokenGenerateListner = tokenGenerateListner;
    }

    @Override
    public void inProgress(boolean inProgress) {
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Responses that arrive while the activity is finishing are dropped, category ones
        // included, so pendingCategories is not lowered for them.
        if (isFinishing()) {
            return;
        }
        // Only a response with HTTP 200 counts as success; 201 or 204, a missing response, or an
        // error code is treated as failure.
        boolean ok = request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK;
        if (request instanceof HTVCategory) {
            // Categories are counted whether or not ok, so a failed channel still lets the flag
            // turn true; with three channels, the third response sets it. The home rows are
            // refreshed after every response.
            if (--pendingCategories <= 0) {
                AppConstants.isCategoryDataDownloadFinished = true;
            }
            homeFragment.setCategories(categories);
        } else if (request instanceof HTVTotalEarningCounts && ok) {
            // Each of the three fragments is looked up by tag and updated only if present; a
            // fragment opened later can read getHtvTotalEarningCounts.
            htvTotalEarningCounts = (HTVTotalEarningCounts) request;
            HTVIndividualVideoFragment videoFragment = (HTVIndividualVideoFragment) findFragment(HTVIndividualVideoFragment.CLASS_TAG);
            if (videoFragment != null) {
                videoFragment.setHtvTotalEarningCounts(htvTotalEarningCounts);
            }
            HTVLoyaltyPointsFragment loyaltyPointsFragment = (HTVLoyaltyPointsFragment) findFragment(HTVLoyaltyPointsFragment.CLASS_TAG);
            if (loyaltyPointsFragment != null) {
                loyaltyPointsFragment.setHtvTotalEarningCounts(htvTotalEarningCounts);
            }
            HTVRedeemConfirmFragment confirmFragment = (HTVRedeemConfirmFragment) findFragment(HTVRedeemConfirmFragment.CLASS_TAG);
            if (confirmFragment != null) {
                confirmFragment.setHtvTotalEarningCounts(htvTotalEarningCounts);
            }
        } else if (request instanceof HTVPublisher && ok && ((HTVPublisher) request).getData() != null) {
            // A successful response with null data never reaches here, so the previous list stays
            // in place.
            publishersList = ((HTVPublisher) request).getData();
            HTVUser user = HTVUser.getUser();
            if (user != null && user.getDefaultPublisher() != null) {
                // The earnings dialog shows the linked publisher whose id is the default one.
                HTVApplication.getInstance().setDefaultPub(user.getDefaultPublisher().getDefault_pub());
            }
            // The platform switch screen gets the application's linked publishers, not
            // publishersList.
            HTVPlatformSwitchFragment switchFragment = (HTVPlatformSwitchFragment) findFragment(HTVPlatformSwitchFragment.CLASS_TAG);
            if (switchFragment != null) {
                switchFragment.setLinkedPublisherList(HTVApplication.getInstance().getLinkedPublishers());
            }
        } else if (request instanceof HTVEarnPoints && ok) {
            HTVRedeemConfirmFragment confirmFragment = (HTVRedeemConfirmFragment) findFragment(HTVRedeemConfirmFragment.CLASS_TAG);
            if (confirmFragment != null) {
                confirmFragment.setPlatformPointSetting((HTVEarnPoints) request);
            }
        } else if (request instanceof HTVTokenGenerate && ok && tokenGenerateListner != null) {
            HTVTokenGenerate token = (HTVTokenGenerate) request;
            tokenGenerateListner.onTokenGenerated(token.getToken(), token.getCreated_at());
        }
    }

    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    private BridVideoFragment getPlayerFragment() {
        // Returns the player only while it is visible; a player fragment still in the manager but
        // hidden gets no key or back events.
        Fragment fragment = findFragment(BridVideoFragment.CLASS_TAG);
        return fragment instanceof BridVideoFragment && fragment.isVisible() ? (BridVideoFragment) fragment : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player is told of every key, but the key is not consumed: default handling still
        // runs.
        BridVideoFragment player = getPlayerFragment();
        if (player != null) {
            player.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then goes to a visible player, which fully handles it;
        // only otherwise does the default back handling run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        BridVideoFragment player = getPlayerFragment();
        if (player != null) {
            player.onBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
