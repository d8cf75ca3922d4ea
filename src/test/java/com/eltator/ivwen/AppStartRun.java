package com.eltator.ivwen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltator.backendstub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a run to watch rather than a test (the name keeps it out of `mvn test`):
 * Robolectric creates MyApplication from the manifest, the launcher Activity that the manifest
 * names is started by its launcher intent, the privacy consent is agreed, and every Activity that
 * the start opens is started in turn. What each screen shows is printed, and a screenshot of it is
 * saved to target/screens/. The REST backend stand-in serves the app's calls.
 *
 * Start it with: mvn -B -o test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    /** The Activities the start opened, in order (their class names). */
    static final List<String> opened = new ArrayList<>();

    private static int screenNo;

    @BeforeClass
    public static void startBackend() {
        System.out.println("backend stand-in: " + BackendStub.start());
    }

    @AfterClass
    public static void stopBackend() {
        BackendStub.stop();
    }

    @Test
    public void start() throws Exception {
        run(true);
    }

    /**
     * Starts the app the way the launcher does and follows it to the last screen it opens;
     * agree: whether the privacy consent is agreed. Returns the last Activity.
     */
    static Activity run(boolean agree) throws Exception {
        opened.clear();
        screenNo = 0;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = launcherIntent(app);
        System.out.println("launcher: " + launch.getComponent().getClassName());

        Activity activity = start(launch);
        for (int hops = 0; hops < 5 && activity != null; hops++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog over " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                if (dialog instanceof AlertDialog) {
                    Button answer = ((AlertDialog) dialog).getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                    System.out.println("-> tap \"" + answer.getText() + "\"");
                    answer.performClick();
                    idle();
                }
            }
            Intent next = nextStarted(app);
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println("-> " + activity.getClass().getSimpleName() + " opens " + next.getComponent().getClassName());
            activity = start(next);
        }
        return activity;
    }

    /**
     * The next Activity the app started, or null. ARouter hands a route to its interceptors on a
     * worker thread and starts the Activity from the main looper, so this waits up to 5 s for it.
     */
    static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The intent the system launcher starts the app with (MAIN/LAUNCHER of the manifest). */
    static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher Activity");
        }
        return main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // The started screen takes window focus, as on a device (MainTabActivity sets up its + menu on first focus).
        controller.windowFocusChanged(true);
        idle();
        Activity activity = controller.get();
        opened.add(type.getName());
        View root = activity.getWindow().getDecorView();
        print(type.getSimpleName(), root);
        return activity;
    }

    /** Lets the main looper run what is due, including 4 s of delayed work (the splash, first-focus tasks). */
    private static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Prints the screen's visible views (class, id, text) and saves a screenshot of it. */
    static void print(String title, View root) {
        System.out.println("=== screen " + (++screenNo) + ": " + title + " ===");
        describe(root, 1);
        screenshot(title, root);
    }

    private static void describe(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE || depth > 40) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
        }
        boolean shown = view instanceof TextView || view.getId() != View.NO_ID;
        if (shown) {
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), shown ? depth + 1 : depth);
            }
        }
    }

    private static void screenshot(String title, View root) {
        try {
            int width = root.getWidth() > 0 ? root.getWidth() : 1080;
            int height = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", screenNo, title.replaceAll("[^A-Za-z0-9]+", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        } catch (Throwable t) {
            System.out.println("no screenshot: " + t);
        }
    }
}
