/*
 * Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: it plays through the
 * platform's VideoView and MediaPlayer. Only the members the app calls.
 */
package com.dueeeke.videoplayer.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The players added to it, released together, and the positions saved by URL.
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final List<IjkVideoView> mPlayers = new ArrayList<>();
    final Map<String, Integer> progress = new HashMap<>();

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void add(IjkVideoView player) {
        if (!mPlayers.contains(player)) {
            mPlayers.add(player);
        }
    }

    public void releaseVideoPlayer() {
        for (IjkVideoView player : mPlayers) {
            player.stopPlayback();
        }
        mPlayers.clear();
    }
}
