/*
 * A callback that receives each frame of audio as an array of short samples.
 */
package com.dm.apps.sound.meter;

public interface MicrophoneInputListener {
    public void processAudioFrame(short[] audioFrame);
}
