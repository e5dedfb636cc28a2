/*
 * Loads short sounds into a SoundPool under string keys and plays them once or looped at one fixed
 * volume. initSounds must run before any other method, as they all use the pool or map it creates.
 */
package net.priralia.android.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
    private SoundPool mSoundPool; 
    private HashMap<String, Integer> mSoundPoolMap; 
    private AudioManager  mAudioManager;
    private Context mContext;
    
    float streamVolume = 0;
    
    public void initSounds(int numParallelSamples, Context theContext) 
    { 
         mContext = theContext;
         mSoundPool = new SoundPool(numParallelSamples, AudioManager.STREAM_MUSIC, 0); 
         mSoundPoolMap = new HashMap<String, Integer>(); 
         mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
         // Volume is sampled once as a fraction of the music stream's maximum, e.g. 7 of 15 gives
         // about 0.47; later volume changes don't affect it.
         streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public void addSound(String key, int resourceId)
    {
    	mSoundPoolMap.put(key, mSoundPool.load(mContext, resourceId, 1));
    }
    
    public int playSound(String key)
    {
        // An unknown key yields null, which throws a NullPointerException when unboxed to the int
        // sound ID.
        return mSoundPool.play(mSoundPoolMap.get(key), streamVolume, streamVolume, 1, 0, 1f);

    }
    
    public void stopSoundPool(int pStreamID) {
    	mSoundPool.stop(pStreamID);
    }

    public int playLoopedSound(String key)
    {
        // A loop count of -1 repeats until the returned stream is stopped through stopSoundPool.
        return playLoopedSound(key, -1);
    }
    
    public int playLoopedSound(String key, int pLoops) {

        return mSoundPool.play(mSoundPoolMap.get(key), streamVolume, streamVolume, 1, pLoops, 1f);
    }
    
    public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener theListener) {
    	mSoundPool.setOnLoadCompleteListener(theListener);
    }
}
