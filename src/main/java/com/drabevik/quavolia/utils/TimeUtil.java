/*
 * Formats timestamps and durations as short display strings in Chinese: relative reply times,
 * clock and video lengths, and conversions between a year, a timestamp and a date. Timestamps
 * arrive as digit strings, and ten digits are read as seconds and padded with three zeros to
 * milliseconds. Relative times come from comparing calendar fields of now and the input in the
 * default time zone, not from elapsed milliseconds.
 */
package com.drabevik.quavolia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间格式化类
 * 
 * 
 */
public class TimeUtil {

	public static final String DATE_DEFAULT_FORMATE = "MM月 dd日";

	public static final String DATE_FORMATE_DAY_HOUR_MINUTE = "MM/dd HH:mm";

	public static final String DATE_FORMATE_DAY_HOUR_MINUTE2 = "MM-dd HH:mm";

	public static final String DATE_FORMATE_TRANSACTION = "dd/MM/yyyy, hh:mm";

	public static final String DATE_FORMATE_ALL = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMATE_HOUR_MINUTE = "HH:mm";

	public static final String DATE_FORMATE_HOUR_MINUTE_SECOND = "HH:mm:ss";

	public static final String DATE_FORMATE_YEAR_MOUTH_DAY = "yyyy-MM-dd";

	public static final String BEIJING_TIMEZONE = "GMT+8:00";

	/**
	 * These are durations in milliseconds; MONTH and HALF_MONTH are fixed spans of 30 and 15 days,
	 * not calendar months.
	 */
	public static final long SECOND = 1000;

	public static final long MINUTE = SECOND * 60;

	public static final long HOUR = MINUTE * 60;

	public static final long DAY = HOUR * 24;

	public static final long WEEK = DAY * 7;

	public static final long HALF_MONTH = DAY * 15;

	public static final long MONTH = DAY * 30;

	public static String getRelativeTime(String date) {

		String time = "";

		// Null input or input shorter than 10 characters gives an empty string. Exactly 10 digits
		// are seconds, longer values are used as milliseconds, and non-digits make parseLong
		// throw.
		if (date == null || date.length() < 10)
			return time;

		if (date.length() == 10) {
			date += "000";
		}

		long replyTime = Long.parseLong(date);

		Date dt1 = new Date(replyTime);

		// 取当前系统时间
		Calendar cl = Calendar.getInstance();
		// The fields for now are read before setTime reuses the same Calendar for the reply time.
		int year2 = cl.get(Calendar.YEAR);
		int month2 = cl.get(Calendar.MONTH);
		int day2 = cl.get(Calendar.DAY_OF_MONTH);
		int hour2 = cl.get(Calendar.HOUR_OF_DAY);
		int minute2 = cl.get(Calendar.MINUTE);
		int second2 = cl.get(Calendar.SECOND);

		// 取回复时间
		cl.setTime(dt1);
		int year1 = cl.get(Calendar.YEAR);
		int month1 = cl.get(Calendar.MONTH);
		int day1 = cl.get(Calendar.DAY_OF_MONTH);
		int hour1 = cl.get(Calendar.HOUR_OF_DAY);
		int minute1 = cl.get(Calendar.MINUTE);
		int second1 = cl.get(Calendar.SECOND);

		// Only the first differing field decides the branch, so 23:59 and 00:01 on consecutive
		// days show as a date with a time, not as minutes ago. On the same day, more than three
		// clock hours apart shows HH:mm and two or three hours shows N hours ago. Other days in
		// the same year show month, day and HH:mm, and another year shows year, month and day
		// without a time.
		if (year1 == year2) {
			// 同一年
			if (month1 == month2) {
				// 同一月
				if (day1 == day2) {
					// 同一天
					if (hour1 == hour2) {

						// 同一小时
						if (minute1 == minute2) {
							// 同一分钟
							time = "刚刚";
						} else {
							// 过了几分钟
							int interval = minute2 - minute1;
							// A reply minute later than the current minute within the same hour
							// gives a negative gap, which is shown as 1 minute.
							if (interval < 0) {
								interval = 1;
							}
							// For example, a reply at minute 2 with now at minute 5 gives 3分钟前.
							time = interval + "分钟前";
						}
					} else if (hour2 - hour1 > 3) {
						// 超过3小时
						time = formatTime(hour1, minute1);

					} else if (hour2 - hour1 == 1) {
						// 除了当前1小时内，隔了1小时了
						if (minute2 - minute1 > 0) {
							// When the clock hours are one apart and the minute has passed, as
							// from 13:02 to 14:05, the result is 1 hour. Otherwise minutes are
							// counted across the boundary: 13:50 to 14:05 gives 5+60-50 = 15
							// minutes.
							time = "1小时前";
						} else {
							time = (minute2 + 60 - minute1) + "分钟前";
						}
					} else {
						// 没有超过3小时

						time = (hour2 - hour1) + "小时前";
					}

				} else if (day2 - day1 == 1) {
					// 隔了一天
					if (hour1 > 12) {
						// 下午
						time = (month1 + 1) + "月" + day1 + "日  "
								+ formatTime(hour1 , minute1) ;
					} else {
						// 上午
						time = (month1 + 1) + "月" + day1 + "日  "
								+ formatTime(hour1, minute1);
					}
				} else {
					// 隔了几天
					time = (month1 + 1) + "月" + day1 + "日  "
							+ formatTime(hour1, minute1);
				}
			} else {
				// 不同月
				time = (month1 + 1) + "月" + day1 + "日  "
						+ formatTime(hour1, minute1);
			}
		} else {
			// 不同年
			time = year1 + "年" + (month1 + 1) + "月" + day1 + "日 ";
		}

		// Calendar months are zero-based, which is why each date branch above adds 1.
		return time;
	}

