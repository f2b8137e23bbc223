/*
 * Keeps one process-wide timer that regularly fetches the schedule for the channel stored in
 * ZNJApplication.channelId. On each tick, MySyncTimerTask runs on the timer thread and sends the
 * request. The reply arrives in mHandler, which stores the channel's ID, logo and the program
 * airing now in ZNJApplication, then sends a broadcast so listeners can refresh. startSyncTask and
 * stopSyncTask begin and end the cycle, and isRunning decides whether a tick sends anything.
 */
package com.syvafen.qingningfm.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.njgb.ChannelItem;
import com.syvafen.znj.ui.broadcast.njgb.ChannelProgramListResp;
import com.syvafen.znj.ui.broadcast.njgb.NjgbJsonDataRequest;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTimerTask {
	private Timer timer;
	private static LiveTimerTask instance;
	public boolean isRunning=true;
	private Context mContext;


	/**
	 * Creates the single instance on first use; mHandler is built along with it, so the first call
	 * must come from a thread that has a Looper.
	 */
	public static LiveTimerTask getInstance() {
		if (instance == null) {
			instance = new LiveTimerTask();
		}
		return instance;
	}

	public void startSyncTask(Context context, int second) {
		// The context is replaced on every call, even when a timer is already running and the new
		// task is simply dropped.
		mContext=context;
		TimerTask timerTask = new MySyncTimerTask();
		if (timer == null) {
			isRunning = true;
			timer = new Timer();
			// The first run comes after one second, then one run every second*1000 ms; for
			// example, 30 gives a request every 30 seconds.
			timer.schedule(timerTask, 1000, second * 1000);
		}
	}

	public void stopSyncTask() {
		// isRunning is set back to true when startSyncTask creates a new timer.
		isRunning = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ChannelProgramListResp) {
					ChannelProgramListResp resp = (ChannelProgramListResp) msg.obj;
					ChannelItem liveChannelItem = resp.getChannelItem();
					if (liveChannelItem!=null) {
						ZNJApplication.getInstance().channelId=liveChannelItem.getChannelID();
						ZNJApplication.getInstance().channelLogoUrl=liveChannelItem.getChannelLogoUrl();
					}

					ArrayList<ProgramItem> programItems = resp.getProgramItems();//节目表
					
					int position=getProgramPosition(programItems);
					if (!ListUtil.isEmpty(programItems) && programItems.size()>position && position>=0) {
						ZNJApplication.getInstance().programItem=programItems.get(position);
					}
					// The broadcast is sent after every successful reply, whether or not a current
					// program was found.
					Intent intent=new Intent("com.syvafen.qingningfm.live.recevier");
					mContext.sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@SuppressLint("SimpleDateFormat") 
	private int getProgramPosition(ArrayList<ProgramItem> programItems){
		// Each HH:mm slot is put on today's date, and the first slot that contains the current
		// time is returned; otherwise the result is -1.
		int location=-1;
		if (!ListUtil.isEmpty(programItems)) {
			for (int i = 0; i < programItems.size(); i++) {
				ProgramItem item=programItems.get(i);
				if (item!=null) {
					String startTime=item.getStartTime();
					String endTime=item.getEndTime();
					
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String dateStr=sdf.format(new Date());
					
					SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String goalDate=sdf2.format(new Date());
					String startDate=dateStr+" "+startTime.trim()+":00";
					String endDate=dateStr+" "+endTime.trim()+":00";
					boolean bool= TimeUtil.dateInExtent(goalDate, startDate, endDate);
					if (bool) {
						location=i;
						break;
					}
				}
			}
		}
		return location;
	}
	

	private class MySyncTimerTask extends TimerTask {
		public void run() {
			// Runs on the Timer thread, and the request's reply is posted to mHandler; nothing is
			// sent until a channel ID above 0 has been stored.
			if (isRunning) {
				if (ZNJApplication.getInstance().channelId>0) {
					NjgbJsonDataRequest request=new NjgbJsonDataRequest(mContext, 
							LiveListFragment.LIVE_URL+"&doid="+ZNJApplication.getInstance().channelId, ChannelProgramListResp.class, mHandler);
					request.sendHttpRequest();
				}
			}
		}
	}
}
