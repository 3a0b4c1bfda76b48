/*
 * Shows a two-column staggered list of items fetched page by page through HttpUtils, with
 * pull-down refresh and pull-up load-more from SmartRefreshLayout. initData builds each request
 * from page and maxtime, and its reply either replaces or extends listBeans before handing the
 * list to the adapter. Refresh resets both values to start over, load-more advances page, and a
 * failed request moves page back. Tapping an item opens VideoStartActivity with its position and
 * the latest maxtime.
 */
package cn.lanlelio.pixaloop.frag;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.act.VideoStartActivity;
import cn.lanlelio.pixaloop.adapter.VideoAdapter;
import cn.lanlelio.pixaloop.base.BaseFragment;
import cn.lanlelio.pixaloop.bean.VideoBean;
import cn.lanlelio.pixaloop.rxjava.HttpUtils;
import cn.lanlelio.pixaloop.rxjava.RequestBack;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends BaseFragment {
    private final String TAG = "VideoFragment";
    SmartRefreshLayout refreshLayout;
    RecyclerView comm_recycle;

    private static boolean hasPreloaded;
    private static boolean hasInited;
    private VideoAdapter videoAdapter;
    /**
     * This value comes from the last reply's info and is sent back with the next request; "0" is
     * used for the first page and after a refresh.
     */
    private String maxtime = "0";
    /**
     * Zero-based page index, sent as text.
     */
    private int page = 0;
    List<VideoBean.ListBean> listBeans = new ArrayList<>();
    private ProgressDialog loadingDlg = null;
    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAfterInflateView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        comm_recycle = rootView.findViewById(R.id.comm_recycle);
        initRecycel();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }


    private void initRecycel() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        // 防止出现界面跳动的情况
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        comm_recycle.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(true);
        comm_recycle.setLayoutManager(manager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size. Turning
        // nested scrolling off leaves scroll handling to the refresh layout.
        comm_recycle.setHasFixedSize(true);
        comm_recycle.setNestedScrollingEnabled(false);
        // Load-more is not triggered while the list does not yet fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        videoAdapter = new VideoAdapter(getActivity(), listBeans, new VideoAdapter.ItemListener() {
            @Override
            public void itemClick(int i) {
                Intent intent = new Intent(getActivity(), VideoStartActivity.class);
                // The receiving activity gets the tapped index plus the maxtime of the latest
                // reply.
                intent.putExtra("position", i);
                intent.putExtra("maxtime", maxtime);
                startActivity(intent);
            }
        });
        comm_recycle.setAdapter(videoAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // After a one-second delay, page and maxtime return to their starting values so
                // the reply replaces the list. finishRefresh runs right after initData returns.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        maxtime = "0";
                        initData();
                        refreshlayout.finishRefresh();
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Page is advanced before the request; if the request fails, error moves it back.
                page = page + 1;
                initData();
                refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
                refreshLayout.setEnableFooterTranslationContent(true);//是否下拉Footer的时候向上平移列表或全屏
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * A reply to page 0 replaces the list and later pages append to it. Every reply updates
     * maxtime. An error leaves the list and maxtime unchanged and takes back a next page.
     */
    protected void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("a", "list");
        param.put("c", "data");
        param.put("type", "41");
        param.put("page", page + "");
        param.put("maxtime", maxtime);
        // Captured so the reply is judged by the page it asked for, even if page changes before
        // the reply arrives.
        final int requestPage = page;
        HttpUtils.getDataChannel(param, new RequestBack<VideoBean>() {
            @Override
            public void success(VideoBean videoBean) {
                if (requestPage == 0) {
                    listBeans.clear();
                    // The list becomes the reply's own list object, so later pages are appended to
                    // that object.
                    listBeans = videoBean.getList();
                } else {
                    listBeans.addAll(videoBean.getList());
                }
                // Example: after pages 0 and 1 both succeed, page is 1 and maxtime is the one from
                // page 1's reply.
                maxtime = videoBean.getInfo().getMaxtime();
                videoAdapter.setData(listBeans);
            }

            @Override
            public void error(String errormsg) {
                // A failed next page is asked for again by the next pull up.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

}
