package com.brivetor.player.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import iptv.client.app.ui.common.SearchAllActivity;
import app.media.player.activities.FavouritesAdapter;
import app.streaming.client.favourites.MainMenuActivity;
import app.streaming.client.layout.activities.SettingsActivity;
import app.client.player.common.menu.VpnHelper;
import app.streaming.client.catchup.activities.CatchUpActivity;
import app.streaming.client.multiscreen.activities.MultiScreenActivity;
import app.streaming.client.series.activities.SeriesActivity2;
import app.streaming.client.live.activities.TvActivity;
import app.streaming.client.vod.MenuAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;
import app.streaming.client.vod.adapters.VodRowAdapter;

/**
 * Builds the main menu screen from the current domain's custom layout JSON. Each menu entry
 * becomes a view placed against named guidelines, and the built objects are returned keyed by type
 * or name.
 */
public class CategoryLayoutBuilder extends JsonLayoutBuilder {


    /**
     * Returns the views and adapters built, keyed by element type or name. Any exception stops the
     * build and returns whatever was added before it. In that case navigation is not set up.
     */
    public static Hashtable<String, Object> buildMainMenu(ConstraintLayout rootLayout, Context context, AppCompatActivity activity, UserAccount user) {
        // Local map that is filled and returned. It shadows the static field of the same name,
        // which is only reset below.
        Hashtable<String, Object> layoutBits = new Hashtable<String, Object>();

        try {
            JSONObject customLayout = null;

            // reset the shared layout state
            defaultFocus = null;
            // Resets the shared state, so flags and focus from an earlier build do not carry into
            // this one.
            CategoryLayoutBuilder.layoutBits = new Hashtable<>();


            // Width is converted to dp so the small-screen threshold below does not depend on
            // pixel density.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float width = displayMetrics.widthPixels / displayMetrics.density;
            // Pixel x coordinate of the screen's vertical centre line. For example, 1920 px gives
            // 960.
            verticalCenter = displayMetrics.widthPixels / 2f;

            Log.d("DISPLAYWIDTH", String.format("%s", width));


            JSONArray custommenu;
            Hashtable<String, Guideline> horizLocations = new Hashtable<>();
            Hashtable<String, Guideline> vertLocations = new Hashtable<>();

            boolean isDp = true;

            // A null custom layout throws here, and the method returns an empty map.
            customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            // These static flags record only whether each key is present; the values under the
            // keys are not read here.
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
            ignoreBackgrounds = customLayout.has("ignorebackgrounds");

            String urlRoot = null;

            if (customLayout.has("urlroot")) {
                urlRoot = customLayout.getString("urlroot");
            }

            // Screens narrower than 750 dp use "custommenus" when it exists. For example, 1080 px
            // at density 2.0 is 540 dp, so that variant is used.
            if (width < 750f && customLayout.has("custommenus")) {
                custommenu = customLayout.getJSONArray("custommenus");

            } else {

                // "custommenu" is required whenever the small-screen variant is not used. If it is
                // missing, the build stops with no views.
                custommenu = customLayout.getJSONArray("custommenu");

            }

            if (customLayout.has("measure")) {
                // Any value other than "px" keeps dp.
                isDp = customLayout.getString("measure").equals("px") ? false : true;
            }


            JSONArray customPositions = null;

            if (customLayout.has("custommenupositions")) {
                // Guidelines from the position table are created before any element, so a "p"
                // translation can look up its guidelines by name.
                customPositions = customLayout.getJSONArray("custommenupositions");

                for (int customPositionCount = 0; customPositionCount < customPositions.length(); customPositionCount++) {

                    addGuides(customPositions.getJSONObject(customPositionCount), horizLocations, vertLocations, isDp, rootLayout, context);


                }

            }


            // Entries with "p" take rows from custommenupositions in menu order. The first such
            // entry takes row 0, the second takes row 1, and so on, whatever their types.
            int customposition = 0; //incremented if "p" is found in the layout


            // Elements are built in array order. Where two elements write the same key, the later
            // one replaces the earlier one.
            for (int recordCount = 0; recordCount < custommenu.length(); recordCount++) {


                // Entries that are not JSON objects are skipped.
                JSONObject jsonObject = custommenu.optJSONObject(recordCount);
                if (jsonObject != null) {


                    // A "go" entry points to a top-level node of the same name as its type. From
                    // here on, that node's keys are used, not the entry's own keys.
                    if (jsonObject.has("go")) {
                        jsonObject = customLayout.getJSONObject(jsonObject.getString("type"));
                    }

                    // If several elements carry "df", the last one wins.
                    if (jsonObject.has("df")) {
                        // This is the default element to have focus
                        defaultFocus = jsonObject.getString("type");
                    }
                    JSONObject menuDetails = jsonObject; //i.e the actual menu node

                    // The element's own guidelines are added before the lloc/tloc/rloc/bloc
                    // lookups below, so it can refer to guidelines it defines itself.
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


                    // An unknown guideline name gives null for that side.
                    Guideline lloc = menuDetails.has("lloc") ? vertLocations.get(menuDetails.getString("lloc")) : null;
                    Guideline bloc = menuDetails.has("bloc") ? horizLocations.get(menuDetails.getString("bloc")) : null;
                    Guideline rloc = menuDetails.has("rloc") ? vertLocations.get(menuDetails.getString("rloc")) : null;
                    Guideline tloc = menuDetails.has("tloc") ? horizLocations.get(menuDetails.getString("tloc")) : null;

                    // TV
                    if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                        // The row's lloc/tloc are written into the layout JSON itself, so the node
                        // keeps them after this call. Only left and top move; rloc and bloc keep
                        // their earlier values. Without custommenupositions, an entry with "p"
                        // stops the build.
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

                        // width and height must be present integer strings. Otherwise parseInt
                        // throws and the rest of the build stops.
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
                        // A motd with a url is shown as an image icon with the motd flag set.
                        // Without a url, it becomes a message box.
                        if (url != null && url.trim().length() > 0) {
                            layoutBits.put("motd", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, null, rootLayout, lloc, tloc, false, false, true, context, activity, user, htypeString, menuDetails, layoutBits));
                        } else {
                            // backgroundcolor is read from the raw menu entry, not from a "go"
                            // target, and it is required.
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
                        // "url" must be present even when empty. An empty url gives an inline
                        // search box stored under "searchalltxt" instead of "searchall".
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

                        layoutBits.put("favs", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, MainMenuActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));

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

                        // The three booleans are reload, logout and motd, in that order. Here only
                        // reload is set.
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


                        layoutBits.put("settings", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, SettingsActivity.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));
                    }

                    //logout
                    else if (type.equals("logout")) {

                        // Only the logout flag is set.
                        layoutBits.put("logout", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, CatchUpActivity.class, rootLayout, lloc, tloc, false, true, false, context, activity, user, htypeString, menuDetails, layoutBits));

                    }

