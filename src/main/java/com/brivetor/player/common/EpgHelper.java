/*
 * Parses entry start and stop strings into calendars and uses them to split entry lists against
 * the current time. Each list builder walks the input once and copies existing header entries,
 * marked by the "**header**" description, through unchanged. It places a new header before the
 * first kept entry, and before each later kept entry whose start falls on a different weekday from
 * the previous kept one. Dropped entries are collected during the walk and removed from the
 * caller's list afterwards, so the input list is changed while the returned list is new.
 * removeChaff applies the ended-entry rule in place to every channel's entry list.
 */
package com.brivetor.player.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;

import com.brivetor.player.data.epg.EpgEntry;
import com.brivetor.player.data.epg.EpgChannel;

public class EpgHelper {

	// accepts "yyyy-MM-dd HH:mm..." or "yyyyMMddHHmm..."
	public static GregorianCalendar createCalendar(String timeString) {
		// Fields are cut at fixed character positions. The dashed form reads year 0-3, month 5-6,
		// day 8-9, hour 11-12 and minute 14-15; the compact form reads 0-3, 4-5, 6-7, 8-9 and
		// 10-11. Anything after the minute, seconds included, is ignored, and the calendar is
		// built in the default time zone.
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		// The dashed layout is chosen only when position 4 holds '-'. Input that is too short for
		// its layout, 16 characters dashed or 12 compact, throws StringIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		if (timeString.indexOf("-") > -1 && timeString.charAt(4)=='-') {
			year=Integer.parseInt(timeString.substring(0, 4));
			month=Integer.parseInt(timeString.substring(5, 7));
			day=Integer.parseInt(timeString.substring(8, 10));
			hour=Integer.parseInt(timeString.substring(11, 13));
			minute=Integer.parseInt(timeString.substring(14, 16));
		} else {
			year=Integer.parseInt(timeString.substring(0, 4));
			month=Integer.parseInt(timeString.substring(4, 6));
			day=Integer.parseInt(timeString.substring(6, 8));
			hour=Integer.parseInt(timeString.substring(8, 10));
			minute=Integer.parseInt(timeString.substring(10, 12));
		}
		
