/*
 * Turns EPG XML, fed through SAX, into channels and programmes stored one at a time in the
 * ConfigStore given to setDBRoutines, which must be called before parsing because it also fixes
 * the device's UTC offset in hours. Character data is buffered, reset at each display-name, title
 * or desc start tag, and assigned at the next end tag. The store alternates between compiling its
 * channel and programme statements as the input switches between the two kinds of element.
 * Programme times are shifted either by the static epgOffsetInt or by an offset worked out once
 * from the first valid programme, and expired programmes are dropped.
 */
package com.brivetor.player.common;

import android.util.Log;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.brivetor.player.data.epg.EpgEntry;
import com.brivetor.player.data.epg.EpgChannel;

public class XmlEpgHandler extends DefaultHandler {

	/**
	 * SAX may deliver one text node in several chunks, so they are accumulated.
	 */
	private StringBuilder data = new StringBuilder();
	private EpgChannel tvChannel = null;
	private EpgEntry tvEPGEntry = null;
	private boolean processingDisplayName = false;
	private boolean processingTitle = false;
	private boolean processingDescription = false;
	private boolean processingProgramme = false;
	/**
	 * Records which statement was compiled last, so a statement is compiled again only when the
	 * element kind changes.
	 */
	private boolean alreadyProcessingPrograms = false;
	private boolean parsingChannel = false;
	private long previousStartTime = 0;
	private long previousEndTime = 0;
	GregorianCalendar startTime = new GregorianCalendar();
	TimeZone tz = TimeZone.getDefault();
	/**
	 * Fixed when the handler is created, so every programme is compared with that same instant.
	 */
	Long rightNowLong = new GregorianCalendar().getTimeInMillis();
	private int offsetfromUTC;
	/**
	 * 99999 means not yet derived; when epgOffsetInt is 0, the first valid programme sets it and
	 * later programmes reuse it.
	 */
	private int programOffset = 99999;
	private ConfigStore db = null;

	public static int epgOffsetInt = 0;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		data.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {

		// A channel is stored at its end tag only if its id attribute was present.
		if (qName.equals("channel")) {
			if (tvChannel.getId() != null) {
				db.storeEPGChannelInDB(tvChannel);
			}
			parsingChannel = false;
		} else if (processingDisplayName) {
			tvChannel.setDisplayName(data.toString());
			processingDisplayName = false;
		} else if (processingTitle) {
			tvEPGEntry.setTitle(data.toString());
			processingTitle = false;
		} else if (processingDescription) {
			tvEPGEntry.setDescription(data.toString());
			processingDescription = false;
		} else if (processingProgramme && qName.equals("programme")) {
			processingProgramme = false;

			if (tvEPGEntry.isValid()) {

				startTime.setTimeInMillis(tvEPGEntry.getStartTimeLong());

				if (epgOffsetInt != 0) {
					tvEPGEntry.adjustTime(epgOffsetInt);
				} else {

					if (programOffset == 99999) {

						try {

							// the offset is the last space separated part of the start time, e.g. "+0100"
							String tmpDateTime = tvEPGEntry.getStart().trim();
							// The offset is taken as the text after the last space.
							String offsetPart = tmpDateTime.substring(tmpDateTime.lastIndexOf(" ")+1);

							if (offsetPart != null && offsetPart.length() > 0) {

								if (offsetPart.startsWith("-")) {
									// "-0500" gives 500 / 100 = 5, then -5; "+0100" becomes
									// "0100", then 100, then 1.
									programOffset = Integer.parseInt(offsetPart.substring(1)) / 100;
									programOffset = programOffset * -1;
								} else {

									// usually starts with '+'
									offsetPart = (offsetPart.startsWith("+")) ? offsetPart.substring(1) : offsetPart;
									programOffset = Integer.parseInt(offsetPart);
									programOffset = programOffset/100;

								}
							}

						} catch (Exception e){
							// no offset after the time: it is UTC
							programOffset = 0;
							e.printStackTrace();
						}

						// combine the device's offset from UTC with the offset supplied by the EPG
						if (offsetfromUTC < 0) {
							// Reference to UTC is negative (e.g. USA)

							if (programOffset < 0) {
								offsetfromUTC-=programOffset;
							} else {
								offsetfromUTC-=programOffset;
							}

						} else if (offsetfromUTC == 0) {
							// Default is GMT so offsetFromUTC is 0
							offsetfromUTC=programOffset;
							offsetfromUTC=offsetfromUTC * -1;

						} else {
							//Reference to UTC is positive (e.g. most of EU)
							if (programOffset < 0) {
								offsetfromUTC-=programOffset;
							} else {
								offsetfromUTC-=programOffset;
							}
						}
					}

					// offsetfromUTC is changed only once, to the device offset minus the EPG
					// offset: device +2 and EPG +1 give 1, device 0 and EPG +1 give -1, device -5
					// and EPG 0 give -5.
					if (offsetfromUTC != 0) {
						tvEPGEntry.adjustTime(offsetfromUTC);
					}
				}

				// discard anything that has expired already
				if (rightNowLong < tvEPGEntry.getEndTimeLong()){
					// Stored only when it ends after the handler's creation time.
					db.storeEPGInDB(tvEPGEntry);
				}
			}
		}
	}


	public void setDBRoutines(ConfigStore db) {
		this.db = db;
		// Milliseconds divided down to whole hours, truncated, so +5:30 (19,800,000 ms) becomes 5;
		// daylight saving at call time is included.
		offsetfromUTC = (TimeZone.getDefault().getOffset(GregorianCalendar.getInstance().getTimeInMillis())) / 1000 / 60 / 60;
		Log.d("UTC OFFSET", String.format("UTC OFFSET [%s]", offsetfromUTC));
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equals("channel")) {
			tvChannel = new EpgChannel();
			tvChannel.setId(attributes.getValue("id"));
			parsingChannel = true;
			// A channel that follows programmes switches the store back to its channel statement.
			if (alreadyProcessingPrograms) { alreadyProcessingPrograms = false; db.compileChannelStatement(); }
		} else if (qName.equals("display-name")) {
			processingDisplayName = true;
			data.setLength(0);
		} else if (qName.equals("programme")) {
			// The first programme after channels, or the first overall, compiles the programme
			// statement.
			if(!alreadyProcessingPrograms) { alreadyProcessingPrograms = true; db.compileEPGStatement(); }
			tvEPGEntry = new EpgEntry();
			tvEPGEntry.setStart(attributes.getValue("start"));
			tvEPGEntry.setStop(attributes.getValue("stop"));
			tvEPGEntry.setChannel(attributes.getValue("channel"));
			processingProgramme = true;
		} else if (qName.equalsIgnoreCase("title")) {
			processingTitle = true;
			data.setLength(0);
		} else if (qName.equalsIgnoreCase("desc")) {
			processingDescription = true;
			data.setLength(0);
		} else if (qName.equalsIgnoreCase("icon") && parsingChannel) {
			// Icons count only inside a channel, and the URL comes from the src attribute.
			tvChannel.setIcon(attributes.getValue("src"));
		}
	}
}
