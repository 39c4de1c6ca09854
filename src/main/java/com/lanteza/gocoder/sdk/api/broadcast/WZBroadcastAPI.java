package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.status.WZStatus;

/**
 * Interfaces of the parts of a broadcast: sinks and media broadcasters are all Broadcasters,
 * prepared, started and stopped together by a broadcast.
 */
public abstract class WZBroadcastAPI {

    public interface Broadcaster {

        WZStatus getStatus();

        /**
         * Allocates what the broadcast needs; the result is READY, or IDLE with an error.
         */
        WZStatus prepareForBroadcast(WZBroadcastConfig config);

        /**
         * Starts delivery; the result is RUNNING, or IDLE with an error.
         */
        WZStatus startBroadcasting();

        /**
         * Stops delivery and frees what prepare allocated; the result is IDLE.
         */
        WZStatus stopBroadcasting();
    }

    public interface VideoBroadcaster extends Broadcaster {

        boolean isPaused();

        void setPaused(boolean paused);
    }

    public interface AudioBroadcaster extends Broadcaster {

        boolean isPaused();

        void setPaused(boolean paused);
    }
}
