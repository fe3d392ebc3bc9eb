package com.jalretor.ly;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric: runs the feed stand-in, launches MainActivity as a
 * device's launcher would, waits for the station list and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer feed = FeedServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // loaded waits up to about ten seconds for the adapter.
        MainActivity activity = MainActivityTest.loaded(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        System.out.println(activity.toolbar.getTitle());
        for (int i = 0; i < activity.listView.getCount(); i++) {
            System.out.println(MainActivityTest.row(activity, i));
        }
        // Frees port 8089 for the next run.
        feed.stop(0);
    }
}
