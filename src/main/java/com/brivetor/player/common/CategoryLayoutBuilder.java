/*
 * Builds Android screens at run time from the current domain's custom layout JSON. Each public
 * builder reads one named array of entries and swaps any entry marked "go" for the top-level block
 * named by its type. It then creates guidelines from the entry's location keys, adds the matching
 * widget to a ConstraintLayout, and finally links D-pad focus between widgets with
 * handleNavigation. Top and bottom locations share one guideline table and left and right
 * locations share another, so a guide made under one key can be reused under the other, and a
 * container must come before the entries placed inside it. Static fields carry state between
 * calls: the category backgrounds and grid cell sizes declared here, plus the inherited
 * layoutBits, defaultFocus, verticalCenter and has* section flags. The builders catch every
 * exception around their whole body, so the first failing entry stops the remaining ones while
 * views already added stay on screen.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.client.main.data.adapter.ContentRows;
import app.client.main.data.adapter.DetailStyle;
import app.client.main.data.view.LayoutParams;
import app.client.player.common.epg.EpgSettings;
import app.client.player.common.epg.TvNewEpgActivity;
import app.client.player.common.menu.VpnHelper;
import app.forum.client.data.model.DataParams;
import app.media.player.activities.FavouritesAdapter;
import app.media.player.main.adapter.BackdropRecyclerAdapter;
import app.media.player.main.adapter.SeriesDetailAdapter;
import app.media.player.main.model.SeriesItem;
import app.media.player.vod.adapter.ContentAdapter;
import app.vod.ui.R;
import com.example.iptv.tv.adapters.CategoryAdapter;
import iptv.client.app.ui.common.SearchAllActivity;
import iptv.player.app.catchup.ui.CatchUpActivity;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.multiscreen.ui.MultiScreenActivity;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.series.ui.RecyclerViewHost;
import iptv.player.app.series.ui.SeriesActivity2;
import iptv.player.app.vod.MenuAdapter;
import iptv.player.app.vod.adapters.MovieRowAdapter;
import java.util.Hashtable;
import java.util.LinkedList;
import net.noone.smv.utility.Constants;
import org.json.JSONArray;
import org.json.JSONObject;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;

/**
 * Extends JsonLayoutBuilder, whose static helpers (addGuides, addText, addImageView,
 * addRecyclerView, handleConstraints and others) and shared static fields are used here
 * unqualified. Every member of this class is static, so all callers share one set of values.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder {

    /**
     * Address of the normal category background with urlroot applied. Every buildCatsLayout call
     * sets it back to null first, so it stays null when the layout has no categorybackgrounds
     * block.
     */
    public static String catbg;
    /**
     * Highlighted counterpart of catbg, built and reset by the same steps in buildCatsLayout.
     */
    public static String cathighlightbg;
    /**
     * Replaced by a fresh CategoryBackground on every buildCatsLayout call. It holds the normal
     * and highlight addresses plus any width, height and four margins, all kept as the raw strings
     * read from the JSON.
     */
    public static CategoryBackground cb;
    public static int cornerRadius;
    /**
     * Written only through setUser; being static, one account is shared by the whole class.
     */
    private static UserAccount user;
    /**
     * -1 until a recycler entry with a textsize key is built. Every builder that meets such an
     * entry overwrites it, and nothing in this class resets it, so the value from the last layout
     * built stays in place.
     */
    public static int gridRecyclerTextSize = -1;
    /**
     * Cell height from the cellh key of a recycler entry, following the same rules as
     * gridRecyclerTextSize: -1 until set, overwritten by each later recycler entry that has the
     * key, never reset here.
     */
    public static int gridRecyclerHeight = -1;

    /**
     * Lays out a category screen from the layout array whose name is passed in, and styles the
     * caller's CategoryAdapter and RecyclerView. The list must already be a child of parentLayout
     * with the id recyclerViewId, because the constraints below refer to that id rather than to a
     * new view. Widgets built here go into the local widgets table, which serves the focus links
     * at the end.
     */
    public static void buildCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity activity, UserAccount u, RecyclerView recyclerView, CategoryAdapter adapter, String layout, int recyclerViewId){
        try {

            Hashtable<String, Object> widgets = new Hashtable<>();
            // Starts the inherited layoutBits table afresh for this screen, so nothing left from
            // an earlier screen stays in it.
            layoutBits = new Hashtable<>();
            // The custom layout is fetched once. Every key below is read from this one object,
            // including the top-level blocks that "go" entries point to.
            JSONObject catLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            // Both values from any earlier build are cleared first. A layout without
            // categorybackgrounds therefore leaves cb as an empty CategoryBackground and both
            // addresses null.
            cb = new CategoryBackground();
            catbg = cathighlightbg = null;

            String urlRoot = null;
            if (catLayout.has("urlroot")) {
                urlRoot = catLayout.getString("urlroot");
            }

            // Once this block exists, bgnormal and bghighlight are required. getString throws on a
            // missing key, and the outer catch then abandons the whole screen before any widget is
            // built.
            if (catLayout.has("categorybackgrounds")){
                cb = new CategoryBackground();
                catbg = catLayout.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = catLayout.getJSONObject("categorybackgrounds").getString("bghighlight");
                // Unlike the item urls further down, these two addresses are prefixed whenever
                // urlroot exists, with no check for a value that already starts with http or is
                // empty.
                if (urlRoot != null){
                    catbg = urlRoot + catbg;
                    cathighlightbg = urlRoot + cathighlightbg;
                }
                cb.setBgNormal(catbg);
                cb.setBgHighlight(cathighlightbg);
                // Width, height and the four margins mt, mr, mb and ml are each optional and
                // copied as strings. CategoryBackground receives only the keys that are present.
                if (catLayout.getJSONObject("categorybackgrounds").has("width")){
                    cb.setWidth(catLayout.getJSONObject("categorybackgrounds").getString("width"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").has("height")){
                    cb.setHeight(catLayout.getJSONObject("categorybackgrounds").getString("height"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").has("mt")){
                    cb.setMarginTop(catLayout.getJSONObject("categorybackgrounds").getString("mt"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").has("mr")){
                    cb.setMarginRight(catLayout.getJSONObject("categorybackgrounds").getString("mr"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").has("mb")){
                    cb.setMarginBottom(catLayout.getJSONObject("categorybackgrounds").getString("mb"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").has("ml")){
                    cb.setMarginLeft(catLayout.getJSONObject("categorybackgrounds").getString("ml"));
                }
            }

            // The three wrappers below pass livecats, seriescats or vodcats. If the named array is
            // absent getJSONArray throws, and nothing of the screen is built.
            JSONArray settings = catLayout.getJSONArray(layout);
            // Locations count as percentages of the screen unless measure is exactly the string
            // px. The flag goes to every addGuide call and also picks the width formula of a
            // flattened scroll entry.
            boolean percentWidth = true;
            if(catLayout.has("measure") && catLayout.getString("measure").equals("px")){
                percentWidth = false;
            }

            // tloc and bloc names share topBottomGuides, and lloc and rloc names share
            // leftRightGuides. The same name used as tloc by one entry and as bloc by another
            // therefore refers to one guideline.
            Hashtable<String, Guideline> topBottomGuides = new Hashtable<String, Guideline>();
            Hashtable<String, Guideline> leftRightGuides = new Hashtable<String, Guideline>();

            for (int i = 0; i < settings.length(); i++) {

                JSONObject setting = settings.getJSONObject(i);

                // An entry carrying a go key stands for the top-level block named by its type, and
                // from here on that block's keys are used. The backgroundcolor read below still
                // comes from the array entry itself.
                if (setting.has("go")) {

                    String prop = setting.getString("type");
                    setting = catLayout.getJSONObject(prop);

                }

                // Guides are created for the entry before any lookup below, in the order top,
                // left, right, bottom, so the entry can use guides it defines itself.
                addGuide("tloc", setting, topBottomGuides, percentWidth, parentLayout, context);
                addGuide("lloc", setting, leftRightGuides, percentWidth, parentLayout, context);
                addGuide("rloc", setting, leftRightGuides, percentWidth, parentLayout, context);
                addGuide("bloc", setting, topBottomGuides, percentWidth, parentLayout, context);


                Guideline textRightG = null;
                Guideline textBottomG = null;
                String type = setting.getString("type");
                String width = "0";
                // Width and height default to the string "0", so the Integer.parseInt calls for
                // image entries yield 0 rather than throwing when the keys are absent.
                if (setting.has("width")) width = setting.getString("width");
                String height = "0";
                if (setting.has("height")) height = setting.getString("height");

                String url;
                // A relative address gets urlroot in front. An empty string, or one that already
                // starts with http, is kept as is, and without urlroot nothing is changed.
                if(setting.has("url")){
                    url = setting.getString("url");
                    if(urlRoot != null && !url.equals("") && !url.startsWith("http")) url = urlRoot + url;
                }
                else url = null;

                // Read from settings rather than setting, so for a go entry the colour comes from
                // the referencing array entry and not from the target block.
                String backgroundColor = settings.getJSONObject(i).has("backgroundcolor") ? settings.getJSONObject(i).getString("backgroundcolor") : null;

                // An absent key leaves its guide null. A name with no matching guideline also
                // gives null from the table, which the helpers then receive unchanged.
                Guideline textStartG = setting.has("lloc") ? leftRightGuides.get(setting.getString("lloc")) : null;
                Guideline textTopG = setting.has("tloc") ? topBottomGuides.get(setting.getString("tloc")) : null;
                if (setting.has("bloc")) textBottomG = topBottomGuides.get(setting.getString("bloc"));
                if (setting.has("rloc")) textRightG = leftRightGuides.get(setting.getString("rloc"));

                // handleBasics builds any container, motd, logout, logo, clock, ad1 or ad2 entry
                // and records it in widgets. For every other type it builds nothing, and the chain
                // below takes over.
                handleBasics(topBottomGuides, leftRightGuides, urlRoot, widgets, setting, parentLayout, context, activity, u, backgroundColor);

                // The adapter entry creates no view; it copies styling onto the CategoryAdapter
                // passed in. useicons must be exactly the string true, while remoteimages is
                // compared ignoring case.
                if (type.equals("adapter")) {


                    if (setting.has("useicons") && setting.getString("useicons").equals("true"))
                        adapter.useIcons = true;
                    else adapter.useIcons = false;


                    // With remote images on, urlroot has priority, and the entry's own urlRoot key
                    // (capital R) is used only when there is no urlroot. Turning them off also
                    // clears the root address.
                    if (setting.has("remoteimages") && setting.getString("remoteimages").equalsIgnoreCase("true")){
                        adapter.remoteImages = true;
                        if (urlRoot != null)adapter.remoteImagesRootURL = urlRoot;
                        else if (setting.has("urlRoot"))adapter.remoteImagesRootURL = setting.getString("urlRoot");
                    }else{
                        adapter.remoteImages = false;
                        adapter.remoteImagesRootURL = null;
                    }

                    if(setting.has("r"))adapter.cornerRadius = setting.getInt("r");
                    // An unparsable colour throws inside its own try and is dropped, leaving the
                    // adapter's earlier textColor. thcolor and a non-integer animationduration are
                    // treated the same way.
                    if(setting.has("tcolor")){
                        try {
                            adapter.textColor = android.graphics.Color.parseColor(setting.getString("tcolor"));
                        }catch(Exception e){}
                    }
                    if(setting.has("thcolor")){
                        try {
                            adapter.textHighlightColor = android.graphics.Color.parseColor(setting.getString("thcolor"));
                        }catch(Exception e){}
                    }
                    if(setting.has("animationduration")){
                        try {
                            adapter.animationduration = setting.getInt("animationduration");
                        }catch(Exception e){}
                    }

                }
                else if (type.equals("text")) {

                    // Text entries are placed using only their start and top guides. The returned
                    // view is not stored by this line.
                    addText(setting, width, height, context, parentLayout, textStartG, textTopG, u, widgets, null, null, null, null);
                }
                else if (type.equals("image")) {

                    // This image also gets bottom and right guides, unlike the image entries of
                    // most other screens. It shows the vodblank drawable until something replaces
                    // it.
                    ImageView iv =
                            addImageView(Integer.parseInt(width), Integer.parseInt(height), context, parentLayout, textStartG, textTopG, url, setting, widgets, textBottomG, textRightG);
                    iv.setImageResource(R.drawable.vodblank);

                    // The adapter keeps one image reference, so with several image entries only
                    // the last one built stays attached to it.
                    adapter.categoryImage1 = iv;
                    widgets.put(setting.getString("name"), iv);
                }
                else if (type.equals("scroll")) {

                    // Each text padding key is optional; an absent key keeps the adapter's current
                    // value.
                    if (setting.has("ttp")) adapter.textPaddingTop = setting.getInt("ttp");
                    if (setting.has("trp")) adapter.textPaddingRight = setting.getInt("trp");
                    if (setting.has("tbp")) adapter.textPaddingBottom = setting.getInt("tbp");
                    if (setting.has("tlp")) adapter.textPaddingLeft = setting.getInt("tlp");



                    // With FLATTEN_MENU on, the categories form a grid of gec columns. Otherwise
                    // they form one horizontal row that is centred and snapped.
                    if(Constants.FLATTEN_MENU){

                        // gec, lp, tp, rp and bp are all required in this branch. getInt throws on
                        // any absent key, and the rest of the screen is not built.
                        int categories_per_row = setting.getInt("gec");

                        int pixelW;
                        if(percentWidth){
                            // Width of the scroll area in percent of the screen, converted to pixels
                            pixelW = (100 - Integer.parseInt(setting.getString("lloc"))) - (100 - Integer.parseInt(setting.getString("rloc")));
                            Log.d("ScrollWidth ", ""+pixelW);
                            int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                            // Integer division drops the remainder. A 1920 pixel screen gives 19
                            // pixels per percent, so 80 percent becomes 80 * 19 = 1520 pixels, not
                            // 1536.
                            int rh = (screenWidth/100);
                            Log.d("ScrollWidth ", String.format("[%s] [%s] ", screenWidth, rh));
                            pixelW = pixelW * rh;
                            Log.d("ScrollWidth ", ""+pixelW);
                        }
                        else {
                            // In px mode the location values are read as integers and subtracted
                            // directly as pixels.
                            pixelW = (setting.getInt("rloc") - setting.getInt("lloc"));
                        }

                        // Evaluated left to right in integer steps: keep 90 percent of the width,
                        // then split it among the columns. For example 1520 / 100 = 15, 15 * 90 =
                        // 1350, and 1350 / 4 columns = 337 pixels per cell.
                        pixelW = pixelW/100 * 90/categories_per_row;
                        adapter.setPixelWidth(pixelW);




                        // The column count comes from gec, and the padding keys are applied to the
                        // list itself rather than to its cells.
                        recyclerView.setLayoutManager(new GridLayoutManager(context, categories_per_row));
                        recyclerView.setPadding(setting.getInt("lp"), setting.getInt("tp"), setting.getInt("rp"), setting.getInt("bp"));

                        // Cloning copies the current constraints of every child of parentLayout.
                        // applyTo therefore keeps the other views in place while adding the list's
                        // edges.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(parentLayout);

                        // END and RIGHT, and START and LEFT, are both connected, so the list
                        // follows the guides in either direction mode. All four location keys must
                        // name existing guides, or getId is called on null and the screen build
                        // stops.
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.END,leftRightGuides.get(setting.getString("rloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.END);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.RIGHT,leftRightGuides.get(setting.getString("rloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.RIGHT);

                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.START,leftRightGuides.get(setting.getString("lloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.START);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.LEFT,leftRightGuides.get(setting.getString("lloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.LEFT);

                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.TOP,topBottomGuides.get(setting.getString("tloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.TOP);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.BOTTOM,topBottomGuides.get(setting.getString("bloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.BOTTOM);
                        set.applyTo(parentLayout);

                    }
                    else{


                        // A horizontal, non-reversed manager. The list is moved back to position 0
                        // before its constraints are applied.
                        HorizontalLayoutManager mgr = new HorizontalLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(mgr);
                        mgr.scrollToPosition(0);


                        // In this branch only left and right are connected, not start and end.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(parentLayout);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.RIGHT,leftRightGuides.get(setting.getString("rloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.RIGHT);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.LEFT,leftRightGuides.get(setting.getString("lloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.LEFT);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.TOP,topBottomGuides.get(setting.getString("tloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.TOP);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.BOTTOM, topBottomGuides.get(setting.getString("bloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.BOTTOM);
                        set.applyTo(parentLayout);



                        // Center the first item once laid out, then snap items to the center
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {

                                // post runs the block after the current layout pass. If no child
                                // exists by then, nothing is scrolled and no snap helper is
                                // attached. For example, a list 1000 pixels wide whose first item
                                // is 200 wide gives scrollAmt 400.
                                if(recyclerView.getChildAt(0) != null){
                                    final int scrollAmt = ((recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2);
                                    recyclerView.scrollBy(-scrollAmt, 0);
                                    // A new LinearSnapHelper is made each time this runnable finds
                                    // a first child, and it is attached only after the offset
                                    // scroll.
                                    LinearSnapHelper sh = new LinearSnapHelper();
                                    sh.attachToRecyclerView(recyclerView);
                                }

                            }
                        });

                    }

                }


            }


            // Focus links are set only after every entry exists, because an entry may point at a
            // widget defined later in the array.
            handleNavigation(settings, widgets);

        } catch (Exception ce) {
            // Any failure above ends up here. It is only printed; widgets already added stay in
            // parentLayout and the adapter keeps whatever was set on it.
            ce.printStackTrace();
        }

    }

    // builds the favourites menu from the "favs" (or "favss") entries of the custom layout
    public static void buildFavouritesMenu(final ConstraintLayout parentView, final Context context, final AppCompatActivity activity, final UserAccount user) {
        try {
            // Registry of built views, keyed by the fixed type names (tv, vod, motd and so on) or
            // by name for text and image entries. It is passed into the helpers and read by
            // handleNavigation at the end.
            final Hashtable<String, Object> viewsToDestroy = new Hashtable<String, Object>();

            // Starts the inherited layoutBits table afresh for this screen.
            layoutBits = new Hashtable<>();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // dp width is pixels divided by density. For example 1280 pixels at density 2.0 gives
            // 640 dp, below 750, so favss is used when present; 1920 pixels at 2.0 gives 960 dp
            // and uses favs.
            float dpWidth = metrics.widthPixels / metrics.density;
            verticalCenter = metrics.widthPixels / 2f; // half the screen width in pixels
            Log.d("DISPLAYWIDTH", String.format("%s", dpWidth));

            JSONObject layout = Constants.CURRENT_DOMAIN.getCustomLayout();

            String urlRoot = null;
            if (layout.has("urlroot")) {
                urlRoot = layout.getString("urlroot");
            }

            // narrow screens use "favss" when the layout defines it, otherwise "favs"
            JSONArray items = null;

            if (dpWidth < 750 && layout.has("favss")) {
                items = layout.getJSONArray("favss");
            } else {
                // favs is required here. If it is absent getJSONArray throws, and no item is
                // built.
                items = layout.getJSONArray("favs");
            }

            // Same rule as elsewhere: locations are percentages unless measure is exactly px.
            boolean usePercentageInsteadOfPx = true;
            if (layout.has("measure") && layout.getString("measure").equals("px")) {
                usePercentageInsteadOfPx = false;
            }

            Hashtable<String, Guideline> topLocations = new Hashtable<String, Guideline>();
            Hashtable<String, Guideline> leftLocations = new Hashtable<String, Guideline>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // if this item references another one, use the layout entry named by its type
                if (item.has("go")) {
                    String pos = item.getString("type");
                    item = layout.getJSONObject(pos);
                }

                // addGuides receives both tables at once. The lookups below read left guides from
                // leftLocations and top guides from topLocations, and only the scrollmenu branch
                // also reads bottom and right.
                addGuides(item, topLocations, leftLocations, usePercentageInsteadOfPx, parentView, context);

                String type = item.getString("type");
                String htype = null;
                if ((item.has("htype"))) {
                    htype = item.getString("htype");
                }
                // width and height stay null when absent, so any icon or image entry without them
                // makes Integer.parseInt throw and ends the loop for all later items.
                String width = null;
                if ((item.has("width"))) {
                    width = item.getString("width");
                }
                String height = null;
                if ((item.has("height"))) {
                    height = item.getString("height");
                }
                String imageUrl = null;
                if ((item.has("url"))) {
                    imageUrl = item.getString("url");
                    if (urlRoot != null && !imageUrl.equals("") && !imageUrl.startsWith("http")) {
                        imageUrl = urlRoot + imageUrl;
                    }
                }

                Guideline left = null;
                if (item.has("lloc")) {
                    String leftPos = item.getString("lloc");
                    left = leftLocations.get(leftPos);
                }

                Guideline top = null;
                if (item.has("tloc")) {
                    String topPos = item.getString("tloc");
                    top = topLocations.get(topPos);
                }

                // Each feature type is built only while its LAF_SHOW_* switch is on. When the
                // switch is off no later branch matches the type, so the entry is skipped without
                // error.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                    // pass in the class to call when clicked
                    viewsToDestroy.put("tv", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, TvActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                    ((ImageView) viewsToDestroy.get("tv")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigStore cs = new ConfigStore();
                            // config_tvnewepg must be exactly on to open TvNewEpgActivity; a null
                            // value or any other string opens TvActivity.
                            String epg = cs.retrieveConfigItem("config_tvnewepg");
                            Intent intent;
                            if (epg != null && epg.equals("on")) {
                                intent = new Intent(context, TvNewEpgActivity.class);
                            } else {
                                intent = new Intent(context, TvActivity.class);
                            }
                            // Every favourites intent carries the account and the string "true"
                            // under favourites, not a boolean extra.
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                            return;
                        }
                    });
                } else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {
                    // The icon is built with VodCategoriesActivity as its class, but the listener
                    // set next opens VodActivity directly.
                    viewsToDestroy.put("vod", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, VodCategoriesActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                    ((ImageView) viewsToDestroy.get("vod")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VodActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                            return;
                        }
                    });
                } else if (Constants.LAF_SHOW_SERIES && type.equals("series")) {
                    viewsToDestroy.put("series", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SeriesActivity2.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                    ((ImageView) viewsToDestroy.get("series")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SeriesActivity2.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                            return;
                        }
                    });
                } else if (type.equals("motd")) {
                    // the "message of the day"
                    if (imageUrl != null && imageUrl.trim().length() > 0) {
                        // if an image url is defined, display that image instead of a text string, and make it clickable
                        viewsToDestroy.put("motd", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, null, parentView, left, top, false, false, true, context, activity, user, htype, item, viewsToDestroy));
                    } else {
                        // Without an image, the message box takes its colour from the raw array
                        // entry. getString throws when that entry has no backgroundcolor, which
                        // stops the loop.
                        viewsToDestroy.put("motd", addMainMessageBox(parentView, left, top, items.getJSONObject(i).getString("backgroundcolor"), context, user, viewsToDestroy, item, null, null));
                    }
                } else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                    viewsToDestroy.put("sports", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SportsActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("searchall")) {
                    viewsToDestroy.put("searchall", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SearchAllActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("favs")) {
                    viewsToDestroy.put("favs", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, app.media.player.activities.MainMenuActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                    viewsToDestroy.put("catchup", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("reload")) {
                    // reload and logout both pass CatchUpActivity as the class. Their behaviour
                    // comes from the reload or logout flag, the first or second of the three
                    // booleans, being true.
                    viewsToDestroy.put("reload", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, true, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {
                    viewsToDestroy.put("settings", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, app.client.player.common.menu.MainMenuActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("logout")) {
                    viewsToDestroy.put("logout", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, false, true, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_MULTISCREEN && type.equals("multi") && String.valueOf(user.getMax_connections()).matches("\\d+") && Integer.parseInt(user.getMax_connections()) > 1) {
                    viewsToDestroy.put("multi", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, MultiScreenActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("logo")) {
                    // addLogo receives the already prefixed url and urlRoot as well. Nothing is
                    // stored in viewsToDestroy by this line.
                    addLogo(item, imageUrl, urlRoot, viewsToDestroy, width, height, parentView, left, top, false, false, false, context, activity, user, htype);
                } else if (type.equals("clock")) {
                    // getClockVars yields four strings, which are passed to addTextClock in the
                    // same order.
                    String[] rowcolors = getClockVars(item);
                    viewsToDestroy.put("clock", addTextClock(context, left, top, parentView, rowcolors[0], rowcolors[1], rowcolors[2], rowcolors[3], item, viewsToDestroy));
                } else if (type.equals("ad1")) {
                    viewsToDestroy.put("ad1", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, null, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("ad2")) {
                    viewsToDestroy.put("ad2", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, null, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("vpn")) {
                    // when connected, display a different image
                    if (items.getJSONObject(i).has("vpnonurl") && VpnHelper.isConnected()) {
                        imageUrl = items.getJSONObject(i).getString("vpnonurl");

                    }
                    viewsToDestroy.put("vpn", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, VpnHelper.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("text")) {
                    // Text and image entries are stored under their name key. The key must exist
                    // or getString throws.
                    viewsToDestroy.put(item.getString("name"), addText(item, width, height, context, parentView, left, top, user, viewsToDestroy, null, null, null, null));
                } else if (type.equals("image")) {
                    viewsToDestroy.put(item.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), context, parentView, left, top, imageUrl, item, viewsToDestroy));
                } else if (type.equals("custom")) {
                    // The class is loaded by name through the context's class loader. If loading
                    // fails the trace is printed and the icon is built with a null class, and the
                    // loop goes on.
                    Class toCall = null;
                    if (item.has("classname")) {
                        try {
                            String classname = item.getString("classname");
                            ClassLoader classLoader = context.getClassLoader();
                            toCall = classLoader.loadClass(classname);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Boolean reload = false;
                    // Each trigger flag is on only for the exact string "1"; any other value, or
                    // no key, leaves it off.
                    if (item.has("triggerreload") && item.getString("triggerreload").equals("1")) {
                        reload = true;
                    }
                    Boolean logout = false;
                    if (item.has("triggerlogout") && item.getString("triggerlogout").equals("1")) {
                        logout = true;
                    }
                    Boolean motd = false;
                    if (item.has("motd") && item.getString("motd").equals("1")) {
                        motd = true;
                    }
                    // The three flags go in the same reload, logout, motd order used by the fixed
                    // branches. The returned view is not put in viewsToDestroy by this branch.
                    addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, toCall, parentView, left, top, reload, logout, motd, context, activity, user, htype, item, viewsToDestroy);
                } else if (type.equals("scrollmenu")) {
                    // A scrolling menu needs bloc and rloc. getString throws when either is
                    // absent, and the loop stops.
                    Guideline bottom = topLocations.get(item.getString("bloc"));
                    Guideline right = leftLocations.get(item.getString("rloc"));
                    viewsToDestroy.put("scrollmenu", addScrollingMenu(item, context, parentView, left, top, bottom, right, user));
                }
            }
            // Links are applied after every item exists, using the raw items array.
            handleNavigation(items, viewsToDestroy);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the VOD and series content list screens. It builds the entries of the array named
     * ctrlName and returns each recycler list under its name, plus search and sortorder when
     * present. Other built views go only into an internal table that serves the focus links.
     */
    public static Hashtable<String, Object> buildGenericContentListLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, String ctrlName, int recyclercellLayoutId, RecyclerView.Adapter blankAdapter) {
        Hashtable<String, Object> controlRefs = new Hashtable<>();
        // Starts the inherited layoutBits table afresh for this screen.
        layoutBits = new Hashtable<>();

        try {
            // Internal registry of every built view for handleBasics, the helpers and
            // handleNavigation; only selected views are copied to controlRefs.
            Hashtable<String, Object> layoutControlBits = new Hashtable<>();
            JSONObject obj = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (obj.has("urlroot")) {
                urlRoot = obj.getString("urlroot");
            }

            JSONArray jArray = obj.getJSONArray(ctrlName);
            // relMeasure is true unless measure is exactly px, the same rule the other builders
            // write out step by step.
            boolean relMeasure = (!obj.has("measure") || !obj.getString("measure").equals("px"));

            Hashtable<String, Guideline> topGuides = new Hashtable<>();
            Hashtable<String, Guideline> leftGuides = new Hashtable<>();

            for (int lup = 0; lup < jArray.length(); lup++) {
                JSONObject layoutObj = jArray.getJSONObject(lup);
                JSONObject cursor = layoutObj;

                // an entry marked "go" points to a layout block named by its type
                if (layoutObj.has("go")) {
                    String goObj = layoutObj.getString("type");
                    cursor = obj.getJSONObject(goObj);
                }

                addGuides(cursor, topGuides, leftGuides, relMeasure, parentLayout, context);
                String cType = cursor.getString("type");
                String w = "0"; if (cursor.has("width")) w = cursor.getString("width");
                String h = "0"; if (cursor.has("height")) h = cursor.getString("height");
                String src = null;
                // backgroundcolor comes from the raw array entry, so for a go entry the
                // referencing entry sets the colour.
                String bgcolor = (jArray.getJSONObject(lup).has("backgroundcolor")) ? jArray.getJSONObject(lup).getString("backgroundcolor") :  null;
                // Right and bottom guides are also looked up, because recycler entries are
                // stretched between all four.
                Guideline startGuide = null; if (cursor.has("lloc")) startGuide = leftGuides.get(cursor.getString("lloc"));
                Guideline topGuide = null; if (cursor.has("tloc")) topGuide = topGuides.get(cursor.getString("tloc"));
                Guideline endGuide = null; if (cursor.has("rloc")) endGuide = leftGuides.get(cursor.getString("rloc"));
                Guideline bottomGuide = null; if (cursor.has("bloc")) bottomGuide = topGuides.get(cursor.getString("bloc"));
                if (cursor.has("url")) {
                    src = cursor.getString("url");
                    if (urlRoot != null && !src.equals("") && !src.startsWith("http")) {
                        src = urlRoot + src;
                    }
                }

                handleBasics(topGuides, leftGuides, urlRoot, layoutControlBits, cursor, parentLayout, context, appCompatActivity, ua, bgcolor);


                if (cType.equals("text")) {
                    layoutControlBits.put(cursor.getString("name"), addText(cursor, w, h, context, parentLayout, startGuide, topGuide, ua, layoutControlBits, null, null, null, null));
                }
                else if (cType.equals("image")) {
                    layoutControlBits.put(cursor.getString("name"), addImageView(Integer.parseInt(w), Integer.parseInt(h), context, parentLayout, startGuide, topGuide, src, cursor, layoutControlBits));
                }
                else if (cType.equals("recycler")) {
                    // This is the eight-argument form of addRecyclerView. The main menu uses a
                    // nine-argument form that ends in false.
                    RecyclerView rv = addRecyclerView(context, cursor, parentLayout, layoutControlBits, startGuide, topGuide, endGuide, bottomGuide);
                    // requestLayout only schedules a new layout pass; it does not measure the list
                    // at once, so getWidth below may still report 0.
                    rv.getParent().requestLayout();

                    // Five columns unless gec gives another count.
                    int gspecs = 5;
                    if (cursor.has("cellh")) {
                        // cellh and textsize go into the class-wide static fields rather than onto
                        // this list.
                        CategoryLayoutBuilder.gridRecyclerHeight = cursor.getInt("cellh");
                    }

                    if (cursor.has("textsize")) {
                        CategoryLayoutBuilder.gridRecyclerTextSize = cursor.getInt("textsize");
                    }

                    try
                    {
                        // getInt throws when gec is absent or not a number, and the catch keeps
                        // the count of 5.
                        gspecs = cursor.getInt("gec");
                    } catch (Exception ignored) {}

                    try
                    {
                        if (cursor.has("imwidth"))
                        {
                            int imageWidth = cursor.getInt("imwidth");
                            if (!cursor.has("gec")) {
                                int rvWidth = rv.getWidth();

                                // imwidth is used only when gec is absent: columns = list width /
                                // image width, never below 1. For example 1200 / 250 gives 4, and
                                // a list not yet measured (width 0) gives 0, raised to 1.
                                gspecs = Math.max(1, rvWidth / imageWidth);

                                try {
                                    Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                } catch (Exception ignored) {}
                            }
                        }

                    } catch (Exception ignored) {}

                    // The column count is fixed when the manager is created; nothing here changes
                    // it afterwards.
                    rv.setLayoutManager(new VerticalGridLayoutManager(context, gspecs));
                    controlRefs.put(cursor.getString("name"), rv);
                }
                else if (cType.equals("search")) {
                    // Maximum width in pixels: (rloc - lloc) percent times the screen's pixels per
                    // percent. For example lloc 20 and rloc 70 on a 1920 pixel screen give 50 * 19
                    // = 950. Both keys must be numeric strings.
                    int swidth = (100 - Integer.parseInt(cursor.getString("lloc")) - (100 - Integer.parseInt(cursor.getString("rloc")))) * (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100);
                    SearchView sv = new SearchView(context);
                    // A generated id is needed before ConstraintSet can refer to the view.
                    sv.setId(View.generateViewId());
                    sv.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sv.setFocusable(true);
                    // Not iconified by default, so the text field shows at once instead of a
                    // search icon.
                    sv.setIconifiedByDefault(false);
                    sv.setMaxWidth(swidth);

                    parentLayout.addView(sv);
                    ConstraintSet cs = new ConstraintSet();
                    cs.clone(parentLayout);
                    // Only top and start are tied to guides. The right edge is limited by the
                    // maximum width set above.
                    cs.connect(sv.getId(), ConstraintSet.TOP, topGuides.get(cursor.getString("tloc")).getId(), ConstraintSet.TOP);
                    cs.connect(sv.getId(), ConstraintSet.START, leftGuides.get(cursor.getString("lloc")).getId(), ConstraintSet.START);
                    cs.applyTo(parentLayout);
                    // Stored under the fixed key search in both tables, so one search box per
                    // screen is kept and a later one replaces it.
                    layoutControlBits.put("search", sv);
                    controlRefs.put("search", sv);
                }
                else if (cType.equals("sortorder")) {
                    // This eleven-argument addImageView gets null for the last two guides and no
                    // image url. The atoz drawable and rounded background are set afterwards.
                    ImageView iv = addImageView(Integer.parseInt(w), Integer.parseInt(h), context, parentLayout, startGuide, topGuide, null, cursor, layoutControlBits, null, null);
                    iv.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    iv.setFocusable(true);
                    iv.setClickable(true);
                    iv.setImageResource(R.drawable.atoz);
                    controlRefs.put("sortorder", iv);
                }
            }

            // Focus links use layoutControlBits, which holds every view built, not only those
            // returned.
            handleNavigation(jArray, layoutControlBits);

        } catch (Exception s) {
            s.printStackTrace();
        }

        // When an exception occurred controlRefs is returned partly filled. It is never null.
        return controlRefs;
    }

    public static void buildLiveCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, CategoryAdapter catAdapter) {
        // Live TV categories: the livecats array, placed around the tvCategories list.
        buildCatsLayout(parentLayout, context, appCompatActivity, ua, recyclerView, catAdapter, "livecats", R.id.tvCategories);
    }

    /**
     * Builds the main menu from custommenu, or custommenus on narrow screens, and returns every
     * created view, adapter and helper object keyed by type or name. It never calls handleBasics,
     * so container entries are not built here.
     */
    public static Hashtable<String, Object> buildMainMenu(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount user) {
        // This local table shadows the inherited static layoutBits, so inside this method an
        // unqualified layoutBits always means this local one.
        Hashtable<String, Object> layoutBits = new Hashtable<String, Object>();

        try {
            JSONObject customLayout = null;

            // reset the shared layout state
            defaultFocus = null;
            // The class-qualified name reaches the static table hidden behind the local one and
            // replaces it with an empty table.
            CategoryLayoutBuilder.layoutBits = new Hashtable<>();


            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float width = displayMetrics.widthPixels / displayMetrics.density;
            // Half the screen width in pixels, written to the inherited static verticalCenter.
            verticalCenter = displayMetrics.widthPixels / 2f;

            Log.d("DISPLAYWIDTH", String.format("%s", width));


            JSONArray custommenu;
            Hashtable<String, Guideline> horizLocations = new Hashtable<>();
            Hashtable<String, Guideline> vertLocations = new Hashtable<>();

            boolean isDp = true;

            customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            // The inherited static flags record which sections the layout customises. The mere
            // presence of each key is enough, whatever its value.
            hasVodCats = customLayout.has("vodcats");
            hasVodContentList = customLayout.has("vodcontent");
            hasVodDetail = customLayout.has("voddetail");

            hasSeriesCats = customLayout.has("seriescats");
            hasSeriesContentList = customLayout.has("seriescontentlist");
            hasSeriesOverviewList = customLayout.has("seriesoverviewlist");
            hasSeriesDetail = customLayout.has("seriesdetail");

            hasLiveCats = customLayout.has("livecats");
            hasnewepg = customLayout.has("newepg");
            hasoldepg = customLayout.has("oldepg");
            hasSearchAll = customLayout.has("allsearch");
            hasFavourites = customLayout.has("favs");
            // ignoreBackgrounds is likewise set from the mere presence of the key.
            ignoreBackgrounds = customLayout.has("ignorebackgrounds");

            String urlRoot = null;

            if (customLayout.has("urlroot")) {
                urlRoot = customLayout.getString("urlroot");
            }

            // The narrow-screen rule is the same as for favourites: under 750 dp the custommenus
            // array is used when it exists.
            if (width < 750f && customLayout.has("custommenus")) {
                custommenu = customLayout.getJSONArray("custommenus");

            } else {

                custommenu = customLayout.getJSONArray("custommenu");

            }

            if (customLayout.has("measure")) {
                // isDp stays true when measure is absent and becomes false only for exactly px.
                isDp = customLayout.getString("measure").equals("px") ? false : true;
            }


            JSONArray customPositions = null;

            // Position slots become guidelines before any menu entry is read, so entries marked p
            // can use them.
            if (customLayout.has("custommenupositions")) {
                customPositions = customLayout.getJSONArray("custommenupositions");

                for (int customPositionCount = 0; customPositionCount < customPositions.length(); customPositionCount++) {

                    addGuides(customPositions.getJSONObject(customPositionCount), horizLocations, vertLocations, isDp, rootLayout, context);


                }

            }


            // Each p entry increments this counter and then takes customPositions at index
            // customposition - 1: the first p entry takes slot 0, the third takes slot 2.
            int customposition = 0; //incremented if "p" is found in the layout


            for (int recordCount = 0; recordCount < custommenu.length(); recordCount++) {


                // optJSONObject gives null for an element that is not an object; such elements
                // reach the continue at the end of the loop.
                JSONObject jsonObject = custommenu.optJSONObject(recordCount);
                if (jsonObject != null) {


                    // go is resolved before anything else, so every key read below, df included,
                    // comes from the target block.
                    if (jsonObject.has("go")) {
                        jsonObject = customLayout.getJSONObject(jsonObject.getString("type"));
                    }

                    // df must sit on the resolved block. If several entries carry it, the last one
                    // read sets defaultFocus, which stores the type, not a name.
                    if (jsonObject.has("df")) {
                        // This is the default element to have focus
                        defaultFocus = jsonObject.getString("type");
                    }
                    JSONObject menuDetails = jsonObject; //i.e the actual menu node

                    // Guides for the entry are added to the same tables as the position slots, so
                    // an entry may also refer to slot guide names directly.
                    addGuides(jsonObject, horizLocations, vertLocations, isDp, rootLayout, context);

                    String widthString = null;

                    String type = menuDetails.getString("type");

                    String htypeString = menuDetails.has("htype") ? menuDetails.getString("htype") : null;

                    widthString = menuDetails.has("width") ? menuDetails.getString("width") : null;

                    String heightString = menuDetails.has("height") ? menuDetails.getString("height") : null;

                    String url = menuDetails.has("url") ? menuDetails.getString("url") : null;

                    //prefix relative urls with the url root
                    if (url != null && urlRoot != null && !url.equals("") && !url.startsWith("http")) {
                        url = urlRoot + url;
                    }


                    // Left and right names are looked up in vertLocations and top and bottom names
                    // in horizLocations.
                    Guideline lloc = menuDetails.has("lloc") ? vertLocations.get(menuDetails.getString("lloc")) : null;
                    Guideline bloc = menuDetails.has("bloc") ? horizLocations.get(menuDetails.getString("bloc")) : null;
                    Guideline rloc = menuDetails.has("rloc") ? vertLocations.get(menuDetails.getString("rloc")) : null;
                    Guideline tloc = menuDetails.has("tloc") ? horizLocations.get(menuDetails.getString("tloc")) : null;

                    // TV
                    if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                        // A p entry takes the next free slot: its lloc and tloc are overwritten in
                        // the JSON with the slot's values, and the guides are looked up again.
                        // Only branches containing this block honour p, and a branch whose LAF
                        // switch is off uses no slot, so later p entries move up by one.
                        if (menuDetails.has("p")) {
                            customposition++;
                            // customPositions is null when the layout has no custommenupositions
                            // key, and getJSONObject throws past the last slot. In either case the
                            // rest of the menu is not built.
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            // The node is edited in place, so anything that reads menuDetails
                            // afterwards, the helper calls included, sees the slot's lloc and
                            // tloc.
                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        // The icon is stored under the fixed key tv, which is also the key
                        // handleNavigation looks up for a tv entry.
                        layoutBits.put("tv", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, TvActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    // VOD
                    else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {

                        if (menuDetails.has("p")) {

                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        // Slot handling is the same as for tv; this icon carries
                        // VodCategoriesActivity.
                        layoutBits.put("vod", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, VodCategoriesActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    // series
                    else if (Constants.LAF_SHOW_SERIES && type.equals("series")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        layoutBits.put("series", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, SeriesActivity2.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    // motd //message of the day
                    else if (type.equals("motd")) {
                        if (url != null && url.trim().length() > 0) {
                            // With an image address, the message of the day is a clickable icon
                            // carrying the motd flag and no class.
                            layoutBits.put("motd", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, null, rootLayout, lloc, tloc, false, false, true, context, activity, user, htypeString, menuDetails, layoutBits));
                        } else {
                            // As a text box it gets right and bottom guides as well, and its
                            // colour from the raw array entry, which must have backgroundcolor.
                            layoutBits.put("motd", addMainMessageBox(rootLayout, lloc, tloc, custommenu.getJSONObject(recordCount).getString("backgroundcolor"), context, user, layoutBits, menuDetails, rloc, bloc));
                        }
                    }

                    // sports
                    else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        layoutBits.put("sports", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, SportsActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    // allsearch, as a searchbox when no url is given
                    else if (type.equals("searchall")) {
                        // An empty url gives a search box stored as searchalltxt instead of an
                        // icon. The url key must exist, since getString throws otherwise, and the
                        // check uses the raw value.
                        if (menuDetails.getString("url").trim().length() == 0) {
                            layoutBits.put("searchalltxt", addSearchView(Integer.parseInt(widthString), Integer.parseInt(heightString), context, rootLayout, lloc, tloc, null, user, null, null, null, null, null, menuDetails, layoutBits, null, true, true, rloc, bloc));
                        } else {
                            layoutBits.put("searchall", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, SearchAllActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));
                        }
                    }

                    // favs
                    else if (type.equals("favs")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        layoutBits.put("favs", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, app.media.player.activities.MainMenuActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    // catchup
                    else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        layoutBits.put("catchup", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, CatchUpActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    //add recentvod refresh button
                    else if (type.equals("reload")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        // reload ignores its class and acts through the reload flag, the first of
                        // the three booleans.
                        layoutBits.put("reload", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, CatchUpActivity.class, rootLayout, lloc, tloc, true, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    //settings
                    else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }


                        layoutBits.put("settings", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, app.client.player.common.menu.MainMenuActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));
                    }

                    //logout
                    else if (type.equals("logout")) {

                        // logout does not honour p and always uses its own lloc and tloc.
                        layoutBits.put("logout", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, CatchUpActivity.class, rootLayout, lloc, tloc, false, true, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    //activate multiscreen
                    else if (Constants.LAF_SHOW_MULTISCREEN && type.equals("multi") && String.valueOf(user.getMax_connections()).matches("\\d+") && Integer.parseInt(user.getMax_connections()) > 1) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }


                        layoutBits.put("multi", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, MultiScreenActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }


                    //add logo
                    else if (type.equals("logo")) {

                        // Nothing is stored in layoutBits by this line itself.
                        addLogo(menuDetails, url, urlRoot, layoutBits, widthString, heightString, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString);

                    }

                    //add clock

                    else if (type.equals("clock")) {

                        // The four clock strings are passed to addTextClock in the order
                        // getClockVars returns them.
                        String[] returned = getClockVars(menuDetails);

                        TextClock clock = addTextClock(context, lloc, tloc, rootLayout, returned[0], returned[1], returned[2], returned[3], menuDetails, layoutBits);

                        layoutBits.put("clock", clock);
                    }

                    //Ad1

                    else if (type.equals("ad1")) {
                        layoutBits.put("ad1", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, null, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));
                    }

                    //Ad2

                    else if (type.equals("ad2")) {
                        layoutBits.put("ad2", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, null, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));
                    }


                    //VPN
                    else if (type.equals("vpn")) {
                        if (menuDetails.has("p")) {
                            customposition++;
                            JSONObject translation = customPositions.getJSONObject(customposition - 1);

                            menuDetails.remove("lloc");
                            menuDetails.remove("tloc");

                            menuDetails.put("lloc", translation.getString("lloc"));
                            menuDetails.put("tloc", translation.getString("tloc"));

                            lloc = vertLocations.get(menuDetails.getString("lloc"));
                            tloc = horizLocations.get(menuDetails.getString("tloc"));

                        }

                        // vpnonurl comes from the raw array entry, not the resolved block. It is
                        // used without urlroot, and only while VpnHelper reports a connection at
                        // build time.
                        if(custommenu.getJSONObject(recordCount).has("vpnonurl") && VpnHelper.isConnected())
                        {
                            url = custommenu.getJSONObject(recordCount).getString("vpnonurl");
                        }


                        layoutBits.put("vpn", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, VpnHelper.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));


                    }

                    //add text
                    else if (type.equals("text")) {
                        // Stored under its name; the name key is required.
                        layoutBits.put(menuDetails.getString("name"), addText(menuDetails,widthString,heightString,context,rootLayout,lloc,tloc,user,layoutBits,null,null,null,null));
                    }


                    //add image
                    else if (type.equals("image")) {


                        // Image entries named box1, box2 or box3 take their address from
                        // LAF_BACKGROUND_IMAGES at index 0, 1 or 2 when that element exists and is
                        // not empty. Otherwise, and for every other name, the entry's own url is
                        // used; with a one-element list, box1 shows element 0 while box2 falls
                        // back to its url.
                        if (!menuDetails.has("name") || !menuDetails.getString("name").equals("box1") || Constants.LAF_BACKGROUND_IMAGES == null || Constants.LAF_BACKGROUND_IMAGES.size() <= 0 || Constants.LAF_BACKGROUND_IMAGES.get(0) == null || Constants.LAF_BACKGROUND_IMAGES.get(0).length() <= 0) {
                            if (!menuDetails.has("name") || !menuDetails.getString("name").equals("box2") || Constants.LAF_BACKGROUND_IMAGES == null || Constants.LAF_BACKGROUND_IMAGES.size() <= 1 || Constants.LAF_BACKGROUND_IMAGES.get(1) == null || Constants.LAF_BACKGROUND_IMAGES.get(1).length() <= 0) {
                                if (!menuDetails.has("name") || !menuDetails.getString("name").equals("box3") || Constants.LAF_BACKGROUND_IMAGES == null || Constants.LAF_BACKGROUND_IMAGES.size() <= 2 || Constants.LAF_BACKGROUND_IMAGES.get(2) == null || Constants.LAF_BACKGROUND_IMAGES.get(2).length() <= 0) {
                                    layoutBits.put(menuDetails.getString("name"), addImageView(Integer.parseInt(widthString), Integer.parseInt(heightString), context, rootLayout, lloc, tloc, url, menuDetails, layoutBits));
                                } else {
                                    layoutBits.put(menuDetails.getString("name"), addImageView(Integer.parseInt(widthString), Integer.parseInt(heightString), context, rootLayout, lloc, tloc, Constants.LAF_BACKGROUND_IMAGES.get(2), menuDetails, layoutBits));
                                }
                            } else {
                                layoutBits.put(menuDetails.getString("name"), addImageView(Integer.parseInt(widthString), Integer.parseInt(heightString), context, rootLayout, lloc, tloc, Constants.LAF_BACKGROUND_IMAGES.get(1), menuDetails, layoutBits));
                            }
                        } else {
                            layoutBits.put(menuDetails.getString("name"), addImageView(Integer.parseInt(widthString), Integer.parseInt(heightString), context, rootLayout, lloc, tloc, Constants.LAF_BACKGROUND_IMAGES.get(0), menuDetails, layoutBits));
                        }

                    }


                    //custom

                    else if (type.equals("custom")) {
                        Class launch = null;

                        if (menuDetails.has("classname")) {

                            try {
                                String className = menuDetails.getString("classname");

                                // A failed load prints the trace and leaves launch null, so the
                                // icon is still built, with no class.
                                launch = context.getClassLoader().loadClass(className);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        boolean reload = (menuDetails.has("triggerreload") && menuDetails.getString("triggerreload").equals("1")) ? true : false;

                        boolean logout = (menuDetails.has("triggerlogout") && menuDetails.getString("triggerlogout").equals("1")) ? true : false;

                        boolean motd = (menuDetails.has("motd") && menuDetails.getString("motd").equals("1")) ? true : false;

                        // The return value is not stored, so a custom entry is not reachable
                        // through the returned table.
                        addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, launch, rootLayout, lloc, tloc, reload, logout, motd, context, activity, user, htypeString, menuDetails, layoutBits);

                    }

                    //scrolling menu
                    else if (type.equals("scrollmenu")) {
                        // bloc and rloc are read with getString, so a scrolling menu without
                        // either key throws and ends the build.
                        layoutBits.put("scrollmenu", addScrollingMenu(menuDetails, context, rootLayout, lloc, tloc, horizLocations.get(menuDetails.getString("bloc")), vertLocations.get(menuDetails.getString("rloc")), user));
                    }

                    //recentvod (uses vodrowadapter)
                    else if (type.equals("recentvod")) {

                        // The adapter starts with null data and is not set on the list here. It is
                        // returned under recentvodadapter, with the list under recentvod.
                        MovieRowAdapter rowAdapter = new MovieRowAdapter(null);

                        if (menuDetails.has("txtsize")) {
                            try {
                                // A txtsize that is not an int is ignored and the adapter keeps
                                // its default.
                                rowAdapter.setTextHeight(menuDetails.getInt("txtsize"));
                            } catch (Exception e) {

                            }
                        }

                        // The nine-argument addRecyclerView, whose last argument is false, is
                        // followed by addMargins and handleConstraints for placement.
                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        // At least 400 pixels high, whatever its content.
                        recyclerView.setMinimumHeight(400);
                        recyclerView.getParent().requestLayout();

                        if (menuDetails.has("numberrecords")) {
                            try {
                                // numberrecords is read as a string and parsed; a non-numeric
                                // value is ignored.
                                rowAdapter.numberRecords = Integer.parseInt(menuDetails.getString("numberrecords"));
                            } catch (Exception e) {

                            }
                        }

                        layoutBits.put("recentvod", recyclerView);

                        layoutBits.put("recentvodadapter", rowAdapter);

                        addMargins(menuDetails, recyclerView);
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        // One RowLayoutManager is shared by the list and the adapter, and it is
                        // set to horizontal before either receives it.
                        RowLayoutManager rowLayoutManager = new RowLayoutManager(context);
                        rowLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        recyclerView.setLayoutManager(rowLayoutManager);
                        rowAdapter.setLinearLayoutManager(rowLayoutManager);
                        rowAdapter.setContext(context);


                        // imwidth and imheight are each optional and passed as integers to the
                        // adapter.
                        if (menuDetails.has("imwidth")) {
                            rowAdapter.setWidth(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setHeight(menuDetails.getInt("imheight"));
                        }

                        // This key's value goes to the adapter as a plain string.
                        if (menuDetails.has("randomshit")) {
                            rowAdapter.setRandomShit(menuDetails.getString("randomshit"));
                        }


                        rowAdapter.setUser(user);

                    }


                    //randomshit (uses vodrowadapter)
                    else if (type.equals("randomshit")) {

                        // Built exactly like recentvod, but stored under randomShit and
                        // randomShitadapter, with a capital S unlike the type name.
                        MovieRowAdapter rowAdapter = new MovieRowAdapter(null);

                        if (menuDetails.has("txtsize")) {
                            try {
                                rowAdapter.setTextHeight(menuDetails.getInt("txtsize"));
                            } catch (Exception e) {

                            }
                        }

                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        recyclerView.setMinimumHeight(400);
                        recyclerView.getParent().requestLayout();

                        if (menuDetails.has("numberrecords")) {
                            try {
                                rowAdapter.numberRecords = Integer.parseInt(menuDetails.getString("numberrecords"));
                            } catch (Exception e) {

                            }
                        }

                        layoutBits.put("randomShit", recyclerView);

                        layoutBits.put("randomShitadapter", rowAdapter);

                        addMargins(menuDetails, recyclerView);
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        RowLayoutManager rowLayoutManager = new RowLayoutManager(context);
                        rowLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        recyclerView.setLayoutManager(rowLayoutManager);
                        rowAdapter.setLinearLayoutManager(rowLayoutManager);
                        rowAdapter.setContext(context);


                        if (menuDetails.has("imwidth")) {
                            rowAdapter.setWidth(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setHeight(menuDetails.getInt("imheight"));
                        }

                        if (menuDetails.has("randomshit")) {
                            rowAdapter.setRandomShit(menuDetails.getString("randomshit"));
                        }

                        rowAdapter.setUser(user);

                    }


                    //favs

                    else if (type.equals("favsadapter")) {


                        // This adapter is registered under favsAdapter before its list exists; the
                        // list follows under favsRecycler.
                        FavouritesAdapter rowAdapter = new FavouritesAdapter(null);

                        layoutBits.put("favsAdapter", rowAdapter);

                        if (menuDetails.has("txtsize")) {
                            try {
                                rowAdapter.setTextHeight(menuDetails.getInt("txtsize"));
                            } catch (Exception e) {

                            }
                        }

                        if (menuDetails.has("filtertypes")) {
                            // filtertypes is passed to the adapter as the raw string.
                            rowAdapter.setFilterTypes(menuDetails.getString("filtertypes"));
                        }


                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        layoutBits.put("favsRecycler", recyclerView);

                        recyclerView.setMinimumHeight(400);
                        recyclerView.getParent().requestLayout();  //forces every viewgroup to relayout

                        addMargins(menuDetails, recyclerView);
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        RowLayoutManager rowLayoutManager = new RowLayoutManager(context);
                        rowLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        recyclerView.setLayoutManager(rowLayoutManager);
                        rowAdapter.setLinearLayoutManager(rowLayoutManager);
                        rowAdapter.setContext(context);


                        if (menuDetails.has("imwidth")) {
                            rowAdapter.setWidth(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setHeight(menuDetails.getInt("imheight"));
                        }


                        rowAdapter.setUser(user);

                    }


                    //simplescrollmenu
                    else if (type.equals("simplescrollmenu")) {
                        // Builds the items from numbered keys "1", "2" and so on up to "19". The
                        // first missing number ends the scan, so keys 1, 2 and 4 give only two
                        // items.
                        LinkedList<CategoryItem> activeitems = new LinkedList<CategoryItem>();

                        LinkedList<String> activeIds = new LinkedList<String>();

                        for (int x = 1; x < 20; x++) {
                            if (menuDetails.has(String.format("%s", x))) {
                                activeIds.add(menuDetails.getString(String.format("%s", x)));

                            } else {

                                break;

                            }
                        }

                        for (String menuId : activeIds) {

                            CategoryItem item = new CategoryItem();

                            // Every id needs an <id>url key. It gets urlroot in front unless
                            // urlroot is absent or the value starts with http, and the optional
                            // <id>url2 follows whatever was decided for <id>url.
                            if (urlRoot == null || menuDetails.getString(String.format("%surl", menuId)).startsWith("http")) {
                                item.setImageURI(menuDetails.getString(String.format("%surl", menuId)));

                                if (menuDetails.has(String.format("%surl2", menuId))) {
                                    item.setImageURI2(menuDetails.getString(String.format("%surl2", menuId)));
                                }
                            } else {
                                item.setImageURI(urlRoot + menuDetails.getString(String.format("%surl", menuId)));

                                if (menuDetails.has(String.format("%surl2", menuId))) {
                                    item.setImageURI2(urlRoot + menuDetails.getString(String.format("%surl2", menuId)));
                                }
                            }

                            // Only the listed ids get a title equal to the id; any other id keeps
                            // the title a new CategoryItem starts with.
                            if (menuId.equals("reload")) {
                                item.setTitle("reload");
                            } else if (menuId.equals("tv")) {
                                item.setTitle("tv");
                            } else if (menuId.equals("sports")) {
                                item.setTitle("sports");
                            } else if (menuId.equals("catchup")) {
                                item.setTitle("catchup");
                            } else if (menuId.equals("vod")) {
                                item.setTitle("vod");
                            } else if (menuId.equals("series")) {
                                item.setTitle("series");
                            } else if (menuId.equals("favs")) {
                                item.setTitle("favs");
                            } else if (menuId.equals("settings")) {
                                item.setTitle("settings");
                            } else if (menuId.equals("vpn")) {
                                item.setTitle("vpn");
                            }else if (menuId.equals("multi")) {
                                item.setTitle("multi");
                            }

                            activeitems.add(item);
                        }


                        int x = 0;

                        // x ends as the index of the first item whose title equals initialfocus,
                        // or -1 when no item matches or the key is absent.
                        if (menuDetails.has("initialfocus")) {

                            String focusOn = menuDetails.getString("initialfocus");

                            for (; x < activeitems.size(); x++) {

                                if (activeitems.get(x).getTitle().equals(focusOn)) {
                                    break;
                                }
                            }

                            if (x >= activeitems.size()) {
                                x = -1;
                            }

                        } else {
                            x = -1;
                        }

                        MenuAdapter menuAdapter = new MenuAdapter(activeitems);


                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        layoutBits.put("simplescrollmenuRecycler", recyclerView);

                        recyclerView.setMinimumHeight(400);
                        recyclerView.getParent().requestLayout();  //forces every viewgroup to relayout

                        addMargins(menuDetails, recyclerView);
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        // Horizontal and not reversed; the orientation is set again on the next
                        // line.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                        recyclerView.setLayoutManager(linearLayoutManager);
                        menuAdapter.setLinearLayoutManager(linearLayoutManager, true);
                        menuAdapter.setContext(context);

                        // Unlike the row adapters above, this adapter is attached to the list at
                        // once, and the list is given back to it as its parent.
                        recyclerView.setAdapter(menuAdapter);
                        menuAdapter.setParentRecycler(recyclerView);


                        // centre the first item, then snap items to the centre
                        recyclerView.post(new Runnable() {
                            @Override

                            public void run() {

                                // Nothing laid out yet: no centring and no snap helper.
                                if (recyclerView.getChildAt(0) == null) return;
                                // Half the space beside the first item: a list 1080 pixels wide
                                // with a first item 360 wide gives (1080 - 360) / 2 = 360.
                                int padding = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;

                                recyclerView.scrollBy(-1 * padding, 0);

                                LinearSnapHelper snapHelper = new LinearSnapHelper();
                                snapHelper.attachToRecyclerView(recyclerView);

                            }

                        });

                        menuAdapter.setUser(user);

                        // The layout manager and adapter are stored under scrolltollm and
                        // scrolltoadapter, next to the scrollto position worked out below.
                        layoutBits.put("scrolltollm", linearLayoutManager);
                        layoutBits.put("scrolltoadapter", menuAdapter);

                        if (x > -1) {

                            // The position is the item count times 1000 plus the focus index. With
                            // 5 items and focus at index 2 this gives 5002, which leaves remainder
                            // 2 when divided by 5.
                            layoutBits.put("scrollto", activeitems.size() * 1000 + x);


                        } else {
                            // Without a focus match it is Integer.MAX_VALUE divided by the item
                            // count, e.g. 2147483647 / 5 = 429496729. With no items this division
                            // throws and the remaining entries are skipped.
                            layoutBits.put("scrollto", Integer.MAX_VALUE / activeitems.size());
                        }

                    }

                    //simplescrollmenutarget
                    else if (type.equals("simplescrollmenutarget")) {


                        // A vertical list whose MenuAdapter starts with no items. The list,
                        // adapter and manager are stored under the three
                        // simplescrollmenuRecyclerTarget keys.
                        MenuAdapter menuAdapter = new MenuAdapter(null);


                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        layoutBits.put("simplescrollmenuRecyclerTarget", recyclerView);

                        recyclerView.getParent().requestLayout();  //forces every viewgroup to relayout

                        addMargins(menuDetails, recyclerView);
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        recyclerView.setLayoutManager(linearLayoutManager);
                        menuAdapter.setLinearLayoutManager(linearLayoutManager);
                        menuAdapter.setContext(context);
                        menuAdapter.setUser(user);

                        recyclerView.setAdapter(menuAdapter);
                        menuAdapter.setParentRecycler(recyclerView);


                        layoutBits.put("simplescrollmenuRecyclerTargetMenuAdapter", menuAdapter);
                        layoutBits.put("simplescrollmenuRecyclerTargetLinearLayoutManager", linearLayoutManager);


                    }

                } else {

                    // Elements that are not JSON objects are skipped without error.
                    continue;

                }
            }

            // Focus links read the raw custommenu array against the local table.
            handleNavigation(custommenu, layoutBits);


            // On success the full table is returned; after an exception the partly filled table is
            // returned below instead.
            return layoutBits;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return layoutBits;

    }

	/**
	 * Builds the classic EPG screen from the oldepg array and returns recycler lists by name plus
	 * search and sortorder. Every other view is kept only in views for the focus links. No
	 * activity is taken, so handleBasics receives null for it.
	 */
	public static Hashtable<String, Object> buildOldEPG(ConstraintLayout epglayout, Context context, UserAccount ua){

		Hashtable<String, Object> epgctrls = new Hashtable<>();
		Hashtable<String, Object> views = new Hashtable<String, Object>();
		// true unless measure is exactly px, the same rule as the other builders.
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
			if(dl.has("measure")){
				String dimension = dl.getString("measure");
				if(dimension.equals("px")){
					dpasDefault = false;
				}
			}
			for(int i = 0; i < epgjsonarray.length(); i++){
				JSONObject layouttemplate = epgjsonarray.getJSONObject(i);
				// go is resolved against the top-level layout object, as in every builder.
				if(layouttemplate.has("go")){
					layouttemplate = dl.getJSONObject(layouttemplate.getString("type"));
				}
				addGuides(layouttemplate, topguidelines, leftguidelines, dpasDefault, epglayout, context);
				String type = layouttemplate.getString("type");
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
					if(urlroot != null && !url.equals("") && !url.startsWith("http"))
						url = urlroot + url;
				}
				Guideline lloc = null;
				Guideline tloc = null;
				Guideline rloc = null;
				Guideline bloc = null;
				String backgroundcolor = null;
				if(layouttemplate.has("lloc")){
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
				// backgroundcolor comes from the raw array entry, not from a go target.
				if(epgjsonarray.getJSONObject(i).has("backgroundcolor")){
					backgroundcolor = epgjsonarray.getJSONObject(i).getString("backgroundcolor");
				}
				// activity is null here, so any motd, logout, logo or ad entry is built by
				// handleBasics with a null activity.
				handleBasics(topguidelines, leftguidelines, urlroot, views, layouttemplate, epglayout, context, null, ua, backgroundcolor);
				if(type.equals("text")){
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
					try {
						// getInt throws for an absent or non-numeric gec, leaving 5 columns.
						gridentries =layouttemplate.getInt("gec");
					}catch(Exception ee){

					}
					try {
						if(layouttemplate.has("imwidth")){
							int width2 = layouttemplate.getInt("imwidth");
							// An explicit gec wins; the empty branch leaves gridentries as read
							// above.
							if(layouttemplate.has("gec")){

							}else {
								// without an explicit column count, fit as many images as the width allows
								gridentries = Math.max(1, rect.getWidth() / width2);
								try {
									// Logs the width used. An unmeasured list reports 0, and the
									// Math.max above then keeps one column.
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
					// Here the search box is stretched between lloc and rloc: width 0 and
					// constraints on all four guides through handleConstraints, instead of a
					// computed maximum width.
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
					// lp, tp, rp and bp each default to 0 and are applied twice: as padding inside
					// the box and as margins around it.
					sv.setPadding(lp, tp, rp, bp);
					epglayout.addView(sv);
					// In ConstraintLayout a width of 0 means match constraints, so the box fills
					// the space between its left and right guides.
					ConstraintLayout.LayoutParams svlayout = new ConstraintLayout.LayoutParams(0,  ConstraintLayout.LayoutParams.WRAP_CONTENT);
					svlayout.setMargins(lp, tp, rp, bp);
					sv.setLayoutParams(svlayout);
					handleConstraints(sv, null, epglayout, lloc, tloc, rloc, bloc, layouttemplate, views);
					epgctrls.put("search",sv);
					views.put("search",sv);
				}else if(type.equals("sortorder")){
					// The nine-argument addImageView, with no image url; the atoz drawable is set
					// afterwards.
					ImageView sort = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, epglayout, lloc, tloc, null, layouttemplate, views);
					sort.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
					sort.setFocusable(true);
					sort.setClickable(true);
					sort.setImageResource(R.drawable.atoz);
					epgctrls.put("sortorder", sort);
				}
			}
			handleNavigation(epgjsonarray, views);
		}catch(Exception e){
			e.printStackTrace();

		}
		// Returns only recycler lists, search and sortorder, partly filled if an exception
		// occurred.
		return epgctrls;
	}

	/**
	 * Copies EPG display settings from the first object of the newepg array onto a fresh
	 * EpgSettings, and absent keys keep its defaults. Colours pass through Color.parseColor and
	 * sizes through getInt. Any failure ends the reading silently, so keys after a bad value keep
	 * their defaults as well, and the partly filled object is still returned.
	 */
	public static EpgSettings buildNewEPG(){
		EpgSettings es = new EpgSettings();
		try {
			JSONObject dl = Constants.CURRENT_DOMAIN.getCustomLayout();
			JSONArray newEPGSettings = dl.getJSONArray("newepg");
			// Only element 0 is read; further elements of newepg are ignored.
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
			if(settings.has("epgtimefontsize"))
				es.EPGTIME_FONT_SIZE = settings.getInt("epgtimefontsize");
			if(settings.has("epglinecolor"))
				es.EPGLINE_COLOR = Color.parseColor(settings.getString("epglinecolor"));
			if(settings.has("epgchannelheight"))
				es.EPGCHANNEL_HEIGHT = settings.getInt("epgchannelheight");
			if(settings.has("epgprogrammargin"))
				es.EPGPROGRAM_MARGIN = settings.getInt("epgprogrammargin");
			if(settings.has("epgtimebarheight"))
				es.EPGTIMEBAR_HEIGHT = settings.getInt("epgtimebarheight");
			if(settings.has("epgdefaulttimescale")){
				try {
					// The time scale is read as a string and parsed as a float inside its own try,
					// so a bad value leaves only this field at its default.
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
			if(settings.has("epgprogdesctextcolor"))
				es.EPGPROGDESC_TEXT_COLOR = Color.parseColor(settings.getString("epgprogdesctextcolor"));
		}catch(Exception e){

		}
		// Always returns a settings object, never null, even when newepg is absent.
		return es;
	}

    /**
     * Builds the search-everything screen from the allsearch array. The entry rules and the
     * returned table match buildGenericContentListLayout: recycler lists by name plus search and
     * sortorder.
     */
    public static Hashtable<String, Object> buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount) {
        Hashtable<String, Object> layoutObjects = new Hashtable<>();
        // Starts the inherited layoutBits table afresh for this screen.
        layoutBits = new Hashtable<>();

        try {
            Hashtable<String, Object> allSearchLayoutBits = new Hashtable<>();
            JSONObject oCustom = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (oCustom.has("urlroot")) urlRoot = oCustom.getString("urlroot");
            JSONArray allsearchlayout = oCustom.getJSONArray("allsearch");
            boolean isPercentMeasure = true;
            // Locations are percentages unless measure is exactly px.
            if (oCustom.has("measure") && oCustom.getString("measure").equals("px")) isPercentMeasure = false;
            Hashtable<String, Guideline> guidelinesHorizontal = new Hashtable<>();
            Hashtable<String, Guideline> guidelinesVertical = new Hashtable<>();

            for (int i = 0; i < allsearchlayout.length(); i++) {
                JSONObject oItem = allsearchlayout.getJSONObject(i);
                if (oItem.has("go")) {
                    String goKey = oItem.getString("type");
                    oItem = oCustom.getJSONObject(goKey);
                }
                addGuides(oItem, guidelinesHorizontal, guidelinesVertical, isPercentMeasure, rootLayout, context);
                String type = oItem.getString("type");
                String viewWidth = "0";
                if (oItem.has("width")) viewWidth = oItem.getString("width");
                String viewHeight = "0";
                if (oItem.has("height")) viewHeight = oItem.getString("height");
                String url = null;
                if (oItem.has("url")) {
                    url = oItem.getString("url");
                    if (urlRoot != null && !url.equals("") && !url.startsWith("http")) url = urlRoot + url;
                }
                Guideline leftGuide = null;
                if (oItem.has("lloc")) leftGuide = guidelinesVertical.get(oItem.getString("lloc"));
                Guideline topGuide = null;
                if (oItem.has("tloc")) topGuide = guidelinesHorizontal.get(oItem.getString("tloc"));
                Guideline rightGuide = null;
                if (oItem.has("rloc")) rightGuide = guidelinesVertical.get(oItem.getString("rloc"));
                Guideline bottomGuide = null;
                if (oItem.has("bloc")) bottomGuide = guidelinesHorizontal.get(oItem.getString("bloc"));
                String backgroundColor = null;
                // backgroundcolor comes from the raw array entry, not from a go target.
                if (allsearchlayout.getJSONObject(i).has("backgroundcolor")) backgroundColor = allsearchlayout.getJSONObject(i).getString("backgroundcolor");

                handleBasics(guidelinesHorizontal, guidelinesVertical, urlRoot, allSearchLayoutBits, oItem, rootLayout, context, activity,
                        activeAccount, backgroundColor);
                if (type.equals("text")) {
                    String name = oItem.getString("name");
                    allSearchLayoutBits.put(name, addText(oItem, viewWidth, viewHeight, context, rootLayout, leftGuide, topGuide, activeAccount,
                            allSearchLayoutBits, null, null, null, null));
                } else if (type.equals("image")) {
                    String name = oItem.getString("name");
                    ImageView imageView = addImageView(Integer.parseInt(viewWidth), Integer.parseInt(viewHeight), context, rootLayout, leftGuide, topGuide, url,
                            oItem, allSearchLayoutBits);
                    allSearchLayoutBits.put(name, imageView);
                } else if (type.equals("recycler")) {
                    RecyclerView recyclerView = addRecyclerView(context, oItem, rootLayout, allSearchLayoutBits, leftGuide, topGuide, rightGuide, bottomGuide);
                    recyclerView.getParent().requestLayout();
                    VerticalGridLayoutManager mgr = null;
                    int nCols = 5;
                    if (oItem.has("cellh")) {
                        gridRecyclerHeight = oItem.getInt("cellh");
                    }
                    if (oItem.has("textsize")) {
                        gridRecyclerTextSize = oItem.getInt("textsize");
                    }
                    try {
                        // getInt throws for an absent or non-numeric gec, leaving 5 columns.
                        nCols = oItem.getInt("gec");
                    } catch (Exception z) {
                    }
                    // without an explicit column count, derive it from the image width
                    if (oItem.has("imwidth")) {
                        try {
                            int width = oItem.getInt("imwidth");
                            if (! oItem.has("gec")) {
                                // With imwidth and no gec the columns are list width / image
                                // width, at least 1; an unmeasured list of width 0 gives one
                                // column.
                                nCols = Math.max(1, recyclerView.getWidth() / width);
                                try {
                                    Log.d("RV Width", String.format("[%s]", recyclerView.getWidth()));
                                } catch (Exception zz) {
                                }
                            }
                        } catch (Exception zz) {
                        }
                    }
                    mgr = new VerticalGridLayoutManager(context, nCols);
                    recyclerView.setLayoutManager(mgr);
                    layoutObjects.put(oItem.getString("name"), recyclerView);

                } else if (type.equals("search")) {
                    // The two 100s cancel, leaving rloc - lloc as a percentage; both keys must be
                    // numeric strings.
                    int range = (100 - Integer.parseInt(oItem.getString("lloc"))) - (100 - Integer.parseInt(oItem.getString("rloc")));
                    DisplayMetrics met = context.getApplicationContext().getResources().getDisplayMetrics();
                    // Pixels per percent are taken first: 1920 / 100 = 19, times a range of 50
                    // gives 950 pixels.
                    int searchWidth = (met.widthPixels / 100) * range;
                    SearchView tfSearch = new SearchView(context);

                    tfSearch.setId(View.generateViewId());
                    tfSearch.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    tfSearch.setFocusable(true);
                    tfSearch.setIconifiedByDefault(false);
                    tfSearch.setMaxWidth(searchWidth);
                    rootLayout.addView(tfSearch);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootLayout);
                    // Only top and start are tied to guides; the maximum width above bounds the
                    // right side.
                    constraintSet.connect(tfSearch.getId(), ConstraintSet.TOP, guidelinesHorizontal.get(oItem.getString("tloc")).getId(), ConstraintSet.TOP);
                    constraintSet.connect(tfSearch.getId(), ConstraintSet.START, guidelinesVertical.get(oItem.getString("lloc")).getId(), ConstraintSet.START);
                    constraintSet.applyTo(rootLayout);
                    allSearchLayoutBits.put("search", tfSearch);
                    layoutObjects.put("search", tfSearch);
                } else if (type.equals("sortorder")) {
                    // The nine-argument addImageView with no url; atoz and the rounded background
                    // are set afterwards.
                    ImageView iconTest = addImageView(Integer.parseInt(viewWidth), Integer.parseInt(viewHeight), context, rootLayout, leftGuide, topGuide, null, oItem, allSearchLayoutBits);
                    iconTest.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    iconTest.setFocusable(true);
                    iconTest.setClickable(true);
                    iconTest.setImageResource(R.drawable.atoz);
                    layoutObjects.put("sortorder", iconTest);
                }
            }
            handleNavigation(allsearchlayout, allSearchLayoutBits);
        } catch (Exception z) {
            z.printStackTrace();
        }

        return layoutObjects;
    }

    public static void buildSeriesCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, CategoryAdapter adapter) {
        // Series categories: the seriescats array, placed around the seriescategories list.
        buildCatsLayout(rootLayout, context, activity, activeAccount, recyclerView, adapter, "seriescats", R.id.seriescategories);
    }

    public static Hashtable<String, Object> buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, ContentRows contentRows) {
        // Series content list: the seriescontentlist array, with contentRows passed as the adapter
        // argument.
        return buildGenericContentListLayout(rootLayout,context,activity, activeAccount, recyclerView,"seriescontentlist",R.id.vw_seriesList, contentRows);
    }

    /**
     * Builds the series detail screen from seriesdetail. It returns title, any recycler lists by
     * name and a usebackdrop marker, and writes episode styling into the DetailStyle passed in.
     */
    public static Hashtable<String, Object> buildSeriesDetailLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, LayoutParams lp, DetailStyle detailStyle) {
        Hashtable<String, Object> layoutObjects = new Hashtable<>();
        layoutBits = new Hashtable<>();

        try {
            Hashtable<String, Object> seriesDetailLayoutBits = new Hashtable<>();
            JSONObject oCustom = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (oCustom.has("urlroot")) urlRoot = oCustom.getString("urlroot");
            JSONArray seriesdetaillayout = oCustom.getJSONArray("seriesdetail");
            boolean isPercentMeasure = true;
            if (oCustom.has("measure") && oCustom.getString("measure").equals("px")) isPercentMeasure = false;
            // Set before the loop, so customLayout is true even when a later entry fails.
            detailStyle.customLayout = true;
            Hashtable<String, Guideline> guidelinesHorizontal = new Hashtable<>();
            Hashtable<String, Guideline> guidelinesVertical = new Hashtable<>();

            for (int i = 0; i < seriesdetaillayout.length(); i++) {
                JSONObject oItem = seriesdetaillayout.getJSONObject(i);
                if (oItem.has("go")) {
                    String goKey = oItem.getString("type");
                    oItem = oCustom.getJSONObject(goKey);
                }
                addGuides(oItem, guidelinesHorizontal, guidelinesVertical, isPercentMeasure, rootLayout, context);
                String type = oItem.getString("type");
                String viewWidth = "0";
                if (oItem.has("width")) viewWidth = oItem.getString("width");
                String viewHeight = "0";
                if (oItem.has("height")) viewHeight = oItem.getString("height");
                String url = null;
                if (oItem.has("url")) {
                    url = oItem.getString("url");
                    if (urlRoot != null && !url.equals("") && !url.startsWith("http")) url = urlRoot + url;
                }
                // grabGuides takes the left/right table first and returns the guides in the order
                // left, top, right, bottom.
                Guideline[] guides = grabGuides(guidelinesVertical, guidelinesHorizontal, oItem);
                Guideline leftGuide = guides[0];
                Guideline topGuide = guides[1];
                Guideline rightGuide = guides[2];
                Guideline bottomGuide = guides[3];
                String backgroundColor = null;
                if (seriesdetaillayout.getJSONObject(i).has("backgroundcolor")) backgroundColor = seriesdetaillayout.getJSONObject(i).getString("backgroundcolor");

                handleBasics(guidelinesHorizontal, guidelinesVertical, urlRoot, seriesDetailLayoutBits, oItem, rootLayout, context,
                        activity, activeAccount, backgroundColor);
                if (type.equals("text")) {
                    ConstraintLayout whichLayout = rootLayout;
                    // A text entry with container is placed inside the ConstraintLayout that an
                    // earlier container entry registered under that name, so the container entry
                    // must come first in the array.
                    if (oItem.has("container")) whichLayout = (ConstraintLayout) seriesDetailLayoutBits.get(oItem.getString("container"));
                    // The returned text view is not stored by this line.
                    addText(oItem, viewWidth, viewHeight, context, whichLayout, leftGuide, topGuide, activeAccount,
                            seriesDetailLayoutBits, null, null, null, null);
                } else if (type.equals("image")) {
                    String name = oItem.getString("name");
                    ImageView imageView = addImageView(Integer.parseInt(viewWidth), Integer.parseInt(viewHeight), context, rootLayout, leftGuide, topGuide, url,
                            oItem, seriesDetailLayoutBits);
                    seriesDetailLayoutBits.put(name, imageView);
                } else if (type.equals("title")) {
                    // The title gets all four guides, so it can be bounded on the right and at the
                    // bottom.
                    layoutObjects.put("title", addText(oItem, viewWidth, viewHeight, context, rootLayout, leftGuide, topGuide, activeAccount,
                            seriesDetailLayoutBits, rightGuide, bottomGuide, null, null));
                } else if (type.equals("usebackdrop")) {
                    // Only an unattached plain View is created. The returned table gains the key
                    // usebackdrop, and the view is never added to a layout here.
                    View v = new View(context);
                    layoutObjects.put("usebackdrop", v);
                } else if (type.equals("recycler")) {
                    // No layout manager is set on this list here.
                    RecyclerView recyclerView = addRecyclerView(context, oItem, rootLayout, seriesDetailLayoutBits, leftGuide, topGuide, rightGuide, bottomGuide);
                    recyclerView.getParent().requestLayout();
                    layoutObjects.put(oItem.getString("name"), recyclerView);
                } else if (type.equals("episode")) {
                    // Every style key has its own try, so one bad value does not stop the others.
                    // image is read without a has check and keeps the earlier imagePosition when
                    // it is absent.
                    try {detailStyle.imagePosition = oItem.getInt("image"); } catch (Exception z) {}
                    try {if (oItem.has("tts")) detailStyle.titleSize = oItem.getInt("tts");} catch (Exception z) {}
                    try {if (oItem.has("bts")) detailStyle.bodySize = oItem.getInt("bts");} catch (Exception z) {}
                    try {if (oItem.has("highlight")) detailStyle.highlight = oItem.getInt("highlight");} catch (Exception z) {}
                    try {if (oItem.has("txtbgcr")) detailStyle.txtAreaRadius = oItem.getInt("txtbgcr");} catch (Exception z) {}
                    // Colours are kept as the raw strings for DetailStyle.
                    try {if (oItem.has("ttc")) detailStyle.titleColor = oItem.getString("ttc");} catch (Exception z) {}
                    try {if (oItem.has("btc")) detailStyle.bodyColor = oItem.getString("btc");} catch (Exception z) {}
                    try {if (oItem.has("txtbg")) detailStyle.txtAreaBackgroundColor = oItem.getString("txtbg");} catch (Exception z) {}
                    try {if (oItem.has("txthighlightbg")) detailStyle.txtAreaHighlightBackgroundColor = oItem.getString("txthighlightbg");} catch (Exception z) {}
                }
            }
            handleNavigation(seriesdetaillayout, seriesDetailLayoutBits);
        } catch (Exception z) {
            z.printStackTrace();
        }

        return layoutObjects;
    }

    /**
     * Builds the series overview screen from seriesoverviewlist using the series data in
     * movieInfo. It returns plot, title, poster, trailer, usebackdrop and recycler lists by name.
     * A scroll entry configures the existing seriesHeaderList and works out its column count on
     * the first layout pass, then calls back into the hosting context.
     */
    public static Hashtable<String, Object> buildSeriesOverviewLayout(
            ConstraintLayout rootLayout,
            Context context,
            AppCompatActivity activity,
            UserAccount userAccount,
            SearchFilter movieInfo,
            BackdropRecyclerAdapter backdropRecyclerAdapter) {


        Hashtable<String, Object> result = new Hashtable<>();

        // tempResult receives every built view and container, for handleBasics, container lookups
        // and focus links; result holds only what the caller gets back.
        Hashtable<String, Object> tempResult = new Hashtable<>();

        // Starts the inherited layoutBits table afresh for this screen.
        layoutBits = new Hashtable<>();
        try {
            JSONObject jso = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlroot = null;
            if (jso.has("urlroot")) {
                urlroot = jso.getString("urlroot");
            }
            JSONArray overviewItems = jso.getJSONArray("seriesoverviewlist");
            // Percentages unless measure is exactly px.
            boolean percent = !jso.has("measure") || !jso.getString("measure").equals("px");
            Hashtable<String, Guideline> horizontalGuides = new Hashtable<>();
            Hashtable<String, Guideline> verticalGuides = new Hashtable<>();

            for (int j = 0; j < overviewItems.length(); j++) {
                JSONObject jo = overviewItems.getJSONObject(j);
                if (jo.has("go")) {
                    jo = jso.getJSONObject(jo.getString("type"));
                }

                addGuides(jo, horizontalGuides, verticalGuides, percent, rootLayout, context);
                String type = jo.getString("type");
                String width = "0";
                String height = "0";

                if (jo.has("width")) {
                    width = jo.getString("width");
                }

                if (jo.has("height")) {
                    height = jo.getString("height");
                }

                String url = null;

                if (jo.has("url")) {
                    url = jo.getString("url");

                    if (urlroot != null && !url.equals("") && !url.startsWith("http")) {
                        url = urlroot + url;
                    }
                }

                // Guides come back in the order left, top, right, bottom.
                Guideline[] listSet = grabGuides(verticalGuides, horizontalGuides, jo);

                Guideline leftSide = listSet[0];
                Guideline topSide = listSet[1];
                Guideline rightSide = listSet[2];
                Guideline bottomSide = listSet[3];

                String backgroundColor = overviewItems.getJSONObject(j).has("backgroundcolor")
                        ? overviewItems.getJSONObject(j).getString("backgroundcolor") : null;
                handleBasics(horizontalGuides, verticalGuides, urlroot, tempResult, jo, rootLayout, context, activity, userAccount, backgroundColor);
                TextView textView;
                if (type.equals("text")) {
                    String name = jo.getString("name");

                    ConstraintLayout cl = rootLayout;
                    if (jo.has("container")) {
                        // The container must have been registered by an earlier entry under this
                        // name.
                        cl = (ConstraintLayout) tempResult.get(jo.getString("container"));
                    }

                    // Both branches make the same addText call, with rightSide, bottomSide and
                    // movieInfo, so the name changes only what happens after.
                    if (name.equals("plot")) {
                        textView = addText(jo, width, height, context, cl, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, movieInfo);
                    } else {
                        textView = addText(jo, width, height, context, cl, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, movieInfo);
                    }

                    if (name.equals("plot")) {
                        result.put("plot", textView);
                        // On this screen the plot takes neither focus nor clicks, unlike the VOD
                        // detail screen where it takes both.
                        textView.setFocusable(false);
                        textView.setClickable(false);
                    }
                } else if (type.equals("image")) {
                    tempResult.put(jo.getString("name"), addImageView(Integer.parseInt(width),
                            Integer.parseInt(height), context, rootLayout, leftSide, topSide,
                            url, jo, tempResult));
                } else if (type.equals("title")) {
                    result.put("title", addText(jo, width, height, context, rootLayout, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, null));
                } else if (type.equals("poster")) {
                    // The poster address comes from movieInfo.getCover(), not from the entry's
                    // url.
                    tempResult.put("poster", addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, leftSide, topSide,
                                movieInfo.getCover(), jo, tempResult));

                    result.put("poster", tempResult.get("poster"));

                    Log.d("IMG:", String.valueOf(movieInfo.getCover()));
                } else if (type.equals("trailer")) {
                    textView = addText(jo, width, height, context, rootLayout, leftSide,
                            topSide, userAccount, tempResult, rightSide, bottomSide, null, null);
                    textView.setClickable(true);
                    textView.setFocusable(true);
                    tempResult.put("trailer", textView);
                    result.put("trailer", textView);

                    if (jo.has("background")) {
                        // Trailer styling goes into static Constants fields. This method only sets
                        // them when the keys are present and never clears them, whereas
                        // buildVODDetailLayout clears them first.
                        Constants.T_VOD_TRAILER_BG = jo.getString("background");
                    }

                    if (jo.has("highlight")) {
                        Constants.T_VOD_TRAILER_HG = jo.getString("highlight");
                    }

                    if (jo.has("rad")) {
                        Constants.T_VOD_TRAILER_RADIUS = jo.getInt("rad");
                    }
                } else if (type.equals("usebackdrop")) {
                    // Only a marker: the view is never added to a layout.
                    result.put("usebackdrop", new View(context));
                } else if (type.equals("recycler")) {
                    RecyclerView recyclerView = addRecyclerView(context, jo, rootLayout,
                            tempResult, leftSide, topSide, rightSide, bottomSide);
                    recyclerView.getParent().requestLayout();

                    int gec = 5;

                    if (jo.has("cellh")) {
                        gridRecyclerHeight = jo.getInt("cellh");
                    }

                    if (jo.has("textsize")) {
                        gridRecyclerTextSize = jo.getInt("textsize");
                    }

                    try {
                        // getInt throws for an absent or non-numeric gec, leaving 5 columns.
                        gec = jo.getInt("gec");
                    } catch (Exception ignored) {
                    }

                    try {
                        if (jo.has("imwidth")) {
                            int imwidth = jo.getInt("imwidth");

                            if (!jo.has("gec")) {
                                // With imwidth and no gec the columns are list width / image
                                // width, at least 1, taken before the list has necessarily been
                                // measured.
                                gec = Math.max(1, recyclerView.getWidth() / imwidth);
                                Log.d("RV Width", String.format("[%s]", recyclerView.getWidth()));
                            }
                        }
                    } catch (Exception ignored) {}

                    VerticalGridLayoutManager flgm = new VerticalGridLayoutManager(context, gec);

                    if (jo.has("imheight")) {
                        try {
                            int imheight = jo.getInt("imheight");
                            // imheight goes to the layout manager rather than to an adapter.
                            flgm.setImHeight(imheight);
                        } catch (Exception ignored) {}
                    }

                    recyclerView.setLayoutManager(flgm);
                    result.put(jo.getString("name"), recyclerView);
                } else if (type.equals("scroll")) {
                    if (jo.has("txtsize")) {
                        try {
                            // A txtsize that is not an int is ignored.
                            backdropRecyclerAdapter.setTxtHeight(jo.getInt("txtsize"));
                        } catch (Exception ignored) {}
                    }

                    // seriesHeaderList must already exist inside rootLayout; it is found by id,
                    // not created, and only its left and top guides are applied.
                    RecyclerView rv = rootLayout.findViewById(R.id.seriesHeaderList);
                    addMargins(jo, rv);
                    handleConstraints(rootLayout.findViewById(R.id.seriesHeaderList), null,
                            rootLayout, leftSide, topSide, null, null, jo, tempResult);
                    // -1 marks an absent key. The values are final so the listener below can read
                    // them.
                    final int gec = jo.has("gec") ? jo.getInt("gec") : -1;
                    final int imwidth = jo.has("imwidth") ? jo.getInt("imwidth") : -1;
                    final int imheight = jo.has("imheight") ? jo.getInt("imheight") : -1;
                    // This manager, with gec or 5 columns, is only handed to the adapter; the
                    // list's own span count is set in the listener.
                    GridLayoutManager backdropGridLayoutManager = new GridLayoutManager(context, gec == -1 ? 5 : gec);
                    backdropRecyclerAdapter.setGridLayoutManager(backdropGridLayoutManager);

                    // The span count can only be worked out once the list has been measured.
                    ViewTreeObserver vto = rv.getViewTreeObserver();
                    // Global layout fires once the list has been measured, so getWidth gives a
                    // real width there.
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so this setup runs on one layout
                            // pass only.
                            rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int ngec = gec;

                            // Without gec the count starts at 5.
                            if (gec <= -1) {
                                ngec = 5;
                            }

                            if (imwidth > -1) {
                                try {
                                    if (gec == -1) {
                                        // With imwidth and no gec the columns follow the measured
                                        // width: 1100 / 200 = 5, and never fewer than 1.
                                        ngec = Math.max(1, rv.getWidth() / imwidth);
                                        Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                    }

                                    // setWidth runs whenever imwidth is present, even when gec
                                    // fixed the columns.
                                    backdropRecyclerAdapter.setWidth(imwidth);
                                } catch (Exception ignored) {
                                }
                            }

                            if (imheight > -1) {
                                try {
                                    backdropRecyclerAdapter.setHeight(imheight);
                                } catch (Exception ignored) {
                                }
                            }

                            // An existing layout manager must be a GridLayoutManager for this
                            // cast, and then only its span count changes; otherwise a new one is
                            // installed. After that the context, which must implement
                            // RecyclerViewHost, is asked for its delayed setup.
                            GridLayoutManager gm = (GridLayoutManager) rv.getLayoutManager();
                            if (gm == null) {
                                gm = new GridLayoutManager(context, ngec);
                                rv.setLayoutManager(gm);
                            } else {
                                gm.setSpanCount(ngec);
                            }

                            ((RecyclerViewHost)context).delayedRecyclerViewSetup();
                        }
                    });
                }
            }

            // Focus links use tempResult, which holds every view built on this screen.
            handleNavigation(overviewItems, tempResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static void buildVODCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, CategoryAdapter categoryAdapter) {
        // VOD categories: the vodcats array, placed around the vodCategories list.
        buildCatsLayout(rootLayout, context, activity, userAccount, recyclerView, categoryAdapter, "vodcats", R.id.vodCategories);
    }

    public static Hashtable<String, Object> buildVODContentListLayout(ConstraintLayout rootLayout, Context context,
            AppCompatActivity activity, UserAccount userAccount, RecyclerView recyclerView, ContentAdapter contentAdapter) {
        // VOD content list: the vodcontent array, with contentAdapter passed as the adapter
        // argument.
        return buildGenericContentListLayout(rootLayout, context, activity, userAccount, recyclerView, "vodcontent",
                R.id.vodMoviesList, contentAdapter);
    }

/**
 * Stores the account in the class-wide static field, replacing any earlier one.
 */
public static void setUser(UserAccount user)    {
    CategoryLayoutBuilder.user = user;

}

/**
 * Builds the VOD detail screen from voddetail for the movie in pp. It returns plot, title, poster,
 * tick, trailer, rating and usebackdrop, each only when the layout has such an entry.
 */
public static Hashtable<String, Object> buildVODDetailLayout(ConstraintLayout outerContainer, Context context, AppCompatActivity activity,
                                             UserAccount user, DataParams pp)   {

    Hashtable out = new Hashtable();
    // Starts the inherited layoutBits table afresh for this screen.
    layoutBits = new Hashtable();   //processed layout bits


    try {
        //reset Trailer Stuff
        Constants.T_VOD_TRAILER_BG = null;
        // Cleared before reading, so a layout without a trailer entry carries no styling over from
        // an earlier screen. -99 is the radius left when no rad key is read.
        Constants.T_VOD_TRAILER_HG = null;
        Constants.T_VOD_TRAILER_RADIUS = -99;
        Hashtable mainTempHolder = new Hashtable();


        String urlroot = null;
        JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
        if (customLayout.has("urlroot")) urlroot = customLayout.getString("urlroot");

        // A missing voddetail array throws, and an empty table is returned.
        JSONArray layout = customLayout.getJSONArray("voddetail");  //get VOD detail layout

        boolean dpmeasure = true;
        // Percentages unless measure is exactly px.
        if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))   {
              dpmeasure = false;
        }

        // Despite the names, tloc holds the top and bottom guides and lloc holds the left and
        // right guides.
        Hashtable<String, Guideline> tloc = new Hashtable<>();
        Hashtable<String, Guideline> lloc = new Hashtable<>();

        for (int i = 0; i < layout.length(); i++)   {
            JSONObject item = layout.getJSONObject(i);
            if (item.has("go"))
                item = customLayout.getJSONObject(item.getString("type"));

            addGuides(item, tloc, lloc, dpmeasure, outerContainer, context);
            //add guides if missing
            String type = item.getString("type");
            String width = item.has("width") ? item.getString("width") : "0";
            String height = item.has("height") ? item.getString("height") : "0";
            String imageURL = null;

            if (item.has("url"))   {
                imageURL = item.getString("url");
                if (urlroot != null &&
                        !imageURL.equals("") &&
                        !imageURL.startsWith("http")) imageURL = urlroot + imageURL;
            }

            Guideline llocFirm = item.has("lloc") ? lloc.get(item.getString("lloc")) : null;   //left location
            Guideline tlocFirm = item.has("tloc") ? tloc.get(item.getString("tloc")) : null;   //top location
            Guideline rlocFirm = item.has("rloc") ? lloc.get(item.getString("rloc")) : null;   //right location
            Guideline blocFirm = item.has("bloc") ? tloc.get(item.getString("bloc")) : null;   //bottom location

            //go through basic menu and build that

            String backgroundColor = (layout.getJSONObject(i).has("backgroundcolor") ? layout.getJSONObject(i).getString("backgroundcolor") : null);
            // Basic entries such as containers are built first, so later text entries in the array
            // can name them.
            handleBasics(tloc,
                    lloc,
                    urlroot,
                    mainTempHolder,
                    item,
                    outerContainer,
                    context, activity, user, backgroundColor);  //handle media bits

            if (type.equals("text"))   {
                String tagName = item.getString("name");

                //get parent container
                 ConstraintLayout destContainer = item.has("container") ? (ConstraintLayout) mainTempHolder.get(item.getString("container")) : outerContainer;

                // Only plot gets right and bottom guides; other text is bounded by left and top.
                // pp is passed in both forms, and the parent is the named container when one is
                // given.
                TextView tv = tagName.equals("plot") ?
                        addText(item, width, height, context, destContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, pp, null) :
                        addText(item, width, height, context, destContainer, llocFirm, tlocFirm, user, mainTempHolder, null, null, pp, null);

                if (tagName.equals("plot")) {
                    out.put("plot", tv);
                    // On this screen the plot takes both focus and clicks.
                    tv.setFocusable(true);
                    tv.setClickable(true);
                }
            } else if (type.equals("image"))    {
                String tagName = item.getString("name");
             ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, outerContainer,
                     llocFirm, tlocFirm, imageURL, item, mainTempHolder);
             mainTempHolder.put(tagName, iv);

                // An image named tick shows the bundled greentick drawable, loaded through
                // Constants.picasso and fitted to the view, in place of any url the entry gave. It
                // is returned as tick.
                if (tagName.equals("tick")) {
                    Constants.picasso.load(R.drawable.greentick).fit().into(iv);
                    out.put("tick", iv);
                }
            } else if (type.equals("title")) {
                TextView tt = addText(item, width, height, context, outerContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, null, null);
                out.put("title", tt);
            } else if (type.equals("poster"))    {
                // The poster address comes from pp.getMovie_image(), and it is logged only when
                // not null.
                ImageView imageView = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, outerContainer, llocFirm, tlocFirm, pp.getMovie_image(), item, mainTempHolder);
                mainTempHolder.put("poster", imageView);
                out.put("poster", mainTempHolder.get("poster"));
                if (pp.getMovie_image() != null)  Log.d("IMG:", pp.getMovie_image());
            } else if (type.equals("trailer"))  {
                TextView trailBtn = addText(item, width, height, context, outerContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, null, null);
                trailBtn.setClickable(true);
                trailBtn.setFocusable(true);
                mainTempHolder.put("trailer", trailBtn);
                out.put("trailer", trailBtn);

                if (item.has("background"))
                    Constants.T_VOD_TRAILER_BG = item.getString("background");
                if (item.has("highlight"))
                    Constants.T_VOD_TRAILER_HG = item.getString("highlight");
                if (item.has("rad"))
                    Constants.T_VOD_TRAILER_RADIUS = item.getInt("rad");
            } else if (type.equals("usebackdrop"))  {
                View bkgRV = new View(context);
                out.put("usebackdrop", bkgRV);
            } else if (type.equals("rating"))   {
                // scale defaults to 1.0, and an unparsable value falls back to 1.0.
                float scale = 1.0f;
                if (item.has("scale"))  {
                    try {
                        scale = Float.parseFloat(item.getString("scale"));
                    } catch (Exception e)   {
                        scale = 1.0f;
                    }


                }

                RatingBar rb = addRatingBar(width, height, context, outerContainer, llocFirm, tlocFirm, rlocFirm, scale, item, mainTempHolder);

                // The progress drawable must be a LayerDrawable. Layer 2 holds the filled stars,
                // while layers 0 and 1 hold the background and secondary progress, as in the
                // standard RatingBar drawable.
                LayerDrawable layerDrawable = (LayerDrawable) rb.getProgressDrawable();

                if (item.has("fg")) {
                    try {

                        int fgCol = Color.parseColor(item.getString("fg"));
                        // SRC_ATOP tints the layer's own pixels; a bad colour string is printed
                        // and leaves that layer as it was.
                        layerDrawable.getDrawable(2).setColorFilter(fgCol, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (item.has("bg")) {
                    try {
                        int bgCol = Color.parseColor(item.getString("bg"));
                        // The same colour tints both the background and the secondary progress
                        // layers.
                        layerDrawable.getDrawable(0).setColorFilter(bgCol, PorterDuff.Mode.SRC_ATOP);
                        layerDrawable.getDrawable(1).setColorFilter(bgCol, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e)   {
                        e.printStackTrace();
                    }
                }

                mainTempHolder.put("rating", rb);
                out.put("rating", rb);
            }


    }

        // Focus links use mainTempHolder, which holds every view built here.
        handleNavigation(layout, mainTempHolder);
    } catch (Exception e)   {
        e.printStackTrace();
    }

    // Returns the table, partly filled if an exception occurred.
    return out;
}

/**
 * Sets D-pad focus links after a screen is built. For each object in the layout array it finds the
 * widget stored under the entry's type and points its up, down, left or right focus at the widgets
 * named by nu, nd, nl and nr. Entries are read raw, so for a go entry both the links and the type
 * key come from the referencing entry.
 */
private static void handleNavigation(JSONArray navigation, Hashtable<String, Object> mainTempHolder) throws Exception    {

    for (int i = 0; i < navigation.length(); i++) {
        // Elements that are not objects are skipped.
        JSONObject nav = navigation.optJSONObject(i);
        if (nav != null) {
            String[] nvs = {"nu", "nd", "nl", "nr"};

            // Lookup is by type, so only widgets stored under a type key, such as tv, vod or
            // search, can be link sources. An absent source or target is skipped.
            Object ob = mainTempHolder.get(nav.getString("type"));
            if (ob != null) {
                // Whatever is stored under a looked-up key must be a View. Any exception here is
                // not caught in this method and reaches the calling builder's catch.
                View source = (View) ob;
                for (String s : nvs) {
                    if (nav.has(s)) {
                        Object child = mainTempHolder.get(nav.getString(s));
                        if (child != null) {
                            View node = (View) child;
                            switch (s) {
                                case "nu":
                                    // Links use the target's id, so the target must have an id
                                    // before this runs.
                                    source.setNextFocusUpId(node.getId());
                                    break;
                                case "nd":
                                    source.setNextFocusDownId(node.getId());
                                    break;
                                case "nl":
                                    source.setNextFocusLeftId(node.getId());
                                    break;
                                case "nr":
                                    source.setNextFocusRightId(node.getId());
                                    break;
                            }

                        }
                    }
                }
            }

        }

    }
}

    /**
     * Builds the entry types shared by the non-menu screens (container, motd, logout, logo, clock,
     * ad1 and ad2) and records them in the given table. Any other type is left to the caller's own
     * chain. It catches its own exceptions, so a failing basic entry is printed and the caller
     * goes on with the same entry.
     */
    private static void handleBasics(Hashtable<String, Guideline> tloc,
                                     Hashtable<String, Guideline> lloc,
                                     String urlroot,
                                     Hashtable<String, Object> layoutBits,          //reference
                                     JSONObject item,               //object to add
                                     ConstraintLayout outerContainer,
                                     Context context,
                                     AppCompatActivity activity,
                                     UserAccount user,
                                     String bkg)   {
        //basic mini menu components
        try {
            // MediaImage is built from the entry and urlroot and supplies the type, image address,
            // sizes and htype used below.
            MediaImage media = new MediaImage(item, urlroot);

            // grabGuides takes the left/right table first. The parameters named tloc and lloc hold
            // the top/bottom and left/right tables.
            Guideline[] gds = grabGuides(lloc, tloc, item);
            Guideline llocFirm = gds[0];
            Guideline tlocFirm = gds[1];
            Guideline rlocFirm = gds[2];
            Guideline blocFirm = gds[3];

            if (media.type.equals("container"))  {
                ConstraintLayout cl = new ConstraintLayout(context);
                cl.setId(View.generateViewId());

                // Semi-transparent grey is the default background when bg is absent or cannot be
                // parsed.
                int bgColr = Color.parseColor("#99aaaaaa");   //grey transparent
                if (item.has("bg")) try {
                    bgColr = Color.parseColor(item.getString("bg"));
                } catch (Exception ignored)   {
                    bgColr = Color.parseColor("#99aaaaaa");
                }
                int strokeWidth = 0;
                // Each optional key falls back to its default when absent or unreadable: sw stroke
                // width, r corner radius and the four paddings all default to 0.
                if (item.has("sw")) try {
                    strokeWidth = item.getInt("sw");
                } catch (Exception ignored)   {
                    strokeWidth = 0;
                }
                int strokeRadius = 0;
                if (item.has("r")) try {
                    strokeRadius = item.getInt("r");
                } catch (Exception ignored)   {
                    strokeRadius = 0;
                }
                int lp = 0;
                if (item.has("lp")) try {
                    lp = item.getInt("lp");
                } catch (Exception ignored)   {
                    lp = 0;
                }
                int tp = 0;
                if (item.has("tp")) try {
                    tp = item.getInt("tp");
                } catch (Exception ignored)   {
                    tp = 0;
                }
                int rp = 0;
                if (item.has("rp")) try {
                    rp = item.getInt("rp");
                } catch (Exception ignored)   {
                    rp = 0;
                }
                int bp = 0;
                if (item.has("bp")) try {
                    bp = item.getInt("bp");
                } catch (Exception ignored)   {
                    bp = 0;
                }

                cl.setPadding(lp,tp,rp,bp);
                GradientDrawable bgDrawable = new GradientDrawable();


                 // The border uses the domain's flat menu highlight colour when it is set and not
                 // blank, and black otherwise.
                 if (
                      Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor() != null &&
                      Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor().trim().length() > 0)
                       bgDrawable.setStroke(strokeWidth, Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                  else  bgDrawable.setStroke(strokeWidth, Color.parseColor("#000000"));

                bgDrawable.setCornerRadius(strokeRadius);
                 bgDrawable.setColor(bgColr);
                 cl.setBackground(bgDrawable);
                 // The container is added to outerContainer and constrained by all four guides. It
                 // is then registered under its name, so later text entries can name it as their
                 // container.
                 outerContainer.addView(cl);
                 handleConstraints(cl, null, outerContainer, llocFirm, tlocFirm, rlocFirm, blocFirm, item, layoutBits);
                 layoutBits.put(item.getString("name"), cl);

        } else if (media.type.equals("motd"))    {
                // A motd without an image address becomes a message box coloured by bkg; with one,
                // it becomes an icon carrying the motd flag.
                if (media.imageURL == null ||
                        media.imageURL.trim().length() <= 0)
                    layoutBits.put("motd", addMainMessageBox(outerContainer, llocFirm, tlocFirm, bkg, context, user, layoutBits, item, null, null));
                else
                    layoutBits.put("motd", addMainIconImage(Integer.parseInt(media.width),
                            Integer.parseInt(media.height),
                            media.imageURL,
                            null,
                            outerContainer,
                            llocFirm,
                            tlocFirm, false, false, true,
                            context, activity, user, media.hType, item, layoutBits));

            } else if  (media.type.equals("logout")) {
                // logout carries CatchUpActivity but acts through the logout flag, the second of
                // the three booleans.
                layoutBits.put("logout", addMainIconImage(Integer.parseInt(media.width),
                        Integer.parseInt(media.height),
                        media.imageURL, CatchUpActivity.class, outerContainer, llocFirm, tlocFirm, false, true, false, context, activity, user, media.hType, item, layoutBits));
            } else if ( media.type.equals("logo"))  {

                // The logo gets the sizes as strings, exactly as MediaImage read them.
                addLogo(item, media.imageURL, urlroot, layoutBits,
                        media.width, media.height, outerContainer, llocFirm,
                        tlocFirm, false, false, false, context, activity, user, media.hType);


            } else if (media.type.equals("clock"))   {
                 String[] clockComps = getClockVars(item);
                // Stored under the fixed key clock; the four strings from getClockVars are passed
                // in order.
                layoutBits.put("clock", addTextClock(context, llocFirm, tlocFirm, outerContainer, clockComps[0], clockComps[1], clockComps[2], clockComps[3], item, layoutBits));
            } else if (media.type.equals("ad1"))    {
                // ad1 and ad2 icons carry no class and are not stored in the table by this method.
                addMainIconImage(Integer.parseInt(media.width),
                        Integer.parseInt(media.height),
                        media.imageURL,
                        null,
                        outerContainer,
                        llocFirm,
                        tlocFirm, false, false, false, context, activity, user, media.hType, item, layoutBits);

            } else if (media.type.equals("ad2"))    {
                addMainIconImage(Integer.parseInt(media.width),
                        Integer.parseInt(media.height),
                        media.imageURL,
                        null,
                        outerContainer,
                        llocFirm,
                        tlocFirm, false, false, false, context, activity, user, media.hType, item, layoutBits);

            }

        } catch (Exception e)   {
            // Only printed; the caller carries on with its own type chain for the same entry.
            e.printStackTrace();
        }


    }

}
