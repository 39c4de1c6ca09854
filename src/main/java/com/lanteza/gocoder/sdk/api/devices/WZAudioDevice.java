package com.lanteza.gocoder.sdk.api.devices;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastAPI;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.errors.WZSDKError;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.sink.WZSinkAPI;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Captures audio with AudioRecord, encodes it to AAC-LC through MediaCodec, and passes the encoded
 * frames to the broadcast config's audio sinks. One thread feeds the encoder and another drains
 * it.
 */
public class WZAudioDevice extends WZEncoderAPI.AudioEncoder implements WZBroadcastAPI.AudioBroadcaster {

    // Private constants
    private static final int BITS_PER_BYTE = 8;
    private static final String TAG = WZAudioDevice.class.getSimpleName();
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int BYTES_PER_SAMPLE = 4;
    /**
     * The wait used for both input and output buffer dequeues, 90 ms.
     */
    private static final long TIMEOUT_US = 90000;
    private static final int[] SAMPLE_RATES = new int[]{44100, 48000, 22050, 11025, 8000};
    private static final short[] AUDIO_FORMATS = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};

    /**
     * Hands end of stream from the recording thread to the drain thread.
     */
    private final Object eosLock = new Object();
    /**
     * Set once the end-of-stream input buffer is queued, so a notify sent before the drain thread
     * waits is not lost.
     */
    private volatile boolean eosQueued;

    // Private Attributes
    private boolean outputFormatChanged;
    private int bufferSize;
    private MediaCodec encoder = null;
    private AudioRecord recorder = null;
    private WZBroadcastConfig broadcastConfig = new WZBroadcastConfig();
    private WZStatus status = new WZStatus();
    private MediaCodec.BufferInfo bufferInfo = null;
    private long totalSamples = 0;
    private int sampleRate = SAMPLE_RATES[0];
    private WZSinkAPI.AudioSink[] audioSinks = null;
    private long startTimeNanos = 0;

    private boolean muted = false;
    private ArrayList<SampleListener> sampleListeners = new ArrayList<SampleListener>();

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void registerFrameListener(SampleListener sampleListener) {
        // A listener that is already registered is not added twice.
        if (!sampleListeners.contains(sampleListener)) {
            sampleListeners.add(sampleListener);
        }
    }

    public void unregistersampleListener(SampleListener sampleListener) {
        if (sampleListeners.contains(sampleListener)) {
            sampleListeners.remove(sampleListener);
        }
    }

    public interface SampleListener {

        /**
         * @return true to have onSampleRecorded be called by recording thread  primarily used
         * for timing if the SampleListener with to ignore some frames
         */
        boolean isEnabled();

        /**
         * called by recording thread to provide sample audio data publicly only used in situations
         * where the audio sample needs to be changed to a different format.  This function should
         * just make a copy and return to maintain high performance
         *
         * @param data        sample data from audio
         * @param length      number of bytes in data from audio
         * @param timeStampNS time stamp in nanoseconds from System.nanotime()
         */
        void onSampleRecorded(byte[] data, int length, long timeStampNS);

        /**
         * called by the recording thread to setup the listener so the encoding config can be determined
         * prior to onSampleRecorded being called the first time
         *
         * @param broadcastConfig the encoding config
         */
        void onListenerSetup(WZMediaConfig broadcastConfig);

        /**
         * called by the recording thread to release the listener
         */
        void onListenerRelease();

        /**
         * notifies the listener of any changes to the encoding config
         *
         * @param broadcastConfig The new encoding config
         */
        void oAudioConfigurationChanged(WZMediaConfig broadcastConfig);
    }

    /**
     * Encoding is driven through the broadcaster methods, and these hooks do nothing.
     */
    @Override
    protected void onPrepareEncoder(WZMediaConfig config) {
    }

    @Override
    protected void onStartEncoding() {
    }

    @Override
    protected void onDrainEncoder(boolean endOfStream) {
    }

    @Override
    protected void onStopEncoding() {
    }

    /*****
     * private methods
     */

    private void setupAudio(WZMediaConfig config) {

        totalSamples = 0;

        outputFormatChanged = false;
        recorder = createRecorder(MediaRecorder.AudioSource.CAMCORDER, config.getAudioChannels());
        if (recorder == null) {
            status.setState(WZState.IDLE);
            status.setError(new WZSDKError(16));
        } else {
            // The encoder is set up from what the recorder actually accepted, which may differ
            // from the requested channels and rate. Success is judged by encoder being non-null,
            // not by the returned size.
            bufferSize = prepareEncoder(recorder.getAudioFormat(), channelCountFor(recorder.getChannelConfiguration()), recorder.getSampleRate(), config.getAudioBitRate());
            if (encoder == null) {
                getStatus().set(WZState.IDLE, new WZSDKError(16));
            } else {
                bufferInfo = new MediaCodec.BufferInfo();
                status.setState(WZState.READY);
            }
        }
    }

    // returns the first recorder that initializes for the supported rates, formats and channel configs
    private AudioRecord createRecorder(int audioSource, int channelCount) {

        // This is the same size as the encoder input computed in prepareEncoder: 32768 bytes for
        // mono, 65536 for stereo.
        int bufferSize = channelCount * BYTES_PER_SAMPLE * SAMPLES_PER_FRAME * BITS_PER_BYTE;
        ArrayList<Integer> channels = new ArrayList<Integer>();

        if (channelCount == 2) {
            channels.add(AudioFormat.CHANNEL_IN_STEREO);
        }
        channels.add(AudioFormat.CHANNEL_IN_MONO);

        // Tries rates in SAMPLE_RATES order, 16-bit before 8-bit, and stereo before mono when two
        // channels are requested. A failing combination is logged and skipped, and null is
        // returned if none initializes.
        for (int sampleRate : SAMPLE_RATES) {
            for (short format : AUDIO_FORMATS) {
                for (int channelConfig : channels) {
                    try {
                        if (AudioRecord.getMinBufferSize(sampleRate, channelConfig, format) != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord audioRecorder = new AudioRecord(audioSource, sampleRate, channelConfig, format, bufferSize);
                            if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                return audioRecorder;
                            }
                        }
                    } catch (Exception e) {
                        String message = String.format("Unable to create audio recorder: %d %d", audioSource, sampleRate);
                        Log.e(TAG, message, e);
                    }
                }
            }
        }

        return null;
    }

    private int channelConfigFor(int channelCount) {
        return (channelCount > 1) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    private int channelCountFor(int channelConfig) {
        // Any configuration other than stereo counts as one channel.
        return (channelConfig == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
    }

    private int prepareEncoder(int audioFormat, int channelCount, int sampleRate, int bitRate) {
        int inputSize = -1;

        WZLog.debug(TAG, "prepareEncoder");

        encoder = null;
        MediaCodecInfo[] encoders = WZEncoderAPI.getEncodersForType(WZEncoderAPI.AAC_MIME_TYPE);
        // if no encoder matching the requested type was found bail
        if (encoders.length == 0) {
            Log.e(TAG, "A compatible audio encoder could not be found");
            return inputSize;
        }

        // calculate the buffer size for the requested sample size
        int frameSize = channelCount * BYTES_PER_SAMPLE * SAMPLES_PER_FRAME;
        // Per channel, 4 bytes x 1024 samples gives a 4096-byte frame. Times 8, that is 32768
        // bytes for mono and 65536 for stereo, matching the recorder buffer in createRecorder
        // unless rounded up below.
        inputSize = frameSize * BITS_PER_BYTE;


        this.sampleRate = sampleRate;
        int minInputSize = AudioRecord.getMinBufferSize(this.sampleRate, channelConfigFor(channelCount), audioFormat);
        // A negative value means the format rejects this rate. The encoder then uses the first
        // rate in SAMPLE_RATES that the format accepts.
        if (minInputSize < 0) {
            Log.w(TAG, "sampling rate not supported for audio format: " + sampleRate);
            for (int sRate : SAMPLE_RATES) {
                minInputSize = AudioRecord.getMinBufferSize(sRate, channelConfigFor(channelCount), audioFormat);
                if (minInputSize > 0) {
                    this.sampleRate = sRate;
                    break;
                }
            }
        }

        if (minInputSize < 0) {
            Log.e(TAG, "A compatible audio recorder could not be found");
            return -1;
        }

        // if the calculated buffer size is smaller than the minimum required buffer size round it up to whole frames
        if (inputSize < minInputSize) {
            int frames = minInputSize / frameSize;
            // Rounds up to whole frames. For example, minInputSize 40000 with a 4096-byte frame
            // gives 9 frames, and 36864 < 40000, so 10 frames = 40960 bytes are used.
            inputSize = (frames * frameSize < minInputSize ? frames + 1 : frames) * frameSize;
        }

        MediaFormat encoderFormat = new MediaFormat();
        encoderFormat.setString(MediaFormat.KEY_MIME, WZEncoderAPI.AAC_MIME_TYPE);

        encoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        encoderFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, this.sampleRate);
        encoderFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        encoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputSize);

        // Try to initialize the first available encoder in the list
        for (MediaCodecInfo encoderInfo : encoders) {
            // The first encoder that both configures and starts is kept. A failure at either step
            // releases that encoder and moves on to the next.
            if (encoder != null) {
                break;
            }
            try {
                encoder = MediaCodec.createByCodecName(encoderInfo.getName());
                encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                Log.e(TAG, "Audio encoder " + encoderInfo.getName() + " configuration failed due to " + e.getClass().getName(), e);
                if (encoder != null)
                    encoder.release();
                encoder = null;
            }

            if (encoder != null) {
                try {
                    encoder.start();
                } catch (Exception e) {
                    Log.e(TAG, "Audio encoder " + encoderInfo.getName() + " failed to start", e);
                    encoder.release();
                    encoder = null;
                }
            }
        }

        if (encoder == null)
            Log.e(TAG, "a compatible audio encoder could not be found or started");

        if (encoder == null)
            inputSize = -1;

        return inputSize;
    }

    private void startDrainThread() {
        Thread drainThread = new Thread(new Runnable() {

            @Override
            public void run() {

                while (getStatus().isRunning()) {
                    drainEncoder(false);
                }

                // Waits for the recording thread to queue the end-of-stream input buffer and
                // notify. Only then does the final drain run, and it can block until the codec
                // returns the end-of-stream flag.
                synchronized (eosLock) {
                    try {
                        while (!eosQueued && encoder != null) eosLock.wait();
                    } catch (InterruptedException e) {
                        Log.w(TAG, "An InterruptedException occurred waiting for audio EOS");
                    }
                }

                // With endOfStream true, the drain keeps polling past INFO_TRY_AGAIN_LATER until
                // the end-of-stream buffer arrives. It then stops and releases the encoder.
                drainEncoder(true);

                // stopBroadcasting waits for this state, so it returns only after the encoder has
                // been drained.
                status.setState(WZState.IDLE);
            }
        });
        drainThread.start();
    }

    private void startRecordingThread() {
        // Recording starts on the caller's thread, before the read loop begins.
        recorder.startRecording();

        Thread recordThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // notify any frame listeners of the configuration
                for (SampleListener sampleListener : sampleListeners) {
                    // Listeners are set up before the first sample is read.
                    sampleListener.onListenerSetup(broadcastConfig);
                }

                while (getStatus().isRunning()) {
                    feedEncoder(false);
                }

                // Fed again until the end-of-stream input is queued: without it the final drain
                // never ends.
                while (!eosQueued && encoder != null) feedEncoder(true);

                // This must follow feedEncoder(true), so that the drain thread's final pass finds
                // the end-of-stream input already queued.
                synchronized (eosLock) {
                    eosLock.notify();
                }

                for (SampleListener sampleListener : sampleListeners) {
                    sampleListener.onListenerRelease();
                }

                try {
                    recorder.stop();
                    recorder.release();
                } catch (Exception e) {
                    Log.e(TAG, "An exception occurred stopping and releasing the audio recorder", e);
                } finally {
                    recorder = null;
                }
            }
        });
        recordThread.start();

        status.setState(WZState.RUNNING);
    }


    private void feedEncoder(boolean endOfStream) {

        if (recorder == null || encoder == null) {
            return;
        }

        try {
            ByteBuffer[] buffers = encoder.getInputBuffers();
            // If no input buffer frees up within 90 ms, nothing is read on this pass and the
            // caller loops.
            int bufferIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (bufferIndex >= 0) {
                // A whole bufferSize is read and queued on every call, the same size that was set
                // as KEY_MAX_INPUT_SIZE.
                byte[] bytes = new byte[bufferSize];
                int bytesReadFromRecording = recorder.read(bytes, 0, bytes.length);

                if (bytesReadFromRecording == AudioRecord.ERROR_INVALID_OPERATION) {
                    Log.w(TAG, "Invalid operation error from audio recorder");
                }

                ByteBuffer buffer = buffers[bufferIndex];
                buffer.clear();
                buffer.put(bytes);

                long timeNanos = System.nanoTime();

                // Zero marks that no buffer has been timed yet. startBroadcasting resets it, so
                // timestamps start near zero for each broadcast.
                if (startTimeNanos == 0) {
                    startTimeNanos = timeNanos;
                }

                // Listeners get this elapsed time in nanoseconds, and the codec gets it in
                // microseconds.
                timeNanos = timeNanos - startTimeNanos;

                // the timestamp needs to be in microseconds
                long timeMicros = timeNanos / 1000;

                // notify any frame listeners of the data returned from the audio recorder
                for (SampleListener sampleListener : sampleListeners) {
                    if (sampleListener.isEnabled()) {
                        sampleListener.onSampleRecorded(bytes, bytes.length, timeNanos);
                    }
                }

                if (endOfStream) {
                    encoder.queueInputBuffer(bufferIndex, 0, bytes.length, timeMicros, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    eosQueued = true;
                } else {
                    encoder.queueInputBuffer(bufferIndex, 0, bytes.length, timeMicros, 0);
                }


            }
        } catch (Exception e) {
            Log.e(TAG, "an exception occurred recording audio", e);
        }

    }

    /**
     * Drains the encoder output and hands the encoded frames to the audio sinks.
     */
    private void drainEncoder(boolean endOfStream) {

        if (encoder == null) {
            return;
        }

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            int encoderOutputIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // No output available yet
                if (!endOfStream) {
                    // Outside end of stream, an empty poll returns so that the drain thread can
                    // recheck the running state.
                    break;
                }
            } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.w(TAG, "got output buffers changed");
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // the output format is expected to change only once
                if (outputFormatChanged) {
                    Log.w(TAG, "got output format changed more than once");
                }
                outputFormatChanged = true;
            } else if (encoderOutputIndex < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderOutputIndex);
            } else {
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputIndex];
                if (encoderOutputBuffer == null) {
                    Log.w(TAG, "encoderOutputBuffer " + encoderOutputIndex + " was null");
                    break;
                }

                // The codec config buffer reaches MediaCodec sinks only as the output format.
                // Zeroing the size keeps it out of the frame path and out of totalSamples.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    for (WZSinkAPI.AudioSink audioSink : audioSinks) {
                        if (audioSink instanceof WZSinkAPI.MediaCodecAudioSink) {
                            ((WZSinkAPI.MediaCodecAudioSink) audioSink).onAudioFormat(encoder.getOutputFormat());
                        }
                    }
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size > 0) {
                    // Position and limit bound the encoded bytes for both the copy and the
                    // MediaCodec sinks.
                    encoderOutputBuffer.position(bufferInfo.offset);
                    encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                    byte[] encodedAudiodata = new byte[bufferInfo.size];
                    // Muting applies only to this copy. Streaming sinks get a zero-filled array of
                    // the same length, while MediaCodec sinks read the codec buffer itself.
                    if (!isMuted()) {

                        // copy the encoded data for the streaming sinks; muted audio stays zeroed
                        encoderOutputBuffer.get(encodedAudiodata, 0, encodedAudiodata.length);
                    }
                    // Presentation time is in milliseconds and comes from the count of encoded
                    // samples, not the wall clock. For example, after 10 frames at 44100 Hz it is
                    // 10240 * 1000 / 44100 = 232 ms.
                    long pts = (totalSamples * 1000) / sampleRate;

                    for (WZSinkAPI.AudioSink audioSink : audioSinks) {
                        if (audioSink instanceof WZSinkAPI.StreamingAudioSink) {
                            ((WZSinkAPI.StreamingAudioSink) audioSink).onAudioFrame(pts, encodedAudiodata, encodedAudiodata.length);
                        } else if (audioSink instanceof WZSinkAPI.MediaCodecAudioSink) {
                            ((WZSinkAPI.MediaCodecAudioSink) audioSink).onAudioSample(pts, encoderOutputBuffer, bufferInfo);
                        }
                    }
                    // Each encoded output buffer is counted as one AAC frame of 1024 samples.
                    totalSamples += SAMPLES_PER_FRAME;
                }

                // The buffer goes back to the codec here, so a sink must not hold onto it after
                // onAudioSample returns.
                encoder.releaseOutputBuffer(encoderOutputIndex, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // A drain still under way at stop may take the end of stream first.
                    if (endOfStream || eosQueued) {
                        if (encoder != null) {
                            Log.d(TAG, "Reached end of audio stream, releasing audio encoder");
                            try {
                                encoder.stop();
                                encoder.release();
                            } catch (Exception e) {
                                Log.e(TAG, "An exception occurred stopping and releasing the audio encoder", e);
                            } finally {
                                // Nulling the encoder makes later feed and drain calls return at
                                // once.
                                encoder = null;
                            }
                        }
                    } else {
                        Log.w(TAG, "Reached end of audio stream unexpectedly");
                        break;
                    }
                    break;
                }
            }
        }
    }

    /****
     * Public Methods
     */

    /**
     * Prepares the audio recorder and encoder for a broadcast
     *
     * @param broadcastConfig - the configuration for the all of the broadcast components
     */
    @Override
    public WZStatus prepareForBroadcast(WZBroadcastConfig broadcastConfig) {
        WZLog.debug(TAG, "prepareForBroadcast");

        this.broadcastConfig.set(broadcastConfig);

        this.audioSinks = this.broadcastConfig.getAudioSinks();

        status.setState(WZState.STARTING);
        setupAudio(this.broadcastConfig);
        status.waitForState(WZState.READY);

        WZLog.debug(TAG, "prepareForBroadcast exit status: " + getStatus().toString());
        return getStatus();
    }

    /**
     * Starts the recording and encoder drain threads
     */
    @Override
    public WZStatus startBroadcasting() {
        WZLog.debug(TAG, "startBroadcasting");
        startTimeNanos = 0;
        eosQueued = false;
        // The state is set before either thread starts, because both loop on
        // getStatus().isRunning(). The drain thread is started first.
        status.setState(WZState.RUNNING);
        startDrainThread();
        startRecordingThread();
        WZLog.debug(TAG, "startBroadcasting exit status: " + getStatus().toString());

        return getStatus();
    }

    /**
     * Stops the broadcast and waits for the audio threads to finish
     */
    @Override
    public WZStatus stopBroadcasting() {
        WZLog.debug(TAG, "stopBroadcasting");
        // Returns once the drain thread has set IDLE after its final drain.
        status.setAndWaitForState(WZState.STOPPING, WZState.IDLE);
        WZLog.debug(TAG, "stopBroadcasting exit status: " + getStatus().toString());

        return getStatus();
    }

    /**
     * Current Status of the Audio Encoder
     *
     * @return WZStatus
     */
    @Override
    public WZStatus getStatus() {
        return status;
    }

    /**
     * Pausing only mutes the audio, so encoding and frame delivery go on.
     */
    @Override
    public boolean isPaused() {
        return isMuted();
    }

    @Override
    public void setPaused(boolean paused) {
        setMuted(paused);
    }
}
