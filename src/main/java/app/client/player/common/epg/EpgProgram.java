/*
 * Holds one guide programme's name, description and start and end times as epoch milliseconds, and
 * turns those times into "HH:mm:ss" text on request. Each text getter builds its string on the
 * first call and keeps it in a field, and the combined range text is made from the two cached time
 * texts.
 */
package app.client.player.common.epg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EpgProgram {
	private long startTime;
	private long endTime;
	private String name;
	private String description;

	private String startTimeText, endTimeText, timeText;

	public EpgProgram(String name, String description, long startTime, long endTime) {

		this.name = name;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Uses the device's default time zone and a US locale so the digits stay ASCII; for example, 0
	 * ms in a UTC zone gives "00:00:00". A new formatter is created on each call.
	 */
	private static String getTextTime(long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
		return sdf.format(d);
	}

	public String getDescription() {
		return description;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getEndTimeText() {
		if (this.endTimeText == null) {
			this.endTimeText = getTextTime(this.endTime);
		}
		return this.endTimeText;
	}

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getStartTimeText() {
		if (this.startTimeText == null) {
			this.startTimeText = getTextTime(this.startTime);
		}
		return this.startTimeText;
	}

	/**
	 * Calls both text getters rather than reading the fields, so each part is computed if it is
	 * still null, giving text such as "20:00:00 - 21:30:00".
	 */
	public String getTimeText() {
		if (this.timeText == null) {
			this.timeText = getStartTimeText() + " - " + getEndTimeText();
		}
		return this.timeText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
