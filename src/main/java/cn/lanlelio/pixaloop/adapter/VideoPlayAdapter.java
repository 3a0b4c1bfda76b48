/*
 * Supplies the full-screen pages of the vertical player. Each item is one IjkVideoView given its
 * video URL and a player config that all holders share. The config is built once: it caches while
 * playing, uses a SurfaceView, saves progress, skips audio focus, loops, and registers with the
 * player manager that VideoStartActivity releases in onDestroy. Binding only prepares the view;
 * VideoStartActivity starts and stops playback.
 */
package cn.lanlelio.pixaloop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlelio.pixaloop.R;
import cn.lanlelio.pixaloop.bean.VideoBean;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;

import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoBean.ListBean> mDatas;
    private final PlayerConfig playerConfig;

    public VideoPlayAdapter(Context mContext, List<VideoBean.ListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        playerConfig =
                new PlayerConfig.Builder()
                        .enableCache()//启用边播边存功能
                        .usingSurfaceView()//启用SurfaceView
                        .savingProgress()//保存进度
                        .disableAudioFocus()//关闭AudioFocus
                        .setLooping()//循环播放
                        .addToPlayerManager()//添加至PlayerManager统一管理
                        .build();



    }

    /**
     * Replaces the list reference and rebinds all pages; the activity passes its own list after
     * each fetch.
     */
    public void setData(List<VideoBean.ListBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {

        //设置数据给View
        holder.videoView.setUrl(mDatas.get(i).getVideouri());
        // The same config object goes to every holder.
        holder.videoView.setPlayerConfig(playerConfig);
        // 默认缩放模式
        holder.videoView.setScreenScale(0);


    }


    @Override
    public int getItemCount() {
        // An empty list yields no pages, so the pager listener has no view to play.
        return mDatas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public IjkVideoView videoView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            videoView = itemView.findViewById(R.id.video_view);
        }
    }


}
