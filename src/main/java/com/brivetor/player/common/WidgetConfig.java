/*
 * Turns one JSON layout item into a flat set of public fields that later layout code reads
 * directly. The constructor stores the URL root first and then runs setVariables. setVariables
 * checks each known key with has() and copies its value into the matching field. A key that is
 * absent or cannot be read leaves its field at the default. Sizes, padding and margins become
 * ints, scale and r become floats, and nearly everything else is kept as the raw string. A further
 * block of EPG keys is read only when the layout element is layout_newepg.
 */
package com.brivetor.player.common;

import androidx.constraintlayout.widget.Guideline;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no behaviour beyond parsing, and every field is public and mutable, so any holder of the
 * object can change a value after construction.
 */
public class WidgetConfig {
    /**
     * Four distinct int constants, 0 to 3; nothing in this class reads them, either as indexes
     * into guidelines or anywhere else.
     */
    public static final int GTOP = 0;
    public static final int GRIGHT = 1;
    public static final int GBOTTOM = 2;
    public static final int GLEFT = 3;
    /**
     * Integer fields start at 0, and they still hold 0 when the key is missing or its value cannot
     * be read as an int.
     */
    public int height = 0;
    public int width = 0;
    public int tp = 0;
    public int rp = 0;
    public int bp = 0;
    public int lp = 0;
    public int tm = 0;
    public int rm = 0;
    public int bm = 0;
    public int lm = 0;
    /**
     * Stays 0 when scale is absent or its text does not parse as a float.
     */
    public float scale = 0;
    /**
     * Starts at -1 rather than 0, so a missing or unparsable r can be told apart from an explicit
     * r of 0.
     */
    public float r = -1;

    public int lpad = 0;  //layout element padding
    public int tpad = 0;
    public int rpad = 0;
    public int bpad = 0;

    /**
     * String fields start as null and stay null unless setVariables finds the key. Their text is
     * stored without checks, so colors, sizes and flags are interpreted only by whatever reads
     * them.
     */
    public String cv;
    public String horizontalbias = null;
    /**
     * After parsing, a value without an http prefix has urlRoot put in front of it.
     */
    public String image = null;
    public String tcolor;
    public String bd;
    public String thcolor;
    public String bgnormal;
    public String bghighlight;
    public String tts;
    public String ttc;
    public String bts;
    public String btc;
    public String highlight;
    public String txtbg;
    public String txthighlightbg;
    public String txtbgcr;
    public String type;
    public String name;
    public String mt;
    public String mr;
    public String mb;
    public String ml;
    public String sw;
    /**
     * Resolved against urlRoot by the same rule as image.
     */
    public String url;
    public String message;
    public String useicons;
    public String remoteimages;
    public String background;
    public String backgroundcolor;
    public String animationduration;
    public String tsize;
    public String clockType;
    public int imheight;
    public int imwidth;
    public int iwidth;
    public int iheight;
    public String tloc;
    public String lloc;
    public String rloc;
    public String bloc;
    public String lcon;
    public String tcon;
    public String bcon;
    public String llcon;
    public String bbcon;
    public String rcon;
    public String rrcon;
    public String ttcon;
    public String txtSize;
    public String cellh;
    public String textsize;
    public String format;
    public String go;
    public String gec;
    public String constrainwidth;
    public String constrainheight;
    public String matchparent;
    public String ttp;
    public String trp;
    public String tbp;
    public String tlp;
    public String nu;
    public String nr;
    public String nd;
    public String nl;
    public String rad;
    public String htype;
    public String container;
    /**
     * setVariables never assigns this array, so it stays null until some caller sets it.
     */
    public Guideline[] guidelines;

    /**
     * Must be set before setVariables runs, because the image and url branches concatenate it.
     */
    public String urlRoot;


