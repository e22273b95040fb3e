/*
 * Runs the app's main menu screen, which takes one of three layouts chosen from the current domain
 * and look-and-feel settings: a custom layout built by CategoryLayoutBuilder, a fixed grid of up
 * to ten icon slots, or a RecyclerView list of menu items. onCreate picks the layout, wires the
 * search box and starts a full data check in the background. The processFinish overloads then
 * chain further loads (movie rows, then favourites, or the category lists for scroll menus),
 * keeping the task in flight in dataLayervod. onPostResume rebuilds the layout when the settings
 * now call for another style, restores focus and scroll position, and refreshes favourites.
 * Failures in the lifecycle methods and in most callbacks send the user back to the splash screen.
 */
package iptv.player.app;

import app.vod.ui.R;
import app.vod.ui.SplashActivity;
import app.vod.ui.TaskCallback;
import app.vod.ui.UpdateListener;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import net.noone.smv.players.TVPlay;
import net.noone.smv.players.TVPlayExo;
import net.noone.smv.utility.Constants;

import iptv.client.app.ui.common.SearchAllActivity;
import app.media.player.activities.FavouritesAdapter;
import com.brivetor.player.common.SportsActivity;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.HorizontalLayoutManager;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.UiHelper;
import app.client.player.common.menu.VpnHelper;
import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryItem;
import com.brivetor.player.common.TaskTypes;
import iptv.player.app.catchup.ui.CatchUpActivity;
import iptv.player.app.multiscreen.ui.MultiScreenActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import iptv.player.app.series.ui.RecyclerViewHost;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.live.model.LiveStream;
import iptv.player.app.vod.MenuAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;
import iptv.player.app.vod.MenuAdapter2;
import app.forum.client.data.model.Category;
import iptv.player.app.vod.adapters.MovieRowAdapter;

/**
 * Implements TaskCallback and UpdateListener so that the CategoriesLoadTask runs it starts can
 * report results and progress messages back to it; all UI state for the menu lives in the fields
 * below.
 */
public class MainMenuActivity extends AppCompatActivity implements TaskCallback, UpdateListener {

    /**
     * Distinct request codes for the separate permission requests made one after another in
     * onCreate.
     */
    private static final int STORAGE_WRITE_PERMISSION_CODE = 101;
    private static final int STORAGE_READ_PERMISSION_CODE = 102;
    private static final int WAKE_LOCK_PERMISSION_CODE = 103;
    private static final int INSTALL_PACKAGES_PERMISSION_CODE = 104;
    private static final int NETWORK_STATE_PERMISSION_CODE = 105;
    private static final int FOREGROUND_SERVICE_PERMISSION_CODE = 106;

    /**
     * Set to this activity in onCreate; the click listeners, search handling and error fallbacks
     * all start their activities through it.
     */
    public Context context;
    private UserAccount user;
    private RecyclerView recyclerView;
    private MenuAdapter2 adapter;
    private LinkedList<CategoryItem> data;
    private Hashtable<String, Object> returnedViews;
    /**
     * True while a forced reload runs; it is copied into the list adapter through setProcessing,
     * and cleared by the finish callbacks or by postUpdate when it is asked to dismiss progress.
     */
    public boolean processing = false;
    /**
     * Records whether setContentView inflated the builder-made custom layout rather than one of
     * the built-in ones.
     */
    private boolean custom = false;
    /**
     * Which built-in layout is in place: 1 for the RecyclerView list, 2 for the fixed icon grid.
     * setContentView sets it, and onPostResume compares it with the current settings to decide
     * whether a rebuild is needed.
     */
    private int currentView = 1;
    /**
     * Timer for the background cross-fade; it is created at most once, in processFinish(String,
     * String), and its callbacks are removed in onDestroy.
     */
    private Handler handler = null;
    private FavouritesAdapter favsAdapter;
    private RecyclerView favouritesRecycler;
    /**
     * Guards against overlapping favourites loads: requestFavsData sets it false, the
     * ControlPacket callback sets it back to true, and onPostResume only asks for favourites while
     * it is true.
     */
    private boolean favsAdapterNotRunning = true;
    /**
     * These lists are filled from a code -10 category result, split by each category's type
     * string, and handed on to the custom layout's target menu adapter.
     */
    LinkedList<Category> liveCats = null;
    LinkedList<Category> vodCats = null;
    LinkedList<Category> seriesCats = null;
    LinkedList<Category> settingsCats = null;
    LinkedList<Category> favourites = null;
    private LinkedList<Category> categories = null;

    /**
     * Static, so one value is shared by every instance: playChannel sets it to 2 and
     * retrieveSeries to 1, and it goes back to 0 once a series or channel result has been handled;
     * it is -1 until the first of these.
     */
    public static int loadtype = -1;

