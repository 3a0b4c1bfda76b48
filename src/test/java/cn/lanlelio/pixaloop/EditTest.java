/*
 * Exercises the slideshow editor under Robolectric, always opened on three solid pictures, and
 * reads its state back through the display's centre colour, the timeline seek bar's progress and
 * max, the speed label and views inside thumbnail holders. Every test sets the editor field first,
 * because the helpers read it. Playback is advanced with play(), which runs the paused main looper
 * task by task, while tap() and idle() settle clicks. The last test checks PicAdapter on its own,
 * over a plain list of Items.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanlelio.pixaloop.act.ComposeActivity;
import cn.lanlelio.pixaloop.act.EditActivity;
import cn.lanlelio.pixaloop.adapter.ItemDragCallback;

import com.zhihu.matisse.internal.entity.Item;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The slideshow editor, and PicAdapter's rules. */
public class EditTest extends AppCase {
    /**
     * Opaque ARGB colours, one per picture, compared with the display's centre pixel to tell which
     * picture is shown.
     */
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;

    private EditActivity editor;

    private int shown() {
        return centreColor(editor.findViewById(R.id.iv_display));
    }

    private SeekBar timeline() {
        return editor.findViewById(R.id.play_seek_bar);
    }

    /**
     * Looks the view up inside the thumbnail holder at that adapter position; a cell that is not
     * laid out gives a null holder, and then this throws.
     */
    private View cell(int position, int id) {
        RecyclerView thumbs = editor.findViewById(R.id.rv_pics);
        return thumbs.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs the playback's ticks one by one: a tick can take longer than its 1 ms interval. */
    private static void play(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            // Robolectric gives a zero time when nothing is queued, so the clock jumps straight to
            // end instead of looping without progress.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis())); // nothing plays
            } else {
                // One task per pass, so end is rechecked after every tick.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Clicks, then calls idle(0), so the click's queued work is done before the next check; bare
     * performClick calls are used where nothing should run yet, such as starting playback just
     * before play().
     */
    private void tap(int id) throws Exception {
        editor.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void playsSeeksAndChangesSpeed() throws Exception {
        editor = editor(RED, GREEN, BLUE);
        assertEquals(RED, shown());
        // Three pictures at the default speed give 3 × 3000 = 9000.
        assertEquals(9000, timeline().getMax());
        editor.findViewById(R.id.iv_play).performClick();
        // 3500 ms into a show of 3000 per picture lands in the second picture, since 3500 / 3000 =
        // 1, hence GREEN.
        play(3500);
        assertEquals(GREEN, shown());
        tap(R.id.iv_play); // pause
        // The highlighted thumbnail follows the shown picture, here index 1.
        assertEquals(View.VISIBLE, cell(1, R.id.bg_sel_view).getVisibility());
        int paused = timeline().getProgress();
        assertTrue(paused >= 3000 && paused < 4000);
        // Two idle seconds while paused must leave the progress untouched.
        idle(2000);
        assertEquals(paused, timeline().getProgress());
        for (int i = 0; i < 3; i++) {
            tap(R.id.iv_fast);
        }
        // Three fast taps end at 5 s per picture, and the timeline becomes 3 × 5000 = 15000.
        assertEquals("速度(5s)", ((TextView) editor.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(15000, timeline().getMax());
        editor.findViewById(R.id.iv_play).performClick();
        play(500);
        for (int i = 0; i < 5; i++) {
            editor.findViewById(R.id.iv_slow).performClick(); // playing: starts again from the first picture
        }
        assertEquals("速度(1s)", ((TextView) editor.findViewById(R.id.tv_speed)).getText().toString());
        // At 1 s per picture the timeline is 3 × 1000 = 3000.
        assertEquals(3000, timeline().getMax());
        play(1500);
        // Restarted from the first picture, 1500 ms at 1000 per picture reaches index 1, GREEN.
        assertEquals(GREEN, shown());
        tap(R.id.iv_play); // pause
        cell(2, R.id.iv_pic).performClick();
        idle(0);
        assertEquals(BLUE, shown());
        // Tapping the third thumbnail jumps the timeline to that picture's start, 2 × 1000 = 2000.
        assertEquals(2000, timeline().getProgress());
        editor.findViewById(R.id.iv_play).performClick();
        // Playback is still running when the gallery button closes the editor.
        editor.findViewById(R.id.iv_gallery).performClick();
        assertTrue(editor.isFinishing());
        controller(editor).pause().stop().destroy();
        // After destroy the progress must stay where it was, which shows that the playback ticks
        // stopped with the activity.
        int closed = timeline().getProgress();
        play(500);
        assertEquals(closed, timeline().getProgress());
    }

    @Test
    public void removingShrinksTheTimelineButNeverTheLastPicture() throws Exception {
        editor = editor(RED, GREEN, BLUE);
        cell(2, R.id.iv_pic).performClick();
        idle(0);
        // Removing the selected third picture returns the timeline to 0 and shows the first
        // picture again, and the max drops to 2 × 3000 = 6000.
        cell(2, R.id.iv_remove).performClick(); // the selected one: back to the start
        idle(0);
        assertEquals(0, timeline().getProgress());
        assertEquals(6000, timeline().getMax());
        assertEquals(RED, shown());
        // Removing the first of the two that remain leaves GREEN alone, at 3000.
        cell(0, R.id.iv_remove).performClick();
        idle(0);
        assertEquals(3000, timeline().getMax());
        assertEquals(GREEN, shown());
        // The last picture is refused with a toast, and the timeline keeps its 3000.
        cell(0, R.id.iv_remove).performClick();
        idle(0);
        assertEquals("至少需要一张图片...", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, timeline().getMax());
    }

    @Test
    public void afterADragThePictureAndTheComposedOrderFollowTheThumbnails() throws Exception {
        editor = editor(RED, GREEN, BLUE);
        // Copied before the drag, so the expected order is built from the paths as first given.
        List<String> before = new ArrayList<>(editor.getIntent().getStringArrayListExtra(EditActivity.EXTRA_RESULT_SELECTION_PATH));
        RecyclerView thumbs = editor.findViewById(R.id.rv_pics);
        // Drives the drag callback directly, the way an ItemTouchHelper would during a drag, over
        // the adapter the list already has.
        ItemDragCallback drag = new ItemDragCallback((PicAdapter) thumbs.getAdapter());
        RecyclerView.ViewHolder moved = thumbs.findViewHolderForAdapterPosition(0);
        // The same holder is moved twice, from 0 to 1 and then to 2, so RED ends last: GREEN,
        // BLUE, RED.
        drag.onMove(thumbs, moved, thumbs.findViewHolderForAdapterPosition(1));
        drag.onMove(thumbs, moved, thumbs.findViewHolderForAdapterPosition(2));
        idle(0);
        // The display keeps the picture it showed, RED, which now sits at position 2, so the
        // highlight moves with it.
        drag.clearView(thumbs, moved);
        idle(0);
        assertEquals(RED, shown());
        assertEquals(View.VISIBLE, cell(2, R.id.bg_sel_view).getVisibility());
        tap(R.id.iv_save);
        Intent compose = nextIntent(ComposeActivity.class);
        // Saving sends the thumbnails' new order to ComposeActivity.
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), compose.getStringArrayListExtra("pic_paths"));
        // The "fps" extra carries 3000 at the untouched default speed.
        assertEquals(3000, compose.getIntExtra("fps", 0));
    }

    @Test
    public void picAdapterKeepsAnAddCellBelowNineAndMovesItems() {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            items.add(new Item(Uri.parse("file:///p" + i)));
        }
        PicAdapter adapter = new PicAdapter(items, RuntimeEnvironment.getApplication());
        // With nine pictures no add cell is appended: the count is 9, and positions 0 and 8 share
        // a view type.
        assertEquals(9, adapter.getItemCount());
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(8));
        // The adapter reads this same list, so removing one leaves 8 pictures plus the add cell at
        // position 8, still 9 in all.
        items.remove(8);
        assertEquals(9, adapter.getItemCount());
        assertTrue(adapter.getItemViewType(8) != adapter.getItemViewType(7));
        // itemMove shifts rather than swaps: p0 goes to 3 and p1 to p3 each move up one, so p1
        // comes first.
        adapter.itemMove(0, 3);
        assertEquals("/p0", items.get(3).uri.getPath());
        assertEquals("/p1", items.get(0).uri.getPath());
        // Moving back from 3 to 0 restores the original order.
        adapter.itemMove(3, 0);
        assertEquals("/p0", items.get(0).uri.getPath());
        assertEquals("/p3", items.get(3).uri.getPath());
    }
}
