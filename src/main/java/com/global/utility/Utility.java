/*
 * Collects unrelated static helpers for an Android app: device and network checks, toasts and
 * dialogs, logging gated by HTVApplication.isLogEnable, number and date formatting, JWT payload
 * decoding, encrypted URL values and click throttling. Most methods are independent and stateless.
 * The exceptions are lastClickTime, which delayClickAction updates, and the context and isTablet
 * fields, which setters fill for other code to read.
 */
package com.global.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zaltavex.HTVApplication;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVEncryptor;
import com.zaltavex.model.HTVUser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Utility class containing helper methods used within the application.
 */
public class Utility {
    /**
     * Class name
     */
    public static final String TAG = Utility.class.getSimpleName();
    /**
     * Written by isTablet(boolean); readers see false until that runs.
     */
    public static boolean isTablet = false;
    /**
     * Uptime in ms of the last click delayClickAction accepted; starts at 0.
     */
    private static long lastClickTime;
    public static Context context;

    /**
     * Check to see whether network connection is available.
     *
     * @param context Application context
     * @return A boolean flag to indicate whether network connection is available or not
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null)
            return false;
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
            if (networkInfo == null)
                return false;
            // Only a fully CONNECTED state counts, so connecting or authenticating networks return
            // false.
            if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            Log.d(Utility.class.getSimpleName(), "" + e);
        }
        return false;
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Any other context,
     * such as the application context, gives null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    public static boolean isWifiConnected(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is enabled, which does not depend on a network being
        // joined.
        return wifi.isWifiEnabled();
    }

    public static boolean isBluetoothConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showMessage(Context context, String message) {
        // A null context or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats null, the literal text "null" in any case, and whitespace-only strings as empty.
     */
    public static boolean isEmpty(String content) {
        if (content == null) {
            return true;
        } else if (content.equalsIgnoreCase("null")) {
            return true;
        } else if (TextUtils.isEmpty(content.trim())) {
            return true;
        }
        return false;
    }

    public static void printLog(String tag, String message) {
        if (HTVApplication.isLogEnable)
            Log.d(tag, message);
    }

