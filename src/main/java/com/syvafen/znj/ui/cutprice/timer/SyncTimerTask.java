/*
 * Polls the auction status endpoint for one item on a fixed period and delivers each response to a
 * caller's Handler. Callers use the shared instance: set the item, then start the task with a
 * period in seconds; stop cancels the timer.
 */
package com.syvafen.znj.ui.cutprice.timer;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CutPriceListResp;
import com.syvafen.znj.util.HttpRequestUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SyncTimerTask {
	private CutPriceItem mItem;
	private Timer timer;
	private Handler mHandler;
	private Context context;
	/**
	 * Cleared by stopSyncTask; while false, each tick returns before sending.
	 */
	public boolean isRunning=true;
	
	private static SyncTimerTask instance;
	
	public static SyncTimerTask getInstance(){
		if(instance==null){
			instance=new SyncTimerTask();
		}
		return instance;
	}
			
	public void setmItem(CutPriceItem mItem) {
		this.mItem = mItem;
	}
	
	
	public void startSyncTask(Context context,Handler handler,int seconds){
		this.context=context;
		mHandler=handler;
		TimerTask timerTask=new MySyncTimerTask();
		// Only the first start creates a timer, so a repeat call while running keeps the old
		// period and ignores the new Handler's timer; the first tick comes after one second.
		if(timer==null){
			timer=new Timer();
			timer.schedule(timerTask, 1000, seconds*1000);
		}
	}
	
	public void stopSyncTask(){
		isRunning=false;
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	private class MySyncTimerTask extends TimerTask{

		@Override
		public void run() {
			// Skips the request until both an item and a Handler have been set.
			if(!isRunning){
				return;
			}
			if(mItem==null){
				return;
			}
			if(mHandler==null){
				return;
			}
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("goodids", mItem.goodid);
			HttpRequestUtil.sendHttpPostRequest(context, "auctionApp/forStatus", hashMap, CutPriceListResp.class, mHandler);
		}
		
	}
}
