/*
 * Plays one raw sound resource on a loop through the music stream, with the volume taken from the
 * current music stream volume.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicPlayer {
	private MediaPlayer mp = null;
	private AudioManager audioManager;
	private int maxVolume;
	public MusicPlayer(Context context,int resId){
		try{
			//建立MediaPlayer对象
			mp = MediaPlayer.create(context, resId);
			// create is tried a second time if the first attempt returns null.
			if(mp == null){
				mp = MediaPlayer.create(context, resId);
			}
			
			//获取Audio管理器
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);   
			//获取音乐播放最大音量   
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			//设定播放音频类型
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//设置为循环播放
			mp.setLooping(true);
			//设置播放音量
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   
			mp.setVolume(currentVolume, currentVolume);   
		}catch(Exception e){
			// Any failure leaves mp null, and play, pause and stop then do nothing.
			mp = null;   
			e.printStackTrace();
		}
	}
	
	public void play(){
		if(mp != null && !mp.isPlaying()){
			mp.start();
		}
	}

	public void pause(){
		if(mp != null){
			mp.pause();
		}
	}

	public void stop(){
		if(mp != null){
			mp.stop();
			mp.release();
		}
	}
	
}
