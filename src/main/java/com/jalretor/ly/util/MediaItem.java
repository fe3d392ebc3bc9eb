package com.jalretor.ly.util;

/**
 * One station of the list: its title and the address of its stream.
 */
public class MediaItem {
    /**
     * Both fields stay null until set; nothing here checks them.
     */
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
