package com.lanteza.gocoder.sdk.api.errors;

/**
 * An error of a broadcast as a whole: preparing, starting or stopping its sinks and broadcasters.
 */
public class WZStreamingError extends WZError {

    public WZStreamingError(int errorCode) {
        super(errorCode, describe(errorCode));
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case 33:
                return "A broadcaster was not in the state the action needs (prepare needs IDLE, start needs READY)";
            case 34:
                return "A broadcaster failed while handling the broadcast action";
            default:
                return "Streaming error " + errorCode;
        }
    }
}
