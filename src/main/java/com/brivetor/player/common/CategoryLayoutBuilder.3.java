package com.brivetor.player.common;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import iptv.client.app.ui.common.SearchAllActivity;
import app.iptv.ui.mainmenu.MainMenuActivity;
import app.client.player.common.epg.TvNewEpgActivity;
import app.iptv.ui.layout.activities.SettingsActivity;
import app.client.player.common.menu.VpnHelper;
import app.iptv.ui.catchup.activities.CatchUpActivity;
import app.iptv.ui.multiscreen.activities.MultiScreenActivity;
import app.iptv.ui.series.activities.SeriesActivity;
import app.iptv.ui.series.activities.SeriesActivity2;
import app.iptv.ui.tv.activities.TvActivity;
import app.iptv.ui.tv.activities.TvActivity2;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;

public class CategoryLayoutBuilder extends JsonLayoutBuilder {

    // builds the favourites menu from the "favs" (or "favss") entries of the custom layout
    public static void buildFavouritesMenu(final ConstraintLayout parentView, final Context context, final AppCompatActivity activity, final UserAccount user) {
        // Any exception from here on, such as a missing key, a bad number or a failed cast, stops
        // the build at that item. Views added before it stay, and the error is only printed.
        try {
            final Hashtable<String, Object> viewsToDestroy = new Hashtable<String, Object>();

            // layoutBits is replaced with a new table on every build.
            layoutBits = new Hashtable<>();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Layout width in dp, e.g. 1920 px at density 2.0 gives 960 dp and uses "favs", while
            // 1280 px at 2.0 gives 640 dp and uses "favss" if present.
            float dpWidth = metrics.widthPixels / metrics.density;
            verticalCenter = (float) metrics.widthPixels / (float) 2.0; // half the screen width in pixels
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
                // getJSONArray throws when "favs" is absent, so no item is built.
                items = layout.getJSONArray("favs");
            }

            // Positions are percentages unless "measure" is exactly "px".
            boolean usePercentageInsteadOfPx = true;
            if (layout.has("measure") && layout.getString("measure").equals("px")) {
                usePercentageInsteadOfPx = false;
            }

            Hashtable<String, Guideline> topLocations = new Hashtable<String, Guideline>();
            Hashtable<String, Guideline> leftLocations = new Hashtable<String, Guideline>();

            // Items are handled in list order, and lookups in viewsToDestroy use the type as key,
            // so a later item of the same type replaces the earlier view (e.g. two "ad1" entries).
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // if this item references another one, use the layout entry named by its type
                if (item.has("go")) {
                    // The substituted entry supplies every value below, including "type" itself,
                    // except where items.getJSONObject(i) is read again.
                    String pos = item.getString("type");
                    item = layout.getJSONObject(pos);
                }

                // Guides are added before "lloc" and "tloc" are resolved, so this item can name
                // guides registered by itself or by earlier items.
                addGuides(item, topLocations, leftLocations, usePercentageInsteadOfPx, parentView, context);

                String type = item.getString("type");
                String htype = null;
                if ((item.has("htype"))) {
                    htype = item.getString("htype");
                }
                // Width and height stay strings here. Most branches parse them with
                // Integer.parseInt, so a missing or non-numeric value throws and ends the build.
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
                    // Only relative, non-empty urls get the root, e.g. root "img/" with url
                    // "tv.png" gives "img/tv.png", while a url starting with "http" is left
                    // unchanged.
                    if (urlRoot != null && !imageUrl.equals("") && !imageUrl.startsWith("http")) {
                        imageUrl = urlRoot + imageUrl;
                    }
                }

                // Stays null when "lloc" is absent or names no known guide. The same applies to
                // top.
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

