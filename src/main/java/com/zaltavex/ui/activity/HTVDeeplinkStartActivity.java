/*
 * Runs the splash screen. It resolves any Firebase dynamic link, requests the app settings, signs
 * in a saved user or resets local user data, builds a guest user from the link, checks for an
 * emulator and then opens the main screen after three seconds. Control moves through asynchronous
 * callbacks: both dynamic-link listeners call getAndroidSettings, and every web request reports
 * back to onWebRequestPostExecute, which dispatches on the request's type. The inProgress,
 * isPaused and isFromEmulator flags decide whether onResume or the emulator result may start the
 * navigation timer.
 */
package com.zaltavex.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.framgia.android.emulator.EmulatorDetector;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVCheckProxy;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVLocalUser;
import com.zaltavex.model.HTVUser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splash screen that reads the dynamic link, loads the settings and signs in the saved user.
 **/
public class HTVDeeplinkStartActivity extends HTVBaseActivity implements IWebRequest {

    public static final String CLASS_TAG = HTVDeeplinkStartActivity.class.getSimpleName();
    /**
     * Set by the dynamic-link success callback. When it is non-null, the settings response clears
     * saved user data and builds a guest user from the link.
     */
    private Uri uri;
    private CountDownTimer countDownTimer;
    private boolean isPaused;
    private boolean isFromEmulator;
    /**
     * Stays true until the emulator check or a login response finishes. While it is true, onResume
     * does not start the timer.
     */
    private boolean inProgress = true;

    /**
     * {@inheritDoc}
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, and super.onCreate sets content by installing the
        // base layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.htv_splash_screen);

        // Starts the asynchronous link lookup. Its callbacks request the settings whether or not a
        // link is found.
        getDynamicLink();
        try{
            Intent startupIntent=getIntent();

            // The saved-login check only runs when the launch intent carries no data URI.
            if(startupIntent!=null && startupIntent.getData()!=null)
            {

            }else {
                checkIfLoginDataIsValid();
            }
        } catch (Exception ex) {
            Log.d("", ex.getMessage());
        }

    }

    private void afterLoginDataValidation() {
        if (!isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Utility.isTablet(isTablet());
        // Every path through login validation ends here. It leads to the emulator check and, on a
        // real device, to the timer.
        checkEmulatorDetector();
    }

    /**
     * Validate that existing login data is valid or not
     */
    private void checkIfLoginDataIsValid() {

        // Saved credentials are checked when a local user exists or when the current user has no
        // id; in every other case all saved user data is cleared.
        if (HTVLocalUser.getUser() != null || (HTVUser.getUser() != null && HTVUser.getUser().getId() == null)) {
            String login = AppPref.getInstance(this).getValue("login");
            // The stored login string is JSON holding a username and password, which are used to
            // sign in again.
            if (!login.isEmpty()) {
                autoLogin(login);
            } else {
                resetUserData();
                afterLoginDataValidation();
            }
        }
        else {
            resetUserData();
            afterLoginDataValidation();
        }
    }

