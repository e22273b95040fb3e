package com.brivetor.player.common;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import com.example.iptv.tv.adapters.CategoryAdapter;

/**
 * Builds the category screen from the current domain's JSON layout, placing widgets against
 * guidelines and configuring the category adapter and recycler view. Results are kept in static
 * fields, so each build overwrites the last.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder {

    public static String catbg;
    public static String cathighlightbg;
    public static CategoryBackground cb;
    public static int cornerRadius;
    private static UserAccount user;
    public static int gridRecyclerTextSize = -1;
    public static int gridRecyclerHeight = -1;

    /**
     * The `layout` key picks the array of entries to place. Any exception stops the build at that
     * point; widgets already added stay on screen.
     */
    public static void buildCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity activity, UserAccount u, RecyclerView recyclerView, CategoryAdapter adapter, String layout, int recyclerViewId){
        try {

            Hashtable<String, Object> widgets = new Hashtable<>();
            // The inherited static table is reset on every build so bits from an earlier layout do
            // not carry over.
            layoutBits = new Hashtable<>();
            JSONObject catLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            // These are reset before the optional block below so an earlier domain's backgrounds
            // do not persist when this one has none.
            cb = new CategoryBackground();
            catbg = cathighlightbg = null;

            String urlRoot = null;
            if (catLayout.has("urlroot")) {
                urlRoot = catLayout.getString("urlroot");
            }

            if (catLayout.has("categorybackgrounds")){
                cb = new CategoryBackground();
                catbg = catLayout.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = catLayout.getJSONObject("categorybackgrounds").getString("bghighlight");
                if (urlRoot != null){
                    catbg = urlRoot + catbg;
                    cathighlightbg = urlRoot + cathighlightbg;
                }
                cb.setBgNormal(catbg);
                cb.setBjHighlight(cathighlightbg);
                if (catLayout.getJSONObject("categorybackgrounds").getString("width") != null){
                    cb.setWidth(catLayout.getJSONObject("categorybackgrounds").getString("width"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").getString("height") != null){
                    cb.setHeight(catLayout.getJSONObject("categorybackgrounds").getString("height"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").getString("mt") != null){
                    cb.setMarginTop(catLayout.getJSONObject("categorybackgrounds").getString("mt"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").getString("mr") != null){
                    cb.setMarginRight(catLayout.getJSONObject("categorybackgrounds").getString("mr"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").getString("mb") != null){
                    cb.setMarginBottom(catLayout.getJSONObject("categorybackgrounds").getString("mb"));
                }
                if (catLayout.getJSONObject("categorybackgrounds").getString("ml") != null){
                    cb.setMarginLeft(catLayout.getJSONObject("categorybackgrounds").getString("ml"));
                }
            }

            JSONArray settings = catLayout.getJSONArray(layout);
            boolean percentWidth = true;
            // Locations and widths are percentages unless `measure` is exactly "px".
            if(catLayout.has("measure") && catLayout.getString("measure").equals("px")){
                percentWidth = false;
            }

            Hashtable<String, Guideline> topBottomGuides = new Hashtable<String, Guideline>();
            Hashtable<String, Guideline> leftRightGuides = new Hashtable<String, Guideline>();

            for (int i = 0; i < settings.length(); i++) {

                JSONObject setting = settings.getJSONObject(i);

                if (setting.has("go")) {

                    String prop = setting.getString("type");
                    // A "go" entry is replaced by the top-level object named by its `type`.
                    // Everything below reads that object, except the background color.
                    setting = catLayout.getJSONObject(prop);

                }

                // Guides must exist before the lookups below. Top and bottom share one table and
                // left and right another, keyed by the raw loc string.
                addGuide("tloc", setting, topBottomGuides, percentWidth, parentLayout, context);
                addGuide("lloc", setting, leftRightGuides, percentWidth, parentLayout, context);
                addGuide("rloc", setting, leftRightGuides, percentWidth, parentLayout, context);
                addGuide("bloc", setting, topBottomGuides, percentWidth, parentLayout, context);


                Guideline textRightG = null;
                Guideline textBottomG = null;
                String type = setting.getString("type");
                String width = "0";
                if (setting.has("width")) width = setting.getString("width");
                String height = "0";
                if (setting.has("height")) height = setting.getString("height");

                String url;
                if(setting.has("url")){
                    url = setting.getString("url");
                    // Only relative paths get the root. Empty strings and anything starting with
                    // "http" are kept as given.
                    if(urlRoot != null && !url.equals("") && !url.startsWith("http")) url = urlRoot + url;
                }
                else url = null;

                // This is read from the original entry, not the "go" target, so a redirected entry
                // can still set its own color.
                String menu = settings.getJSONObject(i).has("backgroundcolor") ? settings.getJSONObject(i).getString("backgroundcolor") : null;

                Guideline textStartG = setting.has("lloc") ? leftRightGuides.get(setting.getString("lloc")) : null;
                Guideline textTopG = setting.has("tloc") ? topBottomGuides.get(setting.getString("tloc")) : null;
                if (setting.has("bloc")) textBottomG = topBottomGuides.get(setting.getString("bloc"));
                if (setting.has("rloc")) textRightG = leftRightGuides.get(setting.getString("rloc"));

                handleBasics(topBottomGuides, leftRightGuides, urlRoot, widgets, setting, parentLayout, context, activity, u, menu);

                if (type.equals("adapter")) {


                    // Only the exact lowercase "true" enables icons, while `remoteimages` below
                    // ignores case.
                    if (setting.has("useicons") && setting.getString("useicons").equals("true"))
                        adapter.useIcons = true;
                    else adapter.useIcons = false;


                    if (setting.has("remoteimages") && setting.getString("remoteimages").equalsIgnoreCase("true")){
                        adapter.remoteImages = true;
                        // The domain root wins over the entry's own `urlRoot` key. If neither
                        // exists, the previous root URL is kept.
                        if (urlRoot != null)adapter.remoteImagesRootURL = urlRoot;
                        else if (setting.has("urlRoot"))adapter.remoteImagesRootURL = setting.getString("urlRoot");
                    }else{
                        adapter.remoteImages = false;
                        adapter.remoteImagesRootURL = null;
                    }

                    if(setting.has("r"))adapter.cornerRadius = setting.getInt("r");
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

                    addText(setting, width, height, context, parentLayout, textStartG, textTopG, u, widgets, null, null, null, null);
                }
                else if (type.equals("image")) {

                    // A missing width or height becomes 0. A non-numeric one throws and ends the
                    // whole build.
                    ImageView iv =
                            addImageView(Integer.parseInt(width), Integer.parseInt(height), context, parentLayout, textStartG, textTopG, url, setting, widgets, textBottomG, textRightG);
                    iv.setImageResource(R.drawable.vodblank);

                    // With several image entries, the last one is the adapter's category image.
                    adapter.categoryImage1 = iv;
                    widgets.put(setting.getString("name"), iv);
                }
                else if (type.equals("scroll")) {

                    if (setting.has("ttp")) adapter.textPaddingTop = setting.getInt("ttp");
                    if (setting.has("trp")) adapter.textPaddingRight = setting.getInt("trp");
                    if (setting.has("tbp")) adapter.textPaddingBottom = setting.getInt("tbp");
                    if (setting.has("tlp")) adapter.textPaddingLeft = setting.getInt("tlp");



                    // The flattened menu shows a grid; otherwise categories form a centered
                    // horizontal carousel.
                    if(Constants.FLATTEN_MENU){

                        // A value of 0 makes the division below throw, which ends the build.
                        int categories_per_row = setting.getInt("gec");

                        int pixelW;
                        if(percentWidth){
                            // Width of the scroll area in percent of the screen, converted to pixels
                            pixelW = (100 - Integer.parseInt(setting.getString("lloc"))) - (100 - Integer.parseInt(setting.getString("rloc")));
                            Log.d("ScrollWidth ", ""+pixelW);
                            int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                            int rh = (screenWidth/100);
                            Log.d("ScrollWidth ", String.format("[%s] [%s] ", screenWidth, rh));
                            pixelW = pixelW * rh;
                            Log.d("ScrollWidth ", ""+pixelW);
                        }
                        else {
                            pixelW = (setting.getInt("rloc") - setting.getInt("lloc"));
                        }

                        // Integer steps truncate. For example, 1520 / 100 = 15, times 90 is 1350,
                        // and with 4 per row that gives 337 px per item.
                        pixelW = pixelW/100 * 90/categories_per_row;
                        adapter.setPixelWidth(pixelW);




                        recyclerView.setLayoutManager(new GridLayoutManager(context, categories_per_row));
                        // All four padding keys are required; a missing one throws.
                        recyclerView.setPadding(setting.getInt("lp"), setting.getInt("tp"), setting.getInt("rp"), setting.getInt("bp"));

                        // Cloning keeps the constraints of widgets already placed. Nothing takes
                        // effect until applyTo.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(parentLayout);

                        // The scroll entry needs all four locs, each naming a guide created above.
                        // Both start/end and left/right sides are connected.
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.END,leftRightGuides.get(setting.getString("rloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.END);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.RIGHT,leftRightGuides.get(setting.getString("rloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.RIGHT);

                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.START,leftRightGuides.get(setting.getString("lloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.START);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.LEFT,leftRightGuides.get(setting.getString("lloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.LEFT);

                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.TOP,topBottomGuides.get(setting.getString("tloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.TOP);
                        set.connect(recyclerViewId, androidx.constraintlayout.widget.ConstraintSet.BOTTOM,topBottomGuides.get(setting.getString("bloc")).getId(),androidx.constraintlayout.widget.ConstraintSet.BOTTOM);
                        set.applyTo(parentLayout);

                    }
                    else{


                        HorizontalLayoutManager mgr = new HorizontalLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(mgr);
                        mgr.scrollToPosition(0);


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

                                // If nothing is laid out yet, no centering happens and no snap
                                // helper is attached.
                                if(recyclerView.getChildAt(0) != null){
                                    // For example, a 1000 px list with a 200 px item gives 400.
                                    // Scrolling by -400 moves the first item to the center.
                                    final int scrollAmt = ((recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2);
                                    recyclerView.scrollBy(-scrollAmt, 0);
                                    // The snap helper is attached only after the initial offset,
                                    // so later flings settle items in the center.
                                    LinearSnapHelper sh = new LinearSnapHelper();
                                    sh.attachToRecyclerView(recyclerView);
                                }

                            }
                        });

                    }

                }


            }


            // This runs after the loop so every named widget exists before navigation is linked.
            handleNavigation(settings, widgets);

        } catch (Exception ce) {
            ce.printStackTrace();
        }

    }



    public static void buildCatsLayout(ConstraintLayout p_parentLayout, Context p_context, AppCompatActivity p_activity, UserAccount p_u, RecyclerView p_recyclerView, CategoryAdapter p_adapter, String p_layout, int p_recyclerViewId, byte p_mode, boolean p_enabled, short p_count, int p_offset){
        double d = 42 * 210 + 210;
    }


    public static void buildCatsLayout(ConstraintLayout p_parentLayout, Context p_context, AppCompatActivity p_activity, UserAccount p_u, RecyclerView p_recyclerView, CategoryAdapter p_adapter, String p_layout, int p_recyclerViewId, int p_offset, byte p_mode, boolean p_enabled, short p_count){
        double d = 42 * 210 + 210;
    }


    public static void buildCatsLayout(ConstraintLayout p_parentLayout, Context p_context, AppCompatActivity p_activity, UserAccount p_u, RecyclerView p_recyclerView, CategoryAdapter p_adapter, String p_layout, int p_recyclerViewId, short p_count, boolean p_enabled, int p_offset, byte p_mode){
        double d = 42 * 210 + 210;
    }


}
