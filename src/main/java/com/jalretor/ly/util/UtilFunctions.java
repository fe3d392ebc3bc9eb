package com.jalretor.ly.util;

import android.content.Context;

import java.util.ArrayList;

public class UtilFunctions {
    /**
     * Turns the rows of RadiosDb.getRadio(), each a callsign and its stream's address, into the
     * station list.
     */
    public static ArrayList<MediaItem> listOfSongss(Context context, String[][] radios) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        // Each row needs two entries, callsign then address; an empty array gives an empty list.
        for (String[] radio : radios) {
            MediaItem item = new MediaItem();
            item.setTitle(radio[0]);
            item.setPath(radio[1]);
            items.add(item);
        }
        return items;
    }
}