	/**
	 * Pads hour and minute to two digits, so (9, 5) gives 09:05, and echoes the result to standard
	 * output.
	 */
	private static String formatTime(int hour, int minute) {
		String time = "";
		if (hour < 10) {
			time += "0" + hour + ":";
		} else {
			time += hour + ":";
		}

		if (minute < 10) {
			time += "0" + minute;
		} else {
			time += minute;
		}
		System.out.println("format(hour, minute)=" + time);
		return time;
	}

	/**
	 * Splits ms into days, hours, minutes, seconds and leftover milliseconds, but prints only
	 * hours down to seconds, unpadded, and drops days. For example, 3723000 gives 1 : 2 : 3, 62000
	 * gives 1 : 2, and 45000 gives 45秒.
	 */
	public static String formatTime(long ms) {

		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;

		String strHour = hour + "";
		String strMinute = minute + "";
		String strSecond = second + "";
		String strMilliSecond = milliSecond + "";
		strMilliSecond = milliSecond < 10 ? "0" + strMilliSecond : ""
				+ strMilliSecond;
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : ""
				+ strMilliSecond;
		return hour > 0 ? strHour + " : " + strMinute + " : " + strSecond
				: minute > 0 ? strMinute + " : " + strSecond : strSecond
						+ "秒";
	}
	

  /**
   * Pads a non-negative value to at least two digits, so 7 gives 07.
   */
  private static String formateVideoTime(int s){
	  
	  String time = "";
	  
		if (s < 10) {
			time += "0" + s ;
		} else {
			time += s ;
		}
	  
	  return time;
  }
	
	/**
	 * 格式化视频时长
	 * @param s
	 * @return
	 */
	public static String getVideoLength(long s) {

		// s is in seconds, and whole days are dropped from the output. For example, 3725 gives 01
		// : 02 : 05, 125 gives 02 : 05, and 9 gives 09秒.
		int mi = 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long day = s / dd;
		long hour = (s - day * dd) / hh;
		long minute = (s - day * dd - hour * hh) / mi;
		long second = (s - day * dd - hour * hh - minute * mi);

		String strHour = hour + "";
		String strMinute = minute + "";
		String strSecond = second + "";

		String length = "";

		length = hour > 0 ? (formateVideoTime(Integer.valueOf(strHour)) + " : " + formateVideoTime(Integer.valueOf(strMinute))
				+ " : " + formateVideoTime(Integer.valueOf(strSecond))) : minute > 0 ?( formateVideoTime(Integer.valueOf(strMinute))+ " : " + formateVideoTime(Integer.valueOf(strSecond)))
						:  formateVideoTime(Integer
								.valueOf(strSecond)) + "秒";

		return length;
	}

	//将年份转换成秒级时间戳
	public static String getLongFromString(String time) {
		// Jan 1 of the given year at local midnight; the millisecond value divided by 1000
		// gives the seconds. Returns null if the year does not parse.
		String s = time + "-01-01";
		String re_time = null;
		// Parsing uses the default time zone, so the same year yields different seconds in
		// different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = sdf.parse(s);
			re_time = String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	//将时间戳转换成年月日
	public static String getYYYYMMDDTime(String date) {
		String time = "";
		String s;
		// date must not be null. Ten characters are read as seconds and anything else as
		// milliseconds; a non-numeric value is caught and gives an empty string.
		if (date.length() == 10) {
			s = date + "000";
		} else {
			s = date;
		}
		try {
			Date d = new Date(Long.parseLong(s));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			time = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}
}
