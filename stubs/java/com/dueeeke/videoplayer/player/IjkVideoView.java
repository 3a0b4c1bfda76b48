/*
 * Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: it plays through the
 * platform's VideoView and MediaPlayer. Only the members the app calls.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {
    private PlayerConfig mConfig = new PlayerConfig.Builder().build();
    private String mUrl;
    private int mScreenScale;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(mConfig.looping);
            }
        });
    }

    public void setUrl(String url) {
        mUrl = url;
        setVideoURI(Uri.parse(url));
    }

    public void setPlayerConfig(PlayerConfig config) {
        mConfig = config;
        if (config.addToPlayerManager) {
            VideoViewManager.instance().add(this);
        }
        if (config.disableAudioFocus && Build.VERSION.SDK_INT >= 26) {
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
    }

    /** 0 keeps the video's aspect ratio; any other value fills the view. */
    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any scale other than 0 stretches the video to the measure specs, unlike DKPlayer, which
        // tells 16:9, 4:3, original size and center crop apart.
        if (mScreenScale == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        }
    }

    @Override
    public void start() {
        Integer position = VideoViewManager.instance().progress.remove(mUrl);
        if (mConfig.savingProgress && position != null) {
            seekTo(position);
        }
        super.start();
    }

    @Override
    public void stopPlayback() {
        if (mConfig.savingProgress && mUrl != null) {
            VideoViewManager.instance().progress.put(mUrl, getCurrentPosition());
        }
        super.stopPlayback();
    }
}
