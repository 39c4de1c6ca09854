package com.lanteza.gocoder.sdk.support;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Helper class providing broadcast handling methods that prepare, start and stop the
 * sinks and media broadcasters of a broadcast configuration.
 */
public class BroadcastHelper {
    private static final String LOG_TAG = BroadcastHelper.class.getSimpleName();

    private static final int PREPARE_ACTION     = 0x01;
    private static final int START_ACTION       = 0x02;
    private static final int STOP_ACTION        = 0x03;

    /**
     * Sinks are prepared before media broadcasters, and producers are skipped if any sink reports
     * an error. Sinks already prepared are left in their state. The result is READY, or IDLE with
     * the error.
     */
    public static WZStatus prepareBroadcast(WZBroadcastConfig config) {

        final WZStatus broadcastStatus = new WZStatus(WZState.STARTING);
        ArrayList<WZBroadcastAPI.Broadcaster> broadcastConsumers = collectSinks(config);
        ArrayList<WZBroadcastAPI.Broadcaster> mediaBroadcasters = collectBroadcasters(config);

        // Attempt to prepare broadcast consumers.
        WZLog.debug(LOG_TAG, "preparing consumers");
        WZError broadcastError = dispatchToBroadcasters(PREPARE_ACTION, config, broadcastConsumers);

        if (broadcastError == null) {
            // Attempt to prepare media broadcasters.
            WZLog.debug(LOG_TAG, "preparing producers");
            broadcastError = dispatchToBroadcasters(PREPARE_ACTION, config, mediaBroadcasters);
        }

        if (broadcastError == null) {
            // Indicate that the broadcast is ready
            broadcastStatus.setState(WZState.READY);
        } else {
            broadcastStatus.set(WZState.IDLE, broadcastError);
            WZLog.debug(LOG_TAG, "error preparing broadcast: " + broadcastError.getErrorDescription());
        }

        return broadcastStatus;
    }

    /**
     * Same order as prepareBroadcast: consumers first, producers only if all consumers start. The
     * result is RUNNING, or IDLE with the first error.
     */
    public static WZStatus startBroadcast(WZBroadcastConfig config) {

        final WZStatus broadcastStatus = new WZStatus(WZState.STARTING);
        ArrayList<WZBroadcastAPI.Broadcaster> broadcastConsumers = collectSinks(config);
        ArrayList<WZBroadcastAPI.Broadcaster> mediaBroadcasters = collectBroadcasters(config);

        // Attempt to start broadcast consumers.
        WZLog.debug(LOG_TAG, "starting consumers");
        WZError broadcastError = dispatchToBroadcasters(START_ACTION, config, broadcastConsumers);
        if (broadcastError == null) {
            // Start media broadcasters
            WZLog.debug(LOG_TAG, "starting producers");
            broadcastError = dispatchToBroadcasters(START_ACTION, config, mediaBroadcasters);
        } else {
            broadcastStatus.setError(broadcastError);
        }

        if (broadcastError == null) {
            // Indicate that the broadcast has started
            broadcastStatus.setState(WZState.RUNNING);
        } else {
            broadcastStatus.set(WZState.IDLE, broadcastError);
            WZLog.debug(LOG_TAG, "error starting broadcast: " + broadcastError.getErrorDescription());
        }

        return broadcastStatus;
    }


    /**
     * Utility method used to convert sinks identified in the broadcast configuration into a
     * list of broadcasters.
     *
     * @param config    The broadcast configuration holding the sinks
     * @return          The enabled video and audio sinks
     */
    private static ArrayList<WZBroadcastAPI.Broadcaster> collectSinks(WZBroadcastConfig config) {

        ArrayList<WZBroadcastAPI.Broadcaster> broadcastConsumers = new ArrayList<>();
        WZSinkAPI.VideoSink[] videoSinks = config.getVideoSinks();
        WZSinkAPI.AudioSink[] audioSinks = config.getAudioSinks();

        if (config.isVideoEnabled() && videoSinks != null && videoSinks.length > 0) {
            for (int i = 0; i < videoSinks.length; i++) {
                broadcastConsumers.add(videoSinks[i]);
            }
        }

        if (config.isAudioEnabled() && audioSinks != null && audioSinks.length > 0) {
            for (int i = 0; i < audioSinks.length; i++) {
                // An object registered as both a video and an audio sink is dispatched to only
                // once.
                if (!broadcastConsumers.contains(audioSinks[i])) {
                    broadcastConsumers.add(audioSinks[i]);
                }
            }
        }

        return broadcastConsumers;
    }

    /**
     * Utility method used to convert media broadcasters identified in the broadcast configuration into a list
     * of broadcasters.
     *
     * @param config    The broadcast configuration holding the media broadcasters
     * @return          The enabled video and audio broadcasters
     */
    private static ArrayList<WZBroadcastAPI.Broadcaster> collectBroadcasters(WZBroadcastConfig config) {

        final ArrayList<WZBroadcastAPI.Broadcaster> mediaBroadcasters = new ArrayList<>();

        // A single object serving as both video and audio broadcaster is added once, so it gets
        // one action per dispatch.
        if (config.isVideoEnabled() && config.getVideoBroadcaster() != null
                && !mediaBroadcasters.contains(config.getVideoBroadcaster()))
            mediaBroadcasters.add(config.getVideoBroadcaster());

        if (config.isAudioEnabled() && config.getAudioBroadcaster() != null
                && !mediaBroadcasters.contains(config.getAudioBroadcaster()))
            mediaBroadcasters.add(config.getAudioBroadcaster());

        return mediaBroadcasters;
    }

