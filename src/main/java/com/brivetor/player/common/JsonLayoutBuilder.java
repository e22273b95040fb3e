/*
 * Builds Android screens from JSON item descriptions by creating widgets and pinning them into a
 * ConstraintLayout. Each add method makes one kind of widget, styles it from optional keys of its
 * item object, adds it to the layout and then calls handleConstraints. handleConstraints attaches
 * each edge either to a guideline made by addGuide or to a widget that an earlier item registered
 * by name in the shared WidgetList table. Guidelines are cached by their string value in a
 * horizontal and a vertical table, so items that name the same position share one guide. A widget
 * must be built and registered before any later item refers to it by name, and verticalCenter must
 * be set before items that ask for centring are built.
 */
package com.brivetor.player.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Callback;

import java.util.Hashtable;
import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import iptv.player.app.MainMenuActivity;
import app.vod.ui.R;
import iptv.player.app.catchup.ui.CatchUpActivity;
import iptv.player.app.multiscreen.ui.MultiScreenActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.live.ui.TvActivity;
import app.client.player.common.menu.VpnHelper;
import iptv.player.app.vod.MenuAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;
import app.forum.client.data.model.DataParams;

/**
 * Every member is static. Callers pass the layout, context, item object and lookup tables on each
 * call, and the static fields below hold the state shared across calls.
 */
public class JsonLayoutBuilder {

    public static boolean ignoreBackgrounds = false;
    public static String defaultFocus;

    public static boolean hasSeriesCats;
    public static boolean hasLiveCats;
    public static boolean hasVodCats;
    public static boolean hasSeriesOverviewList;
    public static boolean hasSeriesContentList;
    public static boolean hasVodContentList;
    public static boolean hasSeriesDetail;
    public static boolean hasVodDetail;
    public static boolean hasSearchAll;
    public static boolean hasnewepg;
    public static boolean hasoldepg;
    public static boolean hasFavourites;
    public static int screenWidth;
    public static int screenHeight;

    protected static Hashtable<String,Integer> layoutBits;
    /**
     * Screen x position, in pixels, that handleConstraints centres a view on when its item has a
     * "cv" key: the view's left edge goes to verticalCenter minus half its maximum width. Nothing
     * in this class assigns it, so it keeps its default of 0 until a caller sets it.
     */
    protected static float verticalCenter;

