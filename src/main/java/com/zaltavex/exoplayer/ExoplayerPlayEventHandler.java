/*
 * Tracks how long a video has actually played, using two pausable countdown timers. A 10-second
 * watch window sets isVideoPlayedForSpecificTime when it completes, and a credit window of 90% of
 * the video length calls enableCredeting on the fragment when it runs out. ExoPlayer state changes
 * restart or freeze the watch timer, and Brid log lines pause both timers during ads and resume
 * them afterwards. System volume changes reach the MuteListener through a VolumeObserver. An
 * optional websocket reports its open or closed state to the fragment. onPlayerStateChanged and
 * skipVideoDetect call the fragment directly, so setHtvPlaybackFragment must run before playback
 * events arrive.
 */
package com.zaltavex.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.global.utility.Utility;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.zaltavex.jwhandler.VolumeObserver;
import com.zaltavex.listner.MuteListener;
import com.zaltavex.listner.VolumeHandler;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.fragment.BridVideoFragment;

import java.net.URI;
import java.net.URISyntaxException;

import tech.gusavila92.websocketclient.WebSocketClient;

import tv.brid.sdk.BridPlayer;

public class ExoplayerPlayEventHandler implements VolumeHandler,
        Player.EventListener,BridPlayer.BridPlayerLogListener {
    private Context context;
    private ExoPlayer exoPlayer = null;
    /**
     * Stays false until the watch timer finishes; while false, skipVideoDetect reports the video
     * as skipped.
     */
    public boolean isVideoPlayedForSpecificTime;
    /**
     * Set when the watch timer is resumed after a pause, which makes onTick copy each remainder
     * into pauseTimerValue.
     */
    private boolean isPausedTimer;
    /**
     * Milliseconds left in the watch window. It starts at 10000 and is updated on every tick, so a
     * restarted timer continues from the remainder.
     */
    private long timerValue;
    /**
     * Remainder saved at pause time; resumeCountDownTimer restarts the timer only if this is above
     * 1000 ms.
     */
    private long pauseTimerValue;
    private BridVideoFragment htvPlaybackFragment;
    private boolean isMute;

    private VolumeObserver volumeObserver;
    private MuteListener muteListener;

    /**
     * The credit fields mirror the watch-timer fields, but the credit window lasts 90% of the
     * video duration.
     */
    private boolean isCreditPausedTimer;
    private long creditPauseTimerValue;
    public boolean isVideoPlayedForCredetingTime;
    private long creditTimerValue;

    private boolean stillThereContainerVisible;
    private VideoPauseListner videoPauseListner;

    private BridPlayer bridPlayer;

    /**
     * The observer covers every system settings URI (descendants included) and is given a
     * main-looper handler. It stays registered until unRegisterVolumeObserver is called. Setting
     * this object as the Brid listener is what feeds onLog.
     */
    public ExoplayerPlayEventHandler(Context context, BridPlayer bridPlayer, MuteListener muteListener){
        this.context = context;
        this.muteListener = muteListener;
        this.bridPlayer = bridPlayer;
        volumeObserver = new VolumeObserver(this.context,new Handler(Looper.getMainLooper()),this);
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true,
                volumeObserver);
        this.bridPlayer.setListener(this);
    }

    private CountDownTimer countDownTimer = null;
    private CountDownTimer creditTimer = null;
    private WebSocketClient webSocketClient;


    private void resetCreditCountDownValues(int videoDuration){

        this.isVideoPlayedForCredetingTime = false;
        // Integer arithmetic treats the duration as seconds and truncates: 200 gives 180 and then
        // 180000 ms, while 15 gives 13 and then 13000 ms.
        int videoCredetingDuration = (videoDuration * 90) / 100;
        this.creditTimerValue = videoCredetingDuration * 1000;
        // Cancelling stops the old timer from writing creditTimerValue. Clearing the pause
        // remainder below lets the next onFinish count as completed.
        if(this.creditTimer !=null){
            this.creditTimer.cancel();
            this.creditTimer = null;
            this.isCreditPausedTimer = false;
        }
        this.creditPauseTimerValue = 0;
    }

    private void pauseCreditCountDownTimer(){
        if(this.creditTimer!=null){
            this.creditTimer.cancel();
            this.creditTimer = null;
            this.isCreditPausedTimer = false;
        }
        // Keeps the remainder from the latest tick, which arrives every 100 ms.
        this.creditPauseTimerValue = this.creditTimerValue;
    }

    private void resumeCreditCountDownTimer() {
        // With 1000 ms or less left, nothing restarts, so this path never enables credeting.
        if(this.creditPauseTimerValue > 1000){
            creditCountDownTimerStart(this.creditPauseTimerValue);
            // The flag is set right after start(). CountDownTimer delivers its ticks through a
            // handler, so the flag is already true at the first tick.
            this.isCreditPausedTimer = true;
            this.isVideoPlayedForCredetingTime = false;
        }
    }

    private void creditStartTimer() {
        creditCountDownTimerStart(this.creditTimerValue);
    }

    private void creditCountDownTimerStart(long durationMillis) {
        creditTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                creditTimerValue = millisUntilFinished;
                if (isCreditPausedTimer) {
                    creditPauseTimerValue = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The remainder is 0 after a reset, or for a resumed timer it tracks the last
                // tick, which is under 1000 ms by the finish.
                if (creditPauseTimerValue < 1000) {
                    isVideoPlayedForCredetingTime = true;
                    if(htvPlaybackFragment!=null){
                        htvPlaybackFragment.enableCredeting();
                    }
                }
            }
        }.start();
    }

    public void resetCountDownValues() {
        this.isVideoPlayedForSpecificTime = false;
        // The watch window is a fixed 10 seconds, whatever the video length.
        this.timerValue = 10000;
        if(this.countDownTimer!=null){
            this.countDownTimer.cancel();
            this.countDownTimer = null;
            this.isPausedTimer = false;
        }
        this.pauseTimerValue = 0;
    }

    public void pauseCountDownTimer() {
        // Pausing the credit timer here keeps both windows frozen together while an ad plays.
        pauseCreditCountDownTimer();
        if(this.countDownTimer!=null){
            this.countDownTimer.cancel();
            this.countDownTimer = null;
            this.isPausedTimer = false;
        }
        this.pauseTimerValue = this.timerValue;
    }

    public void resumeCountDownTimer() {
        resumeCreditCountDownTimer();
        // Each timer resumes only if more than 1000 ms remained when it was paused.
        if(this.pauseTimerValue > 1000){
            countDownTimerStart(this.pauseTimerValue);
            this.isPausedTimer = true;
            this.isVideoPlayedForSpecificTime = false;
        }
    }

    public void startTimer() {
        countDownTimerStart(this.timerValue);
    }

    private void countDownTimerStart(long durationMillis) {
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                timerValue = millisUntilFinished;
                if(isPausedTimer){
                    pauseTimerValue = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Same rule as the credit timer: the video counts as watched only when the pause
                // remainder is below 1000 ms.
                if(pauseTimerValue<1000){
                    isVideoPlayedForSpecificTime = true;
                }
            }
        }.start();
    }

    public void videoStarted(){
        // Judges the window that was running before this start, then resets it for the new video.
        skipVideoDetect();
    }

    public void onNewVideoStarted(int videoDuration){
        // Any previous credit timer is cancelled before the new 90% window begins.
        resetCreditCountDownValues(videoDuration);
        creditStartTimer();
    }

    public void setExoPlayer(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public void setStillThereContainerVisible(boolean stillThereContainerVisible){
        this.stillThereContainerVisible = stillThereContainerVisible;
    }

    public void setVideoPauseListner(VideoPauseListner videoPauseListner) {
        this.videoPauseListner = videoPauseListner;
    }

    public void unRegisterVolumeObserver(){
        this.context.getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    public void onVolumeMute(boolean isMute) {
        this.isMute = isMute;
        if (muteListener != null)
            muteListener.onMute();
    }

    @Override
    public void onVolumeIncrease(boolean isMute) {
        this.isMute = isMute;
        if (exoPlayer != null && !isMute) {
            Utility.printLog("isMute +*=============:", isMute + " play");
        }
        // This is called whether or not the volume rose above zero.
        muteListener.onUnMute();
    }

    private void checkDeviceMediaVolume() {
        AudioManager audio = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0 && exoPlayer != null) {
            onVolumeMute(true);
        }
    }

    public boolean getMute() {
        return isMute;
    }

    public void setMute(boolean isMute){
        this.isMute = isMute;
    }

    public void skipVideoDetect() {
        // Only when the 10-second window never completed are the fragment's video count reset and
        // a skip request sent. The window is reset in both cases.
        if(!isVideoPlayedForSpecificTime){
            htvPlaybackFragment.resetVideoCount();
            htvPlaybackFragment.generateVideoSkippedRequest();
        }
        resetCountDownValues();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // While the still-there prompt is shown, becoming ready asks the listener to pause.
        if (stillThereContainerVisible && (Player.STATE_READY == playbackState)) {
            videoPauseListner.onVideoPause(true);
        }
        // Hides the progress indicator once playback is actually running.
        if (playWhenReady && (Player.STATE_READY == playbackState)) {
            htvPlaybackFragment.setProgressVisibility(false);
        }
        videoPlayedForSpecificTimeDecider(playWhenReady, playbackState);
    }

    private void videoPlayedForSpecificTimeDecider(boolean playWhenReady, int playbackState) {
        // Every state change cancels the running timer, and only READY with playWhenReady starts
        // it again from timerValue. Buffering, pausing and ending therefore freeze the remainder.
        // Example: ready at 10000, buffering at 6500, then ready again continues from about 6500.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
        }
        // After the window completes, no new timer starts until resetCountDownValues clears the
        // flag.
        if(isVideoPlayedForSpecificTime){
            return;
        }
        switch (playbackState){
            case Player.STATE_IDLE       : break;
            case Player.STATE_BUFFERING  : break;
            case Player.STATE_READY      :
                if(playWhenReady){
                    countDownTimerStart(this.timerValue);
                }
                break;
            case Player.STATE_ENDED      : break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void setHtvPlaybackFragment(BridVideoFragment htvPlaybackFragment) {
        this.htvPlaybackFragment = htvPlaybackFragment;
        // Clearing the fragment also closes the websocket, whose open and close callbacks report
        // to it.
        if(this.htvPlaybackFragment==null){
            if(webSocketClient!=null){
                webSocketClient.close();
            }
        }
    }

    @Override
    public void onLog(String log) {
        // Log lines are matched by substring in the order below, so a line containing several keys
        // takes the first matching branch.
        if(bridPlayer==null || htvPlaybackFragment == null) return;
        if(log.contains("playAd")) {
            // Freezes both windows so ad time counts toward neither the watch nor the credit
            // window.
            pauseCountDownTimer();
            htvPlaybackFragment.setProgressVisibility(true);
            htvPlaybackFragment.generateAdRequestedRequest();
        } else if(log.contains("adStart")) {
            htvPlaybackFragment.setProgressVisibility(false);
        } else if(log.contains("adImpression")) {

        } else if(log.contains("adError")) {
            resumeCountDownTimer();
            htvPlaybackFragment.setProgressVisibility(true);
        } else if(log.contains("adEnd")) {
            // After an ad ends, content playback is restarted explicitly before the timers resume
            // and the impression and ad credit are reported.
            bridPlayer.play();
            resumeCountDownTimer();
            htvPlaybackFragment.setProgressVisibility(true);
            htvPlaybackFragment.generateAdImpressionRequest();
            htvPlaybackFragment.increaseAdCreditCount();
        }
    }

    public void createWebSocketClient() {
        // The id joins pub_id and subid with an underscore. It stays empty if the user, the
        // default publisher or either part is missing.
        String id = "";
        if(HTVUser.getUser()!=null && HTVUser.getUser().getDefaultPublisher()!=null){
            String tmpId = HTVUser.getUser().getDefaultPublisher().getPub_id();
            String tmpSub = HTVUser.getUser().getDefaultPublisher().getSubid();
            if(tmpId!=null && tmpSub!=null){
                id = tmpId + "_" + tmpSub;
            }
        }
        String urlCheck = "wss://verify.streamhost.example/?id="+id;
        URI uri;
        try {
            uri = new URI(urlCheck);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Only opening and closing change anything, by toggling the fragment's socket flag; the
        // other callbacks just print.
        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen() {
                System.out.println("onOpen");
                if(htvPlaybackFragment!=null){
                    htvPlaybackFragment.setEnableSocketConnection(true);
                }
            }

            @Override
            public void onTextReceived(String message) {
                System.out.println("onTextReceived");
            }

            @Override
            public void onBinaryReceived(byte[] data) {
                System.out.println("onBinaryReceived");
            }

            @Override
            public void onPingReceived(byte[] data) {
                System.out.println("onPingReceived");
            }

            @Override
            public void onPongReceived(byte[] data) {
                System.out.println("onPongReceived");
            }

            @Override
            public void onException(Exception e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onCloseReceived() {
                System.out.println("onCloseReceived");
                if (htvPlaybackFragment != null) {
                    htvPlaybackFragment.setEnableSocketConnection(false);
                }
            }
        };
        webSocketClient.setConnectTimeout(10000);
        webSocketClient.setReadTimeout(60000);
        webSocketClient.addHeader("Sec-WebSocket-Extensions", "permessage-deflate");
        webSocketClient.addHeader("Origin", "streamhost.example");
        // After a dropped connection the client retries every 5000 ms, using the 10-second connect
        // and 60-second read timeouts set above.
        webSocketClient.enableAutomaticReconnection(5000);
        webSocketClient.connect();
    }
}
