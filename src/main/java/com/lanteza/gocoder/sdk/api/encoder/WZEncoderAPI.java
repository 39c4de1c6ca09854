/*
 * Queries Android's MediaCodecList for H.264 encoders and their profile and level support, and
 * provides base classes that run an encoder on its own Looper thread. getEncodersForType filters
 * the device codecs. getProfiles and getProfileLevels read each match's profile levels and convert
 * them with the two mapping methods between MediaCodecInfo constants and WZProfileLevel's small
 * integers. EncoderBase starts a thread whose run method builds an EncoderHandler and signals
 * mReadyFence; callers then post messages that the handler dispatches to the abstract on* hooks on
 * that thread. EncoderBroadcasterBase drives prepare, start and stop by posting a message and then
 * blocking on mEncoderStatus until the encoder thread reports the matching state.
 */
package com.lanteza.gocoder.sdk.api.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.render.WZRenderAPI;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WZEncoderAPI class provides methods to query encoding capabilities native to
 * the device on which the application is running
 * I.e. H.264 profile levels or other encoder supported-features.
 *
 */
public class WZEncoderAPI {

    /**
     * MIME type that getProfiles and getProfileLevels pass both to getEncodersForType and to
     * getCapabilitiesForType.
     */
    public static final String H264_MIME_TYPE = "video/avc";
    public static final String AAC_MIME_TYPE = "audio/mp4a-latm";

    // compared against upper-cased codec names
    private static final List<String> excludedCodecNames = Arrays.asList(
            "OMX.MARVELL.VIDEO.HW.CODA7542ENCODER",
            "OMX.GOOGLE.H264.ENCODER"
    );

    public interface FrameEncoder {
        public void onWZEncodeFrame();
    }

    /**
     * Not static, so each instance needs an enclosing WZEncoderAPI instance, unlike the other
     * nested classes here.
     */
    public abstract class VideoEncoder implements WZRenderAPI.FrameListener {

    }

    public abstract static class AudioEncoder extends EncoderBase {

    }

    /**
     * Subclasses implement the four on* hooks, which run on the encoder thread one at a time in
     * the order their messages were posted, since a single Looper serves them.
     */
    public abstract static class EncoderBase implements Runnable {
        protected static String TAG = EncoderBase.class.getSimpleName();

        protected static final int MSG_PREPARE_ENCODER = 1;
        protected static final int MSG_START_ENCODING = 2;
        protected static final int MSG_DRAIN_ENCODER = 3;
        protected static final int MSG_STOP_ENCODING = 4;

        /**
         * Built inside run, and the implicit Handler() super call binds it to the Looper of the
         * thread that constructs it, so every send method below queues work onto the encoder
         * thread.
         */
        public class EncoderHandler extends Handler {
            private final String logTag = this.getClass().getName();
            private WeakReference<EncoderBase> encoderRef;

            public EncoderHandler(EncoderBase encoder) {
                this.encoderRef = new WeakReference<EncoderBase>(encoder);
            }

            public void sendPrepareEncoder(WZMediaConfig mediaConfig) {
                sendMessage(obtainMessage(MSG_PREPARE_ENCODER, mediaConfig));
            }

            public void sendStartEncoding() {
                sendMessage(obtainMessage(MSG_START_ENCODING));
            }

            public void sendDrainEncoder(boolean endOfStream) {
                // The flag travels in arg1 as 1 or 0, and handleMessage treats only 1 as true.
                sendMessage(obtainMessage(MSG_DRAIN_ENCODER, (endOfStream ? 1 : 0), 0));
            }

            public void sendStopEncoding() {
                sendMessage(obtainMessage(MSG_STOP_ENCODING));
            }

            @Override
            public void handleMessage(Message inputMessage) {
                // If the weak reference has been cleared, the message is logged and dropped
                // without calling any hook.
                EncoderBase encoder = encoderRef.get();
                if (encoder == null) {
                    WZLog.warn(logTag, "EncoderHandler.handleMessage: encoder is null");
                    return;
                }

                // A message whose what code is not one of the four constants matches no case and
                // is ignored.
                switch (inputMessage.what) {

                    case MSG_PREPARE_ENCODER:
                        // The cast relies on sendPrepareEncoder having set obj;
                        // prepareForBroadcast posts mBroadcastConfig here, which compiles only
                        // because a WZBroadcastConfig is accepted as a WZMediaConfig.
                        encoder.onPrepareEncoder((WZMediaConfig) inputMessage.obj);
                        break;

                    case MSG_START_ENCODING:
                        encoder.onStartEncoding();
                        break;

                    case MSG_DRAIN_ENCODER:
                        boolean endOfStream = inputMessage.arg1 == 1;
                        encoder.onDrainEncoder(endOfStream);
                        break;

                    case MSG_STOP_ENCODING:
                        encoder.onStopEncoding();
                        break;
                }
            }
        }

