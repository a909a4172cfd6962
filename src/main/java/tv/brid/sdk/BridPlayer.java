/*
 * Embeds a video player in a host FrameLayout and runs it from loaded configuration. The load
 * methods reset state and start an asynchronous Task. taskSuccess stores the player, partner,
 * video and ad data, then calls loadCurrentVideo, which leads into selectVideo. The first
 * selectVideo pass creates the ExoPlayer and sets up the controls; media is only prepared once the
 * play overlay click has set playRequested. Ads run either through IMA, using a VMAP document
 * built from the ad lists, or, in experimental VPAID mode, through a JavaScript WebView bridge. A
 * one-second progress runnable sends quartile stats, checks mid-roll cuepoints and times out
 * stalled bridge ads.
 */
package tv.brid.sdk;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.brid.sdk.base.ImaAdsLoader;
import tv.brid.sdk.base.Task;
import tv.brid.sdk.base.TaskListener;
import tv.brid.sdk.base.Utils;
import tv.brid.sdk.model.PlaylistAdapter;
import tv.brid.sdk.model.vos.AdTagVO;
import tv.brid.sdk.model.vos.AdVO;
import tv.brid.sdk.model.vos.PartnerVO;
import tv.brid.sdk.model.vos.PlayerVO;
import tv.brid.sdk.model.vos.PlaylistVO;
import tv.brid.sdk.model.vos.VideoVO;

/**
 * One object receives clicks, controller visibility changes, playlist item clicks, volume seek bar
 * changes, IMA ad events and Task results, so all callbacks share the fields below without extra
 * wiring.
 */
