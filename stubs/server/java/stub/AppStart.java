/*
 * The app's start under Robolectric, its host here: starts StubServer on a free port, points the
 * app at it ("pixaloop.server"), grants the three permissions SplashActivity asks for, launches
 * SplashActivity and follows the activities the app starts until MainActivity has settled. It
 * prints each activity (and each dialog) it reaches and saves a PNG of each screen under
 * target/screens/. Run: mvn -B test -Dtest=AppStart
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.lanlelio.pixaloop.act.MainActivity;
import cn.lanlelio.pixaloop.act.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final File SCREENS = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("pixaloop.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
        SCREENS.mkdirs();
        System.out.println("server: " + server.url());
        Activity activity = reach(new Intent(app, SplashActivity.class));
        int settle = 30;
        for (int step = 0; step < 300 && settle > 0; step++) {
            if (activity instanceof MainActivity) {
                settle--;
            }
            run(Duration.ofMillis(100));
            if (step % 10 == 5) {
                save(activity, activity.getWindow().getDecorView());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                activity = reach(next);
            } else {
                System.out.println("opens " + next.getAction() + " " + next.getData());
            }
        }
        save(activity, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            save(dialog, dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private Activity reach(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity: " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper while the app's network and decoding threads work. */
    private static void run(Duration duration) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void save(Object screen, View view) throws Exception {
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