    /**
     * Logs the current local time as text and returns the same instant in epoch milliseconds.
     */
    public static long getDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Utility.printLog("Date====", sdf.format(cal.getTime()));
        return cal.getTimeInMillis();
    }

    public static String formatInHMS(String totalSecs) {
        if (Utility.isEmpty(totalSecs)) {
            return "";
        }
        // Hours are dropped: "3725" seconds gives 62 % 60 = 2 minutes and 5 seconds, so "02:05".
        // Non-numeric text throws NumberFormatException.
        long millis = Long.parseLong(totalSecs) * 1000;
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    public static String decodeJWT(String JWTEncoded, Bundle bundle) {
        System.out.println("------------ Decode JWT ------------");
        // Needs at least one dot, since parts[1] is read; the payload is the second dot-separated
        // part.
        String[] parts = JWTEncoded.split("\\.");

        String payloadText = getJson(parts[1]);
        JSONObject payload = new JSONObject();
        try {
            payload = new JSONObject(payloadText);
            // Copies given_name and family_name into first_name and last_name, and rewrites email
            // and picture, each as an empty string when absent. If the payload is not JSON, the
            // method returns "{}".
            payload.put("first_name", payload.optString("given_name"));
            payload.put("last_name", payload.optString("family_name"));
            payload.put("email", payload.optString("email"));
            payload.put("picture", payload.optString("picture"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    private static String getJson(String strEncoded) {
        // JWT parts are Base64url without padding.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes);
    }

    public static void writeIntoFile(Context context, String fileName, String content) {
        try {

            File myDir = new File(Environment.getExternalStorageDirectory(), "StvLog");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File myFile = new File(myDir, fileName);
            // FileWriter without the append flag truncates the file, so each call replaces its
            // content.
            FileWriter writer = new FileWriter(myFile);
            writer.append(content);
            writer.flush();
            writer.close();
            Utility.printLog("StvLog", "Saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getEncyptedUserId() {
        // Line breaks are removed from the encrypted Base64 text and '+' becomes %2b, so the value
        // can sit in a URL query. The same clean-up follows in the other three getters.
        return HTVEncryptor.encryptDataForDeletePublisher(HTVUser.getUser().getId()).replace("\n", "").replace("+", "%2b");
    }

    public static String getEncyptedAdPoints(String adPoint){
        return HTVEncryptor.encryptDataForDeletePublisher(adPoint).replace("\n", "").replace("+", "%2b");
    }
    public static String getEncyptedAPIkey() {
        // The user id is wrapped in the same fixed text on both ends before encryption.
        return HTVEncryptor.encryptDataForDeletePublisher("2B87F" + HTVUser.getUser().getId() + "2B87F").replace("\n", "").replace("+", "%2b");
    }

    public static String getEncyptedEmail(String emailId) {
        return HTVEncryptor.encryptDataForDeletePublisher(emailId).replace("\n", "").replace("+", "%2b");
    }

    public static double customRound(double val) {
        double fraction = val % 1;
        double tenths = fraction * 10;
        // Anything below 1 becomes 1. Otherwise a fraction up to .5 rounds down: 2.4 and 2.5 give
        // 2, while 2.6 gives 3.
        if (val < 1) {
            return 1;
        } else if (tenths <= 5) {
            return Math.floor(val);
        } else {
            return Math.floor(val) + 1;
        }
    }

    public static String getStringDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new java.util.Date());
    }

    public static void showAlert(Context ctx, String title, String message) {
        if (ctx == null)
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setMessage("" + message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok", (dialog, id) -> {
            dialog.dismiss();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static String getEncodedString(String text) {
        try {

            if (Utility.isEmpty(text)) {
                return null;
            }
            // Encodes with the platform default charset and decodes as UTF-8, so on a UTF-8 device
            // the text comes back unchanged. Empty input gives null.
            byte[] bytes = text.getBytes();
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("Utility", e.toString());
        }
        return "";
    }

    /**
     * This function will check whether application is in background or in foreground..
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Below KitKat the loop is skipped, and the app is always reported as being in the
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The app counts as foreground only when a foreground-importance process lists this
            // package.
            List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (android.app.ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }


    /**
     * Resize the bitmap to proper size basis on width and height of view
     *
     * @param image  - bitmap
     * @param width  - int
     * @param height - int
     * @return bitmap
     */
    public static Bitmap resize(Bitmap image, int width, int height) {
        if (height > 0 && width > 0) {
            float ratioBitmap = (float) image.getWidth() / (float) image.getHeight();
            // Keeps the bitmap's aspect ratio: landscape targets keep the height, while square or
            // portrait ones keep the width. For example, a 400x200 image into 200x300 keeps width
            // 200 and gets height 200 / 2 = 100.
            if ((float) width / (float) height > 1) {
                width = (int) ((float) height * ratioBitmap);
            } else {
                height = (int) ((float) width / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(image, width, height, true);
        } else {
            return image;
        }
    }

    /**
     * Stores the context in a static field shared by all callers, so the last call wins.
     */
    public static void setContext(Context context) {
        Utility.context = context;
    }

    public static void isTablet(boolean isTablet) {
        Utility.isTablet = isTablet;
    }

    public static long[] toConvertTime(long duration) {
        long minutes = TimeUnit.SECONDS.toMinutes(duration);
        // Splits seconds into minutes and leftover seconds: 125 gives {2, 5}.
        duration -= TimeUnit.MINUTES.toSeconds(minutes);
        return new long[]{minutes, duration};
    }

    public static int getCurrentWatchCount(int watchCount) {
        // The count cycles 1..earnCount; a whole cycle shows earnCount, not 0. A zero setting
        // throws ArithmeticException.
        int earnCount = HTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEranCount();
        // With earnCount 5, 7 gives 2, 10 gives 5 and 0 gives 0. Negative counts keep Java's
        // negative remainder, so -3 gives -3.
        int currentCount = watchCount % earnCount;
        if (currentCount == 0) {
            if (watchCount <= 0) {
                currentCount = 0;
            } else {
                currentCount = earnCount;
            }
        }
        return currentCount;
    }

    public static String formatDate(String pubDate) {
        if (Utility.isEmpty(pubDate))
            return "";
        // Parsing uses the 12-hour hh field, but only month and year reach the output, as the full
        // month name and year in the default locale. Unparseable input gives an empty string.
        String pattern = "yyyy-MM-dd hh:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = simpleDateFormat.parse(pubDate);
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long formatDateToLong(String stringDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMilliseconds = 0;
        try {
            // Null or unparseable input is caught and yields 0; the text is read in the device's
            // time zone.
            Date date = sdf.parse(stringDate);
            timeInMilliseconds = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Prevent for multiple clikcs at a time
     *
     * @return true if the last click was less than a second ago
     */
    public static boolean delayClickAction() {
        // A click within 1000 ms of the last accepted one returns true without moving
        // lastClickTime. Steady rapid clicking therefore stays blocked until a full second has
        // passed since the last accepted click.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    public static String withCountSuffix(String viewcountStr) {
        int viewcountInt = 0;
        try {
            viewcountInt = Integer.parseInt(viewcountStr);
        } catch (Exception e) {
        }
        // Unparseable text counts as 0. Above 999, exp picks the power of 1000: 1500 gives exp 1
        // and "1.5k", and 2500000 gives exp 2 and "2.5M". The decimal separator follows the
        // default locale.
        if (viewcountInt < 1000) return "" + viewcountInt;
        int exp = (int) (Math.log(viewcountInt) / Math.log(1000));
        return String.format("%.1f%c", viewcountInt / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Rounds to the nearest whole column: 1080 px at density 3 is 360 dp, and 360 / 150 + 0.5
        // = 2.9 gives 2.
        return (int) (screenWidthDp / columnWidthDp + 0.5);
    }

    public static void showAPIResponse(Context ctx, String message, String status) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setMessage("" + message);
        // "success" in any case gives the Success title, and any other status gives Error; a null
        // status throws.
        if (status.equalsIgnoreCase("success"))
            alertDialogBuilder.setTitle("Success ");
        else
            alertDialogBuilder.setTitle("Error ");

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok", (dialog, id) -> {
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
