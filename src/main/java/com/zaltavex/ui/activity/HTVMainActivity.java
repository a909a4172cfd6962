/*
 * Picks the first screen at launch. On creation it stores the WebView user agent in AppConstants
 * and warns if the "don't keep activities" option is on. On a fresh start it routes to either the
 * main fragment or, for an offer-wall guest, the home activity. Every route waits on three runtime
 * permissions (storage and both location levels). When any are missing they are requested, and
 * loading resumes in onRequestPermissionsResult, or in onActivityResult after the user returns
 * from the app's settings page. A flag keeps proxy alerts from stacking.
 */
package com.zaltavex.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.fragment.home.HTVMainFragment;

import java.util.ArrayList;
import java.util.List;

public class HTVMainActivity extends HTVBaseActivity {
    public static final int MULTIPLE_PERMISSIONS = 10;
    public static final String CLASS_TAG = HTVMainActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION_SETTING = 99;
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private boolean isCurrentlyShowingProxyAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A throwaway WebView is built only to read the default user agent string into a static
        // field that other code can use.
        AppConstants.userAgent = new WebView(this).getSettings().getUserAgentString();

        // Runs on every creation, recreation included, unlike the routing below.
        detectSettings();
        if (savedInstanceState == null) {
            AppPref appPref = AppPref.getInstance(getApplicationContext());
            HTVUser user = HTVUser.getUser();
            // A stored "login" value sends the user straight to the main fragment, skipping the
            // guest check.
            if (!Utility.isEmpty(appPref.getValue("login"))) {
                //Logged In
                if (checkRuntimePermissions()) {
                    loadFragment(false, new HTVMainFragment(), HTVMainFragment.CLASS_TAG);
                }
            } else if (checkRuntimePermissions()) {
                loadGuestHomeOrMainFragment(user);
            }
        }
    }

    private void loadGuestHomeOrMainFragment(HTVUser user) {
        // The null checks come first so getDefaultPublisher() and getPub_id() are never called on
        // null. All four conditions must hold for the home activity.
        if (user != null && user.getDefaultPublisher() != null && user.isGuestUserViaOfferWall() && !Utility.isEmpty(user.getDefaultPublisher().getPub_id())) {
            launchHomeActivity();
        } else {
            loadHTVMainFragment();
        }
    }

    private boolean checkRuntimePermissions() {
        boolean status;
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                Utility.printLog(CLASS_TAG, "ALL PERMISSION_GRANTED");
                status = true;
            } else {
                Utility.printLog(CLASS_TAG, "ALL PERMISSION_NOT_GRANTED");
                status = false;
            }
        } else {
            status = true;
        }
        return status;
    }

    /**
     * Has a side effect: any missing permission is requested and false returned. Example: storage
     * granted, both location permissions missing, so those two are requested and the screen loads
     * later from onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(HTVMainActivity.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The request code 10 routes the answer to the MULTIPLE_PERMISSIONS case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(HTVMainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private void loadHTVMainFragment() {
        loadFragment(false, new HTVMainFragment(), HTVMainFragment.CLASS_TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                boolean showAlert = false;
                boolean isManual = false;
                // This loop reads the permissions parameter, the ones just requested, which
                // shadows the field of the same name.
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HTVMainActivity.this, permission)) {
                        //denied
                        showAlert = true;
                        Log.e("denied", permission);
                    } else {
                        if (ActivityCompat.checkSelfPermission(HTVMainActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                            //allowed
                            Log.e("allowed", permission);
                        } else {
                            //set to never ask again
                            showAlert = true;
                            isManual = true;
                            Log.e("set to never ask again", permission);
                        }
                    }
                }

                // The popup can appear even when some permissions were granted. isManual is true
                // if any permission fell into the never-ask-again branch.
                if (showAlert) {
                    showGrantPopUp(isManual);
                }

                // Loads only if every result is granted. An empty array, as from a cancelled
                // request, gives false. An offer-wall guest goes to the home screen, as from onCreate.
                if (allPermissionsGranted(grantResults)) {
                    loadGuestHomeOrMainFragment(HTVUser.getUser());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press continue. With isManual true it opens
     * this app's system settings page, because the system dialog will not appear again. Otherwise
     * it asks again through checkPermissions(), which leads back to onRequestPermissionsResult.
     */
    private void showGrantPopUp(boolean isManual) {
        AlertDialog.Builder pop = new AlertDialog.Builder(HTVMainActivity.this);
        pop.setCancelable(false);
        pop.setTitle(getString(R.string.common_pop_up_title));
        pop.setMessage(R.string.required_permissions);
        pop.setPositiveButton(R.string.continue_grant, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isManual) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    // Request code 99 routes the return to onActivityResult.
                    startActivityForResult(i, REQUEST_PERMISSION_SETTING);
                } else {
                    checkPermissions();
                }
            }
        });
        pop.show();
    }

    /*
        True only when at least one permission was requested
        and every one of them was granted.
        */
    private boolean allPermissionsGranted(int[] grantResults) {
        // Starting at false gives false for an empty array. {GRANTED, DENIED} stops at the second
        // entry with false, and {GRANTED, GRANTED} gives true.
        boolean allow = false;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                allow = true;
            } else {
                allow = false;
                break;
            }
        }
        return allow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If permissions are still missing, checkPermissions() requests them again, so the flow
        // continues in onRequestPermissionsResult instead.
        if (requestCode == REQUEST_PERMISSION_SETTING && checkPermissions()) {
            loadHTVMainFragment();
        }
    }

    /**
     * Detect the Phone settings and prompt User.
     */
    private void detectSettings() {
        // The default 0 means a missing setting is treated as off. Any nonzero value shows the
        // warning.
        if (0 != Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)) {
            showSettingDisablePopUp(getString(R.string.dont_keep_activities_setting_disable_message));
        }
    }

    /**
     * Show a new Alert Dialog
     *
     * @param message Message in the new Window.
     */
    private void showSettingDisablePopUp(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HTVMainActivity.this);
        alertDialog.setMessage(message + "");
        alertDialog.setTitle(R.string.common_pop_up_title);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void handleProxy() {
        super.handleProxy();
        // handleProxy can fire repeatedly, and the flag keeps a second alert from opening over the
        // first. The flag is cleared only by the Ok button, and the dialog cannot be cancelled
        // otherwise.
        if (!isCurrentlyShowingProxyAlert) {
            showProxyAlert(getString(R.string.proxy_msg_before_click));
        }
    }

    private void showProxyAlert(String s) {
        isCurrentlyShowingProxyAlert = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(HTVMainActivity.this);
        builder.setTitle("Error");
        builder.setMessage(s);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCurrentlyShowingProxyAlert = false;
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void launchHomeActivity() {
        Intent i = new Intent(this, HTVHomeActivity.class);
        // Reads getUser() again rather than taking a parameter, so it relies on the check in
        // loadGuestHomeOrMainFragment having passed.
        i.putExtra("defaultPub", HTVUser.getUser().getDefaultPublisher().getPub_id());
        startActivity(i);
    }

}