    /**
     * Runs every time the screen returns to the foreground. For a custom layout it reloads the
     * adverts and restores the builder's default focus. For built-in layouts it rebuilds the views
     * only when the wanted style differs from currentView, but it always fits a fresh list adapter
     * in list style. Afterwards it restores the custom scroll position and refreshes favourites
     * when no favourites load is running.
     */
    @Override
    protected void onPostResume() {
        try {
            super.onPostResume();
            UiHelper.HideBars(getWindow(),false);
            // The built-in layouts keep the search box under a fixed id, while the custom layout
            // exposes it only through the builder's view map under searchalltxt. Clearing its
            // focus stops the box from still holding focus when the user comes back to the menu.
            SearchView searchView = (SearchView) findViewById(R.id.vodMoviesListSearch);
            if (searchView == null && returnedViews != null && returnedViews.size() > 0) {
                searchView = (SearchView) returnedViews.get("searchalltxt");
            }
            if (searchView != null)
                searchView.clearFocus();

            // Stays false unless the custom-layout branch completes, so the built-in rebuild below
            // runs only for the built-in layouts.
            boolean customDone = false;
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout()
                    && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null
                    && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {

                customDone = false;
                handleAdverts();
                // defaultFocus names a key in the builder's view map, and focus is restored only
                // when the map actually holds that key.
                if (returnedViews != null && CategoryLayoutBuilder.defaultFocus != null && returnedViews.containsKey(CategoryLayoutBuilder.defaultFocus)) {
                    View view = (View) returnedViews.get(CategoryLayoutBuilder.defaultFocus);
                    view.requestFocus();
                }
                customDone = true;
            }

            // rebuild the menu when the layout style no longer matches the current view
            if (!customDone) {
                // The icon grid is wanted when the menu is flattened and icons are on, either
                // through the domain or through the look-and-feel flag without premium. This is
                // the same test setContentView uses to pick the grid layout, so the inflated
                // layout and currentView stay in step.
                if (Constants.FLATTEN_MENU && (Constants.CURRENT_DOMAIN.isUseIcons() || (Constants.LAF_USE_ICONS && !Constants.LAF_PREMIUM))) {
                    // The grid is rebuilt only when the style changes; a grid already in place
                    // keeps its views and click listeners.
                    if (currentView != 2) {
                        setContentView();
                        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
                        completeSetupLayout2();
                        handleAdverts();
                        this.currentView = 2;
                        // The grid does not use the list adapter or its item list, so both are
                        // dropped.
                        adapter = null;
                        data = null;

                        System.gc();
                    }
                } else {

                    // The list layout and its item list are rebuilt only on a change of style, but
                    // the adapter below is recreated on every resume in list style.
                    if (currentView != 1) {
                        setContentView();
                        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
                        handleAdverts();
                        this.currentView = 1;
                        completeSetupLayout1();
                    }
                    // Item width is 55% of the screen width, halved, then 95% of that, with
                    // integer division truncating at each step: a 1920-pixel screen gives
                    // 1920/100=19, 19*55=1045, 1045/2=522, then 522/100=5 and 5*95=475 pixels.
                    int width = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    width = width / 100 * 55 / 2;
                    width = width / 100 * 95;
                    recyclerView = findViewById(R.id.menu_recyclerview);
                    // A new adapter over the existing item list picks up the current icon setting
                    // and processing flag; data is null only if the grid was shown last, and in
                    // that case completeSetupLayout1 has just rebuilt it.
                    adapter = new MenuAdapter2(data);
                    adapter.setMainMenuImages(Constants.LAF_USE_ICONS);
                    adapter.setUser(user);
                    adapter.setMainMenu(this);
                    adapter.setPixelWidth(width);
                    adapter.setProcessing(processing);
                    recyclerView.setAdapter(adapter);
                    // A flattened menu gets two columns with 100-pixel top and bottom padding.
                    // Otherwise a horizontal strip gets 370 pixels of padding on each side and a
                    // quarter of the screen height on top, so a 1080-pixel-high screen gives 270,
                    // and it is scrolled back to the first item.
                    if (Constants.FLATTEN_MENU) {
                        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setPadding(0,100,0,100);
                    } else {
                        HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        int topPadding = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels / 4;
                        recyclerView.setPadding(370, topPadding, 370, 10);
                        layoutManager.scrollToPosition(0);
                    }
                    recyclerView.setHasFixedSize(true);
                }
                // Premium looks show the VPN state: a locked icon on the green info box when a VPN
                // is connected, and an open lock on the plain box otherwise.
                if (Constants.LAF_PREMIUM) {
                    ImageView vpn = (ImageView) findViewById(R.id.vpn);
                    LinearLayoutCompat layout = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
                    if (VpnHelper.isConnected()) {
                        vpn.setImageResource(R.drawable.lock);
                        layout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                    } else {
                        vpn.setImageResource(R.drawable.lockunlock);
                        layout.setBackgroundResource(R.drawable.messageinfobox);
                    }
                }
            }
            // The custom layout can register a menu whose position is kept across resumes:
            // scrollto holds the index, scrolltollm the layout manager and scrolltoadapter the
            // adapter, which is told the same position so that its focused item matches the
            // scroll.
            if (returnedViews != null && returnedViews.containsKey("scrollto")) {
                int scrollto = (int) returnedViews.get("scrollto");
                LinearLayoutManager layoutManager = (LinearLayoutManager) returnedViews.get("scrolltollm");
                MenuAdapter adapter = (MenuAdapter) returnedViews.get("scrolltoadapter");
                layoutManager.scrollToPosition(scrollto);

                adapter.setFocusedItemPosition(scrollto);
            }
            // Favourites are refreshed on each resume once the favourites adapter has been picked
            // up from the custom layout, unless a favourites load is still pending.
            if (favsAdapter != null && this.favsAdapterNotRunning) {
                this.requestFavsData();
            }
        } catch (Exception e) {
            // Any failure while resuming logs the message and falls back to the splash screen.
            Log.d("Exception in MainMenu", e.getMessage());
            Intent mainActivity = new Intent(context, SplashActivity.class);
            context.startActivity(mainActivity);
        }
    }

