package com.jalretor.ly.player;

/**
 * The statuses that RadioService posts on EventBus's default bus.
 */
public class PlaybackStatus {
    /**
     * Posted as plain Strings, so any String subscriber on the default bus receives them.
     */
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";
}
