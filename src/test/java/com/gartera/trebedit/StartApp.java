package com.gartera.trebedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start (not a unit test: surefire's default includes do not match "StartApp"). Run with
 *   mvn -B -q test-compile exec:exec@start [-Dstart.activity=CLASS] [-Dstart.action=ACTION] [-Dstart.data=URI]
 *       [-Dstart.extras=key=value,key=value]
 * Boots the Application named in the manifest, creates the manifest's providers, launches the LAUNCHER
 * activity (or start.activity), lets the main looper run 3 s (the splash waits 2 s), writes
 * target/screenshot.png of the top activity's window and prints the texts of the visible views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // Robolectric does not create the manifest's <provider>s: create them as a device does at process start.
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (pi.providers != null) {
            for (ProviderInfo p : pi.providers) {
                // with the manifest's own provider info (grantUriPermissions, meta-data), as FileProvider needs
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String only = System.getProperty("start.activity", "");
        if (!only.isEmpty()) launch = new Intent().setClassName(app, only.startsWith(".") ? app.getPackageName() + only : only);
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest yet: name one with -Dstart.activity=CLASS");
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) launch.setAction(action);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) launch.setData(Uri.parse(data));
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) launch.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        System.out.println("launched: " + launch);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the splash may have started the next screen: show the newest one
        Activity shown = controller.get();
        Intent next = shadowOf(shown).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("started next: " + next);
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextCls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("activity shown: " + shown.getClass().getName());

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.screenshot", "target/screenshot.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("visible texts:");
        printTexts(root);
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
