package com.misarel.happyfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.permission.PrivacyHelper;
import com.misarel.poseidon.ResourceLocator;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import poseidon.host.ShadowHostContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The start command: starts the program as Android would, prints its log and keeps a PNG of each screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowHostContextImpl.class)
public class Start {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        LoopbackServer.start();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Start: application " + app.getClass().getName());
        install(app);
        MainActivity main = launch(app);
        screen("1-splash", main.getWindow().getDecorView());

        Dialog privacy = ShadowDialog.getLatestDialog();
        screen("2-privacy", over(main, privacy));
        privacy.findViewById(R.id.btnPolicyAgree).performClick();
        System.out.println("Start: privacy policy agreed");

        Game.until("update screen", () -> DynamicUpdateActivity.getInstance() != null);
        screen("3-update", main.getWindow().getDecorView());
        Game.until("game view", () -> ApplicationActivity.mActivity != null);
        screen("4-game", main.getWindow().getDecorView());

        System.out.println("Start: engine calls");
        for (String call : NativeEngine.calls) {
            System.out.println("  " + call);
        }
    }

    /**
     * The statics a new process starts with (the test JVM runs many starts): no host activity, no
     * launch intent, no privacy check or screens left over, no resource locator, no engine calls.
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(MainActivity.class, "mActivity", null);
        ReflectionHelpers.setStaticField(MainApplicationWrapper.class, "startIntent", null);
        ReflectionHelpers.setStaticField(PrivacyHelper.class, "mCheckCb", null);
        ReflectionHelpers.setStaticField(DynamicUpdateActivity.class, "_instance", null);
        ReflectionHelpers.setStaticField(ResourceLocator.class, "instance", null);
        ApplicationActivity.mActivity = null;
        NativeEngine.calls.clear();
    }

    /**
     * What a device has for an installed app on Wi-Fi: its APK (the resource package aapt made,
     * with the assets), its native library folder (the stand-in libraries the build made), its
     * signing certificate, and a connected network.
     */
    static void install(Context context) throws Exception {
        ApplicationInfo ai = context.getApplicationInfo();
        ai.sourceDir = new File("target/resources.ap_").getAbsolutePath();
        ai.nativeLibraryDir = new File("target/native").getAbsolutePath();
        sign(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The package's signing certificate, as the package manager of a device reports it. */
    static void sign(Context context) throws Exception {
        try (InputStream in = Start.class.getResourceAsStream("/start/debug-cert.der")) {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                    new Signature[] {new Signature(in.readAllBytes())};
        }
    }

    /** Taps the launcher icon: MainActivity with the MAIN/LAUNCHER intent, created, started and resumed. */
    static MainActivity launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A view that draws the activity dimmed with the dialog on top, centred. */
    static View over(final Activity activity, final Dialog dialog) {
        final View back = activity.getWindow().getDecorView();
        final View front = dialog.getWindow().getDecorView();
        return new View(activity) {
            {
                layout(0, 0, back.getWidth(), back.getHeight());
            }

            @Override
            public void draw(Canvas canvas) {
                back.draw(canvas);
                canvas.drawColor(Color.argb(0x99, 0, 0, 0));
                canvas.translate((back.getWidth() - front.getWidth()) / 2f, (back.getHeight() - front.getHeight()) / 2f);
                front.draw(canvas);
            }
        };
    }

    /** Writes what the view shows to target/screens/NAME.png. */
    static File screen(String name, View view) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.isLayoutRequested()) {
            // A screen just switched to is drawn as the next frame would lay it out.
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: screen " + file);
        return file;
    }
}
