package com.jalretor.ly.util;

import java.util.ArrayList;

/**
 * Static, so the list outlives each activity; the tests clear it before each start.
 */
public class PlayerConstants {
    /** The station list shared by the screens, empty until MainActivity fills it. */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
}
