/*
 * Home screen that lets the user pick pictures, either up to nine for a slideshow or one to edit,
 * with an optional interstitial ad gate in front of that choice. When both ad sources are off, a
 * tap on the add-picture view shows the chooser at once. Otherwise the tap shows or loads an ad,
 * and the ad callbacks decide when the chooser appears. The GDT callbacks show a confirm dialog
 * once an ad is received, and a GDT click is stored in SharedPreferences so that source stays off
 * on later starts. IronSource callbacks set isGoogleAdClicked, which onResume turns into the
 * chooser, and picker results come back through onActivityResult keyed by request code.
 */
package cn.lanlelio.pixaloop.frag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import cn.lanlelio.pixaloop.Constants;
import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.act.EditActivity;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.base.BaseFragment;
import cn.lanlelio.pixaloop.util.FileUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        InterstitialADListener, InterstitialListener {
    /**
     * The request codes 0x100, 0x101 and 0x102 (256 to 258) let each picker or editor result be
     * told apart.
     */
    private static final int REQUEST_CODE_CHOOSE = 0x100;
    private static final int ACTION_REQUEST_EDITIMAGE = 0x101;
    private static final int REQUEST_CODE_VIDEO = 0x102;
    private ImageView ivAddPic;
    private ImageView ivGallery;
    /**
     * These are set once in initGdtAd and initGoogleAd; together they decide whether tapping
     * add-picture goes through an ad first.
     */
    private boolean isShowGdtAd;
    private boolean isShowGoogleAd;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAfterInflateView(View rootView) {
        ivGallery = rootView.findViewById(R.id.iv_gallery);
        ivAddPic = rootView.findViewById(R.id.iv_add_pic);
        ivAddPic.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        //谷歌渠道版本
        if ("google".equals("google")){
            ivAddPic.setImageResource(R.drawable.ic_add_picture_gogle);
        }
        initGdtAd();
        initGoogleAd();
        // Registration is paired with the unregister in onDestroyView, so a recreated view does
        // not register twice, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The slideshow editor's add cell posts the SelectionSpec: the pictures are picked again.
     */
    @Subscribe
    public void onAddPicture(SelectionSpec spec) {
        // Any SelectionSpec posted on the default bus restarts the nine-picture picker, whose
        // result again opens EditActivity.
        makeVideo();
    }
    private void initGoogleAd() {
        //iron源显示
        isShowGoogleAd = AdGdtUtils.getAppInfo().isOpenIronSrc();
        // The switch comes from the app info held by AdGdtUtils; when it is off, IronSource is not
        // initialised here and no listener is set.
        if (isShowGoogleAd){
            IronSource.init(mActivity, AdGdtUtils.getAppInfo().getIronSrcAppId());
            IronSource.setInterstitialListener(this);
        }
    }

    /**
     * isClickButton marks that the user tapped, so onResume reacts only when coming back after
     * such a tap, not on every resume.
     */
    private boolean isClickButton;
    private boolean isGdtAdClicked; //是否点击广点通广告
    private boolean isGoogleAdClicked; //是否点击飞天猪广告
    @Override
    public void onResume() {
        super.onResume();
        // The chooser opens once after a tap if the IronSource ad was clicked, failed to load, or
        // was closed without forced clicking. isGoogleAdClicked is cleared only when used, and
        // isClickButton is cleared on each such resume.
        if (isShowGoogleAd&&isClickButton){
            if (isGoogleAdClicked) {
                showSelectDialog();
                isGoogleAdClicked = false;
            }
            isClickButton = false;
        }
    }
    private InterstitialAD mGdtAd;
    private void initGdtAd() {
        //广点通广告显示
        isShowGdtAd = ( AdGdtUtils.isOpenInterteristalAd()&&!SPUtils.getInstance().getBoolean("is_click_ad"));
        if (isShowGdtAd) {
            mGdtAd = new InterstitialAD(mActivity, Constants.GDT_AD_ID, "YOUR_GDT_PLACEMENT_ID");
            mGdtAd.setADListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-picture id is handled; a tap on the gallery view just sets isClickButton.
        isClickButton = true;
        switch (v.getId()){
            case R.id.iv_add_pic:
                if (!isShowGdtAd&&!isShowGoogleAd){
                    showSelectDialog();
                }else {
                    // Setting the listener again makes this instance the receiver of IronSource
                    // callbacks.
                    IronSource.setInterstitialListener(this);
                    // A ready IronSource interstitial is shown at once. Otherwise a loading dialog
                    // covers the wait while each enabled source loads, and the first ad callback
                    // closes it.
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                    } else {
                        showLoadingAdDialog();
                        if (mGdtAd != null) {
                            mGdtAd.loadAD();//加载广告
                        }
                        if (isShowGoogleAd){
                            IronSource.loadInterstitial();
                        }
                    }
                }
                break;
        }
    }

    private void showSelectDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"make video", "edit picture"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0, "make video", opens the nine-picture picker; any other
                                // item opens the single-picture picker for editing.
                                if(which==0){
                                    makeVideo();
                                }else{
                                editImageClick();
                                }
                            }
                        }).create().show();
    }
    private void showLoadingAdDialog() {
        loadAdDialog = new LoadingDialog(getActivity())
                .setLoadingText(isShowGdtAd?"加载中...":"loading...");
        loadAdDialog.show();
    }

    //获取图片
    private void editImageClick() {
        // Single-picture picker with camera capture. Captured files go through the given
        // FileProvider authority, and the result returns under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true) //是否只显示选择的类型的缩略图，就不会把所有图片视频都放在一起，而是需要什么显示什么。
                .countable(false) //true:选中后显示数字;false:选中后显示对号
                .theme(R.style.Matisse_Zhihu) //主题
                .maxSelectable(1) // 可选的最大数
                .capture(true) //选择照片时，是否显示拍照
                .captureStrategy(new CaptureStrategy(true, "cn.lanlelio.pixaloop.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 限定拍照的图片方向。SCREEN_ORIENTATION_UNSPECIFIED：未定义的，取决于物理旋转，感应器。  SCREEN_ORIENTATION_LANDSCAPE：横向，SCREEN_ORIENTATION_PORTRAIT：纵向的
                .thumbnailScale(0.85f) //缩略图的比例
                .imageEngine(new GlideEngine()) //加载图片方式
                .forResult(REQUEST_CODE_CHOOSE);
    }
    private void makeVideo(){
        // Has its own request code: its result opens the slideshow editor with every picked picture.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true) //true:选中后显示数字;false:选中后显示对号
                .theme(R.style.Matisse_Zhihu)
                .maxSelectable(9)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_VIDEO);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result other than RESULT_OK is ignored for both codes.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> pathResult = Matisse.obtainPathResult(data);
            // maxSelectable(1) leaves a single path, so only the first entry is used.
            editImageClick(pathResult.get(0));
        } else if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            // The picker's result holds the paths (EXTRA_RESULT_SELECTION_PATH) and the Items
            // ("item_list") that EditActivity reads.
            startActivity(new Intent(mActivity, EditActivity.class).putExtras(data));
        }
    }
    //编辑图片
    private void editImageClick(String filePath) {
        // FileUtils supplies the output file; the editor writes the edited picture to its absolute
        // path and reports back under ACTION_REQUEST_EDITIMAGE.
        File outputFile = FileUtils.genEditFile();
        EditImageActivity.start(mActivity, filePath,
                outputFile.getAbsolutePath(),
                ACTION_REQUEST_EDITIMAGE);
    }
    private void showClickAdDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(isShowGdtAd?"点击广告就能解锁此功能":"click ads and then you can use")
                .setCancelable(false)
                .setPositiveButton(isShowGdtAd?"确定":"Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the enabled sources are shown; with GDT on, initGdtAd has already
                        // created mGdtAd.
                        if (isShowGdtAd) {
                            mGdtAd.show();
                        }
                        if (isShowGoogleAd){
                            IronSource.showInterstitial();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onADReceive() {//广点通广告加载成功
        // loadAdDialog is null if no loading dialog has been shown yet.
        if (loadAdDialog!=null){
            loadAdDialog.close();
        }
        showClickAdDialog();
    }

    @Override
    public void onADClicked() {//广点通广告被点击
        isGdtAdClicked = true;
        if (mGdtAd != null) {
            mGdtAd.closePopupWindow();// 关闭弹窗广告
        }
        // The value is persisted, so later initGdtAd calls keep the GDT gate off.
        SPUtils.getInstance().put("is_click_ad",true);
    }
    @Override
    public void onADExposure() {
    }
    @Override
    public void onNoAD(AdError adError) {
    }
    @Override
    public void onADLeftApplication() {
    }
    @Override
    public void onADOpened() {
    }
    LoadingDialog loadAdDialog;
    @Override
    public void onADClosed() {//广点通广告关闭
        ToastUtils.showLong("click ads and then you can use");
    }

    @Override
    public void onInterstitialAdReady() { //飞天猪广告准备好
        // The dialog work is posted to the UI thread, where Android requires view changes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadAdDialog!=null){
                    loadAdDialog.close();
                }
                // The remote dialog switch chooses between asking first through the confirm dialog
                // and showing the ad straight away.
                if (AdGdtUtils.isOpenDialog()){
                    showClickAdDialog();
                }else {
                    IronSource.showInterstitial();
                }
            }
        });
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) { //飞天猪广告加载失败
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadAdDialog!=null){
                    loadAdDialog.close();
                }
                // A failed load still unlocks: the flag lets the next onResume after the tap open
                // the chooser.
                isGoogleAdClicked = true;
            }
        });
    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {//飞天猪广告关闭
        // Without forced clicking, closing the ad is enough to unlock the chooser on the next
        // resume; with it, the flag keeps whatever a click already set.
        if (AdGdtUtils.isOpenForceClick()){
            isGoogleAdClicked = isGoogleAdClicked;
        }else {
            isGoogleAdClicked = true;
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {
        // Clicking the ad unlocks the chooser for the next onResume.
        isGoogleAdClicked = true;
    }
}
