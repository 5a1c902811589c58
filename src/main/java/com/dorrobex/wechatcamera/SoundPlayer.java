package com.dorrobex.wechatcamera;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays the shutter sound: init loads R.raw.cs1 into a SoundPool once, where it gets sound id 1.
 */
public class SoundPlayer {
    private static SoundPool soundPool;

    public static void init(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                    .build();
            soundPool.load(context.getApplicationContext(), R.raw.cs1, 1);
        }
    }

    public static void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
