/*
 * Runs the app's real start path once under Robolectric and captures the result. The launcher
 * activity is looked up through the package manager and created. It is then given the permissions
 * it last asked for and two seconds of main-looper time. The first activity it launched with an
 * explicit class is then created in its place. The final screen, with any showing dialog drawn
 * over its centre, is rendered into a bitmap and saved as a PNG, and the server is stopped
 * whatever happens.
 */
package com.welbeza.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welbeza.education.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app in its host here, Robolectric (not a test; run it with the README's start command): the server
 * stand-in on 127.0.0.1, the manifest's launcher, its permissions granted, its two seconds passed; prints the screen
 * that shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        // Set before any activity is built, so screens created afterwards get this server's
        // address.
        Global.baseUrl = server.getBaseUrl();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, info.activityInfo.name);
            // setup() takes the activity through create, start, resume and visible, so it is on
            // screen before its permission request and posted tasks are looked at.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // Only the last request is answered; any earlier request in the same start stays
            // unanswered.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
                // every requested permission reads as granted.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            // Advancing the clock runs tasks posted with delays of up to two seconds, such as a
            // delayed move to the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next;
            do { // the permission request is an intent too
                next = shadowOf(activity).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            if (next != null) {
                // Only one hop is followed; a further screen started by this one is not created.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This is the latest dialog of the whole run, which may belong to the first activity;
            // the isShowing check drops dismissed ones.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShows = dialog != null && dialog.isShowing();
            System.out.println("Showing: " + activity.getClass().getSimpleName()
                    + (dialogShows ? " with a dialog" : ""));
            View root = activity.getWindow().getDecorView();
            // The decor view has its laid-out size after setup, and native graphics mode makes
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialogShows) {
                View dialogView = dialog.getWindow().getDecorView();
                // Centres the dialog: on a 1080×1920 screen an 800×600 dialog is drawn from (140,
                // 660).
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                        (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            // A relative path is resolved against the working directory; the target folder has to
            // exist or the stream cannot be opened.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
