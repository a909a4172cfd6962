/*
 * Stand-in for the unpublished emulator-detector library (com.framgia.android.emulator), written
 * from the app's two callers (HTVSplashActivity, HTVDeeplinkStartActivity). It checks the device
 * for real: Build values, telephony values when asked, and the listed packages installed.
 */
package com.framgia.android.emulator;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";
    /** Build values that only emulator images carry. */
    private static final String[] BUILD_MARKS = {"generic", "google_sdk", "emulator",
            "android sdk built for", "genymotion", "goldfish", "ranchu", "vbox86", "nox", "sdk_gphone"};
    /** Phone numbers and operators the stock emulator reports. */
    private static final String[] EMULATOR_NUMBERS = {"15555215554", "15555215556", "15555215558",
            "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570",
            "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582",
            "15555215584"};

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkTelephony;
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context.getApplicationContext();
        packageNames.add("com.google.android.launcher.layouts.genymotion");
        packageNames.add("com.bignox.app");
        packageNames.add("com.vphone.launcher");
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Answers on a background thread, as the callers expect (they post to the UI thread). */
    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(isEmulator());
            }
        }, TAG).start();
    }

    boolean isEmulator() {
        boolean result = checkBuild() || (checkTelephony && checkTelephony()) || checkPackages();
        log("emulator: " + result);
        return result;
    }

    private boolean checkBuild() {
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.DEVICE, Build.PRODUCT, Build.HARDWARE};
        for (String value : values) {
            String lower = value == null ? "" : value.toLowerCase();
            for (String mark : BUILD_MARKS) {
                if (lower.startsWith(mark) || lower.contains("_" + mark) || lower.equals(mark)) {
                    log("build value " + value);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkTelephony() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        String number;
        try {
            number = telephony.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        for (String emulatorNumber : EMULATOR_NUMBERS) {
            if (emulatorNumber.equals(number)) {
                log("phone number " + number);
                return true;
            }
        }
        return "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }

    private boolean checkPackages() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                log("package " + packageName);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
