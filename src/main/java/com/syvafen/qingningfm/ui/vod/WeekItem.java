/*
 * Holds one day of the replay date strip: display text for the weekday and month-day, a full date,
 * a time in milliseconds, and dayId, the offset from today that VodView shows and sends with
 * program requests.
 */
package com.syvafen.qingningfm.ui.vod;

/**
 * 回听日期Item：一周中的某一天
 */
public class WeekItem {

	/** 星期，如“星期一” */
	private String week = "";
	/** 月日，如“5月7日” */
	private String mothDay = "";
	/** 年月日，如“2014-05-07” */
	private String yearMothDay = "";
	/** 当天的时间（毫秒） */
	private long dateline = 0;
	/** 距今天的天数，0表示今天，1表示昨天 */
	private int dayId = 0;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMothDay() {
		return mothDay;
	}

	public void setMothDay(String mothDay) {
		this.mothDay = mothDay;
	}

	public void setYearMothDay(String yearMothDay) {
		this.yearMothDay = yearMothDay;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

}
