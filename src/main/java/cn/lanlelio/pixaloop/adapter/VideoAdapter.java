/*
 * Fills a two-column waterfall grid with video cards. Each card gets a cover sized from half the
 * screen width, a title, the user's name and avatar, a like count, and images loaded through
 * Glide. Tapping a card saves the whole current list to SharedPreferences under "videolist" before
 * calling itemListener with the position. VideoStartActivity reads that key and opens on that
 * index.
 */
package cn.lanlelio.pixaloop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.bean.VideoBean;
import cn.lanlelio.pixaloop.util.SharedPreferencesUtil;
import cn.lanlelio.pixaloop.widget.CircleImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    private Context context;//上下文
    private List<VideoBean.ListBean> list;//数据源集合
    private List<Integer> heightList;//高度集合
    private ItemListener itemListener;

    public VideoAdapter(Context context, List<VideoBean.ListBean> list, ItemListener itemListener) {
        this.context = context;
        this.list = list;
        this.itemListener = itemListener;
    }

    /**
     * Swaps the list reference and rebinds every visible card.
     */
    public void setData(List<VideoBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface ItemListener {
        void itemClick(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //条目Item为布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_waterfall, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Zero means no height yet. It is computed once and cached on the item, so later binds
        // skip the display lookup. Example: a 1080 px wide screen at density 3 gives 540 - 6 = 534
        // px of column width.
        if (list.get(position).getFormatHeight() == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int wid = wm.getDefaultDisplay().getWidth() / 2 - SizeUtils.dp2px(2);
            list.get(position).setResultHeightByWidth(wid);
        }
        // Sets the height before the image arrives, so the card holds its final size and the grid
        // does not jump.
        holder.waterfall_cover.getLayoutParams().height = list.get(position).getFormatHeight();
        holder.waterfall_title.setText(list.get(position).getText());
        holder.waterfall_userName.setText(list.get(position).getName());
        holder.waterfall_lovecount.setText(list.get(position).getLove());
        Glide.with(context).load(list.get(position).getProfile_image()).into(holder.waterfall_userImg);
        Glide.with(context).load(list.get(position).getBimageuri()).into(holder.waterfall_cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is stored at click time, so the player screen also gets pages appended
                // since the adapter was created.
                SharedPreferencesUtil.putListData("videolist", list);
                // The position is the one captured when this card was bound.
                itemListener.itemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView waterfall_cover;
        TextView waterfall_title;
        CircleImageView waterfall_userImg;
        TextView waterfall_userName;
        TextView waterfall_lovecount;

        public MyViewHolder(View itemView) {
            super(itemView);
            waterfall_cover = itemView.findViewById(R.id.waterfall_cover);
            waterfall_title = itemView.findViewById(R.id.waterfall_title);
            waterfall_userImg = itemView.findViewById(R.id.waterfall_userImg);
            waterfall_userName = itemView.findViewById(R.id.waterfall_userName);
            waterfall_lovecount = itemView.findViewById(R.id.waterfall_lovecount);
        }

    }

    interface onRecyclerItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

}
