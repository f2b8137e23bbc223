/*
 * Shows a once-per-second countdown for an event: setDate turns the start and end times into
 * seconds left, and startTask schedules a Timer task that decrements those counts off the UI
 * thread and posts each display change through mHandler. Each tick shows one of three states,
 * chosen from endTimeLeft, startTimeLeft and isFinished: ended (time hidden, red), waiting to
 * start (hours, minutes and seconds shown, yellow) or running (time hidden, green). Detaching
 * cancels the Timer and drops pending posts, and reattaching restarts the task with the counts it
 * had left.
 */
package com.syvafen.znj.ui.cutprice.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.cutprice.util.CutPriceUtil;
import com.syvafen.znj.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间倒计时块
 */
public class TimeCountDownView extends LinearLayout {
	private TextView mStatusTextView;
	private View mTimeLayout,mBackgroudView,mClockView;
	private TextView mHourTextView;
	private TextView mMinuteTextView;
	private TextView mSecondTextView;
	int startTimeLeft = 0;// 开始时间剩余多少秒
	int endTimeLeft = 0;// 竞价结束时间剩余多少秒
	TimerTask task;
	/**
	 * Only "0" or "1" keeps the countdown going; any other value, null included, makes every tick
	 * show the ended state.
	 */
	private String isFinished;
	private Context mContext;
	/**
	 * Runnables posted here run on the looper of the thread that built the view, so the TextViews
	 * are only touched from that thread and not from the Timer thread.
	 */
	private Handler mHandler = new Handler();
	private final long REPEAT_TIME = 1000;
	Timer timer = new Timer();
	public TimeCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only stores the view; a non-null stored view is what lets each tick recolor this layout's
	 * own background.
	 */
	public void setBgColor(View view){
		if(view!=null){
			mBackgroudView = view;
		}
	}

	/**
	 * Also sets the first clock background; getInterval later switches it by the minutes field.
	 */
	public void setmClockView(View mClockView) {
		if(mClockView!=null){
			this.mClockView = mClockView;
			this.mClockView.setBackgroundResource(R.drawable.sign_ad_bottom_bg);
		}
	}

	public TimeCountDownView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.time_count_down_layout, this);

		mStatusTextView = (TextView) findViewById(R.id.count_down_status);
		mTimeLayout = findViewById(R.id.count_down_time_layout);
		mHourTextView = (TextView) findViewById(R.id.count_down_hour);
		mMinuteTextView = (TextView) findViewById(R.id.count_down_minute);
		mSecondTextView = (TextView) findViewById(R.id.count_down_second);
	}

	/**
	 *
	 * @param start 活动开始时间
	 * @param currentTime 当前时间
	 * @param end 活动结束时间
	 * @param isfinished 是否结束
	 */
	public void setDate(String start, long currentTime, String end,String isfinished) {
		this.isFinished = isfinished;
		LogUtil.d("TimeCountView","getTimeInterval", "start = "+start+",cuTime = "+currentTime+",endTime="+end);
		// Calling setDate again replaces both counts and restarts the task, and startTask cancels
		// the old one.
		startTimeLeft = CutPriceUtil.getTimeInterval(start,currentTime);
		endTimeLeft = CutPriceUtil.getTimeInterval(end,currentTime);
		startTask();
	}
	
	/**
	 * 开始计时任务
	 */
	public void startTask() {
		// A cancelled Timer cannot be reused, so a null timer is recreated here; the field starts
		// non-null and is set to null when the view is detached from its window.
		if(timer==null){
			timer = new Timer();
		}

		// Cancelling the previous task keeps two tasks from decrementing the same counts, which
		// would make the display run at double speed.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				// 活动已结束或状态无效
				if (endTimeLeft <= 0 || (!"0".equals(isFinished)&&!"1".equals(isFinished))) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTimeLayout.setVisibility(View.GONE);
							mStatusTextView.setText("活动已结束");
							if(mBackgroudView!=null){
								setBackgroundColor(Color.parseColor("#dc212b"));
							}
						}
					});
				} else {
					// startTimeLeft is decremented before display, so a value of 3 shows 00:00:02
					// on the first tick; endTimeLeft counts down with it, so the view reaches
					// "ended" on the tick after it runs out.
					endTimeLeft--;
					// Within the active window the start countdown is shown until it reaches zero,
					// and from then on the running state is shown.
					if (startTimeLeft > 0) {
						startTimeLeft--;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
									mTimeLayout.setVisibility(View.VISIBLE);
									mStatusTextView.setText("距离拍卖开始还有");
									getInterval(startTimeLeft);
								if(mBackgroudView!=null){
									setBackgroundColor(Color.parseColor("#ffb400"));
								}
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
                                mTimeLayout.setVisibility(View.GONE);
								mStatusTextView.setText("活动进行中");
								if(mBackgroudView!=null){
									setBackgroundColor(Color.parseColor("#22ac38"));
								}
							}
						});
					}
				}
			}
		};
		// The first run comes at once (delay 0), then one every REPEAT_TIME milliseconds, that is
		// each second.
		timer.schedule(task, 0, REPEAT_TIME);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A non-null task means the countdown was started before, and a null timer means
		// onDetachedFromWindow cancelled it; the counts resume from their last values.
		if (task != null && timer == null) {
			startTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops state updates already posted but not yet run, so none of them reaches a detached
		// view.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives 1, 2 and
	 * 5, shown as 01, 02, 05. Negative input changes nothing, and 100 hours or more show three
	 * digits.
	 */
	public void getInterval(int timeinterval) {
		if (timeinterval >= 0) {
			long hour = timeinterval / 3600;
			long minute = timeinterval % 3600 / 60;
			long second = timeinterval % 60;

			String str_hour = hour + "";
			String str_minute = minute + "";
			String str_second = second + "";
			if (hour < 10) {
				str_hour = "0" + str_hour;
			}
			if (minute < 10) {
				str_minute = "0" + str_minute;
			}
			if (second < 10) {
				str_second = "0" + str_second;
			}
			mHourTextView.setText(str_hour);
			mMinuteTextView.setText(str_minute);
			mSecondTextView.setText(str_second);
		if(mClockView!=null){
			// Only the minutes field is checked, not total minutes: at 3725 seconds minute is 2,
			// so the clock gets sign_ad_bottom_bg even with over an hour left.
			if(minute>4){
				mClockView.setBackgroundResource(R.drawable.ysh_transparent_img);
			}else{
				mClockView.setBackgroundResource(R.drawable.sign_ad_bottom_bg);
			}
		}
		}
	}

	public void setBgColor(String color) {
		// Color.parseColor throws on a string it does not recognize; the catch leaves the
		// background as it was.
		try {
			findViewById(R.id.ll_all).setBackgroundColor(
					Color.parseColor(color));
		} catch (Exception e) {
		}
	}
}
