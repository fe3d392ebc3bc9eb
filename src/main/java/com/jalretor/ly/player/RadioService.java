/*
 * Keeps one MediaPlayer for the current stream and a status string that matches the last status
 * posted. playOrPause uses the url and that status to choose between pausing, resuming and a fresh
 * start. A fresh start releases the old player and prepares a new one asynchronously, ending in
 * PLAYING through onPrepared or in ERROR through onError.
 */
package com.jalretor.ly.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays one station's stream at a time and posts each PlaybackStatus on EventBus's default bus.
 */
public class RadioService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private String streamUrl;
    /**
     * Only post changes this. While it is LOADING, another request for the same url does not pause
     * or resume but starts that stream over.
     */
    private String status = PlaybackStatus.STOPPED;

    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** Pauses the station that plays, resumes a paused one, and starts any other from its stream. */
    void playOrPause(String url) {
        if (url.equals(streamUrl) && PlaybackStatus.PLAYING.equals(status)) {
            player.pause();
            post(PlaybackStatus.PAUSED);
        } else if (url.equals(streamUrl) && PlaybackStatus.PAUSED.equals(status)) {
            player.start();
            post(PlaybackStatus.PLAYING);
        } else {
            play(url);
        }
    }

    private void play(String url) {
        // STOPPED is posted only when an earlier player existed, so a second station gives
        // STOPPED, LOADING, PLAYING.
        stop();
        streamUrl = url;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            post(PlaybackStatus.LOADING);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // When the source can't be set, the new player goes straight to onError, so ERROR is
            // posted without any LOADING before it.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
            post(PlaybackStatus.STOPPED);
        }
    }

    private void post(String status) {
        this.status = status;
        EventBus.getDefault().post(status);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        post(PlaybackStatus.PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mediaPlayer.release();
        player = null;
        post(PlaybackStatus.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
