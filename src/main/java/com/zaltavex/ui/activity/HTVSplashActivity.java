/*
 * Runs the startup screen. It decides whether this is a link launch or a normal start, restores or
 * clears the signed-in user, runs an emulator check, and then opens the main screen. A link launch
 * chains web requests through onWebRequestPostExecute: settings, then playlist, then guest-user
 * setup from the link's query. A normal start may instead replay saved credentials through a login
 * request. The flags isPaused, inProgress and isFromEmulator are shared with onResume, so an
 * emulator result that arrives while the screen is paused is acted on when it returns.
 */
package com.zaltavex.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.framgia.android.emulator.EmulatorDetector;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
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
import com.zaltavex.model.PlaylistData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request this class builds gets the activity as its request manager, so all responses come
 * back to onWebRequestPostExecute, which dispatches on the request's concrete type.
 */
public class HTVSplashActivity extends HTVBaseActivity implements IWebRequest {

    /**
     * Request code passed to requestPermissions; a grant result comes back tagged with this value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String CLASS_TAG = HTVSplashActivity.class.getSimpleName();
    private CountDownTimer countDownTimer;
    private Uri uri;
    /**
     * Set in onPause and cleared in onResume; startTimer does nothing while it is true, so a
     * navigation skipped during a pause is retried from onResume.
     */
    private boolean isPaused;
    /**
     * Starts true so that an onResume before any result cannot navigate; cleared by the emulator
     * result and by login responses.
     */
    private boolean inProgress = true;
    /**
     * Once set, onResume never navigates, which keeps an emulator on the message screen.
     */
    private boolean isFromEmulator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htv_splash_screen);
        getDynamicLink();
        // The advertising id lookup blocks and must run off the main thread; its result is only
        // logged and saved under "ad_device_id" in the "AD_DEVICE_ID" preferences, and nothing in
        // startup waits for it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HTVSplashActivity.this.getApplicationContext());
                    Log.d("ad_device_id",String.valueOf(adInfo));

                    // Save the ad_device_id to SharedPreferences
                    SharedPreferences.Editor editor = getSharedPreferences("AD_DEVICE_ID", MODE_PRIVATE).edit();
                    editor.putString("ad_device_id", String.valueOf(adInfo.getId()));
                    editor.apply();
                }
                catch (IOException e){
                    Log.d("DEVICE_ID",String.valueOf(e));
                }
                catch (GooglePlayServicesRepairableException e){
                    Log.d("DEVICE_ID",String.valueOf(e));
                }
                catch (GooglePlayServicesNotAvailableException e){
                    Log.d("DEVICE_ID",String.valueOf(e));
                }
                // adInfo stays null when any of the three caught exceptions was thrown, so the
                // task yields null instead of an id.
                if (adInfo == null) {
                    return null;
                }
                String deviceID = adInfo.getId();
                Log.d("DEVICE_ID",deviceID);
                return deviceID;
            }

            @Override
            protected void onPostExecute(String deviceID) {
                Log.i("TAG", "DEVICE_ID Access token retrieved:" + deviceID);
            }
        }.execute();
        try {
            Intent appLinkIntent = getIntent();
            // A launch carrying a data URI is treated as a link. The URI is kept for
            // createGuestUser, and the settings request starts the chain; any other launch goes
            // through the stored-login check.
            if (appLinkIntent != null && appLinkIntent.getData() != null) {
                uri = appLinkIntent.getData();
                getAndroidSettings();
            } else {
                checkIfLoginDataIsValid();
            }
        } catch (Exception ex) {
            Log.d("", ex.getMessage());
        }
    }

    /**
     * Returns true when READ_PHONE_STATE is already granted; otherwise it asks for it and returns
     * false right away, with the answer arriving later under request code 1.
     */
    private boolean checkAndRequestPermissions() {
        int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Locks phones to portrait, records the tablet flag in Utility and starts the emulator check,
     * whose result decides navigation.
     */
    private void afterLoginDataValidation() {

        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Utility.isTablet(isTablet());
        checkEmulatorDetector();

    }

    private void checkIfLoginDataIsValid() {

        // Resets when there is no local user and either no current user or a current user whose id
        // is set. For example, no local user plus a current user with id "42" resets. In every
        // other case, saved "login" JSON wins over a "social_login" marker, and with neither the
        // data is reset.
        if ((HTVLocalUser.getUser() == null && (HTVUser.getUser() == null || HTVUser.getUser().getId() != null))) {
            resetUserData();
            afterLoginDataValidation();
        } else {

            AppPref _mPref = AppPref.getInstance(this);
            String userData = _mPref.getValue("login");
            String socialLoginUser = _mPref.getValue("social_login");
            if (!userData.isEmpty()) {
                // Continuation is deferred here: the login response handler calls
                // afterLoginDataValidation instead.
                autoLogin(userData);
            } else if (!Utility.isEmpty(socialLoginUser)) {
                HTVUser.setUser(HTVLocalUser.getUser());
                afterLoginDataValidation();
            } else {
                resetUserData();
                afterLoginDataValidation();
            }
        }

    }

    /**
     * Looks up a dynamic link for the launch intent; the success callback is empty and failures
     * are only logged, so routing relies on getIntent().getData() alone.
     */
    private void getDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(CLASS_TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Navigates immediately and starts no timer. It skips while paused, clears activities above
     * the main screen, finishes this one and suppresses the transition animation with zero
     * resources.
     */
    private void startTimer() {

        if (!isPaused) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, HTVMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Navigation resumes only after inProgress has been cleared and no emulator was found.
        if (!inProgress && !isFromEmulator){
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    void checkEmulatorDetector() {
        boolean checkTelephony = true;
        // Telephony-based checks are always enabled.
        checkWith(checkTelephony);
    }

    private void checkWith(boolean checkTelephony) {
        // Adds an extra package name to the detector's list and reports the verdict through the
        // listener below.
        EmulatorDetector.with(this)
                .setCheckTelephony(checkTelephony)
                // add bluestack to detect it
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        // The result is handed to the UI thread before views and the shared flags
                        // are touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inProgress = false;
                                if (isEmulator) {
                                    // Recording the emulator verdict stops onResume from
                                    // navigating; the splash image is replaced by the emulator
                                    // message.
                                    isFromEmulator = isEmulator;
                                    ImageView imgSplash = (ImageView) findViewById(R.id.imageView_splash);
                                    TextView txtEmulatorMsg = (TextView) findViewById(R.id.text_emulator_msg);
                                    imgSplash.setVisibility(View.GONE);
                                    txtEmulatorMsg.setVisibility(View.VISIBLE);
                                    Utility.printLog(getClass().getName(), "This device is emaulator");
                                } else {
                                    Utility.printLog(getClass().getName(), "This device is not emulator");
                                    // Goes straight to the main screen unless the activity is
                                    // paused, in which case onResume retries.
                                    startTimer();
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Expects saved JSON with "username" and "password". JsonElement.toString returns quoted JSON
     * text, so quotes are stripped: {"username":"ann"} gives "\"ann\"" and then ann. Parse errors
     * or a missing key are only logged and no request is sent.
     */
    private void autoLogin(String userData) {
        try {
            String userName;
            String password;
            JsonParser parser = new JsonParser();
            if (!Utility.isEmpty(userData)) {
                JsonObject jsonObject = parser.parse(userData).getAsJsonObject();
                userName = jsonObject.get("username").toString();
                userName = userName.replace("\"", "");
                password = jsonObject.get("password").toString();
                password = password.replace("\"", "");
                userLoginAPIRequest(userName, password);
            }
        } catch (Exception ex) {
            Log.d(CLASS_TAG, ex.toString());
        }

    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // For a proxy reply with status "success", a true data status shows the proxy message
        // dialog and a false one moves on to the settings request. Other statuses do nothing.
        if (webRequest instanceof HTVCheckProxy && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {

            HTVCheckProxy proxyResponse = ((HTVCheckProxy) webRequest);
            if (proxyResponse.getStatus() != null && proxyResponse.getStatus().contentEquals("success") && proxyResponse.getData().getStatus()) {
                showAPIResponseMessage(this, getString(R.string.proxy_msg), false);
            } else if (proxyResponse.getStatus() != null && proxyResponse.getStatus().contentEquals("success") && !proxyResponse.getData().getStatus()) {
                getAndroidSettings();
            }
        } else if (webRequest instanceof PlaylistData && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {

            PlaylistData playlistData = ((PlaylistData) webRequest);
            // A playlist reply of "ok" clears the stored user, builds the guest user from the link
            // and then repeats the afterLoginDataValidation steps inline. Any other status stops
            // the chain.
            if (playlistData.getStatus() != null && playlistData.getStatus().contentEquals("ok")) {
                resetUserData();
                createGuestUser();
                if (!isTablet()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Utility.isTablet(isTablet());
                checkEmulatorDetector();

            }
        } else if (webRequest instanceof HTVConfigurationSetting && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {

            HTVConfigurationSetting settingsResponse = ((HTVConfigurationSetting) webRequest);
            // settingsResponse is never null after the instanceof check above, so any 200 response
            // moves on to the playlist request.
            if (settingsResponse != null) {
                getPlayListData();
            }
        } else if (webRequest instanceof HTVUser) {

            HTVUser userResponse = ((HTVUser) webRequest);
            // Both "error" and "success" end the login wait. Any other status, or a failed request
            // with no status, leaves inProgress unchanged, but startup still continues with the
            // emulator check.
            if (userResponse.getS_status() != null && userResponse.getS_status().contentEquals("error")) {
                inProgress = false;
                resetUserData();
            } else if (userResponse.getS_status() != null && userResponse.getS_status().contentEquals("success")) {
                inProgress = false;
                // On success the local user becomes the current user; the response object itself
                // is not kept.
                HTVUser.setUser(HTVLocalUser.getUser());
            }
            afterLoginDataValidation();
        }
    }

    /**
     * Clears the current user and the three stored login entries, using Utility.context rather
     * than this activity.
     */
    private void resetUserData() {
        HTVUser.setUser(null);
        AppPref _mPref = AppPref.getInstance(Utility.context);
        _mPref.setValue("SavedUser", null);
        _mPref.clearValue("login");
        _mPref.clearValue("social_login");
    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }


    /**
     * function to check proxy validation
     */
    private void checkProxyAPIRequest() {
        // With no network the message is shown and nothing further is requested.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            return;
        }
        HTVCheckProxy htvCheckProxy = new HTVCheckProxy();
        htvCheckProxy.setRequestManager(this);
        htvCheckProxy.execute(this);
    }


    /**
     * function to get app configuration details.
     */
    private void getAndroidSettings() {
        // Returning here leaves the link chain stopped on the splash screen, since no response
        // will arrive to continue it.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            return;
        }

        HTVConfigurationSetting configurationSetting = new HTVConfigurationSetting();
        configurationSetting.setRequestManager(this);
        configurationSetting.execute(this);
    }

    private void getPlayListData() {
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
        } else {
            PlaylistData playlistRequest = new PlaylistData();
            playlistRequest.setRequestManager(this);
            // A GET with only a JSON content-type header and no body.
            playlistRequest.setMethodName("GET");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("Content-Type", "application/json");
            playlistRequest.setHttpHeaders(params);
            playlistRequest.execute(this);
        }
    }

    /**
     * The title is "Login " only when the message equals "success" ignoring case. In the shown
     * call isFromLoginApi is false, so OK either finishes the activity on a "success" message or
     * just dismisses the dialog.
     */
    private void showAPIResponseMessage(Context context, String message, boolean isFromLoginApi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("" + message);
        if (message.equalsIgnoreCase("success")) {
            builder.setTitle("Login ");
        } else {
            builder.setTitle("Error ");
        }
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (message.equalsIgnoreCase("success")) {
                    finish();
                } else if (isFromLoginApi) {
                    AppPref _mPref = AppPref.getInstance(getApplicationContext());
                    _mPref.clearValue("login");
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void createGuestUser() {
        try {
            if (uri != null) {
                // Re-parses the saved URI from its string form before reading its parameters.
                uri = Uri.parse(uri + "");
                String clickId = uri.getQueryParameter("click");
                String publisherId = "";
                String subId = "";
                // The "click" parameter is split on '_': for click=77_abc, publisherId is "77" and
                // subId is "abc".
                String[] clickData = clickId.split("_");
                if (clickData != null) {
                    publisherId = clickData[0];
                    subId = clickData[1];

                }
                String path = uri.getPath().replaceAll("\\/", "");
                String[] fileName = path.split("\\.");
                String playListDeepLinkURL = uri.getQueryParameter("p");
                String adWallId = uri.getQueryParameter("prof");
                String subID = uri.getQueryParameter("sub1");
                // A guest user is built only when the publisher id, sub id and "p" are all
                // present; otherwise the current user stays null from resetUserData. The watch
                // count is set in either case.
                if (!Utility.isEmpty(publisherId) && !Utility.isEmpty(subId) && !Utility.isEmpty(playListDeepLinkURL)) {
                    HTVUser htvUser = new HTVUser();
                    htvUser.setClickId(subId);
                    htvUser.setPlayListDeepLinkURL(playListDeepLinkURL);
                    HTVUser.DefaultPublisher defaultPublisher = htvUser.new DefaultPublisher();
                    defaultPublisher.setAdwall_id(adWallId);
                    defaultPublisher.setPub_id(publisherId);
                    // The publisher's subid gets the whole click value ("77_abc"), while the
                    // user's click id gets only the second piece ("abc").
                    defaultPublisher.setSubid(clickId);
                    htvUser.setDefaultPublisher(defaultPublisher);
                    HTVUser.setUser(htvUser);

                }
                setWatchCountForGuestUser(uri);
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), ex.getMessage());
        }
    }

    private void setWatchCountForGuestUser(Uri uri) {
        Map<String, String> queryStrings = new HashMap<String, String>();
        String uriAsString = uri.getEncodedQuery() + "";
        String[] queryData = uriAsString.split("&");
        for (String data : queryData) {
            String[] params = data.split("=");
            // Only the key before the first '=' in each '&'-separated piece of the query is kept.
            queryStrings.put(params[0], "");
        }
        // Keys are tested in the order net, net3, swag, net2, so a query with both net2 and net
        // gives 18; a query with none of them gives 6.
        if (queryStrings.containsKey("net")) {
            AppConstants.offerWatchCount = 18;
        } else if (queryStrings.containsKey("net3")) {
            AppConstants.offerWatchCount = 12;
        } else if (queryStrings.containsKey("swag")) {
            AppConstants.offerWatchCount = 12;
        } else if (queryStrings.containsKey("net2")) {
            AppConstants.offerWatchCount = 24;
        } else {
            AppConstants.offerWatchCount = 6;
        }
        HTVConfigurationSetting htvConfigurationSetting = HTVConfigurationSetting.getSettings();
        // Writes the count into the shared settings object returned by getSettings.
        htvConfigurationSetting.getSettingInfo().getLeadInfo().setEranCount(AppConstants.offerWatchCount);
    }

    /**
     * function to login user with saved credentials
     */
    private void userLoginAPIRequest(String userName, String passWord) {
        // Marks a login as running so onResume cannot navigate before the response arrives.
        inProgress = true;
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
            // Clearing the flag here lets a later onResume navigate even though no login ran.
            inProgress = false;
            return;
        }
        String API_URL = "https://streamapp.example/".concat("api/user.php?method=login");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        HTVUser htvUser = new HTVUser();
        htvUser.setEmail(userName);
        htvUser.setPassword(passWord);
        htvUser.setBaseUrl(API_URL);
        htvUser.setMethodName("POST");
        htvUser.setHttpHeaders(params);
        // Builds a form body of username, password and platform=1, with both credentials
        // form-encoded.
        String postData = "".concat(" username=").concat(encodeFormValue(userName)).concat("&password=").concat(encodeFormValue(passWord)).concat("&platform=1");
        htvUser.setRequestBody(postData);
        htvUser.setRequestManager(this);
        htvUser.execute(this);
    }

    // Form bodies need their values url-encoded so '&' or '=' in credentials stay intact
    private static String encodeFormValue(String value) {
        try {
            // UTF-8 is always available, so the fallback that returns the raw value is not reached
            // in practice; for example, a&b encodes to a%26b.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
