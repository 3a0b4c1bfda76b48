/*
 * An ItemTouchHelper callback for the PicAdapter list: picture items can be dragged left or right
 * to reorder them, but the add-picture item cannot be dragged or dropped on. Swiping is off. Each
 * move is passed to the adapter's itemMove. On release, the item's final adapter position is
 * posted on the default EventBus and then dragComplete is called.
 */
package cn.lanlelio.pixaloop.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import cn.lanlelio.pixaloop.PicAdapter;

import org.greenrobot.eventbus.EventBus;

public class ItemDragCallback extends ItemTouchHelper.Callback {
 
    private static final String TAG = ItemDragCallback.class.getSimpleName();
    private PicAdapter mAdapter;
 
    public ItemDragCallback(PicAdapter adapter) {
        mAdapter = adapter;
    }
 
 
    /**
     * 设置滑动类型标记
     * dragFlags参数其实是将 可以拖拽 的方向 做了标记， 其中包括：LEFT,UP,RIGHT,DOWN,START,END
     * swipeFlags参数将 可以侧滑删除 的侧滑方向 做了标记，其中包括：LEFT,UP,RIGHT,DOWN,START,END
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
 
        // 设置允许拖拽的方向为左右，添加图片的条目不可拖拽
        if (viewHolder instanceof PicAdapter.AddPicViewHolder) {
            dragFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // 不允许侧滑删除
        swipeFlags = 0x00;
 
        return makeMovementFlags(dragFlags, swipeFlags);
    }
 
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        final int from = viewHolder.getAdapterPosition();
        final int to = target.getAdapterPosition();
 
        // 不允许拖到添加图片的条目上
        if (target instanceof PicAdapter.AddPicViewHolder) {
            // Returning false rejects the move, so the add-picture item keeps its place.
            return false;
        }
 
        // ItemTouchHelper calls onMove each time the dragged item passes a target, so one long
        // drag arrives as several (from, to) steps.
        mAdapter.itemMove(from, to);
        Log.e(TAG, "onMove: from,to : " + from + "," + to);
        return true;
    }
 
 
 
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only logs; with swipe flags of zero no swipe is started.
        Log.e(TAG, "onSwiped: ");
    }
 
 
    /**
     * 完全移除动作执行后，会回调该方法（即手指松开后）
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.e(TAG, "clearView: position=" + viewHolder.getAdapterPosition() );
        // Posts a boxed Integer, so subscribers receive it by the Integer event type. It is
        // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
        EventBus.getDefault().post(viewHolder.getAdapterPosition());
        mAdapter.dragComplete();
    }
 
 
}