    /**
     * le may be null; then only the general keys are read and every EPG field stays null. urlr
     * becomes the prefix for relative image and url values.
     */
    public WidgetConfig(JSONObject data, TaskTypes.LayoutElement le, String urlr) {
        // Assigned before setVariables for a reason: if the two lines were swapped, a relative
        // image such as a.png would be stored as nulla.png, because Java concatenates a null
        // String as the text null.
        this.urlRoot = urlr;
        setVariables(data,le);
    }

    /**
     * Reads the keys one at a time, each guarded by has() and its own try, so one bad value never
     * stops the rest from loading. A field whose key is absent keeps its current value, so calling
     * this again on an existing object overlays the new item instead of resetting it.
     */
    public void setVariables(JSONObject layoutitem, TaskTypes.LayoutElement le) {
        // Calls getString and then Float.parseFloat. The catch is for Exception, not only
        // JSONException, so a NumberFormatException from text such as abc is swallowed too and
        // scale keeps its earlier value. An item with scale 1.5 gives 1.5f.
        if (layoutitem.has("scale"))
            try {scale = Float.parseFloat(layoutitem.getString("scale")); } catch (Exception e) {}
        // getInt throws JSONException when the value cannot be read as an int. The empty catch
        // then leaves lpad unchanged, and the same holds for every getInt below.
        if (layoutitem.has("lpad"))
            try { lpad = layoutitem.getInt("lpad");} catch (JSONException e) {}
        if (layoutitem.has("tpad"))
            try { tpad = layoutitem.getInt("tpad");} catch (JSONException e) {}
        if (layoutitem.has("rpad"))
            try { rpad = layoutitem.getInt("rpad");} catch (JSONException e) {}
        if (layoutitem.has("bpad"))
            try { bpad = layoutitem.getInt("bpad");} catch (JSONException e) {}
        if (layoutitem.has("cv"))
            try { cv = layoutitem.getString("cv");}  catch (JSONException e) {}
        if (layoutitem.has("horizontalbias"))
            try { horizontalbias = layoutitem.getString("horizontalbias");}  catch (JSONException e) {}
        // tm, rm, bm and lm are read as ints here, while mt, mr, mb and ml further down are kept
        // as strings. They are separate fields, and neither set is derived from the other.
        if (layoutitem.has("tm"))
            try { tm = layoutitem.getInt("tm"); } catch (JSONException e) {}
        if (layoutitem.has("rm"))
            try { rm = layoutitem.getInt("rm"); } catch (JSONException e) {}
        if (layoutitem.has("bm"))
            try { bm = layoutitem.getInt("bm"); } catch (JSONException e) {}
        if (layoutitem.has("lm"))
            try { lm = layoutitem.getInt("lm"); } catch (JSONException e) {}
        // Any value whose text starts with http is kept as is, and anything else is treated as
        // relative. With urlRoot R/ and image a.png, the stored value is R/a.png.
        if (layoutitem.has("image"))
            try { image = layoutitem.getString("image"); if ((image != null) && (!image.startsWith("http"))) image = urlRoot + image; }  catch (JSONException e) {}
        if (layoutitem.has("tts"))
            try { tts = layoutitem.getString("tts");} catch (JSONException e) {}
        if (layoutitem.has("ttc"))
            try { ttc = layoutitem.getString("ttc");} catch (JSONException e) {}
        if (layoutitem.has("bts"))
            try { bts = layoutitem.getString("bts");} catch (JSONException e) {}
        if (layoutitem.has("btc"))
            try { btc = layoutitem.getString("btc");} catch (JSONException e) {}
        if (layoutitem.has("highlight"))
            try { highlight = layoutitem.getString("highlight");} catch (JSONException e) {}
        if (layoutitem.has("txtbg"))
            try { txtbg = layoutitem.getString("txtbg");} catch (JSONException e) {}
        if (layoutitem.has("txthighlightbg"))
            try { txthighlightbg = layoutitem.getString("txthighlightbg");} catch (JSONException e) {}
        if (layoutitem.has("txtbgcr"))
            try { txtbgcr = layoutitem.getString("txtbgcr");} catch (JSONException e) {}
        // txtSize and textsize are different keys, since has() matches names case-sensitively, so
        // each fills only its own field.
        if (layoutitem.has("txtSize"))
            try { txtSize = layoutitem.getString("txtSize");} catch (JSONException e) {}
        if (layoutitem.has("gec"))
            try { gec = layoutitem.getString("gec");} catch (JSONException e) {}
        if (layoutitem.has("go"))
            try { go = layoutitem.getString("go");} catch (JSONException e) {}
        if (layoutitem.has("matchparent"))
            try { matchparent = layoutitem.getString("matchparent");} catch (JSONException e) {}
        // Parsed like scale, so an unparsable value leaves r at -1 on a fresh object.
        if (layoutitem.has("r"))
            try { r = Float.parseFloat(layoutitem.getString("r"));} catch (Exception e) {}
        if (layoutitem.has("sw"))
            try { sw = layoutitem.getString("sw");} catch (JSONException e) {}
        if (layoutitem.has("bd"))
            try { bd = layoutitem.getString("bd");} catch (JSONException e) {}
        if (layoutitem.has("rad"))
            try { rad = layoutitem.getString("rad");} catch (JSONException e) {}
        if (layoutitem.has("container"))
            try { container = layoutitem.getString("container");} catch (JSONException e) {}
        if (layoutitem.has("ttp"))
            try { ttp = layoutitem.getString("ttp");} catch (JSONException e) {}
        if (layoutitem.has("trp"))
            try { trp = layoutitem.getString("trp");} catch (JSONException e) {}
        if (layoutitem.has("tbp"))
            try { tbp = layoutitem.getString("tbp");} catch (JSONException e) {}
        if (layoutitem.has("tlp"))
            try { tlp = layoutitem.getString("tlp");} catch (JSONException e) {}
        if (layoutitem.has("cellh"))
            try { cellh = layoutitem.getString("cellh");} catch (JSONException e) {}
        if (layoutitem.has("textsize"))
            try { textsize = layoutitem.getString("textsize");} catch (JSONException e) {}
        if (layoutitem.has("horizontalbias"))
            try { horizontalbias = layoutitem.getString("horizontalbias");} catch (JSONException e) {}
        if (layoutitem.has("constrainwidth"))
            try { constrainwidth = layoutitem.getString("constrainwidth");} catch (JSONException e) {}
        if (layoutitem.has("constrainheight"))
            try { constrainheight = layoutitem.getString("constrainheight");} catch (JSONException e) {}
        if (layoutitem.has("nu"))
            try { nu = layoutitem.getString("nu");} catch (JSONException e) {}
        if (layoutitem.has("nr"))
            try { nr = layoutitem.getString("nr");} catch (JSONException e) {}
        if (layoutitem.has("nd"))
            try { nd = layoutitem.getString("nd");} catch (JSONException e) {}
        if (layoutitem.has("nl"))
            try { nl = layoutitem.getString("nl");} catch (JSONException e) {}
        if (layoutitem.has("htype"))
            try { htype = layoutitem.getString("htype");} catch (JSONException e) {}
        if (layoutitem.has("format"))
            try { format = layoutitem.getString("format");} catch (JSONException e) {}

        // background and backgroundcolor are separate keys stored in separate fields; unlike image
        // and url, neither is resolved against urlRoot.
        if (layoutitem.has("background"))
            try { background = layoutitem.getString("background");} catch (JSONException e) {}
        if (layoutitem.has("backgroundcolor"))
            try { backgroundcolor = layoutitem.getString("backgroundcolor");} catch (JSONException e) {}
        if (layoutitem.has("animationduration"))
            try { animationduration = layoutitem.getString("animationduration");} catch (JSONException e) {}
        if (layoutitem.has("thcolor"))
            try { thcolor = layoutitem.getString("thcolor");} catch (JSONException e) {}
        if (layoutitem.has("bgnormal"))
            try { bgnormal = layoutitem.getString("bgnormal");} catch (JSONException e) {}
        if (layoutitem.has("bghighlight"))
            try { bghighlight = layoutitem.getString("bghighlight");} catch (JSONException e) {}
        if (layoutitem.has("useicons"))
            try { useicons = layoutitem.getString("useicons");} catch (JSONException e) {}
        if (layoutitem.has("remoteimages"))
            try { remoteimages = layoutitem.getString("remoteimages");} catch (JSONException e) {}
        // Follows the same prefix rule as image: a value not starting with http gets urlRoot in
        // front, and any other value is stored unchanged.
        if (layoutitem.has("url"))
            try {url = layoutitem.getString("url"); if ((url != null) && (!url.startsWith("http"))) url = urlRoot + url;  } catch (JSONException e) {}
        // Stored exactly as given; no prefixing or trimming is applied.
        if (layoutitem.has("message"))
            try {message = layoutitem.getString("message");} catch (JSONException e) {}
        if (layoutitem.has("clockType"))
            try {clockType = layoutitem.getString("clockType");} catch (JSONException e) {}
        if (layoutitem.has("mt"))
            try { mt = layoutitem.getString("mt");} catch (JSONException e) {}
        if (layoutitem.has("mr"))
            try { mr = layoutitem.getString("mr");} catch (JSONException e) {}
        if (layoutitem.has("mb"))
            try { mb = layoutitem.getString("mb");} catch (JSONException e) {}
        if (layoutitem.has("ml"))
            try { ml = layoutitem.getString("ml");} catch (JSONException e) {}

        //Color
        if (layoutitem.has("tcolor"))
            try { tcolor = layoutitem.getString("tcolor");} catch (JSONException e) {}

        //padding
        if (layoutitem.has("tp"))
            try { tp = layoutitem.getInt("tp");} catch (JSONException e) {}
        // tp, rp, bp and lp are ints, distinct from the string fields ttp, trp, tbp and tlp read
        // earlier and from lpad to bpad at the top.
        if (layoutitem.has("rp"))
            try { rp = layoutitem.getInt("rp");} catch (JSONException e) {}
        if (layoutitem.has("bp"))
            try { bp = layoutitem.getInt("bp");} catch (JSONException e) {}
        if (layoutitem.has("lp"))
            try { lp = layoutitem.getInt("lp");} catch (JSONException e) {}

        //Font Size
        if (layoutitem.has("tsize"))
            try { tsize = layoutitem.getString("tsize");} catch (JSONException e) {}

        //type
        if (layoutitem.has("type"))
            try { type = layoutitem.getString("type");} catch (JSONException e) {}

        //name
        if (layoutitem.has("name"))
            try { name = layoutitem.getString("name");} catch (JSONException e) {}


        // A JSON value that getInt cannot convert leaves the dimension at 0 on a fresh object
        // instead of failing construction.
        if (layoutitem.has("height"))
            try { height= layoutitem.getInt("height");  } catch (JSONException e) {}
        if (layoutitem.has("width"))
            try { width = layoutitem.getInt("width");  } catch (JSONException e) {}
        // imheight and imwidth form one pair, and iheight and iwidth another; each of the four is
        // read and defaulted on its own.
        if (layoutitem.has("imheight"))
            try { imheight= layoutitem.getInt("imheight");  } catch (JSONException e) {}
        if (layoutitem.has("imwidth"))
            try { imwidth = layoutitem.getInt("imwidth");  } catch (JSONException e) {}
        if (layoutitem.has("iheight"))
            try { iheight= layoutitem.getInt("iheight");  } catch (JSONException e) {}
        if (layoutitem.has("iwidth"))
            try { iwidth = layoutitem.getInt("iwidth");  } catch (JSONException e) {}
        //Location Variables
        if (layoutitem.has("tloc"))
            try { tloc = layoutitem.getString("tloc");  } catch (JSONException e) {}
        // Location values are kept as raw strings; nothing here checks what they refer to.
        if (layoutitem.has("rloc"))
            try { rloc = layoutitem.getString("rloc");  } catch (JSONException e) {}
        if (layoutitem.has("bloc"))
            try { bloc = layoutitem.getString("bloc");  } catch (JSONException e) {}
        if (layoutitem.has("lloc"))
            try { lloc = layoutitem.getString("lloc");  } catch (JSONException e) {}

        // tcon, rcon, bcon and lcon are independent of the doubled-letter keys ttcon, rrcon, bbcon
        // and llcon below; each key fills only its own field.
        if (layoutitem.has("tcon"))
            try { tcon = layoutitem.getString("tcon");  } catch (JSONException e) {}
        if (layoutitem.has("rcon"))
            try { rcon = layoutitem.getString("rcon");  } catch (JSONException e) {}
        if (layoutitem.has("bcon"))
            try { bcon = layoutitem.getString("bcon");  } catch (JSONException e) {}
        if (layoutitem.has("lcon"))
            try { lcon = layoutitem.getString("lcon");  } catch (JSONException e) {}

        // Read in the order top, right, bottom, left like the keys above. That order has no
        // effect, because no field here depends on another.
        if (layoutitem.has("ttcon"))
            try { ttcon = layoutitem.getString("ttcon");  } catch (JSONException e) {}
        if (layoutitem.has("rrcon"))
            try { rrcon = layoutitem.getString("rrcon");  } catch (JSONException e) {}
        if (layoutitem.has("bbcon"))
            try { bbcon = layoutitem.getString("bbcon");  } catch (JSONException e) {}
        if (layoutitem.has("llcon"))
            try { llcon = layoutitem.getString("llcon");  } catch (JSONException e) {}

        // The EPG keys are read only for layout_newepg. For any other element, and for a null le,
        // these fields stay null even when the JSON contains them.
        if((le != null)&&(le == TaskTypes.LayoutElement.layout_newepg)) {
            //Variables for the new EPG layout

            if (layoutitem.has("showclock"))
                try { showclock = layoutitem.getString("showclock"); } catch (JSONException e) {}

            //Clock
            if (layoutitem.has("clockdayformat"))
                try { clockdayformat = layoutitem.getString("clockdayformat"); } catch (JSONException e) {}
            // Clock settings are stored as text, so a flag like clockshowseconds is not turned
            // into a boolean here.
            if (layoutitem.has("clockshowseconds"))
                try { clockshowseconds = layoutitem.getString("clockshowseconds"); } catch (JSONException e) {}

            //Top ClockTimeBar
            if (layoutitem.has("clocktimebarstyle"))
                try { clocktimebarstyle = layoutitem.getString("clocktimebarstyle"); } catch (JSONException e) {}
            if (layoutitem.has("clocktimebarendsize"))
                try { clocktimebarendsize = layoutitem.getString("clocktimebarendsize"); } catch (JSONException e) {}

            //Refresh Millisecs
            if (layoutitem.has("epgrefreshmillis"))
                try { epgrefreshmillis = layoutitem.getString("epgrefreshmillis"); } catch (JSONException e) {}
            //Clock
            if (layoutitem.has("clockfontsize"))
                try { clockfontsize = layoutitem.getString("clockfontsize"); } catch (JSONException e) {}
            if (layoutitem.has("clockfontcolor"))
                try { clockfontcolor = layoutitem.getString("clockfontcolor"); } catch (JSONException e) {}

            ///Background
            if (layoutitem.has("epgbackgroundcolor"))
                try { epgbackgroundcolor = layoutitem.getString("epgbackgroundcolor"); } catch (JSONException e) {}

            //Time Container
            if (layoutitem.has("epgtimefontcolor"))
                try { epgtimefontcolor = layoutitem.getString("epgtimefontcolor"); } catch (JSONException e) {}

            //currentTime Cursor
            if (layoutitem.has("epgcurrenttimecolor"))
                try { epgcurrenttimecolor = layoutitem.getString("epgcurrenttimecolor"); } catch (JSONException e) {}

            ///Channel Column
            if (layoutitem.has("epgchanneltextcolor"))
                try { epgchanneltextcolor = layoutitem.getString("epgchanneltextcolor"); } catch (JSONException e) {}

            //Program area
            if (layoutitem.has("epgprogramtextcolor"))
                try { epgprogramtextcolor = layoutitem.getString("epgprogramtextcolor"); } catch (JSONException e) {}
            // Each color key in this group fills its own field. None falls back to another when
            // missing, so an absent key leaves its field null.
            if (layoutitem.has("epgprogramcolor"))
                try { epgprogramcolor = layoutitem.getString("epgprogramcolor"); } catch (JSONException e) {}
            if (layoutitem.has("epgcurrentprogramcolor"))
                try { epgcurrentprogramcolor = layoutitem.getString("epgcurrentprogramcolor"); } catch (JSONException e) {}
            if (layoutitem.has("epgcurrentprogramtextcolor"))
                try { epgcurrentprogramtextcolor = layoutitem.getString("epgcurrentprogramtextcolor"); } catch (JSONException e) {}
            if (layoutitem.has("epghighlightedprogramcolor"))
                try { epghighlightedprogramcolor = layoutitem.getString("epghighlightedprogramcolor"); } catch (JSONException e) {}
            if (layoutitem.has("epghighlightedprogramtextcolor"))
                try { epghighlightedprogramtextcolor = layoutitem.getString("epghighlightedprogramtextcolor"); } catch (JSONException e) {}

            //Sizes
            if (layoutitem.has("epgprogramfontsize"))
                try { epgprogramfontsize = layoutitem.getString("epgprogramfontsize"); } catch (JSONException e) {}
            if (layoutitem.has("epgchannelfontsize"))
                try { epgchannelfontsize = layoutitem.getString("epgchannelfontsize"); } catch (JSONException e) {}
            if (layoutitem.has("epgtimefontsize"))
                try { epgtimefontsize = layoutitem.getString("epgtimefontsize"); } catch (JSONException e) {}

            if (layoutitem.has("epglinecolor"))
                try { epglinecolor = layoutitem.getString("epglinecolor"); } catch (JSONException e) {}
            //Height/Margins

            if (layoutitem.has("epgchannelheight"))
                try { epgchannelheight = layoutitem.getString("epgchannelheight"); } catch (JSONException e) {}
            // Height and margin values stay strings; turning them into numbers is left to whoever
            // reads these fields.
            if (layoutitem.has("epgprogrammargin"))
                try { epgprogrammargin = layoutitem.getString("epgprogrammargin"); } catch (JSONException e) {}

            //TimeBar
            if (layoutitem.has("epgtimebarheight"))
                try { epgtimebarheight = layoutitem.getString("epgtimebarheight"); } catch (JSONException e) {}
            // epgdefaulttimescale is also text and is unrelated to the float scale parsed at the
            // top.
            if (layoutitem.has("epgdefaulttimescale"))
                try { epgdefaulttimescale = layoutitem.getString("epgdefaulttimescale"); } catch (JSONException e) {}

            //TimeContainer
            if (layoutitem.has("epgtimebarwidth"))
                try { epgtimebarwidth = layoutitem.getString("epgtimebarwidth"); } catch (JSONException e) {}
            //Paddings
            if (layoutitem.has("epgpaddingleft"))
                try { epgpaddingleft = layoutitem.getString("epgpaddingleft"); } catch (JSONException e) {}
            if (layoutitem.has("epgpaddingtop"))
                try { epgpaddingtop = layoutitem.getString("epgpaddingtop"); } catch (JSONException e) {}
            // has() matches keys exactly, so the JSON must use the key epgparringright for this
            // field to be filled.
            if (layoutitem.has("epgparringright"))
                try { epgparringright = layoutitem.getString("epgparringright"); } catch (JSONException e) {}
            if (layoutitem.has("epgpaddingbottom"))
                try { epgpaddingbottom = layoutitem.getString("epgpaddingbottom"); } catch (JSONException e) {}

            //Program Desc
            if (layoutitem.has("epgprogdesctitlecolor"))
                try { epgprogdesctitlecolor = layoutitem.getString("epgprogdesctitlecolor"); } catch (JSONException e) {}
            if (layoutitem.has("epgprogdesctitlesize"))
                try { epgprogdesctitlesize = layoutitem.getString("epgprogdesctitlesize"); } catch (JSONException e) {}

            // The title, text and time keys for the program description each have a size and a
            // color, read separately.
            if (layoutitem.has("epgprogdesctextsize"))
                try { epgprogdesctextsize = layoutitem.getString("epgprogdesctextsize"); } catch (JSONException e) {}
            if (layoutitem.has("epgprogdesctextcolor"))
                try { epgprogdesctextcolor = layoutitem.getString("epgprogdesctextcolor"); } catch (JSONException e) {}

            if (layoutitem.has("epgprogdesctimecolor"))
                try { epgprogdesctimecolor = layoutitem.getString("epgprogdesctimecolor"); } catch (JSONException e) {}
            if (layoutitem.has("epgprogdesctimesize"))
                try { epgprogdesctimesize = layoutitem.getString("epgprogdesctimesize"); } catch (JSONException e) {}

            // These background colors are stored as given, with no check of their format.
            if (layoutitem.has("epgminiscreenbackgroundcolor"))
                try { epgminiscreenbackgroundcolor = layoutitem.getString("epgminiscreenbackgroundcolor"); } catch (JSONException e) {}
            if (layoutitem.has("epgtimebarcolor"))
                try { epgtimebarcolor = layoutitem.getString("epgtimebarcolor"); } catch (JSONException e) {}

            if (layoutitem.has("epgprogdescbackgroundcolor"))
                try { epgprogdescbackgroundcolor = layoutitem.getString("epgprogdescbackgroundcolor"); } catch (JSONException e) {}

        }
    }