        /**
         * Volatile because run writes it on the encoder thread while callers read it through
         * getEncoderHandler without holding mReadyFence. It is null before the thread is ready and
         * after its Looper stops.
         */
        protected volatile EncoderHandler mEncoderHandler;
        protected final Object mReadyFence = new Object();      // synchronize threading
        /**
         * run sets mReady to true once the handler exists, and callers wait on mReadyFence until
         * they see it. run resets mReady and mRunning together when the loop ends.
         */
        protected boolean mReady = false;
        protected boolean mRunning = false;
        protected WZStatus mEncoderStatus;
        /**
         * startBroadcasting sets this to 0 before queuing the start message.
         */
        protected long mStartTime;

        public EncoderHandler getEncoderHandler() {
            return mEncoderHandler;
        }

        /**
         * Starts the thread only while mRunning is false, then blocks under mReadyFence until run
         * has built the handler. wait releases the lock, which lets run enter its own synchronized
         * block. An interrupt does not end the wait; the loop just checks mReady again.
         */
        public void startEncoderThread() {
            synchronized (mReadyFence) {
                if (mRunning) {
                    WZLog.warn(TAG,"Encoder thread already running");
                } else {
                    Thread encoderBackgroundThread = new Thread(this, TAG);
                    encoderBackgroundThread.start();
                    while (!mReady) {
                        try {
                            mReadyFence.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    // Set only after the handler exists, so a later call sees it and only logs a
                    // warning.
                    mRunning = true;
                }
            }
        }

        @Override
        public void run() {
            // Must precede building the handler, because EncoderHandler's constructor binds to
            // this thread's Looper and needs one to exist.
            Looper.prepare();
            synchronized (mReadyFence) {
                mEncoderHandler = new EncoderHandler(this);
                mReady = true;
                // Wakes the single caller blocked in startEncoderThread or prepareForBroadcast.
                mReadyFence.notify();
            }
            // Dispatches messages until this thread's Looper is quit; only then does the cleanup
            // below run.
            Looper.loop();
            WZLog.debug(TAG, "Encoder thread exiting");
            synchronized (mReadyFence) {
                mReady = mRunning = false;
                // With the handler cleared, getEncoderHandler returns null until a new thread is
                // started.
                mEncoderHandler = null;
            }
        }

        protected abstract void onPrepareEncoder(WZMediaConfig mediaConfig);
        protected abstract void onStartEncoding();
        protected abstract void onDrainEncoder(boolean endOfStream);
        protected abstract void onStopEncoding();
    }

    /**
     * Implements the Broadcaster calls as synchronous round trips: each one posts a message to the
     * encoder thread and waits on mEncoderStatus for the state that thread sets.
     */
    public static abstract class EncoderBroadcasterBase extends EncoderBase implements WZBroadcastAPI.Broadcaster {
        protected static String TAG = EncoderBroadcasterBase.class.getSimpleName();

        protected WZBroadcastConfig mBroadcastConfig;

        @Override
        public WZStatus getStatus() {
            return mEncoderStatus;
        }

        @Override
        public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig)
        {
            WZLog.debug(TAG, "prepareForBroadcast");

            // getStatus returns mEncoderStatus, so a subclass must have set it before this call.
            getStatus().setState(WZState.STARTING);

            // Calls set on the existing mBroadcastConfig instead of replacing the reference, so
            // mBroadcastConfig must already be non-null.
            mBroadcastConfig.set(broadcastConfig);

            // start the encoder thread and wait until its handler is ready
            synchronized (mReadyFence) {
                // Cleared first so the wait below ends only when the newly started thread's run
                // sets it again. This path neither checks nor sets mRunning, unlike
                // startEncoderThread.
                mReady = false;
                Thread encoderBackgroundThread = new Thread(this, TAG);
                encoderBackgroundThread.start();
                while (!mReady) {
                    try {
                        mReadyFence.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // The shared mBroadcastConfig object is posted, not the caller's argument. The caller
            // then blocks until the encoder thread reports READY.
            getEncoderHandler().sendPrepareEncoder(mBroadcastConfig);
            mEncoderStatus.waitForState(WZState.READY);

            WZLog.debug(TAG, "prepareForBroadcast exit status: " + getStatus().toString());

            return getStatus();
        }

        /**
         * Requires prepareForBroadcast to have started the thread; otherwise getEncoderHandler
         * returns null and the send call throws.
         */
        @Override
        public WZStatus startBroadcasting()
        {
            WZLog.debug(TAG, "startBroadcasting");

            // Written before the start message is queued, so onStartEncoding on the encoder thread
            // sees 0.
            mStartTime = 0;

            getEncoderHandler().sendStartEncoding();
            // Returns once the encoder thread sets RUNNING; the returned status holds whatever
            // state it has at that point.
            getStatus().waitForState(WZState.RUNNING);

            WZLog.debug(TAG, "startBroadcasting exit status:: " + getStatus().toString());

            return getStatus();
        }

        @Override
        public WZStatus stopBroadcasting()
        {
            WZLog.debug(TAG, "stopBroadcasting");

            getStatus().setState(WZState.STOPPING);
            // The state is set before the stop message is queued, and the call then blocks until
            // the encoder thread reports IDLE. This needs a live handler, so it throws if
            // called after the thread has exited.
            getEncoderHandler().sendStopEncoding();
            getStatus().waitForState(WZState.IDLE);

            WZLog.debug(TAG, "stopBroadcasting exit status:: " + getStatus().toString());

            return getStatus();
        }
    }

    public static abstract class VideoEncoderBroadcaster extends EncoderBroadcasterBase implements WZBroadcastAPI.VideoBroadcaster {

        protected WZSinkAPI.VideoSink[] mVideoSinks        = null;

        public WZSinkAPI.VideoSink[] getVideoSinks() {
            return mVideoSinks;
        }

        @Override
        public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig)
        {
            // Stored before delegating, so the sinks are already set when onPrepareEncoder later
            // runs on the encoder thread.
            mVideoSinks = broadcastConfig.getVideoSinks();
            return super.prepareForBroadcast(broadcastConfig);
        }
    }

    public static abstract class AudioEncoderBroadcaster extends EncoderBroadcasterBase implements WZBroadcastAPI.AudioBroadcaster {

        protected WZSinkAPI.AudioSink[] mAudioSinks = null;

        public WZSinkAPI.AudioSink[] getAudioSinks() {
            return mAudioSinks;
        }

        @Override
        public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig)
        {
            // As in the video variant, the sinks are stored before the thread starts and the
            // prepare message is posted.
            mAudioSinks = broadcastConfig.getAudioSinks();
            return super.prepareForBroadcast(broadcastConfig);
        }
    }

    /**
     * Encoder core that takes its input through the Surface returned by getInputSurface.
     * drainEncoder takes the same end-of-stream flag that MSG_DRAIN_ENCODER carries.
     */
    public interface SurfaceEncoderCore {
        boolean prepareEncoder(WZMediaConfig videoConfig);
        void drainEncoder(boolean endOfStream);
        Surface getInputSurface();
        void setVideoSinks(WZSinkAPI.VideoSink[] videoSinks);
    }

    /**
     * Scans every codec in MediaCodecList and keeps each encoder whose upper-cased name is absent
     * from excludedCodecNames and which lists mime among its types. Results follow MediaCodecList
     * order, and the method returns an empty array, not null, when nothing matches.
     */
    public static MediaCodecInfo[] getEncodersForType(String mime) {
        ArrayList<MediaCodecInfo> results = new ArrayList<MediaCodecInfo>();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder() && excludedCodecNames.indexOf(codecInfo.getName().toUpperCase()) == -1) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    // Both sides are lower-cased, so a codec reporting "VIDEO/AVC" still matches
                    // H264_MIME_TYPE.
                    if (types[j].toLowerCase().equals(mime.toLowerCase())) {
                        results.add(codecInfo);
                    }
                }
            }
        }

        MediaCodecInfo infos[] = new MediaCodecInfo[results.size()];
        return results.toArray(infos);
    }

    /**
     * Collects the distinct H.264 profiles across all encoders: Baseline as 1, Main as 3 and High
     * as 4, in first-seen order. Any other profile is skipped. Example: entries reporting High,
     * then Baseline, then High again give [4, 1].
     */
    public static int[] getProfiles() {
        ArrayList<Integer> profiles = new ArrayList<Integer>();
        MediaCodecInfo[] codecInfos = getEncodersForType(H264_MIME_TYPE);
        for (MediaCodecInfo codecInfo : codecInfos) {
            // A profile can appear in several entries, one per level, which is why contains is
            // checked before adding.
            final MediaCodecInfo.CodecProfileLevel[] profileLevels = codecInfo.getCapabilitiesForType(H264_MIME_TYPE).profileLevels;
            for (int i = 0; i < profileLevels.length; i++) {
                Integer profile = null;
                switch (profileLevels[i].profile) {
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                        profile = new Integer(1);
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                        profile = new Integer(3);
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                        profile = new Integer(4);
                        break;
                }
                if (profile != null && !profiles.contains(profile)) {
                    profiles.add(profile);
                }
            }
        }

        // Unboxes the list into a primitive array; it is empty when no encoder reports a mapped
        // profile.
        int[] results = new int[profiles.size()];
        for (int i = 0; i < profiles.size(); i++) {
            results[i] = profiles.get(i);
        }
        return results;
    }

    /**
     * Unlike getProfiles, keeps every convertible entry without removing duplicates, so two
     * encoders reporting the same pair add it twice. Entries with an unmapped profile or level are
     * dropped, because the converter returns null for them.
     */
    public static WZProfileLevel[] getProfileLevels() {
        ArrayList<WZProfileLevel> codecProfileLevels = new ArrayList<WZProfileLevel>();
        MediaCodecInfo[] codecInfos = getEncodersForType(H264_MIME_TYPE);
        for (MediaCodecInfo codecInfo : codecInfos) {
            MediaCodecInfo.CodecProfileLevel[] codecProfileLevelList = codecInfo.getCapabilitiesForType(H264_MIME_TYPE).profileLevels;
            for (int i = 0; i < codecProfileLevelList.length; i++) {
                WZProfileLevel codecProfileLevel = WZEncoderAPI.ProfileLevelToWZProfileLevel(codecProfileLevelList[i]);
                if (codecProfileLevel != null) {
                    codecProfileLevels.add(codecProfileLevel);
                }
            }
        }

        return codecProfileLevels.toArray(new WZProfileLevel[codecProfileLevels.size()]);
    }

    /**
     * Inverse of ProfileLevelToWZProfileLevel: profiles 1, 3 and 4 and levels 1 to 16 map back to
     * the AVC constants. It returns null only for an unmapped profile; an unmapped level still
     * yields an object whose level is -1. Example: profile 3 with level 10 gives AVCProfileMain
     * with AVCLevel31.
     */
    public static MediaCodecInfo.CodecProfileLevel WZProfileLevelToProfileLevel(WZProfileLevel wzProfileLevel) {
        int profile = -1;
        switch (wzProfileLevel.getProfile()) {
            case 1:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                break;
            case 3:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                break;
            case 4:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                break;
        }

        int level = -1;
        switch (wzProfileLevel.getLevel()) {
            case 1:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel1;
                break;
            case 2:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel1b;
                break;
            case 3:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel11;
                break;
            case 4:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel12;
                break;
            case 5:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel13;
                break;
            case 6:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel2;
                break;
            case 7:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel21;
                break;
            case 8:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel22;
                break;
            case 9:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel3;
                break;
            case 10:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
                break;
            case 11:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel32;
                break;
            case 12:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
                break;
            case 13:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
                break;
            case 14:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
                break;
            case 15:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel5;
                break;
            case 16:
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
                break;
        }

        MediaCodecInfo.CodecProfileLevel codecProfileLevel = null;
        // Only the profile is checked, so a known profile with an unknown level passes level -1
        // through.
        if (profile != -1) {
            codecProfileLevel = new MediaCodecInfo.CodecProfileLevel();
            codecProfileLevel.profile = profile;
            codecProfileLevel.level = level;
        }
        return codecProfileLevel;
    }

    /**
     * Both the profile and the level must map, or the result is null. Levels are numbered 1 to 16
     * in ascending AVC order, with 1b as 2, so AVCLevel31 becomes 10 and AVCLevel51 becomes 16.
     */
    public static WZProfileLevel ProfileLevelToWZProfileLevel(MediaCodecInfo.CodecProfileLevel codecProfileLevel) {
        int profile = -1;
        switch (codecProfileLevel.profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                profile = 1;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                profile = 3;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                profile = 4;
                break;
        }

        int level = -1;
        switch (codecProfileLevel.level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                level = 1;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                level = 2;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                level = 3;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                level = 4;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                level = 5;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                level = 6;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                level = 7;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                level = 8;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                level = 9;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                level = 10;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                level = 11;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                level = 12;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                level = 13;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                level = 14;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                level = 15;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                level = 16;
                break;
        }

        // Example: AVCProfileHigh with AVCLevel41 gives WZProfileLevel(4, 13), while a profile
        // outside Baseline, Main and High gives null whatever its level.
        return ((profile != -1) && (level != -1)) ? new WZProfileLevel(profile, level) : null;
    }
}
