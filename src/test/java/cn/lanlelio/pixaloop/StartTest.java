/*
 * Covers launch and the splash, the main screen's tabs, the rating prompt, the ad bomb and
 * HttpUtils' error path, each started with its own JSON settings through launch() or splash().
 * SPLASH turns the splash ad on with a media path on the test server and an outside target url.
 * nextStarted() pops one started intent per call, so repeated calls read the activities in order,
 * and null means nothing more was started. Several tests idle well past the countdown to prove
 * that nothing starts twice.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanlelio.pixaloop.act.MainActivity;
import cn.lanlelio.pixaloop.act.SplashActivity;
import cn.lanlelio.pixaloop.act.VideoStartActivity;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.bean.AppSeeEntity;
import cn.lanlelio.pixaloop.dialog.CommentDialog;
import cn.lanlelio.pixaloop.frag.HomeFragment;
import cn.lanlelio.pixaloop.rxjava.HttpUtils;
import cn.lanlelio.pixaloop.rxjava.RequestBack;

import com.google.android.gms.ads.AdActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

/** Start and splash, tabs, rating prompt, the ad bomb, and HttpUtils' errors. */
public class StartTest extends AppCase {
    /**
     * The media path is relative and the target url is absolute; only the target is expected back,
     * as a view intent.
     */
    private static final String SPLASH = "{\"openSplashAd\": true, \"splashAdMediaUrl\": \"/media/splash.png\","
            + " \"splashAdTargetUrl\": \"https://example.com/promo\"}";

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Explicit intents are reported by class name and implicit ones by their data, such as the
        // store or promo url; getNextStartedActivity removes what it returns.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void deniedPermissionsFinishTheSplash() throws Exception {
        // Without grant() first, the splash finishes within a second and starts nothing.
        SplashActivity splash = splash(NO_ADS);
        idle(1000);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void splashOffOpensMainHoldingTheServersInfo() throws Exception {
        launch("{\"openInterstitialAd\": true, \"ironSrcAppId\": \"key-1\"}");
        // The settings' flags and ids become readable through AdGdtUtils once main is open.
        assertTrue(AdGdtUtils.isOpenInterteristalAd());
        assertEquals("key-1", AdGdtUtils.getAppInfo().getIronSrcAppId());
    }

    @Test
    public void serverNotAnsweringOpensMain() throws Exception {
        // A server stopped right after it starts leaves a url on which nothing answers.
        StubServer gone = new StubServer(0);
        gone.stop();
        System.setProperty("pixaloop.server", gone.url());
        // No assertion follows: the test holds as long as launch succeeds with the server gone.
        launch(SPLASH);
    }

