/*
 * Reads EPG XML from the app-private file epg.txt with a pull parser, building channel and
 * programme entries and handing them to the ConfigStore given through setDBRoutines, which must be
 * set before pullXML. Programme entries are written in batches once more than 20000 are held, and
 * the rest are written at the end, before all the channels. Each kept programme has its times
 * shifted for daylight saving and by the static epgOffsetInt. Programmes that ended before the
 * parse started are dropped. A parse error stops the loop, but whatever was gathered up to then is
 * still written.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

import com.brivetor.player.data.epg.EpgEntry;
import com.brivetor.player.data.epg.EpgChannel;

public class StaxEpgParser {

    private ConfigStore db = null;
    /**
     * Default zone captured once per instance; it decides whether a programme start falls in
     * daylight saving time.
     */
    TimeZone tz = TimeZone.getDefault();

    /**
     * Static, so every instance shares it; it is passed to adjustTime for every kept programme, on
     * top of any daylight saving hour.
     */
    public static int epgOffsetInt = 0;

    public void pullXML(String theEPG, Context ctx) {

        // initiate an xml processor
        XmlPullParser myParser;
        // Declared outside the try so the final block can close it.
        InputStream epgFile;

        // lists of objects we'll build up and send back to ConfigStore which will write it to Database
        LinkedList<EpgChannel> epgChannels = new LinkedList<>();
        LinkedList<EpgEntry> epgEntries = new LinkedList<>();

        // keep track of the number of epgs processed so we can report on number of epg rows added to db
        int epgCounter = 0;

        // used to set a threshold for discarding any expired data
        Long rightNowLong = new GregorianCalendar().getTimeInMillis();

        // some date shenanigans
        GregorianCalendar gc = new GregorianCalendar();

        try {
            myParser =  Xml.newPullParser();
            // EPGS are stored locally in the app data folder
            epgFile = ctx.openFileInput("epg.txt");
            // A null encoding lets the parser detect the encoding itself.
            myParser.setInput(epgFile,null);
        } catch (Exception e) {
            e.printStackTrace();
            // If the file can't be opened, nothing is parsed or written, not even channels.
            return;
        }

        // whatever was parsed before an error is still written below
        try {
            int event;

            // next() advances before the body runs, so the first event seen is the one after
            // START_DOCUMENT.
            while (myParser.next () !=  XmlPullParser.END_DOCUMENT) {
                event = myParser.getEventType();


                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!(myParser.getName().equals("channel")))
                            break;

                        // The channel id is taken from the first attribute by position, not by
                        // name.
                        String channel_id = myParser.getAttributeValue(0);

                        // Channels with a null or blank id are never added to the list.
                        if (channel_id == null || channel_id.trim().length() == 0) {
                            Log.d("Stax", "Ignore");
                            while (myParser.next() != XmlPullParser.END_TAG && (myParser.getName() == null || !myParser.getName().equals("channel"))) {
                                // skip the contents of a channel without id
                            }
                            break;
                        }

                        String display_name = "";
                        String channel_logo = "";

                        // Consumes every event up to the closing channel tag, picking out
                        // display-name text and icon data along the way.
                        while (myParser.next() != XmlPullParser.END_TAG || myParser.getName() == null || !myParser.getName().equals("channel")) {

                            if (myParser.getEventType() == XmlPullParser.START_TAG) {

                                if (myParser.getName().equals("display-name")) {
                                    // Moves on to the text event inside display-name and keeps its
                                    // text.
                                    myParser.next();
                                    display_name = myParser.getText();
                                } else if (myParser.getName().equals("icon")) {
                                    // The logo is the icon tag's first attribute by position.
                                    channel_logo = myParser.getAttributeValue(0);
                                }
                            }
                        }

                        // A missing display-name or icon leaves that field as an empty string.
                        EpgChannel newChannel = new EpgChannel();
                        newChannel.setIcon(channel_logo);
                        newChannel.setId(channel_id);
                        newChannel.setDisplayName(display_name);

                        // add the new channel to the linked list
                        epgChannels.addLast(newChannel);

                        break;

                    default:
                        break;
                }

                // check for start of EPG event
                if (myParser.getEventType() == XmlPullParser.START_TAG
                        && myParser.getName().equals("programme")) {

                    String tmpProgStart = myParser.getAttributeValue( null, "start" );
                    String tmpProgStop = myParser.getAttributeValue( null, "stop" );
                    String tmpProgChannel = myParser.getAttributeValue( null, "channel" );

                    EpgEntry tmpEpgEntry = new EpgEntry();
                    tmpEpgEntry.setStart(tmpProgStart);
                    tmpEpgEntry.setStop(tmpProgStop);
                    tmpEpgEntry.setChannel(tmpProgChannel);

                    // Invalid entries are skipped to their closing tag and are neither stored nor
                    // counted.
                    if (!tmpEpgEntry.isValid()) {
                        while (myParser.next() != XmlPullParser.END_TAG || myParser.getName() == null || !myParser.getName().equals("programme")) {
                            // skip the contents of an invalid programme
                        }
                    } else {

                        while (myParser.next() != XmlPullParser.END_TAG || myParser.getName() == null || !myParser.getName().equals("programme")) {

                            if (myParser.getEventType()==XmlPullParser.START_TAG) {

                                if (myParser.getName().equals("title")) {

                                    myParser.next();
                                    tmpEpgEntry.setTitle(myParser.getText());

                                } else if (myParser.getName().equals("desc")) {
                                    myParser.next();
                                    tmpEpgEntry.setDescription(myParser.getText());
                                }
                            }
                        }

                        // Sets the calendar to the entry's start so the daylight saving test
                        // applies to that instant in the device zone.
                        gc.setTimeInMillis(tmpEpgEntry.getStartTimeLong());

                        // check for DST and adjust accordingly
                        // entries not already at +0100 get one extra hour while in DST
                        if (tz.inDaylightTime(gc.getTime()) && !tmpEpgEntry.getStart().endsWith("+0100")) {
                            tmpEpgEntry.adjustTime(1 + epgOffsetInt);
                        } else {
                            if (epgOffsetInt != 0) {
                                tmpEpgEntry.adjustTime(epgOffsetInt);
                            }
                        }

                        // discard anything that has expired already
                        if (rightNowLong < tmpEpgEntry.getEndTimeLong()) {
                            epgEntries.addLast(tmpEpgEntry);
                            epgCounter++;
                        }

                    }


                    // Checked after each programme, so the list is written and cleared when it
                    // reaches 20001 entries, which caps the memory held.
                    if (epgEntries.size() > 20000) {
                        writeEPGS(epgEntries);
                        epgEntries.clear();
                    }
                }
                // next tag
            }
        } catch (Exception e) {
            // A parse error ends the loop; the writes below still run with what was collected.
            e.printStackTrace();
        }

        try {
            // Writes the last partial batch; an empty list is not written.
            if (epgEntries.size() > 0) writeEPGS(epgEntries);
            Log.d("EPGCount", String.format("StAX EPG Count [%s]", epgCounter));

            // Channels are written only after all programmes.
            writeChannels(epgChannels);
            epgFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must be set before pullXML, because both write methods call into it.
     */
    public void setDBRoutines(ConfigStore db) {
        this.db = db;
    }

    public void writeChannels(LinkedList<EpgChannel> epgChannels) {
        // The channel statement is compiled before the channel list is stored.
        db.compileChannelStatement();
        db.storeEPGChannelInDB(epgChannels);
    }

    public void writeEPGS(LinkedList<EpgEntry> epgs) {
        db.storeEPGsInDB(epgs);
    }

}
