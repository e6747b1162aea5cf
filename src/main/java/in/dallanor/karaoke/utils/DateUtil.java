/*
 * Converts timestamps to display strings and between time zones, with GMT+8 as the reference zone.
 * formatDisplayTime picks a full, day-month or time-only pattern by comparing the timestamp
 * against the start of the current year and day. transformLongDateByGMT and timeDifferenceWithGMT8
 * find a zone offset by formatting one instant in two zones and parsing both as device time.
 * getStandardDate prints elapsed time as a short "ago" string. Every call builds its own
 * formatters.
 */
package in.dallanor.karaoke.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * 时间相关工具类
 */
public class DateUtil {

    /**
     * format time
     *
     * @param datetime 原始时间
     * @return d-m-y hh:mm<br/>
     * d-m hh:mm<br/>
     * h:mm
     */
    public static String formatDisplayTime(long datetime) {
        // Returns "" for datetime ≤ 0 or on any error. Callers subtract timeDifferenceWithGMT8,
        // so GMT+8 prints the device's wall time. The year and day boundaries are the device's
        // dates read in GMT+8 as well, so the branch agrees with the printed date.
        String time = "";
        if (datetime > 0) {
            try {
                Date dateTime = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy");
                SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy");
                gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                // Parsing the device-local year as GMT+8 gives midnight on 1 January of that year
                // in GMT+8, in epoch millis; today is derived the same way below.
                long year = gmt8.parse(df.format(dateTime)).getTime();
                df = new SimpleDateFormat("dd-MM-yyyy");
                gmt8.applyPattern("dd-MM-yyyy");
                long today = gmt8.parse(df.format(dateTime)).getTime();
                // A timestamp from last year gets the full date, one from yesterday evening gets
                // dd-MM HH:mm, and one from this morning gets only HH:mm.
                if (datetime < year) {
                    df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    time = df.format(datetime);
                } else if (datetime < today) {
                    df = new SimpleDateFormat("dd-MM HH:mm");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    time = df.format(datetime);
                } else {
                    df = new SimpleDateFormat("HH:mm");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    time = df.format(datetime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 根据服务器的时间和服务器的时区，返回当前需要的GMT时间
     *
     * @param longDateFromServer 从服务器返回的时间的 long 型数据
     * @param hopetoGMT          希望得到的 GMT 时区，如：GMT+8
     * @return 当前需要的GMT时间的长整型数据
     */
    public static long transformLongDateByGMT(long longDateFromServer, String hopetoGMT) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        try {
            SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tmpFormat.setTimeZone(TimeZone.getTimeZone(hopetoGMT));
            String currentTimeHopeStr = tmpFormat.format(new Date(currentTime));
            // distanceTime is how far the hopetoGMT clock runs ahead of the device zone: a GMT+0
            // device with GMT+8 gives 8 hours, so the result is the server value minus 8 hours.
            // TimeZone.getTimeZone treats an unknown id as GMT.
            long distanceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentTimeHopeStr).getTime() - currentTime;
            currentTime = longDateFromServer - distanceTime;
        } catch (ParseException e) {
            // On a parse failure the current time is returned instead of a converted value.
            e.printStackTrace();
        }
        return currentTime;
    }


    /**
     * 计算当前时区与东八区的时间差
     *
     * @return longGmt8 - currentLong 的长整型时间
     */
    public static long timeDifferenceWithGMT8() {
        long value = 0;
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat GMT8Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentLong = Calendar.getInstance().getTimeInMillis();
        GMT8Format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String currentTime = currentFormat.format(new Date(currentLong));
        String GMT8Time = GMT8Format.format(new Date(currentLong));
        try {
            // The result is the GMT+8 offset minus the device offset, at minute precision: 0 on a
            // GMT+8 device, 8 hours on GMT+0, and minus 1 hour on GMT+9. It stays 0 if parsing
            // fails.
            value = currentFormat.parse(GMT8Time).getTime() - currentFormat.parse(currentTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Seconds use integer division before the ceil, so they round down, while minutes, hours and
     * days round up. The largest unit whose count exceeds 1 wins: 90 s gives minute 2 and prints
     * "2m ago", and 30 s prints "30s ago". A future time or one under 2 s prints "1s ago".
     */
    public static String getStandardDate(long mTime) {
        StringBuffer sb = new StringBuffer();
        long time = System.currentTimeMillis() - mTime;
        long mill = (long) Math.ceil(time / 1000);
        long minute = (long) Math.ceil(time / 60 / 1000.0f);
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
        if (day - 1 > 0) {
            sb.append(day).append("d");
        } else if (hour - 1 > 0) {
            // hour reaches 24 only between 23 and 24 hours, while day still rounds to 1.
            if (hour >= 24) {
                sb.append("1d");
            } else {
                sb.append(hour).append("h");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1h");
            } else {
                sb.append(minute).append("m");
            }
        } else if (mill - 1 > 0) {
            // mill is 60 only at exactly 60000 ms; any more time makes minute 2.
            if (mill == 60) {
                sb.append("1m");
            } else {
                sb.append(mill).append("s");
            }
        } else {
            sb.append("1").append("s");
        }
        sb.append(" ago");
        return sb.toString();
    }
}
