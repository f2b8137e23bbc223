/*
 * Sends a status heartbeat for a set of goods every 30 seconds through one shared instance. Each
 * tick is a one-shot task that clears isRunning, posts the request and then calls startTask again,
 * which schedules the next tick; cancelTask stops the chain and drops the timer. The Handler and
 * parameters come from setHanderAndParams and are read on every tick.
 */
package com.syvafen.znj.ui.cutprice.timer;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.model.response.CutPriceListResp;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService {
	Timer timer;
	TimerTask task;
	private Context context;

	private static TimerService timerService;

	private Handler handler;
	private HashMap<String, Object> params;

	/**
	 * Guards startTask so only one pending tick is scheduled at a time.
	 */
	private boolean isRunning;

	public static TimerService getInstance() {
		if (timerService == null) {
			timerService = new TimerService();
		}
		return timerService;
	}

	public TimerService() {
		timer = new Timer();
	}

	private final long REPEAT_TIME = 30 * 1000;

	public void cancelTask() {
		isRunning = false;
		if (task != null) {
			task.cancel();
			task = null;
		}
		// The timer is set to null after cancel because a cancelled Timer cannot schedule again;
		// startTask builds a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startTask(final Context context) {
		this.context = context;
		if (!isRunning) {
			isRunning=true;
			if (timer == null) {
				timer = new Timer();
			}
			if (task != null) {
				task.cancel();
			}
			task = new TimerTask() {

				@Override
				public void run() {
					LogX.getInstance()
							.e(Util.makeLogTag(getClass()),
									"=============" + new Date().toString());
					// Cleared before calling startTask so its guard lets the next tick be
					// scheduled.
					isRunning = false;
					sendHeartBeatRequest();
					startTask(context);
				}

			};
			// A single delayed run, not a fixed-rate schedule; the repeat comes from the task
			// rescheduling itself.
			timer.schedule(task, REPEAT_TIME);
		}
	}
	
	public void setHanderAndParams(Handler handler,HashMap<String, Object> params) {
		this.handler=handler;
		this.params=params;
	}

	private void sendHeartBeatRequest() {
		// No request is sent until both the Handler and the parameters have been set.
		if (params != null && handler != null) {
			HttpRequestUtil.sendHttpPostRequest(context,
					"auctionApp/forStatus", params,
					CutPriceListResp.class, handler);
		}
	}
}
