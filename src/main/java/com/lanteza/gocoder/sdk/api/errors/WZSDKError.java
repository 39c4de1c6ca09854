package com.lanteza.gocoder.sdk.api.errors;

/**
 * An error of the SDK's own media components.
 */
public class WZSDKError extends WZError {

    public WZSDKError(int errorCode) {
        super(errorCode, errorCode == 16
                ? "The media encoder or recorder could not be created or started"
                : "SDK error " + errorCode);
    }
}
