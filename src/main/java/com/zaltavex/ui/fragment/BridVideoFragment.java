/*
 * Shows a landscape video player that plays a category's playlist in a BridPlayerEx and reacts to
 * the event strings that player sends. On each new video it restarts the ExoplayerPlayEventHandler
 * countdown, sends a videoRequested stat and counts videos played since the last user interaction.
 * When that count reaches the configured limit, a two-stage timer first pauses behind an "are you
 * still there" overlay and later leaves the player. Muting shows an unmute overlay and pauses
 * after 30 seconds if the mute holds. Ad points are counted while a socket connection is enabled
 * and are sent, with a token fetched through the home activity, when crediting is armed.
 */
package com.zaltavex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.HTVApplication;
import com.zaltavex.R;
import com.zaltavex.exoplayer.BridPlayerEx;
import com.zaltavex.exoplayer.ExoplayerPlayEventHandler;
import com.zaltavex.exoplayer.VideoPauseListner;
import com.zaltavex.listner.MuteListener;
import com.zaltavex.listner.TokenGenerateListner;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVTokenGenerate;
import com.zaltavex.model.HTVUpdateCredit;
import com.zaltavex.model.HTVUser;
import com.zaltavex.model.HTVVideoStatEvents;
import com.zaltavex.model.bridplaylist.BridPlayerDataHelper;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.BaseFragmentEx;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance receives web request results, token callbacks, mute changes, pause notices and user
 * actions from the player.
 */
public class BridVideoFragment extends BaseFragmentEx implements IWebRequest, TokenGenerateListner, MuteListener, VideoPauseListner, BridPlayerEx.UserEvent {
    public static final String CLASS_TAG = BridVideoFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: set false in onCreate and onStart, set true in
     * onStop and onDestroy, and read when the unmute overlay is hidden to choose between pausing
     * and playing.
     */
    private static boolean isInBackground;
    /**
     * One-shot timer from delayPause; exitPlayer cancels it.
     */
    Timer muteTimer = null;
    /**
     * Replaced at each stage of the inactivity check; cancelled by the Tap to Continue path and by
     * onDestroy.
     */
    Timer notificationTimer = null;
    /**
     * Set true only when the second inactivity stage fires, just before the player is left.
     */
    public boolean inactivity;
    private Context context;
    private BridPlayerEx bridPlayer;
    private ExoplayerPlayEventHandler eventHandler;
    /**
     * True while the still-there overlay is visible; a mute overlay dismissed during that time
     * pauses instead of playing.
     */
    private boolean stillThereContainerVisible;
    /**
     * Keeps a single delayed mute pause pending; cleared when that task runs.
     */
    private boolean isMuteTaskRunning = false;
    /**
     * Index of the last video counted as new; -1 means none has played yet.
     */
    private int currentVideoPosition = -1;
    // User credeting
    private boolean enableCredeting; //flag to enable credetting
    /**
     * Ad credits gathered since the last credit request; it only grows while
     * enableSocketConnection is true and drops back to 0 once sent or when crediting is refused.
     */
    private int adPoints; //points to credet
    /**
     * Gates both counting ad points and asking for a token.
     */
    private boolean enableSocketConnection;
    /**
     * True from the first mute until unmute, so one mute cycle shows the alert only once.
     */
    private boolean isCurrentlyShowingMuteAlert;
    /**
     * Number of videos without interaction after which the still-there check starts; read once in
     * onCreate.
     */
    private int maxStillThereVideoCount;
    /**
     * Videos started since the last touch, key or player action; every such interaction resets it
     * to 0.
     */
    private int totalVideoCount;
    private FrameLayout videoHolder;

    public BridVideoFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on every attach, so the retained instance uses the recreated activity, not the old one.
        this.context=getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps counts, timers and flags across configuration changes, which
        // is why onAttach refreshes context.
        setRetainInstance(true);
        isInBackground = false;
        // Landscape is forced here; onDestroy and the exit path put phones back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        maxStillThereVideoCount = HTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getStillThereVideoCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.brid_player_fragment, container, false);
        videoHolder = (FrameLayout) v.findViewById(R.id.videoHolder);

