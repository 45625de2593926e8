/*
 * Holds one tracker position record filled from a response, plus helpers that turn its LastUpdate
 * text into a Persian date string. getLastUpdateDate parses LastUpdate as UTC and moves it forward
 * a fixed three and a half hours. getFormattedDate then reads that shifted instant in UTC, so the
 * Persian calendar shows the shifted wall-clock time. The nested List gives a concrete ArrayList
 * type for these records.
 */
package ir.selbeto.trackerservices.dataModel.response;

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

public class LocationHistoryResponse {

    public String LastUpdate;
    public String FirstUpdate;
    public double Lat;
    public double Lon;
    public double Speed;
    public int Direction;
    public int LatDirection;
    public int LonDirection;
    public int PositionId;
    public boolean GPS;

    public String getFormattedDate() {
        PersianCalendar calendar = new PersianCalendar();
        // The instant is already shifted to Tehran time, so it is read in UTC, not the device's zone.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar date = getLastUpdateDate();
        if (date != null) {
            calendar.setTimeInMillis(date.getTimeInMillis());
            return DataUtil.toPersianNumber(calendar.getPersianShortDateTime());
        }
        // An empty string, not null, is returned when there is no usable date.
        return "";
    }
    /**
     * Returns null when LastUpdate is null, empty or unparseable, so callers such as
     * getFormattedDate must check for it.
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
                // The shift is a fixed +3:30 with no seasonal change, so a stored 12-00-00 always
                // yields 15:30.
                item.add(Calendar.HOUR,3);
                item.add(Calendar.MINUTE,30);
                result = item;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static class List extends ArrayList<LocationHistoryResponse> {

    }
}
