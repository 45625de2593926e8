/*
 * Holds a tracker's settings, owner details, status and last Position, plus helpers built on that
 * position's LastUpdate. getLastUpdateDate turns the UTC text into an instant carrying Tehran
 * wall-clock time, and getFormattedDate renders it as a Persian date. getSendStatus converts the
 * current time the same way and grades freshness as green, yellow or red. Position must be set
 * before any of these helpers run.
 */
package ir.selbeto.trackerservices.model;

import android.text.TextUtils;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.selbeto.trackerservices.utils.DataUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Tracker {
    /**
     * The device type codes are not in declaration order, so compare against the constants rather
     * than testing numeric ranges.
     */
    public static final int TYPE_TK06A=2;
    public static final int TYPE_TK06B=1;
    public static final int TYPE_GT06 =3;
    public static final int TYPE_GT800 =4;
    public static final int TYPE_GT899 =10;
    public static final int TYPE_GT900 =9;
    public static final int TYPE_GT901 =13;
    public static final int TYPE_GT960 =12;
    public static final int TYPE_GT900Pro =11;
    public static final int TYPE_Mini =5;
    public String LastUpdate;
    public String Title;
    public String Mobile;
    public String Password;
    public int ModelId;
    public String DriverName;
    public String ModelName;
    public int    TrackerId;
    public String StoreName;
    public String CompanyLogo;
    public String CompanyName;
    public boolean IsExpired;
    public int Status;

    public Position Position;
    /**
     * These are the freshness grades returned by getSendStatus.
     */
    public static final int STATUS_GREEN =1;
    public static final int STATUS_YELLOW=2;
    public static final int STATUS_RED=3;
    public Tracker(){}
    public Tracker(String title){
        Title=title;
    }

    /**
     * Red is the default: it is returned when there is no date, when parsing fails or when the
     * last update is more than an hour old.
     */
    public int getSendStatus(){
        Calendar calendar=null;
        int status=STATUS_RED;
        try {
            calendar=getLastUpdateDate();
            if(calendar!=null) {
                TimeZone ir=TimeZone.getTimeZone("Asia/Tehran");
                TimeZone tz=TimeZone.getTimeZone("UTC");
                // The current time goes through the same Tehran-format, UTC-reparse step as
                // getLastUpdateDate, so both sides share one convention and their difference is
                // real elapsed time.
                Date curDate = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(ir);
                String irDateTime=df.format(curDate);
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(tz);
                Date convertedCurrentDate = df.parse(irDateTime);
                long curTime = convertedCurrentDate.getTime();
                long lastUpdateTime = calendar.getTime().getTime();
                long dif = curTime - lastUpdateTime;
                // Minutes are truncated, so 10 min 59 s counts as 10 and is green while 61 min is
                // red; a last update in the future gives a negative value and is green.
                long dfm = TimeUnit.MILLISECONDS.toMinutes(dif);
                if (dfm <= 10)
                    status = STATUS_GREEN;
                else if (dfm <= 60)
                    status = STATUS_YELLOW;
            }
        }catch (Exception e){
            // Catching Exception also covers a null Position, which then reports red.
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Returns an empty string when there is no parsable date, but a null Position throws here
     * because getLastUpdateDate runs outside any catch.
     */
    public String getFormattedDate(){
        PersianCalendar calendar = new PersianCalendar();
        // The instant is already shifted to Tehran time, so it is read in UTC, not the device's zone.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar date = getLastUpdateDate();
        if (date != null) {
            calendar.setTimeInMillis(date.getTimeInMillis());
            return DataUtil.toPersianNumber(calendar.getPersianShortDateTime());
        }
        return "";
    }

    public Calendar getLastUpdateDate() {
        Calendar result = null;
        // This reads the nested Position's timestamp, not the tracker's own LastUpdate field.
        if (!TextUtils.isEmpty(Position.LastUpdate)) {
            DateFormat df;
            try {
                TimeZone ir = TimeZone.getTimeZone("Asia/Tehran");
                TimeZone tz = TimeZone.getTimeZone("UTC");
                df = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss");
                df.setTimeZone(tz);
                Date date = df.parse(Position.LastUpdate);
                // shift the UTC time to Tehran wall-clock time
                df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                df.setTimeZone(ir);
                // For 12-00-00 UTC with Tehran at +3:30, the text is 15-30-00, which the next
                // parse reads as 15:30 UTC.
                String irDateTime=df.format(date);
                df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                df.setTimeZone(tz);
                date=df.parse(irDateTime);
                Calendar item = Calendar.getInstance(ir);
                item.setTime(date);
                result = item;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class List extends ArrayList<Tracker> { }
}
