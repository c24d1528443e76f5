/*
 * Turns timestamps into Chinese relative-time labels in two forms, a short one and a detailed chat
 * one. getTimeStr and getChatTimeStr take seconds, map 0 to a placeholder, and otherwise pass
 * milliseconds on to getConversationTimeShow or getChatTimeShow. Those two choose a band by age
 * (over 24 hours, over one hour, or less) and then compare the day-of-year of now and of the
 * message in the default time zone. week maps Calendar weekday numbers to names, and the private
 * constructor keeps the class from being instantiated.
 */
package net.synero.chatinsea.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private TimeUtil() {
		// 工具类, 不允许实例化
	}

	/**
	 * Input is in seconds and 0 shows "--". For example, 90 becomes 90000 ms before formatting.
	 */
	public static String getTimeStr(long timeStamp) {
		String time;
		if (timeStamp == 0) {
			time = "--";
		} else {
			time = getConversationTimeShow(timeStamp * 1000);
		}
		return time;
	}

	/**
	 * Works like getTimeStr, but 0 yields an empty string and the detailed chat format is used.
	 */
	public static String getChatTimeStr(long timeStamp) {
		String time;
		if (timeStamp == 0) {
			time = "";
		} else {
			time = getChatTimeShow(timeStamp * 1000);
		}
		return time;
	}

	/**
	 * Every label carries a clock time. Hours 0 to 12 get the morning label and hours 13 to 23 the
	 * afternoon label, so 12:30 counts as morning.
	 */
	public static String getChatTimeShow(long time) {
		if (time == 0L) {
			return "";
		}
		long nowTime = Calendar.getInstance().getTime().getTime();
		String strDate = "";
		DateFormat df = new SimpleDateFormat("yy/MM/dd");
		DateFormat df1 = new SimpleDateFormat("HH" + ":" + "mm");

		// For a message more than a day old, the day-of-year gap picks the form: 1 gives
		// yesterday, 2 to 6 gives the weekday name, and 7 or more in either direction gives
		// yy/MM/dd. Across a year change the gap can be negative. For example, now on day 3 and a
		// message on day 364 gives -361, whose absolute value selects the date form. A gap of 0
		// matches no branch and leaves the result empty.
		if (((nowTime - time) > 86400000L)) {
			Calendar c = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			Date eDate = new Date(nowTime);
			Date tDate = new Date(time);
			c.setTime(eDate);
			c2.setTime(tDate);
			if ((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) == 1) {
				if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
					strDate = "昨天 " + "下午 " + df1.format(c2.getTime());
				} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
					strDate = "昨天 " + "上午 " + df1.format(c2.getTime());
				}
			} else if (((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) > 1)
					&& ((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) < 7)) {
				if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
					strDate = week(c2.get(Calendar.DAY_OF_WEEK)) + " 下午 "
							+ df1.format(c2.getTime());
				} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
					strDate = week(c2.get(Calendar.DAY_OF_WEEK)) + " 上午 "
							+ df1.format(c2.getTime());
				}
			} else if (Math.abs((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR))) >= 7) {
				if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
					strDate = df.format(c2.getTime()) + " 下午 "
							+ df1.format(c2.getTime());
				} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
					strDate = df.format(c2.getTime()) + " 上午 "
							+ df1.format(c2.getTime());
				}
			}
		} else {
			if (((nowTime - time) > 3600000L)) {
				Calendar c = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				Date eDate = new Date(nowTime);
				Date tDate = new Date(time);
				c.setTime(eDate);
				c2.setTime(tDate);
				// Under 24 hours old, any other calendar day is yesterday, also across New Year.
				if (c.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) {
					if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
						strDate = "昨天 " + "下午 " + df1.format(c2.getTime());
					} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
						strDate = "昨天 " + "上午 " + df1.format(c2.getTime());
					}
				} else {
					if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
						strDate = "下午 " + df1.format(c2.getTime());
					} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
						strDate = "上午 " + df1.format(c2.getTime());
					}
				}
			} else {
				Calendar c2 = Calendar.getInstance();
				Date tDate = new Date(time);
				c2.setTime(tDate);
				// Under an hour old, the message may still be from before midnight.
				String day = c2.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? "昨天 " : "";
				if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
					strDate = day + "下午 " + df1.format(c2.getTime());
				} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
					strDate = day + "上午 " + df1.format(c2.getTime());
				}
			}
		}
		return strDate;
	}

	/**
	 * Gives shorter labels with no clock time for messages older than a day, and minutes-ago text
	 * within the last hour.
	 */
	public static String getConversationTimeShow(long time) {
		if (time == 0L) {
			return "";
		}
		long nowTime = Calendar.getInstance().getTime().getTime();
		String strDate = "";
		DateFormat df = new SimpleDateFormat("yy/MM/dd");
		DateFormat df1 = new SimpleDateFormat("HH" + ":" + "mm");

		if (((nowTime - time) > 86400000L)) {
			Calendar c = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			Date eDate = new Date(nowTime);
			Date tDate = new Date(time);
			c.setTime(eDate);
			c2.setTime(tDate);
			if ((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) == 1) {
				strDate = "昨天";
			} else if (((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) > 1)
					&& ((c.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) < 7)) {
				strDate = week(c2.get(Calendar.DAY_OF_WEEK));
			} else {
				strDate = df.format(c2.getTime());
			}
		} else if (((nowTime - time) > 3600000L)) {
			Calendar c = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			Date eDate = new Date(nowTime);
			Date tDate = new Date(time);
			c.setTime(eDate);
			c2.setTime(tDate);
			if (c.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) { // under 24 hours old, another calendar day is yesterday
				strDate = "昨天";
			} else if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
				strDate = "下午" + df1.format(c2.getTime());
			} else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
				strDate = "上午" + df1.format(c2.getTime());
			}
		} else {
			// Counts whole minutes, truncated, so 150000 ms gives 2 ("2分钟前") and anything under
			// 60000 ms gives "刚刚". A slightly future timestamp also lands here; for example,
			// -30000 ms gives 0.
			long progress = (nowTime - time) / (60 * 1000);
			if (progress < 1) {
				strDate = "刚刚";
			} else {
				strDate = progress + "分钟前";
			}
		}
		return strDate;
	}

	/**
	 * Follows Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday. Any other value
	 * gives an empty string.
	 */
	private static String week(int index) {
		String week = "";

		if (index == 1) {
			week = "星期日";
		} else if (index == 2) {
			week = "星期一";
		} else if (index == 3) {
			week = "星期二";
		} else if (index == 4) {
			week = "星期三";
		} else if (index == 5) {
			week = "星期四";
		} else if (index == 6) {
			week = "星期五";
		} else if (index == 7) {
			week = "星期六";
		}
		return week;
	}

}