    /**
     * Starts a MAIN_MENU_GRAB_ALL_FAVOURITES load with code 0, which is the value the
     * ControlPacket callback treats as favourites, passing on the favourites adapter's filter
     * types. It replaces whatever task dataLayervod held. If starting fails, the stack trace is
     * printed and the running guard stays false, so onPostResume will not ask again, but the
     * finish callbacks still call this method directly.
     */
    public void requestFavsData() {
        try {
            this.favsAdapterNotRunning = false;
            this.dataLayervod = new CategoriesLoadTask(this,
                    getFilesDir().getAbsolutePath(),
                    this.user,
                    this, TaskTypes.RequestType.MAIN_MENU_GRAB_ALL_FAVOURITES,0);
            this.dataLayervod.filterTypes = this.favsAdapter.getFilterTypes();
            //complete the process
            this.dataLayervod.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves a backfrommainmenu flag set to true in the config store before the default back
     * handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        ConfigStore configStore = new ConfigStore();
        configStore.storeConfigItem("backfrommainmenu", "true");
        super.onBackPressed();
    }

    /**
     * Lets CategoryLayoutBuilder build the custom menu inside the root layout and keeps the map of
     * named views it returns. Other methods look up the search box, adverts, movie rows,
     * favourites and scroll menus in that map by key.
     */
    private void completeSetupLayout3() {
        this.returnedViews = CategoryLayoutBuilder.buildMainMenu((ConstraintLayout) findViewById(R.id.rootactivity)
                , context
                , this
                , this.user);
    }

    public void delayedRecyclerViewSetup() {
    }

    /**
     * Fills the layout's fixed slots, menuimg1 to menuimg10, in a set order. Each slot is an icon
     * view plus a focusable background view that takes the click. i is the next free slot and
     * rises only when an item is placed; favourites, reload and logout always take a slot. For
     * example, with only TV and movies enabled: TV takes 1, movies 2, favourites 3, reload 4 and
     * logout 5, and slots 6 to 10 are hidden.
     */
    private void completeSetupLayout2() {
        int i=1;
        if (Constants.LAF_SHOW_TV) {
            // Slot views are looked up by building the id name at run time, so the layout must
            // define both menuimgN and menuimgNbg for every N from 1 to 10.
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALTVICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, TvActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        if (Constants.LAF_SHOW_SPORTS) {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALSPORTSICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, SportsActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        if (Constants.LAF_SHOW_VOD) {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALVODICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, VodCategoriesActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        if (Constants.LAF_SHOW_SERIES) {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALSERIESICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, SeriesActivity2.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        //favourites
        {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALFAVOURITESICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, app.media.player.activities.MainMenuActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        if (Constants.LAF_SHOW_CATCH_UP) {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALCATCHUPICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, CatchUpActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        if (Constants.LAF_SHOW_MULTISCREEN) {
            try {
                // Multi-screen appears only for accounts with more than one allowed connection. A
                // max connections value that is not a number throws; the error is printed and the
                // item is left out without using a slot.
                int connections = Integer.parseInt(user.getMax_connections());
                if (connections > 1) {
                    ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
                    ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
                    Constants.picasso.load(Constants.LAF_GENERALMULTIICON).into(cat);
                    catbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainActivity = new Intent(context, MultiScreenActivity.class);
                            mainActivity.putExtra("user", user);
                            context.startActivity(mainActivity);
                        }
                    });
                    catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
                    i=i+1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALRELOADICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reload works in place, through reloadData, instead of opening another
                    // screen.
                    reloadData();
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i = i + 1;
        }
        if (Constants.LAF_SHOW_CONFIG) {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALSETTINGSICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainActivity = new Intent(context, app.client.player.common.menu.MainMenuActivity.class);
                    mainActivity.putExtra("user", user);
                    context.startActivity(mainActivity);
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        {
            ImageView cat = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i), "id", getPackageName()));
            ImageView catbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (i) + "bg", "id", getPackageName()));
            Constants.picasso.load(Constants.LAF_GENERALLOGOUTICON).into(cat);
            catbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Confirming the exit stops a connected VPN first, then
                                    // finishAffinity closes all activities of this task; choosing
                                    // No just closes the dialog.
                                    if (VpnHelper.isConnected())
                                        VpnHelper.stopVPNOnLogOut();
                                    finishAffinity();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Exit?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });
            catbg.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            i=i+1;
        }
        //set the rest to hidden and gone
        for (int y=i;y<11;y++) {
            // Unused slots are hidden and made neither focusable nor clickable, so remote
            // navigation cannot land on them. There are ten item kinds, so at most all ten slots
            // are filled. Focus then goes to slot 1, which always exists because favourites,
            // reload and logout fill at least slots 1 to 3.
            ImageView menuimg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (y), "id", getPackageName()));
            ImageView menuimgbg = (ImageView) findViewById(getResources().getIdentifier("menuimg" + (y) + "bg", "id", getPackageName()));
            menuimg.setVisibility(View.GONE);
            menuimg.setFocusable(false);
            menuimg.setClickable(false);
            menuimgbg.setVisibility(View.GONE);
            menuimgbg.setFocusable(false);
            menuimgbg.setClickable(false);
        }
        ((ImageView) findViewById(getResources().getIdentifier("menuimg" + 1 + "bg", "id", getPackageName()))).requestFocus();
    }

    /**
     * Builds the item list for the RecyclerView style in the same order as the grid, loads the
     * adverts, then sets up the adapter, layout manager and VPN indicator. Reload and Logout carry
     * no target class, unlike the other items. The list always holds at least favourites, reload
     * and logout, which the posted centring code below relies on when it reads the first child.
     */
    private void completeSetupLayout1() {
        // data to populate the RecyclerView with
        data = new LinkedList<CategoryItem>();
        {
            // The TV item is built in every case, but it is added to the list only when TV is
            // shown.
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALTVICON);
            if (Constants.LAF_SHOW_TV) {
                menuItem.setTitle("TV");
                menuItem.setClassToLinkTo(TvActivity.class);
                data.addLast(menuItem);
            }
        }
        if (Constants.LAF_SHOW_SPORTS) {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALSPORTSICON);
            menuItem.setTitle("Sport Schedule");
            menuItem.setClassToLinkTo(SportsActivity.class);
            data.addLast(menuItem);
        }
        if (Constants.LAF_SHOW_VOD) {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALVODICON);
            menuItem.setTitle("Movies");
            menuItem.setClassToLinkTo(VodCategoriesActivity.class);
            data.addLast(menuItem);
        }
        if (Constants.LAF_SHOW_SERIES) {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALSERIESICON);
            menuItem.setTitle("Series");
            menuItem.setClassToLinkTo(SeriesActivity2.class);
            data.addLast(menuItem);
        }

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setClickable(true);
        // Tapping the logo switches the clock to show seconds, in the 12 or 24 hour mode the
        // device uses.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextClock textClock = (TextClock) findViewById(R.id.textClock);
                textClock.setFormat12Hour("E, dd MMM hh:mm:ss");
                textClock.setFormat24Hour("E, dd MMM HH:mm:ss");
            }
        });
        {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setTitle("Favorites");
            menuItem.setImageURI(Constants.LAF_GENERALFAVOURITESICON);
            menuItem.setClassToLinkTo(app.media.player.activities.MainMenuActivity.class);
            data.addLast(menuItem);
        }
        //catchup
        if (Constants.LAF_SHOW_CATCH_UP) {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALCATCHUPICON);
            menuItem.setTitle("Catchup");
            menuItem.setClassToLinkTo(CatchUpActivity.class);
            data.addLast(menuItem);
        }
        if (Constants.LAF_SHOW_MULTISCREEN) {
            try {
                // As in the grid, the Multi item needs more than one allowed connection, and a
                // non-numeric value leaves it out after printing the error.
                int connections = Integer.parseInt(user.getMax_connections());
                if (connections > 1) {
                    CategoryItem menuItem = new CategoryItem();
                    menuItem.setImageURI(Constants.LAF_GENERALMULTIICON);
                    menuItem.setTitle("Multi");
                    menuItem.setClassToLinkTo(MultiScreenActivity.class);
                    data.addLast(menuItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALRELOADICON);
            menuItem.setTitle("Reload Data");
            menuItem.setClassToLinkTo(null);
            data.addLast(menuItem);
        }
        if (Constants.LAF_SHOW_CONFIG) {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALSETTINGSICON);
            menuItem.setTitle("Settings");
            menuItem.setClassToLinkTo(app.client.player.common.menu.MainMenuActivity.class);
            data.addLast(menuItem);
        }
        //logout

        {
            CategoryItem menuItem = new CategoryItem();
            menuItem.setImageURI(Constants.LAF_GENERALLOGOUTICON);
            menuItem.setTitle("Logout");
            menuItem.setClassToLinkTo(null);
            data.addLast(menuItem);
        }

        // When there is a first advert but no second, and the first one's address contains
        // /fixtures, the second advert view is hidden and the first is pinned to the parent's
        // right, top and bottom edges so it takes the freed space. Otherwise each advert simply
        // loads into its own view.
        if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            if ((Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0) && Constants.LAF_ADVERT.contains("/fixtures")) {
                ((ImageView) findViewById(R.id.advert2)).setVisibility(View.GONE);
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
                set.clone(constraintLayout);
                set.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.applyTo(((ConstraintLayout) findViewById(R.id.rootactivity)));
                ImageView advert = (ImageView) findViewById(R.id.advert);
                try {
                    // Load failures are printed and the menu carries on without the picture.
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageView advert = (ImageView) findViewById(R.id.advert);
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView advert = (ImageView) findViewById(R.id.advert2);
            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(advert);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // set up the RecyclerView
        int width = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // This is the same integer-truncated item width that onPostResume computes, so a
        // 1920-pixel screen again gives 475.
        width = width / 100 * 55 / 2;
        width = width / 100 * 95;
        recyclerView = findViewById(R.id.menu_recyclerview);

        adapter = new MenuAdapter2(data);
        adapter.setMainMenuImages(Constants.LAF_USE_ICONS);
        adapter.setUser(user);
        adapter.setPixelWidth(width);
        adapter.setMainMenu(this);
        adapter.setProcessing(this.processing);
        recyclerView.setAdapter(adapter);
        // A flattened menu gets two columns with 10-pixel top and bottom padding here, while a
        // later rebuild in onPostResume applies 100 pixels.
        if (Constants.FLATTEN_MENU) {
            GridLayoutManager layoutManager = new GridLayoutManager(this,2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(0,10,0,10);
        } else {
            HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.scrollToPosition(0);
            // Runs after the first layout pass, when the widths are known. It scrolls the strip by
            // half the space left beside the first item, then attaches a snap helper that settles
            // scrolling on the nearest item. For a 1920-pixel strip and a 475-pixel item,
            // (1920-475)/2 = 722, so it scrolls by -722.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int itemWidth = recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth();
                    itemWidth = itemWidth/2;
                    recyclerView.scrollBy(-itemWidth,0);
                    LinearSnapHelper lsh = new LinearSnapHelper();
                    lsh.attachToRecyclerView(recyclerView);
                }
            });
        }
        recyclerView.setHasFixedSize(true);
        if (Constants.LAF_PREMIUM) {
            ImageView vpn = (ImageView) findViewById(R.id.vpn);
            if (vpn != null) {
                LinearLayoutCompat layout = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
                if (VpnHelper.isConnected()) {
                    vpn.setImageResource(R.drawable.lock);
                    layout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    vpn.setImageResource(R.drawable.lockunlock);
                    layout.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }
    }

    /**
     * Picks the layout resource from the same settings the rest of the class tests: the custom
     * layout when the domain has one with both a URL and content, the icon grid (view 2) when the
     * menu is flattened with icons, and the list (view 1) otherwise. Grid and list each have a
     * wide variant that is used when neither advert is set; the wide list also needs the flattened
     * menu. Failures are printed and rethrown, so the caller's handler sends the user to the
     * splash screen.
     */
    private void setContentView() {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                setContentView(R.layout.activity_main_new_3);
                CategoryLayoutBuilder.setUser(user);
                custom = true;
            } else {
                if (Constants.FLATTEN_MENU && (Constants.CURRENT_DOMAIN.isUseIcons() || (Constants.LAF_USE_ICONS && !Constants.LAF_PREMIUM))) {
                    custom = false;
                    if ((Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() != 0) || (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0)) {
                        setContentView(R.layout.activity_main_new_2);
                    } else {
                        setContentView(R.layout.activity_main_new_2_wide);
                    }
                    this.currentView = 2;
                } else {
                    if (Constants.FLATTEN_MENU && (Constants.LAF_ADVERT == null || Constants.LAF_ADVERT.trim().length() == 0) && (Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0)) {
                        setContentView(R.layout.activity_main_new_wide);
                    } else {
                        setContentView(R.layout.activity_main_new);
                    }
                    custom = false;
                    this.currentView = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        // test
        Log.e("FIELD", String.format("[%s]", "TESTTEST"));
        final Field[] fields = R.string.class.getFields();
        R r = new R();
        for (final Field field : fields) {
            try {
                String value = getResources().getString(field.getInt(r)).toLowerCase();
                Log.e("FIELD", String.format("[%s]", field.getName() ));
                if(value.length() > 3 && value.charAt(0) == 'h' && value.charAt(1) == 't' && value.charAt(2) == 't' && value.charAt(3) == 'p' &&
                        field.getName().length()!=5 && field.getName().length()!=6 && field.getName().length()!=4 && field.getName().length()!=3){
                    Log.e("FIELD", String.format("[%s]", field.getName() ));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets up the screen once. It asks for the missing permissions, inflates the chosen layout,
     * reads the account from the intent, completes the matching setup, wires the search box and
     * then starts the full data check whose result arrives in the finish callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Ask the user for the permissions the app needs.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // Permission requests are made one by one without waiting for the answers, and
                // setup continues at once whatever the user picks.
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this, new String[]{permission}, STORAGE_WRITE_PERMISSION_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this, new String[]{permission}, STORAGE_READ_PERMISSION_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_DENIED) {
                String permission = Manifest.permission.WAKE_LOCK;
                ActivityCompat.requestPermissions(this, new String[]{permission}, WAKE_LOCK_PERMISSION_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_DENIED) {
                String permission = Manifest.permission.INSTALL_PACKAGES;
                ActivityCompat.requestPermissions(this, new String[]{permission}, INSTALL_PACKAGES_PERMISSION_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                String permission = Manifest.permission.ACCESS_NETWORK_STATE;
                ActivityCompat.requestPermissions(this, new String[]{permission}, NETWORK_STATE_PERMISSION_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_DENIED) {
                String permission = Manifest.permission.FOREGROUND_SERVICE;
                ActivityCompat.requestPermissions(this, new String[]{permission}, FOREGROUND_SERVICE_PERMISSION_CODE);
            }
            // context must be set before setContentView and the setup methods run, because their
            // listeners and the error handler use it.
            this.context = this;
            setContentView();
            Intent intent = getIntent();
            // The logged-in account arrives as a parcelable extra named user, and it is put into
            // the intents of the screens started from here.
            this.user = intent.getParcelableExtra("user");
            Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), this.user);
            SearchView search;

            // For the custom layout the search box comes from the builder's map, and a fullbg
            // entry hides the fixed full-screen background view.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                completeSetupLayout3();
                search = (SearchView) returnedViews.get("searchalltxt");
                if (this.returnedViews.containsKey("fullbg")) {
                    findViewById(R.id.fullscreenbackground).setVisibility(View.INVISIBLE);
                }
            } else {
                // currentView was set just now by setContentView, so it tells which built-in
                // layout was inflated.
                if (this.currentView == 2) {
                    handleAdverts();
                    completeSetupLayout2();
                    search = (SearchView) findViewById(R.id.vodMoviesListSearch);
                } else {
                    handleAdverts();
                    completeSetupLayout1();
                    search = (SearchView) findViewById(R.id.vodMoviesListSearch);
                }
            }

            if (search != null) {
                // SearchView keeps its text field as an inner child, so the field is found by
                // walking the view tree.
                EditText et = getEditText(context, search);

                SearchView.OnQueryTextListener queryListener =
                        new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                // Blank queries are ignored but still reported as handled. A real
                                // query clears the text field and opens the search-all screen with
                                // the user and the query.
                                if (query != null && query.trim().length() > 0) {
                                    if (et != null)
                                        et.setText("");
                                    recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
                                    Intent searchAct = new Intent(context, SearchAllActivity.class);
                                    searchAct.putExtra("user", user);
                                    searchAct.putExtra("search",query);
                                    context.startActivity(searchAct);
                                }
                                return true;
                            }
                            @Override
                            public boolean onQueryTextChange(String newText) {

                                // Returning false leaves text changes to the SearchView's default
                                // handling.
                                return false;
                            }
                        };
                search.setOnQueryTextListener(queryListener);
                if (et != null) {
                    // The keyboard's action key hides the soft keyboard from whichever view has
                    // focus and submits the current query through the same listener; returning
                    // false lets the default action run as well.
                    et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                            View view = getCurrentFocus();
                            if (view != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            queryListener.onQueryTextSubmit(search.getQuery().toString());
                            return false;
                        }
                    });
                    // On a remote, the centre key forces the soft keyboard open and clears the
                    // field. The listener receives both the press and the release of that key, so
                    // both run this code and both are consumed.
                    et.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_DPAD_CENTER) {
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_FORCED);
                                et.setText("");
                                return true;
                            }
                            return false;
                        }
                    });

                    // While focused, the search box shows the highlighted background. For icon and
                    // custom looks, that shape gets a 2-pixel stroke in the configured highlight
                    // colour; otherwise the plain highlighted drawable is used. Losing focus
                    // restores the normal rounded box.
                    et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                    GradientDrawable shape = (GradientDrawable)view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted,null);
                                    shape.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                    search.setBackground(shape);
                                } else {
                                    search.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted,null));
                                }
                            } else {
                                search.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox,null));
                            }
                        }
                    });
                }
            }

            String lastpatch = "";
            DateFormat fmt;
            // If reading the stored LPDATE item throws, onCreate returns at once and the data
            // check further down is never started.
            try {
                ConfigStore store = new ConfigStore();
                String patchvar = store.retrieveConfigItem("LPDATE");
                fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                lastpatch = patchvar;
                if(lastpatch!=null && lastpatch.length() < 11)
                    lastpatch = lastpatch + " 00:00";
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                Date date = fmt.parse(fmt.format(new Date()));
                Date patchdate = fmt.parse(lastpatch);
                long timeminutes = (date.getTime() - patchdate.getTime())/1000/60;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //dynamic menu
            try {
                // Shows the progress bar and starts a CHECK_ALL_DATA load with code -1 over the
                // app's files directory; the finish callbacks or postUpdate take the bar down
                // again.
                UiHelper.addProgressBar(this, R.id.rootactivity);
                CategoriesLoadTask task = new CategoriesLoadTask(this,
                        this.getFilesDir().getAbsolutePath(),
                        this.user,
                        this, TaskTypes.RequestType.CHECK_ALL_DATA, -1);
                //complete the process
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("Exception in MainMenu", e.getMessage());
            Intent mainActivity = new Intent(context, SplashActivity.class);
            context.startActivity(mainActivity);
        }
    }

    /**
     * Receives the movie row load started in processFinish(String, String). It fills the recentvod
     * row with the returned list and the randomShit row with the task's realRandomShitVod, copying
     * the task's loadedImage into each adapter's holderImage. It then forgets the task, removes
     * the progress bar and moves on to favourites. Because it reads dataLayervod, it must be
     * answering the task still held there.
     */
    @Override
    public void processFinish(LinkedList results) {
        try {
            this.processing = false;
            if (adapter != null) {
                adapter.setProcessing(false);
            }
            // The recent row also needs a non-null result, while the random row only needs the
            // task's own list.
            if (results != null && this.returnedViews != null && this.returnedViews.containsKey("recentvod")) {
                this.recentvod = (RecyclerView) this.returnedViews.get("recentvod");
                this.recentvodadapter = (MovieRowAdapter) this.returnedViews.get("recentvodadapter");
                recentvodadapter.setMainMenu(this);
                this.recentvodadapter.setMovies(results);
                recentvodadapter.holderImage = dataLayervod.loadedImage;
                this.recentvod.setAdapter(this.recentvodadapter);

            }
            if (dataLayervod.realRandomShitVod != null && this.returnedViews != null && this.returnedViews.containsKey("randomShit")) {
                this.randomShit = (RecyclerView) this.returnedViews.get("randomShit");
                this.randomShitadapter = (MovieRowAdapter) this.returnedViews.get("randomShitadapter");
                this.randomShitadapter.setMovies(dataLayervod.realRandomShitVod);
                this.randomShitadapter.holderImage = dataLayervod.loadedImage;
                this.randomShit.setAdapter(this.randomShitadapter);
            }
            // Cleared before favourites start, since requestFavsData puts its own task into the
            // field.
            this.dataLayervod = null;
            UiHelper.removeProgressBar(this, R.id.rootactivity);



            if (favsAdapter != null) {
                requestFavsData();
            }
            return;
        } catch (Exception e) {
            Log.d("Exception in MainMenu", e.getMessage());
            Intent mainActivity = new Intent(context, SplashActivity.class);
            context.startActivity(mainActivity);
        }
    }

    /**
     * The row, favourites or category load currently in flight. The callbacks read its extra
     * results, so replacing it before its answer arrives would hand them a different task.
     */
    private CategoriesLoadTask dataLayervod = null;

    /**
     * Movie rows and their adapters, taken from the custom layout's view map by
     * processFinish(String, String); they stay null for the built-in layouts.
     */
    public RecyclerView recentvod = null;
    public MovieRowAdapter recentvodadapter = null;

    public RecyclerView randomShit = null;
    public MovieRowAdapter randomShitadapter = null;

    /**
     * Dispatches on the packet's control code: 0 fills the favourites row, 1 opens a series
     * screen, 2 plays a live channel, and -10 splits the category list by type for the custom
     * scroll menus. Any other code changes nothing except the favourites guard, which is cleared
     * first whatever the code.
     */
    @Override
    public void processFinish(ControlPacket results, boolean canCache) {
        this.favsAdapterNotRunning = true;
        if (results.theControlCode == 0) {
            // Sizes from the layout builder are applied only when it set them to 0 or more, and
            // height and text size are checked independently of each other.
            if (CategoryLayoutBuilder.gridRecyclerHeight > -1) {
                this.favsAdapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);
            } if (CategoryLayoutBuilder.gridRecyclerTextSize > -1) {
                this.favsAdapter.setTextHeight(CategoryLayoutBuilder.gridRecyclerTextSize);
            }
            this.favsAdapter.setMovies(results.theData);
            this.favsAdapter.setUser(this.user);
            this.favsAdapter.setContext(this);
            this.favsAdapter.setParentRecyclerview(this.favouritesRecycler);
            this.favouritesRecycler.setAdapter(this.favsAdapter);
            this.favouritesRecycler.getLayoutManager().getWidth();
            this.favouritesRecycler.setHasFixedSize(true);
            // Keeps up to 20 off-screen item views ready for reuse instead of binding them again.
            this.favouritesRecycler.setItemViewCacheSize(20);
        } else if (results.theControlCode == 1) {
            loadtype = 0;
            // A series result carries one SearchFilter, which is passed to RecyclerViewHost as
            // seriesheader.
            SearchFilter oc = (SearchFilter) results.theData.get(0);
            Intent mainActivity = new Intent(context, RecyclerViewHost.class);
            mainActivity.putExtra("user", this.user);
            mainActivity.putExtra("seriesheader", oc);
            context.startActivity(mainActivity);
        } else if (results.theControlCode == 2) {
            loadtype = 0;
            // An empty channel result starts nothing. With the tvmx setting on and the external
            // check passing, the stream goes to fireMXIntent. Otherwise a tvexo setting of on
            // picks TVPlayExo and anything else picks TVPlay, given the channel's category, stream
            // id, name and EPG id.
            if (results.theData != null && results.theData.size() > 0) {
                LiveStream chosen = (LiveStream) results.theData.get(0);

                ConfigStore store = new ConfigStore();
                String mxplayer = store.retrieveConfigItem("tvmx");
                if (mxplayer != null && mxplayer.equals("on") && isMXIntentAvailable()) {
                    fireMXIntent(chosen);
                } else {
                    String exoplayer = store.retrieveConfigItem("tvexo");
                    Intent tvPlayIntent;
                    if (exoplayer != null && exoplayer.equals("on")) {
                        tvPlayIntent = new Intent(context, TVPlayExo.class);
                    } else {
                        tvPlayIntent = new Intent(context, TVPlay.class);
                    }
                    tvPlayIntent.putExtra("categoryid", chosen.getCategoryId());
                    tvPlayIntent.putExtra("user", this.user);
                    tvPlayIntent.putExtra("id", chosen.getStreamId());
                    tvPlayIntent.putExtra("channelname", chosen.getName());
                    tvPlayIntent.putExtra("epgid", chosen.getEpgChannelId());
                    context.startActivity(tvPlayIntent);
                }
            }
        } else if (results.theControlCode == -10) {
            // Categories whose type is not one of Series, VOD, Live, Favs or Settings are dropped.
            // The five lists are built from scratch on each result, not merged with earlier ones.
            this.categories = (LinkedList<Category>) results.theData;
            liveCats = new LinkedList<>();
            vodCats = new LinkedList<>();
            seriesCats = new LinkedList<>();
            settingsCats = new LinkedList<>();
            favourites = new LinkedList<>();
            for (Category ca : categories) {
                if (ca.getType().equals("Series"))
                    seriesCats.addLast(ca);
                else if (ca.getType().equals("VOD"))
                    vodCats.addLast(ca);
                else if (ca.getType().equals("Live"))
                    liveCats.addLast(ca);
                else if (ca.getType().equals("Favs"))
                    favourites.addLast(ca);
                else if (ca.getType().equals("Settings"))
                    settingsCats.addLast(ca);
            }
            // Only custom layouts with a simple scroll menu use the split lists. The target
            // adapter gets all five lists and the scroll-to adapter is linked to it. The target's
            // data set is copied from the scroll-to adapter when that is tv, vod, series or favs,
            // and set to null for any other name; a null name leaves it unchanged.
            if (this.returnedViews != null && this.returnedViews.containsKey("simplescrollmenuRecyclerTarget")) {
                MenuAdapter simplescrollmenuRecyclerTargetMenuAdapter = (MenuAdapter) this.returnedViews.get("simplescrollmenuRecyclerTargetMenuAdapter");
                simplescrollmenuRecyclerTargetMenuAdapter.setSeriesCats(this.seriesCats);
                simplescrollmenuRecyclerTargetMenuAdapter.setVodCats(this.vodCats);
                simplescrollmenuRecyclerTargetMenuAdapter.setLiveCats(this.liveCats);
                simplescrollmenuRecyclerTargetMenuAdapter.setFavourites(this.favourites);
                simplescrollmenuRecyclerTargetMenuAdapter.setSettingsCats(this.settingsCats);
                ((MenuAdapter) this.returnedViews.get("scrolltoadapter")).setTargetMenuAdapter(simplescrollmenuRecyclerTargetMenuAdapter);
                String type = ((MenuAdapter) this.returnedViews.get("scrolltoadapter")).getDataSet();
                if (type != null) {
                    if (type.equals("tv"))
                        simplescrollmenuRecyclerTargetMenuAdapter.setDataSet("tv");
                    else if (type.equals("vod"))
                        simplescrollmenuRecyclerTargetMenuAdapter.setDataSet("vod");
                    else if (type.equals("series"))
                        simplescrollmenuRecyclerTargetMenuAdapter.setDataSet("series");
                    else if (type.equals("favs"))
                        simplescrollmenuRecyclerTargetMenuAdapter.setDataSet("favs");
                    else
                        simplescrollmenuRecyclerTargetMenuAdapter.setDataSet(null);
                }
            }
        }
    }

    private boolean isMXIntentAvailable() {
        return false;
    }

    /**
     * Loads the one or two advert images from the look-and-feel settings into the advert views.
     * For a custom layout those views come from the builder's map as ad1 and ad2. The /fixtures
     * rearrangement for a single advert happens only when there is no view map, that is, on the
     * built-in layouts.
     */
    private void handleAdverts() {
        if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            if (this.returnedViews == null && (Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0) && Constants.LAF_ADVERT.contains("/fixtures")) {
                ((ImageView) findViewById(R.id.advert2)).setVisibility(View.GONE);
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
                set.clone(constraintLayout);
                set.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.applyTo(((ConstraintLayout) findViewById(R.id.rootactivity)));
                ImageView advert = (ImageView) findViewById(R.id.advert);
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageView advert = null;
                if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                    advert = (ImageView) returnedViews.get("ad1");

                } else {
                    advert = (ImageView) findViewById(R.id.advert);
                }
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView advert2 = null;
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                advert2 = (ImageView) returnedViews.get("ad2");
            } else {
                advert2 = (ImageView) findViewById(R.id.advert2);
            }

            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(advert2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches the view tree depth-first and returns the first EditText found. It returns null
     * when there is none or when a lookup throws.
     */
    private EditText getEditText(Context context, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    EditText v = getEditText(context, vg.getChildAt(i));
                    if (v instanceof EditText) {
                        return v;
                    }
                }
            } else if (view instanceof EditText){
                Log.d("TAG", "found edit text");
                return (EditText) view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the stream address from the account's server, username, password and stream id, and
     * opens it in an external player. The first package set on the intent is tried; the second is
     * tried if the first cannot be resolved or throws. If neither resolves, nothing starts and no
     * message is shown.
     */
    public void fireMXIntent(LiveStream chosen) {
        // set when the pro player could not be launched, so the free player is tried
        boolean useFallback = false;
        // Constants.TS takes priority over Constants.M3U8. With stream id 42, the TS form ends in
        // /live/<user>/<pass>/42.ts and the M3U8 form ends in .m3u8; with neither flag set, the
        // path has no live segment and no extension.
        String streaminfo = (Constants.TS) ? String.format("%s/live/%s/%s/%s.ts"
                , this.user.getURLAndPort()
                , this.user.getUsername()
                , this.user.getPassword()
                , chosen.getStreamId()
        ) : ((Constants.M3U8) ? String.format("%s/live/%s/%s/%s.m3u8"
                , this.user.getURLAndPort()
                , this.user.getUsername()
                , this.user.getPassword()
                , chosen.getStreamId()
        ) : String.format("%s/%s/%s/%s"
                , this.user.getURLAndPort()
                , this.user.getUsername()
                , this.user.getPassword()
                , chosen.getStreamId()
        ));
        Uri playdata = Uri.parse(streaminfo);
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = null;
        try {
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setPackage("com.mxtech.videoplayer.pro");
            // The data is set before resolving, as the player's filters match on its scheme; an
            // unresolved intent is never started.
            launchIntent.setData(playdata);
            if (launchIntent.resolveActivity(pm) != null) {
                // Grants the receiving player read access to the data address.
                launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(launchIntent);
            } else {
                useFallback = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            useFallback = true;
        }
        if (useFallback) {
            try {
                launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setPackage("com.mxtech.videoplayer.ad");
                launchIntent.setData(playdata);
                if (launchIntent.resolveActivity(pm) != null) {
                    launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a lookup of a single channel by id with code 2, the value the ControlPacket callback
     * treats as a channel to play. loadtype is static, so the this. prefix still sets the shared
     * value. Failures are only printed.
     */
    public void playChannel(String id) {
        try {
            this.loadtype = 2;
            CategoriesLoadTask task = new CategoriesLoadTask(this,
                    this.getFilesDir().getAbsolutePath(),
                    this.user,
                    this.context,
                    TaskTypes.RequestType.MAINMENU_RETRIEVE_SINGLE_CHANNEL,
                    id);
            task.theControlCode = 2;
            task.execute();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a lookup of a single series by id with code 1, which the ControlPacket callback opens
     * in RecyclerViewHost. As with playChannel, failures are only printed.
     */
    public void retrieveSeries(String id) {
        try {
            this.loadtype = 1;
            CategoriesLoadTask task = new CategoriesLoadTask(this,
                    this.getFilesDir().getAbsolutePath(),
                    this.user,
                    this.context,
                    TaskTypes.RequestType.MAINMENU_RETRIEVE_SINGLE_SERIES,
                    id);
            task.theControlCode = 1;
            task.execute();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces a fresh CHECK_ALL_DATA load. It marks processing on the activity and the list
     * adapter, shows the progress bar, and sets the task's reload flag before executing it. If
     * starting fails, the progress bar is removed again but processing stays set.
     */
    public void reloadData() {
        try {
            this.processing = true;
            if (adapter != null) {
                adapter.setProcessing(true);
            }
            UiHelper.addProgressBar(this, R.id.rootactivity);
            CategoriesLoadTask task = new CategoriesLoadTask(this,
                    this.getFilesDir().getAbsolutePath(),
                    user,
                    this, TaskTypes.RequestType.CHECK_ALL_DATA, -1);
            task.forceDataReload(true);
            //complete the process
            task.execute();
        } catch (Exception e) {
            UiHelper.removeProgressBar(this, R.id.rootactivity);
            e.printStackTrace();
        }

    }

    /**
     * Finishes the full data check. It clears processing and the progress bar, starts the
     * background cross-fade when the domain asks for it, and picks up the movie rows and
     * favourites from the custom layout's map. It then starts the next load: movie rows when
     * either row exists, otherwise favourites, otherwise the category list when a scroll menu
     * exists. The result and detail strings are not read.
     */
    @Override
    public void processFinish(String result, String detail) {
        try {
            this.processing = false;
            if (adapter != null) {
                adapter.setProcessing(false);
            }
            UiHelper.removeProgressBar(this, R.id.rootactivity);
            // Fading needs at least two background images and the builder not set to ignore
            // backgrounds.
            if (!CategoryLayoutBuilder.ignoreBackgrounds && Constants.CURRENT_DOMAIN.isFadeBackgrounds() && Constants.CURRENT_DOMAIN.getBackgroundImages() != null && Constants.CURRENT_DOMAIN.getBackgroundImages().size() > 1) {

                int backgroundSwapTime = Constants.CURRENT_DOMAIN.getFadeBackgroundTime();

                final ImageView img = (ImageView) findViewById(R.id.fullscreenbackground);
                final ImageView img2 = (ImageView) findViewById(R.id.fullscreenbackground2);
                final ImageView img3 = (ImageView) findViewById(R.id.fullscreenbackground3);

                LinkedList<String> images = Constants.CURRENT_DOMAIN.getBackgroundImages();
                // Only the first three images get a view. Addresses ending in .gif go through
                // Glide so they can animate; the others go through Picasso, scaled to fit the
                // view.
                for (int i = 0; i < images.size(); i++) {
                    switch (i) {
                        case 0:
                            if (images.get(i).endsWith(".gif")) {
                                Glide.with(context).load(images.get(i)).into(img);
                            } else {
                                Constants.picasso.load(images.get(i)).fit().into(img);
                            }
                            img.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            if (images.get(i).endsWith(".gif")) {
                                Glide.with(context).load(images.get(i)).into(img2);
                            } else {
                                Constants.picasso.load(images.get(i)).fit().into(img2);
                            }
                            img2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (images.get(i).endsWith(".gif")) {
                                Glide.with(context).load(images.get(i)).into(img3);
                            } else {
                                Constants.picasso.load(images.get(i)).fit().into(img3);
                            }
                            img3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // Created only once, so later reloads that come back here do not start a second
                // fader.
                if (handler == null) {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageView oldimg;
                            ImageView newimg;
                            // The view at full opacity decides the next pair, and the new image's
                            // address goes into LAF_BACKGROUND_IMAGE. With three images the order
                            // is first, second, third, then back to the first; with two it
                            // alternates between first and second. Both views animate over 3000
                            // ms, so with a shorter swap time the next run can find neither of the
                            // first two views opaque and fall to the last branch.
                            if (img.getAlpha() == 1) {
                                Constants.LAF_BACKGROUND_IMAGE = Constants.CURRENT_DOMAIN.getBackgroundImages().get(1);
                                oldimg = img;
                                newimg = img2;
                            } else if (img2.getAlpha() == 1) {
                                oldimg = img2;
                                if (Constants.CURRENT_DOMAIN.getBackgroundImages().size() > 2) {
                                    newimg = img3;
                                    Constants.LAF_BACKGROUND_IMAGE = Constants.CURRENT_DOMAIN.getBackgroundImages().get(2);
                                } else {
                                    newimg = img;
                                    Constants.LAF_BACKGROUND_IMAGE = Constants.CURRENT_DOMAIN.getBackgroundImages().get(0);
                                }
                            } else {
                                Constants.LAF_BACKGROUND_IMAGE = Constants.CURRENT_DOMAIN.getBackgroundImages().get(0);
                                oldimg = img3;
                                newimg = img;
                            }
                            newimg.animate()
                                    .alpha(1f)
                                    .setDuration(3000)
                                    .setListener(null);
                            oldimg.animate()
                                    .alpha(0f)
                                    .setDuration(3000)
                                    .setListener(null);
                            // Re-posts itself with the same interval, so the fade keeps running
                            // until the screen is destroyed.
                            handler.postDelayed(this, backgroundSwapTime);
                        }
                    }, backgroundSwapTime);
                }
            }
            // These keys are read after every data check, so the rows of a rebuilt custom layout
            // replace the old references.
            if (this.returnedViews != null && this.returnedViews.containsKey("recentvod")) {
                this.recentvod = (RecyclerView) this.returnedViews.get("recentvod");
                this.recentvodadapter = (MovieRowAdapter) this.returnedViews.get("recentvodadapter");
            }
            if (this.returnedViews != null && this.returnedViews.containsKey("randomShit")) {
                this.randomShit = (RecyclerView) this.returnedViews.get("randomShit");
                this.randomShitadapter = (MovieRowAdapter) this.returnedViews.get("randomShitadapter");
            }
            if (this.returnedViews != null && this.returnedViews.containsKey("favsAdapter")) {
                this.favsAdapter = (FavouritesAdapter) this.returnedViews.get("favsAdapter");
                this.favouritesRecycler = (RecyclerView) this.returnedViews.get("favsRecycler");
                this.favsAdapter.setMainMenu(this);
            }
            // numRecent is -1 when there is no recent row, and the random row's record count goes
            // into realRandomShitRecords. Favourites follow later, from processFinish(LinkedList).
            if (this.recentvodadapter != null || this.randomShitadapter != null) {
                try {
                    int numRecent = -1;
                    if (recentvodadapter != null) {
                        numRecent = this.recentvodadapter.numberRecords;
                    }
                    this.dataLayervod = new CategoriesLoadTask(this,
                            this.getFilesDir().getAbsolutePath(),
                            this.user,
                            this, TaskTypes.RequestType.MAIN_MENU_GRAB_VOD, numRecent);
                    //just copy the stack of the recent list, or of the random one when there is no recent list.
                    this.dataLayervod.setGenericBucket((this.recentvodadapter != null ? this.recentvodadapter : this.randomShitadapter).getRandomShit());
                    if (this.randomShitadapter != null) {
                        this.dataLayervod.realRandomShitRecords = this.randomShitadapter.numberRecords;
                    }
                    //complete the process
                    this.dataLayervod.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (favsAdapter != null) {
                    requestFavsData();
                }
                else if (this.returnedViews != null && this.returnedViews.containsKey("scrolltoadapter")) {
                    // Without rows or favourites, a custom layout with a scroll menu gets its
                    // categories through a MAIN_MENU_GRAB_ALL_CATEGORIES load with code -10.
                    this.dataLayervod = new CategoriesLoadTask(this,
                            this.getFilesDir().getAbsolutePath(),
                            this.user,
                            this, TaskTypes.RequestType.MAIN_MENU_GRAB_ALL_CATEGORIES, -10);
                    //complete the process
                    this.dataLayervod.execute();
                }
            }
        } catch (Exception e) {
            Log.d("Exception in MainMenu", e.getMessage());
            Intent mainActivity = new Intent(context, SplashActivity.class);
            context.startActivity(mainActivity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background fader, which re-posts itself.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void postUpdate(final String message, final boolean dismissprogress) {
        // A handler of its own: the field is the background fader's, which starts only while it is null.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shows the message as a short toast on the main thread. With dismissprogress it
                // also takes down the progress bar and clears processing on the activity and the
                // list adapter, just as the finish callbacks do.
                UiHelper.cToast(message, (AppCompatActivity)context,context, Toast.LENGTH_SHORT);
                if (dismissprogress) {
                    UiHelper.removeProgressBar((MainMenuActivity)context, R.id.rootactivity);
                    processing = false;
                    if (adapter != null) {
                        adapter.setProcessing(false);
                    }
                }
            }
        });
    }
}
