/*
 * Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: it plays through the
 * platform's VideoView and MediaPlayer. Only the members the app calls.
 */
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    final boolean looping;
    final boolean addToPlayerManager;
    final boolean savingProgress;
    final boolean disableAudioFocus;

    private PlayerConfig(Builder builder) {
        looping = builder.looping;
        addToPlayerManager = builder.addToPlayerManager;
        savingProgress = builder.savingProgress;
        disableAudioFocus = builder.disableAudioFocus;
    }

    public static class Builder {
        private boolean looping;
        private boolean addToPlayerManager;
        private boolean savingProgress;
        private boolean disableAudioFocus;

        /** VideoView streams without a cache of its own: nothing to switch here. */
        public Builder enableCache() {
            return this;
        }

        /** VideoView draws on a SurfaceView already. */
        public Builder usingSurfaceView() {
            return this;
        }

        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public Builder disableAudioFocus() {
            disableAudioFocus = true;
            return this;
        }

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public Builder addToPlayerManager() {
            addToPlayerManager = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
