/*
 * Formats epoch times into several fixed patterns using Locale.CHINA and the default time zone,
 * parses strings back to milliseconds, and formats second counts as mm:ss or hh:mm:ss.
 */
package com.zenvivo.oversea.recorder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeConversionUtil {
    public static final String PATTERN = "yyyy/MM/dd HH:mm";
    public static final String PATTERN2 = "yyyy-MM-dd HH:mm";
    public static final String PATTERN3 = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN4 = "yyyy.MM.dd HH:mm";
    public static final String PATTERN5 = "yyyy/MM/dd HH:mm:ss";

    private TimeConversionUtil(){
        throw new IllegalStateException("Utility TimeConversionUtil class");
    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        // A new formatter is made on each call, so no SimpleDateFormat instance, which holds
        // mutable state, is shared between threads.
        SimpleDateFormat sf = new SimpleDateFormat(PATTERN, Locale.CHINA);
        return sf.format(d);
    }

    public static String getDateToString2(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(PATTERN2, Locale.CHINA);
        return sf.format(d);
    }

    public static String getDateToString3(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(PATTERN3, Locale.CHINA);
        return sf.format(d);
    }

    public static String getDateToString4(long time) {
        // The only formatter that takes seconds; it multiplies by 1000 before building the Date.
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat(PATTERN4, Locale.CHINA);
        return sf.format(d);
    }

    public static String getDateToString5(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(PATTERN5, Locale.CHINA);
        return sf.format(d);
    }

    public static long getStringToDate(String time, String pattern) {
        // Uses the default locale, unlike the formatting methods.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure date keeps its new Date() value, so the current time in milliseconds
        // is returned instead of an error.
        return date.getTime();
    }

    public static String getStrFM(int second) {
        // Durations of 3600 seconds or more switch to the hour format.
        if (second >= 3600) {
            return getStrSFM(second);
        }
        // For example, 125 gives mm 2 and ss 5, so "02:05".
        int ss = second % 3600;
        long mm = ss / 60;
        ss = ss % 60;
        String strM, strS;
        if (mm < 10) {
            strM = "0" + mm;
        } else {
            strM = mm + "";
        }
        if (ss < 10) {
            strS = "0" + ss;
        } else {
            strS = ss + "";
        }
        return strM + ":" + strS;
    }

    public static String getStrSFM(int second) {
        // For example, 3725 gives "01:02:05"; hours are not capped, so 360000 gives "100:00:00".
        long hh = second / 3600;
        int ss = second % 3600;
        long mm = ss / 60;
        ss = ss % 60;
        String strH, strM, strS;
        if (hh < 10) {
            strH = "0" + hh;
        } else {
            strH = hh + "";
        }
        if (mm < 10) {
            strM = "0" + mm;
        } else {
            strM = mm + "";
        }
        if (ss < 10) {
            strS = "0" + ss;
        } else {
            strS = ss + "";
        }
        return strH + ":" + strM + ":" + strS;
    }
}
