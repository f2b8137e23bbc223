/*
 * Gives screens a proxy to the music playback service. startAndBindService starts and binds the
 * service, the connection callback keeps the service object handed back through the binder, and
 * every other method forwards to that object. Until the connection arrives, and after
 * onServiceDisconnected clears the reference, commands do nothing and queries return a fallback
 * (null, "", -1 or false) instead of failing. A caller that must act as soon as the service is
 * ready should register a ServiceConnectionListener before calling startAndBindService. The public
 * constants are shared codes for play modes, flags, states, service commands and broadcast
 * actions.
 */
package com.syvafen.qingningfm.service.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvafen.qingningfm.logic.model.music.Song;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerManager {
	//播放器先关常量
	public static final int MODE_CIRCLELIST = 0;// 列表循环
	/**
	 * Mode codes run from 0 to 3 and pass through setPlayerMode and getPlayerMode unchanged; the
	 * fallback -1 from getPlayerMode lies outside this range.
	 */
	public static final int MODE_RANDOM = 1;	// 随机 
	public static final int MODE_CIRCLEONE = 2;	// 单曲循环
	public static final int MODE_SEQUENCE = 3;	//顺序
	
	//播放标志
	public static final int FLAG_CHANGED = 0;
	public static final int FLAG_PREPARE = 1;
	public static final int FLAG_INIT = 2;
	public static final int FLAG_LIST = 3;
	public static final int FLAG_BUFFERING = 4;
	public static final int FLAG_AUTOSHUTDOWN = 5;
	public static final int FLAG_SEND_REQUEST = 6;
	public static final int FLAG_AUTO_PAUSE = 7;
	public static final int FLAG_COMMON_TITLE_GIF = 8;
	
	//播放器状态常量
	public static final int STATE_NULL = 0;
	/**
	 * State codes run from 0 to 6, so the -1 that getPlayerState returns with no bound service
	 * matches none of them.
	 */
	public static final int STATE_BUFFER = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_PLAYER = 3;
	public static final int STATE_PREPARE = 4;
	public static final int STATE_OVER = 5;
	public static final int STATE_STOP = 6;
	
	/**
	 * The start intent and the bind intent both use this action, limited by setPackage to the host
	 * app's own package.
	 */
	public static final String SERVICE_ACTION = "com.syvafen.qingningfm.service.music.meidaplayerqingning"; 
	//服务后台操作命令
	public static final int SERVICE_RESET_PLAYLIST= 0;
	public static final int SERVICE_MUSIC_PAUSE = 1;
	public static final int SERVICE_MUSIC_PLAYERORPAUSE = 2;
	public static final int SERVICE_MUSIC_PREV = 3;
	public static final int SERVICE_MUSIC_NEXT = 4;
	public static final int SERVICE_MUSIC_STOP = 5;
	public static final int SERVICE_MUSIC_INIT = 6;	
	
	//服务返回播放标记常量
	public static final int PLAYERFLAG_WEB = 0;
	/**
	 * The -1 that getPlayerFlag returns while unbound matches none of these player flag codes.
	 */
	public static final int PLAYERFLAG_ALL = 1;
	public static final int PLAYERFLAG_ARTIST = 2;
	public static final int PLAYERFLAG_ALBUM = 3;
	public static final int PLAYERFLAG_FOLDER = 4;
	public static final int PLAYERFLAG_PLAYERLIST = 5;
	public static final int PLAYERFLAG_LIKE = 6;
	public static final int PLAYERFLAG_LATELY = 7;
	public static final int PLAYERFLAG_DOWNLOAD = 9;
	//广播标记
	public static final String BROADCASTRECEVIER_ACTON = "com.syvafen.qingningfm.service.music.brocast";
	public static final String GIFRECEVIER_ACTON = "com.syvafen.qingningfm.service.gif.brocast";
	/**
	 * 上下文对象
	 */
	private ContextWrapper mContextWrapper;
	
	/**
	 * 音乐播放服务类
	 */
	private MediaPlayerQingningService mMediaPlayerService;
	
	/**
	 * Only one listener is kept: a new setConnectionListener call replaces the old one, and null
	 * turns the callbacks off.
	 */
	private ServiceConnectionListener mConnectionListener;
	

	/**
	 * The same connection instance must go to both bindService and unbindService, because Android
	 * matches the unbind to the bind by this object.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// The cast holds only for a binder of type
			// MediaPlayerQingningService.MediaPlayerBinder. The reference is stored before the
			// listener runs, so the listener can already use the forwarding methods.
			mMediaPlayerService = ((MediaPlayerQingningService.MediaPlayerBinder)service).getService(); 
			if(mConnectionListener != null){
				mConnectionListener.onServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the connection to the service is lost, not on a normal
			// unbind. Clearing the field makes every later call take its fallback branch.
			mMediaPlayerService = null;
			if(mConnectionListener != null){
				mConnectionListener.onServiceDisconnected();
			}
		}
	};
	
	public interface ServiceConnectionListener{
		void onServiceConnected();
		
		void onServiceDisconnected();
	}
	
	public void setConnectionListener(ServiceConnectionListener listener){
		mConnectionListener = listener;
	}
	
	
	public MediaPlayerManager(ContextWrapper cw) {
		this.mContextWrapper = cw;
	}
	
	/**
	 * 播放界面定时时间业务管理初始化
	 */
	public void initPlayerMain_SongInfo() {
		if (null != mMediaPlayerService) {
			mMediaPlayerService.initPlayerMain_SongInfo();
		}
	}
	
	
	public void startAndBindService() {
		Intent startIntent = new Intent(SERVICE_ACTION).setPackage(mContextWrapper.getPackageName());
		// Starting the service before binding keeps it running after the last client unbinds,
		// until it is stopped.
		mContextWrapper.startService(startIntent);

		Intent boundIntent = new Intent(SERVICE_ACTION).setPackage(mContextWrapper.getPackageName());
		// BIND_AUTO_CREATE creates the service if it is not running. The connection result arrives
		// later through the callback, so the forwarding methods still do nothing right after this
		// returns.
		mContextWrapper.bindService(boundIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	} 
	
	public void stopPlayer(){
		if(null!=mMediaPlayerService){
			mMediaPlayerService.stopPlayer();
		}
	}
	
	public void stop(){
		if(null!=mMediaPlayerService){
			mMediaPlayerService.stop();
		}
	}

	public void unbindService() {	
		// Unbinds only while a service reference is held. This method does not clear the reference
		// itself.
		if (mMediaPlayerService != null) {
			mContextWrapper.unbindService(mServiceConnection);
		}		
	}
	
	public void setPlayerMode(int mode) {
		if(null!=mMediaPlayerService){
			mMediaPlayerService.setPlayerMode(mode);
		}
	}	

	/**
	 * Returns null when no service is bound.
	 */
	public String getAlbumPic(){
		if(null!=mMediaPlayerService){
			return mMediaPlayerService.getAlbumPic();
		}
		return null;
	}
	
	public Song getSong(){
		if(null!=mMediaPlayerService){
			return mMediaPlayerService.getSong();
		}
		return null;
	}
	 
	public void setSong(Song song){
		if(null!=mMediaPlayerService){
		 	mMediaPlayerService.setSong(song);
		}
	}
	
	public ArrayList<Song> getSongList(){
		if(null!=mMediaPlayerService){
			// The cast assumes the service hands back an ArrayList; any other List type would
			// throw ClassCastException here.
			return (ArrayList<Song>) mMediaPlayerService.getSongList();
		}
		return null;
	}
	
	public int getSongId(){
		if(null!=mMediaPlayerService){
			return mMediaPlayerService.getSongId();
		}
		// -1 stands for "no song id" while no service is bound.
		return -1;
	}
	
	public String getItemname(){
		if(null!=mMediaPlayerService){
			return mMediaPlayerService.getItemname();
		}
		// Name-like getters return an empty string when unbound, whereas getAlbumPic, getSong,
		// getSongList, getParameter and getLatelyStr return null, so callers must null-check
		// those.
		return "";
	}
	
	public void initPlayList(List<Song> list,int position){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.initPlayList(list,position);
		}
	}
	
	public int getPlayerFlag(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerFlag();
		}
		return -1;
	}
	
	public int getPlayerState(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerState();
		}
		return -1;
	}
	
	public void seekTo(int msec){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.seekTo(msec);
		}
	}
	
	public String getSongName() {
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getSongName();
		}
		return "";
	}
	public String getArtist() {
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getArtist();
		}
		return "";
	}
	
	public String getCategoryTitle(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getCategoryTitle();
		}
		return "";
	}
	
	public int getPlayerProgress(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerProgress();
		}
		return -1;
	}
	
	public boolean isBufferFinished(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.isBufferFinished();
		}
		// Returns false while unbound, so callers see the buffer as not finished.
		return false;
	}
	
	public int getPlayerDuration(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerDuration();
		}
		return -1;
	}
	
	public int getCurrentDuration(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getCurrentDuration();
		}
		return -1;
	}
	
	
	public void addSongList(List<Song> list){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.addSongList(list);
		}
	}
	
	public void nextPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.nextPlayer();
		}
	}
	
	public void previousPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.previousPlayer();
		}
	}
	
	public void pause(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.pause();
		}
	}
	
	public void reStart(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.reStart();
		}
	}
	
	public void pauseOrPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.pauseOrPlayer();
		}
	}
	
	/**
	 * While unbound, both player overloads are dropped silently, and nothing is queued for when
	 * the service connects.
	 */
	public void player(int songId,int flag,String parameter){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.player(songId, flag, parameter);
		}
	}
	
	public void player(Song song,int flag){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.player(song, flag);
		}
	}
	
	public int getPlayerMode(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerMode();
		}
		return -1;
	}
	
	public void initScanner_SongInfo() {
		if (null != mMediaPlayerService) {
			mMediaPlayerService.initScanner_SongInfo();
		}
	}
	public String getParameter() {
		if (null != mMediaPlayerService) {
			return mMediaPlayerService.getParameter();
		}
		return null;
		
	}
	
	public String getLatelyStr() {
		if (null != mMediaPlayerService) {
			return mMediaPlayerService.getLatelyStr();
		}
		return null;
		
	}
	
	public void delete(int songid){
		if (null != mMediaPlayerService) {
			mMediaPlayerService.delete(songid);
		}
	}


}
