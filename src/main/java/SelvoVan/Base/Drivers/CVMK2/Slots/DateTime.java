package SelvoVan.Base.Drivers.CVMK2.Slots;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time of a trigger as the device keeps it, one field per part. Month is 1 to 12. A day,
 * month or year of 0 means the part is not used (a daily trigger keeps only the time).
 */
public class DateTime {
    private int second = 0;
    private int minute = 0;
    private int hour = 0;
    private int day = 0;
    private int month = 0;
    private int year = 0;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The date at midnight. When day, month or year is 0 the date is not set on the device, and
     * today is given instead so a date editor has a value to show.
     */
    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        if (day != 0 && month != 0 && year != 0)
            cal.set(year, month - 1, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Today at this hour, minute and second.
     */
    public Date getTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Equal when every part is equal, so a trigger edited back to its old value is not seen as
     * changed.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DateTime))
            return false;
        DateTime other = (DateTime) obj;
        return second == other.getSecond() && minute == other.getMinute() && hour == other.getHour()
                && day == other.getDay() && month == other.getMonth() && year == other.getYear();
    }

    @Override
    public int hashCode() {
        return ((((year * 13 + month) * 32 + day) * 24 + hour) * 60 + minute) * 60 + second;
    }
}