        // A new player is built for each view and placed inside videoHolder.
        bridPlayer = new BridPlayerEx(getActivity(), videoHolder);
        bridPlayer.useExperimentalVPAIDSupport(true);
        bridPlayer.setUserEvent(this);

        // Loads the playlist that BridPlayerDataHelper has prepared for the current category.
        bridPlayer.loadFromConfig(BridPlayerDataHelper.getInstance(getActivity()).getFinalData());
        bridPlayer.setListener((BridPlayerEx.BridPlayerListener) event -> {
            Log.i(CLASS_TAG, "Event: " + event);
            switch (event) {
                case "pinit":
                    setProgressVisibility(true);
                    break;
                case "play":
                    setProgressVisibility(false);
                    // "play" also fires after a pause or buffering, so only a change of index
                    // counts as a new video; the first play always counts because the stored index
                    // starts at -1.
                    if (currentVideoPosition != bridPlayer.getCurrentVideoIndex()) {
                        newVideoPlayed();
                        // Stored after newVideoPlayed runs, so inside that method
                        // currentVideoPosition still holds the previous index.
                        currentVideoPosition = bridPlayer.getCurrentVideoIndex();
                    }
                    if (eventHandler != null)
                        eventHandler.resumeCountDownTimer();
                    break;
                case "pause":
                // Pause and buffering both fall through to stop the countdown so stalled time is
                // not counted.
                case "buffering":
                    if (eventHandler != null)
                        eventHandler.pauseCountDownTimer();
                    break;
                case "end":
                    setProgressVisibility(true);
                    // The end of each video is the point where armed ad credit is paid out.
                    startCredeting();
                    break;
                case "playlistcomplete":
                    // Reaching the end of a playlist always moves forward to the next category.
                    onPlaylistCompleted(true);
                    setProgressVisibility(true);
                    break;
            }
        });

        ((HTVHomeActivity) getActivity()).setTokenGenerateListner(this);

