/*
 * Formats the gap between two millisecond timestamps as a chat-style label. Gaps under an hour are
 * given in minutes and gaps under a day as morning/afternoon time. Longer gaps become yesterday, a
 * weekday name or a yy/MM/dd date.
 */
package com.synero.strongim.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConversationHelper {
    /**
     * Created eagerly when the class loads, so getInstance returns this one shared instance.
     */
    private static ConversationHelper sInstance = new ConversationHelper();
    public static ConversationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationHelper();
        }
        return sInstance;
    }


    /**
     * qianmiao is the later time and houmiao the earlier. The label describes houmiao, and both
     * calendars use the default time zone.
     */
    public String timeShow(long qianmiao,long houmiao){
        String showtime="";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yy/MM/dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        if(qianmiao-houmiao>1000*60*60*24){  //超过24小时
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            Date date1=new Date(qianmiao);
            Date date2=new Date(houmiao);
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            // Calendar-day gap (across years too) of 2 to 6 gives houmiao's weekday; a gap of 7 or
            // more gives its date, and a gap of 1 gives "昨天".
            // Example: 3 days earlier on a Monday gives "星期一".
            int days = dayGap(calendar1, calendar2);
            if(days > 1 && days < 7){
                showtime = week(calendar2.get(Calendar.DAY_OF_WEEK));//第一条消息与第二条消息相隔一周以内 取出第二条是星期几
            }else if(days >= 7){
                showtime = dateFormat1.format(calendar2.getTime());
            }else {
                showtime = "昨天";
            }

        }else if(qianmiao-houmiao>60*60*1000){ //超过1小时
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            Date date1=new Date(qianmiao);
            Date date2=new Date(houmiao);
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            // For gaps of 1 to 24 hours, a previous calendar day gives "昨天". Otherwise hour 13 and
            // later is afternoon and up to 12 is morning, e.g. 14:05 gives "下午14:05".
            if(dayGap(calendar1, calendar2)==1){

                showtime = "昨天";
            }else {
                if(calendar2.get(Calendar.HOUR_OF_DAY)>12){
                    showtime = "下午"+dateFormat2.format(calendar2.getTime());
                }else if(calendar2.get(Calendar.HOUR_OF_DAY)<=12){
                    showtime = "上午"+dateFormat2.format(calendar2.getTime());
                }
            }
        }else {

            long t=qianmiao-houmiao;
            // Integer division truncates: a gap of 150000 ms gives 2 ("2分钟前"), and anything under
            // 60000 ms gives "刚刚".
            if(t/1000/60<1){
                showtime="刚刚";
            }else {
                showtime=t/1000/60+"分钟前";
            }
        }
        return showtime;
    }

    /** Whole calendar days from earlier to later; across a year end the earlier year's length is added. */
    private int dayGap(Calendar later, Calendar earlier) {
        return later.get(Calendar.DAY_OF_YEAR) - earlier.get(Calendar.DAY_OF_YEAR)
                + (later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR)) * earlier.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday. Any value outside 1
     * to 7 returns an empty string.
     */
    public String week(int i) {
        String week = "";
        switch (i) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }

}
