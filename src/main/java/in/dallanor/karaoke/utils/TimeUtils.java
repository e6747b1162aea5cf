/*
 * Time helpers: a Chinese relative-age label for a Unix timestamp in seconds, a millisecond to
 * "mm:ss" formatter, a subtract-1000-with-floor helper, and a debug print of the default time
 * zone.
 */
package in.dallanor.karaoke.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 转化unix时间戳为单位时间描述
     */
    public String getStandardDate(int dateTime){
        // Each unit count is a whole number rounded down, because the divisions run on longs
        // before the float divide, so Math.ceil has nothing to round. A month counts as 30 days.
        // For example, 7200 s gives hour1 = 2 and "2个小时前", while 5400 s gives hour1 = 1 and falls
        // through to "90分钟前".
        StringBuffer sb = new StringBuffer();
        long millisecond = 1L;
        float second = 1.0F;
        long minute = 60L;
        long hour = 60L;
        long day= 24L;
        long month = 30L;
        long year = 12L;

        long t = Long.parseLong(String.valueOf(dateTime));
        // Elapsed seconds. A future timestamp makes this negative, which ends in "刚刚".
        long time = System.currentTimeMillis() / 1000 - (t * 1);

        long mill = (long)Math.ceil(time / millisecond);
        long minute1 = (long)Math.ceil(time/minute/second);
        long hour1 = (long)Math.ceil(time/minute/hour/second);
        long day1 = (long)Math.ceil(time/minute/hour/day/second);
        long month1 = (long)Math.ceil(time/minute/hour/day/month/second);
        long year1 = (long)Math.ceil(time/minute/hour/day/month/year/second);


        // Calendar uses the default time zone, and its MONTH field is zero-based, hence the +1.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t * 1000);
        long showYear = cal.get(Calendar.YEAR);
        long showMonth = (cal.get(Calendar.MONTH)) + 1;
        long showDay = cal.get(Calendar.DAY_OF_MONTH);

        long showHour = cal.get(Calendar.HOUR_OF_DAY);
        long showMint = cal.get(Calendar.MINUTE);

        // Each test needs a count of at least 2 in its unit, so a count of 1 drops to the next
        // smaller unit. Twelve or more months shows the absolute year.month.day hour:minute with
        // no zero padding.
        if (month1-1 > 0) {
            if (month1 >=12){
                sb.append(showYear+"."+showMonth+"."+ showDay + " " +showHour + ":" + showMint);
            }else {
                sb.append(month1 + "个月");
            }
        } else if (day1-1 > 0) {
            if (day1 >= 30){
                sb.append("1个月");
            }else {
                sb.append(day1 + "天");
            }
        } else if (hour1-1 > 0) {
            if (hour1 >= 24){
                sb.append("1天");
            }else {
                sb.append(hour1 + "个小时");
            }
        } else if (minute1-1 > 0) {
            if (minute1 == 60){
                sb.append("1个小时");
            }else {
                sb.append(minute1 + "分钟");
            }
        } else if (mill-1 > 0) {
            if (mill == 60){
                sb.append("1分钟");
            }else {
                sb.append(mill + "秒");
            }
        } else {
            sb.append("刚刚");
        }

        // "前" is added to everything except "刚刚" and month counts of 12 and above.
        if (month1 < 12 && !sb.toString().equals("刚刚")) {
            sb.append("前");
        }


        return sb.toString();
    }



    /**
     * Prints the default zone's short name and ID, and the value of the TimeZone.LONG constant, to
     * standard output.
     */
    public static void getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String s = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID();

        s+="TimeZone.LONG-->"+TimeZone.LONG;

        System.out.println(s);
    }

    /**
     * Whole hours are dropped: 3,725,000 ms is 3725 s, which shows as "02:05". Negative input
     * shows "00:00".
     */
    public static String convertToMinuteAndSecond(long timeLong) {
        if (timeLong < 0) {
            timeLong = 0;
        }
        long seconds = timeLong / 1000;
        int minutes = (int) ((seconds % 3600) / 60);
        int secs = (int) (seconds % 60);
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Subtracts 1000 and never returns less than 0. For example, 600 gives 0.
     */
    public static long reducePreviewPlayTime(long runTime) {
        long rt = runTime - 1000;
        if (rt < 0) {
            rt = 0;
        }
        return rt;
    }

}
