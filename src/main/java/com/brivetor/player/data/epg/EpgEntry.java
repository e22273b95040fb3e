/*
 * Turns a programme's stored start and stop strings into epoch times through
 * EpgHelper.createCalendar, shifted by an accumulated hour offset. Those times feed the validity
 * check, the displayed clock strings and the database writer. The parcel form carries the raw
 * strings and the offset, so a copy sent between screens keeps the same adjustment.
 */
package com.brivetor.player.data.epg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.brivetor.player.common.EpgHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One programme of the guide. Start and stop are kept as the source gave them ("yyyy-MM-dd HH:mm:ss"
 * from the panel and the database, "yyyyMMddHHmmss +zzzz" from XMLTV) and read as device-local wall
 * time; adjustTime moves both by whole hours. A day header carries the description "**header**".
 */
public class EpgEntry implements Parcelable {
    private String start;
    private String stop;
    private String channel;
    private String title;
    private String description;
    /**
     * A running total of every adjustTime call, applied to both times whenever they are read.
     */
    private int adjustHours;

    public EpgEntry() {
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isValid() {
        try {
            // An unparsable or null time throws inside the getters and reads as invalid. A time at
            // or before the epoch is also invalid.
            return channel != null && getStartTimeLong() > 0 && getEndTimeLong() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public long getStartTimeLong() {
        // The int offset multiplies a long, so the product is a long. An offset of -2 subtracts
        // 7,200,000 ms.
        return EpgHelper.createCalendar(start).getTimeInMillis() + adjustHours * DateUtils.HOUR_IN_MILLIS;
    }

    public long getEndTimeLong() {
        return EpgHelper.createCalendar(stop).getTimeInMillis() + adjustHours * DateUtils.HOUR_IN_MILLIS;
    }

    public void adjustTime(int hours) {
        // Adds to the offset rather than replacing it: adjustTime(1) then adjustTime(-3) leaves
        // -2.
        adjustHours += hours;
    }

    public String getStartTime() {
        return getStartTime(false);
    }

    public String getEndTime() {
        return getEndTime(false);
    }

    public String getStartTime(boolean twelveHour) {
        return format(getStartTimeLong(), twelveHour);
    }

    public String getEndTime(boolean twelveHour) {
        return format(getEndTimeLong(), twelveHour);
    }

    private static String format(long time, boolean twelveHour) {
        // Uses the device locale and time zone. A 13:05 start reads "13:05" in 24-hour form and
        // "1:05" plus the locale's PM marker in 12-hour form.
        return new SimpleDateFormat(twelveHour ? "h:mm a" : "HH:mm", Locale.getDefault()).format(new Date(time));
    }

    protected EpgEntry(Parcel in) {
        // Must read in exactly the order writeToParcel writes: five strings, then the offset.
        start = in.readString();
        stop = in.readString();
        channel = in.readString();
        title = in.readString();
        description = in.readString();
        adjustHours = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(stop);
        dest.writeString(channel);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(adjustHours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EpgEntry> CREATOR = new Creator<EpgEntry>() {
        @Override
        public EpgEntry createFromParcel(Parcel in) {
            return new EpgEntry(in);
        }

        @Override
        public EpgEntry[] newArray(int size) {
            return new EpgEntry[size];
        }
    };
}
