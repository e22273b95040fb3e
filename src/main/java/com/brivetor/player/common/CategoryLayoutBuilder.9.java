package com.brivetor.player.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import tv.iptv.player.ui.catchup.CatchUpActivity;
import tv.iptv.player.data.vod.VodInfo;

/**
 * Builds Android views at run time from the JSON custom layout of the current domain. All state is
 * static, so builds share it and run one at a time.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder  {

    private static UserAccount user;
/**
 * Stores the account statically. buildVODDetailLayout works from its own user parameter instead.
 */
public static void setUser(UserAccount user)    {
    CategoryLayoutBuilder.user = user;

}

    public static void setUser(UserAccount user, byte b, float f, char c, short s) {
        double d = 42 * 210 + 210;
    }

    public static void setUser(UserAccount user, char c, byte b, float f, short s) {
        double d = 42 * 210 + 210;
    }

    public static void setUser(UserAccount user, char c, byte b, short s, float f) {
        double d = 42 * 210 + 210;
    }

/**
 * Builds the VOD detail screen from the "voddetail" array. It returns the views callers need,
 * keyed by role: plot, tick, title, poster, trailer, usebackdrop and rating. Any exception ends
 * the build early and returns whatever was collected by then, without focus links.
 */
public static Hashtable<String, Object> buildVODDetailLayout(ConstraintLayout outerContainer, Context context, AppCompatActivity activity,
                                             UserAccount user, VodInfo pp)   {

    Hashtable out = new Hashtable();
    // A fresh table on each build, so views from an earlier screen are not reused.
    layoutBits = new Hashtable();   //processed layout bits


    try {
        //reset Trailer Stuff
        Constants.T_VOD_TRAILER_BG = null;
        Constants.T_VOD_TRAILER_HG = null;
        Constants.T_VOD_TRAILER_RADIUS = -99;
        Hashtable mainTempHolder = new Hashtable();


        String urlroot = null;
        JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
        if (customLayout.has("urlroot")) urlroot = customLayout.getString("urlroot");

        JSONArray layout = customLayout.getJSONArray("voddetail");  //get VOD detail layout

        boolean dpmeasure = true;
        // Pixels only when "measure" is exactly "px". A missing or other value means dp.
        if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))   {
              dpmeasure = false;
        }

        Hashtable<String, Guideline> tloc = new Hashtable<>();
        Hashtable<String, Guideline> lloc = new Hashtable<>();

        for (int i = 0; i < layout.length(); i++)   {
            JSONObject item = layout.getJSONObject(i);
            // An entry with "go" is a reference. It is replaced by the top-level object named by
            // its "type" before anything else is read.
            if (item.has("go"))
                item = customLayout.getJSONObject(item.getString("type"));

            // Guides must exist before the lookups below can find this item's tloc and lloc names.
            addGuides(item, tloc, lloc, dpmeasure, outerContainer, context);
            //add guides if missing
            String type = item.getString("type");
            // Missing sizes become "0". Image and poster parse them as int, so a non-numeric size
            // throws and aborts the rest of the build.
            String width = item.has("width") ? item.getString("width") : "0";
            String height = item.has("height") ? item.getString("height") : "0";
            String imageURL = null;

            if (item.has("url"))   {
                imageURL = item.getString("url");
                // Relative URLs get the root prepared. With root "/r/", "p.png" becomes
                // "/r/p.png". Empty URLs and any URL starting with "http" (including https) are
                // left as they are.
                if (urlroot != null &&
                        !imageURL.equals("") &&
                        !imageURL.startsWith("http")) imageURL = urlroot + imageURL;
            }

            Guideline llocFirm = item.has("lloc") ? lloc.get(item.getString("lloc")) : null;   //left location
            Guideline tlocFirm = item.has("tloc") ? tloc.get(item.getString("tloc")) : null;   //top location
            // Right edges are looked up among the left guides, and bottom edges among the top
            // guides, so each axis shares one guide table.
            Guideline rlocFirm = item.has("rloc") ? lloc.get(item.getString("rloc")) : null;   //right location
            Guideline blocFirm = item.has("bloc") ? tloc.get(item.getString("bloc")) : null;   //bottom location

            //go through basic menu and build that

            String loclBkgColr = (layout.getJSONObject(i).has("backgroundcolor") ? layout.getJSONObject(i).getString("backgroundcolor") : null);
            // The background colour comes from the raw array entry, not the resolved "go" object.
            // This lets a reference set its own colour.
            handleBasics(tloc,
                    lloc,
                    urlroot,
                    mainTempHolder,
                    item,
                    outerContainer,
                    context, activity, user, loclBkgColr);  //handle media bits

            // A "container" name must match a container built by an earlier entry. Otherwise the
            // text gets a null parent.
            if (type.equals("text"))   {
                String tagName = item.getString("name");

                //get parent container
                 ConstraintLayout destContainer = item.has("container") ? (ConstraintLayout) mainTempHolder.get(item.getString("container")) : outerContainer;

                // Only the plot text is bounded on the right and bottom. Other text is placed by
                // left and top alone.
                TextView tv = tagName.equals("plot") ?
                        addText(item, width, height, context, destContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, pp, null) :
                        addText(item, width, height, context, destContainer, llocFirm, tlocFirm, user, mainTempHolder, null, null, pp, null);

                if (tagName.equals("plot")) {
                    out.put("plot", tv);
                    // Lets the plot be reached and clicked with a remote.
                    tv.setFocusable(true);
                    tv.setClickable(true);
                }
            } else if (type.equals("image"))    {
                String tagName = item.getString("name");
             // Images always go into the outer container, whatever "container" says.
             ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, outerContainer,
                     llocFirm, tlocFirm, imageURL, item, mainTempHolder);
             mainTempHolder.put(tagName, iv);

                if (tagName.equals("tick")) {
                    // The tick always shows the bundled drawable, loaded over any URL the item
                    // gave.
                    Constants.picasso.load(R.drawable.greentick).fit().into(iv);
                    out.put("tick", iv);
                }
            } else if (type.equals("title")) {
                TextView tt = addText(item, width, height, context, outerContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, null, null);
                out.put("title", tt);
            } else if (type.equals("poster"))    {
                // The poster needs a non-null pp. A null pp throws here and ends the build.
                ImageView imageView = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, outerContainer, llocFirm, tlocFirm, pp.getMovie_image(), item, mainTempHolder);
                mainTempHolder.put("poster", imageView);
                out.put("poster", mainTempHolder.get("poster"));
                if (pp.getMovie_image() != null)  Log.d("IMG:", pp.getMovie_image());
            } else if (type.equals("trailer"))  {
                TextView trailBtn = addText(item, width, height, context, outerContainer, llocFirm, tlocFirm, user, mainTempHolder, rlocFirm, blocFirm, null, null);
                // The trailer button must be focusable so that navigation links can land on it.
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
                // The backdrop view is only handed to the caller. It is not added to any container
                // here.
                View bkgRV = new View(context);
                out.put("usebackdrop", bkgRV);
            } else if (type.equals("rating"))   {
                float scale = 1.0f;
                if (item.has("scale"))  {
                    try {
                        // An unparsable scale falls back to 1.0.
                        scale = Float.parseFloat(item.getString("scale"));
                    } catch (Exception e)   {
                        scale = 1.0f;
                    }


                }

                RatingBar rb = addRatingBar(width, height, context, outerContainer, llocFirm, tlocFirm, rlocFirm, scale, item, mainTempHolder);

                // Layer 0 is the star background, layer 1 the secondary progress and layer 2 the
                // filled stars. A bad colour is logged and the default tint stays.
                LayerDrawable layerDrawable = (LayerDrawable) rb.getProgressDrawable();

                if (item.has("fg")) {
                    try {

                        int fgCol = Color.parseColor(item.getString("fg"));
                        layerDrawable.getDrawable(2).setColorFilter(fgCol, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (item.has("bg")) {
                    try {
                        int bgCol = Color.parseColor(item.getString("bg"));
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

        // Runs after every view exists, so links may point to entries that come later in the
        // array.
        handleNavigation(layout, mainTempHolder);
    } catch (Exception e)   {
        e.printStackTrace();
    }

    return out;
}

    public static void buildVODDetailLayout(ConstraintLayout outerContainer, Context context, AppCompatActivity activity,
                                            UserAccount user, VodInfo pp, float f, byte b, int i, boolean z) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODDetailLayout(ConstraintLayout outerContainer, Context context, AppCompatActivity activity,
                                            UserAccount user, VodInfo pp, boolean z, byte b, float f, int i) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODDetailLayout(ConstraintLayout outerContainer, Context context, AppCompatActivity activity,
                                            UserAccount user, VodInfo pp, boolean z, int i, byte b, float f) {
        double d = 42 * 210 + 210;
    }

/**
 * Links focus between views. The source view is found by each entry's "type", and the targets by
 * the names in nu, nd, nl and nr. Entries whose type or target has no stored view are skipped. An
 * entry without "type" throws to the caller.
 */
private static void handleNavigation(JSONArray navigation, Hashtable<String, Object> mainTempHolder) throws Exception    {

    for (int i = 0; i < navigation.length(); i++) {
        JSONObject nav = navigation.optJSONObject(i);
        if (nav != null) {
            String[] nvs = {"nu", "nd", "nl", "nr"};

            Object ob = mainTempHolder.get(nav.getString("type"));
            if (ob != null) {
                View porent = (View) ob;
                for (String s : nvs) {
                    if (nav.has(s)) {
                        Object child = mainTempHolder.get(nav.getString(s));
                        if (child != null) {
                            View node = (View) child;
                            switch (s) {
                                case "nu":
                                    porent.setNextFocusUpId(node.getId());
                                    break;
                                case "nd":
                                    porent.setNextFocusDownId(node.getId());
                                    break;
                                case "nl":
                                    porent.setNextFocusLeftId(node.getId());
                                    break;
                                case "nr":
                                    porent.setNextFocusRightId(node.getId());
                                    break;
                            }

                        }
                    }
                }
            }

        }

    }
}

    private static void handleNavigation(JSONArray navigation, Hashtable mainTempHolder, byte b, String s, boolean z, char c) {
        double d = 42 * 210 + 210;
    }

    private static void handleNavigation(JSONArray navigation, Hashtable mainTempHolder, char c, String s, byte b, boolean z) {
        double d = 42 * 210 + 210;
    }

    private static void handleNavigation(JSONArray navigation, Hashtable mainTempHolder, char c, boolean z, byte b, String s) {
        double d = 42 * 210 + 210;
    }

    /**
     * Runs for every item but acts only on container, motd, logout, logo, clock, ad1 and ad2. Its
     * own catch means one bad item doesn't stop the rest of the layout.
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
            MediaImage media = new MediaImage(item, urlroot);

            // The guides come back as left, top, right, bottom.
            Guideline[] gds = grabGuides(lloc, tloc, item);
            Guideline llocFirm = gds[0];
            Guideline tlocFirm = gds[1];
            Guideline rlocFirm = gds[2];
            Guideline blocFirm = gds[3];

            if (media.type.equals("container"))  {
                ConstraintLayout cl = new ConstraintLayout(context);
                cl.setId(View.generateViewId());

                // Translucent grey is the default, and also the fallback when "bg" won't parse.
                int bgColr = Color.parseColor("#99aaaaaa");   //grey transparent
                if (item.has("bg")) try {
                    bgColr = Color.parseColor(item.getString("bg"));
                } catch (Exception ignored)   {
                    bgColr = Color.parseColor("#99aaaaaa");
                }
                // Stroke width, radius and the four paddings each default to 0 when missing or not
                // an int.
                int strokeWidth = 0;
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

                // Padding is applied as raw pixels, whatever "measure" says.
                cl.setPadding(lp,tp,rp,bp);
                GradientDrawable bgDrawable = new GradientDrawable();


                 // The border uses the domain highlight colour if it is non-blank, otherwise
                 // black. A width of 0 draws no border.
                 if (
                      Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor() != null &&
                      Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor().trim().length() > 0)
                       bgDrawable.setStroke(strokeWidth, Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                  else  bgDrawable.setStroke(strokeWidth, Color.parseColor("#000000"));

                bgDrawable.setCornerRadius(strokeRadius);
                 bgDrawable.setColor(bgColr);
                 cl.setBackground(bgDrawable);
                 // The view is added to the outer container before its constraints are applied.
                 outerContainer.addView(cl);
                 handleConstraints(cl, null, outerContainer, llocFirm, tlocFirm, rlocFirm, blocFirm, item, layoutBits);
                 // Stored under its name so that later text items can name it as "container".
                 layoutBits.put(item.getString("name"), cl);

        } else if (media.type.equals("motd"))    {
                // A blank or missing URL gives a text message box instead of an image.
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
                layoutBits.put("logoout", addMainIconImage(Integer.parseInt(media.width),
                        Integer.parseInt(media.height),
                        media.imageURL, CatchUpActivity.class, outerContainer, llocFirm, tlocFirm, false, true, false, context, activity, user, media.hType, item, layoutBits));
            } else if ( media.type.equals("logo"))  {

                addLogo(item, media.imageURL, urlroot, layoutBits,
                        media.width, media.height, outerContainer, llocFirm,
                        tlocFirm, false, false, false, context, activity, user, media.hType);


            } else if (media.type.equals("clock"))   {
                 // The four clock settings are passed on in order.
                 String[] clockComps = getClockVars(item);
                layoutBits.put("clock", addTextClock(context, llocFirm, tlocFirm, outerContainer, clockComps[0], clockComps[1], clockComps[2], clockComps[3], item, layoutBits));
            } else if (media.type.equals("ad1"))    {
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
            e.printStackTrace();
        }


    }

    private static void handleBasics(Hashtable tloc, Hashtable lloc, String urlroot, Hashtable layoutBits,
                                     JSONObject item, ConstraintLayout outerContainer, Context context,
                                     AppCompatActivity activity, UserAccount user, String bkg,
                                     float f, char c, int i, String s) {
        double d = 42 * 210 + 210;
    }

    private static void handleBasics(Hashtable tloc, Hashtable lloc, String urlroot, Hashtable layoutBits,
                                     JSONObject item, ConstraintLayout outerContainer, Context context,
                                     AppCompatActivity activity, UserAccount user, String bkg,
                                     int i, char c, float f, String s) {
        double d = 42 * 210 + 210;
    }

    private static void handleBasics(Hashtable tloc, Hashtable lloc, String urlroot, Hashtable layoutBits,
                                     JSONObject item, ConstraintLayout outerContainer, Context context,
                                     AppCompatActivity activity, UserAccount user, String bkg,
                                     String s, char c, int i, float f) {
        double d = 42 * 210 + 210;
    }

}
