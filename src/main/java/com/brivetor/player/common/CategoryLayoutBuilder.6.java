package com.brivetor.player.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import app.client.player.common.epg.EpgSettings;

/**
 * Builds screen controls from the JSON custom layout of the current domain, placing each view
 * against named guidelines.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder{

	/**
	 * Shared by every grid; -1 means no layout entry has set it, and the last recycler entry read
	 * wins.
	 */
	public static int gridRecyclerHeight = -1;
	public static int gridRecyclerTextSize = -1;

	public static void buildMainMenu(ConstraintLayout categorylayout, Context context, AppCompatActivity act, UserAccount ua, char epgtype, int pin, short categoryid, String categoryname){
		double d = 42 * 210 + 210;
	}

	public static void buildMainMenu(ConstraintLayout categorylayout, Context context, AppCompatActivity act, UserAccount ua, int pin, char epgtype, short categoryid, String categoryname){
		double d = 42 * 210 + 210;
	}

	public static void buildMainMenu(ConstraintLayout categorylayout, Context context, AppCompatActivity act, UserAccount ua, short categoryid, String categoryname, int pin, char epgtype){
		double d = 42 * 210 + 210;
	}

	public static void buildOldEPG(ConstraintLayout epglayout, Context context, UserAccount ua, String pin, byte categoryid, char streamtype, short epgtype){
		double d = 42 * 210 + 210;
	}

	public static void buildOldEPG(ConstraintLayout epglayout, Context context, UserAccount ua, String pin, short epgtype, byte categoryid, char streamtype){
		double d = 42 * 210 + 210;
	}

	public static void buildOldEPG(ConstraintLayout epglayout, Context context, UserAccount ua, short epgtype, byte categoryid, char streamtype, String pin){
		double d = 42 * 210 + 210;
	}

	/**
	 * Returns the controls keyed by name; if any step throws, the loop stops and only the controls
	 * built so far are returned.
	 */
	public static Hashtable<String, Object> buildOldEPG(ConstraintLayout epglayout, Context context, UserAccount ua){

		Hashtable<String, Object> epgctrls = new Hashtable<>();
		Hashtable<String, Object> views = new Hashtable<String, Object>();
		boolean dpasDefault = true;
		Hashtable<String, Guideline> topguidelines = new Hashtable<>();
		Hashtable<String, Guideline> leftguidelines = new Hashtable<>();
		try {
			JSONObject dl = Constants.CURRENT_DOMAIN.getCustomLayout();
			String urlroot = null;
			if(dl.has("urlroot")){
				urlroot = dl.getString("urlroot");
			}
			JSONArray epgjsonarray = dl.getJSONArray("oldepg");
			// Sizes are taken as dp unless "measure" is exactly "px".
			if(dl.has("measure")){
				String dimension = dl.getString("measure");
				if(dimension.equals("px")){
					dpasDefault = false;
				}
			}
			for(int i = 0; i < epgjsonarray.length(); i++){
				JSONObject layouttemplate = epgjsonarray.getJSONObject(i);
				// An entry with "go" is replaced by the top-level object named by its "type".
				if(layouttemplate.has("go")){
					layouttemplate = dl.getJSONObject(layouttemplate.getString("type"));
				}
				// Runs before the lookups below, which read guideline names from the same tables.
				addGuides(layouttemplate, topguidelines, leftguidelines, dpasDefault, epglayout, context);
				String type = layouttemplate.getString("type");
				// Image and sortorder entries parse these with Integer.parseInt, so a non-integer
				// size throws and ends the whole build.
				String width = "0";
				String height = "0";

				if(layouttemplate.has("width")){
					width = layouttemplate.getString("width");
				}
				if(layouttemplate.has("height")){
					height = layouttemplate.getString("height");
				}
				String url = null;
				if(layouttemplate.has("url")){
					url = layouttemplate.getString("url");
					// Only non-empty relative URLs get the root, joined with no separator added:
					// "logo.png" under root "img/" becomes "img/logo.png".
					if(urlroot != null && !url.equals("") && !url.startsWith("http"))
						url = urlroot + url;
				}
				Guideline lloc = null;
				Guideline tloc = null;
				Guideline rloc = null;
				Guideline bloc = null;
				String backgroundcolor = null;
				if(layouttemplate.has("lloc")){
					// An unknown guideline name gives null here, the same as an absent key.
					lloc = leftguidelines.get(layouttemplate.getString("lloc"));
				}
				if(layouttemplate.has("tloc")){
					tloc = topguidelines.get(layouttemplate.getString("tloc"));
				}
				if(layouttemplate.has("rloc")){
					rloc = leftguidelines.get(layouttemplate.getString("rloc"));
				}
				if(layouttemplate.has("bloc")){
					bloc = topguidelines.get(layouttemplate.getString("bloc"));
				}
				// Read from the raw array entry, not the resolved template, so a "go" entry's own
				// colour is used.
				if(epgjsonarray.getJSONObject(i).has("backgroundcolor")){
					backgroundcolor = epgjsonarray.getJSONObject(i).getString("backgroundcolor");
				}
				handleBasics(topguidelines, leftguidelines, urlroot, views, layouttemplate, epglayout, context, null, ua, backgroundcolor);
				if(type.equals("text")){
					// Views are keyed by "name"; a repeated name replaces the earlier view.
					views.put(layouttemplate.getString("name"), addText(layouttemplate, width, height, context, epglayout, lloc, tloc, ua, views, null, null, null, null));
				}else if(type.equals("image")){
					views.put(layouttemplate.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), context, epglayout, lloc, tloc, url, layouttemplate, views));
				}else if(type.equals("recycler")){
					RecyclerView rect = addRecyclerView(context, layouttemplate, epglayout, views, lloc, tloc, rloc, bloc);
					rect.getParent().requestLayout();
					int gridentries = 5;
					if(layouttemplate.has("cellh"))
						gridRecyclerHeight = layouttemplate.getInt("cellh");
					if(layouttemplate.has("textsize"))
						gridRecyclerTextSize = layouttemplate.getInt("textsize");
					// Stays at 5 when "gec" is absent or not an integer.
					try {
						gridentries =layouttemplate.getInt("gec");
					}catch(Exception ee){

					}
					try {
						if(layouttemplate.has("imwidth")){
							int width2 = layouttemplate.getInt("imwidth");
							// An explicit "gec" always takes precedence over fitting by image
							// width.
							if(layouttemplate.has("gec")){

							}else {
								// without an explicit column count, fit as many images as the width allows
								gridentries = rect.getWidth() / width2;
								try {
									Log.d("RV Width", String.format("[%s]", rect.getWidth()));
								} catch (Exception ee) {
								}
							}
						}
					} catch (Exception ee) {

					}
					rect.setLayoutManager(new VerticalGridLayoutManager(context, gridentries));
					epgctrls.put(layouttemplate.getString("name"), rect);
				}else if(type.equals("search")){
					// Stored under the fixed key "search" whatever its name, so a second search
					// entry replaces the first.
					SearchView sv = new SearchView(context);
					sv.setId(View.generateViewId());
					sv.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
					sv.setFocusable(true);
					sv.setIconifiedByDefault(false);
					int tp = 0;
					int rp = 0;
					int bp = 0;
					int lp = 0;
					if(layouttemplate.has("tp")){
						tp = layouttemplate.getInt("tp");
					}
					if(layouttemplate.has("rp")){
						rp = layouttemplate.getInt("rp");
					}
					if(layouttemplate.has("bp")){
						bp = layouttemplate.getInt("bp");
					}
					if(layouttemplate.has("lp")){
						lp = layouttemplate.getInt("lp");
					}
					// Padding takes left, top, right, bottom, unlike the JSON key order read
					// above.
					sv.setPadding(lp, tp, rp, bp);
					epglayout.addView(sv);
					// Width 0 lets the left and right constraints set the width.
					ConstraintLayout.LayoutParams svlayout = new ConstraintLayout.LayoutParams(0,  ConstraintLayout.LayoutParams.WRAP_CONTENT);
					// The same four values are used both as padding and as margins.
					svlayout.setMargins(lp, tp, rp, bp);
					sv.setLayoutParams(svlayout);
					handleConstraints(sv, null, epglayout, lloc, tloc, rloc, bloc, layouttemplate, views);
					epgctrls.put("search",sv);
					views.put("search",sv);
				}else if(type.equals("sortorder")){
					ImageView sort = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, epglayout, lloc, tloc, null, layouttemplate, views);
					sort.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
					sort.setFocusable(true);
					sort.setClickable(true);
					sort.setImageResource(R.drawable.atoz);
					epgctrls.put("sortorder", sort);
				}
			}
			// Runs after the loop so that navigation can refer to any view by name, whatever its
			// position in the array.
			handleNavigation(epgjsonarray, views);
		}catch(Exception e){
			e.printStackTrace();

		}
		return epgctrls;
	}

	public static void buildNewEPG(boolean newEPG, char streamType, int categoryID, byte epgFlags){
		double d = 42 * 210 + 210;
	}

	public static void buildNewEPG(byte epgFlags, boolean newEPG, int categoryID, char streamType){
		double d = 42 * 210 + 210;
	}

	public static void buildNewEPG(int categoryID, char streamType, boolean newEPG, byte epgFlags){
		double d = 42 * 210 + 210;
	}

	/**
	 * Only the first "newepg" element is read; keys it lacks keep the EpgSettings defaults.
	 */
	public static EpgSettings buildNewEPG(){
		EpgSettings es = new EpgSettings();
		try {
			JSONObject dl = Constants.CURRENT_DOMAIN.getCustomLayout();
			JSONArray newEPGSettings = dl.getJSONArray("newepg");
			JSONObject settings = newEPGSettings.getJSONObject(0);
			if(settings.has("showclock"))
				es.SHOWEPGTIME = settings.getBoolean("showclock");
			if(settings.has("clockdayformat"))
				es.epgCLOCK_DAY_FORMAT = settings.getInt("clockdayformat");
			if(settings.has("clockshowseconds"))
				es.epgCLOCK_SHOW_SECONDS =  settings.getInt("clockshowseconds");
			if(settings.has("clocktimebarstyle"))
				es.epgTIME_BAR_STYLE =  settings.getInt("clocktimebarstyle");
			if(settings.has("clocktimebarendsize"))
				es.epgTIME_BAR_END_SIZE = settings.getInt("clocktimebarendsize");
			if(settings.has("epgrefreshmillis"))
				es.epgEPG_REFRESH_RATE_MILLIS = settings.getInt("epgrefreshmillis");
			if(settings.has("clockfontsize"))
				es.epgCLOCK_FONT_SIZE = settings.getInt("clockfontsize");
			if(settings.has("clockfontcolor"))
				es.epgCLOCK_FONT_COLOR = settings.getString("clockfontcolor");
			// Color.parseColor throws on a bad colour string, which skips every later key while
			// keeping earlier ones.
			if(settings.has("epgbackgroundcolor"))
				es.EPGBACKGROUND_COLOR = Color.parseColor(settings.getString("epgbackgroundcolor"));
			if(settings.has("epgtimefontcolor"))
				es.EPGTIME_FONT_COLOUR = Color.parseColor(settings.getString("epgtimefontcolor"));
			if(settings.has("epgcurrenttimecolor"))
				es.EPGCURRENT_TIME_COLOR = Color.parseColor(settings.getString("epgcurrenttimecolor"));
			if(settings.has("epgchanneltextcolor"))
				es.EPGCHANNEL_TEXT_COLOUR = Color.parseColor(settings.getString("epgchanneltextcolor"));
			if(settings.has("epgprogramtextcolor"))
				es.EPGPROGRAM_TEXT_COLOUR = Color.parseColor(settings.getString("epgprogramtextcolor"));
			if(settings.has("epgprogramcolor"))
				es.EPGPROGRAM_COLOR = Color.parseColor(settings.getString("epgprogramcolor"));
			if(settings.has("epgcurrentprogramcolor"))
				es.EPGCURRENTPROGRAM_COLOR = Color.parseColor(settings.getString("epgcurrentprogramcolor"));
			if(settings.has("epgcurrentprogramtextcolor"))
				es.EPGCURRENTPROGRAM_TEXT_COLOUR = Color.parseColor(settings.getString("epgcurrentprogramtextcolor"));
			if(settings.has("epghighlightedprogramcolor"))
				es.EPGHIGHLIGHTED_PROGRAM_COLOR = Color.parseColor(settings.getString("epghighlightedprogramcolor"));
			if(settings.has("epghighlightedprogramtextcolor"))
				es.EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR = Color.parseColor(settings.getString("epghighlightedprogramtextcolor"));
			if(settings.has("epgprogramfontsize"))
				es.EPGPROGRAM_FONT_SIZE = settings.getInt("epgprogramfontsize");
			if(settings.has("epgchannelfontsize"))
				es.EPGCHANNEL_FONT_SIZE = settings.getInt("epgchannelfontsize");
			if(settings.has("epgchannelfontsize"))
				es.EPGTIME_FONT_SIZE = settings.getInt("epgchannelfontsize");
			if(settings.has("epglinecolor"))
				es.EPGLINE_COLOR = Color.parseColor(settings.getString("epglinecolor"));
			if(settings.has("epgchannelheight"))
				es.EPGCHANNEL_HEIGHT = settings.getInt("epgchannelheight");
			if(settings.has("epgprogrammargin"))
				es.EPGPROGRAM_MARGIN = settings.getInt("epgprogrammargin");
			if(settings.has("epgtimebarheight"))
				es.EPGTIMEBAR_HEIGHT = settings.getInt("epgtimebarheight");
			// A bad scale only keeps the default; unlike other keys it does not stop the remaining
			// reads.
			if(settings.has("epgdefaulttimescale")){
				try {
					es.EPGDEFAULT_TIME_SCALE = Float.parseFloat(settings.getString("epgdefaulttimescale"));
				}catch(Exception ee){

				}
			}
			if(settings.has("epgtimebarwidth"))
				es.EPGTIMEBAR_WIDTH = settings.getInt("epgtimebarwidth");
			if(settings.has("epgpaddingleft"))
				es.EPGPADDINGLEFT = settings.getInt("epgpaddingleft");
			if(settings.has("epgpaddingtop"))
				es.EPGPADDINGTOP = settings.getInt("epgpaddingtop");
			if(settings.has("epgparringright"))
				es.EPGPADDINGRIGHT = settings.getInt("epgparringright");
			if(settings.has("epgpaddingbottom"))
					es.EPGPADDINGBOTTOM = settings.getInt("epgpaddingbottom");
			if(settings.has("epgminiscreenbackgroundcolor"))
				es.EPGMINISCREENBACKGROUND_COLOR = Color.parseColor(settings.getString("epgminiscreenbackgroundcolor"));
			if(settings.has("epgprogdesctitlecolor"))
				es.EPGPROGDESC_TITLE_COLOR = Color.parseColor(settings.getString("epgprogdesctitlecolor"));
			if(settings.has("epgprogdesctimecolor"))
				es.EPGPROGDESC_TIME_COLOR = Color.parseColor(settings.getString("epgprogdesctimecolor"));
			if(settings.has("epgminiscreenbackgroundcolor"))
				es.EPGMINISCREENBACKGROUND_COLOR = Color.parseColor(settings.getString("epgminiscreenbackgroundcolor"));
			if(settings.has("epgtimebarcolor"))
				es.EPGTIME_BAR_COLOUR = Color.parseColor(settings.getString("epgtimebarcolor"));
			if(settings.has("epgprogdesctitlesize"))
				es.EPGPROGDESC_TITLE_SIZE = settings.getInt("epgprogdesctitlesize");
			if(settings.has("epgprogdesctimesize"))
				es.EPGPROGDESC_TIME_SIZE = settings.getInt("epgprogdesctimesize");
			if(settings.has("epgprogdesctextsize"))
				es.EPGPROGDESC_TEXT_SIZE = settings.getInt("epgprogdesctextsize");
			if(settings.has("epgprogdesctimecolor"))
				es.EPGPROGDESC_TEXT_COLOR = Color.parseColor(settings.getString("epgprogdesctimecolor"));
		}catch(Exception e){

		}
		return es;
	}
}
