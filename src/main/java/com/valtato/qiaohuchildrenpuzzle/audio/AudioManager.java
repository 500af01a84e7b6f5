/*
 * Loads each Sound into one SoundPool in init, keeps the returned ids by enum ordinal, and plays
 * them on demand. Calls made before init do nothing, because soundPool is still null. Playing also
 * reads the music option through GlobalUtils' stored context, so GlobalUtils.init must have run
 * first.
 */
package com.valtato.qiaohuchildrenpuzzle.audio;

import android.content.Context;
import android.media.SoundPool;

import com.valtato.qiaohuchildrenpuzzle.audio.sound.Sound;
import com.valtato.qiaohuchildrenpuzzle.utils.GlobalUtils;

/**
 * The game's sounds in one SoundPool; they play only while the music option is on.
 */
public class AudioManager {

    private static SoundPool soundPool;
    /**
     * Sized from the enum, so every ordinal has a slot; init fills it.
     */
    private static final int[] soundIds = new int[Sound.values().length];

    public static void init(Context context) {
        // One stream per sound, so all of them can play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(Sound.values().length).build();
        for (Sound sound : Sound.values()) {
            soundIds[sound.ordinal()] = soundPool.load(context, sound.getResId(), 1);
        }
    }

    public static void playSound(Sound sound) {
        if (soundPool != null && Options.getMusic(GlobalUtils.getContext())) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundIds[sound.ordinal()], 1f, 1f, 1, 0, 1f);
        }
    }

    public static void stopAudio() {
        if (soundPool != null) {
            // autoPause pauses every active stream of the pool at once.
            soundPool.autoPause();
        }
    }
}
