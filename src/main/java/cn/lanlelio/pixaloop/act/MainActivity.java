/*
 * Hosts the home and video tabs and, depending on the remote config held by AdGdtUtils, adds two
 * more flows. If custom review is on and the review flag is not yet stored, a CommentDialog is
 * shown. Tapping it records the time and opens the app's store page, and onResume uses that time
 * either to show the dialog again (back within 5 s) or to store isShowComment, which keeps the
 * dialog off on later creations. If the ad option is on, application-wide lifecycle callbacks load
 * and show IronSource interstitials as other activities are created, until this activity is
 * destroyed.
 */
package cn.lanlelio.pixaloop.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.base.BaseActivity;
import cn.lanlelio.pixaloop.bean.TabBean;
import cn.lanlelio.pixaloop.dialog.CommentDialog;
import cn.lanlelio.pixaloop.frag.HomeFragment;
import cn.lanlelio.pixaloop.frag.VideoFragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.android.gms.ads.AdActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private CommonTabLayout mTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabs = new ArrayList<>();
    /**
     * Created lazily on the first showCommentDialog and reused by onResume.
     */
    private CommentDialog mCommentDialog;

    /**
     * Set once the store button is tapped; from then on every onResume checks the 5 s window.
     */
    private boolean isCommentClick = false;
    /**
     * Wall-clock time of the last store button tap, compared in isWithin5Seconds.
     */
    private long clickTime;
    /**
     * Kept so onDestroy can unregister the same callbacks object from the Application.
     */
    private Application.ActivityLifecycleCallbacks mAdCallbacks;

    @Override
    protected void initAfterSetView() {
        mTabLayout = findViewById(R.id.common_tab_layout);
        initTab();

        if (AdGdtUtils.getAppInfo().isOpenCustomReview()) {
            // A missing key reads as false, so the dialog is offered on each creation of this
            // activity until onResume stores true.
            boolean isShowComment = SPUtils.getInstance().getBoolean("isShowComment");
            if (!isShowComment) {
                showCommentDialog();
            }
        }

        if (AdGdtUtils.isOpenAdBomb()) {
            showIronAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume within 5 s of the store tap shows the dialog again with toggle(true). A resume
        // 5 s or more after it stores isShowComment, so initAfterSetView no longer offers the
        // dialog.
        if (isCommentClick) {
            if (isWithin5Seconds()) {
                if (mCommentDialog != null && !mCommentDialog.isShowing()) {
                    mCommentDialog.toggle(true);
                    mCommentDialog.show();
                }
            } else {
                SPUtils.getInstance().put("isShowComment", true);
            }
        }
    }

    private boolean isWithin5Seconds() {
        // Example: a resume 4200 ms after the tap gives true; one at 5000 ms or more gives false.
        long time = System.currentTimeMillis() - clickTime;
        Log.e(TAG, "isWithin5Seconds: time=" + time);
        if (time < 5_000) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mAdCallbacks);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void initTab() {
        // 添加 fragment
        mFragments.add(HomeFragment.newInstance());
        mFragments.add(VideoFragment.newInstance());

        // 添加 tab
        mTabs.add(new TabBean(R.drawable.ic_tab_home_sel, R.drawable.ic_tab_home_unsel));
        mTabs.add(new TabBean(R.drawable.ic_tab_video_sel, R.drawable.ic_tab_video_unsel));

        // set tab data
        mTabLayout.setTabData(mTabs, this, R.id.frame_container, mFragments);
    }

    private void showCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog.setListener(new CommentDialog.CommentClickListener() {
                @Override
                public void onCommentClick() {
                    // Flag and time are stored before leaving for the store, since onResume reads
                    // them when the user returns.
                    isCommentClick = true;
                    clickTime = System.currentTimeMillis();
                    String appPackageName = AppUtils.getAppPackageName();
                    openApplicationMarket(appPackageName);
                }
            });
        }
        mCommentDialog.show();
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg 应用包名
     */
    private void openApplicationMarket(String appPkg) {
        try {
            // The market: scheme needs an installed app store to handle it. If nothing resolves
            // the intent, startActivity throws, and the catch falls back to a web store page in a
            // browser.
            String str = "market://details?id=" + appPkg;

            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            // 打开应用商店失败 可能是没有手机没有安装应用市场
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
            // 调用系统浏览器进入商城
            openLinkBySystem("http://app.mi.com/detail/163525?ref=search");
        }
    }

    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void showIronAd() {
        // Registered on the Application, so it runs for every activity created from now on in the
        // whole app, until onDestroy unregisters it.
        getApplication().registerActivityLifecycleCallbacks(mAdCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

                // The string comparison is always true, so only the remote isOpenIronSrc switch
                // decides.
                if (AdGdtUtils.getAppInfo().isOpenIronSrc() && "google".equals("google")) {
                    // MainActivity, SplashActivity and the Google ads AdActivity never get an
                    // interstitial; any other newly created activity starts a load.
                    if (!(activity instanceof MainActivity || activity instanceof SplashActivity || activity instanceof AdActivity)) {
                        Log.e(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());

                        // IronSource is initialised, and its listener replaced, on each qualifying
                        // creation, with the new activity as context.
                        IronSource.init(activity, AdGdtUtils.getAppInfo().getIronSrcAppId(), IronSource.AD_UNIT.INTERSTITIAL);

                        IronSource.setInterstitialListener(new InterstitialListener() {
                            @Override
                            public void onInterstitialAdReady() {
                                Log.e(TAG, "onInterstitialAdReady: ");
                                // The ad is shown as soon as it is loaded rather than kept for
                                // later.
                                IronSource.showInterstitial();
                            }

                            @Override
                            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                                Log.e(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());
                            }

                            @Override
                            public void onInterstitialAdOpened() {

                            }

                            @Override
                            public void onInterstitialAdClosed() {

                            }

                            @Override
                            public void onInterstitialAdShowSucceeded() {

                            }

                            @Override
                            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                Log.e(TAG, "onInterstitialAdShowFailed: " + ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());

                            }

                            @Override
                            public void onInterstitialAdClicked() {

                            }
                        });
                        // Loading starts after the listener is set, so the ready callback reaches
                        // it.
                        IronSource.loadInterstitial();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume and pause are forwarded for every activity, the excluded ones included.
                IronSource.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                IronSource.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
