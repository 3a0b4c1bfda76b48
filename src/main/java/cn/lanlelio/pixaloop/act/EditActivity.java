/*
 * Plays the pictures picked in the previous screen as a timed slideshow. Each picture stays on
 * screen for mShowTime ms, so the timeline runs from 0 to size × mShowTime, and the picture at
 * time t is index t / mShowTime. A CountDownTimer moves the big image, the play seek bar and the
 * highlighted thumbnail together. Thumbnail taps, the speed buttons and EventBus events stop
 * playback through resetPlay and move the timeline. mPassTime is the shared position that lets
 * playback pause and resume, and Save hands the path list and show time to ComposeActivity.
 */
package cn.lanlelio.pixaloop.act;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelio.pixaloop.PicAdapter;
import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.adapter.ItemDragCallback;
import cn.lanlelio.pixaloop.base.BaseActivity;
import cn.lanlelio.pixaloop.util.BitmapUtil;

import com.blankj.utilcode.util.UriUtils;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditActivity extends BaseActivity implements View.OnClickListener, PicAdapter.OnItemClickListener {

    private static final String TAG = EditActivity.class.getSimpleName();

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private RecyclerView rvPic;
    private PicAdapter mAdapter;
    private ImageView ivDisplay;
    private AppCompatSeekBar sbShow;
    private AppCompatSeekBar sbPlay;
    private ImageView ivGallery;
    private ImageView ivSave;
    private ImageView ivPlay;
    private boolean isPlay; // 是否在播放
    /**
     * File paths of the pictures in thumbnail order; setDisplayBitmap indexes this list by picture
     * position, so every index it is given must be below its size.
     */
    private List<String> mSelectedPaths;
    /**
     * The slow and fast buttons keep this between 1000 and 5000 in steps of 1000.
     */
    private int mShowTime = 3_000; // 3s
    private long mTotalTime; // 全部时间和
    private long mPassTime; // 经过的时间
    /**
     * Built anew each time startPlay starts playback and null until the first play, which is why
     * every cancel checks it first.
     */
    private CountDownTimer mTimer;
    private TextView tvSpeed;
    private List<Item> mSelectedItems;
    private ImageView ivSlow;
    private ImageView ivFast;

    @Override
    protected void initAfterSetView() {

        // Both lists come from the launching intent. mSelectedItems feeds the thumbnails and its
        // size sets the timeline length, while mSelectedPaths feeds the big image.
        mSelectedPaths = getIntent().getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        mSelectedItems = getIntent().getParcelableArrayListExtra("item_list");

        // Example: 4 pictures at 3000 ms give a 12000 ms timeline, which also becomes the play
        // seek bar's max.
        mTotalTime = mSelectedItems.size() * mShowTime;

        // init view
        initView();

        sbPlay.setMax((int) mTotalTime);

        // init recycle view
        mAdapter = new PicAdapter(mSelectedItems, this);
        rvPic.setHasFixedSize(true);
        rvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPic.setAdapter(mAdapter);
        // ItemTouchHelper handles touch gestures on the thumbnail list as ItemDragCallback defines
        // them for the adapter.
        ItemDragCallback itemDragCallback = new ItemDragCallback(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragCallback);
        mItemTouchHelper.attachToRecyclerView(rvPic);
        mAdapter.setListener(this);


        // Registered last, so the @Subscribe methods, which use the adapter and views, only get
        // events once those exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks, which would otherwise keep updating views of the
        // destroyed activity.
        if (mTimer != null)
            mTimer.cancel();
    }

    @Subscribe
    public void onDragComplete(Integer position) {
        // Any Integer posted on the default bus arrives here as a picture position, and the
        // timeline stops at that picture's start. Example: position 2 at 3000 ms gives 6000 ms.
        resetPlay(position * mShowTime);
        mAdapter.setSelPosition(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    private void initView() {
        rvPic = findViewById(R.id.rv_pics);
        ivGallery = findViewById(R.id.iv_gallery);
        ivSave = findViewById(R.id.iv_save);
        ivPlay = findViewById(R.id.iv_play);
        ivSlow = findViewById(R.id.iv_slow);
        ivFast = findViewById(R.id.iv_fast);

        ivGallery.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivSlow.setOnClickListener(this);
        ivFast.setOnClickListener(this);

        sbShow = findViewById(R.id.display_seek_bar);
        sbPlay = findViewById(R.id.play_seek_bar);
        // Both seek bars only display progress; the user cannot drag them.
        sbShow.setEnabled(false);
        sbPlay.setEnabled(false);

        ivDisplay = findViewById(R.id.iv_display);
        // Posted so the first decode runs after layout, when the view has a real width and height
        // to sample against.
        ivDisplay.post(new Runnable() {
            @Override
            public void run() {
                setDisplayBitmap(0);
            }
        });
        tvSpeed = findViewById(R.id.tv_speed);
    }

    private void setDisplayBitmap(int index) {
        // The sampled decode targets the view's current size, so it only gives a sized result
        // after layout.
        int width = ivDisplay.getWidth();
        int height = ivDisplay.getHeight();
        Log.d(TAG, "setDisplayBitmap: width= " + width);
        Log.d(TAG, "setDisplayBitmap: height= " + height);
        ivDisplay.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(mSelectedPaths.get(index), width, height));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gallery:
                finish();
                break;
            case R.id.iv_save:
                // Passes a copy of the current, possibly reordered, paths and the per-picture show
                // time in ms under the "fps" key.
                Intent intent = new Intent(this, ComposeActivity.class);
                ArrayList<String> list = new ArrayList<>(mSelectedPaths);
                intent.putStringArrayListExtra("pic_paths", list);
                intent.putExtra("fps", mShowTime);
                startActivity(intent);
                break;
            case R.id.iv_play:
                startPlay();
                break;
            case R.id.iv_slow:
                // Slow lowers the show time by 1000 ms, never below 1000. Example: 3000 becomes
                // 2000, which sets sbShow to 2000*100/5000 = 40 and the label to 2s.
                if (mShowTime > 1000) {
                    mShowTime -= 1000;
                    sbShow.setProgress(mShowTime * 100 / 5000);
                    tvSpeed.setText("速度" + "(" + mShowTime / 1000 + "s" + ")");
                    mTotalTime = mSelectedItems.size() * mShowTime;
                    sbPlay.setMax((int) mTotalTime);
                    // A running timer was built with the old timing, so playback restarts from the
                    // beginning with the new total.
                    if (isPlay) {
                        resetPlay(0);
                        startPlay();
                    }
                }
                break;
            case R.id.iv_fast:
                // Fast raises the show time by 1000 ms, never above 5000; the rest mirrors the
                // slow branch.
                if (mShowTime < 5000) {
                    mShowTime += 1000;
                    sbShow.setProgress(mShowTime * 100 / 5000);
                    tvSpeed.setText("速度" + "(" + mShowTime / 1000 + "s" + ")");
                    mTotalTime = mSelectedItems.size() * mShowTime;
                    sbPlay.setMax((int) mTotalTime);

                    if (isPlay) {
                        resetPlay(0);
                        startPlay();
                    }
                }
                break;
        }
    }

    /**
     * Cancels any timer and moves the timeline to progress ms, showing picture progress /
     * mShowTime. mPassTime is set so that the next startPlay continues from this point. Playback is
     * stopped.
     */
    private void resetPlay(int progress) {
        if (mTimer != null)
            mTimer.cancel();
        isPlay = false;
        sbPlay.setProgress(progress);
        ivPlay.setImageResource(R.drawable.ic_play);
        setDisplayBitmap(progress / mShowTime);
        mPassTime = progress;
    }

    /**
     * Toggles playback. When stopped, it starts a new timer for the unplayed part of the timeline;
     * when playing, it cancels the timer and keeps mPassTime, so the next call resumes from there.
     */
    private void startPlay() {
        if (!isPlay) {
            isPlay = true;
            ivPlay.setImageResource(R.drawable.ic_stop_play);
            // The timer runs only for the time not yet played: with 12000 total and 5000 passed,
            // it counts down 7000 ms. The 1 ms interval asks for ticks as often as the main thread
            // delivers them.
            mTimer = new CountDownTimer(mPassTime == 0 ? mTotalTime : mTotalTime - mPassTime, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time is rebuilt from the remaining time. Example: total 12000 with
                    // 7000 left gives 5000 passed, which is picture 1 at 3000 ms each.
                    mPassTime = mTotalTime - millisUntilFinished;
                    int index = (int) (mPassTime / mShowTime);
                    setDisplayBitmap(index);
                    sbPlay.setProgress((int) mPassTime);
                    mAdapter.setSelPosition((int) (mPassTime / mShowTime));
                    rvPic.scrollToPosition((int) (mPassTime / mShowTime));
                }

                @Override
                public void onFinish() {
                    // At the end everything returns to picture 0 with mPassTime 0, so the next
                    // play starts from the beginning.
                    isPlay = false;
                    mPassTime = 0;
                    ivPlay.setImageResource(R.drawable.ic_play);
                    setDisplayBitmap(0);
                    sbPlay.setProgress(0);
                    mAdapter.setSelPosition(0);
                    rvPic.scrollToPosition(0);
                }
            };
            mTimer.start();
        } else {
            mTimer.cancel();
            isPlay = false;
            ivPlay.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onClick(PicAdapter.PicViewHolder itemView, int position) {
        // Tapping a thumbnail stops playback and jumps to the start of that picture.
        resetPlay(mShowTime * position);
        mAdapter.setSelPosition(position);
    }

    @Override
    public void onLongClick(PicAdapter.PicViewHolder itemView, int position) {
    }

    @Subscribe
    public void removeItem(Item item) {

        // The path is matched by the file behind the item's URI, and the timeline shrinks by one
        // show time.
        mSelectedPaths.remove(UriUtils.uri2File(item.uri).getAbsolutePath());

        mTotalTime -= mShowTime;
        sbPlay.setMax((int) mTotalTime);
        // Shows the first picture again, since the removed one may have been on screen.
        setDisplayBitmap(0);

        if (isPlay) {
            resetPlay(0);
        }
    }

    /**
     * After a drag the paths follow the thumbnails' new order, and so does the big picture.
     */
    @Subscribe
    public void onItemsMoved(List<Item> items) {
        mSelectedPaths.clear();
        for (Item item : items) {
            mSelectedPaths.add(UriUtils.uri2File(item.uri).getAbsolutePath());
        }
        // Keeps the current time position and shows whichever picture now sits at it.
        setDisplayBitmap((int) (mPassTime / mShowTime));
    }

    @Subscribe
    public void deleteSelPosition(Boolean isNeedDelete) {
        resetPlay(0);
    }
}
