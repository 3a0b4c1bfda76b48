/*
 * Turns the image paths from the intent into a GIF or an MP4, with a save flow gated by an
 * interstitial ad. Tapping save calls showAd. Composition then starts from the ad closing, from
 * returning to the screen after the ad was clicked, or directly after a 1.5 s wait when no ad has
 * loaded. compose lets one job run at a time; that job encodes on a worker thread and, on success,
 * shows ComposeDialog and after one second returns to MainActivity. The isComposing and isAdLoad
 * flags are shared between the UI thread, the ad callbacks and the worker threads.
 */
package cn.lanlelio.pixaloop.act;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.lanlelio.pixaloop.ComposeDialog;
import cn.lanlelio.pixaloop.Constants;
import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.base.BaseActivity;
import cn.lanlelio.pixaloop.util.BitmapUtil;
import cn.lanlelio.pixaloop.util.GifUtils;
import cn.lanlelio.pixaloop.util.SequenceEncoderMp4;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ComposeActivity extends BaseActivity implements View.OnClickListener, InterstitialADListener {

    private static final String TAG = "ComposeActivity";
    private List<String> mSelectedPicPaths;
    private RoundedImageView mRoundImg;
    private TextView mGifButton;
    private TextView mVideoButton;
    private TextView mQualityButton720;
    private TextView mQualityButton1080;
    private TextView mSaveButton;
    private int mFps;
    private boolean isGif = true;
    private ComposeDialog mCompleteDialog;
    private InterstitialAD mInterstialAd;
    private boolean isAdLoad;
    private boolean isAdClicked;
    private volatile boolean isComposing;
    private Toolbar mToolBar;

    @Override
    protected void initAfterSetView() {
        mSelectedPicPaths = getIntent().getStringArrayListExtra("pic_paths");
        // When the extra is missing, 1000 is used. The value is passed unchanged to
        // GifUtils.createGif.
        mFps = getIntent().getIntExtra("fps", 1000);

        // initView has to run first, because it assigns mToolBar, which initToolBar then uses.
        initView();
        initToolBar();
        initAd();
    }

    private void initAd() {
        mInterstialAd = new InterstitialAD(this, Constants.GDT_AD_ID, Constants.GDT_INTERSTITIAL_ID);
        mInterstialAd.setADListener(this);
        // When interstitials are turned off, isAdLoad stays false, so save always takes the
        // delayed path and composes without showing an ad.
        if (AdGdtUtils.isOpenInterteristalAd()) {
            mInterstialAd.loadAD();
        }
    }

    private void initToolBar() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolBar.getNavigationIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Tapping home finishes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mRoundImg = findViewById(R.id.round_iv);
        mGifButton = findViewById(R.id.gif_button);
        mVideoButton = findViewById(R.id.video_button);
        mQualityButton720 = findViewById(R.id.quality_720);
        mQualityButton1080 = findViewById(R.id.quality_1080);
        mSaveButton = findViewById(R.id.save_button);


        mGifButton.setOnClickListener(this);
        mVideoButton.setOnClickListener(this);
        mQualityButton1080.setOnClickListener(this);
        mQualityButton720.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        // The preview is decoded from the first path, so the list must hold at least one entry.
        mRoundImg.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(
                mSelectedPicPaths.get(0),
                SizeUtils.dp2px(188),
                SizeUtils.dp2px(246)));


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // isGif alone chooses between GIF and MP4. The two quality cases only swap the button
            // backgrounds.
            case R.id.gif_button:
                isGif = true;
                mGifButton.setBackgroundResource(R.drawable.bg_compose_sel);
                mVideoButton.setBackgroundResource(R.drawable.bg_compose_unsel);
                break;

            case R.id.video_button:
                isGif = false;
                mVideoButton.setBackgroundResource(R.drawable.bg_compose_sel);
                mGifButton.setBackgroundResource(R.drawable.bg_compose_unsel);
                break;

            case R.id.quality_1080:
                mQualityButton1080.setBackgroundResource(R.drawable.bg_compose_sel);
                mQualityButton720.setBackgroundResource(R.drawable.bg_compose_unsel);
                break;

            case R.id.quality_720:
                mQualityButton720.setBackgroundResource(R.drawable.bg_compose_sel);
                mQualityButton1080.setBackgroundResource(R.drawable.bg_compose_unsel);
                break;

            case R.id.save_button:
                showAd();
                break;
        }
    }

    /**
     * When an ad has loaded, it is shown, and composition waits for onADClosed or onResume.
     * Otherwise, after 1500 ms, isAdLoad is checked again: an ad that arrived in the meantime is
     * shown, and if none did, composition starts directly.
     */
    private void showAd() {
        if (isAdLoad) {
            mInterstialAd.show(this);
        } else {
            mSaveButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdLoad) {
                        mInterstialAd.show(mActivity);
                    } else {
                        compose();
                    }
                }
            }, 1500);
        }
    }

    private void compose() {
        // Taps, the ad's close and the return from a clicked ad may all get here: one composition
        // runs at a time.
        if (isComposing) {
            return;
        }
        // The flag is cleared only on the failure paths. On success, the screen instead leads back
        // to MainActivity.
        isComposing = true;
        if (isGif) {
            // Both branches encode off the UI thread; composeGif starts its own thread for
            // mGifTask.
            composeGif();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    composeVideo();
                }
            }).start();
        }
    }

    /**
     * The single dialog instance is created once and reused. After 1000 ms it is dismissed, and
     * ActivityUtils finishes the activities above MainActivity; the false argument keeps
     * MainActivity itself open.
     */
    private void showCompleteDialog() {
        if (mActivity.isDestroyed())
            return;
        if (mCompleteDialog == null)
            mCompleteDialog = new ComposeDialog(this);
        mCompleteDialog.show();
        mGifButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCompleteDialog != null && mCompleteDialog.isShowing()) {
                    mCompleteDialog.dismiss();
                }

                ActivityUtils.finishToActivity(MainActivity.class,false);

            }
        }, 1000);
    }

    private void composeGif() {
        // 生成gif
        new Thread(mGifTask).start();
    }

    /**
     * Runs on a worker thread. The file is named from the current time string. Each image is
     * decoded with 480 and 320 as size arguments. Any exception ends in a toast, no dialog and no
     * file.
     */
    private void composeVideo() {
        // Declared outside the try so that the catch block can delete a partly written file.
        File outFile = null;
        try {
            Log.e("performJcodec: ", "执行开始");
            File dir = new File(Constants.FILE_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outFile = new File(dir, TimeUtils.getNowString() + ".mp4");

            if (!outFile.exists()) {
                outFile.createNewFile();
            }

            SequenceEncoderMp4 encoder = new SequenceEncoderMp4(outFile);

            // The inner finally finishes the encoder even when a frame fails. The exception still
            // reaches the outer catch, which then deletes the file.
            try {
                for (int i = 0; i < mSelectedPicPaths.size(); i++) {
                    encoder.encodeImage(BitmapUtil.decodeSampledBitmapFromFile(mSelectedPicPaths.get(i), 480, 320));
                    Log.e("performJcodec: ", "执行到的图片是 " + i);
                }
            } finally {
                encoder.finish();
            }
            Log.e("performJcodec: ", "执行完成");
            // If the screen was destroyed while encoding, this returns without a dialog, and the
            // finished file is kept.
            if (mActivity.isDestroyed())
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCompleteDialog();
                }
            });
        } catch (Exception e) {
            Log.e("performJcodec: ", "执行异常 " + e.toString());
            if (outFile != null) {
                outFile.delete();
            }
            // Clearing the flag lets the user tap save again after an error.
            isComposing = false;
            ToastUtils.showLong("您选择的图片不合法,请重新选择");
        }
    }

    /**
     * GIF encoding runs on a worker thread. The UI step rechecks the activity because it may have
     * been destroyed during encoding. An IOException ends in a toast, no dialog and no file.
     */
    private Runnable mGifTask = new Runnable() {
        @Override
        public void run() {
            // The name is taken before the try so that the catch block can delete <name>.gif
            // inside FILE_FOLDER.
            String fileName = TimeUtils.getNowString();
            try {
                // The GIF is built at the preview's 188 × 246 dp size, with mFps from the intent.
                GifUtils.createGif(fileName, mSelectedPicPaths, mFps,
                        SizeUtils.dp2px(188), SizeUtils.dp2px(246));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            return;
                        }
                        Log.e(TAG, "run: isDestroyed" + mActivity.isDestroyed());

                        if (mActivity.isDestroyed())
                            return;
                        showCompleteDialog();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                new File(Constants.FILE_FOLDER, fileName + ".gif").delete();
                isComposing = false;
                ToastUtils.showLong("您选择的图片不合法,请重新选择");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compose;
    }

    @Override
    public void onADReceive() {
        // showAd and its delayed check read this flag to decide between showing the ad and
        // composing directly.
        isAdLoad = true;
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        // onResume consumes this flag when the user comes back from the clicked ad.
        isAdClicked = true;
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Closing the ad is one of the triggers that start composition.
        compose();
    }

    @Override
    public void onADOpened() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning after an ad click closes the ad popup and composes. If onADClosed also fires,
        // the isComposing guard stops a second run.
        if (mInterstialAd != null&&isAdClicked) {
            isAdClicked = false;
            mInterstialAd.closePopupWindow();
            compose();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a still-visible dialog, since the screen can be destroyed before the delayed
        // dismiss in showCompleteDialog runs.
        if (mCompleteDialog != null && mCompleteDialog.isShowing()) {
            mCompleteDialog.dismiss();
        }
    }
}
