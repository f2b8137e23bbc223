// Stand-in for the Vitamio SDK: a small player delegating to android.media.MediaPlayer, with the
// listener interfaces the project implements.
package io.vov.vitamio;

import java.io.IOException;

public class MediaPlayer {

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer mPlayer;

    /**
     * Wraps a platform player; Vitamio's own MediaPlayer is instead built from a Context.
     */
    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
}
