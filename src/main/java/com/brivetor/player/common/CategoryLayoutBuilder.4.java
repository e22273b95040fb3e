package com.brivetor.player.common;

import android.content.Context;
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
import com.example.iptv.tv.adapters.CategoryAdapter;

/**
 * Builds category and content-list screens from the current domain's custom layout JSON, placing
 * each control against guidelines held in per-build maps.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder {

    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    /**
     * Builds every entry of the array named ctrlName. Returns only the recycler, search and
     * sortorder views, keyed by name or fixed key. Any exception stops the build and the map
     * filled so far is returned.
     */
    public static Hashtable<String, Object> buildGenericContentListLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, String ctrlName, int recyclercellLayoutId, RecyclerView.Adapter blankAdapter) {
        Hashtable<String, Object> controlRefs = new Hashtable<>();
        layoutBits = new Hashtable<>();

        try {
            Hashtable<String, Object> layoutControlBits = new Hashtable<>();
            JSONObject obj = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (obj.has("urlroot")) {
                urlRoot = obj.getString("urlroot");
            }

            JSONArray jArray = obj.getJSONArray(ctrlName);
            // Relative measure unless "measure" is exactly "px"; a missing key also means
            // relative.
            boolean relMeasure = (!obj.has("measure") || !obj.getString("measure").equals("px"));

            Hashtable<String, Guideline> topGuides = new Hashtable<>();
            Hashtable<String, Guideline> leftGuides = new Hashtable<>();

            for (int lup = 0; lup < jArray.length(); lup++) {
                JSONObject layoutObj = jArray.getJSONObject(lup);
                JSONObject cursor = layoutObj;

                // an entry marked "go" points to a layout block named by its type
                if (layoutObj.has("go")) {
                    // A "go" entry's type names a top-level block in the same JSON, and that
                    // block's fields are used instead of the entry's.
                    String goObj = layoutObj.getString("type");
                    cursor = obj.getJSONObject(goObj);
                }

                // Runs before the lloc/tloc/rloc/bloc lookups below, so those lookups see any
                // guides this call adds.
                addGuides(cursor, topGuides, leftGuides, relMeasure, parentLayout, context);
                String cType = cursor.getString("type");
                // Width and height default to "0". Image and sortorder parse them with
                // Integer.parseInt, so non-integer text throws and ends the whole build.
                String w = "0"; if (cursor.has("width")) w = cursor.getString("width");
                String h = "0"; if (cursor.has("height")) h = cursor.getString("height");
                String src = null;
                // Read from the array entry, not the cursor, so a "go" entry keeps its own
                // background color.
                String bgcolor = (jArray.getJSONObject(lup).has("backgroundcolor")) ? jArray.getJSONObject(lup).getString("backgroundcolor") :  null;
                // lloc and rloc look up left guides, tloc and bloc look up top guides; an unknown
                // key gives a null guide.
                Guideline startGuide = null; if (cursor.has("lloc")) startGuide = leftGuides.get(cursor.getString("lloc"));
                Guideline topGuide = null; if (cursor.has("tloc")) topGuide = topGuides.get(cursor.getString("tloc"));
                Guideline endGuide = null; if (cursor.has("rloc")) endGuide = leftGuides.get(cursor.getString("rloc"));
                Guideline bottomGuide = null; if (cursor.has("bloc")) bottomGuide = topGuides.get(cursor.getString("bloc"));
                if (cursor.has("url")) {
                    src = cursor.getString("url");
                    // urlroot is prefixed only to non-empty relative urls, e.g. "img/a.png"
                    // becomes urlroot + "img/a.png"; anything starting with "http" is kept as is.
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
                    RecyclerView rv = addRecyclerView(context, cursor, parentLayout, layoutControlBits, startGuide, topGuide, endGuide, bottomGuide);
                    rv.getParent().requestLayout();

                    // Five columns unless "gec" or "imwidth" says otherwise.
                    int gspecs = 5;
                    if (cursor.has("cellh")) {
                        // Static and shared by all builds: the last recycler entry that sets it
                        // wins, and it stays -1 if none does.
                        CategoryLayoutBuilder.gridRecyclerHeight = cursor.getInt("cellh");
                    }

                    if (cursor.has("textsize")) {
                        CategoryLayoutBuilder.gridRecyclerTextSize = cursor.getInt("textsize");
                    }

                    try
                    {
                        // getInt throws when "gec" is absent, and the catch keeps the current
                        // column count.
                        gspecs = cursor.getInt("gec");
                    } catch (Exception ignored) {}

                    try
                    {
                        if (cursor.has("imwidth"))
                        {
                            int imageWidth = cursor.getInt("imwidth");
                            // An explicit "gec" takes precedence over deriving columns from
                            // "imwidth".
                            if (!cursor.has("gec")) {
                                int rvWidth = rv.getWidth();

                                // Integer division, e.g. a 1000 px recycler with 300 px images
                                // gives 3 columns.
                                gspecs = rvWidth / imageWidth;

                                try {
                                    Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                } catch (Exception ignored) {}
                            }
                        }

                    } catch (Exception ignored) {}

                    rv.setLayoutManager(new VerticalGridLayoutManager(context, gspecs));
                    controlRefs.put(cursor.getString("name"), rv);
                }
                else if (cType.equals("search")) {
                    // Span between the lloc and rloc percentages times pixels per percent, e.g.
                    // lloc 10, rloc 90 on a 1920 px screen gives 80 * 19 = 1520. Both values must
                    // be integer strings.
                    int swidth = (100 - Integer.parseInt(cursor.getString("lloc")) - (100 - Integer.parseInt(cursor.getString("rloc")))) * (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100);
                    SearchView sv = new SearchView(context);
                    sv.setId(View.generateViewId());
                    sv.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sv.setFocusable(true);
                    sv.setIconifiedByDefault(false);
                    sv.setMaxWidth(swidth);

                    // Added before cloning so the view is already a child of the layout when
                    // applyTo runs.
                    parentLayout.addView(sv);
                    ConstraintSet cs = new ConstraintSet();
                    cs.clone(parentLayout);
                    cs.connect(sv.getId(), ConstraintSet.TOP, topGuides.get(cursor.getString("tloc")).getId(), ConstraintSet.TOP);
                    cs.connect(sv.getId(), ConstraintSet.START, leftGuides.get(cursor.getString("lloc")).getId(), ConstraintSet.START);
                    cs.applyTo(parentLayout);
                    // Stored under the fixed key "search" in both maps, whatever name the entry
                    // has.
                    layoutControlBits.put("search", sv);
                    controlRefs.put("search", sv);
                }
                else if (cType.equals("sortorder")) {
                    ImageView iv = addImageView(Integer.parseInt(w), Integer.parseInt(h), context, parentLayout, startGuide, topGuide, null, cursor, layoutControlBits, null, null);
                    iv.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    iv.setFocusable(true);
                    iv.setClickable(true);
                    iv.setImageResource(R.drawable.atoz);
                    controlRefs.put("sortorder", iv);
                }
            }

            // Runs after every control exists and uses the original array, not the resolved "go"
            // blocks.
            handleNavigation(jArray, layoutControlBits);

        } catch (Exception s) {
            s.printStackTrace();
        }

        return controlRefs;
    }

    public static void buildGenericContentListLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, String ctrlName, int recyclercellLayoutId, RecyclerView.Adapter blankAdapter, boolean rowSort, int sortingIconAsset, String background, float pixelAdjustment) {
        double d = 42 * 210 + 210;
    }

    public static void buildGenericContentListLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, String ctrlName, int recyclercellLayoutId, RecyclerView.Adapter blankAdapter, String backgroundColor, int screenWidth, boolean isStaggered, float pixelAdjustment) {
        double d = 42 * 210 + 210;
    }

    public static void buildGenericContentListLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, String ctrlName, int recyclercellLayoutId, RecyclerView.Adapter blankAdapter, boolean rowSort, String backgroundColor, int sortingIconAsset, float pixelAdjustment) {
        double d = 42 * 210 + 210;
    }

    public static void buildLiveCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, CategoryAdapter catAdapter) {
        buildCatsLayout(parentLayout, context, appCompatActivity, ua, recyclerView, catAdapter, "livecats", R.id.tvCategories);
    }

    public static void buildLiveCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, CategoryAdapter catAdapter, short gridColumnSpec, float rowHeight, boolean isStaggered, int sortingIconAsset) {
        double d = 42 * 210 + 210;
    }

    public static void buildLiveCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, CategoryAdapter catAdapter, short gridColumnSpec, int screenWidth, boolean isStaggered, float pixelAdjustment) {
        double d = 42 * 210 + 210;
    }

    public static void buildLiveCatsLayout(ConstraintLayout parentLayout, Context context, AppCompatActivity appCompatActivity, UserAccount ua, RecyclerView recyclerView, CategoryAdapter catAdapter, short gridColumnSpec, int screenWidth, float columnWidth, boolean isStaggered) {
        double d = 42 * 210 + 210;
    }

}
