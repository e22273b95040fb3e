package com.brivetor.player.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import app.media.player.main.activity.RecyclerViewHost;
import app.media.player.main.adapter.BackdropRecyclerAdapter;
import app.media.player.main.adapter.SeriesDetailAdapter;
import app.media.player.main.model.MovieInfo;
import app.media.player.main.model.SeriesItem;
import app.media.player.vod.adapter.CategoryAdapter;
import app.media.player.vod.adapter.ContentAdapter;

public class CategoryLayoutBuilder extends JsonLayoutBuilder {
    /**
     * Static and shared by every build; -1 means no layout has supplied "cellh" yet. It is only
     * overwritten when a recycler entry has the key, so a later layout without it keeps the
     * earlier value.
     */
    public static int gridRecyclerHeight = -1;
    /**
     * Same rule as gridRecyclerHeight, fed by the recycler entry's "textsize".
     */
    public static int gridRecyclerTextSize = -1;

    public static void buildSeriesDetailLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, SeriesItem seriesItem, SeriesDetailAdapter detailAdapter,
            char ch, boolean flag, String text, int number) {
        double filler = 42 * 210 + 210;
    }

    public static void buildSeriesDetailLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, SeriesItem seriesItem, SeriesDetailAdapter detailAdapter,
            String text, char ch, int number, boolean flag) {
        double filler = 42 * 210 + 210;
    }

    public static void buildSeriesDetailLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, SeriesItem seriesItem, SeriesDetailAdapter detailAdapter,
            String text, int number, boolean flag, char ch) {
        double filler = 42 * 210 + 210;
    }

    /**
     * Builds the series overview from the "seriesoverviewlist" array of the current domain's
     * custom layout. It returns views keyed by role: "plot", "title", "poster", "trailer",
     * "usebackdrop", or a recycler's name. On any exception the stack trace is printed and
     * whatever was built so far is returned. The result is never null.
     */
    public static Hashtable<String, Object> buildSeriesOverviewLayout(
            ConstraintLayout rootLayout,
            Context context,
            AppCompatActivity activity,
            UserAccount userAccount,
            MovieInfo movieInfo,
            BackdropRecyclerAdapter backdropRecyclerAdapter) {


        Hashtable<String, Object> result = new Hashtable<>();

        // Holds every named view so later entries and navigation can look them up. Only selected
        // views are copied into result.
        Hashtable<String, Object> tempResult = new Hashtable<>();

        // Shared static state that is reset at the start of every build.
        layoutBits = new Hashtable<>();
        try {
            JSONObject jso = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlroot = null;
            if (jso.has("urlroot")) {
                urlroot = jso.getString("urlroot");
            }
            JSONArray rrpo = jso.getJSONArray("seriesoverviewlist");
            // Sizes are percentages unless "measure" is exactly "px". A missing key also means
            // percent.
            boolean percent = !jso.has("measure") || !jso.getString("measure").equals("px");
            Hashtable<String, Guideline> guidelineList = new Hashtable<>();
            Hashtable<String, String> guidelineMap = new Hashtable<>();

            for (int j = 0; j < rrpo.length(); j++) {
                JSONObject jo = rrpo.getJSONObject(j);
                // An entry with "go" is a reference. It is replaced by the top-level object named
                // by its "type". The background colour below is still read from the referencing
                // entry, not the resolved one.
                if (jo.has("go")) {
                    jo = jso.getJSONObject(jo.getString("type"));
                }

                addGuides(jo, guidelineList, guidelineMap, percent, rootLayout, context);
                String type = jo.getString("type");
                String width = "0";
                String height = "0";

                if (jo.has("width")) {
                    width = jo.getString("width");
                }

                if (jo.has("height")) {
                    height = jo.getString("height");
                }

                String data = null;

                if (jo.has("url")) {
                    data = jo.getString("url");

                    // Only non-empty relative URLs get the prefix. With urlroot "img/" and url
                    // "a.png" the result is "img/a.png". Anything starting with "http" is left as
                    // is.
                    if (urlroot != null && !data.equals("") && !data.startsWith("http")) {
                        data = urlroot + data;
                    }
                }

                Guideline[] listSet = grabGuides(guidelineMap, guidelineList, jo);

                Guideline leftSide = listSet[0];
                Guideline topSide = listSet[1];
                Guideline rightSide = listSet[2];
                Guideline bottomSide = listSet[3];

                // The colour is read from the entry as listed in the array, before any "go"
                // resolution.
                String backgroundColor = rrpo.getJSONObject(j).has("backgroundcolor")
                        ? rrpo.getJSONObject(j).getString("backgroundcolor") : null;
                handleBasics(guidelineList, guidelineMap, urlroot, tempResult, jo, rootLayout, context, activity, userAccount, backgroundColor);
                TextView textView;
                if (type.equals("text")) {
                    String data2 = jo.getString("name");

                    ConstraintLayout cl = rootLayout;
                    if (jo.has("container")) {
                        // Entries are built in list order, so a container must be listed before
                        // any entry that names it.
                        cl = (ConstraintLayout) tempResult.get(jo.getString("container"));
                    }

                    if (data2.equals("plot")) {
                        textView = addText(jo, width, height, context, cl, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, movieInfo);
                    } else {
                        textView = addText(jo, width, height, context, cl, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, movieInfo);
                    }

                    if (data2.equals("plot")) {
                        result.put("plot", textView);
                        // Keeps focus navigation from stopping on the plot text.
                        textView.setFocusable(false);
                        textView.setClickable(false);
                    }
                } else if (type.equals("image")) {
                    // Width and height are parsed as integers. A value such as "50%" throws here,
                    // and the outer catch then skips every remaining entry.
                    tempResult.put(jo.getString("name"), addImageView(Integer.parseInt(width),
                            Integer.parseInt(height), context, rootLayout, leftSide, topSide,
                            data, jo, tempResult));
                } else if (type.equals("title")) {
                    result.put("title", addText(jo, width, height, context, rootLayout, leftSide, topSide, userAccount, tempResult, rightSide, bottomSide, null, null));
                } else if (type.equals("poster")) {
                    tempResult.put("poster", addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, leftSide, topSide,
                                movieInfo.getCover(), jo, tempResult));

                    result.put("poster", tempResult.get("poster"));

                    Log.d("IMG:", movieInfo.getCover());
                } else if (type.equals("trailer")) {
                    textView = addText(jo, width, height, context, rootLayout, leftSide,
                            topSide, userAccount, tempResult, rightSide, bottomSide, null, null);
                    textView.setClickable(true);
                    textView.setFocusable(true);
                    tempResult.put("trailer", textView);
                    result.put("trailer", textView);

                    if (jo.has("background")) {
                        // These are written to global constants, so the trailer style stays in
                        // force for later screens until another layout sets it.
                        Constants.T_VOD_TRAILER_BG = jo.getString("background");
                    }

                    if (jo.has("highlight")) {
                        Constants.T_VOD_TRAILER_HG = jo.getString("highlight");
                    }

                    if (jo.has("rad")) {
                        Constants.T_VOD_TRAILER_RADIUS = jo.getInt("rad");
                    }
                } else if (type.equals("usebackdrop")) {
                    // A placeholder whose only meaning is that the key is present.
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

                    // getInt throws when "gec" is missing or not numeric, and the default of 5 is
                    // kept. A present but non-numeric "gec" also stops imwidth from being used,
                    // because jo.has("gec") is still true.
                    try {
                        gec = jo.getInt("gec");
                    } catch (Exception ignored) {
                    }

                    try {
                        if (jo.has("imwidth")) {
                            int imwidth = jo.getInt("imwidth");

                            if (!jo.has("gec")) {
                                // The width comes from the last completed layout pass, unlike the
                                // scroll branch, which waits for measurement.
                                gec = recyclerView.getWidth() / imwidth;
                                Log.d("RV Width", String.format("[%s]", recyclerView.getWidth()));
                            }
                        }
                    } catch (Exception ignored) {}

                    VerticalGridLayoutManager flgm = new VerticalGridLayoutManager(context, gec);

                    if (jo.has("imheight")) {
                        try {
                            int imheight = jo.getInt("imheight");
                            flgm.setImHeight(imheight);
                        } catch (Exception ignored) {}
                    }

                    recyclerView.setLayoutManager(flgm);
                    result.put(jo.getString("name"), recyclerView);
                } else if (type.equals("scroll")) {
                    if (jo.has("txtsize")) {
                        try {
                            backdropRecyclerAdapter.setTxtHeight(jo.getInt("txtsize"));
                        } catch (Exception ignored) {}
                    }

                    // No view is created here. The list already in the inflated layout is
                    // positioned and configured.
                    RecyclerView rv = rootLayout.findViewById(R.id.seriesHeaderList);
                    addMargins(jo, rv);
                    handleConstraints(rootLayout.findViewById(R.id.seriesHeaderList), null,
                            rootLayout, leftSide, topSide, null, null, jo, tempResult);
                    // A -1 here means the key is absent. These getInt calls are not wrapped, so a
                    // non-numeric value ends the whole build through the outer catch.
                    final int gec = jo.has("gec") ? jo.getInt("gec") : -1;
                    final int imwidth = jo.has("imwidth") ? jo.getInt("imwidth") : -1;
                    final int imheight = jo.has("imheight") ? jo.getInt("imheight") : -1;
                    // This count is provisional. The listener below sets the span count on the
                    // list's own layout manager once the list has been measured.
                    GridLayoutManager backdropGridLayoutManager = new GridLayoutManager(context, gec == -1 ? 5 : gec);
                    backdropRecyclerAdapter.setGridLayoutManager(backdropGridLayoutManager);

                    // The span count can only be worked out once the list has been measured.
                    ViewTreeObserver vto = rv.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Removed before anything else so the span count is worked out once,
                            // on the first layout pass, and not again on every later pass.
                            rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int ngec = gec;

                            if (gec <= -1) {
                                ngec = 5;
                            }

                            if (imwidth > -1) {
                                try {
                                    // An explicit "gec" always wins over the width-based count.
                                    // For example, a 1080 px wide list with imwidth 200 gives 1080
                                    // / 200 = 5 spans by integer division. If imwidth is 0, the
                                    // division throws, the catch keeps the default of 5, and
                                    // setWidth is skipped.
                                    if (gec == -1) {
                                        ngec = rv.getWidth() / imwidth;
                                        Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                    }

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

                            // An existing manager is kept and only its span count changes.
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

            // This runs after the loop, so tempResult holds every view the list created.
            handleNavigation(rrpo, tempResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, MovieInfo movieInfo, BackdropRecyclerAdapter backdropRecyclerAdapter,
            float amount, char ch, short count, String text) {
        double filler = 42 * 210 + 210;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, MovieInfo movieInfo, BackdropRecyclerAdapter backdropRecyclerAdapter,
            String text, float amount, char ch, short count) {
        double filler = 42 * 210 + 210;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, MovieInfo movieInfo, BackdropRecyclerAdapter backdropRecyclerAdapter,
            short count, String text, float amount, char ch) {
        double filler = 42 * 210 + 210;
    }

    public static void buildVODCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, CategoryAdapter categoryAdapter) {
        // The category screen uses the shared builder with the "vodcats" layout key and the
        // vodCategories list.
        buildCatsLayout(rootLayout, context, activity, userAccount, recyclerView, categoryAdapter, "vodcats", R.id.vodCategories);
    }

    public static void buildVODCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, CategoryAdapter categoryAdapter,
            byte flagByte, boolean flag, int number, String text) {
        double filler = 42 * 210 + 210;
    }

    public static void buildVODCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, CategoryAdapter categoryAdapter,
            int number, String text, boolean flag, byte flagByte) {
        double filler = 42 * 210 + 210;
    }

    public static void buildVODCatsLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, CategoryAdapter categoryAdapter,
            boolean flag, int number, byte flagByte, String text) {
        double filler = 42 * 210 + 210;
    }

    public static Hashtable<String, Object> buildVODContentListLayout(ConstraintLayout rootLayout, Context context,
            AppCompatActivity activity, UserAccount userAccount, RecyclerView recyclerView, ContentAdapter contentAdapter) {
        // Uses the shared content-list builder with the "vodcontent" layout key and the
        // vodMoviesList view.
        return buildGenericContentListLayout(rootLayout, context, activity, userAccount, recyclerView, "vodcontent",
                R.id.vodMoviesList, contentAdapter);
    }

    public static void buildVODContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, ContentAdapter contentAdapter,
            byte flagByte, int number, float amount, String text) {
        double filler = 42 * 210 + 210;
    }

    public static void buildVODContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, ContentAdapter contentAdapter,
            byte flagByte, String text, float amount, int number) {
        double filler = 42 * 210 + 210;
    }

    public static void buildVODContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity activity,
            UserAccount userAccount, RecyclerView recyclerView, ContentAdapter contentAdapter,
            int number, String text, float amount, byte flagByte) {
        double filler = 42 * 210 + 210;
    }

}
