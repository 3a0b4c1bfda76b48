/*
 * Shows a vertical, page-at-a-time video feed that opens on the item tapped in the grid, reading
 * the list that VideoAdapter saved under "videolist". The pager listener plays the page that comes
 * into view and stops the page that leaves it, and reaching the bottom fetches and appends the
 * next server page. Pages at position % 5 == 0 are ad slots: when interstitials are on, an ad
 * preloaded one page after the previous slot is shown there instead of starting the video. The ad
 * callbacks then start that page's video. currentPosition, currentView and isAdLoaded carry this
 * state between the listener, the ad callbacks and onResume.
 */
package cn.lanlelio.pixaloop.act;

import android.content.Intent;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanlelio.pixaloop.Constants;
import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.ad.AdGdtUtils;
import cn.lanlelio.pixaloop.adapter.PagerLayoutManager;
import cn.lanlelio.pixaloop.adapter.VideoPlayAdapter;
import cn.lanlelio.pixaloop.base.BaseActivity;
import cn.lanlelio.pixaloop.bean.VideoBean;
import cn.lanlelio.pixaloop.listener.OnViewPagerListener;
import cn.lanlelio.pixaloop.rxjava.HttpUtils;
import cn.lanlelio.pixaloop.rxjava.RequestBack;
import cn.lanlelio.pixaloop.util.SharedPreferencesUtil;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoStartActivity extends BaseActivity implements InterstitialADListener {
    private static final String TAG = "VideoStartAct";
    private VideoPlayAdapter mAdapter;
    private List<VideoBean.ListBean> list = new ArrayList<>();
    private IjkVideoView mVideoView;
    private int startPosition = 0;
    private int currentPosition;
    View currentView;
    RecyclerView mRecyclerView;

    public void initView() {
        Intent intent = getIntent();
        startPosition = intent.getIntExtra("position", 0);
        // Replaces the field's initial "0"; getStringExtra returns null when the extra is absent.
        maxtime = intent.getStringExtra("maxtime");

        // The stored list is used only when present and non-empty; otherwise the feed starts from
        // the empty ArrayList.
        if (SharedPreferencesUtil.getListData("videolist", VideoBean.ListBean.class) != null) {
            if (SharedPreferencesUtil.getListData("videolist", VideoBean.ListBean.class).size() > 0) {
                list = SharedPreferencesUtil.getListData("videolist", VideoBean.ListBean.class);
            }
        }

        PagerLayoutManager manager = new PagerLayoutManager(VideoStartActivity.this, OrientationHelper.VERTICAL);
        // Set before the adapter is attached, so the first layout opens directly on startPosition.
        manager.scrollToPosition(startPosition);
        // The adapter gets the same list object, so later appends to list change what it shows.
        mAdapter = new VideoPlayAdapter(VideoStartActivity.this, list);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        manager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete(View view) {
                // Starts the first page directly; this path shows no ad even when startPosition is
                // an ad slot.
                mVideoView = view.findViewById(R.id.video_view);
                mVideoView.setUrl(list.get(startPosition).getVideouri());
                mVideoView.start();
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View view) {
                // Stops the page leaving the screen so only one video plays at a time.
                releaseVideo(view);

            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View view) {
                if (isBottom) {
                    requestVideoData();
                }

                // Saved so that onADClosed, onNoAD and onResume can start this page later.
                currentPosition = position;
                currentView = view;
                // Example: at position 6 (6 % 5 == 1) the video plays and an ad is preloaded. At
                // position 10 (10 % 5 == 0) that ad is shown and the video waits for onADClosed.
                // If no ad has loaded yet, one is requested; onADReceive shows it if the user is
                // still on the slot, and onNoAD plays the video.
                switch (position % 5) {
                    case 0:
                        if (AdGdtUtils.isOpenInterteristalAd()) {
                            if (isAdLoaded) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show();
                                }
                                // Cleared so the next slot needs a fresh load.
                                isAdLoaded = false;
                            } else {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.loadAD();
                                }
                            }
                        } else {
                            playVideo(position, view);
                        }


                        break;
                    default:

                        playVideo(position, view);
                        // Preloads the interstitial one page after a slot, so it is usually ready
                        // by the next multiple of 5.
                        if (position % 5 == 1) {
                            if (AdGdtUtils.isOpenInterteristalAd()) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.loadAD();
                                }
                            }
                        }
                        break;
                }

            }
        });

        initAd();
    }

    private InterstitialAD mInterstitialAd;

    private void initAd() {
        // The activity receives all ad callbacks below.
        mInterstitialAd = new InterstitialAD(this, Constants.GDT_AD_ID, "YOUR_GDT_INTERSTITIAL_ID");
        mInterstitialAd.setADListener(this);
    }

    private int page = 0;
    private String maxtime = "0";

    private void requestVideoData() {
        // Incremented before the request, so the first call asks for page 1. A failed request
        // takes it back.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("a", "list");
        map.put("c", "data");
        map.put("type", "41");
        // Only page and maxtime change between calls; the other parameters are fixed.
        map.put("page", page + "");
        map.put("maxtime", maxtime);
        HttpUtils.getDataChannel(map, new RequestBack<VideoBean>() {
            @Override
            public void success(VideoBean bean) {
                // Page 0 replaces the list; any other page appends, so positions already on screen
                // keep their indices.
                if (page == 0) {
                    list.clear();
                    list = bean.getList();
                } else {
                    list.addAll(bean.getList());
                }
                // The server's maxtime from this response is sent with the next request.
                maxtime = bean.getInfo().getMaxtime();
                mAdapter.setData(list);

            }

            @Override
            public void error(String message) {
                // The page is asked for again next time.
                page--;
            }
        });
    }


    /**
     * Requires position < list.size(); a null view, such as a page not yet laid out, plays
     * nothing.
     */
    private void playVideo(int position, View view) {
        //开始播放
        if (view != null) {
            mVideoView = view.findViewById(R.id.video_view);
            mVideoView.setUrl(list.get(position).getVideouri());
            mVideoView.start();
        }
    }

    private void releaseVideo(View view) {
        if (view != null) {
            IjkVideoView videoView = view.findViewById(R.id.video_view);
            //销毁播放
            videoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
            if (mInterstitialAd != null) {
                mInterstitialAd.closePopupWindow();
                if (currentView != null) {
                    playVideo(currentPosition, currentView);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player that VideoPlayAdapter's config registered with the global
        // VideoViewManager.
        VideoViewManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void initAfterSetView() {
        // Must run before initView, which attaches the manager and adapter to this view.
        mRecyclerView = findViewById(R.id.recyclerview);
        initView();
    }

    @Override
    public void onADReceive() {
        // Remembered for the next ad slot unless the user is on a slot now, in which case it is
        // shown at once.
        isAdLoaded = true;
        if (currentPosition % 5 == 0) {
            mInterstitialAd.show();
            isAdLoaded = false;
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADClosed() {
        if (currentPosition % 5 == 0) {
            playVideo(currentPosition, currentView);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad to show, the slot plays its video so the page is not left blank.
        if (currentPosition % 5 == 0) {
            playVideo(currentPosition, currentView);
        }
    }

    /**
     * Set by onADReceive and cleared each time an ad is shown.
     */
    private boolean isAdLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.video_start_act;
    }


}
