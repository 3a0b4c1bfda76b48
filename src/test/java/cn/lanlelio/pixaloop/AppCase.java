/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer and points
 * HttpUtils at it through the pixaloop.server property. After each test it destroys every activity
 * it started and stops the server. Tests drive the app through start and next, which build
 * activities from the intents the app fires, and through addPicture, pick and editor, which tap
 * through Home and the picker into EditActivity. idle and await advance the main looper while
 * giving the app's background threads real time.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lanlelio.pixaloop.act.EditActivity;
import cn.lanlelio.pixaloop.act.MainActivity;
import cn.lanlelio.pixaloop.act.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.zhihu.matisse.ui.MatisseActivity;

import stub.StubServer;

/** The app as it starts, against the stub server, with the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppCase.RealCountDownTimer.class)
public abstract class AppCase {
    /** Robolectric's own CountDownTimer shadow doesn't cancel: this one leaves the timer as it is. */
    @Implements(CountDownTimer.class)
    public static class RealCountDownTimer {
    }

    /**
     * An empty app_version_info, so Gson leaves every switch false and getExtraData turns every
     * extra switch off.
     */
    protected static final String NO_ADS = "{}";
    protected StubServer server;
    protected Application app;
    /**
     * Every activity built by start, in start order, kept for controller lookup and teardown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer(0);
        // HttpUtils reads this property on each request, so every request in the test goes to the
        // stub.
        System.setProperty("pixaloop.server", server.url());
    }

    @After
    public void stopAll() {
        // Newest first, skipping activities already destroyed, so each one is destroyed at most
        // once.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).destroy();
            }
        }
        server.stop();
    }

    /** The server's app info: the fields of app_version_info. */
    protected void appInfo(String item) throws Exception {
        File file = File.createTempFile("appinfo", ".json");
        // The item is wrapped as the value of app_version_info, the shape AppSeeEntity parses.
        Files.write(file.toPath(), ("{\"app_version_info\": " + item + "}").getBytes("UTF-8"));
        server.appInfo = file;
    }

    protected void grant() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
    }

    protected SplashActivity splash(String item) throws Exception {
        appInfo(item);
        return start(new Intent(app, SplashActivity.class));
    }

    /** From the app's start to MainActivity, with the permissions granted. */
    protected MainActivity launch(String item) throws Exception {
        grant();
        splash(item);
        return next(MainActivity.class);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component; setup takes the activity through create,
        // start and resume, and idle(0) then runs what it posted.
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controllers.add(controller);
        idle(0);
        return controller.get();
    }

    protected <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        // Only activities built through start can be found here.
        throw new AssertionError(activity);
    }

    /** Waits for the app to start an activity of the class, then starts it. */
    protected <T extends Activity> T next(Class<T> cls) throws Exception {
        return start(nextIntent(cls));
    }

    protected Intent nextIntent(Class<?> cls) {
        final Intent[] intent = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes the intent it returns, so intents for other classes
            // are dropped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Taps Home's add-picture button, then the item of the dialog: 0 make video, 1 edit picture. */
    protected static void addPicture(MainActivity main, int item) throws Exception {
        main.findViewById(R.id.iv_add_pic).performClick();
        idle(0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view comes from the dialog's adapter, and item serves as both position and id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle(0);
    }

    /** Taps the cells of the picker the app opened, applies, and hands its result to MainActivity. */
    protected MatisseActivity pick(MainActivity main, int... cells) throws Exception {
        Intent request = nextIntent(MatisseActivity.class);
        MatisseActivity picker = start(request);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int cell : cells) {
            ((ViewGroup) root.getChildAt(0)).getChildAt(cell).performClick();
            idle(0);
        }
        root.getChildAt(1).performClick();
        // Feeds the picker's result back to MainActivity as the answer to the request it made.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle(0);
        return picker;
    }

    /** From the app's start, "make video" with photos of these colours, in this order. */
    protected EditActivity editor(int... colors) throws Exception {
        MainActivity main = launch(NO_ADS);
        photos(colors);
        addPicture(main, 0);
        int[] cells = new int[colors.length];
        // With two colours the cells are 1 then 0, so the older photo0 is tapped first and then
        // photo1, matching the colour order.
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells.length - 1 - i; // the picker lists the newest first
        }
        pick(main, cells);
        return next(EditActivity.class);
    }

    /** Runs the main looper for ms of its clock, letting the app's threads work beside it. */
    protected static void idle(long ms) throws InterruptedException {
        // Runs in slices of 50 ms: 120 ms idles 50, 50 and 20, and 0 ms does one pass of 0, which
        // runs only tasks already due.
        for (long t = 0; t <= ms; t += 50) {
            // A real sleep, so the app's worker threads can post before the looper runs.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
    }

    protected static void await(BooleanSupplier condition) {
        try {
            // At most 500 rounds of 20 ms, about 10 s of real time and 10 s of looper clock; after
            // that the assertion fails if the condition never held.
            for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Solid-colour PNG photos under external storage's Pictures, newest last. */
    protected static List<String> photos(int... colors) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // Fixed names, so a second call overwrites the photos of the first.
            File file = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Timestamps a second apart from 1,000,000 ms make later colours newer, which editor's
            // reversed cells rely on.
            file.setLastModified(1_000_000L + i * 1000);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** The colour at the centre of the view as drawn. */
    protected static int centreColor(View view) {
        // Draws in the native graphics mode set on this class, so the pixels are the view's real
        // rendering.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
