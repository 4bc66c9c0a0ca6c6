/*
 * Static helpers for date work, all built on `SimpleDateFormat` and `Calendar` in the device's
 * time zone. They format dates or timestamps with the listed patterns and parse strings back into
 * dates. They also count whole days between today and a given day, and produce date strings for
 * offsets from today. `formatDatetime` and `parseDatetime` clone the shared `datetimeFormat` and
 * change only the copy's pattern. Most other methods create a fresh formatter on every call.
 */
package com.zenvivo.oversea.recorder.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String PATTERN_YYYY_MM_DD = "yyyy-MM-dd";

    public static final String PATTERN_YYYY_YEAR_MM_MONTH = "yyyy年MM月";
    public static final String PATTERN_YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm";
    public static final String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";
    public static final String PATTERN_MM_DD_HH_MM_SS = "MM/dd-HH:mm:ss";
    public static final String PATTERN_MM_DD_HH_MM = "MM-dd HH:mm";
    public static final String PATTERN_HH_MM = "HH:mm";

    public static final String PATTERN_YYYYMM = "yyyy/MM";

    public static final String PATTERN_YYYYMMDD = "yyyyMMdd";
    public static final String PATTERN_YYYY_MM = "yyyyMM";

    /**
     * This is a shared prototype that is only cloned, never used for formatting directly. Changing
     * its pattern would affect every later clone.
     */
    public static final SimpleDateFormat datetimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static final String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * @param timestamp 时间戳
     * @param pattern   日期格式
     * @return 返回日期格式字符串
     */
    public static final String formatDate(long timestamp, String pattern) {
        String date = "";
        // A negative timestamp or an empty pattern yields an empty string instead of a formatted
        // date.
        if (timestamp < 0 || TextUtils.isEmpty(pattern))
            return date;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        date = sdf.format(new Date(timestamp));
        return date;
    }

    // 判断天数
    public static int dayDifference(String d2) throws ParseException {
        SimpleDateFormat format1 = new SimpleDateFormat(PATTERN_YYYY_MM_DD);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(format1.parse(d2));

        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

       /*    判断day2-day1的数值    */
        int year1 = cal.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) {   //不同一年
            int timeDistance = 0;
            // Adds the full length of each year from the earlier year up to, but not including,
            // the later year. For example, if today is day 365 of a non-leap year Y and `d2` is
            // day 1 of Y+1, this adds 365 and the method returns 365 + (1 - 365) = 1.
            for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++) {

                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {    //闰年
                    timeDistance += 366;
                } else {    //不是闰年

                    timeDistance += 365;
                }
            }
            return (year2 > year1 ? timeDistance : -timeDistance) + (day2 - day1);
        } else {    //同一年
            System.out.println("判断day2 - day1 : " + (day2 - day1));

            return day2 - day1;
        }
    }


    /**
     * 根据指定格式格式化
     */
    public static String formatDatetime(Date date, String format) {
        if (date == null) {
            return "--";
        }
        // Cloning keeps `applyPattern` from changing the shared `datetimeFormat`.
        SimpleDateFormat formater = (SimpleDateFormat) datetimeFormat.clone();
        formater.applyPattern(format);
        return formater.format(date);
    }

    /**
     * 根据指定格式格式化原时间的字符串
     */
    public static String formatStringDate(String stringDate, String oldFormat, String format) {
        if (TextUtils.isEmpty(stringDate)) {
            return "--";
        }
        try {
            // If parsing fails, `parseDatetime` returns null and this returns "--". The catch
            // below handles failures such as an invalid output pattern, and in that case returns
            // the input unchanged.
            return formatDatetime(parseDatetime(stringDate, oldFormat), format);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return stringDate;
        }
    }

    /**
     * 解析时间字符串，解析格式长度不能小于时间字符串
     */
    public static Date parseDatetime(String sDate, String format) {
        Date date = null;
        try {
            SimpleDateFormat formater = (SimpleDateFormat) datetimeFormat.clone();
            formater.applyPattern(format);
            // A parse failure is logged and leaves the result null, so callers must handle a null
            // `Date`.
            date = formater.parse(sDate);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return date;
    }

    /**
     * 未来7天
     */
    public static ArrayList<String> futureSevenDay() {
        ArrayList<String> timeList = new ArrayList<>();
        // Offsets 0 through 6 produce today plus the next six days, each formatted as yyyy-MM-dd.
        for (int i = 0; i < 7; i++) {
            timeList.add(getFetureDate(i));
        }
        return timeList;
    }

    // 一个月以后
    public static String getAMonthLater() {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // `Calendar` clamps the day to the target month's length. For example, day 31 of a month
        // that is followed by a 30-day month becomes day 30.
        cal.add(Calendar.MONTH, +1);

        Date date = cal.getTime();
        String a_Month_Later = format.format(date);
        return a_Month_Later;
    }

    /**
     * 获取从今天开始若干天后的日期
     */

    public static String getFetureDate(int past) {

        int i = past;

        Calendar calendar = Calendar.getInstance();

        // A day-of-year beyond the year's length rolls over because `Calendar` is lenient by
        // default. For example, 365 + 3 in a non-leap year becomes day 3 of the next year. The
        // current time of day is kept.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + i);

        Date today = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat(PATTERN_YYYY_MM_DD);

        String result = format.format(today);

        return result;
    }

    /**
     * 获取从今天开始若干天前的日期，按指定格式返回
     */
    public static String getPastDate(int past, String formatRule) {

        int i = past;

        Calendar calendar = Calendar.getInstance();

        // A result below day 1 rolls back into the previous year in the same way. `formatRule`
        // must be a valid `SimpleDateFormat` pattern, or this throws.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - i);

        Date today = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat(formatRule);

        String result = format.format(today);

        return result;
    }

    // 得到今天的毫秒数
    public static long getTodayMs() throws ParseException {

        // Formatting today as yyyyMMdd and parsing it back drops the time. The result is the epoch
        // milliseconds of local midnight today.
        String factoryday = getTodayStr();

        SimpleDateFormat format2 = new SimpleDateFormat(PATTERN_YYYYMMDD);
        Date start_dt2 = format2.parse(factoryday);
        long second2 = start_dt2.getTime();

        return second2;
    }

    // 得到今天的日期
    public static String getTodayStr() {
        SimpleDateFormat format1 = new SimpleDateFormat(PATTERN_YYYYMMDD);

        String factoryday = format1.format(new Date());
        return factoryday;
    }

    public static String handleData(long message_time_long) {
        StringBuilder timeSB = new StringBuilder();
        try {
            SimpleDateFormat formatYYMMDD = new SimpleDateFormat(PATTERN_YYYY_MM_DD);

            Date dateToday = new Date(message_time_long);

            // Formatting and then reparsing with yyyy-MM-dd truncates both the message time and
            // the current time to midnight, so their difference counts calendar days.
            Date todayStart = formatYYMMDD.parse(formatYYMMDD.format(dateToday));
            Date todayEnd = formatYYMMDD.parse(formatYYMMDD.format(new Date()));

            //计算发布日期和今日相差的天数
            long todayStartLong = todayStart.getTime();
            long todayEndLong = todayEnd.getTime();
            // The difference is divided by 86,400,000 ms per day. For more than one day, the
            // result is "yyyy-MM-dd HH:mm". For exactly one day, it is "昨天 HH:mm". For today or a
            // future time, only "HH:mm" is returned.
            long daysLong = (todayEndLong - todayStartLong) / (1000 * 24 * 60 * 60);


            SimpleDateFormat formatHHMM = new SimpleDateFormat(PATTERN_HH_MM);
            if (daysLong > 1) {
                timeSB.append(formatYYMMDD.format(dateToday)).append(" ");
            } else if (daysLong == 1) {
                timeSB.append("昨天 ");
            }
            timeSB.append(formatHHMM.format(dateToday));

        } catch (Exception e) {
            // If parsing fails, the result is whatever was appended before the failure, possibly
            // an empty string.
            e.printStackTrace();
        }
        return timeSB.toString();
    }

    /**
     * 将时间yyyy-MM-dd HH:mm转换为hh:mm;
     */
    public static String subTime(String time) {
        String dateStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The input must start with yyyy-MM-dd HH:mm. For example, an input ending in "09:05"
            // returns "09:05". Unparseable input returns an empty string.
            Date date = sdf.parse(time);
            dateStr = formatDate(date, PATTERN_HH_MM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
