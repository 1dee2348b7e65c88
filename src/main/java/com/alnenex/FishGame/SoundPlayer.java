/*
 * Loads a fixed set of short game sounds into a SoundPool and plays them by key, at a volume that
 * follows the device's music volume.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundPlayer {
    private boolean enabled = true;
    private AudioManager audioManager;
    private Context context;
    private int maxVolume = 10;
    @SuppressWarnings("rawtypes")
	private HashMap soundMap;
    private SoundPool soundPool;
    private float volume;
    
    // Pairs of sound key and raw resource.
    private static final int[][] soundResources = new int[][]{
	  {3, R.raw.click},
	  {4, R.raw.eat},
	  {5, R.raw.fishaction},
	  {6, R.raw.fishgetjewel},
	  {7, R.raw.getboxjewel},
	  {8, R.raw.magic},
	  {9, R.raw.popo},
	  {10, R.raw.uplevel},
        };

    public SoundPlayer(Context context) {
        this.context = context;
        init();
    }
    
    @SuppressWarnings("unchecked")
    private void loadSound(int resId, int soundKey) {
       // Maps the key to the pool's sound id. The key is also passed as the load priority
       // argument.
       this.soundMap.put(soundKey, this.soundPool.load(this.context, resId, soundKey));
    }
    
    @SuppressWarnings("rawtypes")
    private void init() {
        // Allows up to 15 sounds at once on stream 3, AudioManager.STREAM_MUSIC, with source
        // quality 100.
        this.soundPool = new SoundPool(15, 3, 100);
        this.soundMap = new HashMap();
        this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(3);
        int streamVolume = this.audioManager.getStreamVolume(3);
        // A muted stream is treated as one volume step.
        if (streamVolume < 1)
          streamVolume = 1;
        this.volume = streamVolume / this.maxVolume;
        for (int[] sound : soundResources)
        {
            loadSound(sound[1], sound[0]);
        }
    }
    
    /**
     * After this, play throws because the pool is gone, so release must be the last call.
     */
    public void release()
    {
       this.soundPool.release();
       this.soundPool = null;
    }
    
    public void play(int soundKey) {
        Log.e("SoundPlayer", "off" + soundKey);
        if (this.enabled) {
            this.maxVolume = this.audioManager.getStreamMaxVolume(3);
            int streamVolume = this.audioManager.getStreamVolume(3);
            if (streamVolume < 1)
                streamVolume = 1;
            // Multiplying by 1.0F makes the division floating point; for example 5 of 15 steps
            // gives about 0.33.
            this.volume = 1.0F * streamVolume / this.maxVolume;
            Log.e("MUSIC", "max : " + this.maxVolume + " streamVolume:" + this.volume);
            // The key must be one of those in soundResources; an unknown key returns null here and
            // the unboxing below throws.
            Integer soundId = (Integer) this.soundMap.get(soundKey);
            // Same volume on both channels, priority 1, no looping (0) and normal playback rate.
            this.soundPool.play(soundId.intValue(), this.volume, this.volume, 1, 0, 1.0F);
        }
    }

    public void setEnabled(boolean enabled)
    {
       this.enabled = enabled;
    }
}
