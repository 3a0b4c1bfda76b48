/*
 * Tests the video tab's feed, a RecyclerView inside a SwipeRefreshLayout that arrives six clips a
 * page, and VideoStartActivity, the pager a tapped clip opens. videoTab() launches main, switches
 * to tab 1, stores the list in grid and waits for the first six items. page() and title() scroll a
 * position into view before reading its holder, and drag() sends a finger to the refresh layout.
 * Loading more, refreshing and a stopped server are checked through item counts, and the pager
 * through the states ShadowVideoView records.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import cn.lanlelio.pixaloop.act.MainActivity;
import cn.lanlelio.pixaloop.act.VideoStartActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The video feed and the video pager. */
public class VideoTest extends AppCase {
    /**
     * Set by videoTab() and read by title() and drag(), so videoTab() must run first.
     */
    private RecyclerView grid;

    private MainActivity videoTab(String item) throws Exception {
        MainActivity main = launch(item);
        ((ViewGroup) main.findViewById(R.id.common_tab_layout)).getChildAt(1).performClick();
        grid = main.findViewById(R.id.comm_recycle);
        // The list fills asynchronously, so the test polls until the first page's six items are
        // in.
        await(() -> grid.getAdapter().getItemCount() == 6);
        return main;
    }

    private static View page(RecyclerView list, int position) throws Exception {
        // Scrolling first makes sure a holder exists, since holders exist only for rows that are
        // laid out.
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) throws Exception {
        return ((TextView) page(grid, position).findViewById(R.id.waterfall_title)).getText().toString();
    }

    /** A finger on the feed from fromY to toY, then lifted. */
    private void drag(float fromY, float toY) throws Exception {
        // Events go to the list's parent, the SwipeRefreshLayout, so both its pull to refresh and
        // the list's scrolling see them.
        View layout = (View) grid.getParent();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // For drag(400, 100) the four events sit at 400, 250, 100 and 100, 20 ms apart.
            float y = i == 0 ? fromY : i == 1 ? (fromY + toY) / 2 : toY;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, y, 0));
        }
        // 1.5 s of idle time lets the scroll, load or refresh that the drag started settle.
        idle(1500);
    }

    @Test
    public void feedPagesByMaxtimeRefreshesAndOpensThePagerAtTheTap() throws Exception {
        MainActivity main = videoTab(NO_ADS);
        View first = page(grid, 0);
        assertEquals("Clip 1", title(0));
        assertEquals("Lin", ((TextView) first.findViewById(R.id.waterfall_userName)).getText().toString());
        assertEquals("100", ((TextView) first.findViewById(R.id.waterfall_lovecount)).getText().toString());
        // The cover width is half the screen less 2 dp; for a width of 538 px the expected height
        // is 720 × 538 / 1280 = 302, with integer division.
        int width = main.getResources().getDisplayMetrics().widthPixels / 2 - Math.round(2 * main.getResources().getDisplayMetrics().density);
        assertEquals(720 * width / 1280, page(grid, 2).findViewById(R.id.waterfall_cover).getLayoutParams().height);
        page(grid, 5);
        // Dragging up at the last item loads a second page of six.
        drag(400, 100);
        await(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("Clip 8", title(6));
        page(grid, 0);
        // Pulling down from the top starts a refresh.
        drag(100, 450);
        // SwipeRefreshLayout calls its listener when its spinner's animation ends; nothing draws here
        SwipeRefreshLayout layout = (SwipeRefreshLayout) grid.getParent();
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Once the listener has run and the refresh load has finished, the spinner stops and the
        // feed is back to one page.
        idle(1000);
        assertFalse(layout.isRefreshing());
        await(() -> grid.getAdapter().getItemCount() == 6);
        page(grid, 5);
        drag(400, 100);
        await(() -> grid.getAdapter().getItemCount() == 12);
        // With the server gone, a further load at item 11 adds nothing, so the count stays 12.
        server.stop();
        page(grid, 11);
        drag(400, 100);
        assertEquals(12, grid.getAdapter().getItemCount());
        page(grid, 3).performClick();
        Intent intent = nextIntent(VideoStartActivity.class);
        // The pager gets the tapped position and the maxtime of the feed's paging.
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals("1765792200", intent.getStringExtra("maxtime"));
    }

    private static ShadowVideoView video(RecyclerView pages, int position) throws Exception {
        // The shadow of the VideoView in the holder at position, which records the uri and the
        // last play state.
        return shadowOf((VideoView) pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_view));
    }

    @Test
    public void pagerPlaysTheTappedVideoThenEachSelectedPageAndLoadsMoreAtTheEnd() throws Exception {
        // Interstitials are on, so the pager has an ad slot, at position 5, with no ad to show.
        videoTab("{\"openInterstitialAd\": true}");
        page(grid, 3).performClick();
        VideoStartActivity pager = next(VideoStartActivity.class);
        RecyclerView pages = pager.findViewById(R.id.recyclerview);
        ShadowVideoView tapped = video(pages, 3);
        // The tapped page plays its clip's media from the test server.
        assertEquals(server.url() + "/media/video2.mp4", tapped.getVideoURIString());
        assertEquals(ShadowVideoView.START, tapped.getCurrentVideoState());
        pages.smoothScrollToPosition(4);
        idle(1000);
        // Selecting another page stops the one left and starts the new one.
        assertEquals(ShadowVideoView.STOP, tapped.getCurrentVideoState());
        assertEquals(ShadowVideoView.START, video(pages, 4).getCurrentVideoState());
        pages.smoothScrollToPosition(5); // the last page, and an ad slot without an ad
        idle(1000);
        ShadowVideoView slot = video(pages, 5);
        // The slot without an ad still plays a clip from the test server.
        assertEquals(server.url() + "/media/video1.mp4", slot.getVideoURIString());
        assertEquals(ShadowVideoView.START, slot.getCurrentVideoState());
        // Reaching the last page loads another six into the pager.
        await(() -> pages.getAdapter().getItemCount() == 12);
        // Pausing and resuming the activity pause and restart the current video, and destroy stops
        // it.
        controller(pager).pause();
        assertEquals(ShadowVideoView.PAUSE, slot.getCurrentVideoState());
        controller(pager).resume();
        assertEquals(ShadowVideoView.START, slot.getCurrentVideoState());
        controller(pager).pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, slot.getCurrentVideoState());
    }
}
