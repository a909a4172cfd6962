/*
 * Drives one app start inside Robolectric and reports where it ends up. It prepares providers,
 * network, device and a fixed ANDROID_ID, then builds the launcher activity from its intent. A
 * loop advances the main looper in 100 ms steps, answers each new permission request as granted,
 * and switches to any activity the current one starts. The loop stops at a deadline or after six
 * quiet seconds. `report` then prints the final activity, its fragment tree and visible texts, and
 * draws the window and any showing dialog into a PNG.
 */
package com.zaltavex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.zaltavex.Await;
import com.zaltavex.Device;
import com.zaltavex.WebEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start, as Android does it: launches the manifest's launcher activity
 * (with -Dstart.data=URI as a VIEW link instead), lets the startup chain run, follows the
 * activities it starts, grants runtime permissions as a user taps Allow, then prints the activity,
 * its fragments and the texts on screen, and saves a PNG of the screen (target/screen.png). The
 * device's parts for playback are com.zaltavex.Device and WebEngine, as in the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebEngine.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These run before any activity is built, so the startup chain finds its providers,
        // network and device parts already in place.
        Await.startProviders();
        Await.networkUp();
        Device.setUp(app);
        // A fixed ANDROID_ID gives the app the same device id on every run.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a17a7e50000f00d");
        // The launch intent names the manifest's launcher activity as its component; `launch`
        // loads that class by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            // Only the action and data change; the component stays, so the launcher activity
            // itself receives the VIEW link.
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
        }
        Activity activity = launch(intent);
        // The default is 20 seconds; for example -Dstart.seconds=45 puts the deadline 45000 ms
        // after this point.
        long deadline = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        long quietSince = System.currentTimeMillis();
        ShadowActivity.PermissionsRequest answered = null;
        // The loop also ends once 6000 ms pass with no new request or started activity. For
        // example, if the last activity starts at 3 s, the loop stops near 9 s, well before the 20
        // s deadline.
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 6000) {
            // idleFor runs main-looper tasks that fall due within 100 ms of simulated time. The
            // real sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The shadow keeps returning the same last request object, so the identity check
            // against `answered` grants each request only once.
            if (request != null && request != answered) {
                answered = request;
                // Permissions are granted at the application level first, so later permission
                // checks pass; then the activity's callback receives an all-granted result, as
                // after a tap on Allow.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                quietSince = System.currentTimeMillis();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, since `launch` needs a class name to build
            // the activity.
            if (next != null && next.getComponent() != null) {
                // From here on, permission requests and reports follow the newly started activity.
                activity = launch(next);
                quietSince = System.currentTimeMillis();
            }
        }
        report(activity);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The cast holds as long as the component names an Activity subclass.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: launching " + type.getSimpleName());
        // setup() moves the activity through create, start and resume and makes it visible, so its
        // views get laid out and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            printFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), "  ");
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("texts on screen:");
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is reported and drawn.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("dialog:");
            printTexts(dialogRoot);
        }
        // Both sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // for example when the decor view was never laid out.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Centers the dialog over the screen. For a 1080x1920 root and an 800x400 dialog, the
            // translation is (140, 760).
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printFragments(List<Fragment> fragments, String indent) {
        for (Fragment fragment : fragments) {
            // Only fragments that are added are listed. Each nested level of child fragments is
            // indented by two more spaces.
            if (fragment.isAdded()) {
                System.out.println(indent + "fragment: " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
                printFragments(fragment.getChildFragmentManager().getFragments(), indent + "  ");
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