public class BridPlayer implements TaskListener, View.OnClickListener,
        PlayerControlView.VisibilityListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, AdEvent.AdEventListener {

    /**
     * These strings are passed to BridPlayerListener.onEvent. The ad constants equal the status
     * codes that sendAdAnalytics forwards to the same listener, so both paths report the same
     * values.
     */
    public static final String EVENT_PLAYER_INITIALIZED = "pinit";
    public static final String EVENT_PLAYER_LOADED = "pload";
    public static final String EVENT_AD_REQUEST = "r";
    public static final String EVENT_AD_IMPRESSION = "i";
    public static final String EVENT_AD_COMPLETED = "v";
    public static final String EVENT_AD_CONTENT_RESUME = "ares";
    public static final String EVENT_AD_ERROR = "ae";
    public static final String EVENT_AD_LOADING_VPAID = "lvpaid";
    public static final String EVENT_VIDEO_END = "end";
    public static final String EVENT_VIDEO_PLAY = "play";
    public static final String EVENT_VIDEO_PAUSE = "pause";
    public static final String EVENT_VIDEO_BUFFERING = "buffering";
    public static final String EVENT_PLAYLIST_END = "playlistcomplete";
    /**
     * Bit flags checked by log() as (debugLevel & logType) == logType. For example,
     * setDebug(DEBUG_ERRORS | DEBUG_ADS) gives 6, so a DEBUG_ADS message (6 & 4 = 4) shows and a
     * DEBUG_LOG message (6 & 1 = 0) does not. DEBUG_ALL sets every bit.
     */
    public static final int DEBUG_LOG = 1;
    public static final int DEBUG_ERRORS = 2;
    public static final int DEBUG_ADS = 4;
    public static final int DEBUG_ANALYTICS = 8;
    public static final int DEBUG_ALL = 255;
    /**
     * Static, so every instance shares them. taskSuccess creates the tracker only when the partner
     * config has a non-empty urchin value. While tracker is null, every Google Analytics hit in
     * this class is skipped.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    /**
     * Static as well: calling setListener on any instance replaces the listener for all instances.
     */
    private static BridPlayerListener playerListener;
    private static BridPlayerLogListener logListener;
    // android stuff
    private Context context;
    /**
     * Created on the constructing thread's looper; the IMA ad media source delivers its load
     * events through it.
     */
    private Handler eventHandler;
    /**
     * Holds playerView while in fullscreen; enterFullscreen and exitFullscreen move the view
     * between this dialog and container.
     */
    private Dialog fullscreenDialog;
    private FrameLayout container;
    private PlayerView playerView;
    private AspectRatioFrameLayout aspectRatioFrame;
    private LinearLayout overlayButtons;
    private FrameLayout playerOverlay;
    private RelativeLayout playlistHolder;
    private ListView playlistView;
    private ImageView posterImage;
    private ProgressBar loadingProgress;

    private SeekBar volumeBar;
    private ImageView playButtonOverlay;
    private ImageView nextTrackOverlay;
    private ImageView prevTrackOverlay;
    private ImageButton muteButton;
    private ImageView closePlaylistButton;
    private ImageButton fullscreenButton;
    private ImageButton shareButton;
    private ImageButton playlistButton;
    private ImageButton captionsButton;
    private ImageButton hdButton;
    private TextView durationText;
    private TextView durationDivider;
    private TextView positionText;
    private TextView titleText;
    /**
     * Loads the ad bridge page in VPAID mode. This object is exposed to that page as "Android", so
     * its script can call bridgeEvent.
     */
    private WebView webView;
    // data sources
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;

    /**
     * Null means the host never called setAutoPlay, so the config decides; see shouldAutoPlay.
     */
    private Boolean autoPlay;
    private PlayerVO playerConfig;
    private PartnerVO partnerConfig;
    /**
     * Views passed to the IMA loader as its controls overlay. They only take effect if set before
     * wrapWithAds builds the loader.
     */
    private transient List<View> controlsOverlayViews;
    // state
    private ArrayList<VideoVO> videos;
    /**
     * Ad lists for the current video, rebuilt by selectVideo from the video's own ads and
     * playerAds. tryPlayAd removes mid-roll cuepoints from these lists as they fire.
     */
    private ArrayList<AdVO> preRollAds;
    private ArrayList<AdVO> midRollAds;
    private ArrayList<AdVO> postRollAds;
    /**
     * Ads from the config Task that apply to every video, plus any ads queued through setAd and
     * merged in applyPendingAds.
     */
    private ArrayList<AdVO> playerAds;
    private PlaylistAdapter playlistAdapter;
    /**
     * Ads queued by setAd or setAdTagUrl, each with a high-priority flag. They are merged only
     * when the next config load succeeds, then cleared.
     */
    private ArrayList<Pair<AdVO, Boolean>> pendingAds = new ArrayList<>();
    private boolean replaceAdTags;
    /**
     * One-shot markers for the current video: index 0 is start, 1 to 3 are the 25, 50 and 75
     * percent quartiles, and 4 is end. Each stat fires once per video. The array is replaced by
     * startProgressTracking and on replay.
     */
    private boolean[] quartileFlags = new boolean[5];
    private boolean fullscreen = false;
    private boolean muted;
    private boolean captionsEnabled;
    private boolean hdEnabled;
    private boolean ended = false;
    /**
     * Stays false until the first play action. Until then selectVideo only sets up the UI and does
     * not prepare media.
     */
    private boolean playRequested;
    /**
     * Set when play is pressed in VPAID mode before the bridge page is ready. onPageFinished then
     * replays the click.
     */
    private boolean playPendingBridge;
    private boolean bridgeReady;
    private boolean experimentalVpaid;
    private boolean vpaidPlaying;
    private boolean debugIma = false;
    /**
     * Reset by selectVideo for each video, so the pre-roll attempt and the post-roll attempt each
     * run once per video.
     */
    private boolean initialStateHandled;
    private boolean endStateHandled;
    private boolean loadingIndicatorEnabled = true;
    private boolean playingBeforePause = false;
    /**
     * Records whether content was playing when the playlist opened, so closing the playlist, or
     * selecting a video from it, resumes playback.
     */
    private boolean resumeAfterPlaylist;
    /**
     * Set by buildAdXml to the joined raw tag URLs. selectVideo wraps with IMA only after this has
     * been set for the video.
     */
    private String adTagUrls;
    private Handler progressHandler;
    private Runnable progressRunnable;
    private Task currentTask;
    private int debugLevel = 0;
    /**
     * Counts ad units finished or failed in the current bridge ad break; it is sent with every
     * stats call.
     */
    private int vpaidAdIndex = 0;
    /**
     * Player width used in the last updateControlVisibility run. An unchanged width skips the work
     * unless the call is forced.
     */
    private int lastButtonsWidth = 0;
    /**
     * -1 means no video is selected. lastVideoIndex below is the index whose HD, caption and
     * control state was last applied by onVideoIndexChanged.
     */
    private int currentVideoIndex = -1;
    private int lastVideoIndex = -1;
    /**
     * Seconds since the epoch, reset on every load; passed to Utils.formatAdUrl for each ad URL.
     */
    private long pageLoadTime;
    /**
     * Milliseconds when playAd was sent to the bridge, and 0 once an impression arrives or the ad
     * is killed. The progress runnable kills a bridge ad that stays non-zero for more than 15000
     * ms.
     */
    private long vpaidStartTime;
    /**
     * Macro name and value pairs from setMacroTargeting, applied to every ad URL by
     * Utils.formatAdUrl.
     */
    private HashMap<String, String> macroTargeting = new HashMap<>();
    private int lastPlayerWidth;
    private int lastPlayerHeight;
    private boolean keepPositionOnDiscontinuity;
    // resume stuff
    private boolean resumePlayWhenReady;
    private int resumeWindow;
    private long resumePosition;
    // ads
    private ImaAdsLoader imaAdsLoader;
    private ViewGroup adsContainer;

    /**
     * Builds the whole view tree at once, but leaves creating the player to the first selectVideo.
     * The no-argument Handler binds to the calling thread's looper, so this must run on a thread
     * that has one, normally the UI thread.
     */
    public BridPlayer(Context ctx, FrameLayout holder) {
        context = ctx;
        eventHandler = new Handler();
        container = holder;
        // Anything already inside the host frame is removed, so only this player's views stay in
        // it.
        holder.removeAllViews();
        pageLoadTime = System.currentTimeMillis() / 1000L;
        // Inflated without a parent so it can be added to container at the end, after every
        // listener is wired.
        FrameLayout playerHolder = (FrameLayout) LayoutInflater.from(ctx).inflate(R.layout.exo_player_holder, null);

        playerView = playerHolder.findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        aspectRatioFrame = playerHolder.findViewById(R.id.exo_content_frame);
        overlayButtons = playerHolder.findViewById(R.id.exo_overlay_buttons);
        playerOverlay = playerHolder.findViewById(R.id.playerOverlayWrapper);
        playlistHolder = playerHolder.findViewById(R.id.playlistHolder);
        playlistView = playerHolder.findViewById(R.id.playlist);
        playlistView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playlistView.setNestedScrollingEnabled(true);
        }
        posterImage = playerHolder.findViewById(R.id.exo_poster);
        loadingProgress = playerHolder.findViewById(R.id.exo_loading);
        volumeBar = playerHolder.findViewById(R.id.volumeBar);
        volumeBar.setOnSeekBarChangeListener(this);
        playButtonOverlay = playerHolder.findViewById(R.id.exo_play_button_overlay);
        playButtonOverlay.setOnClickListener(this);
        nextTrackOverlay = playerHolder.findViewById(R.id.exo_next_track_overlay);
        nextTrackOverlay.setOnClickListener(this);
        // Track overlays start hidden; selectVideo shows them once the playlist size and current
        // index are known.
        nextTrackOverlay.setVisibility(View.INVISIBLE);
        prevTrackOverlay = playerHolder.findViewById(R.id.exo_prev_track_overlay);
        prevTrackOverlay.setOnClickListener(this);
        prevTrackOverlay.setVisibility(View.INVISIBLE);
        muteButton = playerHolder.findViewById(R.id.exo_mute);
        muteButton.setOnClickListener(this);
        closePlaylistButton = playerHolder.findViewById(R.id.exo_close_playlist);
        closePlaylistButton.setOnClickListener(this);
        fullscreenButton = playerHolder.findViewById(R.id.exo_fullscreen);
        fullscreenButton.setOnClickListener(this);
        shareButton = playerHolder.findViewById(R.id.exo_share);
        shareButton.setOnClickListener(this);

        playlistButton = playerHolder.findViewById(R.id.exo_playlist);
        playlistButton.setOnClickListener(this);
        captionsButton = playerHolder.findViewById(R.id.exo_captions);
        captionsButton.setOnClickListener(this);
        hdButton = playerHolder.findViewById(R.id.exo_hd);
        hdButton.setOnClickListener(this);
        durationText = playerHolder.findViewById(R.id.exo_duration);
        durationDivider = playerHolder.findViewById(R.id.exo_duration_divider);

        positionText = playerHolder.findViewById(R.id.exo_position);
        titleText = playerHolder.findViewById(R.id.exo_title);

        webView = playerHolder.findViewById(R.id.webview);

        // Back exits fullscreen first, putting playerView back into container, before super
        // dismisses the dialog. Otherwise the view would leave with the dialog.
        fullscreenDialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (fullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets bridge ad media start playing without a user tap inside the WebView.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Only methods annotated with JavascriptInterface, here bridgeEvent, can be called by the
        // page through this object.
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                // Sends the partner config to the page once per bridge. If the page finishes
                // before the config has loaded, nothing happens and bridgeReady stays false.
                if (!bridgeReady && partnerConfig != null) {
                    webView.loadUrl("javascript:setPartnerConfig(" + partnerConfig.jsonObject.toString() + ");");
                    bridgeReady = true;
                    log("WebBridge: onPageFinished", DEBUG_LOG);
                    if (playPendingBridge) {
                        playPendingBridge = false;
                        // Replays the deferred play press through onClick, which can now pass its
                        // bridge check.
                        playButtonOverlay.performClick();
                    }
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http, which covers https, open outside through openUrl, and
                // returning true keeps the WebView on the bridge page. Other schemes load
                // normally.
                if (url.toLowerCase().startsWith("http")) {
                    openUrl(url);
                    return true;
                }

                return false;
            }
        });


        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int playerWidth = container.getMeasuredWidth();
                int playerHeight = container.getMeasuredHeight();

                // Resizes only on a real, non-zero size change outside fullscreen. This keeps the
                // listener from looping on its own layout changes and leaves the fullscreen
                // dialog's layout alone.
                // The config gives the aspect ratio, so nothing is resized before it has loaded.
                if ((lastPlayerWidth != playerWidth || lastPlayerHeight != playerHeight) &&
                        playerWidth != 0 && playerHeight != 0 && !fullscreen && playerConfig != null) {
                    lastPlayerWidth = playerWidth;
                    lastPlayerHeight = playerHeight;

                    // Height follows the config aspect ratio. For example, a width of 1080 with a
                    // 640x360 config gives about 607.
                    int height = Math.round(playerWidth * playerConfig.height / playerConfig.width);

                    // Also resizes when the container height differs from the view height, so the
                    // container can grow or shrink to the computed size.
                    if (height != playerView.getHeight() || playerHeight != playerView.getHeight()) {
                        log("playerHolder: " + playerWidth + "x" + playerHeight + ", setting playerView to: " + playerWidth + "x" + height, DEBUG_LOG);
                        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(playerWidth, height);
                        playerView.setLayoutParams(playerParams);
                    }
                }
            }
        });

        playerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // An all-zero rectangle means the view was detached or not laid out yet, so there
                // is nothing to fit.
                if (left == 0 && top == 0 && right == 0 && bottom == 0)
                    return;

                // Re-fits the control bar to the new size, but only once a video is selected,
                // since updateControlVisibility reads the current video. The call is not forced,
                // so an unchanged width returns early.
                if (currentVideoIndex >= 0) {
                    updateControlVisibility(false);
                }
            }
        });

        container.addView(playerHolder);
    }

    /**
     * Picks the source type from the URI, or from "." plus overrideExtension when one is given.
     * HLS gets an HLS source and TYPE_OTHER a progressive one. Any other type, such as DASH,
     * throws IllegalStateException. selectVideo always passes null.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Wraps content in an IMA ad source. With adsResponse set, the loader plays that inline VMAP;
     * otherwise it requests adUri. The loader and its ad container are built only when none
     * exists, and selectVideo calls releaseAds first so each video gets a fresh loader.
     */
    private MediaSource wrapWithAds(MediaSource videoSource, Uri adUri, String adsResponse) {

        if (imaAdsLoader == null) {
            ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
            imaSdkSettings.setPlayerType("brid-player-android");
            imaSdkSettings.setPlayerVersion("0.2.0");
            imaSdkSettings.setDebugMode(debugIma);
            if (adsResponse != null) {
                imaAdsLoader = new ImaAdsLoader.Builder(context)
                        .setAdEventListener(this)
                        .setImaSdkSettings(imaSdkSettings)
                        .setControlsOverlay(controlsOverlayViews)
                        .buildForAdsResponse(adsResponse);

            } else {
                imaAdsLoader = new ImaAdsLoader.Builder(context)
                        .setAdEventListener(this)
                        .setImaSdkSettings(imaSdkSettings)
                        .setControlsOverlay(controlsOverlayViews)
                        .buildForAdTag(adUri);
            }

            // The ad container sits in the player's overlay frame; releaseAds clears every view of
            // that frame when the loader goes away.
            adsContainer = new FrameLayout(context);
            playerView.getOverlayFrameLayout().addView(adsContainer);
        }

        // Return the IMA ad-enabled media source.
        MediaSource imaSource = new AdsMediaSource(videoSource, new DataSpec(adUri != null ? adUri : Uri.EMPTY), adsResponse != null ? adsResponse : adUri, new DefaultMediaSourceFactory(dataSourceFactory), imaAdsLoader, () -> adsContainer);
        // Of these callbacks, only load errors do anything: they are logged under DEBUG_ADS. The
        // others stay empty so failed ad loads never stop playback here.
        imaSource.addEventListener(eventHandler, new MediaSourceEventListener() {
            @Override
            public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
                log("Ad load error: " + e.getMessage(), DEBUG_ADS);

            }

            @Override
            public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

            }

            public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

            public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

            public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

        });
        return imaSource;
    }

    /**
     * State 0 shows play, 1 shows pause and 2 shows replay. Any other value falls back to play.
     */
    private void updatePlayButton(int state) {
        int buttonResource = R.drawable.exo_controls_brid_play_button_overlay;

        if (state == 1)
            buttonResource = R.drawable.exo_controls_brid_pause_button_overlay;
        else if (state == 2)
            buttonResource = R.drawable.exo_controls_brid_replay_button_overlay;

        playButtonOverlay.setImageDrawable(ContextCompat.getDrawable(context, buttonResource));
    }

    private void logStringRes(int stringRes, int messageType) {
        log(context.getString(stringRes), messageType);
    }

    /**
     * Sends a plain stat action with no ad offset and no ad response.
     */
    private void logStatEvent(String event) {
        sendTaskStats(event, "", "");
    }

    /**
     * When a log listener is set, it receives every message whatever debugLevel is. Only without
     * one does the debug mask decide whether a toast is shown.
     */
    private void log(String message, int logType) {

        if (logListener != null) {
            logListener.onLog(message);
        } else if ((debugLevel & logType) == logType) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call starts its own Task and keeps it in currentTask. It reads ids from both configs,
     * so it must only run after a config load. The video id is 0 when none is selected, and the
     * size is sent as "width|height".
     */
    private void sendTaskStats(String action, String adOffset, String adResponse) {
        currentTask = new Task(this);
        VideoVO video = getCurrentVideo();
        int videoId = video != null ? video.id : 0;
        String coord = playerView.getWidth() + "|" + playerView.getHeight();
        currentTask.execute(Task.TASK_LOG_STATS,
                String.valueOf(partnerConfig.id),
                String.valueOf(playerConfig.owner_id),
                String.valueOf(playerConfig.id),
                String.valueOf(videoId),
                action,
                coord,
                adOffset,
                String.valueOf(vpaidAdIndex),
                adResponse);
    }

    /**
     * Muting sets volume 0, and unmuting restores the stored volume, 0.7 if none is stored. The
     * bar shows that value times 100, so 0.7 becomes 70. Needs a player. The muted state is saved
     * as "brid_muted".
     */
    private void setMuted(boolean mute) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        muted = mute;
        player.setVolume(muted ? 0 : prefs.getFloat("brid_volume", 0.7f));
        volumeBar.setProgress(muted ? 0 : (int) (prefs.getFloat("brid_volume", 0.7f) * 100));
        muteButton.setImageDrawable(ContextCompat.getDrawable(context, muted ? R.drawable.exo_controls_brid_muted : R.drawable.exo_controls_brid_mute));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("brid_muted", muted);
        editor.apply();
    }

    // adsPosition: 0 = pre-roll, 1 = mid-roll, 2 = post-roll
    private boolean tryPlayAd(int adsPosition, long currentPercent, long currentMillis) {
        // Used only in VPAID mode with a ready bridge, and returns true only when an ad break has
        // started. Pre-rolls and post-rolls use the first ad entry's tags.
        if (!experimentalVpaid)
            return false;

        if (!bridgeReady)
            return false;

        if (adsPosition == AdVO.TYPE_PREROLL) {
            if (preRollAds != null && preRollAds.size() > 0) {
                playVPAIDAd(preRollAds.get(0).adTags);
                return true;
            }
        } else if (adsPosition == AdVO.TYPE_MIDROLL) {
            if (midRollAds != null) {
                for (int i = 0; i < midRollAds.size(); i++) {
                    if (midRollAds.get(i).icuepoints.size() > 0) {
                        // An ad time type of "s" compares seconds of position; any other type
                        // compares percent of duration.
                        long cuepoint = midRollAds.get(i).adTimeType.equals("s") ? currentMillis / 1000 : currentPercent;

                        // A reached cuepoint is removed so it fires once. For example, with
                        // cuepoints [30, 60] in seconds at 31000 ms, 31 >= 30 removes 30 and
                        // plays. Only the first due ad is handled per call, and a due ad with no
                        // tags still loses its cuepoint but returns false.
                        if (cuepoint >= midRollAds.get(i).icuepoints.get(0)) {
                            midRollAds.get(i).icuepoints.remove(0);

                            if (midRollAds.get(i).adTags.size() > 0) {
                                // Pauses content before handing over to the bridge ad; playVPAIDAd
                                // also pauses it.
                                player.setPlayWhenReady(false);
                                playVPAIDAd(midRollAds.get(i).adTags);
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        } else if (adsPosition == AdVO.TYPE_POSTROLL) {
            if (postRollAds != null && postRollAds.size() > 0) {
                playVPAIDAd(postRollAds.get(0).adTags);
                return true;
            }
        }

        return false;
    }

    private void selectVideo(int videoIndex) {
        // An empty or missing list, or an out-of-range index, returns silently, leaving the player
        // and UI unchanged.
        if (videos == null || videos.size() == 0 || videoIndex < 0 || videoIndex >= videos.size())
            return;

        if (player == null) {


            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // The track selector is kept in a field because setHdEnabled and setCaptionsEnabled
            // change its parameters later.
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

            player.addListener(new PlayerEventListener());

            // Before the first layout the view height is 0, so it is given a height from the
            // config aspect ratio right away.
            if (playerView.getHeight() == 0) {
                FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(playerView.getWidth(), Math.round(computePlayerHeight()));
                playerView.setLayoutParams(playerParams);
            }
            playerView.setPlayer(player);
            playerView.setControllerHideDuringAds(true);

            if (playerListener != null)
                playerListener.onEvent(EVENT_PLAYER_INITIALIZED);
            log("Player initialized", DEBUG_LOG);
        }

        if (videos.size() > 0) {
            log("Video " + (videoIndex + 1) + " / " + videos.size(), DEBUG_LOG);
        }

        // A step of +1 or -1 sends a next or previous stat. Larger jumps, such as playlist picks
        // or looping back to 0, send neither.
        if (currentVideoIndex >= 0 && videoIndex - currentVideoIndex == 1)
            logStatEvent("n");
        else if (currentVideoIndex >= 0 && videoIndex - currentVideoIndex == -1)
            logStatEvent("p");
        // Clears the per-video one-shot flags so onPlayerStateChanged tries pre-roll and post-roll
        // again for this video.
        initialStateHandled = false;
        endStateHandled = false;
        currentVideoIndex = videoIndex;

        VideoVO video = videos.get(videoIndex);
        // Each list joins this video's ads with the player-wide ads of that type, as built by
        // Utils.getAdsByType.
        preRollAds = Utils.getAdsByType(video.adVOS, playerAds, AdVO.TYPE_PREROLL);
        midRollAds = Utils.getAdsByType(video.adVOS, playerAds, AdVO.TYPE_MIDROLL);
        postRollAds = Utils.getAdsByType(video.adVOS, playerAds, AdVO.TYPE_POSTROLL);

        // Runs on every selection, so the volume is reset to the config's start volume for each
        // video.
        restoreVolume();

        fullscreenButton.setVisibility(playerConfig.fullscreen ? View.VISIBLE : View.GONE);
        volumeBar.setVisibility(View.GONE);

        titleText.setText(playerConfig.titleBar ? video.name : "");
        // First pass ends here. If autoplay applies, the synthetic click reaches onClick, which
        // passes its player check because the player now exists. It sets playRequested and calls
        // loadCurrentVideo, so selectVideo runs again past this point.
        if (!playRequested) {
            if (shouldAutoPlay())
                playButtonOverlay.performClick();
            return;
        }


        dataSourceFactory = new DefaultDataSourceFactory(context, getApplicationName(context));

        MediaSource videoSource = buildMediaSource(Uri.parse(video.getVideoUrl()), null);
        // An HD variant is merged after the SD source. setHdEnabled then picks track group 1 of
        // renderer 0 for HD and group 0 for SD.
        if (!video.getVideoUrl("hd").equals("")) {
            MediaSource hdSource = buildMediaSource(Uri.parse(video.getVideoUrl("hd")), null);
            videoSource = new MergingMediaSource(videoSource, hdSource);
        }

        if (!video.getCaptions().equals("")) {
            // Captions load as one WebVTT text sample with default selection flags and an unknown
            // duration; renderer 2 then shows or hides them.
            Format textSourceFormat = Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, C.SELECTION_FLAG_DEFAULT, null);
            SingleSampleMediaSource textMediaSource = new SingleSampleMediaSource
                    .Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(video.getCaptions()), textSourceFormat, C.TIME_UNSET);

            videoSource = new MergingMediaSource(videoSource, textMediaSource);
        }


        String adXml;
        // IMA runs only when the player or the video is monetized, VPAID mode is off, isAdDue
        // agrees and the VMAP is non-empty. Because of short-circuiting, buildAdXml runs only when
        // the earlier checks pass, and it sets adTagUrls before that is tested.
        if ((playerConfig.monetize || video.monetize) && !experimentalVpaid && isAdDue()
                && !(adXml = buildAdXml()).isEmpty() && adTagUrls != null) {
            // Releasing first makes wrapWithAds build a new loader for this video's VMAP instead
            // of reusing the previous one.
            releaseAds();

            try {
                videoSource = wrapWithAds(videoSource, null, adXml);
            } catch (Exception e) {
                logStringRes(R.string.error_ima_not_loaded, DEBUG_ERRORS);

            }
        } else
            releaseAds();

        // Runs only when the index differs from the last applied one. HD and caption buttons stay
        // hidden until onVideoIndexChanged re-evaluates them. The per-player "videosPlayed"
        // counter read by isAdDue is incremented here, after isAdDue ran.
        if (currentVideoIndex != lastVideoIndex) {
            hdButton.setVisibility(View.GONE);
            captionsButton.setVisibility(View.GONE);

            prevTrackOverlay.setVisibility(videos.size() > 1 && currentVideoIndex > 0 ? View.VISIBLE : View.INVISIBLE);
            nextTrackOverlay.setVisibility(videos.size() > 1 && currentVideoIndex < videos.size() - 1 ? View.VISIBLE : View.INVISIBLE);

            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerConfig.id, Context.MODE_PRIVATE);
            prefs.edit().putInt("videosPlayed", prefs.getInt("videosPlayed", 0) + 1).apply();
        }

        // A resume point exists only after releasePlayer saved one. Then prepare keeps the seeked
        // position instead of resetting it, because its second argument is false.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;

        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        // Starts playing right after preparing when the released player was playing, or when
        // playback should resume after the playlist.
        if (resumePlayWhenReady || resumeAfterPlaylist)
            player.setPlayWhenReady(true);

        player.prepare(videoSource, !haveResumePosition, false);

        // Sends a load stat on every prepare, including reinitialisation after a player error.
        sendTaskStats("l", "", "");

        if (playerListener != null)
            playerListener.onEvent(EVENT_PLAYER_LOADED);

        // Restarts the one-second progress loop for this video, which also resets the quartile
        // flags.
        startProgressTracking();
    }

    /**
     * The view must leave the dialog before it is added to container, because Android refuses to
     * add a view that still has a parent. Both fullscreen directions send the same stat.
     */
    private void exitFullscreen() {
        playerView.hideController();

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        container.addView(playerView);

        fullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));
        sendTaskStats("fs", "", "");
    }

    /**
     * An explicit false from setAutoPlay always wins, and with no config it returns false.
     * Otherwise autoplay happens when the config enables it, the released player was playing, or
     * the host passed true. Example: autoPlay null, config autoplay false, no resume gives false.
     */
    private boolean shouldAutoPlay() {
        if (autoPlay == null || autoPlay) {
            if (playerConfig == null || (!playerConfig.autoplay && !resumePlayWhenReady && (autoPlay == null || !autoPlay)))
                return false;

            return true;
        } else
            return false;
    }

    /**
     * Width times the config height divided by the config width; this is 0 while the view has no
     * width yet.
     */
    private float computePlayerHeight() {
        return playerView.getWidth() * playerConfig.height / playerConfig.width;
    }

    /**
     * Fits optional controls greedily, in this order: position, duration, HD, captions, playlist.
     * Example: width 400, buttons 50, three fixed buttons leave 250. Position (50) leaves 200,
     * duration (52) leaves 148, HD leaves 98, captions leave 48, and the playlist no longer fits.
     * Needs a valid currentVideoIndex.
     */
    private void updateControlVisibility(boolean force) {

        boolean showHd = !videos.get(currentVideoIndex).getVideoUrl("hd").equals("");
        boolean showCc = !videos.get(currentVideoIndex).getCaptions().equals("");
        boolean hasMultipleVideos = videos.size() > 1;
        int playerWidth = playerView.getWidth() - (int) Utils.convertDpToPixel(5, context);
        int buttonWidth = (int) (context.getResources().getDimension(R.dimen.brid_media_button_width) * 1.1);
        // Play plus the enabled mute and fullscreen buttons are always shown, so their width is
        // subtracted before anything else is fitted.
        int buttons = 1 + (playerConfig.muteButton ? 1 : 0) + (playerConfig.fullscreen ? 1 : 0);
        int positionWidth = (int) Utils.convertDpToPixel(50, context);
        int durationWidth = (int) Utils.convertDpToPixel(52, context); // + duration divider

        int controlWidth = playerWidth - buttons * buttonWidth;
        // Skips the work when the width has not changed since the last run, unless forced, as
        // after a video change.
        if (lastButtonsWidth == playerWidth && !force)
            return;


        String message = "ShowHideButtons for playerWidth: " + playerWidth + ", remainingWidth after " + buttons + " buttons: " + controlWidth;

        muteButton.setVisibility(playerConfig.muteButton ? View.VISIBLE : View.GONE);
        fullscreenButton.setVisibility(playerConfig.fullscreen ? View.VISIBLE : View.GONE);

        if (controlWidth > positionWidth) {
            controlWidth -= positionWidth;
            message += ", showing position";
            message += " (remaining: " + controlWidth + ")";
            positionText.setVisibility(View.VISIBLE);
        } else
            positionText.setVisibility(View.GONE);

        if (controlWidth > durationWidth) {
            controlWidth -= durationWidth;
            durationText.setVisibility(View.VISIBLE);
            durationDivider.setVisibility(View.VISIBLE);

            message += ", showing duration";
            message += " (remaining: " + controlWidth + ")";
        } else {
            durationText.setVisibility(View.GONE);
            durationDivider.setVisibility(View.GONE);
        }

        if (controlWidth > buttonWidth && showHd) {
            hdButton.setVisibility(View.VISIBLE);
            controlWidth -= buttonWidth;
            message += ", showing hd";
            message += " (remaining: " + controlWidth + ")";
        } else
            hdButton.setVisibility(View.GONE);

        if (controlWidth > buttonWidth && showCc) {
            captionsButton.setVisibility(View.VISIBLE);
            controlWidth -= buttonWidth;
            message += ", showing cc";
            message += " (remaining: " + controlWidth + ")";
        } else
            captionsButton.setVisibility(View.GONE);

        // The playlist button also needs Lollipop or later, matching where nested scrolling was
        // enabled for the list.
        if (controlWidth > buttonWidth && hasMultipleVideos && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            controlWidth -= buttonWidth;
            playlistButton.setVisibility(View.VISIBLE);

            message += ", showing playlist";
            message += " (remaining: " + controlWidth + ")";
        } else
            playlistButton.setVisibility(View.GONE);


        lastButtonsWidth = playerWidth;
        log(message, DEBUG_LOG);
    }

    /**
     * Adds queued ads to playerAds: high-priority ones at the front, others at the end. The queue
     * is then cleared so each ad is applied once. taskSuccess calls this before the first
     * selection, so the ad lists include these ads.
     */
    private void applyPendingAds() {
        if (pendingAds == null || pendingAds.size() <= 0)
            return;

        for (Pair<AdVO, Boolean> item : pendingAds) {
            if (replaceAdTags) {
                playerAds.clear();
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).adVOS.clear();
                }
            }

            if (item.second) // high priority, add to the beginning
                playerAds.add(0, item.first);
            else
                playerAds.add(item.first);
        }
        pendingAds.clear();
    }

    /**
     * When the indicator is disabled through setLoadingIndicator, its visibility is never changed
     * here.
     */
    private void setLoadingVisible(boolean visible) {
        if (!loadingIndicatorEnabled)
            return;

        loadingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCaptionsEnabled(boolean enable) {

        // renderer index 2 is the text renderer
        if (enable) {
            // Enabling waits until tracks are mapped, while disabling works at once. The button
            // icon and the saved "brid_captions" preference update in both cases.
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, false));
            }
        } else {
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, true));
        }

        captionsButton.setImageDrawable(ContextCompat.getDrawable(context, enable ? R.drawable.exo_controls_brid_close_captions : R.drawable.exo_controls_brid_open_captions));
        captionsEnabled = enable;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("brid_captions", captionsEnabled);
        editor.apply();
    }

    /**
     * Before tracks are mapped, nothing changes: not the override, the icon or the saved
     * preference. Group 1 is the merged HD source and group 0 the SD one, each using its track 0.
     */
    private void setHdEnabled(boolean enable) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(0);
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(enable ? 1 : 0, 0);
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(0, trackGroups, override));

            hdButton.setImageDrawable(ContextCompat.getDrawable(context, enable ? R.drawable.exo_controls_brid_close_hd : R.drawable.exo_controls_brid_open_hd));
            hdEnabled = enable;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("brid_hd", hdEnabled);
            editor.apply();
        }
    }

    private boolean isAdDue() {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerConfig.id, Context.MODE_PRIVATE);
        // Adds 1 because selectVideo increments the counter after this check, so this is the
        // number the new video will have. Example: offset 2, frequency 3 makes videos 2, 5 and 8
        // due, and video 1 not.
        int videosPlayed = prefs.getInt("videosPlayed", 0) + 1;

        return (videosPlayed >= playerConfig.adOffset && ((videosPlayed - playerConfig.adOffset) % playerConfig.adFrequency) == 0);
    }

    /**
     * Clears the resume point so the next prepare starts at the default position.
     */
    private void resetResumeState() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Uses the localized label resource when there is one; otherwise the app's non-localized
     * label.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Detaches the view from container and fills the dialog with it. The icon switches to
     * close-fullscreen, and the same stat as exiting is sent.
     */
    private void enterFullscreen() {


        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_close_fullscreen));

        fullscreen = true;
        fullscreenDialog.show();
        sendTaskStats("fs", "", "");
    }

    /**
     * Clears the whole overlay frame, removing adsContainer with it, so the next wrapWithAds adds
     * a new one.
     */
    private void releaseAds() {
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
            imaAdsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Saves the play state and position before releasing, so a later selectVideo resumes where
     * playback stopped. It also stops the progress loop, which would otherwise keep reposting
     * itself.
     */
    private void releasePlayer() {
        if (player != null) {
            resumePlayWhenReady = player.getPlayWhenReady();
            saveResumePosition();
            player.release();
            player = null;
            trackSelector = null;

            if (progressHandler != null)
                progressHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Returns the UI to its pre-load state and clears all loaded data, so a new load starts fresh.
     * bridgeReady is kept, so taskSuccess does not load the bridge page again; the page is only
     * told to destroy its player.
     */
    private void resetPlayback() {
        pageLoadTime = System.currentTimeMillis() / 1000L;
        nextTrackOverlay.setVisibility(View.INVISIBLE);
        prevTrackOverlay.setVisibility(View.INVISIBLE);

        titleText.setVisibility(View.VISIBLE);
        overlayButtons.setVisibility(View.VISIBLE);

        aspectRatioFrame.setVisibility(View.VISIBLE);
        showWebview(false);
        updatePlayButton(0);

        ended = false;
        resumePlayWhenReady = false;
        playRequested = false;
        vpaidPlaying = false;

        currentVideoIndex = -1;
        lastVideoIndex = -1;

        playerConfig = null;
        partnerConfig = null;
        videos = null;
        playerAds = null;
        playlistAdapter = null;

        if (player != null) {
            player.setPlayWhenReady(false);
            playerView.hideController();
        }
        if (bridgeReady)
            webView.loadUrl("javascript:destroyPlayer();");
        releasePlayer();
        releaseAds();
        resetResumeState();
    }

    private void saveResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // Negative content positions are saved as 0.
        resumePosition = Math.max(0, player.getContentPosition());
    }

    /**
     * Null views are ignored, and the list is created on first use. Views added after the IMA
     * loader exists reach it only once the loader is rebuilt.
     */
    public void addControlsOverlay(View v) {
        if (controlsOverlayViews == null)
            controlsOverlayViews = new ArrayList<>();

        if (v != null)
            controlsOverlayViews.add(v);

    }

    @JavascriptInterface
    public void bridgeEvent(final String event) {
        // This gets called on a different thread than UI thread

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting to the main looper lets parseBridgeEvent touch views and the player on
                // the UI thread.
                parseBridgeEvent(event);
            }
        });

    }

    public List<View> getControlsOverlayList() {
        return controlsOverlayViews;
    }

    public long getCurrentPosition() {
        // Needs a created player; until the first selectVideo it is null.
        return player.getCurrentPosition();
    }

    public VideoVO getCurrentVideo() {
        // Returns null when no video is selected. With an index of 0 or more, videos must be
        // loaded.
        return currentVideoIndex >= 0 && currentVideoIndex < videos.size() ? videos.get(currentVideoIndex) : null;
    }

    public int getCurrentVideoIndex() {
        return currentVideoIndex;
    }

    public long getDuration() {
        return player.getDuration();
    }

    public SimpleExoPlayer getExoPlayerInstance() {
        return player;
    }

    public ArrayList<VideoVO> getVideos() {
        return videos;
    }

    public boolean isPlayingAd() {
        // True during an IMA ad or a bridge ad; play, pause, seekTo, next and previous ignore
        // input in either case.
        return player.isPlayingAd() || vpaidPlaying;
    }

    public void killVPAID() {
        // Zeroing the start time stops the timeout firing again. The synthetic adError then takes
        // the same path as a bridge error, restoring the content views and resuming playback.
        vpaidStartTime = 0;

        webView.loadUrl("javascript:destroyPlayer();");
        parseBridgeEvent("adError");
    }

    public void loadFromConfig(String configUrl) {
        // Each load clears the previous playback first. The result arrives later in taskSuccess or
        // taskFailed.
        resetPlayback();

        new Task(this).execute(Task.TASK_LOAD_FROM_CONFIG, configUrl);
    }

    public void loadPlaylist(int playlistId, int ownerId) {
        resetPlayback();

        new Task(this).execute(Task.TASK_GET_PLAYLIST, String.valueOf(playlistId), String.valueOf(ownerId));
    }

    public void loadVideo(int videoId, int ownerId) {
        resetPlayback();

        new Task(this).execute(Task.TASK_GET_VIDEO, String.valueOf(videoId), String.valueOf(ownerId));
    }

    public void next() {
        // Ignored without a player, at the last video, or during an ad.
        if (player == null || currentVideoIndex >= videos.size() - 1 || isPlayingAd())
            return;

        selectVideo(currentVideoIndex + 1);
    }

    public void onAdEvent(AdEvent event) {
        // Ad progress events are left out of the log because they repeat throughout an ad.
        if (event.getType() != AdEvent.AdEventType.AD_PROGRESS)
            log("Ad event: " + event.getType().toString(), DEBUG_ADS);

        // Loaded, started and completed ads become request, impression and completion stats with
        // the pod's time offset. A content resume applies per-video control state through
        // onVideoIndexChanged.
        if (event.getType() == AdEvent.AdEventType.LOADED) {
            sendAdAnalytics("r", event.getAd().getAdPodInfo().getTimeOffset(), "");
        } else if (event.getType() == AdEvent.AdEventType.STARTED) {
            sendAdAnalytics("i", event.getAd().getAdPodInfo().getTimeOffset(), "");
        } else if (event.getType() == AdEvent.AdEventType.COMPLETED) {
            sendAdAnalytics("v", event.getAd().getAdPodInfo().getTimeOffset(), "");
        } else if (event.getType() == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED) {
            if (playerListener != null)
                playerListener.onEvent(EVENT_AD_CONTENT_RESUME);

            onVideoIndexChanged();
        }
    }

    public void onClick(View v) {
        // Every control is inert until the first selectVideo creates the player.
        if (player == null)
            return;

        if (v.getId() == R.id.exo_fullscreen) {
            if (!fullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        } else if (v.getId() == R.id.exo_play_button_overlay) {

            // With controls disabled in the config, the title and overlay buttons are hidden once
            // play is pressed.
            if (!playerConfig.controls) {
                titleText.setVisibility(View.GONE);
                overlayButtons.setVisibility(View.GONE);
            }

            // The overlay has three paths. If playing and not ended, it pauses. If play was
            // already requested, it resumes, or replays from 0 with fresh quartile flags. On the
            // first press it prepares the video, unless VPAID mode must wait for the bridge.
            if (player.getPlayWhenReady() && !ended) {
                player.setPlayWhenReady(false);
                updatePlayButton(0);
                return;
            } else if (playRequested) {
                if (ended) {
                    quartileFlags = new boolean[5];
                    player.seekTo(0);
                }

                player.setPlayWhenReady(true);
                updatePlayButton(1);
                return;
            } else {
                if (experimentalVpaid && !bridgeReady) {
                    log("Play called before bridge is ready... waiting", DEBUG_LOG);
                    playPendingBridge = true;
                    return;
                }

                playRequested = true;
                // Runs selectVideo again with playRequested set, so this time it prepares the
                // media.
                loadCurrentVideo();
            }

            // Reached only on the first-press path, after preparing.
            player.setPlayWhenReady(true);
        } else if (v.getId() == R.id.exo_mute) {
            setMuted(!muted);
        } else if (v.getId() == R.id.exo_prev_track_overlay) {
            if (currentVideoIndex <= 0)
                return;
            selectVideo(currentVideoIndex - 1);
        } else if (v.getId() == R.id.exo_next_track_overlay) {
            if (currentVideoIndex >= videos.size() - 1)
                return;
            selectVideo(currentVideoIndex + 1);
        } else if (v.getId() == R.id.exo_captions) {
            setCaptionsEnabled(!captionsEnabled);
        } else if (v.getId() == R.id.exo_hd) {
            setHdEnabled(!hdEnabled);
        } else if (v.getId() == R.id.exo_share) {
            sendTaskStats("sh", "", "");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, videos.get(currentVideoIndex).name);
            // The share text is a link built from the current video id and the player config id.
            i.putExtra(Intent.EXTRA_TEXT, "https://share.videoplayer.example/" + videos.get(currentVideoIndex).id + "_" + playerConfig.id + "/#cp");

            context.startActivity(Intent.createChooser(i, context.getString(R.string.share_video)));
        } else if (v.getId() == R.id.exo_playlist) {
            ViewGroup.LayoutParams params = playlistView.getLayoutParams();
            // Matches the list height to the overlay so the list covers the player area.
            params.height = playerOverlay.getHeight();
            playlistView.setLayoutParams(params);

            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistAdapter(context, videos, currentVideoIndex);
                playlistView.setAdapter(playlistAdapter);
            } else {
                playlistAdapter.setCurrentVideo(currentVideoIndex);
                playlistAdapter.notifyDataSetChanged();
            }
            playlistHolder.setVisibility(View.VISIBLE);
            playlistView.setVisibility(View.VISIBLE);
            playlistView.bringToFront();

            // Saved before pause changes it, so closing the playlist can restore playback. pause
            // does nothing during an ad.
            resumeAfterPlaylist = player.getPlayWhenReady();
            pause();
            sendTaskStats("pl", "", "");
        } else if (v.getId() == R.id.exo_close_playlist) {
            playlistHolder.setVisibility(View.GONE);
            playlistView.setVisibility(View.GONE);

            if (resumeAfterPlaylist)
                player.setPlayWhenReady(true);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the playlist and switches to the chosen video. When it was playing before the
        // playlist opened, resumeAfterPlaylist makes the new video start at once.
        if (parent == playlistView) {
            playlistView.setVisibility(View.GONE);
            playlistHolder.setVisibility(View.GONE);
            selectVideo(position);
        }
    }

    public void onPause() {
        // Holds playback while the host is paused and sets the flag that onResume later applies.
        if (player != null) {
            playingBeforePause = true;
            player.setPlayWhenReady(false);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player == null)
            return;

        // SeekBar progress 0–100 maps to volume 0.0–1.0. Dragging to 0 counts as mute. Only user
        // drags change the mute state and are persisted as the new volume.
        float value = (float) progress / 100;
        player.setVolume(value);

        if (fromUser) {
            setMuted(value == 0);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("brid_volume", value);
            editor.apply();
        }
    }

    public void onResume() {
        // Skipped while a bridge ad plays, so content stays paused until the bridge reports the ad
        // finished.
        if (player != null && !vpaidPlaying)
            player.setPlayWhenReady(playingBeforePause);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // A timeout of 0 keeps the controller visible while the volume bar is dragged; the default
        // returns when the drag ends.
        playerView.setControllerShowTimeoutMs(0);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        playerView.setControllerShowTimeoutMs(PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS);
    }

    public void onVisibilityChange(int visibility) {
        // The controller is suppressed before the first play, when controls are disabled, or
        // during an ad, and the title and buttons are also hidden during an ad. Otherwise they
        // follow the controller, and the title also needs the config title bar and a closed
        // playlist.
        if (!playRequested || !playerConfig.controls || (player != null && isPlayingAd())) {
            if (player != null && playRequested && isPlayingAd()) {
                titleText.setVisibility(View.GONE);
                overlayButtons.setVisibility(View.GONE);
            }
            playerView.hideController();
        } else {
            titleText.setVisibility(playerConfig.titleBar && visibility == View.VISIBLE && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            overlayButtons.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void openUrl(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(viewIntent);
    }

    public void parseBridgeEvent(String event) {
        String action = event;
        String payload = "";
        log("WebBridge: " + event, DEBUG_LOG);

        // Events arrive as "action|payload". Only the first two parts are used, and an event
        // without "|" is a bare action.
        String[] split = event.split("\\|");
        if (split.length > 1) {
            action = split[0];
            payload = split[1];
        }
        // A position of -1 after the end, or without a player, becomes offset code "2" in
        // sendAdAnalytics.
        long currentPosition = ended || player == null ? -1 : player.getCurrentPosition();

        if (action.equals("adImpression")) {
            showWebview(true);
            setLoadingVisible(false);

            playerOverlay.setVisibility(View.VISIBLE);
            // An impression stops the 15-second timeout that the progress loop applies.
            vpaidStartTime = 0;
            sendAdAnalytics("i", currentPosition, "");

            if (playerListener != null)
                playerListener.onEvent(EVENT_AD_IMPRESSION);
        } else if (action.equals("adEnd") || action.equals("adError")) {
            // End and error both restore the content views, clear the bridge ad state and resume
            // content.
            showWebview(false);
            setLoadingVisible(false);

            playerOverlay.setVisibility(View.VISIBLE);
            aspectRatioFrame.setVisibility(View.VISIBLE);
            vpaidPlaying = false;

            if (playerListener != null)
                playerListener.onEvent(action.equals("adEnd") ? EVENT_AD_COMPLETED : EVENT_AD_ERROR);

            if (player != null) {
                player.setPlayWhenReady(true);
            }
        } else if (action.equals("adUnitRequest")) {
            sendAdAnalytics("r", currentPosition, "");
        } else if (action.equals("adUnitComplete")) {
            sendAdAnalytics("v", currentPosition, "");
            // Each finished or failed ad unit increments the index that sendTaskStats reports.
            vpaidAdIndex++;
        } else if (action.equals("adErrorAnalytics")) {
            sendAdAnalytics("ae", currentPosition, payload);
            vpaidAdIndex++;
        }
    }

    public void pause() {
        if (player != null && !isPlayingAd())
            player.setPlayWhenReady(false);
    }

    public void play() {
        // A first play goes through the overlay click so the video is prepared; later calls only
        // resume.
        if (player != null && !isPlayingAd()) {
            if (!playRequested) {
                playButtonOverlay.performClick();
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    public void playVPAIDAd(ArrayList<AdTagVO> adTags) {
        // Only one bridge ad at a time and only once the bridge is ready. Needs a player, since it
        // pauses content.
        if (!bridgeReady || vpaidPlaying)
            return;
        vpaidPlaying = true;
        vpaidAdIndex = 0;
        playerView.hideController();
        setLoadingVisible(true);
        player.setPlayWhenReady(false);

        JSONArray parameters = new JSONArray();
        for (AdTagVO tag : adTags) {
            JSONObject tagJSON = new JSONObject();
            // Each tag URL gets the macros, load time and config size filled in, then is encoded
            // before going into the JSON array of id and url.
            String encodedUrl = Utils.encodeString(Utils.formatAdUrl(context, tag.url, macroTargeting, pageLoadTime, playerConfig.width, playerConfig.height));

            try {
                tagJSON.put("id", tag.id);
                tagJSON.put("url", encodedUrl);
                parameters.put(tagJSON);
                log("WebBridge: adTag " + tagJSON.get("url"), DEBUG_LOG);
            } catch (JSONException e) {
            }
        }

        String jsonString = parameters.toString();
        // Starts the clock that the progress loop uses to kill an ad without an impression after
        // 15 seconds.
        vpaidStartTime = System.currentTimeMillis();

        webView.setVisibility(View.VISIBLE);
        playerOverlay.setVisibility(View.INVISIBLE);

        // The mute state goes to the page before playAd, so the ad starts at the player's mute
        // setting.
        webView.loadUrl("javascript:setMuted(" + muted + ");");
        webView.loadUrl("javascript:playAd(" + jsonString + ");");
        if (playerListener != null)
            playerListener.onEvent(EVENT_AD_LOADING_VPAID);
    }

    /**
     * Replaces any earlier loop: it clears that handler's queued messages and posts a new runnable
     * at once, which then reposts itself every 1000 ms.
     */
    private void startProgressTracking() {
        quartileFlags = new boolean[5];

        if (progressHandler != null) {
            progressHandler.removeCallbacks(null);
            progressHandler.removeCallbacksAndMessages(null);
        }

        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {

                if (player != null && !player.isPlayingAd()) {
                    // Percent of content played. Example: 30000 ms of 120000 ms gives 25, which
                    // sends the first-quartile stat once. Skipped during IMA ads.
                    long percent = (player.getCurrentPosition() * 100) / player.getDuration();

                    if (percent >= 25 && !quartileFlags[1]) {
                        quartileFlags[1] = true;
                        logStatEvent("fq");
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Brid-Video")
                                    .setAction("FirstQuartile")
                                    .setLabel(getVideoLabel())
                                    .build());
                            log("GA: FirstQuartile", DEBUG_ANALYTICS);
                        }
                    }

                    if (percent >= 50 && !quartileFlags[2]) {
                        quartileFlags[2] = true;
                        logStatEvent("sq");
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Brid-Video")
                                    .setAction("SecondQuartile")
                                    .setLabel(getVideoLabel())
                                    .build());
                            log("GA: SecondQuartile", DEBUG_ANALYTICS);
                        }
                    }

                    if (percent >= 75 && !quartileFlags[3]) {
                        quartileFlags[3] = true;
                        logStatEvent("tq");
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Brid-Video")
                                    .setAction("ThirdQuartile")
                                    .setLabel(getVideoLabel())
                                    .build());
                            log("GA: ThirdQuartile", DEBUG_ANALYTICS);
                        }
                    }

                    // Mid-roll cuepoints are checked only while playback is wanted, so a paused
                    // video never starts a bridge ad.
                    if (player.getPlayWhenReady()) {
                        tryPlayAd(AdVO.TYPE_MIDROLL, percent, player.getCurrentPosition());
                    }
                }

                if (vpaidPlaying && vpaidStartTime > 0 && (System.currentTimeMillis() - vpaidStartTime) > 15000) {
                    killVPAID();
                }

                // The loop stops only when releasePlayer removes this runnable or the next
                // startProgressTracking replaces the handler.
                progressHandler.postDelayed(this, 1000);
            }
        };
        progressHandler.postDelayed(progressRunnable, 0);
    }

    public void previous() {
        if (player == null || currentVideoIndex <= 0 || isPlayingAd())
            return;

        selectVideo(currentVideoIndex - 1);
    }

    public void release() {
        // Releases ads, then the player; the loaded config stays.
        releaseAds();
        reset();
    }

    public void reset() {
        // Releases only the player, saving its resume point; resume() later builds a new one and
        // seeks back.
        releasePlayer();
    }

    public void resume() {
        // With a resume point saved by reset, selectVideo creates a new player and seeks to it.
        // Play was already requested, so it prepares at once.
        loadCurrentVideo();
    }

    /**
     * Overwrites the stored volume with the config start volume each time: 50 stores 0.5 and sets
     * the bar to 50. taskSuccess always forces muteButton on, so loaded configs take the branch
     * that applies the saved mute state.
     */
    private void restoreVolume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("brid_volume", playerConfig.start_volume / 100f);
        editor.apply();

        volumeBar.setProgress(playerConfig.start_volume);

        if (!playerConfig.muteButton)
            muteButton.setVisibility(View.GONE);
        else {
            boolean startMuted = prefs.getBoolean("brid_muted", false);
            setMuted(startMuted);
        }
    }

    public void seekTo(long time) {
        if (player != null && !isPlayingAd())
            player.seekTo(time);
    }

    public void sendAdAnalytics(String status, double adTimeOffset, String adResponse) {
        // The offset's sign becomes a code: 0 sends "0", positive "1", negative "2". IMA pod
        // offsets use 0 for pre-roll and -1 for post-roll. The status also goes to the listener.
        // Only request and impression are sent to Google Analytics, labelled with the player id.
        log("Ad status: " + status + ", offset: " + adTimeOffset, DEBUG_ADS);
        sendTaskStats(status, adTimeOffset == 0 ? "0" : (adTimeOffset > 0 ? "1" : "2"), adResponse);

        if (playerListener != null)
            playerListener.onEvent(status);

        if (tracker != null) {
            String action = "";
            if (status.equals("r")) {
                action = "AdRequest";
            } else if (status.equals("i")) {
                action = "AdImpression";
            }


            if (action.length() > 0) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Brid-Video")
                        .setAction(action)
                        .setLabel(String.valueOf(playerConfig.id))
                        .build());
            }
        }
    }

    public void setAd(String adUrl, int adType, String adTimeType, String cuepoints, boolean highPriority) {
        // Overwrites the first tag that the AdVO constructor creates. The ad only applies at the
        // next successful config load, through applyPendingAds.
        AdVO ad = new AdVO(adType, adTimeType, cuepoints);
        ad.adTags.get(0).id = 1;
        ad.adTags.get(0).url = adUrl;
        pendingAds.add(new Pair<>(ad, highPriority));
    }

    public void setAdTagUrl(String url, boolean replace) {
        // Empty URLs are ignored. The replace flag is one field for the whole queue, so the last
        // call sets it for all pending ads.
        if (url.isEmpty())
            return;
        replaceAdTags = replace;
        setAd(url, 0, null, null, true);
    }

    public void setAutoPlay(boolean enable) {
        autoPlay = enable;
    }

    public void setControlsOverlayList(List<View> views) {
        this.controlsOverlayViews = views;
    }

    public void setDebug(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void setDebugIma(boolean debugIma) {
        this.debugIma = debugIma;
    }

    public void setFullScreen(boolean fullscreen) {
        // No-op without a player, or when already in the requested mode.
        if (player != null) {
            if (fullscreen && !this.fullscreen)
                enterFullscreen();
            else if (!fullscreen && this.fullscreen)
                exitFullscreen();
        }
    }

    /**
     * Both overloads write static fields shared by all instances.
     */
    public void setListener(BridPlayerListener listener) {
        playerListener = listener;
    }

    public void setListener(BridPlayerLogListener listener) {
        logListener = listener;
    }

    public void setLoadingIndicator(boolean enable) {
        loadingIndicatorEnabled = enable;
    }

    public void setMacroTargeting(String macroName, String value) {
        macroTargeting.put(macroName, value);
    }

    public void showWebview(boolean show) {
        if (show) {
            webView.setVisibility(View.VISIBLE);
            // Brought to the front so the ad surface sits above the player overlay.
            webView.bringToFront();
        } else
            webView.setVisibility(View.GONE);
    }

    public void taskFailed(Bundle params) {
        // Task errors are only logged, under DEBUG_ERRORS; playback state is left as it was.
        log(params.getString("BT_ERROR"), DEBUG_ERRORS);
    }

    public void taskSuccess(Bundle params) {
        String taskType = params.getString("BT_TASK_TYPE");
        // All three load tasks return the same bundle keys and share this path. The bitmap task
        // only sets the poster.
        switch (taskType) {
            case Task.TASK_LOAD_FROM_CONFIG:
            case Task.TASK_GET_PLAYLIST:
            case Task.TASK_GET_VIDEO:
                playerConfig = params.getParcelable("Player");
                partnerConfig = params.getParcelable("Partner");

                PlaylistVO playlist = params.getParcelable("Playlist");
                videos = params.getParcelableArrayList("Videos");
                playerAds = params.getParcelableArrayList("Ads"); // ad vos with generic ads for all videos

                // Fullscreen is turned off before Lollipop, and the mute button is always forced
                // on, whatever the config says.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    playerConfig.fullscreen = false;

                playerConfig.muteButton = true;

                // Pending ads are merged before the first selection so its ad lists include them.
                applyPendingAds();

                if (videos != null && videos.size() > 0) {
                    // The poster comes from the first video. It stays hidden when autoplay will
                    // start playback.
                    new Task(this).execute(Task.TASK_DOWNLOAD_BITMAP, videos.get(0).getImage());
                    posterImage.setImageDrawable(null);
                    posterImage.setVisibility(shouldAutoPlay() ? View.GONE : View.VISIBLE);

                    // Runs the first, UI-only selectVideo pass; playback starts from the play
                    // click or autoplay.
                    loadCurrentVideo();
                } else {
                    logStringRes(R.string.error_received_incorrect_feed, DEBUG_ERRORS);
                }

                if (partnerConfig.urchin.length() > 0) {
                    analytics = GoogleAnalytics.getInstance(context);
                    tracker = analytics.newTracker(partnerConfig.urchin);
                }

                // The bridge page is loaded only for monetized configs in VPAID mode, and only
                // while no bridge is ready. onPageFinished then completes the setup.
                if (playerConfig.monetize && experimentalVpaid && !bridgeReady) {
                    webView.loadUrl("https://services.videoplayer.example/webbridge.html");
                }
                break;
            case Task.TASK_DOWNLOAD_BITMAP:
                Bitmap bitmap = params.getParcelable("Bitmap");
                posterImage.setImageBitmap(bitmap);

                // Without autoplay, the player shows the poster once it has arrived. The
                // transition turns off the disappearing animation so overlay views vanish at once.
                if (!shouldAutoPlay())
                    playerView.setVisibility(View.VISIBLE);

                LayoutTransition transition = new LayoutTransition();
                transition.disableTransitionType(LayoutTransition.DISAPPEARING);

                playerOverlay.setLayoutTransition(transition);
                break;
        }
    }

    public void togglePlay() {
        // Like play, a first toggle goes through the overlay click so the video is prepared.
        if (player != null && !isPlayingAd()) {
            if (!playRequested) {
                playButtonOverlay.performClick();
            } else {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        }
    }

    public void useExperimentalVPAIDSupport(boolean value) {
        // Must be set before a load. taskSuccess uses it to decide whether to load the bridge
        // page, and selectVideo to choose between bridge ads and IMA.
        experimentalVpaid = value;
    }

    /**
     * Builds the VMAP text and, as a side effect, sets adTagUrls. Pre-roll and post-roll use only
     * the first ad entry; mid-rolls use every entry, with start times from getStartTime. If all
     * three lists are null the result is empty, and a non-null list, even empty, still yields the
     * VMAP wrapper.
     */
    private String buildAdXml() {
        log("Video ads (" + videos.get(currentVideoIndex).adVOS.size() + "), Player ads (" + playerAds.size() + "), Partner ads (" + partnerConfig.adVOS.size() + ")", DEBUG_ADS);

        String vmapXml = "";
        adTagUrls = "";

        if (preRollAds != null || midRollAds != null || postRollAds != null) {
            vmapXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">";

            if (preRollAds != null && preRollAds.size() > 0) {
                for (int i = 0; i < preRollAds.get(0).adTags.size(); i++) {
                    adTagUrls += preRollAds.get(0).adTags.get(i).url;
                    vmapXml += Utils.getAdBreakXml(Utils.formatAdUrl(context, preRollAds.get(0).adTags.get(i).url, macroTargeting, pageLoadTime, playerConfig.width, playerConfig.height), "start", "preroll", i);
                }
            }

            if (midRollAds != null) {
                for (int i = 0; i < midRollAds.size(); i++) {
                    for (int j = 0; j < midRollAds.get(i).adTags.size(); j++) {
                        adTagUrls += midRollAds.get(i).adTags.get(j).url;
                        vmapXml += Utils.getAdBreakXml(Utils.formatAdUrl(context, midRollAds.get(i).adTags.get(j).url, macroTargeting, pageLoadTime, playerConfig.width, playerConfig.height), midRollAds.get(i).getStartTime(j, videos.get(currentVideoIndex).duration), "midroll", j);
                    }
                }
            }


            if (postRollAds != null) {
                for (int i = 0; i < postRollAds.get(0).adTags.size(); i++) {
                    adTagUrls += postRollAds.get(0).adTags.get(i).url;
                    vmapXml += Utils.getAdBreakXml(Utils.formatAdUrl(context, postRollAds.get(0).adTags.get(i).url, macroTargeting, pageLoadTime, playerConfig.width, playerConfig.height), "end", "postroll", i);
                }
            }

            vmapXml += "</vmap:VMAP>";
        }

        return vmapXml;
    }

    private String getVideoLabel() {
        // Label form is name, "_*", then id; it is used for every per-video analytics hit.
        return videos.get(currentVideoIndex).name + "_*" + videos.get(currentVideoIndex).id;
    }

    private void loadCurrentVideo() {
        // With nothing selected, -1 maps to the first video.
        selectVideo(currentVideoIndex < 0 ? 0 : currentVideoIndex);
    }

    private void onVideoIndexChanged() {
        // Runs once per new index, when content becomes ready or IMA resumes content. It applies
        // saved HD and caption choices and forces a control refit.
        if (lastVideoIndex != currentVideoIndex) {
            lastVideoIndex = currentVideoIndex;
            updateCaptionsButton();
            updateHdButton();
            updateControlVisibility(true);
        }
    }

    private void updateCaptionsButton() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        captionsButton.setVisibility(videos.get(currentVideoIndex).getCaptions().equals("") ? View.GONE : View.VISIBLE);

        // Captions default to on when no preference is stored.
        if (!videos.get(currentVideoIndex).getCaptions().equals(""))
            setCaptionsEnabled(prefs.getBoolean("brid_captions", true));
    }

    private void updateHdButton() {
      hdButton.setVisibility(videos.get(currentVideoIndex).getVideoUrl("hd").equals("") ? View.GONE : View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // HD defaults to off when no preference is stored.
        if (!videos.get(currentVideoIndex).getVideoUrl("hd").equals(""))
            setHdEnabled(prefs.getBoolean("brid_hd", false));
    }

    /**
     * Receives ExoPlayer callbacks and drives ads, stats, playlist movement and recovery from
     * player state changes.
     */
    private class PlayerEventListener implements Player.EventListener {


        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            String errorString = null;
            // Decoder setup failures get specific messages, and other renderer errors get none.
            // Source errors rebuild the player only after playback has moved past position 0.
            // Unexpected errors always rebuild. Rebuilding goes through releasePlayer, which saves
            // the resume point, so selectVideo continues from there.
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = context.getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    context.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                context.getString(
                                        R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            } else if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                errorString = context.getString(R.string.error_source);

                if (player.getCurrentPosition() > 0) { // reinit player
                    releasePlayer();
                    selectVideo(currentVideoIndex);
                }
            } else if (e.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                errorString = context.getString(R.string.error_unexpected) + " Will try to reinitialize player.";
                releasePlayer();
                selectVideo(currentVideoIndex);
            }

            if (errorString != null) {
                log(errorString, DEBUG_ERRORS);
            }

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // On the first play of each video, a started bridge pre-roll hides the video frame and
            // skips the rest of this handling.
            if (!initialStateHandled && playWhenReady) {
                initialStateHandled = true;

                if (tryPlayAd(AdVO.TYPE_PREROLL, 0, 0)) {
                    aspectRatioFrame.setVisibility(View.INVISIBLE);
                    return;
                }
            }

            if (playbackState == Player.STATE_BUFFERING) {
                if (playerListener != null)
                    playerListener.onEvent(EVENT_VIDEO_BUFFERING);
                setLoadingVisible(true);
            }

            if (playbackState == Player.STATE_ENDED) {
                // Marks the end so a later play press replays from 0.
                ended = true;

                // The post-roll is tried once per video.
                if (!endStateHandled) {
                    endStateHandled = true;
                    tryPlayAd(AdVO.TYPE_POSTROLL, 0, 0);
                }

                // End stats and listener events are sent once per video. The playlist-end event
                // also fires when the last video finishes.
                if (!quartileFlags[4]) {
                    quartileFlags[4] = true;
                    logStatEvent("lq");
                    if (tracker != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Brid-Video")
                                .setAction("End")
                                .setLabel(getVideoLabel())
                                .build());
                        log("GA: End", DEBUG_ANALYTICS);
                    }

                    if (playerListener != null) {
                        playerListener.onEvent(EVENT_VIDEO_END);

                        if (currentVideoIndex + 1 == videos.size())
                            playerListener.onEvent(EVENT_PLAYLIST_END);
                    }
                }

                // In continue mode with several videos, the player advances, or returns to the
                // first video when the config loops. A single video with the start-screen setting
                // shows the poster again.
                if (playerConfig != null && playerConfig.playlistPlayback.equals(PlayerVO.CONTINUE) && videos.size() > 1) {
                    if (currentVideoIndex < videos.size() - 1)
                        next(); // select next video
                    else if (playerConfig.afterPlaylistEnd.equals(PlayerVO.LOOP)) {
                        selectVideo(0);// return to beginning
                    }
                }

                if (playerConfig != null && videos.size() == 1 && playerConfig.videoPlayback.equals(PlayerVO.START_SCREEN)) {
                    posterImage.setVisibility(View.VISIBLE);
                }
                updatePlayButton(2);
            }

            if (playbackState == Player.STATE_READY) {

                // Clears ended; the loading indicator stays while a bridge ad runs. Per-video
                // control state is applied only for content, not during IMA ads.
                ended = false;

                if (!vpaidPlaying) {
                    setLoadingVisible(false);

                    if (!player.isPlayingAd())
                        onVideoIndexChanged();
                }

                // Playing marks play as requested and hides the poster. The start stat goes once
                // per video, the Play hit each time.
                if (playWhenReady) {
                    posterImage.setVisibility(View.GONE);
                    playRequested = true;

                    updatePlayButton(1);

                    if (!quartileFlags[0]) {
                        quartileFlags[0] = true;
                        logStatEvent("s");
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Brid-Video")
                                    .setAction("Start")
                                    .setLabel(getVideoLabel())
                                    .build());
                            log("GA: Start", DEBUG_ANALYTICS);
                        }
                    }

                    if (tracker != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Brid-Video")
                                .setAction("Play")
                                .setLabel(getVideoLabel())
                                .build());
                        log("GA: Play", DEBUG_ANALYTICS);

                    }
                    if (playerListener != null)
                        playerListener.onEvent(EVENT_VIDEO_PLAY);
                } else {
                    updatePlayButton(0);
                    // Before any play request, ready-but-paused is the initial state, so no pause
                    // stats or events are sent.
                    if (!playRequested)
                        return;

                    if (tracker != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Brid-Video")
                                .setAction("Pause")
                                .setLabel(getVideoLabel())
                                .build());
                        log("GA: Pause", DEBUG_ANALYTICS);
                    }
                    sendTaskStats("pa", "", "");

                    if (playerListener != null)
                        playerListener.onEvent(EVENT_VIDEO_PAUSE);
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Saves the position after seeks or transitions when keepPositionOnDiscontinuity is
            // set.
            if (keepPositionOnDiscontinuity) {
                saveResumePosition();
            }

        }
    }

    /**
     * Gets every message from log(); setting one replaces the debug toasts.
     */
    public interface BridPlayerLogListener {
        void onLog(String message);
    }

    /**
     * Receives the EVENT constants and the ad status codes from sendAdAnalytics.
     */
    public interface BridPlayerListener {
        void onEvent(String event);
    }


}
