/*
 * Represents one calendar day cell: a day number, an event flag, a Calendar, a timestamp string
 * and a form date string, built either empty or with all five values at once. Comparison between
 * days rests on the timestamp alone.
 */
package in.shopview.smartsavana.models;

import java.util.Calendar;

public class CustomDays {
    private int day;
    private boolean hasEvent;
    private Calendar calendar;
    private String timeStamp;
    private String formDate;

    public CustomDays(){}

    public CustomDays(int day, boolean hasEvent, Calendar calendar, String timeStamp, String formDate) {
        this.day = day;
        this.hasEvent = hasEvent;
        this.calendar = calendar;
        this.timeStamp = timeStamp;
        this.formDate = formDate;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFormDate() {
        return formDate;
    }

    public void setFormDate(String formDate) {
        this.formDate = formDate;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only timeStamp, ignoring case. The argument is cast directly, so it must be a
        // CustomDays, and both timestamps must be non-null or the call throws.
        return ((CustomDays)obj).getTimeStamp().equalsIgnoreCase(getTimeStamp());
    }

    @Override
    public String toString() {
        // Yields Object's default text, the class name and hash code, not any field value.
        return super.toString();
    }
}