                    //activate multiscreen
                    else if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && type.equals("multi")) {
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

                        addLogo(menuDetails, url, urlRoot, layoutBits, widthString, heightString, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString);

                    }

                    //add clock

                    else if (type.equals("clock")) {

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

                        // vpnonurl is read from the raw menu entry. It replaces the icon url while
                        // a VPN is connected and is not prefixed with urlroot.
                        if(custommenu.getJSONObject(recordCount).has("vpnonurl") && VpnHelper.isConnected())
                        {
                            url = custommenu.getJSONObject(recordCount).getString("vpnonurl");
                        }


                        layoutBits.put("vpn", addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, VpnHelper.class, rootLayout, lloc, tloc, false, false, false, context, activity, user, htypeString, menuDetails, layoutBits));


                    }

                    //add text
                    else if (type.equals("text")) {
                        // Stored under its own "name", so two text elements with the same name
                        // keep only the later one.
                        layoutBits.put(menuDetails.getString("name"), addText(menuDetails,widthString,heightString,context,rootLayout,lloc,tloc,user,layoutBits,null,null,null,null));
                    }


                    //add image
                    else if (type.equals("image")) {


                        // Images named box1, box2 and box3 use background image 0, 1 or 2 when
                        // that entry exists and is not empty. Otherwise they use the element's
                        // url.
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

                        // If the class cannot be loaded, the trace is printed and the icon is
                        // still added with no class to launch.
                        if (menuDetails.has("classname")) {

                            try {
                                String className = menuDetails.getString("classname");

                                launch = ClassLoader.getSystemClassLoader().loadClass(className);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Only the exact string "1" turns these flags on.
                        boolean reload = (menuDetails.has("triggerreload") && menuDetails.getString("triggerreload").equals("1")) ? true : false;

                        boolean logout = (menuDetails.has("triggerlogout") && menuDetails.getString("triggerlogout").equals("1")) ? true : false;

                        boolean motd = (menuDetails.has("motd") && menuDetails.getString("motd").equals("1")) ? true : false;

                        // The result is not put into layoutBits, so custom elements have no key in
                        // the returned map.
                        addMainIconImage(Integer.parseInt(widthString), Integer.parseInt(heightString), url, launch, rootLayout, lloc, tloc, reload, logout, motd, context, activity, user, htypeString, menuDetails, layoutBits);

                    }

                    //scrolling menu
                    else if (type.equals("scrollmenu")) {
                        // bloc and rloc are read with getString, so a scroll menu without both
                        // keys stops the build.
                        layoutBits.put("scrollmenu", addScrollingMenu(menuDetails, context, rootLayout, lloc, tloc, horizLocations.get(menuDetails.getString("bloc")), vertLocations.get(menuDetails.getString("rloc")), user));
                    }

                    //recentvod (uses vodrowadapter)
                    else if (type.equals("recentvod")) {

                        // The adapter is not set on the RecyclerView here. It is only stored under
                        // "recentvodadapter" with its settings applied.
                        VodRowAdapter rowAdapter = new VodRowAdapter(null);

                        if (menuDetails.has("txtsize")) {
                            // A txtsize that is not an integer is ignored, and the adapter keeps
                            // its own value.
                            try {
                                rowAdapter.setTextHeight(menuDetails.getInt("txtsize"));
                            } catch (Exception e) {

                            }
                        }

                        RecyclerView recyclerView = addRecyclerView(context, menuDetails, rootLayout, layoutBits, lloc, tloc, rloc, bloc, false);

                        // 400 pixels, so the row keeps some height before any items are bound.
                        recyclerView.setMinimumHeight(400);
                        recyclerView.getParent().requestLayout();

                        if (menuDetails.has("numberrecords")) {
                            try {
                                // A numberrecords that is not numeric is ignored.
                                rowAdapter.numberRecords = Integer.parseInt(menuDetails.getString("numberrecords"));
                            } catch (Exception e) {

                            }
                        }

                        layoutBits.put("recentvod", recyclerView);

                        layoutBits.put("recentvodadapter", rowAdapter);

                        addMargins(menuDetails, recyclerView);
                        // Margins are applied before constraints, the same order used by every
                        // list element here.
                        handleConstraints(recyclerView, null, rootLayout, lloc, tloc, rloc, bloc, menuDetails, layoutBits);

                        RowLayoutManager rowLayoutManager = new RowLayoutManager(context);
                        rowLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        recyclerView.setLayoutManager(rowLayoutManager);
                        rowAdapter.setLinearLayoutManager(rowLayoutManager);
                        rowAdapter.setContext(context);


                        if (menuDetails.has("imwidth")) {
                            rowAdapter.setHeight(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setWidth(menuDetails.getInt("imheight"));
                        }

                        if (menuDetails.has("randomshit")) {
                            rowAdapter.setRandomShit(menuDetails.getString("randomshit"));
                        }


                        rowAdapter.setUser(user);

                    }


                    //randomshit (uses vodrowadapter)
                    else if (type.equals("randomshit")) {

                        // Same setup as recentvod, but the entries are stored under "randomShit"
                        // and "randomShitadapter" with a capital S.
                        VodRowAdapter rowAdapter = new VodRowAdapter(null);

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
                            rowAdapter.setHeight(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setWidth(menuDetails.getInt("imheight"));
                        }


                        rowAdapter.setUser(user);

                    }


                    //favs

                    else if (type.equals("favsadapter")) {


                        // Stored before its settings are applied, so the same instance in the map
                        // receives them.
                        FavouritesAdapter rowAdapter = new FavouritesAdapter(null);

                        // As with recentvod, this adapter is not set on its RecyclerView here.
                        layoutBits.put("favsAdapter", rowAdapter);

                        if (menuDetails.has("txtsize")) {
                            try {
                                rowAdapter.setTextHeight(menuDetails.getInt("txtsize"));
                            } catch (Exception e) {

                            }
                        }

                        if (menuDetails.has("filtertypes")) {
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
                            rowAdapter.setHeight(menuDetails.getInt("imwidth"));
                        }

                        if (menuDetails.has("imheight")) {
                            rowAdapter.setWidth(menuDetails.getInt("imheight"));
                        }


                        rowAdapter.setUser(user);

                    }


                    //simplescrollmenu
                    else if (type.equals("simplescrollmenu")) {
                        LinkedList<CategoryItem> activeitems = new LinkedList<CategoryItem>();

                        LinkedList<String> activeIds = new LinkedList<String>();

                        // Reads ids from keys "1" to "19" and stops at the first missing number.
                        // For example, with "1", "2" and "4" present, only the first two are used.
                        for (int x = 1; x < 20; x++) {
                            if (menuDetails.has(String.format("%s", x))) {
                                activeIds.add(menuDetails.getString(String.format("%s", x)));

                            } else {

                                break;

                            }
                        }

                        for (String menuId : activeIds) {

                            CategoryItem item = new CategoryItem();

                            // Each id needs a "<id>url" key, or the build stops. "<id>url2" is
                            // optional.
                            if (menuDetails.getString(String.format("%surl", menuId)).startsWith("http")) {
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

                            // Only these ids get a title, so only they can match initialfocus
                            // below.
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


                        // x ends as the index of the item titled initialfocus, or -1 when there is
                        // no match or no initialfocus.
                        int x = 0;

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

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                        recyclerView.setLayoutManager(linearLayoutManager);
                        menuAdapter.setLinearLayoutManager(linearLayoutManager, true);
                        menuAdapter.setContext(context);

                        recyclerView.setAdapter(menuAdapter);
                        menuAdapter.setParentRecycler(recyclerView);


                        // centre the first item, then snap items to the centre
                        recyclerView.post(new Runnable() {
                            @Override

                            public void run() {


                                int padding = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;

                                recyclerView.scrollBy(-1 * padding, 0);

                                LinearSnapHelper snapHelper = new LinearSnapHelper();
                                snapHelper.attachToRecyclerView(recyclerView);

                            }

                        });

                        menuAdapter.setUser(user);

                        layoutBits.put("scrolltollm", linearLayoutManager);
                        layoutBits.put("scrolltoadapter", menuAdapter);

                        if (x > -1) {

                            // Start position whose remainder by the item count is x. For example,
                            // 5 items with x = 2 gives 5002.
                            layoutBits.put("scrollto", activeitems.size() * 1000 + x);


                        } else {
                            // With no items, this division throws, and the build stops here. For
                            // example, 5 items gives 429496729.
                            layoutBits.put("scrollto", Integer.MAX_VALUE / activeitems.size());
                        }

                    }

                    //simplescrollmenutarget
                    else if (type.equals("simplescrollmenutarget")) {


                        // This vertical target list starts with no items and no minimum height.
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

                        recyclerView.setAdapter(menuAdapter);
                        menuAdapter.setParentRecycler(recyclerView);


                        layoutBits.put("simplescrollmenuRecyclerTargetMenuAdapter", menuAdapter);
                        layoutBits.put("simplescrollmenuRecyclerTargetLinearLayoutManager", linearLayoutManager);


                    }

                } else {

                    continue;

                }
            }

            // Runs only after every element exists, so it can use any key added above.
            handleNavigation(custommenu, layoutBits);


            return layoutBits;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception. It returns the views built up to that point.
        return layoutBits;

    }
}