    /**
     * Builds a scrollable account message box and returns its text view, which is the only
     * focusable part. A transparent placeholder image sits behind the box and serves as the focus
     * frame. The box is a LinearLayoutCompat holding a NestedScrollView, which holds the text. The
     * size comes from the item only when a right or bottom guide is missing. Text colour and size
     * come from "tcolor" and "tsize", and the text background comes from bgcolor.
     */
    protected static TextView addMainMessageBox(ConstraintLayout layout, Guideline lloc, Guideline tloc, String bgcolor, final Context context, UserAccount user, Hashtable<String,Object> WidgetList, JSONObject showitem, Guideline rloc, Guideline bloc) {

        // The 0x0 placeholder gets the same constraints as the container below, so it covers the
        // same area. The focus listener at the end of this method draws the highlight frame on it.
        final ImageView imageViewBackground = new ImageView( context );
        imageViewBackground.setId(View.generateViewId());
        imageViewBackground.setFocusable(false);
        imageViewBackground.setClickable(false);
        imageViewBackground.setLayoutParams(new LinearLayout.LayoutParams( 0,0));
        imageViewBackground.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(imageViewBackground);

        int height=0;
        int width = 0;
        // An explicit "width" and "height" are read only when the right or bottom guide is
        // missing. With both guides present, the size stays 0x0, which ConstraintLayout takes as
        // match-constraint, so the box spans the space between its guides. A value that is not an
        // integer is ignored and leaves 0.
        if (rloc==null || bloc==null) {
            if (showitem.has("height")) {
                try {
                    height = showitem.getInt("height");
                } catch (Exception ignored) {
                }
            }
            if (showitem.has("width")) {
                try {
                    width = showitem.getInt("width");
                } catch (Exception ignored) {
                }
            }
        }


        LinearLayoutCompat linearLayout = new LinearLayoutCompat( context );
        linearLayout.setId(View.generateViewId());
        // When the item's width and height are 0 or absent, these 0x0 params become
        // match-constraint sizes once ConstraintLayout converts them on addView.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams( width,height));
        linearLayout.setFocusable(false);
        linearLayout.setClickable(false);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(linearLayout);

        // This is the two-view form, so the container is the first view and the placeholder is
        // handled as the third. Both get identical edges.
        handleConstraints( linearLayout, imageViewBackground, layout, lloc, tloc,rloc, bloc, showitem, WidgetList );


        NestedScrollView scrollView = new NestedScrollView(context );
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(scrollView);

        scrollView.setId(View.generateViewId());
        // The values -1 are MATCH_PARENT. The margins, in pixels, inset the scroll area from the
        // container by 15 on the left, right and bottom and by 25 on the top.
        LinearLayoutCompat.LayoutParams msv = new LinearLayoutCompat.LayoutParams(-1,-1);
        msv.setMargins( 15,25,15,15 );
        scrollView.setLayoutParams(msv);
        scrollView.setFocusable(false);

        AppCompatTextView textView = new AppCompatTextView(context );

        scrollView.addView(textView);
        textView.setId(View.generateViewId());
        // The text is whatever UiHelper.createMessage builds for this account. Long text scrolls
        // inside the NestedScrollView instead of growing the box.
        textView.setText( UiHelper.createMessage(user));


        if (showitem.has("tcolor")) {
            String color = null;
            try {
                color = showitem.getString("tcolor");
            }catch (Exception ignored){}
            // A colour is used only when it has more than six characters and Color.parseColor
            // accepts it. For example "#FF8800" (7 characters) is applied, while "#F80" or "red"
            // is skipped and the default text colour stays.
            if (color!=null && color.length()>6) {
                try {
                    int col = Color.parseColor(color);
                    textView.setTextColor(col);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (showitem.has("tsize")) {
            String size = null;
            try {
                size = showitem.getString("tsize");
            }catch (Exception ignored){}
            if (size!=null) {
                try {
                    // setTextSize(float) takes scaled pixels, so a "tsize" of "18" means 18sp. A
                    // value that does not parse is printed and the default size is kept.
                    textView.setTextSize(Float.parseFloat(size));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Unlike tcolor, bgcolor is parsed without a length check or a try block. Any non-empty
        // value must therefore be a colour that Color.parseColor accepts, or its
        // IllegalArgumentException leaves this method.
        if (bgcolor != null && bgcolor.length()>0){
            textView.setBackgroundColor(Color.parseColor( bgcolor ));
        }

        // The parent is a NestedScrollView, a FrameLayout subclass, so the text view gets
        // FrameLayout params that fill the scroll area's width and height.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        textView.setLayoutParams(lp);

        textView.setPadding( 15,15,15,15 );
        // The container and the scroll view are not focusable, so D-pad focus lands on the text
        // view and fires the listener below.
        textView.setFocusable(true);

        textView.setOnFocusChangeListener ( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // When focus arrives, the placeholder gets a stroked, rounded rectangle in the
                    // highlight colour and fades in from alpha 0 to 1 over 1000 ms. When focus
                    // leaves, the frame is removed at once.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setStroke( Constants.LAF_ICON_HIGHLIGHT_SIZE , Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    shape.setCornerRadius( Constants.LAF_ICON_CORNER_RADIUS );
                    imageViewBackground.setBackground( shape );

                    AlphaAnimation anim = new AlphaAnimation( 0.0f, 1.0f );
                    anim.setDuration( 1000 );
                    imageViewBackground.startAnimation( anim );

                } else {

                    imageViewBackground.setBackground( null );
                }
            }
        } );

        return textView;
    }

    /**
     * Builds a styled TextView, adds it to the layout and constrains it. The background comes from
     * the border drawable if border is set, or else from the plain bgcolor. An "r" key then
     * replaces either one with a rounded shape. The text is message run through
     * UiHelper.parseString, using dataParams if it is given, or else searchFilter, or else only
     * the account. Margins, padding, a fixed size, constrained sizing and "matchparent" are
     * applied in that order, and the constraints are applied last.
     */
    protected static TextView addTextView( int imageWidth, int imageHeight, final Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, String message, UserAccount user, String bgcolor, String tsize, String tcolor, String border, DataParams dataParams, JSONObject showitem, Hashtable<String,Object> WidgetList, SearchFilter searchFilter, boolean focusable, boolean clickable, Guideline rloc, Guideline bloc) {

        final TextView textView = new TextView( context );
        textView.setId(View.generateViewId());

        // The value of border is not checked. Any non-null string selects the rounded_button
        // drawable, and bgcolor, if it is long enough, tints it.
        if (border != null) {

            try {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rounded_button);
                if (bgcolor != null && bgcolor.length()>6 && drawable!=null) {
                    int col = Color.parseColor(bgcolor);
                    drawable.setColorFilter(col, PorterDuff.Mode.DST_ATOP);
                }
                textView.setBackground(drawable);
            }catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            if (bgcolor != null && bgcolor.length()>6) {
                try {
                    int col = Color.parseColor(bgcolor);
                    textView.setBackgroundColor(col);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The "r" key overrides whatever background was set above, including the border drawable.
        // Its value is a corner radius in pixels. If the value is not an integer, the corners stay
        // square, but the colour is still applied.
        if (showitem.has("r")) {
            GradientDrawable drawable = new GradientDrawable();
            try {
                drawable.setCornerRadius(showitem.getInt("r"));
            }catch (Exception ignored){}
            try {
                if (bgcolor != null && bgcolor.length()>6) {
                    int col = Color.parseColor(bgcolor);
                    drawable.setColor(col);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            textView.setBackground(drawable);
        }

        if (tcolor!=null && tcolor.length()>6) {
            try {
                int col = Color.parseColor(tcolor);
                textView.setTextColor(col);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tsize!=null) {
            try {
                textView.setTextSize(Float.parseFloat(tsize));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // When both are given, dataParams takes precedence over searchFilter. With neither, the
        // message is parsed against the account alone.
        if (dataParams != null) {
            textView.setText(UiHelper.parseString( message, user, dataParams ));
        } else if (searchFilter!=null) {
            textView.setText(UiHelper.parseString(message,user,searchFilter));
        } else {
            textView.setText(UiHelper.parseString(message, user));
        }

        // These flags come from the caller. addText passes true for both only for an item named
        // "plot".
        textView.setFocusable(focusable);
        textView.setClickable(clickable);

        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;
        int leftMargin = 0;

        // All four margins share one try block. A value that getInt cannot read stops the reads at
        // that key and keeps the margins read before it. For example, with tm 5, rm "x" and bm 3,
        // the result is top 5 and right, bottom and left all 0.
        try {
            if (showitem.has("tm")) {
                topMargin = showitem.getInt("tm");
            }
            if (showitem.has("rm")) {
                rightMargin = showitem.getInt("rm");
            }
            if (showitem.has("bm")) {
                bottomMargin = showitem.getInt("bm");
            }
            if (showitem.has("lm")) {
                leftMargin = showitem.getInt("lm");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The view is added before its params are cast. addView gives a view that has no params
        // default ConstraintLayout.LayoutParams, so the cast below would fail if it ran before
        // this call.
        layout.addView(textView);
        ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)textView.getLayoutParams();
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin );
        textView.setLayoutParams(layoutParams );

        // Padding follows the same rule as the margins: the first unreadable key stops the reads.
        // Here setPadding runs inside the try block, though, so one bad key leaves the default
        // padding on all four sides.
        try {
            int leftPadding = 0;
            int topPadding = 0;
            int rightPadding = 0;
            int bottomPadding = 0;

            if (showitem.has("tp")) {
                topPadding = showitem.getInt("tp");
            }

            if (showitem.has("rp")) {
                rightPadding = showitem.getInt("rp");
            }

            if (showitem.has("bp")) {
                bottomPadding = showitem.getInt("bp");
            }

            if (showitem.has("lp")) {
                leftPadding = showitem.getInt("lp");
            }

            textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Equal minimum and maximum values fix the size exactly. A value of 0 or less leaves the
        // view sized to its content.
        if (imageWidth>0) {
            textView.setMaxWidth( imageWidth );
            textView.setMinimumWidth( imageWidth );
        }

        if (imageHeight>0) {
            textView.setMaxHeight( imageHeight );
            textView.setMinimumHeight( imageHeight );
        }


        // Only the presence of each key counts, not its value. constrainedHeight and
        // constrainedWidth make a wrap-content view respect its constraints instead of growing
        // past them.
        if (showitem.has("constrainheight")) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams)textView.getLayoutParams();
            clp.constrainedHeight=true;
            textView.setLayoutParams(clp);
        }
        if (showitem.has("constrainwidth")) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams)textView.getLayoutParams();
            clp.constrainedWidth=true;
            textView.setLayoutParams(clp);
        }

        try {
            // A "matchparent" value of exactly "true" swaps in fresh MATCH_PARENT params. That
            // drops the margins and the constrained flags set above, while the padding and the min
            // and max sizes stay on the view.
            if ( showitem.has( "matchparent" ) ) {
                String matchParent = showitem.getString( "matchparent" );
                if ( matchParent.equals( "true" ) ) {
                    textView.setLayoutParams( new ConstraintLayout.LayoutParams( -1, -1 ) );
                }
            }
        }catch ( JSONException e){
            e.printStackTrace();
        }

        // Constraints are applied after the last setLayoutParams call, because replacing the
        // params afterwards would discard the constraints that ConstraintSet writes into them.
        handleConstraints( textView, null, layout, lloc, tloc,rloc, bloc, showitem, WidgetList );

        return textView;
    }


    /**
     * Places the logo as a non-clickable icon through addMainIconImage and registers it in
     * WidgetList under "logo". The logos object acts as the item, so its "lpad", "url2" and "at"
     * keys and its guide keys apply. new_imageWidth and new_imageHeight must be integer strings,
     * or Integer.parseInt throws out of this method.
     */
    protected static void addLogo(JSONObject logos, String logo, String domainimagebase, Hashtable<String,Object> WidgetList, String new_imageWidth, String new_imageHeight, ConstraintLayout layout, Guideline lloc, Guideline tloc, Boolean use_icon_borders, Boolean use_bg_wait_icon, Boolean exit_on_click, Context context, AppCompatActivity callingActivity, UserAccount user, String focusstyle) throws Exception {

        String imageURL = logo;
        // If "usedomainlogo" is the string "true", Constants.LAF_LOGO wins. Otherwise, a key equal
        // to the current domain's name gives the URL. If neither applies, the logo argument is
        // used unchanged.
        if (logos!=null && logos.has("usedomainlogo") && (logos.getString("usedomainlogo")).equals("true")){
            imageURL = Constants.LAF_LOGO;
        } else if (logos.has(Constants.CURRENT_DOMAIN.getDomainName())){
            imageURL = logos.getString(Constants.CURRENT_DOMAIN.getDomainName());
            // A relative path is prefixed with domainimagebase, so a base ending in "/img/" plus
            // "logo.png" becomes the base followed by "logo.png". Empty values and values that
            // start with "http" are left as they are.
            if (domainimagebase!=null && !imageURL.equals("") && !imageURL.startsWith("http")) {
                imageURL = domainimagebase+imageURL;
            }
        }
        // Because classToLinkTo is null and all three action flags are false, addMainIconImage
        // makes the logo neither clickable nor focusable.
        ImageView view = addMainIconImage(Integer.parseInt( new_imageWidth ),Integer.parseInt( new_imageHeight ),imageURL, null,layout,lloc,tloc,false,false,false,context,callingActivity, user,focusstyle,logos,WidgetList);
        WidgetList.put("logo",view);
    }


    /** The home menu blocks its icons while it loads; the other screens that build layouts never do. */
    private static boolean busy(AppCompatActivity activity) {
        return activity instanceof MainMenuActivity && ((MainMenuActivity) activity).processing;
    }

    /**
     * Builds a menu icon from stacked views and returns the one that takes focus and clicks. The
     * click view covers the cell minus the item padding. The picture view sits 15 px further in on
     * every side. An optional "url2" picture is stacked on top with the same size and cross-fades
     * with the first on focus. The click action is the first that applies, in this order:
     * reload_catalogue, exit_on_click, showMessage, then starting classToLinkTo. The focus effect
     * is the cross-fade when an overlay exists, a zoom for a focusstyle other than "1", or else
     * FocusHandlers.ImageViewHandler.
     */
    protected static ImageView addMainIconImage(int imageWidth, int imageHeight, final String imageURL, final Class classToLinkTo, ConstraintLayout layout, Guideline lloc, Guideline tloc, boolean reload_catalogue, boolean exit_on_click, boolean showMessage, final Context context, final AppCompatActivity callingActivity, final UserAccount user, String focusstyle, JSONObject showitem, Hashtable<String,Object> WidgetList) {

        int paddingLeft=0;
        int paddingTop=0;
        int paddingRight=0;
        int paddingBottom=0;

        // Each padding key is optional. A value that is not an integer is ignored and leaves 0 for
        // that side.
        if (showitem.has( "lpad" )) {
            try {
                paddingLeft = showitem.getInt( "lpad" );
            }catch (Exception ignored){}
        }
        if (showitem.has( "tpad" )) {
            try {
                paddingTop = showitem.getInt( "tpad" );
            }catch (Exception ignored){}
        }
        if (showitem.has( "rpad" )) {
            try {
                paddingRight = showitem.getInt( "rpad" );
            }catch (Exception ignored){}
        }
        if (showitem.has( "bpad" )) {
            try {
                paddingBottom = showitem.getInt( "bpad" );
            }catch (Exception ignored){}
        }

        // Each padding sum is subtracted twice from the sizes below. For example, with imageWidth
        // 200, "lpad" 5 and "rpad" 5, hPadBorder is 10. The picture width is then fixed at 200 -
        // (10 + 15) * 2 = 150, and the click view width at 200 - 10 * 2 = 180.
        int vPadBorder=paddingBottom+paddingTop;
        int hPadBorder=paddingLeft+paddingRight;

        final ImageView imageView = new ImageView( context );
        imageView.setId(View.generateViewId());
        imageView.setMaxHeight( imageHeight-((vPadBorder+15)*2) );
        imageView.setMaxWidth( imageWidth-((hPadBorder+15)*2) );
        imageView.setMinimumWidth( imageWidth-((hPadBorder+15)*2) );
        imageView.setMinimumHeight( imageHeight-((vPadBorder+15)*2) );
        imageView.setFocusable(false);
        imageView.setClickable(false);
        // The picture is inset 15 px more than the click view on every side, so it sits inside the
        // click area.
        imageView.setPadding(paddingLeft+15,paddingTop+15,paddingRight+15,paddingBottom+15);

        final ImageView clickview = new ImageView( context );
        clickview.setId(View.generateViewId());
        clickview.setMaxHeight( imageHeight-(vPadBorder*2) );
        clickview.setMaxWidth( imageWidth-(hPadBorder*2) );
        clickview.setMinimumWidth( imageWidth-(hPadBorder*2) );
        clickview.setMinimumHeight( imageHeight-(vPadBorder*2) );
        clickview.setFocusable(true);
        clickview.setClickable(true);
        clickview.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        // URLs that end in ".gif" go through Glide, so they can animate. Everything else,
        // including a null URL, goes to the shared Picasso instance with fit(), which scales the
        // image to the view's size.
        if ( imageURL!= null && imageURL.endsWith(".gif") && imageURL.length()>1 ) {
            Glide.with( context ).load( imageURL ).into( imageView );
        }else {
            Constants.picasso.load(imageURL).fit().into(imageView);
        }

        ImageView overlayImageView=null;
        String imageURL2 = null;

        // A relative "url2" is resolved against the folder of imageURL. For example, "tv_on.png"
        // with an imageURL ending in "/icons/tv.png" becomes the same path ending in
        // "/icons/tv_on.png". If imageURL has no slash, url2 is used alone. If imageURL is null,
        // the exception is swallowed and no overlay is made.
        if (showitem.has( "url2" )){
            try {
                imageURL2 = showitem.getString( "url2" );
                if ( !imageURL2.startsWith( "http" ) ) {
                    int n = imageURL.lastIndexOf("/");
                    String mainpart = imageURL.substring(0,n+1);
                    imageURL2 = mainpart + imageURL2 ;
                }

                // The overlay copies the picture's size and padding exactly, so the two images
                // line up during the cross-fade.
                overlayImageView = new ImageView( context );
                overlayImageView.setId(View.generateViewId());
                overlayImageView.setMaxHeight( imageHeight-((vPadBorder+15)*2) );
                overlayImageView.setMaxWidth( imageWidth-((hPadBorder+15)*2) );
                overlayImageView.setMinimumWidth( imageWidth-((hPadBorder+15)*2) );
                overlayImageView.setMinimumHeight( imageHeight-((vPadBorder+15)*2) );
                overlayImageView.setFocusable(false);
                overlayImageView.setClickable(false);
                overlayImageView.setPadding(paddingLeft+15,paddingTop+15,paddingRight+15,paddingBottom+15);

                if ( imageURL2!= null && imageURL2.endsWith(".gif") && imageURL2.length()>1 ) {
                    Glide.with( context ).load( imageURL2 ).into( overlayImageView );
                }else {
                    Constants.picasso.load(imageURL2).fit().into(overlayImageView);
                }

            } catch (Exception ignored){}
        }

        // These branches exclude each other, so a click view gets at most one listener. For
        // example, reload_catalogue wins even when a target class is also passed.
        if (reload_catalogue) {
            clickview.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Only the home menu reloads; its `processing` flag blocks the icons
                        // while set (see busy).
                        MainMenuActivity act = (MainMenuActivity) callingActivity;
                        if (!act.processing) {
                            act.reloadData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } );
        } else if (exit_on_click) {
            clickview.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // While the home menu is still loading, busy returns true and clicks do
                    // nothing.
                    if (!busy(callingActivity)) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch ( which ) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // On Yes, the VPN is stopped if it is connected, and then
                                        // finishAffinity closes this activity and those below it
                                        // in the same task. On No, the dialog just closes.
                                        if ( VpnHelper.isConnected() ) {
                                            VpnHelper.stopVPNOnLogOut();
                                        }
                                        callingActivity.finishAffinity();

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder( context );
                        builder.setMessage( "Exit?" ).setPositiveButton( "Yes", dialogClickListener )
                                .setNegativeButton( "No", dialogClickListener ).show();
                    }
                }
            } );

        } else if (showMessage) {
            clickview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each click builds a new untitled dialog from message_popup, fills its
                    // message_text with the account message in the configured size and frames its
                    // scroll view with the highlight stroke.
                    final Dialog builder = new Dialog(context);
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.message_popup);

                    TextView text = builder.findViewById(R.id.message_text);
                    text.setText(UiHelper.createMessage(user));

                    text.setTextSize(Constants.LAF_MESSAGE_SIZE);

                    ScrollView sv = builder.findViewById(R.id.message_scroll);

                    GradientDrawable shape = new GradientDrawable();
                    shape.setStroke( Constants.LAF_ICON_HIGHLIGHT_SIZE , Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    shape.setCornerRadius( 15.0f );
                    sv.setBackground( shape );
                    // The dialog is shown before its window attributes are read, and shown again
                    // once they are changed. The width and height are then set to -1
                    // (MATCH_PARENT) and the alpha to opaque. setAttributes runs last, so the
                    // full-screen size applies to the window that is already showing.
                    builder.show();

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    if (builder.getWindow() != null) {
                        layoutParams.copyFrom(builder.getWindow().getAttributes());
                    }

                    layoutParams.width =-1;
                    layoutParams.height= -1;
                    layoutParams.alpha=1.0f;
                    builder.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT) );
                    builder.show();
                    builder.getWindow().setAttributes( layoutParams);
                }
            });
        } else {
            // An icon with no target and no action is neither clickable nor focusable, so D-pad
            // navigation skips it, as it does for the logo.
            if (classToLinkTo == null) {
                clickview.setClickable(false);
                clickview.setFocusable(false);
            } else {
                clickview.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!busy(callingActivity)) {
                            // The target activity gets the account under the "user" extra.
                            Intent intent = new Intent( context, classToLinkTo );
                            intent.putExtra( "user", user );
                            context.startActivity( intent );
                        }
                    }
                } );
            }
        }

        // "at" is the cross-fade time in milliseconds, 3000 by default. A value that is not an
        // integer keeps the default.
        int at=3000;

        if (showitem.has( "at" )){
            try {
                at = showitem.getInt( "at" );
            }catch (Exception ignored){}
        }

        if (overlayImageView!=null){

            final ImageView loverlay = overlayImageView;
            final int af = at;

            clickview.setOnFocusChangeListener( new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // The fade is posted with no delay, so it starts after the focus change has
                    // finished dispatching. On focus, the first picture fades to 0 while the
                    // overlay fades to 1, and the reverse happens on blur. setListener(null)
                    // clears any listener left on the shared animator.
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {

                            ImageView first;
                            ImageView second;

                            if (hasFocus) {
                                first  = imageView;
                                second = loverlay;
                            } else {
                                first  = loverlay;
                                second = imageView;
                            }
                            second.animate().alpha( 1.0f ).setDuration( af ).setListener( null );
                            first.animate().alpha( 0.0f ).setDuration( af ).setListener( null );
                        }
                    }, 0 );
                }
            } );

        } else if (focusstyle!=null && !focusstyle.equals( "1" )) {

            // A focusstyle other than "1" zooms the picture to 120% while focused. A null or "1"
            // focusstyle uses FocusHandlers.ImageViewHandler instead.
            clickview.setOnFocusChangeListener( new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {
                        imageView.setScaleX( 1.2f );
                        imageView.setScaleY( 1.2f );
                    } else {
                        imageView.setScaleX( 1.0f );
                        imageView.setScaleY( 1.0f );
                    }
                }
            } );

        } else {

            // A null focusstyle or one equal to "1" falls through to the shared handler from
            // FocusHandlers.
            clickview.setOnFocusChangeListener( FocusHandlers.ImageViewHandler );
        }

        // Later-added views draw on top. The click view is at the bottom, the picture is above it
        // and the overlay, if any, is topmost.
        layout.addView(clickview);
        layout.addView(imageView);

        if (overlayImageView!=null) {
            layout.addView(overlayImageView);
            // The overlay starts fully transparent, so only the first picture shows until the icon
            // gains focus.
            overlayImageView.setAlpha( 0.0f );

            // The picture, the overlay and the click view all get the same constraints. rloc and
            // bloc are null here, so the right and bottom edges come only from "rcon", "rrcon",
            // "bcon" or "bbcon" keys in the item.
            handleConstraints( imageView, overlayImageView, clickview, layout, lloc, tloc, null, null, showitem, WidgetList );

        } else {
            handleConstraints( imageView, clickview, layout, lloc, tloc, null, null, showitem, WidgetList );
        }

        return clickview;
    }


    /**
     * Builds or reuses the four guidelines of an item. horizontalGuides caches the top and bottom
     * guides and verticalGuides the left and right ones. Keeping them in separate tables
     * keeps guides of different orientation apart, even when their values are equal. Absent keys
     * give null entries.
     */
    protected static Guideline[] addGuides(JSONObject showitem, Hashtable<String,Guideline> horizontalGuides,  Hashtable<String,Guideline> verticalGuides, boolean areParcentages, ConstraintLayout layout, Context context) throws Exception {

        Guideline tloc = addGuide( "tloc", showitem, horizontalGuides, areParcentages, layout, context );
        Guideline rloc = addGuide( "rloc", showitem, verticalGuides, areParcentages, layout, context );
        Guideline bloc = addGuide( "bloc", showitem, horizontalGuides, areParcentages, layout, context );
        Guideline lloc = addGuide( "lloc", showitem, verticalGuides, areParcentages, layout, context );

        // The result is ordered top, right, bottom, left. grabGuides returns its guides in a
        // different order, so callers must index each result by the method that made it.
        Guideline[] out = new Guideline[4];
        out[0] = tloc;
        out[1] = rloc;
        out[2] = bloc;
        out[3] = lloc;

        return out;
    }

    /**
     * Returns the guide named by the item's key, or null if the key is absent. Values are cached
     * by their raw string, so "25" and "25.0" make two guides at the same spot. In percentage
     * mode, "25" gives guidePercent 0.25. Otherwise, the value must be a whole number of pixels
     * from the start edge: "120" gives guideBegin 120, while "12.5" fails Integer.parseInt, is
     * caught and returns null.
     */
    protected static Guideline addGuide(String name, JSONObject showitem, Hashtable<String,Guideline> lst, boolean areParcentages, ConstraintLayout layout, Context context) throws JSONException {

        Guideline out = null;

        // The string is checked against the table passed in. addGuides passes the horizontal table
        // for tloc and bloc and the vertical one for lloc and rloc, so equal values in different
        // orientations do not collide.
        if ( showitem.has( name ) && !lst.containsKey( showitem.getString( name ) ) ) {

            String stringVal = showitem.getString( name );
            try {
                float val = Float.parseFloat( stringVal );
                val = val / 100.0f;
                out = new Guideline( context );
                out.setId( View.generateViewId() );
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams( -2, -2 );

                if ( areParcentages ) {
                    lp.guidePercent = val;
                } else {
                    lp.guideBegin = Integer.parseInt( stringVal );
                }

                // lloc and rloc become vertical lines that fix an x position. tloc and bloc become
                // horizontal lines that fix a y position.
                if ( name.equals( "lloc" ) || name.equals( "rloc" ) ) {
                    lp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                } else {
                    lp.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
                }

                out.setLayoutParams( lp );
                // The guide is added to the layout before it is cached. If creation fails, nothing
                // is cached, so a later item with the same value tries again.
                layout.addView( out );
                lst.put( stringVal, out );

            } catch (Exception e) {
                out = null;
                e.printStackTrace();
            }

        } else if ( showitem.has( name ) && lst.containsKey( showitem.getString( name ) ) ) {
            out = lst.get( showitem.getString( name ) );
        }
        return out;
    }

    /**
     * Only looks guides up and never creates them, so a value that addGuide has not cached gives
     * null for that side. The result is ordered left, top, right, bottom, which differs from
     * addGuides. Note that this method takes the vertical table first.
     */
    protected static Guideline[] grabGuides(Hashtable<String,Guideline> verticalGuides,  Hashtable<String,Guideline> horizontalGuides, JSONObject showitem) throws Exception {

        Guideline tloc = null;
        Guideline rloc = null;
        Guideline bloc = null;
        Guideline lloc = null;

        if (showitem.has( "tloc" )) {
            tloc = horizontalGuides.get( showitem.getString( "tloc" ) );
        }

        if (showitem.has( "rloc" )) {
            rloc = verticalGuides.get( showitem.getString( "rloc" ) );
        }

        if (showitem.has( "bloc" )) {
            bloc = horizontalGuides.get( showitem.getString( "bloc" ) );
        }

        if (showitem.has( "lloc" )) {
            lloc = verticalGuides.get( showitem.getString( "lloc" ) );
        }

        Guideline[] out = new Guideline[4];
        out[0] = lloc;
        out[1] = tloc;
        out[2] = rloc;
        out[3] = bloc;

        return out;
    }


    protected static TextClock addTextClock(final Context context, Guideline lloc, Guideline tloc, ConstraintLayout layout, String format, String bgcolor, String tsize, String tcolor, JSONObject showitem, Hashtable<String,Object> WidgetList) {

        final TextClock textClock = new TextClock(context);
        textClock.setId(View.generateViewId());
        textClock.setClickable(false);
        textClock.setFocusable(false);

        // The pattern depends only on Constants.showTimeAs24Hour. Both the 12-hour and the 24-hour
        // formats get the same pattern, so the device's own 24-hour setting does not change what
        // is shown. "HH" gives 0 to 23, and "hh" gives 1 to 12 with no AM or PM marker.
        if (Constants.showTimeAs24Hour) {
            textClock.setFormat12Hour("HH:mm:ss");
            textClock.setFormat24Hour("HH:mm:ss");
        } else {
            textClock.setFormat12Hour("hh:mm:ss");
            textClock.setFormat24Hour("hh:mm:ss");
        }

        // Background and text colours follow the same rule as elsewhere: they need more than six
        // characters and a value that Color.parseColor accepts. Failures are printed and the
        // default is kept.
        if (bgcolor!=null && bgcolor.length()>6){
            try {
                textClock.setBackgroundColor(Color.parseColor(bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(tcolor!= null && tcolor.length()>6){
            try {
                textClock.setTextColor(Color.parseColor(tcolor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (tsize!=null){
            try {
                textClock.setTextSize(Float.parseFloat(tsize));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        layout.addView(textClock);
        // Only the left and top guides are passed, so the right and bottom edges come from "*con"
        // keys in the item, if it has any.
        handleConstraints( textClock, null, layout, lloc, tloc,null, null, showitem, WidgetList );

        return textClock;
    }

    // Returns {format, background, text size, text colour} of a clock item.
    protected static String[] getClockVars(JSONObject showitem) throws Exception {

        // Missing keys leave null, except the format, which defaults to "HH:mm:ss". Values are
        // returned as strings as given, and a value that is present but cannot be read as a string
        // throws out of this method.
        String[] vars = {"HH:mm:ss", null, null, null};

        if (showitem.has("format")) {
            vars[0] = showitem.getString("format");
        }
        if (showitem.has("background")) {
            vars[1] = showitem.getString("background");
        }
        if (showitem.has("tsize")) {
            vars[2] = showitem.getString("tsize");
        }
        if (showitem.has("tcolor")) {
            vars[3] = showitem.getString("tcolor");
        }

        return vars;
    }


    protected static ImageView addImageView(int imageWidth, int imageHeight, final Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, String imageURL, JSONObject showitem, Hashtable<String,Object> WidgetList) {

        // Delegates with no bottom or right guide, so only the left and top guides, plus any
        // "*con" keys, place the image.
        return addImageView(imageWidth,imageHeight,context,layout,lloc,tloc,imageURL,showitem,WidgetList,null,null);
    }


    /**
     * Note the parameter order here is bottom guide before right guide, while handleConstraints
     * takes right before bottom. A width of 0 gives 0x0 params, which ConstraintLayout treats as
     * match-constraint, and FIT_CENTER scaling, so the image fits inside the space between its
     * guides. Any other width fixes both width and height, with CENTER_CROP scaling. The height is
     * applied only when the width is non-zero.
     */
    protected static ImageView addImageView(int imageWidth, int imageHeight, final Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, final String imageURL, JSONObject showitem, Hashtable<String,Object> WidgetList, Guideline bloc, Guideline rloc) {

        final ImageView iv = new ImageView( context );
        iv.setId(View.generateViewId());
        if (imageWidth!=0){
            iv.setMaxWidth(imageWidth);
            iv.setMaxHeight(imageHeight);
            iv.setMinimumWidth(imageWidth);
            iv.setMinimumHeight(imageHeight);
        }
        iv.setFocusable(false);
        iv.setClickable(false);

        if (imageWidth==0) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setAdjustViewBounds( true );
            iv.setLayoutParams( new ConstraintLayout.LayoutParams( 0, 0 ));
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setAdjustViewBounds(true);
        }

        layout.addView(iv);

        // Constraints are applied before the image load starts, so Picasso's fit() can measure the
        // view's final size.
        handleConstraints( iv, null, layout, lloc, tloc,rloc, bloc, showitem, WidgetList );

        // A null or blank URL loads nothing. After a failed load, there is one retry with no
        // callback, and a second failure is not handled here.
        if (imageURL!=null && imageURL.trim().length()>0) {

            Constants.picasso.load(imageURL).fit().into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("PASSO LOAD", "SUCCESS");
                }

                @Override
                public void onError(Exception e) {
                    Constants.picasso.load(imageURL).fit().into(iv);
                }
            });
        }
        return iv;
    }

    /**
     * Creates a read-only five-star bar, adjustable in steps of 0.1 and starting at 0, which the
     * caller sets later. scales enlarges the bar only when it is drawn. A scale does not change
     * the size the layout measures, so a bar scaled above 1 can draw past its constraints. The
     * bottom edge comes only from "bcon" or "bbcon", since no bottom guide is passed.
     */
    protected static RatingBar addRatingBar(String width, String height, Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, Guideline rloc, float scales, JSONObject showitem, Hashtable<String,Object> WidgetList ) throws Exception {

        RatingBar rb = new RatingBar(context);
        rb.setId(View.generateViewId());
        rb.setNumStars( 5 );

        rb.setStepSize( 0.1f );
        rb.setRating( 0.0f );
        rb.setClickable(false);
        rb.setFocusable(false);
        rb.setScaleX( scales );
        rb.setScaleY( scales );
        layout.addView( rb );
        rb.setIsIndicator( true );

        handleConstraints( rb,null, layout,lloc,tloc,rloc, null, showitem, WidgetList);

        // These flags are set after handleConstraints on the same params object, so the
        // constraints it wrote are kept.
        if (showitem.has("constrainheight")) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams)rb.getLayoutParams();
            clp.constrainedHeight=true;
            rb.setLayoutParams(clp);
        }
        if (showitem.has("constrainwidth")) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams)rb.getLayoutParams();
            clp.constrainedWidth=true;
            rb.setLayoutParams(clp);
        }

        return rb;
    }


    protected static RecyclerView addRecyclerView(Context context, JSONObject showitem, ConstraintLayout layout, Hashtable<String,Object> WidgetList, Guideline lloc, Guideline tloc, Guideline rloc, Guideline bloc) {

        // Defaults to a four-column grid.
        return addRecyclerView(context,showitem,layout,WidgetList,lloc,tloc,rloc,bloc, true);
    }

    /**
     * Creates a RecyclerView, registers it in WidgetList under the item's "name" if it has one,
     * and constrains it. A positive "width" or "height" makes that side wrap its content, with the
     * value as the minimum size. For example, "width": "300" gives WRAP_CONTENT with at least 300
     * px. A missing or unreadable value gives 0, which means match-constraint. When isfourcolumn
     * is false, no layout manager is set, and the caller must set one before the list can lay out
     * items.
     */
    protected static RecyclerView addRecyclerView(Context context, JSONObject showitem, ConstraintLayout layout, Hashtable<String,Object> WidgetList, Guideline lloc, Guideline tloc, Guideline rloc, Guideline bloc, Boolean isfourcolumn) {

        RecyclerView recyclerView = new RecyclerView( context );
        recyclerView.setId(View.generateViewId());
        // The view is added first and has its params replaced below. handleConstraints then works
        // on those new params.
        layout.addView(recyclerView);

        try {
            String name = showitem.getString("name");
            WidgetList.put(name, recyclerView);
        } catch (Exception ignored){
        }

        int imageWidth = 0;
        int imageHeight = 0;

        if (showitem.has("width")) {
            try {
                imageWidth = Integer.parseInt(showitem.getString("width"));
            } catch (Exception ignored){}
        }
        if (showitem.has("height")) {
            try {
                imageHeight = Integer.parseInt(showitem.getString("height"));
            } catch (Exception ignored){}
        }

        recyclerView.setMinimumWidth(imageWidth);
        recyclerView.setMinimumHeight(imageHeight);

        int mwidth  = 0;
        int mheight = 0;
        if (imageWidth>0) {
            mwidth =-2;
        }

        if (imageHeight>0) {
            mheight =-2;
        }

        GridLayoutManager gridLayoutManager = null;
        if (isfourcolumn) {
            gridLayoutManager = new GridLayoutManager(context, 4);
        }

        ConstraintLayout.LayoutParams recyclerParams = new ConstraintLayout.LayoutParams(mwidth,mheight);

        // Each margin is read separately, so one bad key skips only that side.
        if (showitem.has("tm")) {
            try {
                int topMargin = showitem.getInt("tm");
                recyclerParams.topMargin = topMargin;
            } catch (Exception ignored){}
        }
        if (showitem.has("rm")) {
            try {
                int rightMargin = showitem.getInt("rm");
                recyclerParams.rightMargin = rightMargin;
            } catch (Exception ignored){}
        }
        if (showitem.has("bm")) {
            try {
                int bottomMargin = showitem.getInt("bm");
                recyclerParams.bottomMargin = bottomMargin;
            } catch (Exception ignored){}
        }
        if (showitem.has("lm")) {
            try {
                int leftMargin = showitem.getInt("lm");
                recyclerParams.leftMargin = leftMargin;
            } catch (Exception ignored){}
        }

        if (isfourcolumn) {
            recyclerView.setLayoutManager( gridLayoutManager );
        }
        // The adapter's changes are taken as not changing the RecyclerView's own size, which lets
        // it skip resizing when items change.
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutParams(recyclerParams);

        handleConstraints(recyclerView,null,layout,lloc,tloc,rloc,bloc,showitem,WidgetList);

        return recyclerView;
    }

    /**
     * Builds a horizontal carousel of menu buttons, one per entry of "elements". The item must
     * have integer keys "iheight", "iwidth", "ipt", "ipr", "ipb" and "ipl", and each element needs
     * "type" and "url". All four guides must be non-null. Any failure is printed and returns null,
     * though by then the empty container may already be in the layout.
     */
    protected static RecyclerView addScrollingMenu(JSONObject showitem, final Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, Guideline bloc, Guideline rloc, UserAccount user)  {

        try{

        LinearLayoutCompat linearLayout = new LinearLayoutCompat( context );
        linearLayout.setId(View.generateViewId());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams( 0,0));
        linearLayout.setFocusable(false);
        linearLayout.setClickable(false);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(linearLayout);

        final RecyclerView rv = new RecyclerView(context);
        rv.setId(View.generateViewId());
        rv.setFocusable(true);
        rv.setClickable(true);
        rv.setMinimumHeight(0);
        rv.setMinimumWidth(0);
        rv.setBackgroundColor(Color.TRANSPARENT);

        int imghei = showitem.getInt("iheight");
        int imgwid = showitem.getInt("iwidth");
        int imgtp = showitem.getInt("ipt");
        int imgrp = showitem.getInt("ipr");
        int imgbp = showitem.getInt("ipb");
        int imglp = showitem.getInt("ipl");

        JSONArray list = showitem.getJSONArray("elements");

        LinkedList<CategoryItem> buttons = new LinkedList<CategoryItem>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String ref = item.getString("type");
            CategoryItem ci = new CategoryItem();
            ci.setImageURI(item.getString("url"));
            // Each type links to an activity only when its feature flag is on. "favs" and
            // "settings" link to two different MainMenuActivity classes from other packages.
            // "logout" gets a title instead of a class. Every element is still appended, so an
            // unknown type or a disabled feature gives a button with no target class.
            if ( Constants.LAF_SHOW_TV && ref.equals("tv") ) {
                ci.setClassToLinkTo(TvActivity.class);
            } else if( Constants.LAF_SHOW_VOD && ref.equals("vod") ){
                ci.setClassToLinkTo(VodCategoriesActivity.class);
            } else if( Constants.LAF_SHOW_SERIES && ref.equals("series") ){
                ci.setClassToLinkTo(SeriesActivity2.class);
            } else if( Constants.LAF_SHOW_SPORTS && ref.equals("sports") ){
                ci.setClassToLinkTo(SportsActivity.class);
            } else if( ref.equals("favs") ){
                ci.setClassToLinkTo(app.media.player.activities.MainMenuActivity.class);
            } else if( Constants.LAF_SHOW_CATCH_UP && ref.equals("catchup") ){
                ci.setClassToLinkTo(CatchUpActivity.class);
            } else if( Constants.LAF_SHOW_CONFIG && ref.equals("settings") ){
                ci.setClassToLinkTo(app.client.player.common.menu.MainMenuActivity.class);
            } else if( ref.equals("logout") ){
                ci.setTitle("logout");
            } else if( Constants.LAF_SHOW_MULTISCREEN && ref.equals("multi") && String.valueOf(user.getMax_connections()).matches("\\d+") && Integer.parseInt(user.getMax_connections())>1 ){
                ci.setClassToLinkTo(MultiScreenActivity.class);
            }
            buttons.addLast(ci);
        }

        // The adapter receives the button list, the account, the context, this RecyclerView and
        // the image size and padding read above.
        MenuAdapter ma = new MenuAdapter(buttons);
        ma.setUser(user);
        ma.setContext(context);
        ma.setRecyclerView(rv);
        ma.setImageHeight(imghei);
        ma.setImageWidth(imgwid);
        ma.setImagePaddingBottom(imgbp);
        ma.setImagePaddingLeft(imglp);
        ma.setImagePaddingRight(imgrp);
        ma.setImagePaddingTop(imgtp);

        rv.setAdapter(ma);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1,-1);
        rv.setLayoutManager(linearLayoutManager);
        rv.setHasFixedSize(true);
        rv.setLayoutParams(lp);

        linearLayout.addView(rv);

        // 150 px of padding on each side, with clipping at the padding edge, keeps items out of
        // the outer 150 px while scrolling.
        rv.setPadding(150,0,150,0);
        rv.setClipToPadding(true);
        // Runs after the first layout pass, once widths are known. It scrolls left by half the
        // free space to centre the first item. For example, with a list 1200 px wide and a first
        // item 300 px wide, padding is 450 and the list scrolls by -450. The LinearSnapHelper
        // attached afterwards makes flings settle with an item centred.
        rv.post(new Runnable() {
            @Override
            public void run() {
                // Nothing laid out yet (e.g. no elements): no centring and no snap helper.
                if ( rv.getChildAt( 0 ) == null ) return;
                Log.d( "SCROLL", String.format( "[%1$s] [%2$s] [%3$s]", rv.getWidth(), rv.getChildAt( 0 ).getWidth(),  rv.getWidth()-rv.getChildAt( 0 ).getWidth()) );
                int padding = ( rv.getWidth()-rv.getChildAt( 0 ).getWidth())/2;
                rv.scrollBy( -padding,0 );
                LinearSnapHelper ls = new LinearSnapHelper();
                ls.attachToRecyclerView( rv );
            }
        });

        // This container is pinned straight to the four guides rather than through
        // handleConstraints, so "cv", the "*con" keys and "horizontalbias" have no effect on this
        // item.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.connect( linearLayout.getId(),
                ConstraintSet.LEFT,
                lloc.getId(),
                ConstraintSet.LEFT );

        constraintSet.connect(linearLayout.getId(),
                ConstraintSet.TOP,
                tloc.getId(),
                ConstraintSet.TOP);

        constraintSet.connect( linearLayout.getId(),
                ConstraintSet.RIGHT,
                rloc.getId(),
                ConstraintSet.RIGHT );

        constraintSet.connect( linearLayout.getId(),
                ConstraintSet.BOTTOM,
                bloc.getId(),
                ConstraintSet.BOTTOM );

        constraintSet.applyTo(layout);

        return rv;

        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an always-expanded search field whose maximum width follows the gap between the
     * item's "lloc" and "rloc" percentages. Only the left and top guides are passed to
     * handleConstraints, so the right edge is not pinned.
     */
    protected static SearchView addSearchView(int imageWidth, int imageHeight, Context context, ConstraintLayout layout, Guideline lloc, final Guideline tloc, String bgcolor, UserAccount user, String hashKey, String category_type, String search_txt, final String refererActivity, DataParams dataParams, JSONObject showitem, Hashtable<String,Object> WidgetList, SearchFilter searchFilter, boolean isMulti, boolean noPosters, Guideline rloc, Guideline bloc )   {

        // width in percent of the screen between the left and right guide positions
        int pc=100;

        try {
            // After both steps, pc is rloc minus lloc. For example, with lloc "10", pc becomes 100
            // - 10 = 90, and with rloc "60" it becomes 90 - 100 + 60 = 50. A missing key is
            // printed and leaves that step out. A value that is not a whole number throws
            // NumberFormatException, which these catches do not handle.
            pc = pc - Integer.parseInt(showitem.getString( "lloc" ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            pc = pc-100+Integer.parseInt(showitem.getString( "rloc" ));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        // The screen width is divided by 100 with integer division before multiplying. For
        // example, 1920 px gives 19, and pc 50 then gives 950 px instead of 960.
        int w = pc * (width / 100);

        final SearchView sv = new SearchView(context);
        sv.setId(View.generateViewId());
        sv.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_searchbox));
        sv.setFocusable(true);
        // Not iconified by default, so the text field shows at once instead of a search icon that
        // must be clicked first.
        sv.setIconifiedByDefault(false);
        sv.setMaxWidth(w);

        layout.addView(sv);

        handleConstraints( sv,null, layout,lloc,tloc,null, null, showitem, WidgetList);

        return sv;
    }

    /**
     * Reads the optional style keys, builds the view with addTextView and registers it in
     * WidgetList under its "name". Registration happens after the constraints are applied, so only
     * later items can refer to it. "message" is required, and new_imageWidth and new_imageHeight
     * must be integer strings, or this method throws.
     */
    protected static TextView addText(JSONObject showitem, String new_imageWidth, String new_imageHeight, final Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, UserAccount user, Hashtable<String,Object> WidgetList, Guideline rloc, Guideline bloc, DataParams dataParams, SearchFilter filter) throws Exception {

        String name=null;
        if (showitem.has("name")) {
            name = showitem.getString("name");
        }
        String border=null;
        if (showitem.has("bd")) {
            border = showitem.getString("bd");
        }
        String bg=null;
        if (showitem.has("background")) {
            bg = showitem.getString("background");
        }
        String tsize=null;
        if (showitem.has("tsize")) {
            tsize = showitem.getString("tsize");
        }
        String tcolor=null;
        if (showitem.has("tcolor")) {
            tcolor = showitem.getString("tcolor");
        }

        TextView textview;
        // An item named "plot", in any letter case, is focusable and clickable. Its params are
        // then changed to wrap-content height and width 0, which is match-constraint. It therefore
        // stretches between its left and right constraints and grows downward with its text.
        if (name!=null && name.equalsIgnoreCase("plot")){
            textview = addTextView( Integer.parseInt( new_imageWidth ), Integer.parseInt( new_imageHeight ), context, layout, lloc, tloc, showitem.getString("message"), user, bg, tsize, tcolor, border, dataParams, showitem, WidgetList, filter, true, true, rloc,bloc );
            ConstraintLayout.LayoutParams layout_params=  (ConstraintLayout.LayoutParams)textview.getLayoutParams();
            layout_params.height = -2;
            layout_params.width = 0;
        } else {
            textview = addTextView( Integer.parseInt( new_imageWidth ), Integer.parseInt( new_imageHeight ), context, layout, lloc, tloc, showitem.getString("message"), user, bg, tsize, tcolor, border, dataParams, showitem, WidgetList, filter, false, false, rloc, bloc );
        }

        // Only the value "center" changes the gravity. Any other value keeps the default.
        if (showitem.has( "gravity" ) && showitem.getString( "gravity" ).equals( "center" )){
            textview.setGravity(Gravity.CENTER);
        }

        if (name!=null) {
            WidgetList.put( name, textview );
        }
        return textview;
    }

    /**
     * Creates a Material text input box with a hint for the username or password field. Any other
     * value of usernameOrpassword leaves no hint, and a null value throws. Only the left and top
     * guides place it.
     */
    protected static TextInputLayout addTextBoxView(int imageWidth, int imageHeight, Context context, ConstraintLayout layout, Guideline lloc, Guideline tloc, String bgcolor, JSONObject showitem, Hashtable<String,Object> WidgetList, String usernameOrpassword ) {

        final TextInputLayout text_input = new TextInputLayout( context );
        text_input.setId(View.generateViewId());
        text_input.setFocusable( true );

        if ( usernameOrpassword.equalsIgnoreCase( "username" ) ) {
            text_input.setHint("Username");
        } else if ( usernameOrpassword.equalsIgnoreCase( "password" ) ) {
            text_input.setHint("Password");
        }

        layout.addView( text_input );

        handleConstraints( text_input,null, layout,lloc,tloc,null, null, showitem, WidgetList);

        return text_input;
    }

    // Connects a view side and applies the optional "horizontalbias" of the item.
    protected static void addConstraint(int viewId, int side, int targetId, int targetSide, ConstraintLayout layout, ConstraintSet constraintSet, JSONObject showitem) {

        // Because the bias is applied on every connect, a view's horizontal bias is set again for
        // each side it is pinned on. It only matters when both the left and right sides are
        // constrained. For example, a bias of 0.0 pushes the view to the left guide and 0.5
        // centres it.
        constraintSet.connect(viewId, side, targetId, targetSide);

        if (showitem.has("horizontalbias")) {
            try {
                constraintSet.setHorizontalBias(viewId, Float.parseFloat(showitem.getString("horizontalbias")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pins up to three views to identical edges, from the item's keys and the given guides. "cv"
     * replaces the left and right handling with a centring guide. Otherwise, on each side a guide
     * wins over keys. The single keys "rcon", "lcon", "bcon" and "tcon" attach to the target's
     * opposite side, placing the view beside, above or below it. The doubled keys "rrcon",
     * "llcon", "bbcon" and "ttcon" align with the same side. The target "parent" means the layout
     * itself, and other targets are WidgetList names.
     */
    protected static void handleConstraints(View view1, View view2, View view3, ConstraintLayout layout, Guideline lloc, Guideline tloc, Guideline rloc, Guideline bloc, JSONObject showitem, Hashtable<String,Object> WidgetList) {

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);

        // With "cv", the left edge of each view is pinned to a new vertical guide at
        // verticalCenter minus half the view's maximum width. For example, with verticalCenter 960
        // and a maximum width of 300, the guide is at 810. The right edge is left unconstrained.
        // Views that are neither an ImageView nor a TextView use getWidth, which is 0 before
        // layout, so their guide sits exactly at verticalCenter.
        if (showitem.has("cv")) {

            if (view1!=null) {
                int width;
                if (view1 instanceof ImageView) {
                    width = (( ( ImageView ) view1 ).getMaxWidth()) / 2;
                } else if (view1 instanceof TextView) {
                    width = (( ( TextView ) view1 ).getMaxWidth()) / 2;
                } else {
                    width = view1.getWidth()/2;
                }
                Guideline centeredView = new Guideline( view1.getContext() );
                centeredView.setId(View.generateViewId());
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams( -2, -2 );
                lp.guideBegin = (int)(verticalCenter - width);
                lp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                centeredView.setLayoutParams( lp );
                layout.addView( centeredView );
                constraintSet.clone(layout);
                constraintSet.connect( view1.getId(), ConstraintSet.LEFT, centeredView.getId(), ConstraintSet.RIGHT);
                constraintSet.applyTo(layout);
            }

            if (view2!=null) {
                int width;
                if (view2 instanceof ImageView) {
                    width = (( ( ImageView ) view2 ).getMaxWidth()) / 2;
                } else if (view2 instanceof TextView) {
                    width = (( ( TextView ) view2 ).getMaxWidth()) / 2;
                } else {
                    width = view2.getWidth()/2;
                }
                Guideline centeredView = new Guideline( view2.getContext() );
                centeredView.setId(View.generateViewId());
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams( -2, -2 );
                lp.guideBegin = (int)(verticalCenter - width);
                lp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                centeredView.setLayoutParams( lp );
                layout.addView( centeredView );
                constraintSet.clone(layout);
                constraintSet.connect( view2.getId(), ConstraintSet.LEFT, centeredView.getId(), ConstraintSet.RIGHT);
                constraintSet.applyTo(layout);
            }

            if (view3!=null) {
                // With "cv", the third view is cast to ImageView, so callers must pass an
                // ImageView there. Its centring guide is created only when the first view is
                // non-null.
                int width = (( ( ImageView ) view3 ).getMaxWidth()) / 2;
                Guideline centeredView = null;
                if (view1 != null) {
                    centeredView = new Guideline( view1.getContext() );
                    centeredView.setId(View.generateViewId());
                }
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams( -2, -2 );
                lp.guideBegin = (int)(verticalCenter - width);
                lp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                if (centeredView != null) {
                    centeredView.setLayoutParams( lp );
                }
                layout.addView( centeredView );
                constraintSet.clone(layout);
                if (centeredView != null) {
                    constraintSet.connect( view3.getId(), ConstraintSet.LEFT, centeredView.getId(), ConstraintSet.RIGHT);
                }
                constraintSet.applyTo(layout);
            }

        } else {

            // The right side uses rloc if it is given. Otherwise, "rcon" (view to the left of the
            // target) is checked before "rrcon" (right edges aligned).
            if (rloc == null) {
                if (showitem.has("rcon") || showitem.has("rrcon")) {
                    try {
                        String rid = null;
                        int sideR = ConstraintSet.LEFT;
                        if (showitem.has("rcon")) {
                            rid = showitem.getString("rcon");
                            sideR = ConstraintSet.LEFT;
                        } else if (showitem.has("rrcon")) {
                            rid = showitem.getString("rrcon");
                            sideR = ConstraintSet.RIGHT;
                        }
                        if (rid != null && rid.equals("parent") ) {

                            View o = (View) view1.getParent();

                            if (view1 != null) {
                                addConstraint(view1.getId(), ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, sideR, layout, constraintSet, showitem);
                            }

                            if (view2 != null) {
                                addConstraint(view2.getId(), ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, sideR, layout, constraintSet, showitem);
                            }

                            if (view3 != null) {
                                addConstraint(view3.getId(), ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, sideR, layout, constraintSet, showitem);
                            }
                        } else {
                            // A name that is not yet in WidgetList gives null and leaves the side
                            // unconstrained, so the widget being referred to must be built before
                            // this item.
                            View o = (View) WidgetList.get(rid);
                            if (view1 != null && o != null) {
                                addConstraint(view1.getId(), ConstraintSet.RIGHT, o.getId(), sideR, layout, constraintSet, showitem);
                            }
                            if (view2 != null && o != null) {
                                addConstraint(view2.getId(), ConstraintSet.RIGHT, o.getId(), sideR, layout, constraintSet, showitem);
                            }
                            if (view3 != null && o != null) {
                                addConstraint(view3.getId(), ConstraintSet.RIGHT, o.getId(), sideR, layout, constraintSet, showitem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // Each connect is applied and the set is cloned again, so the set keeps matching
                // the layout's current constraints.
                if (view1 != null) {
                    addConstraint(view1.getId(), ConstraintSet.RIGHT, rloc.getId(), ConstraintSet.RIGHT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }

                if (view2 != null) {
                    addConstraint(view2.getId(), ConstraintSet.RIGHT, rloc.getId(), ConstraintSet.RIGHT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }

                if (view3 != null) {
                    addConstraint(view3.getId(), ConstraintSet.RIGHT, rloc.getId(), ConstraintSet.RIGHT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }
            }

            // The left side uses lloc if it is given. Otherwise, "lcon" (view to the right of the
            // target) is checked before "llcon" (left edges aligned).
            if (lloc != null) {

                if (view1 != null) {
                    addConstraint(view1.getId(), ConstraintSet.LEFT, lloc.getId(), ConstraintSet.LEFT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }

                if (view2 != null) {
                    addConstraint(view2.getId(), ConstraintSet.LEFT, lloc.getId(), ConstraintSet.LEFT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }

                if (view3 != null) {
                    addConstraint(view3.getId(), ConstraintSet.LEFT, lloc.getId(), ConstraintSet.LEFT, layout, constraintSet, showitem);
                    constraintSet.applyTo(layout);
                    constraintSet.clone(layout);
                }

            } else {
                if (showitem.has("lcon") || showitem.has("llcon")) {
                    try {

                        String lid = null;
                        int sideL = ConstraintSet.RIGHT;
                        if (showitem.has("lcon")) {
                            lid = showitem.getString("lcon");
                            sideL = ConstraintSet.RIGHT;
                        } else if (showitem.has("llcon")) {
                            lid = showitem.getString("llcon");
                            sideL = ConstraintSet.LEFT;
                        }

                        if (view1 != null && lid != null && lid.equals("parent")) {

                            View o = ( View )view1.getParent();

                            if (view1!=null) {
                                addConstraint( view1.getId(), ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, sideL, layout, constraintSet, showitem );
                            }

                            if (view2!=null) {
                                addConstraint( view2.getId(), ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, sideL, layout, constraintSet, showitem );
                            }

                            if (view3!=null) {
                                addConstraint( view3.getId(), ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, sideL, layout, constraintSet, showitem );
                            }
                        } else {
                            View o = ( View )WidgetList.get( lid );
                            if (o!=null && view1!= null){
                                addConstraint( view1.getId(), ConstraintSet.LEFT, o.getId(), sideL, layout, constraintSet, showitem );
                            }
                            if (o!=null && view2!=null){
                                addConstraint( view2.getId(), ConstraintSet.LEFT, o.getId(), sideL, layout, constraintSet, showitem );
                            }
                            if (o!=null && view3!=null){
                                addConstraint( view3.getId(), ConstraintSet.LEFT, o.getId(), sideL, layout, constraintSet, showitem );
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The bottom side uses bloc if it is given. Otherwise, "bcon" puts the view above the
        // target and "bbcon" aligns the bottom edges.
        if (bloc!=null) {

            if (view1!=null) {
                addConstraint( view1.getId(), ConstraintSet.BOTTOM, bloc.getId(), ConstraintSet.BOTTOM, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

            if (view2!=null) {
                addConstraint( view2.getId(), ConstraintSet.BOTTOM, bloc.getId(), ConstraintSet.BOTTOM, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

            if (view3!=null) {
                addConstraint( view3.getId(), ConstraintSet.BOTTOM, bloc.getId(), ConstraintSet.BOTTOM, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

        } else if(showitem.has("bcon") || showitem.has("bbcon")) {
            try {

                String bid = null;
                int sideB = ConstraintSet.TOP;
                if (showitem.has("bcon")) {
                    bid = showitem.getString("bcon");
                    sideB = ConstraintSet.TOP;
                } else if (showitem.has("bbcon")) {
                    bid = showitem.getString("bbcon");
                    sideB = ConstraintSet.BOTTOM;
                }

                if (view1!=null && bid!=null && bid.equals("parent")) {
                    View o = ( View )view1.getParent();
                    addConstraint( view1.getId(), ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, sideB, layout, constraintSet, showitem);

                    if (view2!=null) {
                        addConstraint(view2.getId(), ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, sideB, layout, constraintSet, showitem );
                    }

                    if (view3!=null) {
                        addConstraint(view3.getId(), ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, sideB, layout, constraintSet, showitem );
                    }
                } else {
                    View o = ( View )WidgetList.get( bid );
                    if (o!=null && view1!= null){
                        addConstraint( view1.getId(), ConstraintSet.BOTTOM, o.getId(), sideB, layout, constraintSet, showitem );
                    }
                    if (o!=null && view2!=null){
                        addConstraint( view2.getId(), ConstraintSet.BOTTOM, o.getId(), sideB, layout, constraintSet, showitem );
                    }
                    if (o!=null && view3!=null){
                        addConstraint( view3.getId(), ConstraintSet.BOTTOM, o.getId(), sideB, layout, constraintSet, showitem );
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The top side uses tloc if it is given. Otherwise, "tcon" puts the view below the target
        // and "ttcon" aligns the top edges.
        if (tloc!=null) {

            if (view1!=null) {
                addConstraint( view1.getId(), ConstraintSet.TOP, tloc.getId(), ConstraintSet.TOP, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

            if (view2!=null) {
                addConstraint( view2.getId(), ConstraintSet.TOP, tloc.getId(), ConstraintSet.TOP, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

            if (view3!=null) {
                addConstraint( view3.getId(), ConstraintSet.TOP, tloc.getId(), ConstraintSet.TOP, layout, constraintSet, showitem);
                constraintSet.applyTo(layout);
                constraintSet.clone(layout);
            }

        } else if(showitem.has("tcon") || showitem.has("ttcon")) {
            try {

                String tid = null;
                int sideT = ConstraintSet.BOTTOM;
                if (showitem.has("tcon")) {
                    tid = showitem.getString("tcon");
                    sideT = ConstraintSet.BOTTOM;
                } else if (showitem.has("ttcon")) {
                    tid = showitem.getString("ttcon");
                    sideT = ConstraintSet.TOP;
                }

                if (view1!=null && tid!=null &&  tid.equals("parent")) {
                    View o = ( View )view1.getParent();
                    addConstraint( view1.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, sideT, layout, constraintSet, showitem);

                    if (view2!=null) {
                        addConstraint(view2.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, sideT, layout, constraintSet, showitem);
                    }

                    if (view3!=null) {
                        addConstraint(view3.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, sideT, layout, constraintSet, showitem);
                    }
                } else {
                    View o = ( View )WidgetList.get( tid );
                    if (view1!=null && o!=null){
                        addConstraint( view1.getId(), ConstraintSet.TOP, o.getId(), sideT, layout, constraintSet, showitem);
                    }

                    if (view2!=null && o!=null){
                        addConstraint( view2.getId(), ConstraintSet.TOP, o.getId(), sideT, layout, constraintSet, showitem);
                    }

                    if (view3!=null && o!=null){
                        addConstraint( view3.getId(), ConstraintSet.TOP, o.getId(), sideT, layout, constraintSet, showitem);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The key-based branches only connect into the set without applying it, so this final
        // applyTo commits them.
        constraintSet.applyTo(layout);

    }

    // The second view is constrained like the third one of the three-view variant.
    protected static void handleConstraints(View view1, View view2, ConstraintLayout layout, Guideline lloc, Guideline tloc, Guideline rloc, Guideline bloc, JSONObject showitem, Hashtable<String,Object> WidgetList) {

        // The second view goes in the third slot. With "cv", it must therefore be an ImageView.
        handleConstraints(view1, null, view2, layout, lloc, tloc, rloc, bloc, showitem, WidgetList);
    }

    /**
     * Sets the four margins from "tm", "rm", "bm" and "lm", with 0 for absent keys. The view must
     * already be in a ConstraintLayout for the cast to work. setMargins is in the same try block
     * as the reads, so one unreadable key leaves every margin as it was. addTextView differs here,
     * since it still applies the margins read before the bad key.
     */
    protected static void addMargins(JSONObject showitem, View view1) {

            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            int leftMargin = 0;

            try {

                if (showitem.has("tm")) {
                    topMargin = showitem.getInt("tm");
                }
                if (showitem.has("rm")) {
                    rightMargin = showitem.getInt("rm");
                }
                if (showitem.has("bm")) {
                    bottomMargin = showitem.getInt("bm");
                }
                if (showitem.has("lm")) {
                    leftMargin = showitem.getInt("lm");
                }

                ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)view1.getLayoutParams();
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin );
                view1.setLayoutParams(layoutParams );

            }catch (Exception e){
                e.printStackTrace();
            }
    }

}
