package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;

/**
 * A broadcast: its media settings, the sinks that consume the stream and the broadcasters that
 * produce it. Video and audio are each enabled by default; a part left unset is not dispatched.
 */
public class WZBroadcastConfig extends WZMediaConfig {

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private WZSinkAPI.VideoSink[] videoSinks = new WZSinkAPI.VideoSink[0];
    private WZSinkAPI.AudioSink[] audioSinks = new WZSinkAPI.AudioSink[0];
    private WZBroadcastAPI.VideoBroadcaster videoBroadcaster;
    private WZBroadcastAPI.AudioBroadcaster audioBroadcaster;

    /**
     * Copies the media settings and the broadcast's parts into this config.
     */
    public void set(WZBroadcastConfig config) {
        super.set(config);
        videoEnabled = config.videoEnabled;
        audioEnabled = config.audioEnabled;
        videoSinks = config.videoSinks;
        audioSinks = config.audioSinks;
        videoBroadcaster = config.videoBroadcaster;
        audioBroadcaster = config.audioBroadcaster;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public WZSinkAPI.VideoSink[] getVideoSinks() {
        return videoSinks;
    }

    public void setVideoSinks(WZSinkAPI.VideoSink... videoSinks) {
        this.videoSinks = videoSinks;
    }

    public WZSinkAPI.AudioSink[] getAudioSinks() {
        return audioSinks;
    }

    public void setAudioSinks(WZSinkAPI.AudioSink... audioSinks) {
        this.audioSinks = audioSinks;
    }

    public WZBroadcastAPI.VideoBroadcaster getVideoBroadcaster() {
        return videoBroadcaster;
    }

    public void setVideoBroadcaster(WZBroadcastAPI.VideoBroadcaster videoBroadcaster) {
        this.videoBroadcaster = videoBroadcaster;
    }

    public WZBroadcastAPI.AudioBroadcaster getAudioBroadcaster() {
        return audioBroadcaster;
    }

    public void setAudioBroadcaster(WZBroadcastAPI.AudioBroadcaster audioBroadcaster) {
        this.audioBroadcaster = audioBroadcaster;
    }
}
