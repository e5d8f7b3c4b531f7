package com.dm.apps.sound.meter;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Records mono 16-bit PCM from the set audio source on a thread of its own and hands each frame
 * of about 20 ms of samples to the listener.
 */
public class MicrophoneInput implements Runnable {
    private final MicrophoneInputListener mListener;
    private int mSampleRate = 8000;
    private int mAudioSource = 6;
    private AudioRecord mRecorder;
    private Thread mThread;
    private volatile boolean mRunning;

    public MicrophoneInput(MicrophoneInputListener listener) {
        mListener = listener;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    /** Opens the recorder and starts the recording thread; does nothing while recording. */
    public void start() {
        if (mThread != null) {
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2 * frameSize());
        mRecorder = new AudioRecord(mAudioSource, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        mRecorder.startRecording();
        mRunning = true;
        mThread = new Thread(this, "MicrophoneInput");
        mThread.start();
    }

    /** Ends the recording thread, then stops and releases the recorder. */
    public void stop() {
        if (mThread == null) {
            return;
        }
        mRunning = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mThread = null;
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    @Override
    public void run() {
        short[] frame = new short[frameSize()];
        while (mRunning) {
            if (mRecorder.read(frame, 0, frame.length) == frame.length) {
                mListener.processAudioFrame(frame);
            }
        }
    }

    private int frameSize() {
        return mSampleRate / 50;
    }
}
