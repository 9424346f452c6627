/*
 * Holds one calendar reminder row, with its id, the id of its event, the minutes before the event
 * and the method. It can be built empty and filled through the setters, or read from a Cursor over
 * CalendarContract.Reminders.
 */
package com.dranonix.art.generator.bean;

import android.database.Cursor;
import android.provider.CalendarContract;

import java.io.Serializable;

public class CalendarReminder implements Serializable {

    public static final String TAG = "CalendarReminder_TAG";

    private long reminderId;

    private long reminderEventID;
    // 在事件前多少分钟
    private int reminderMinute;

    /**
     * Stores the raw METHOD integer from the reminders table.
     */
    private int reminderMethod;

    public CalendarReminder() {

    }

    public long getReminderEventID() {
        return reminderEventID;
    }

    public long getReminderId() {
        return reminderId;
    }

    public int getReminderMethod() {
        return reminderMethod;
    }

    public int getReminderMinute() {
        return reminderMinute;
    }

    public void setReminderEventID(long reminderEventID) {
        this.reminderEventID = reminderEventID;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public void setReminderMethod(int reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public void setReminderMinute(int reminderMinute) {
        this.reminderMinute = reminderMinute;
    }

    @Override
    public String toString() {
        return "EventReminders{" +
                "reminderId=" + reminderId +
                ", reminderEventID=" + reminderEventID +
                ", reminderMinute=" + reminderMinute +
                ", reminderMethod=" + reminderMethod +
                '}';
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first. A
     * column missing from the projection gives index -1 and the read throws; the exception is
     * caught and printed, fields read before it keep their values, and the rest stay 0.
     */
    public CalendarReminder(Cursor cursor) {
        try {
            setReminderId(cursor.getLong(cursor.getColumnIndex(CalendarContract.Reminders._ID)));
            setReminderEventID(cursor.getLong(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID)));
            setReminderMinute(cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES)));
            setReminderMethod(cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.METHOD)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
