package com.lanteza.gocoder.sdk.api.configuration;

import com.lanteza.gocoder.sdk.api.geometry.WZSize;

/**
 * Video and audio settings of a stream. Orientations are 1 = landscape, 2 = portrait.
 */
public class WZMediaConfig {

    private WZSize videoFrameSize = new WZSize(1280, 720);
    private int videoFramerate = 30;
    private int videoBitRate = 1500000;
    private int videoSourceOrientation = 1;
    private int audioChannels = 2;
    private int audioBitRate = 64000;

    public static boolean isPortrait(int orientation) {
        return orientation == 2;
    }

    /**
     * Copies the values; the frame size is copied into this config's own WZSize.
     */
    public void set(WZMediaConfig config) {
        videoFrameSize.set(config.videoFrameSize);
        videoFramerate = config.videoFramerate;
        videoBitRate = config.videoBitRate;
        videoSourceOrientation = config.videoSourceOrientation;
        audioChannels = config.audioChannels;
        audioBitRate = config.audioBitRate;
    }

    /**
     * The live size object: changing it changes this config.
     */
    public WZSize getVideoFrameSize() {
        return videoFrameSize;
    }

    public void setVideoFrameSize(int width, int height) {
        videoFrameSize.set(width, height);
    }

    public int getVideoFramerate() {
        return videoFramerate;
    }

    public void setVideoFramerate(int videoFramerate) {
        this.videoFramerate = videoFramerate;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoSourceOrientation(int orientation) {
        this.videoSourceOrientation = orientation;
    }

    /**
     * The broadcast follows the orientation of the video source.
     */
    public int getBroadcastOrientation() {
        return videoSourceOrientation;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }
}
