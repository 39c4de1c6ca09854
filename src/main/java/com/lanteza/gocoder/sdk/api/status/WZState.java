package com.lanteza.gocoder.sdk.api.status;

/**
 * Types of states a broadcast can be in.  Broadcast state is used to determine if the broadcaster
 * is currently handling stream delivery. A broadcaster may be in one of the non-broadcasting states
 * (IDLE or READY) and still be "active" in the sense that the broadcaster continues to hold all
 * resources needed to immediately deliver a stream (video/audio recording, live stream connection,
 * etc.) but the stream has not been officially started.
 */
public class WZState {

    /**
     * Indicates that the broadcaster is <b>not</b> preparing to deliver a stream and all
     * necessary resources are in an uninitialized state and unallocated.  Typically this
     * is used to describe the permanent state of the Broadcaster when:
     * <ul>
     * <li>the Broadcaster has been initially instantiated</li>
     * <li>an error has occurred while preparing or broadcasting</li>
     * <li>a broadcast has been explicitly stopped by the user or an error has occurred</li>
     * </ul>
     * In this case, all of the broadcaster's internal resources have been destroyed and/or deallocated.
     * This state can be considered the final state of a broadcaster instance.
     */
    public static final int IDLE        = 0x00;

    /**
     * Indicates that the broadcaster is preparing to deliver a stream.  This represents a
     * transitional state and should not be considered "final".
     */
    public static final int STARTING    = 0x01;

    /**
     * Indicates that the broadcaster is not actively delivering a stream but has allocated some or most
     * of the resources that it will need to immediately deliver a stream.
     */
    public static final int READY       = 0x02;

    /**
     * Indicates that the broadcaster is actively delivering a stream.
     */
    public static final int RUNNING     = 0x03;

    /**
     * Indicates that the broadcaster is shutting down and/or deallocating resources
     * held by the broadcaster that are no longer needed. This state should always resolve to WZState.IDLE
     */
    public static final int STOPPING    = 0x04;
}