		// Calendar months count from 0, so a parsed month of 1 becomes 0 here; seconds are fixed
		// at 0.
		GregorianCalendar calendar = new GregorianCalendar(year,month-1,day,hour,minute,0);
		return calendar;
	}

	/**
	 * Same as the three-argument form without a leading title header.
	 */
	public LinkedList<EpgEntry> addHeaders(LinkedList<EpgEntry> entries) {
		return addHeaders(entries, false, null);
	}
	// keeps past entries, inserting a header entry before each new day, and removes future entries from the input
	public LinkedList<EpgEntry> addCatchupHeaders(LinkedList<EpgEntry> entries) {
		// Now is read once, so every entry is compared against the same instant.
		GregorianCalendar today = new GregorianCalendar();
		LinkedList<EpgEntry> toRemoveEntries = new LinkedList<EpgEntry>();
		GregorianCalendar previousCalendar = null;
		LinkedList<EpgEntry> result = new LinkedList<EpgEntry>();
		EpgEntry previousEntry = null;
		if (entries!=null) {
			for (EpgEntry ent : entries) {
				// Headers already present are copied as they are and leave previousEntry
				// untouched, so they neither trigger nor suppress a day header.
				if (!"**header**".equals(ent.getDescription())) {
					// The stop time decides whether the entry is kept; the start time decides
					// which day header it sits under.
					GregorianCalendar dateToCompare = createCalendar(ent.getStop());
					GregorianCalendar dateCompare = createCalendar(ent.getStart());
					// Entries still running or yet to start are dropped; one stopping exactly now
					// is kept.
					if (dateToCompare.getTimeInMillis() > today.getTimeInMillis()) {
						toRemoveEntries.addLast(ent);
					} else {
						if (previousEntry == null) {
							EpgEntry header = new EpgEntry();
							header.setDescription("**header**");
							// The title is the short weekday, the day of the month and the short
							// month name of the entry's start, in the default locale.
							header.setTitle(String.format("%s %s %s", dateCompare.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), dateCompare.get(Calendar.DAY_OF_MONTH), dateCompare.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
							result.addLast(header);
						} else if (previousCalendar.get(Calendar.DAY_OF_WEEK)!=dateCompare.get(Calendar.DAY_OF_WEEK)) {
							EpgEntry header = new EpgEntry();
							header.setDescription("**header**");
							header.setTitle(String.format("%s %s %s", dateCompare.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), dateCompare.get(Calendar.DAY_OF_MONTH), dateCompare.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
							result.addLast(header);
						} 
						result.addLast(ent);
						previousEntry = ent;
						previousCalendar = dateCompare;
					}
				} else {
					result.addLast(ent);
				}
			}
		} 
		
		// Removal waits until the walk ends, because changing the list inside its for-each would
		// throw ConcurrentModificationException. When entries is null, this list is empty and the
		// result is an empty list.
		for (EpgEntry removeElement : toRemoveEntries) {
			entries.remove(removeElement);
		}
		
		return result;
	}
	// keeps current and future entries, inserting a header entry before each new day, and removes finished entries from the input
	public LinkedList<EpgEntry> addHeaders(LinkedList<EpgEntry> entries, boolean title, String tt) {
		GregorianCalendar today = new GregorianCalendar();
		LinkedList<EpgEntry> toRemoveEntries = new LinkedList<EpgEntry>();
		GregorianCalendar previousCalendar = null;
		LinkedList<EpgEntry> result = new LinkedList<EpgEntry>();
		EpgEntry previousEntry = null;
		if (entries!=null) {
			// The optional title header goes first, ahead of any day header, and only when entries
			// is not null.
			if (title) {
				EpgEntry header = new EpgEntry();
				header.setDescription("**header**");
				header.setTitle(tt);
				result.addLast(header);
			}
			for (EpgEntry ent : entries) {
				if (!"**header**".equals(ent.getDescription())) {
					GregorianCalendar dateToCompare = createCalendar(ent.getStop());
					GregorianCalendar dateCompare = createCalendar(ent.getStart());
					// Only entries that have already stopped are dropped; one stopping exactly
					// now, or still running, is kept.
					if (dateToCompare.getTimeInMillis() < today.getTimeInMillis()) {
						toRemoveEntries.addLast(ent);
					} else {
						if (previousEntry == null) {
							EpgEntry header = new EpgEntry();
							header.setDescription("**header**");
							header.setTitle(String.format("%s %s %s", dateCompare.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), dateCompare.get(Calendar.DAY_OF_MONTH), dateCompare.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
							result.addLast(header);
						} else if (previousCalendar.get(Calendar.DAY_OF_WEEK)!=dateCompare.get(Calendar.DAY_OF_WEEK)) {
							EpgEntry header = new EpgEntry();
							header.setDescription("**header**");
							header.setTitle(String.format("%s %s %s", dateCompare.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), dateCompare.get(Calendar.DAY_OF_MONTH), dateCompare.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
							result.addLast(header);
						} 
						result.addLast(ent);
						previousEntry = ent;
						previousCalendar = dateCompare;
					}
				} else {
					result.addLast(ent);
				}
			}
		} 
		
		// The same deferred removal as in addCatchupHeaders, here of the finished entries.
		for (EpgEntry removeElement : toRemoveEntries) {
			entries.remove(removeElement);
		}
		
		return result;
	}

	// removes entries that have already ended from every channel
	public void removeChaff(LinkedList<EpgChannel> items) {
		// Read once so every channel is trimmed against the same instant.
		Long now = new GregorianCalendar().getTimeInMillis();
		for (EpgChannel channel:items) {
			LinkedList<EpgEntry> entries = channel.getEntries();
			LinkedList<EpgEntry> toRemoveEntries = new LinkedList<EpgEntry>();
			// Channels without an entry list are skipped.
			if (entries!=null) {
				for (EpgEntry ent : entries) {
					Long cal = createCalendar(ent.getStop()).getTimeInMillis();
					// Removed only when now is strictly past the stop; an entry stopping exactly
					// now stays.
					if (now > cal) {
						toRemoveEntries.addLast(ent);
					}
				}
				for (EpgEntry removeElement : toRemoveEntries) {
					entries.remove(removeElement);
				}
			}
		}
	}


}
