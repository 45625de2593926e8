/*
 * Converts between Calendar values, epoch milliseconds and text in the form
 * year-month-day-hour-minute-second joined by hyphens. convertToFormattedString writes that form,
 * and the three parsers read it back with the pattern yyyy-MM-dd-HH-mm-ss, always treating the
 * text as UTC. Empty or unparseable input gives 0 or null instead of an exception.
 */
package ir.selbeto.trackerservices.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {


    /**
     * Reads the calendar's fields in its own time zone and pads month, day, hour and minute to two
     * digits; March 5 2021 09:07 gives "2021-03-05-09-07-00". Seconds are always written as "00",
     * and isAfter is not read.
     */
    public static String convertToFormattedString(Calendar apiDate, boolean isAfter) {
        String formattedDate = apiDate.get(Calendar.YEAR)+ "-" +(apiDate.get(Calendar.MONTH)+1>9?apiDate.get(Calendar.MONTH)+1:"0"+(apiDate.get(Calendar.MONTH)+1))+"-" +
                (apiDate.get(Calendar.DATE)>9?apiDate.get(Calendar.DATE):"0"+apiDate.get(Calendar.DATE))+"-"+
                (apiDate.get(Calendar.HOUR_OF_DAY)>9?apiDate.get(Calendar.HOUR_OF_DAY):"0"+apiDate.get(Calendar.HOUR_OF_DAY))+"-"+
                (apiDate.get(Calendar.MINUTE)>9?apiDate.get(Calendar.MINUTE):"0"+apiDate.get(Calendar.MINUTE))+"-"+
                "00";
        Log.d("Calendar",apiDate.toString());
        Log.d("Date",formattedDate);
        return formattedDate;
    }


    /**
     * The absolute difference is truncated to whole days, so 36 hours gives 1 and argument order
     * does not matter.
     */
    public static long daysBetween(long startDate, long endDate) {
        //milliseconds
        return TimeUnit.MILLISECONDS.toDays(Math.abs(endDate - startDate));
    }
    /**
     * Returns 0 for empty text or a parse failure.
     */
    public static long getTimeLocalInMilis(String date) {
        if(!TextUtils.isEmpty(date)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            try {
                TimeZone tz = TimeZone.getTimeZone("Asia/Tehran"); // or PST, MID, etc ...
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date convertedDate = df.parse(date);
                // The calendar holds the same instant as the parsed date, so the result equals
                // what getTimeInMilis returns for the same string.
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(convertedDate);
                return cal.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();

            }


        }
        return 0L;

    }
    /**
     * The returned calendar has the UTC-parsed instant but reports its fields in the Asia/Tehran
     * zone; null on empty text or a parse failure.
     */
    public static Calendar getDatetimeToLocal(String date){
        if(!TextUtils.isEmpty(date)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            try {
                TimeZone tz = TimeZone.getTimeZone("Asia/Tehran"); // or PST, MID, etc ...
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date convertedDate = df.parse(date);
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(convertedDate);
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();

            }


        }
        return null;
    }
    /**
     * Parses the text as UTC and returns epoch milliseconds, or 0 on empty text or a parse
     * failure.
     */
    public static long getTimeInMilis(String date) {
        if(!TextUtils.isEmpty(date)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            try {

                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date convertedDate = df.parse(date);
                return convertedDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();

            }

        }
        return 0L;

    }
}
