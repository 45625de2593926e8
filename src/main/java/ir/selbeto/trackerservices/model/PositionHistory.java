/*
 * Holds one point of a tracker's route: first and last report timestamps, position, speed, bearing
 * and drawing flags. getLastUpdateDate parses LastUpdate as UTC and adds a Tehran offset whose
 * hour depends on the Persian month. getFormattedDate renders that shifted instant in UTC with
 * Persian digits. For parked points only, getParkTime turns the span between FirstUpdate and
 * LastUpdate into a prefixed hours:minutes:seconds string.
 */
package ir.selbeto.trackerservices.model;

import android.text.TextUtils;
import android.util.Log;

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

public class PositionHistory {
    public String FirstUpdate;
    public String LastUpdate;
    public double Lat;
    public double Lon;
    public double Speed;
    public double Bearing;
    public boolean DrawArrow;
    public boolean IsPark;

    /**
     * Fields are stored exactly as passed; no timestamp is parsed until a getter needs it.
     */
    public PositionHistory(String firstUpdate,String lastUpdate,double lat,double lon,double speed,double bearing,boolean drawArrow,boolean isPark){
        FirstUpdate=firstUpdate;
        LastUpdate=lastUpdate;
        Lat=lat;
        Lon=lon;
        Speed=speed;
        Bearing=bearing;
        DrawArrow=drawArrow;
        IsPark=isPark;
    }

    public static class List extends ArrayList<PositionHistory> { }
    public String getFormattedDate() {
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
     * Returns null when LastUpdate is null, empty or unparseable; otherwise it returns a UTC
     * calendar whose millis carry Tehran wall-clock time.
     */
    public Calendar getLastUpdateDate() {
        Calendar result = null;
        if (!TextUtils.isEmpty(LastUpdate)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss");
            try {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                df.setTimeZone(tz);
                Date date = df.parse(LastUpdate);
                Calendar item = Calendar.getInstance(tz);
                item.setTime(date);
                // This PersianCalendar is given no zone here, and it receives the unshifted
                // instant, so the month test uses the raw time.
                PersianCalendar pc = new PersianCalendar();
                pc.setTimeInMillis(item.getTimeInMillis());
                // Tehran offset: +4:30 in the first six Persian months, +3:30 otherwise
                item.add(Calendar.HOUR, pc.getPersianMonth() < 6 ? 4 : 3);
                // With the hour step this gives +4:30 or +3:30, so a stored 12-00-00 becomes 16:30
                // or 15:30.
                item.add(Calendar.MINUTE, 30);
                result = item;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * h is a caller-supplied prefix; an empty string comes back unless IsPark is set and
     * LastUpdate is strictly after FirstUpdate.
     */
    public String getParkTime(String h) {
        if (IsPark) {
            // Both timestamps go through the same DateTimeUtil call, so their difference is taken
            // in one convention.
            long milisParked = DateTimeUtil.getTimeInMilis(LastUpdate) - DateTimeUtil.getTimeInMilis(FirstUpdate);
            if (milisParked > 0) {
                // Whole hours, then minutes and seconds of the span, so 5400000 ms gives 01:30:00
                // and 25 hours shows 25:00:00.
                Date date = new Date(milisParked);
                DateFormat formatter = new SimpleDateFormat("mm:ss");
                // UTC keeps the device zone out of the minutes field; a zone with a half-hour
                // offset would otherwise add 30 to it.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormatted = String.format("%02d:%s", milisParked / 3600000, formatter.format(date));
                Log.i("PostionHistory", FirstUpdate + " " + LastUpdate + " " + dateFormatted);
                // For h = "P" and 5400000 ms, the result is "P 01:30:00".
                return String.format("%s %s", h, dateFormatted);
            }
        }
        return "";

    }
}
