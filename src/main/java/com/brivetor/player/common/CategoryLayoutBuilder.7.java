package com.brivetor.player.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import app.client.main.data.view.LayoutParams;
import app.client.main.data.adapter.ContentRows;
import app.client.main.data.adapter.DetailStyle;
import app.client.main.ui.adapter.CategoryAdapter;

/**
 * Builds screens from the custom layout JSON of the current domain. Each entry's "type" selects
 * the kind of view, and its "lloc", "tloc", "rloc" and "bloc" name guidelines created from the
 * same layout.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder {
    /**
     * Set from a recycler entry's "cellh" and "textsize"; -1 means no layout has supplied a value.
     * Builds never reset them, so a value stays in force after later builds that lack the key.
     */
    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    public static Hashtable<String, Object> buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount) {
        Hashtable<String, Object> layoutObjects = new Hashtable<>();
        // The inherited static map is replaced on every build, so it only holds views from the
        // screen built most recently.
        layoutBits = new Hashtable<>();

        try {
            Hashtable<String, Object> allSearchLayoutBits = new Hashtable<>();
            JSONObject oCustom = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (oCustom.has("urlroot")) urlRoot = oCustom.getString("urlroot");
            JSONArray allsearchlayout = oCustom.getJSONArray("allsearch");
            boolean isPercentMeasure = true;
            // Only the exact string "px" switches guide positions to pixels; a missing or other
            // value keeps percentages.
            if (oCustom.has("measure") && oCustom.getString("measure").equals("px")) isPercentMeasure = false;
            Hashtable<String, Guideline> guidelinesHorizontal = new Hashtable<>();
            Hashtable<String, Guideline> guidelinesVertical = new Hashtable<>();

            for (int i = 0; i < allsearchlayout.length(); i++) {
                JSONObject oItem = allsearchlayout.getJSONObject(i);
                // A "go" entry is a reference: its "type" names a top-level key whose object
                // replaces the entry, and that object's own "type" then drives the branch below.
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
                    // The root is prefixed only to non-empty URLs not already starting with
                    // "http", which also covers "https". With root "img/" and url "a.png" the
                    // result is "img/a.png".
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
                // Read from the array entry itself, not from a "go" target, so a referenced
                // object's own "backgroundcolor" is not used here.
                if (allsearchlayout.getJSONObject(i).has("backgroundcolor")) backgroundColor = allsearchlayout.getJSONObject(i).getString("backgroundcolor");

                handleBasics(guidelinesHorizontal, guidelinesVertical, urlRoot, allSearchLayoutBits, oItem, rootLayout, context, activity,
                        activeAccount, backgroundColor);
                // Only text views are stored under their name here, so later entries and
                // navigation can refer to them.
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
                    // Default column count. It is used when "gec" is absent or not an int and no
                    // usable "imwidth" overrides it.
                    int nCols = 5;
                    if (oItem.has("cellh")) {
                        gridRecyclerHeight = oItem.getInt("cellh");
                    }
                    if (oItem.has("textsize")) {
                        gridRecyclerTextSize = oItem.getInt("textsize");
                    }
                    try {
                        nCols = oItem.getInt("gec");
                    } catch (Exception z) {
                    }
                    // without an explicit column count, derive it from the image width
                    if (oItem.has("imwidth")) {
                        try {
                            int width = oItem.getInt("imwidth");
                            if (! oItem.has("gec")) {
                                // Integer division: a width of 1000 with "imwidth" 180 gives 5
                                // columns. An "imwidth" of 0 throws, which is caught, and the
                                // count stays at 5.
                                nCols = recyclerView.getWidth() / width;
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
                    // The recycler is returned under its layout name so the caller can attach an
                    // adapter.
                    layoutObjects.put(oItem.getString("name"), recyclerView);

                } else if (type.equals("search")) {
                    // This reduces to rloc - lloc. With lloc 20 and rloc 80 the range is 60. Both
                    // keys must hold integer strings, otherwise the outer catch ends the build.
                    int range = (100 - Integer.parseInt(oItem.getString("lloc"))) - (100 - Integer.parseInt(oItem.getString("rloc")));
                    DisplayMetrics met = context.getApplicationContext().getResources().getDisplayMetrics();
                    // Division happens before multiplication, so on a 1920-pixel screen the width
                    // is 19 * 60 = 1140, not 1152.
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
                    // "tloc" and "lloc" must name existing guidelines. A missing one throws, and
                    // the outer catch stops the whole build.
                    constraintSet.connect(tfSearch.getId(), ConstraintSet.TOP, guidelinesHorizontal.get(oItem.getString("tloc")).getId(), ConstraintSet.TOP);
                    constraintSet.connect(tfSearch.getId(), ConstraintSet.START, guidelinesVertical.get(oItem.getString("lloc")).getId(), ConstraintSet.START);
                    // The set is cloned from the live layout after the view is added, so applying
                    // it keeps every earlier constraint.
                    constraintSet.applyTo(rootLayout);
                    allSearchLayoutBits.put("search", tfSearch);
                    layoutObjects.put("search", tfSearch);
                } else if (type.equals("sortorder")) {
                    ImageView iconTest = addImageView(Integer.parseInt(viewWidth), Integer.parseInt(viewHeight), context, rootLayout, leftGuide, topGuide, null, oItem, allSearchLayoutBits);
                    iconTest.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    iconTest.setFocusable(true);
                    iconTest.setClickable(true);
                    iconTest.setImageResource(R.drawable.atoz);
                    layoutObjects.put("sortorder", iconTest);
                }
            }
            // Runs after the loop so that every named view exists before navigation links them. It
            // is skipped if any entry threw.
            handleNavigation(allsearchlayout, allSearchLayoutBits);
        } catch (Exception z) {
            // Any failure ends the loop early. The views added so far stay in the layout, and only
            // the objects collected up to that point are returned.
            z.printStackTrace();
        }

        return layoutObjects;
    }

    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount,
            short shortArg, int intArg, boolean flag, char charArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount,
            short shortArg, boolean flag, int intArg, char charArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount,
            boolean flag, int intArg, char charArg, short shortArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, CategoryAdapter adapter) {
        // Category screens share one builder; only the layout key and the target view id differ.
        buildCatsLayout(rootLayout, context, activity, activeAccount, recyclerView, adapter, "seriescats", R.id.seriescategories);
    }

    public static void buildSeriesCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, CategoryAdapter adapter,
            char charArg, String stringArg, boolean flag, short shortArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, CategoryAdapter adapter,
            String stringArg, boolean flag, short shortArg, char charArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, CategoryAdapter adapter,
            short shortArg, char charArg, boolean flag, String stringArg) {
        double d = 42 * 210 + 210;
    }

    public static Hashtable<String, Object> buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, ContentRows contentRows) {
        // Uses the "seriescontentlist" layout key with the series list view id.
        return buildGenericContentListLayout(rootLayout,context,activity, activeAccount, recyclerView,"seriescontentlist",R.id.vw_seriesList, contentRows);
    }

    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, ContentRows contentRows,
            float floatArg, int intArg, boolean flag, short shortArg) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, ContentRows contentRows,
            short shortArg, float floatArg, int intArg, boolean flag) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount activeAccount, RecyclerView recyclerView, ContentRows contentRows,
            boolean flag, float floatArg, short shortArg, int intArg) {
        double d = 42 * 210 + 210;
    }

    /**
     * Builds the series detail screen. Styling for episode rows is written into detailStyle rather
     * than returned.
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
            // Set only after "seriesdetail" has been read, so it remains unchanged when the layout
            // has no such array.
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
                // The guides come back in the order left, top, right, bottom. Any that the entry
                // does not name are null.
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
                    // "container" must name a view created by an earlier entry and held as a
                    // ConstraintLayout. An unknown name gives null, and the wrong type throws.
                    if (oItem.has("container")) whichLayout = (ConstraintLayout) seriesDetailLayoutBits.get(oItem.getString("container"));
                    // The text view here is not stored under a name, so later entries cannot use
                    // it as a container or for navigation.
                    addText(oItem, viewWidth, viewHeight, context, whichLayout, leftGuide, topGuide, activeAccount,
                            seriesDetailLayoutBits, null, null, null, null);
                } else if (type.equals("image")) {
                    String name = oItem.getString("name");
                    ImageView imageView = addImageView(Integer.parseInt(viewWidth), Integer.parseInt(viewHeight), context, rootLayout, leftGuide, topGuide, url,
                            oItem, seriesDetailLayoutBits);
                    seriesDetailLayoutBits.put(name, imageView);
                } else if (type.equals("title")) {
                    layoutObjects.put("title", addText(oItem, viewWidth, viewHeight, context, rootLayout, leftGuide, topGuide, activeAccount,
                            seriesDetailLayoutBits, rightGuide, bottomGuide, null, null));
                } else if (type.equals("usebackdrop")) {
                    // This view is only a marker that tells the caller to use a backdrop. It is
                    // never added to the layout.
                    View v = new View(context);
                    layoutObjects.put("usebackdrop", v);
                } else if (type.equals("recycler")) {
                    RecyclerView recyclerView = addRecyclerView(context, oItem, rootLayout, seriesDetailLayoutBits, leftGuide, topGuide, rightGuide, bottomGuide);
                    recyclerView.getParent().requestLayout();
                    layoutObjects.put(oItem.getString("name"), recyclerView);
                } else if (type.equals("episode")) {
                    // Each field is read in its own try, so one bad value leaves just that field
                    // unchanged. "image" has no presence check, so when it is missing the
                    // exception is swallowed.
                    try {detailStyle.imagePosition = oItem.getInt("image"); } catch (Exception z) {}
                    try {if (oItem.has("tts")) detailStyle.titleSize = oItem.getInt("tts");} catch (Exception z) {}
                    try {if (oItem.has("bts")) detailStyle.bodySize = oItem.getInt("bts");} catch (Exception z) {}
                    try {if (oItem.has("highlight")) detailStyle.highlight = oItem.getInt("highlight");} catch (Exception z) {}
                    try {if (oItem.has("txtbgcr")) detailStyle.txtAreaRadius = oItem.getInt("txtbgcr");} catch (Exception z) {}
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
}
