/*
 * Binds the screen to RadioService and forwards play-or-pause requests through the service's
 * binder once the connection delivers it. bind must come before playOrPause can have any effect,
 * and unbind ends the connection.
 */
package com.jalretor.ly.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The screen's handle on RadioService: binds it and hands it the station to play or pause.
 */
public class RadioManager {
    private final Context context;
    private boolean bound;
    private RadioService.LocalBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (RadioService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        return new RadioManager(context);
    }

    public void bind() {
        if (!bound) {
            // bindService connects asynchronously. bound records only that the request was
            // accepted, and binder stays null until onServiceConnected runs; the check keeps
            // repeated bind calls to one connection.
            bound = context.bindService(new Intent(context, RadioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            // Android calls onServiceDisconnected only when a connection is lost, not on an
            // explicit unbind, so the binder is cleared here.
            binder = null;
        }
    }

    /** Does nothing until the service is connected. */
    public void playOrPause(String streamURL, String stationName) {
        if (binder != null) {
            binder.getService().playOrPause(streamURL);
        }
    }
}
