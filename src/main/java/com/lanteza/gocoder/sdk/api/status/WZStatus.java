package com.lanteza.gocoder.sdk.api.status;

import com.lanteza.gocoder.sdk.api.errors.WZError;

/**
 * The state (a WZState value) of a broadcaster, sink or encoder and its last error. Threads wait
 * on it for a state; any change wakes them. Every failure sets an error, so a wait also returns
 * once an error is set. Setting a state clears the error of an earlier attempt.
 */
public class WZStatus {

    private int state;
    private WZError lastError;

    public WZStatus() {
        this(WZState.IDLE);
    }

    public WZStatus(int state) {
        this(state, null);
    }

    public WZStatus(int state, WZError error) {
        this.state = state;
        this.lastError = error;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        set(state, null);
    }

    public synchronized void setError(WZError error) {
        set(state, error);
    }

    public synchronized void set(int state, WZError error) {
        this.state = state;
        this.lastError = error;
        notifyAll();
    }

    public synchronized WZError getLastError() {
        return lastError;
    }

    public synchronized boolean isRunning() {
        return state == WZState.RUNNING;
    }

    public synchronized boolean isReady() {
        return state == WZState.READY;
    }

    /**
     * Blocks until the state is reached or an error is set. An interrupt ends the wait.
     */
    public synchronized void waitForState(int state) {
        while (this.state != state && lastError == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void setAndWaitForState(int state, int waitForState) {
        setState(state);
        waitForState(waitForState);
    }

    @Override
    public synchronized String toString() {
        String[] names = {"IDLE", "STARTING", "READY", "RUNNING", "STOPPING"};
        return (state >= 0 && state < names.length ? names[state] : String.valueOf(state))
                + (lastError != null ? " (" + lastError.getErrorDescription() + ")" : "");
    }
}
