/*
 * Feeds a RecyclerView with thumbnails of the picked Items, followed by an add tile while there
 * are fewer than 9 pictures. The highlighted picture index, mSelPosition, is shared by binding,
 * removal and setSelPosition. Changes are reported over the default EventBus: tapping the add tile
 * finishes the hosting Activity and posts the SelectionSpec singleton; removing a picture posts
 * the removed Item; dragComplete posts the list itself. Reordering through itemMove only reaches
 * subscribers once dragComplete is called afterwards.
 */
package cn.lanlelio.pixaloop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int ADD_PIC_TYPE = 2;
    private static final int PIC_TYPE = 1;
    private List<Item> mDataList;
    private Context context;
    /**
     * Index into mDataList of the highlighted row. It starts at 0, the first picture.
     */
    private int mSelPosition = 0;
    private OnItemClickListener mListener;

    /**
     * The list is kept by reference, so removals and swaps made here also change the caller's
     * list.
     */
    public PicAdapter(List<Item> datalist, Context context) {
        mDataList = datalist;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The int parameter receives the view type from getItemViewType, not an adapter position.
        if (position == ADD_PIC_TYPE) {
            return new AddPicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_pic, viewGroup, false));
        } else {
            return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AddPicViewHolder) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The hosting screen is finished only when the context really is an Activity.
                    // The post happens either way.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    EventBus.getDefault().post(SelectionSpec.getInstance());

                }
            });
        } else if (viewHolder instanceof PicViewHolder) {
            // Picture rows always have position < size, because the add tile only ever occupies
            // index size.
            Item item = mDataList.get(position);
            // Loads the thumbnail through the image engine configured in SelectionSpec, at a size
            // of 36 × 48 dp.
            SelectionSpec.getInstance().imageEngine.loadImage(
                    context,
                    SizeUtils.dp2px(36),
                    SizeUtils.dp2px(48),
                    ((PicViewHolder) viewHolder).ivPic,
                    item.uri);
            ((PicViewHolder) viewHolder).ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one picture must remain, so removing the last one only shows a
                    // toast.
                    if (mDataList.size() == 1)
                        ToastUtils.showShort("至少需要一张图片...");
                    else {
                        // Subscribers receive the removed Item. When the highlighted item is
                        // removed, the highlight moves to index 0 and true is posted; removing one
                        // before it keeps the highlight on the same item.
                        Item removeItem = mDataList.remove(position);
                        EventBus.getDefault().post(removeItem);
                        if (position == mSelPosition) {
                            mSelPosition = 0;
                            EventBus.getDefault().post(true);
                        } else if (position < mSelPosition) {
                            mSelPosition--;
                        }
                        // A full rebind is needed because every click listener captured its
                        // bind-time position, and those positions shift after a removal.
                        notifyDataSetChanged();
                    }
                }
            });
            ((PicViewHolder) viewHolder).ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick((PicViewHolder) viewHolder, position);
                    }
                }
            });
            ((PicViewHolder) viewHolder).ivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onLongClick((PicViewHolder) viewHolder, position);
                        // Returning true consumes the long press, so the ordinary click does not
                        // fire as well.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Only the row at mSelPosition shows the selection background. Rebinding hides it on
            // every other row.
            if (position == mSelPosition) {
                ((PicViewHolder) viewHolder).bgSelView.setVisibility(View.VISIBLE);
            } else {
                ((PicViewHolder) viewHolder).bgSelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count must agree with getItemViewType. With 3 pictures there are 4 rows, the last
        // being the add tile. With 9 or more pictures there is no add tile.
        if (mDataList.size() < 9) {
            return mDataList.size() + 1;
        } else {
            return mDataList.size();
        }
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {


        public ImageView ivPic;
        public ImageView ivRemove;
        public ImageView bgSelView;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivRemove = itemView.findViewById(R.id.iv_remove);
            bgSelView = itemView.findViewById(R.id.bg_sel_view);
        }
    }

    public class AddPicViewHolder extends RecyclerView.ViewHolder {

        public AddPicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.size() < 9) {
            if (position == mDataList.size())
                return ADD_PIC_TYPE;
            else
                return PIC_TYPE;
        } else {
            return PIC_TYPE;
        }
    }

    /**
     * Moves one element by swapping neighbours in turn, so the elements in between shift by one.
     * For example, from 0 to 2 on [A,B,C] gives [B,A,C], then [B,C,A]. When from equals to,
     * neither loop runs. notifyItemMoved animates the move without rebinding the rows.
     */
    public void  itemMove(int from,int to){
        if(from < to){
            for (int i = from; i < to ; i++) {
                Collections.swap(mDataList,i,i+1);
            }
        }else{
            for (int i = from; i > to; i--) {
                Collections.swap(mDataList,i,i-1);
            }
        }
        notifyItemMoved(from, to);

    }

    /**
     * Posts the same list object, already reordered by itemMove, so subscribers receive the final
     * order.
     */
    public void dragComplete() {
        EventBus.getDefault().post(mDataList);

    }

    /**
     * Both callbacks receive the holder and the position captured when the row was last bound.
     */
    public interface  OnItemClickListener{
        void onClick(PicViewHolder holder, int position);
        void onLongClick(PicViewHolder holder, int position);

    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * If selPosition lies outside the list, no row matches, so no highlight is shown.
     */
    public void setSelPosition(int selPosition) {
        mSelPosition = selPosition;
        notifyDataSetChanged();
    }
}