                // Each branch is gated by its LAF flag, so a disabled type matches no later branch
                // and is skipped.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                    // pass in the class to call when clicked
                    viewsToDestroy.put("tv", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, TvActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                    ((ImageView) viewsToDestroy.get("tv")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigStore cs = new ConfigStore();
                            String epg = cs.retrieveConfigItem("config_tvnewepg");
                            Intent intent;
                            // Only the exact value "on" selects the new EPG. Null or any other
                            // value opens TvActivity2.
                            if (epg != null && epg.equals("on")) {
                                intent = new Intent(context, TvNewEpgActivity.class);
                            } else {
                                intent = new Intent(context, TvActivity2.class);
                            }
                            intent.putExtra("user", user);
                            // "favourites" is passed as the string "true", not a boolean.
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                            return;
                        }
                    });
                } else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {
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
                            Intent intent = new Intent(context, SeriesActivity.class);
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
                        // backgroundcolor is read from the original list entry, not from an entry
                        // substituted through "go", and it must be present.
                        viewsToDestroy.put("motd", addMainMessageBox(parentView, left, top, items.getJSONObject(i).getString("backgroundcolor"), context, user, viewsToDestroy, item, null, null));
                    }
                } else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                    viewsToDestroy.put("sports", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SportsActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("searchall")) {
                    viewsToDestroy.put("searchall", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SearchAllActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("favs")) {
                    viewsToDestroy.put("favs", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, MainMenuActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                    viewsToDestroy.put("catchup", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("reload")) {
                    // The three booleans are reload, logout and motd, in that order, as in the
                    // "custom" branch. Here reload is set.
                    viewsToDestroy.put("reload", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, true, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {
                    viewsToDestroy.put("settings", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, SettingsActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("logout")) {
                    viewsToDestroy.put("logout", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, CatchUpActivity.class, parentView, left, top, false, true, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && type.equals("multi")) {
                    viewsToDestroy.put("multi", addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, MultiScreenActivity.class, parentView, left, top, false, false, false, context, activity, user, htype, item, viewsToDestroy));
                } else if (type.equals("logo")) {
                    addLogo(item, imageUrl, urlRoot, viewsToDestroy, width, height, parentView, left, top, false, false, false, context, activity, user, htype);
                } else if (type.equals("clock")) {
                    String[] rowcolors = getClockVars(item);
                    // getClockVars must return at least four values.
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
                    // Keyed by the item's "name", which must exist. A repeated name replaces the
                    // earlier view.
                    viewsToDestroy.put(item.getString("name"), addText(item, width, height, context, parentView, left, top, user, viewsToDestroy, null, null, null, null));
                } else if (type.equals("image")) {
                    viewsToDestroy.put(item.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), context, parentView, left, top, imageUrl, item, viewsToDestroy));
                } else if (type.equals("custom")) {
                    Class toCall = null;
                    if (item.has("classname")) {
                        try {
                            String classname = item.getString("classname");
                            // If loading fails, toCall stays null and the icon is still added.
                            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                            toCall = classLoader.loadClass(classname);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Boolean reload = false;
                    // The trigger flags are set only by the exact string "1".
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
                    // The result is not stored in viewsToDestroy.
                    addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), imageUrl, toCall, parentView, left, top, reload, logout, motd, context, activity, user, htype, item, viewsToDestroy);
                } else if (type.equals("scrollmenu")) {
                    // "bloc" and "rloc" are required. Bottom resolves against the top guides and
                    // right against the left guides.
                    Guideline bottom = topLocations.get(item.getString("bloc"));
                    Guideline right = leftLocations.get(item.getString("rloc"));
                    viewsToDestroy.put("scrollmenu", addScrollingMenu(item, context, parentView, left, top, bottom, right, user));
                }
            }
            // Runs once, after every item has been added, over the full set of created views.
            handleNavigation(items, viewsToDestroy);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void buildFavouritesMenu(ConstraintLayout parentView, Context context, AppCompatActivity activity,
            UserAccount user, char c, int i, byte b, boolean z) {
        double d = 42 * 210 + 210;
    }

    public static void buildFavouritesMenu(ConstraintLayout parentView, Context context, AppCompatActivity activity,
            UserAccount user, int i, byte b, boolean z, char c) {
        double d = 42 * 210 + 210;
    }

    public static void buildFavouritesMenu(ConstraintLayout parentView, Context context, AppCompatActivity activity,
            UserAccount user, boolean z, int i, char c, byte b) {
        double d = 42 * 210 + 210;
    }

}
