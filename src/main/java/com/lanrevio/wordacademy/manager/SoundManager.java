package com.lanrevio.wordacademy.manager;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.R;

/**
 * The game's sound effects, played only while the sound setting is on. The sounds are loaded
 * again after release(), as the singleton outlives it.
 */
public class SoundManager {

    private static final float MAX_LETTER_RATE = 2f;

    private static SoundManager sInstance;

    private SoundPool mSoundPool;
    private int mLetterSoundId;
    private int mWordValidatedSoundId;
    private int mWordFailedSoundId;
    private int mSuccessSoundId;
    private int mCountLetterTouched;

    public static SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    private void load() {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            AppController context = AppController.getInstance();
            mLetterSoundId = mSoundPool.load(context, R.raw.sound_letter, 1);
            mWordValidatedSoundId = mSoundPool.load(context, R.raw.sound_word_validated, 1);
            mWordFailedSoundId = mSoundPool.load(context, R.raw.sound_word_failed, 1);
            mSuccessSoundId = mSoundPool.load(context, R.raw.sound_success, 1);
        }
    }

    private void play(int soundId, float rate) {
        if (SettingsManager.getSoundEffectsState()) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, rate);
        }
    }

    /**
     * Each letter of the current trace sounds a little higher than the one before.
     */
    public void playTouchLetterSound() {
        mCountLetterTouched++;
        load();
        play(mLetterSoundId, Math.min(MAX_LETTER_RATE, 1f + (mCountLetterTouched - 1) * 0.1f));
    }

    public void resetCountLetterTouched() {
        mCountLetterTouched = 0;
    }

    public void playWordValidated() {
        load();
        play(mWordValidatedSoundId, 1f);
    }

    public void playWordFailed() {
        load();
        play(mWordFailedSoundId, 1f);
    }

    /**
     * The bigger the pack's grid, the higher the success sound.
     */
    public void playSuccess(int packSize) {
        load();
        play(mSuccessSoundId, Math.min(MAX_LETTER_RATE, 0.6f + packSize * 0.1f));
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