    //Variables for the new EPG layout
    public String showclock;
    /**
     * Declared after setVariables, but as instance fields they exist before it runs and start as
     * null; only the layout_newepg branch assigns them.
     */
    public String clockdayformat;
    public String clocktimebarstyle;
    public String clocktimebarendsize;
    public String epgrefreshmillis;
    public String clockfontsize;
    public String clockfontcolor;
    public String epgbackgroundcolor;
    public String epgtimefontcolor;
    public String epgcurrenttimecolor;
    public String epgchanneltextcolor;
    public String epgprogramcolor;
    public String epgcurrentprogramcolor;
    public String epgcurrentprogramtextcolor;
    public String epgprogramtextcolor;
    public String epghighlightedprogramcolor;
    public String epghighlightedprogramtextcolor;
    public String epgprogramfontsize;
    public String epgchannelfontsize;
    public String epgtimefontsize;
    public String epgchannelheight;
    public String epgtimebarheight;
    public String epgdefaulttimescale;
    public String epgtimebarwidth;
    public String epgprogrammargin;
    public String epgpaddingleft;
    public String epgpaddingtop;
    public String epgparringright;
    public String epgpaddingbottom;
    public String epgprogdesctitlecolor;
    public String epgprogdesctitlesize;
    public String epgprogdesctextsize;
    public String epgprogdesctextcolor;
    public String epgprogdesctimecolor;
    public String epgprogdesctimesize;
    public String epgminiscreenbackgroundcolor;
    public String epglinecolor;
    public String epgtimebarcolor;
    public String epgprogdescbackgroundcolor;
    /**
     * Declared last but filled in the clock section of the EPG branch, right after clockdayformat.
     */
    public String clockshowseconds;
}
