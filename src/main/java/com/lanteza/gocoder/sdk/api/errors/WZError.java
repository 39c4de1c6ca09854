package com.lanteza.gocoder.sdk.api.errors;

/**
 * An error reported in a WZStatus: a code and a description of it.
 */
public class WZError {

    private final int errorCode;
    private final String errorDescription;

    public WZError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return errorDescription;
    }
}
