/*
 * Stand-in for the camera library's microphone source (com.miracles.codec.camera, not served by any
 * registry): a device stand-in that records nothing; Mp4Muxer takes it as given.
 */
package com.miracles.codec.camera;

public class AudioDevice {
    public static final Companion Companion = new Companion();

    public static class Params {
    }

    public static final class Companion {
        public AudioDevice create(Params params) {
            return new AudioDevice();
        }
    }
}