    private SplashActivity splashShown() throws Exception {
        // Permissions are granted here, unlike in deniedPermissionsFinishTheSplash.
        grant();
        SplashActivity splash = splash(SPLASH);
        View skip = splash.findViewById(R.id.skip_view);
        // The skip view's appearance is polled with await rather than reached by idling the
        // looper.
        await(() -> skip.getVisibility() == View.VISIBLE);
        // By now the container must have a background other than a plain colour, and the
        // placeholder must be hidden.
        assertFalse(splash.findViewById(R.id.splash_container).getBackground() instanceof ColorDrawable);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_holder).getVisibility());
        return splash;
    }

    @Test
    public void splashCountsDownToMainOnce() throws Exception {
        SplashActivity splash = splashShown();
        TextView skip = splash.findViewById(R.id.skip_view);
        assertEquals("跳过 5 秒", skip.getText().toString());
        idle(1000);
        assertEquals("跳过 4 秒", skip.getText().toString());
        // At 1000 + 3900 = 4900 ms the five-second countdown has not run out, so nothing has
        // started yet.
        idle(3900);
        assertNull(nextStarted());
        // 200 ms more makes 5100 ms, past 5000, and main starts exactly once.
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
        // Another five seconds must start nothing, so the countdown does not fire a second time.
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void skipOpensMainAtOnce() throws Exception {
        SplashActivity splash = splashShown();
        splash.findViewById(R.id.skip_view).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The countdown left behind by the skip must not open main again.
        idle(6000);
        assertNull(nextStarted());
    }

    @Test
    public void tapOnTheSplashViewsTheTarget() throws Exception {
        SplashActivity splash = splashShown();
        splash.findViewById(R.id.splash_container).performClick();
        // The tap starts both main and a view of the target in no fixed order, so both are read
        // and compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), "https://example.com/promo")),
                new HashSet<>(Arrays.asList(nextStarted(), nextStarted())));
        idle(6000);
        assertNull(nextStarted());
    }

    @Test
    public void httpUtilsAnswersErrorWhenTheServerFailsOrSendsBadJson() throws Exception {
        // A cut-off JSON answer must come back as an error, and so must a stopped server.
        appInfo("{");
        assertEquals("error", adInfo());
        server.stop();
        assertEquals("error", adInfo());
    }

    private String adInfo() {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; await polls until either callback has written to it.
        final String[] answer = new String[1];
        HttpUtils.getAdInfo(new RequestBack<AppSeeEntity>() {
            @Override
            public void success(AppSeeEntity bean) {
                answer[0] = "success";
            }

            @Override
            public void error(String message) {
                answer[0] = "error";
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void tabsSwitchTheirFragments() throws Exception {
        MainActivity main = launch(NO_ADS);
        // The manager's fragment order is not relied on, so home is found by type and video is the
        // other one; tab child 1 then switches to video.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Fragment home = fragments.get(0) instanceof HomeFragment ? fragments.get(0) : fragments.get(1);
        Fragment video = fragments.get(0) == home ? fragments.get(1) : fragments.get(0);
        assertTrue(home.isVisible());
        assertFalse(video.isVisible());
        ((ViewGroup) main.findViewById(R.id.common_tab_layout)).getChildAt(1).performClick();
        idle(0);
        assertFalse(home.isVisible());
        assertTrue(video.isVisible());
    }

    @Test
    public void ratingPromptOpensTheStoreAndComesBackWithin5Seconds() throws Exception {
        // The custom review flag makes the rating dialog show as soon as main opens.
        MainActivity main = launch("{\"openCustomReview\": true}");
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_comment).performClick();
        // Tapping the comment button opens the store page and hides the dialog.
        assertEquals("market://details?id=cn.lanlelio.pixaloop", nextStarted());
        assertFalse(dialog.isShowing());
        // Coming back at once reopens it with a second, five-star request text.
        controller(main).pause().resume();
        assertTrue(dialog.isShowing());
        assertEquals("Five-star rating,please ^.^", ((TextView) dialog.findViewById(R.id.tv_1)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // After a pause of 5100 ms real time, more than the 5 seconds in the test's name, the
        // prompt stays closed on resume.
        controller(main).pause();
        Thread.sleep(5100); // the app measures the absence by the wall clock
        controller(main).resume();
        assertFalse(dialog.isShowing());
        // A fresh main must not add a dialog either, so the shown count is compared before and
        // after.
        int shown = ShadowDialog.getShownDialogs().size();
        start(new Intent(app, MainActivity.class));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adBombLoadsIronSourceOnLaterActivitiesButAdActivity() throws Exception {
        // The ad bomb flag sits in extraData, next to the ironSource flag.
        MainActivity main = launch("{\"openIronSrc\": true, \"extraData\": {\"openAdBomb\": true}}");
        // Starting AdActivity loads nothing, so no failure is logged.
        start(new Intent(app, AdActivity.class));
        assertEquals(0, failedLoads());
        start(new Intent(app, VideoStartActivity.class));
        // Another activity, here the pager, triggers one load, which fails in the test and is
        // logged once.
        assertEquals(1, failedLoads());
        controller(main).pause().stop().destroy();
        start(new Intent(app, MainActivity.class)); // launched again: one hook, not two
        start(new Intent(app, VideoStartActivity.class));
        // Had the second launch added a hook, this start would log two more failures, 3 in all,
        // not 2.
        assertEquals(2, failedLoads());
    }

    /**
     * Counts every load failure logged under the MainActivity tag since the test began; ShadowLog
     * keeps them for the whole test.
     */
    private static long failedLoads() {
        return ShadowLog.getLogsForTag("MainActivity").stream()
                .filter(log -> log.msg.startsWith("onInterstitialAdLoadFailed")).count();
    }
}
