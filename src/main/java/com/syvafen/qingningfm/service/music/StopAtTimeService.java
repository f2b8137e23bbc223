/*
 * Runs a one-second countdown on a Timer thread and, when it expires, pauses playback and asks the
 * user whether to continue. startService restarts the countdown, and on each tick StopTimeTask
 * sends the seconds left to timeHandler. On expiry it sends -1 there and signals the inner
 * handler. That handler binds a fresh MediaPlayerManager to the current activity, which pauses
 * once the service connects. It then clears the application's stop-time settings, notifies
 * stopHandler and shows a dialog whose buttons resume or keep the pause and then unbind. The
 * public mediaPlayerManager field must be set beforehand, or expiry does nothing.
 */
package com.syvafen.qingningfm.service.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 至设置的时间后停止播放音乐业务类
 *
 */
public class StopAtTimeService {
	
	public static final String STOP_TIME_BROADCAST = "stop_time_broadcast";
	
	public static final String STOP_TIME_FLAG = "flag";
	
	private Timer timer = null;
	private StopTimeTask stopTimeTask = null;
	private Activity activity;
	
	public Activity mContext = null;
	
	public MediaPlayerManager mediaPlayerManager = null;
	
	public Handler stopHandler = null;
	public Handler timeHandler = null;
	
	/**
	 * Runs when the expiry binding connects, and pauses only if a song is loaded.
	 */
	private MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceConnected() {
			if(mediaPlayerManager != null){
				Song song = mediaPlayerManager.getSong();
				if (song != null) {
					mediaPlayerManager.pause();
				}
			}
		}
		
	};


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			activity = GlobalVariable.currentActivity;
			if(activity != null){
				// If no manager was set, nothing happens. Otherwise the existing manager is
				// replaced by a new instance bound to the current activity.
				if(mediaPlayerManager != null){
					//暂停播放
					mediaPlayerManager = new MediaPlayerManager(activity);
					mediaPlayerManager.setConnectionListener(mConnectionListener);
					mediaPlayerManager.startAndBindService();
					
					//停止计时
					ZNJApplication.getInstance().stopTimeIsOpen = false;
					ZNJApplication.getInstance().stopTime = 0;
					if(stopHandler != null){
						stopHandler.sendEmptyMessage(0);
					}
					
					DialogUtil.createDialog(activity,  
							activity.getResources().getString(R.string.pop),
							activity.getResources().getString(R.string.stop_msg),
							activity.getResources().getString(R.string.go_on),
							activity.getResources().getString(R.string.close), 
							new DialogUtil.PosTodo() {   
								@Override
								public void todo() {
								// 继续
								if(mediaPlayerManager != null){
								    Song songcurrent = mediaPlayerManager.getSong();
									if(songcurrent != null){
										mediaPlayerManager.reStart();
									} 
									
									// The dialog's manager is unbound after either choice.
									mediaPlayerManager.unbindService();
									
								}
							}
							},new DialogUtil.NegTodo() {
								
								@Override
								public void todo() {
									if(mediaPlayerManager != null){
										Song songcurrent = mediaPlayerManager.getSong();
										if(songcurrent != null){
											mediaPlayerManager.pause();
										}
										
										mediaPlayerManager.unbindService();
									}
							}
						});
				 
				}
			}
			
		}
		
	};
	
	/**
	 * 开始定时，时间到后暂停播放并弹出提示
	 * 
	 * @param min 分钟
	 */
	public void startService(double min) {
		// Any earlier countdown is cancelled first, so only one Timer runs.
		stopService();
		timer = new Timer();
		// 由于计时单位是分钟，所以时间都要乘以60
		stopTimeTask = new StopTimeTask();
		// Minutes become whole seconds, truncated: 1.5 gives 90, and 0.01 gives 0.
		stopTimeTask.stopTime = (int) (min * 60);
		// A delay of 0 makes the first tick run at once.
		timer.schedule(stopTimeTask, 0, 1000);
	}

	/**
	 * 关闭业务
	 */
	public void stopService() {
		if (stopTimeTask != null) {
			stopTimeTask.cancel();
			stopTimeTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
	}

	 class StopTimeTask extends TimerTask {
		public int stopTime = 0;

		@Override
		public void run() {
			// With stopTime 90, the ticks send 89 down to 0, and the next run, about 90 seconds
			// after the start, expires.
			if (stopTime <= 0) {
				timer.cancel();
				timer = null;
				handler.sendEmptyMessage(0);
				if(timeHandler != null){
					Message msg = new Message();
					msg.arg1 = -1;
					timeHandler.sendMessage(msg);
				}
			} else {
				stopTime--;
				if(timeHandler != null){
					Message msg = new Message();
					msg.arg1 = stopTime;
					timeHandler.sendMessage(msg);
				}
			}
		}

	}
	
}