        View progressBar = v.findViewById(R.id.exo_progress);
        // Dragging the seek bar counts as interaction; returning false lets the seek bar still
        // handle the touch.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetVideoCount();
                return false;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after the view exists; exitPlayer sets it back to null, hence the null checks in
        // the listener and elsewhere.
        eventHandler = new ExoplayerPlayEventHandler(getActivity(), bridPlayer, this);
        eventHandler.setVideoPauseListner(this);
        eventHandler.setHtvPlaybackFragment(this);
        // Each new view starts with no points and crediting unarmed.
        adPoints = 0;
        enableCredeting = false;
        // The socket client is only opened for a logged-in user.
        if (HTVUser.getUser() != null) {
            eventHandler.createWebSocketClient();
        }
    }

    private void newVideoPlayed() {
        bridPlayer.play();
        bridPlayer.setFullScreen(true);
        // Turning full screen on and then off leaves the player out of full screen after each new
        // video.
        bridPlayer.setFullScreen(false);
        int duration = bridPlayer.getCurrentVideo().duration;
        // A duration below 1 only shows a message; playback and the countdown still go ahead with
        // that value.
        if (duration < 1)
            Utility.showMessage(getActivity(), "Unknown video duration");

        if (eventHandler != null) {
            // For the first video the previous index is -1, so videoStarted is skipped and only
            // onNewVideoStarted runs.
            if (currentVideoPosition != -1)
                eventHandler.videoStarted();

            eventHandler.onNewVideoStarted(duration);
            eventHandler.resetCountDownValues();
            eventHandler.startTimer();
        }
        
        ++totalVideoCount;
        
        // Compared for equality, so the check starts once as the count reaches the limit: with a
        // limit of 3, the third video in a row without interaction starts the timer at once, and
        // videos 4 and 5 do not restart it. A limit of 0 or less never matches, since the count is
        // at least 1 here.
        if (totalVideoCount == maxStillThereVideoCount)
            notificationTimer(0);

        // Sent only for a logged-in user.
        generateVideoRequestedRequest();
    }

    /**
     * The stage is read from the shared selectedOverlayType: AREYOUTHERE shows the overlay and
     * schedules the next stage, and any other value leaves the player.
     */
    private void notificationTimer(long startTime) {

        Utility.printLog(CLASS_TAG, "#***#++++***** in notificationTimer timer start time:" + startTime + " overlayTYpe: " + HTVConfigurationSetting.getSettings().selectedOverlayType);

        // Each call makes a new Timer; the running task cancels the old one before calling this
        // method again.
        notificationTimer = new Timer();
        notificationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The player may have been left while the timer waited; there is nothing to show or close.
                if (getActivity() == null) {
                    notificationTimer.cancel();
                    return;
                }
                // First stage: switch to VIDEOINTERRUPT, show the overlay, then schedule the next
                // stage after the configured minutes, so a value of 2 gives 60 * 1000 * 2 = 120000
                // ms.
                if (HTVConfigurationSetting.getSettings().selectedOverlayType == HTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE) {
                    HTVConfigurationSetting.getSettings().selectedOverlayType = HTVConfigurationSetting.SelectedOverlayType.VIDEOINTERRUPT;
                    // TimerTask runs on the timer's own thread, so view changes are posted to the
                    // UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showNotification(true);
                        }
                    });
                    // Cancelled before the call below, because that call replaces the
                    // notificationTimer field.
                    notificationTimer.cancel();
                    notificationTimer(60 * 1000 * HTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getJwPlayer().getVideoInterruptTimer());
                } else {

                    // Second stage: reset the stage so the next check starts from the overlay
                    // again, mark inactivity and leave the player.
                    HTVConfigurationSetting.getSettings().selectedOverlayType = HTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;
                    inactivity = true;
                    notificationTimer.cancel();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            onBackPressed();
                        }
                    });
                }
            }
        }, startTime);
    }

    /**
     * True shows the still-there overlay and pauses; false hides it and plays again. The event
     * handler is told either way.
     */
    private void showNotification(boolean showStillThereAlert) {
        showStillThereOverlay(showStillThereAlert);
        if (eventHandler != null)
            eventHandler.setStillThereContainerVisible(showStillThereAlert);
        if (showStillThereAlert) {
            if (bridPlayer != null) {
                Utility.printLog(CLASS_TAG, "#***#++++***** showNotification player pause: showStillThereAlert: " + showStillThereAlert);
                bridPlayer.pause();
            }

        } else {
            if (bridPlayer != null) {
                bridPlayer.play();
            }
        }
    }

    /**
     * isForwardSwipe picks the next or the previous category relative to the current index,
     * rebuilds the helper's playlist and reloads the player with it.
     */
    public void onPlaylistCompleted(boolean isForwardSwipe) {
        int categoryIndex = HTVCategory.getCurrentCategoryIndex();
        Utility.printLog("#***# onCompletePlayList ", "categoryIndex = " + categoryIndex);
        if (isForwardSwipe)
            BridPlayerDataHelper.getInstance(getActivity()).prepareVideoListFromCategory(HTVCategory.getNextCategory(categoryIndex, HTVApplication.getInstance().getCategories()));
        else
            BridPlayerDataHelper.getInstance(getActivity()).prepareVideoListFromCategory(HTVCategory.getPreviousCategory(categoryIndex, HTVApplication.getInstance().getCategories()));

        bridPlayer.loadFromConfig(BridPlayerDataHelper.getInstance(getActivity()).getFinalData());
        // Playback resumes after the new playlist is loaded.
        bridPlayer.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isStillThereContainerVisible() {
        return stillThereContainerVisible;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment is paused.
        if (bridPlayer != null)
            bridPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is reset before it is released.
        bridPlayer.reset();
        bridPlayer.release();
        // Leaving the player ends a pending inactivity check, and the next player starts from its first stage.
        if (notificationTimer != null)
            notificationTimer.cancel();
        // The shared stage is restored so the next player's first timer shows the overlay.
        HTVConfigurationSetting.getSettings().selectedOverlayType = HTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;
        isInBackground = true;
        HTVBaseActivity htvBaseActivity = ((HTVBaseActivity) getActivity());
        if (htvBaseActivity != null) {
            // Tablets keep their orientation; phones go back to portrait.
            if (!htvBaseActivity.isTablet())
                htvBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*Perform fake user interaction action*/
    public void onKeyDown() {
        // Without a view the fragment is not on screen, so the key press is not counted.
        if (getView() == null)
            return;

        resetVideoCount();
    }

    public void resetVideoCount()
    {
        totalVideoCount = 0;
    }

    //HTVVideoStatEvents requested,skipped,adRequested,adImpression
    public void generateVideoSkippedRequest() {
        // Stats are only sent for a logged-in user.
        if (HTVUser.getUser() == null)
            return;
        HTVVideoStatEvents eventsRequest = new HTVVideoStatEvents("videoSkipped");
        eventsRequest.setRequestManager(this);
        eventsRequest.execute(getActivity());
    }

    /**
     * Arms crediting only when at least one ad point has been counted; the next video end or
     * prev/next action uses it up.
     */
    public void enableCredeting() {
        if (adPoints == 0)
            return; // user has not viewed anything
        enableCredeting = true;
    }

    /**
     * Returns the current category name to the target fragment and pops this fragment. It needs a
     * target fragment set by whatever added this one.
     */
    private void preparedDataForIndividualVideoScreen() {
        HTVBaseActivity htvBaseActivity = (HTVBaseActivity) getActivity();
        if (htvBaseActivity != null) {
            if (!htvBaseActivity.isTablet())
                htvBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent();
        intent.putExtra("SelectedCategoryName", BridPlayerDataHelper.getInstance(getActivity()).getCategoryName());
        intent.putExtra("Inactivity", false);
        // Inactivity is always reported as false here.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onStart() {
        super.onStart();
        isInBackground = false;
    }

    /*unmute overlay container*/
    public void showMuteAlert(boolean showMuteAlert) {
        if (getView() == null)
            return;

        RelativeLayout unmuteContainer = (RelativeLayout) getView().findViewById(R.id.unmute_layout_container);

        // The listener is attached again on each call.
        unmuteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks on the overlay
            }
        });

        if (showMuteAlert) {

            TextView unmuteText = (TextView) getView().findViewById(R.id.un_mute_text);
            unmuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "helvetica_bold.ttf"));
            unmuteContainer.setVisibility(View.VISIBLE);
            unmuteContainer.setAlpha(0.9f);
        } else {
            unmuteContainer.setVisibility(View.GONE);

            // Hiding the unmute overlay resumes playback unless the still-there overlay is showing
            // or the app is in the background.
            if (stillThereContainerVisible || isInBackground)
                pausePlayer();
            else if (bridPlayer != null) {
                startPlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isInBackground = true;
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }

    private void pausePlayer() {
        // Pauses through the player's onPause rather than pause.
        bridPlayer.onPause();
    }

    public void startPlayer() {
        bridPlayer.play();
    }

    public void setProgressVisibility(boolean isLoading) {
        View rootView = getView();
        if (rootView == null)
            return;
        View progressBar = rootView.findViewById(R.id.progressBar);
        // The spinner is shown while a video loads or ends and hidden on play.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

    }

    public void showStillThereOverlay(boolean showStillThereAlert) {
        View view = getView();
        if (view == null)
            return;

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.are_you_still_there_layout_container);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks on the overlay
            }
        });

        if (showStillThereAlert) {
            // The flag is set before the overlay is drawn so showMuteAlert sees it.
            stillThereContainerVisible = true;

            TextView textView = (TextView) view.findViewById(R.id.are_you_still_there_text);
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "helvetica_bold.ttf"));
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setAlpha(0.9f);
            Button btnTapToContinue = (Button) view.findViewById(R.id.btn_tap_to_continue);
            btnTapToContinue.setFocusable(true);
            // Focus goes to the button so key navigation lands on it while the overlay is shown.
            btnTapToContinue.requestFocus();
            btnTapToContinue.setFocusableInTouchMode(true);
            btnTapToContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping hides the overlay, resumes play, clears the video count, cancels the
                    // pending stage and restores the first stage.
                    resetNotificationTimer();
                    stillThereContainerVisible = false;
                }
            });
        } else {
            stillThereContainerVisible = false;
            relativeLayout.setVisibility(View.GONE);
        }
    }

    public void resetNotificationTimer() {
        // Hides the overlay and starts the player again.
        showNotification(false);
        resetVideoCount();
        if (notificationTimer != null) {
            notificationTimer.cancel(); //notificationTimer previous task cancelled if we tap
            Utility.printLog(CLASS_TAG, "#***#++++***** previous notificationTimer cancel");
        }

        HTVConfigurationSetting.getSettings().selectedOverlayType = HTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;
    }

    // User Points credeting
    private void startCredeting() {

        // Example: with a logged-in user, 2 points, crediting armed and the socket enabled, the
        // flag is cleared and a token is requested; onTokenGenerated then sends "2". Without a
        // user, a context or the armed flag, the points are dropped.
        if (HTVUser.getUser() == null || context == null) {
            adPoints = 0;
            return;
        }
        if (!enableCredeting) {
            adPoints = 0;
            return;
        }
        // Cleared before the socket check, so a disabled socket uses up the armed state but keeps
        // the points.
        enableCredeting = false;
        if (!enableSocketConnection)
            return;
        ((HTVHomeActivity) context).getToken();
    }

    public void setEnableSocketConnection(boolean status) {
        enableSocketConnection = status;
    }

    public void increaseAdCreditCount(){
        if(!enableSocketConnection)
            return;
        // One point per ad, counted only while the socket is enabled.
        adPoints=adPoints+1;
    }

    //Credeting user with points
    private void generateCredeting(String token, String tokenCreatedAt) {

        if (HTVUser.getUser() == null || context == null)
            return;
        // Points are sent as a decimal string.
        HTVUpdateCredit request = new HTVUpdateCredit(token, tokenCreatedAt, "" + adPoints);
        request.setRequestManager(this);
        request.execute(context);
        // Reset as soon as the request is started, not when the response arrives.
        adPoints = 0;// reset
    }

    public void generateAdRequestedRequest() {
        if (HTVUser.getUser() == null)
            return;
        HTVVideoStatEvents eventsRequest = new HTVVideoStatEvents("adRequested");
        // Extra active and isFullScreen fields are appended to the default request body.
        eventsRequest.setRequestBody(eventsRequest.getRequestBody()
                .concat("&active=")
                .concat("true")
                .concat("&isFullScreen=")
                .concat("true"));
        eventsRequest.setRequestManager(this);
        eventsRequest.execute(getActivity());
    }

    public void generateAdImpressionRequest() {
        if (HTVUser.getUser() == null)
            return;
        HTVVideoStatEvents eventsRequest = new HTVVideoStatEvents("adImpression");
        eventsRequest.setRequestManager(this);
        eventsRequest.execute(getActivity());
    }

    private void generateVideoRequestedRequest() {
        if (HTVUser.getUser() == null)
            return;
        HTVVideoStatEvents eventsRequest = new HTVVideoStatEvents("videoRequested");
        eventsRequest.setRequestManager(this);
        eventsRequest.execute(getActivity());
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {

        // A successful token response stores the token and its creation time on the current user.
        if (HTVUser.getUser() != null && request instanceof HTVTokenGenerate && request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVTokenGenerate tokenGenerateRequest = (HTVTokenGenerate) request;
            HTVUser.getUser().setTokenCreatedAt(tokenGenerateRequest.getCreated_at());
            HTVUser.getUser().setToken(tokenGenerateRequest.getToken());
            Log.d(CLASS_TAG, "Get Token success " + "Created Time " + tokenGenerateRequest.getCreated_at());
        } else if (request instanceof HTVUpdateCredit && request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) { // user credeting success or failure
            HTVUpdateCredit creditRequest = (HTVUpdateCredit) request;

            // A credit response's status is checked for ok or Error, and neither branch changes
            // any state.
            if (creditRequest.getS_status() != null && creditRequest.getS_status().equalsIgnoreCase("ok")) {

            } else if (creditRequest.getS_status() != null && creditRequest.getS_status().equalsIgnoreCase("Error")) {

            }
        }
    }

    @Override
    public void onTokenGenerated(String token, String tokenCreatedAt) {
        // Called back after the home activity has fetched a token for startCredeting.
        generateCredeting(token, tokenCreatedAt);
    }

    public void onBackPressed() {
        // The player is released before the result is sent and the fragment is popped.
        bridPlayer.release();
        preparedDataForIndividualVideoScreen();
    }

    @Override
    public void onMute() {
         // Muting keeps the video playing, shows the alert once per mute cycle and starts a single
         // delayed pause.
         bridPlayer.play();
        if (shouldShowMuteAlert())
            showMuteAlert(true);
        if (!isMuteTaskRunning)
            delayPause();
    }

    @Override
    public void onUnMute() {
         // Clearing the flag lets the next mute show the alert again; hiding the overlay then
         // plays unless the still-there overlay or background state calls for a pause.
         bridPlayer.onResume();
        isCurrentlyShowingMuteAlert = false;
        showMuteAlert(false);
    }

    private void delayPause() {
        isMuteTaskRunning = true;
        // Each call creates a fresh Timer with its own thread.
        muteTimer = new Timer(); //At this line a new Thread will be created
        muteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The mute state is checked again when the task fires, so unmuting within the 30
                // seconds leaves playback running.
                if (bridPlayer != null && eventHandler != null && eventHandler.getMute()) {
                    Utility.printLog(CLASS_TAG, "Player pause" + "\tmute:" + eventHandler.getMute());
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            bridPlayer.pause();
                        }
                    });
                    eventHandler.setMute(true);
                } else
                    Utility.printLog(CLASS_TAG, "Player not pause" + "\tmute:" + eventHandler.getMute());

                // Clears the guard so a later mute can schedule a new pause.
                isMuteTaskRunning = false;
                muteTimer.cancel(); //this will cancel the Thread
            }
        }, 30000L);// 30 seconds
    }

    /**
     * Returns true once, then false until onUnMute clears the flag.
     */
    private boolean shouldShowMuteAlert() {
        if (!isCurrentlyShowingMuteAlert) {
            isCurrentlyShowingMuteAlert = true;
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases player resources whenever the view goes, even when the retained instance itself
        // stays.
        exitPlayer();
    }

    /**
     * Detaches the event handler and cancels the mute timer so no callbacks reach a destroyed
     * view. The notification timer is cancelled in onDestroy, when the player is left.
     */
    public void exitPlayer() {
        if (eventHandler != null) {
            // The handler is detached from the player and this fragment before it is dropped, so
            // its observers stop calling back.
            eventHandler.setExoPlayer(null);
            eventHandler.unRegisterVolumeObserver();
            eventHandler.setHtvPlaybackFragment(null);
            eventHandler = null;
        }
        if (muteTimer != null)
            muteTimer.cancel();

        if (bridPlayer != null)
            bridPlayer.release();
    }

    @Override
    public void onUserActionEvent(View view) {
        resetVideoCount();
        if(view != null && (view.getId() == R.id.exo_prev_track_overlay || view.getId() == R.id.exo_next_track_overlay)) 
            startCredeting();
    }

    /**
     * Pause notices from the event handler change nothing here.
     */
    @Override
    public void onVideoPause(boolean showStillThereAlert) {

    }
}
