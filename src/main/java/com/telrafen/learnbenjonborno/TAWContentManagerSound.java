/*
 * Plays sound process-wide, using a SoundPool for short effects, one MediaPlayer for one-off clips
 * and a second MediaPlayer for a looping track. initSounds must run first, since it creates the
 * pool and the maps. The first playSound call for a sound starts an asynchronous pool load and
 * plays the clip through the MediaPlayer; later calls play from the pool at the user's music
 * volume. stopAllSoundStreams pauses both players and the pool streams recorded by playSound(int),
 * and cleanup releases the pool and drops the instance.
 */
package com.telrafen.learnbenjonborno;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class TAWContentManagerSound {
	
	private static TAWContentManagerSound _instance = null;
	/**
	 * These players are static, so they outlive cleanup, which resets only the instance.
	 */
	private static MediaPlayer m_mediaPlayer = null;
	private static MediaPlayer m_mediaPlayerLoop = null;
	private SoundPool                       mSoundPool = null;
	/**
	 * Maps a caller's sound id to a resource id; initSoundList fills it.
	 */
	private HashMap<Integer, Integer>		mSoundIdMap = null;
	/**
	 * Maps a sound id to its SoundPool sample id once a load has been requested.
	 */
	private HashMap<Integer, Integer>		m_soundObjectMap = null;
	
	/**
	 * Stream ids from playSound(int), kept so that stopAllSoundStreams can pause them.
	 */
	private ArrayList<Integer>		m_lastPlayedSoundList = new ArrayList<Integer>();
	
	private AudioManager                    mAudioManager = null;
	private Context                         m_context;

	private TAWContentManagerSound() {
	}
	
	public static synchronized TAWContentManagerSound getInstance() {
		if( _instance == null )
			_instance = new TAWContentManagerSound();

		return _instance;
	}
	
	public SoundPool getSoundPool() {
		return mSoundPool;
	}
	
	public void initSounds(Context context, int maxStreams) {
		// A second call releases the old pool, and the maps are recreated, so no sample id from
		// the old pool remains.
		if (mSoundPool != null)
			mSoundPool.release();
		
        mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        
        if( mSoundIdMap != null )
        	mSoundIdMap.clear();
        
        if( m_soundObjectMap != null )
        	m_soundObjectMap.clear();
        
        m_context = context;
        mSoundIdMap = new HashMap<Integer, Integer>();
        m_soundObjectMap = new HashMap<Integer, Integer>();
        
		mAudioManager = (AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setApplicationContext(Context context) {
		m_context = context;
	}

	public void initSoundList(int soundId, int resourceId) {
		mSoundIdMap.put(soundId, resourceId);
	}
	
	public void loadSoundObject(int soundId, int resourceId) {
		// The load is asynchronous with priority 1, so the sample id is stored before the sample
		// is ready.
		m_soundObjectMap.put(soundId, mSoundPool.load(m_context, resourceId, 1));
	}
	
	public int getCount() {
		return mSoundIdMap.size();
	}
    
	public final int playSound(int id, int priority, int loop, float rate) {
		// Unknown ids play nothing and return 0.
		if( !mSoundIdMap.containsKey(id) )
			return 0;
		
		// On the first request for this id, the pool load is queued and the clip plays once
		// through the shared MediaPlayer, returning 1 rather than a stream id.
		if (!m_soundObjectMap.containsKey(id)) {
			// Not loaded in the sound pool yet, play it with the media player
			int nResourceId = mSoundIdMap.get(id);
			loadSoundObject(id, nResourceId);
			
			// Any clip still playing on the shared player is cut off.
			if (m_mediaPlayer != null) {
				m_mediaPlayer.reset();
				m_mediaPlayer.release();
			}
			
			m_mediaPlayer = MediaPlayer.create(m_context, nResourceId);
			if (m_mediaPlayer != null)
				m_mediaPlayer.start();
			
			return 1;
		}
		
		// Getting the user sound settings
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	float volume = streamVolumeCurrent / streamVolumeMax;

        return mSoundPool.play(m_soundObjectMap.get(id), volume, volume, priority, loop, rate);
    }
   
	/**
	 * The resource id serves as its own key, so no initSoundList entry is needed; sounds play at
	 * priority 1, with no loop, at normal rate.
	 */
	public final int playSound(int nSoundResId) {
		int nSoundId = 1;
		if (!m_soundObjectMap.containsKey(nSoundResId)) {
			loadSoundObject(nSoundResId, nSoundResId);
						
			// Create Mediaplayer
			if (m_mediaPlayer != null) {
				m_mediaPlayer.reset();
				m_mediaPlayer.release();
			}
			
			m_mediaPlayer = MediaPlayer.create(m_context, nSoundResId);
			if (m_mediaPlayer != null)
				m_mediaPlayer.start();
			
			return nSoundId;
		}
		
		// Getting the user sound settings
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		
		int nStreamId = mSoundPool.play(m_soundObjectMap.get(nSoundResId), volume, volume, 1, 0, 1f);
		
		// Stream ids accumulate here until stopAllSoundStreams clears them.
		m_lastPlayedSoundList.add(nStreamId);
		
		return nStreamId;
    }
	
	/**
	 * Shares m_mediaPlayer with playSound, so starting either one stops the other's clip.
	 */
	public final int playMedia(int nSoundId) {
		if (m_mediaPlayer != null) {
			m_mediaPlayer.reset();
			m_mediaPlayer.release();
		}
		
		m_mediaPlayer = MediaPlayer.create(m_context, nSoundId);
		if (m_mediaPlayer != null)
			m_mediaPlayer.start();
		
		return 1;
	}
	
	/**
	 * Uses a separate player, so a looping track keeps running under one-off clips; it loops at
	 * half volume on both channels.
	 */
	public final int playLoopMedia(int nLoopSoundId) {
		if (m_mediaPlayerLoop != null) {
			m_mediaPlayerLoop.stop();
			m_mediaPlayerLoop.reset();
			m_mediaPlayerLoop.release();
		}
		
		m_mediaPlayerLoop = MediaPlayer.create(m_context, nLoopSoundId);
		if (m_mediaPlayerLoop != null) {
			// Loop forever
			m_mediaPlayerLoop.setLooping(true);
			m_mediaPlayerLoop.setVolume(0.5f, 0.5f);
			m_mediaPlayerLoop.start();
		}
		
		return 1;
	}
	
	public final int stopLoopMedia() {
		if (m_mediaPlayerLoop != null) {
			m_mediaPlayerLoop.stop();
			m_mediaPlayerLoop.reset();
			m_mediaPlayerLoop.release();
			m_mediaPlayerLoop = null;
		}
		
		return 1;
	}
	
	/**
	 * Pauses rather than stops; the recorded stream ids are forgotten afterwards.
	 */
	public void stopAllSoundStreams() {
		if( m_mediaPlayer != null && m_mediaPlayer.isPlaying() ) {
			m_mediaPlayer.pause();
		}
		
		if( m_mediaPlayerLoop != null && m_mediaPlayerLoop.isPlaying() ) {
			m_mediaPlayerLoop.pause();
		}
		
		int nCount = m_lastPlayedSoundList.size();
		for(int i = 0; i < nCount; i++) {
			int nStreamId = m_lastPlayedSoundList.get(i);
			mSoundPool.pause(nStreamId);
		}
		
		m_lastPlayedSoundList.clear();
	}
	
	/**
	 * After this, getInstance builds a new object that needs initSounds again, and the static
	 * media players are left as they are.
	 */
	public void cleanup() {
         mSoundPool.release();
         mSoundPool = null;
         mSoundIdMap.clear();
         m_soundObjectMap.clear();
         mAudioManager.unloadSoundEffects();
         _instance = null;
	}


}
