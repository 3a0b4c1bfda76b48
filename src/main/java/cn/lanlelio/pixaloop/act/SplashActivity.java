/*
 * Entry screen: it first asks for storage, phone-state and camera permissions and closes if they
 * are denied. Once they are granted, it fetches the remote app config and stores it in AdGdtUtils
 * for later screens. It then either shows a downloaded splash image with a 5-second skip countdown
 * or goes straight to MainActivity. The countdown runs through the main-thread handler, and the
 * skip and ad-click paths clear its pending messages so the countdown cannot start MainActivity a
 * second time. The SplashADListener callbacks and canJump serve the SDK splash ad built by
 * fetchSplashAD, where navigation waits until the activity is in the foreground.
 */
package cn.lanlelio.pixaloop.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.base.BaseActivity;
import cn.lanlelio.pixaloop.bean.AppSeeEntity;
import cn.lanlelio.pixaloop.rxjava.HttpUtils;
import cn.lanlelio.pixaloop.rxjava.RequestBack;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends BaseActivity implements SplashADListener {

    private SplashAD splashAD;
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * Armed by onResume and next, cleared by onPause; next only navigates when it is already set.
     */
    public boolean canJump = false;
    ViewGroup container;
    TextView skipView;
    View splashHolder;
    private static final String TAG = "SplashActivity";

    /**
     * Shortest time the splash stays up when the SDK reports no ad; see onNoAD.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Start of the SDK fetch, which onNoAD uses to measure how long the attempt took.
     */
    private long fetchSplashADTime;
    private static final long SPLASH_DELAY_TIME = 1500;

    /**
     * msg.what holds the seconds left. Each message lowers it by one, shows it and re-posts a new
     * message one second later; reaching 0 opens MainActivity and clears the queue. Started with 5
     * after 1 s, it shows 4, 3, 2, 1, 0 and leaves about 5 s after the image appeared.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            what--;
            skipView.setText(String.format("跳过 %d 秒", what));

            // A new Message is obtained because the one being handled is recycled by the Looper
            // after this method returns.
            Message message = Message.obtain();
            message.what = what;

            if (what == 0) {
                startMain();
                removeCallbacksAndMessages(null);
            } else {
                sendMessageDelayed(message, 1_000);
            }
        }
    };

    @Override
    protected void initAfterSetView() {
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        // The ad flow only continues if the permissions are granted; on denial the screen closes
        // without reaching MainActivity.
        AndPermission.with(this)
                .runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are allowed.
                        checkIfAddMobAd();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are not allowed.
                        finish();
                    }
                })
                .start();

        // Skipping clears the pending countdown first, otherwise the handler would also call
        // startMain later.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                startMain();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded just before the SDK request so onNoAD can subtract it.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    private void startMain() {
        ActivityUtils.startActivity(MainActivity.class);
        SplashActivity.this.finish();
    }

    private void checkIfAddMobAd() {
        // MainActivity reads AdGdtUtils.getAppInfo(), so on success the config is stored before
        // any navigation; on error MainActivity opens without it.
        HttpUtils.getAdInfo(new RequestBack<AppSeeEntity>() {
            @Override
            public void success(AppSeeEntity bean) {
                AppSeeEntity.Item appInfo = bean.getApp_version_info();
                AdGdtUtils.setAppInfo(appInfo);

                AdGdtUtils.setIsOpenInterteristalAd(appInfo.isOpenInterstitialAd());

                if (appInfo.isOpenSplashAd()) {
                    showSplashAd();
                } else {
                    startMain();
                }
            }

            @Override
            public void error(String msg) {
                startMain();
            }
        });
    }

    private void showSplashAd() {
        final String url = AdGdtUtils.getAppInfo().getSplashAdMediaUrl();
        final String actionUrl = AdGdtUtils.getAppInfo().getSplashAdTargetUrl();

        Glide.with(this)
                .load(url)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        // The label shows 5 at once; the first handler message arrives a second
                        // later and counts down from there.
                        skipView.setText(String.format("跳过 %d 秒", 5));
                        container.setBackground(resource);
                        // 直接进入5秒倒计时
                        Message msg = Message.obtain();
                        msg.what = 5;
                        handler.sendMessageDelayed(msg, 1_000);
                        splashHolder.setVisibility(View.GONE);
                        skipView.setVisibility(View.VISIBLE);

                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Called while resumed, canJump is already true, so this opens
                                // MainActivity and finishes before the target URL is viewed on top
                                // of it.
                                next();

                                Intent intent = new Intent();
                                intent.setData(Uri.parse(actionUrl));
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);

                                // Stops the countdown so it does not start MainActivity again.
                                handler.removeCallbacksAndMessages(null);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Log.e(TAG, "onLoadFailed: " + (e != null ? e.getMessage() : "null"));
                        // A failed image load skips the ad entirely.
                        startMain();
                    }
                });
    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//若已消耗时间不足预设的最小延时,则补足剩余时间后再跳开屏
        // Example: with the 2000 ms minimum, a failure after 600 ms waits 1400 ms more, while one
        // after 2500 ms leaves at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivity(MainActivity.class);
                SplashActivity.this.finish();
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        Log.e("AD_DEMO", "SplashADPresent");
        // The placeholder stays over the ad for one more second before it is hidden.
        splashHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashHolder.setVisibility(View.INVISIBLE);
            }
        }, 1_000);
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long l) {
        // l is milliseconds left, rounded to whole seconds: 2600 ms shows 3.
        skipView.setText(String.format(SKIP_TEXT, Math.round(l / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.e("AD_DEMO", "onADExposure");
    }

    /**
     * 通过canJump控制当前开屏页面是否可以跳转
     */
    private void next() {
        // The first call only arms canJump, and navigation happens on the call after that, so a
        // dismissal while the activity is paused waits for onResume.
        if (canJump) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad callback arriving while paused only arms the flag instead of
        // navigating.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag is set here, next already ran while paused, so navigation completes now;
        // otherwise the flag is armed for the next call.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown steps and the onNoAD runnable, so neither opens MainActivity
        // after this screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so those keys cannot leave the splash while it runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