    /**
     * Stops the running media broadcasters and sinks identified in the broadcast configuration.
     *
     * @param config    The broadcast configuration holding the broadcasters and sinks
     * @return          The resulting broadcast status
     */
    public static WZStatus stopBroadcast(WZBroadcastConfig config) {

        // Producers stop before sinks, the reverse of start order. Dispatch errors are ignored, so
        // the result is always IDLE.
        final WZStatus broadcastStatus = new WZStatus(WZState.STOPPING);
        ArrayList<WZBroadcastAPI.Broadcaster> broadcastConsumers = collectSinks(config);
        ArrayList<WZBroadcastAPI.Broadcaster> mediaBroadcasters = collectBroadcasters(config);

        WZLog.debug(LOG_TAG, "stopping encoders");
        if (mediaBroadcasters != null) {
            dispatchToBroadcasters(STOP_ACTION, config, mediaBroadcasters);
        }

        WZLog.debug(LOG_TAG, "stopping sinks");
        dispatchToBroadcasters(STOP_ACTION, config, broadcastConsumers);

        // Indicate that the broadcast has been stopped
        broadcastStatus.setState(WZState.IDLE);
        return broadcastStatus;
    }

    /**
     * Runs the action on every broadcaster at once, with one pool thread per broadcaster. Returns
     * the first error seen in completion order, or null when every task reports no error.
     */
    private static WZError dispatchToBroadcasters(final int action, final WZBroadcastConfig config, ArrayList<WZBroadcastAPI.Broadcaster> broadcasters) {

        WZError dispatchError = null;

        // A fixed thread pool cannot be created with zero threads
        if (broadcasters.isEmpty()) {
            return null;
        }

        // Example: one video sink and a different audio sink give a pool of 2 threads, so both
        // prepare concurrently.
        ExecutorService executor = Executors.newFixedThreadPool(broadcasters.size());
        ExecutorCompletionService<WZStatus> completionService = new ExecutorCompletionService<>(executor);

        for (final WZBroadcastAPI.Broadcaster broadcaster : broadcasters) {
            completionService.submit(new Callable<WZStatus>() {

                @Override
                public WZStatus call() throws Exception {

                    WZStatus status = null;
                    switch(action) {
                        case START_ACTION:
                            // A broadcaster outside READY gets error 33 with its current state,
                            // and startBroadcasting is not called.
                            if (broadcaster.getStatus().getState() != WZState.READY) {
                                // Unable to start until READY
                                status = new WZStatus(broadcaster.getStatus().getState(), new WZStreamingError(33));
                            } else {
                                status = broadcaster.startBroadcasting();
                            }
                            break;
                        case PREPARE_ACTION:
                            // A broadcaster outside IDLE gets error 33 with its current state, and
                            // prepareForBroadcast is not called.
                            if (broadcaster.getStatus().getState() != WZState.IDLE) {
                                // Unable to prepare until IDLE
                                status = new WZStatus(broadcaster.getStatus().getState(), new WZStreamingError(33));
                            } else {
                                status = broadcaster.prepareForBroadcast(config);
                            }
                            break;
                        case STOP_ACTION:
                            if (broadcaster.getStatus().getState() == WZState.RUNNING) {
                                // Only a running broadcaster is stopped
                                status = broadcaster.stopBroadcasting();
                            }
                            break;
                    }

                    return status;
                }
            });
        }

        // Stop waiting at the first error reported in a broadcaster status
        for (int i = 0; i < broadcasters.size(); i++) {
            try {
                // take() blocks until the next task finishes, so results arrive in completion
                // order, not list order.
                Future<WZStatus> result = completionService.take();
                if (result != null) {
                    WZStatus taskStatus = result.get();
                    // A null status, as returned by STOP_ACTION for a broadcaster that is not
                    // RUNNING, counts as success.
                    if (taskStatus != null && taskStatus.getLastError() != null) {
                        dispatchError = taskStatus.getLastError();
                        break;
                    }
                }
            } catch (ExecutionException ex) {
                // A task that threw becomes error 34. The loop keeps waiting, and a later status
                // error replaces this one.
                dispatchError = new WZStreamingError(34);
                WZLog.error(LOG_TAG, dispatchError.getErrorDescription(), ex);
            } catch (InterruptedException ex) {
                dispatchError = new WZStreamingError(34);
                WZLog.error(LOG_TAG, dispatchError.getErrorDescription(), ex);
            }
        }

        // shutdown() refuses new tasks but lets submitted ones finish. After an early break, the
        // remaining tasks still run to completion and their results are dropped.
        executor.shutdown();
        return dispatchError;
    }
}
