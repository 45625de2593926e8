/*
 * Holds a live position with coordinates, speed and a timestamp string, plus its epoch value
 * cached at construction. isTimeGreater compares a caller's millis against that cached value.
 * getLastUpdateDate reparses DateTime into Tehran wall-clock time with a format-and-reparse round
 * trip, and getFormattedDate shows the result as a Persian date with Persian digits.
 */
package ir.selbeto.trackerservices.model;

import android.text.TextUtils;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.DateTimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RealTimePosition {
    public static final String TAG = "RealTimePosition";
    public double Lat;
    public double Lon;
    public double Speed;
    public String DateTime;
    public long   timeInMilis;
    public RealTimePosition(double lat, double lon,double speed, String dt) {
        Lat=lat;
        Lon=lon;
        Speed=speed;
        DateTime=dt;
        // This value is computed once; later changes to the public DateTime field do not update
        // it.
        timeInMilis=DateTimeUtil.getTimeLocalInMilis(dt);
    }

    /**
     * Returns true only when milis is strictly later than the cached time; equal values give
     * false.
     */
    public boolean isTimeGreater(long milis){
        return milis>timeInMilis;
    }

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

    /**
     * Returns null when DateTime is null, empty or unparseable.
     */
    public Calendar getLastUpdateDate() {
        Calendar result = null;
        if (!TextUtils.isEmpty(DateTime)) {
            DateFormat df;
            try {
                TimeZone ir = TimeZone.getTimeZone("Asia/Tehran");
                TimeZone tz = TimeZone.getTimeZone("UTC");
                df = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss");
                df.setTimeZone(tz);
                Date date = df.parse(DateTime);
                // shift the UTC time to Tehran wall-clock time
                df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                df.setTimeZone(ir);
                // Formatting in Asia/Tehran and reparsing the text as UTC gives an instant whose
                // UTC fields equal Tehran's clock. For example, 12:00 UTC becomes 15:30 when
                // Tehran is at +3:30, with the offset taken from the zone database rather than a
                // fixed shift.
                String irDateTime=df.format(date);
                df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                df.setTimeZone(tz);
                date=df.parse(irDateTime);
                // The calendar's zone is Tehran, but getFormattedDate uses only its millis and
                // applies UTC, so the fields shown match the shifted clock.
                Calendar item = Calendar.getInstance(ir);
                item.setTime(date);
                result = item;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class List extends ArrayList<RealTimePosition> { }
}