    private void getDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            uri = pendingDynamicLinkData.getLink();
                        }
                        getAndroidSettings();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(CLASS_TAG, "getDynamicLink:onFailure", e);
                        // A failed lookup also continues to the settings request, with uri left
                        // null.
                        getAndroidSettings();
                    }
                });
    }

    /*
     * Start timer function to display splash splash screen
     * for a particular milliseconds.
     */
    private void startTimer() {
        // Startup can reach this twice, once from the settings response and once from login
        // validation. Cancelling the earlier timer keeps only one navigation pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The interval equals the whole 3000 ms, so onTick has nothing to do and only onFinish
        // matters.
        countDownTimer = new CountDownTimer(3 * 1000, 3 * 1000) {

            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                // If the activity is paused when time runs out, nothing happens; onResume starts a
                // fresh timer later.
                if (!isPaused) {
                    Context context = getApplicationContext();
                    Intent i = new Intent(context, HTVMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                    // Passing 0 for both animations turns off the transition into the main screen.
                    overridePendingTransition(0, 0);
                }
            }
        }.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override protected void onResume() {
        super.onResume();
        isPaused = false;

        // The timer is only restarted once a check has finished and the device was not found to be
        // an emulator.
        if (!inProgress) {
            if (!isFromEmulator) {// if device is not emulator than it will start timer.
                startTimer();
            }
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening the main screen after this activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Start Emulator Detector
     */
    void checkEmulatorDetector() {
        checkWith(true);
    }


    private void checkWith(boolean checkTelephony) {

        // Runs the detection with telephony checks turned on and one extra package name to look
        // for.
        EmulatorDetector.with(this)
                .setCheckTelephony(checkTelephony)
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {

                    @Override public void onResult(final boolean isEmulator) {

                        // The result updates views, so it is handled on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override public void run() {
                                inProgress = false;
                                // On an emulator the splash image is replaced by a message and no
                                // timer starts, so startup does not move on.
                                if (isEmulator) {

                                    isFromEmulator = isEmulator;
                                    ImageView imgView = findViewById(R.id.imageView_splash);
                                    TextView txtMsg = findViewById(R.id.text_emulator_msg);
                                    imgView.setVisibility(View.GONE);
                                    txtMsg.setVisibility(View.VISIBLE);

                                    Utility.printLog(getClass().getName(), "This device is emaulator");
                                } else {
                                    Utility.printLog(getClass().getName(), "This device is not emulator");
                                    startTimer();

                                }
                            }
                        });

                    }
                });
    }

    // Auto login  Code
    private void autoLogin(String parameters) {
        try {
            JsonObject json;
            if (!Utility.isEmpty(parameters)) {
                JsonParser parser = new JsonParser();
                json = parser.parse(parameters).getAsJsonObject();
                String email = json.get("username").toString().replace("\"", "");
                String password = json.get("password").toString().replace("\"", "");
                userLoginAPIRequest(email, password);

            }
        } catch (Exception e) {
            Log.d(CLASS_TAG, e.toString());
        }
    }

    // 웹요청이 게시된 후 활동을 실행 IWebRequest의 위임 메서드
    @Override public void onWebRequestPostExecute(WebRequest webRequest) {
        // A proxy response only counts with HTTP 200 and a success status. A true data status
        // shows the proxy message dialog; a false one requests the settings again.
        if (webRequest instanceof HTVCheckProxy && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVCheckProxy proxyModel = (HTVCheckProxy) webRequest;
            if (proxyModel.getStatus() != null && proxyModel.getStatus().contentEquals("success")) {
                // "status":true
                if (proxyModel.getData().getStatus()) {
                    showAPIResponseMessage(this, this.getString(R.string.proxy_msg), false);
                } else {
                    getAndroidSettings();
                }

            }
        } else if (webRequest instanceof HTVConfigurationSetting && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVConfigurationSetting model = (HTVConfigurationSetting) webRequest;
            if (model != null) {
                // A deep link discards any saved user before a guest user is built from it.
                if (uri != null) resetUserData();
                createGuestUser();
                if (!isTablet()) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Utility.isTablet(isTablet());
                checkEmulatorDetector();

            }

        } else if (webRequest instanceof HTVUser) {

            // Login responses are handled without checking the HTTP status. An error status clears
            // the saved user and a success status makes the local user the current one. Either way
            // validation continues to the emulator check.
            HTVUser user = (HTVUser) webRequest;
            if (user.getS_status() != null && user.getS_status().contentEquals("error")) {
                //Login
                inProgress = false;
                resetUserData();
            } else if (user.getS_status() != null && user.getS_status().contentEquals("success")) {
                //Login
                inProgress = false;
                HTVUser.setUser(HTVLocalUser.getUser());
            }
            afterLoginDataValidation();
        }
    }

    private void resetUserData() {
        // Clears the current user and the saved user, login and social login preferences, so the
        // next start has no credentials to reuse.
        HTVUser.setUser(null);
        AppPref appPref = AppPref.getInstance(Utility.context);
        appPref.setValue("SavedUser", null);
        appPref.clearValue("login");
        appPref.clearValue("social_login");
    }


    //API request

    /**
     * Check Proxy From Webservice
     */
    @SuppressWarnings("unused")
    private void checkProxyAPIRequest() {

        // Without a network a message is shown and no request is made.
        if (!Utility.isNetworkAvailable(this)) {
            //Show error message
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            return;
        }
        HTVCheckProxy checkProxy = new HTVCheckProxy();
        checkProxy.setRequestManager(this);
        checkProxy.execute(this);

    }

    // Android Settings api call

    /**
     * Get Android Setting API
     */
    private void getAndroidSettings() {
        // Without a network no request is sent, so the settings branch of onWebRequestPostExecute
        // does not run for this attempt.
        if (!Utility.isNetworkAvailable(this)) { //Show error message
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            return;
        }

        HTVConfigurationSetting androidSetting = new HTVConfigurationSetting();
        // This activity receives the result in onWebRequestPostExecute.
        androidSetting.setRequestManager(this);
        androidSetting.execute(this);
    }

    // API Response handling methods

    /**
     * Show API Response ERROR / SUCCESS Message
     *
     * @param context  : Application context
     * @param errorMsg : Message to show
     */
    private void showAPIResponseMessage(Context context, final String errorMsg, final boolean isNeedToClearLoginData) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("" + errorMsg);


        // Only the literal message success, in any letter case, gets the Login title and closes
        // the activity on OK; every other message is treated as an error.
        if (errorMsg.equalsIgnoreCase("success")) {
            builder.setTitle("Login ");
        } else {
            builder.setTitle("Error ");
        }
        // Not cancelable, so only the OK button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (errorMsg.equalsIgnoreCase("success")) {
                    finish();
                } else if (isNeedToClearLoginData) {
                    // Clears only the saved login and leaves the other saved user data alone.
                    AppPref.getInstance(getApplicationContext()).clearValue("login");

                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Creates a guest user from the query parameters of the deep link.
     */
    private void createGuestUser() {
        try {

            if(uri != null){
                // Parsing the string form gives a plain Uri whose query parameters can be read.
                uri = Uri.parse(String.valueOf(uri));
                String clickId = uri.getQueryParameter("click");
                String subId = "";
                String publisherId = "";
                // The click parameter holds a publisher id and a sub id joined by an underscore.
                // For click=123_abc the publisher id is 123 and the sub id is abc, and the whole
                // 123_abc is stored as the default publisher's subid.
                String[] clickData = clickId.split("_");
                if (clickData != null) {
                    publisherId = clickData[0];
                    subId = clickData[1];
                }
                String path = uri.getPath().replaceAll("\\/", "");
                String[] segments = path.split("\\.");

                String playListDeepLinkURL = uri.getQueryParameter("p");
                String adWallId = uri.getQueryParameter("prof");
                String sub1 = uri.getQueryParameter("sub1");

                // A guest user is only set when the publisher id, the sub id and the p playlist
                // parameter are all non-empty.
                if (!Utility.isEmpty(publisherId) && !Utility.isEmpty(subId) && !Utility.isEmpty(playListDeepLinkURL)) {
                    HTVUser user = new HTVUser();
                    HTVUser.DefaultPublisher defaultPublisher = user.new DefaultPublisher();
                    user.setClickId(subId);
                    user.setPlayListDeepLinkURL(playListDeepLinkURL);
                    defaultPublisher.setAdwall_id(adWallId);
                    defaultPublisher.setPub_id(publisherId);
                    defaultPublisher.setSubid(clickId);
                    user.setDefaultPublisher(defaultPublisher);
                    HTVUser.setUser(user);
                }
                // Runs whenever a link is present, even when no guest user was created.
                setWatchCountForGuestUser(uri);

            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), ex.getMessage());
        }
    }


    private void setWatchCountForGuestUser(Uri uri){
        Map<String ,String > identifierMap = new HashMap<>();
        // A null query becomes the text "null", which matches no key and so gives the default
        // count.
        String[] values = (uri.getEncodedQuery() + "").split("&");
        for (String value : values) {
            String[] keyValue = value.split("=");
            identifierMap.put(keyValue[0], "");
        }

        // Only the keys matter, and the first match in this order wins. For example net2=1&p=x
        // gives 24, while a query holding both net and net2 gives 18.
        if (identifierMap.containsKey("net")) {
            AppConstants.offerWatchCount = 18;
        } else if (identifierMap.containsKey("net3")) {
            AppConstants.offerWatchCount = 12;
        } else if (identifierMap.containsKey("swag")) {
            AppConstants.offerWatchCount = 12;
        }else if (identifierMap.containsKey("net2")) {
            AppConstants.offerWatchCount = 24;
        }else{
            AppConstants.offerWatchCount = 6;
        }
        // Needs the settings to be loaded, which holds because this is reached only from the
        // settings response.
        HTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().setEranCount(AppConstants.offerWatchCount);

    }


    /*
     * UserLoginAPIRequest
     */
    private void userLoginAPIRequest(String email, String password) {
        // Marks login as running so onResume does not start the timer. It is cleared when there is
        // no network, or when the response carries an error or success status.
        inProgress = true;
        if (!Utility.isNetworkAvailable(this)) {
            //Show error message
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            inProgress = false;
            return;
        }

        String baseURL = "https://videoapp.example/".concat("api/user.php?method=login");
        StringBuilder httpBody = new StringBuilder();
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
        // The body is sent as form data, so each value is URL-encoded below.
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");

        HTVUser user = new HTVUser();
        user.setEmail(email);
        user.setPassword(password);
        user.setBaseUrl(baseURL);
        user.setMethodName("POST");
        user.setHttpHeaders(headerMap);
        // platform is fixed at 1, and the email and password both go through formEncode.
        httpBody.append("").append(" username=").append(formEncode(email)).append("&password=").append(formEncode(password)).append("&platform=1");
        user.setRequestBody(httpBody.toString());

        user.setRequestManager(this);
        user.execute(this);

    }

    // Encodes a value for an application/x-www-form-urlencoded body.
    private static String formEncode(String value) {
        // Null passes through as null; for example "a b&c" encodes to a+b%26c.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, it would return the value unencoded.
            return value;
        }
    }

    @Override public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }
}
