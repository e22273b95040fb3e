/*
 * Holds the default look and behaviour of the programme guide as plain mutable public fields:
 * colours, font sizes, paddings, time bar sizes, refresh timing and feature switches. Nothing here
 * is computed or checked, so any code holding an instance can change a value and later readers see
 * the change. The colour fields are packed 32-bit ARGB ints, so opaque colours appear as negative
 * numbers, as with 0xffffffff.
 */
package app.client.player.common.epg;

public class EpgSettings {

    public boolean SHOWEPGTIME = false;

	public int EPGHIGHLIGHTED_PROGRAM_COLOR = -1973451;
	public int EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR = -16315904;
	public int EPGPROGRAM_COLOR = -15065182;
	public int EPGCURRENT_TIME_COLOR = -395530;
	public int EPGLINE_COLOR = -14080117;
    public int EPGPROGDESCBACKGROUND_COLOR = -13421773;
    public int EPGPROGDESC_TEXT_COLOR = -1776926;
    public int EPGPROGDESC_TITLE_COLOR = -1114363;
    public float EPGPROGDESC_TITLE_SIZE = 20F;
    public float EPGPROGDESC_TIME_SIZE = 18F;
    public float EPGPROGDESC_TEXT_SIZE = 19F;


    public boolean EPGUSENEWEPG = false;
    public int EPGPADDINGLEFT = 5;
    public int EPGPADDINGRIGHT = 5;
    public int EPGPADDINGTOP = 5;
    public int EPGPADDINGBOTTOM = 5;

    public float EPGTIMEBAR_WIDTH = 4f;
    public float EPGTIMEBAR_HEIGHT = 18f;
    public int EPGPROGRAM_MARGIN = 4;
    public float EPGTIME_FONT_SIZE = 30f;
    public float EPGCHANNEL_FONT_SIZE = 34f;
    public float EPGPROGRAM_FONT_SIZE = 34f;
    public float EPGDEFAULT_TIME_SCALE = 0.00006f;

    public int EPGPROGRAM_TEXT_COLOUR = -3026479;
    public int EPGTIME_FONT_COLOUR = 0xffffffff;
    public int EPGTIME_BAR_COLOUR = -783605;
    public int EPGCHANNEL_TEXT_COLOUR = -790031;

    public int EPGCHANNEL_HEIGHT = 40;

    public int EPGPROGDESC_TIME_COLOR = -1776926;
    public int EPGBACKGROUND_COLOR = -16711410;
    /**
     * Field initializers run in source order, so this copies the background colour as it stands
     * when the object is built. Later changes to EPGBACKGROUND_COLOR do not reach this field.
     */
    public int EPGMINISCREENBACKGROUND_COLOR = EPGBACKGROUND_COLOR;
    public int EPGCURRENTPROGRAM_TEXT_COLOUR = -328967;
    public int EPGCURRENTPROGRAM_COLOR = -10797079;

    public int epgCLOCK_DAY_FORMAT = 1;
    public int epgCLOCK_SHOW_SECONDS = 1;
    public int epgTIME_BAR_STYLE = 4;
    public int epgTIME_BAR_END_SIZE = 30;
    public int epgEPG_REFRESH_RATE_MILLIS = 1000;
    public int epgCLOCK_FONT_SIZE = 30;
    /**
     * Unlike the int colour fields above, this clock colour is a "#rrggbb" hex string.
     */
    public String epgCLOCK_FONT_COLOR = "#f9f6f6";
    
}
