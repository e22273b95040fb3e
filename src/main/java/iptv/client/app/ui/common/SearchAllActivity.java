/*
 * Shows a grid of catalogue items matching a search query and opens the series screen or a live
 * player for an item picked from it. The query arrives as the "search" intent extra or from the
 * first non-blank submit in the search box, and each search runs as a CategoriesLoadTask whose
 * list comes back through processFinish(LinkedList) into a fresh VodListAdapter. The adapter
 * receives this activity through setSearchList, and retrieveSeries or playChannel start
 * single-item loads that return through the same callback. The loadtype and pendingSearches fields
 * decide which kind of answer a result is. Either a standard layout or a custom one built by
 * CategoryLayoutBuilder is used, and the custom one's views are looked up by key in returnedViews.
 */
package iptv.client.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.noone.smv.players.TVPlay;
import net.noone.smv.players.TVPlayExo;
import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import iptv.client.app.ui.adapters.VodListAdapter;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.UiHelper;
import app.client.player.common.menu.VpnHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.TaskTypes;
import iptv.player.app.series.ui.RecyclerViewHost;
import iptv.player.app.series.model.SearchFilter;
import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * Acts as the TaskCallback for every CategoriesLoadTask it starts, so all loads report back to the
 * processFinish overloads below.
 */
public class SearchAllActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Replaced by a new adapter on every list result; it stays null until the first list arrives,
     * so code that uses it before then must check for null.
     */
    VodListAdapter adapter;
    private CategoriesLoadTask dataLayer;
    UserAccount user;
    /**
     * Nothing in this class sets it to true, so the adapter always gets false here.
     */
    boolean favourites = false;
    /**
     * Holds the query that was submitted or passed in, and is reapplied as a filter to each new
     * adapter.
     */
    String actionedQuery = null;
    /**
     * Nothing in this class assigns it, so it stays 0 and the scroll restore below is skipped
     * unless it is set from outside.
     */
    public int position = 0;
    Context context = null;
    /**
     * processFinish(LinkedList) routes each result that no pending search owns by this value and
     * sets 1 and 2 back to 0 after one result, even when that result is empty.
     */
    private int loadtype = 0; // 0 loads list, 1 loads single series, 2 loads single channel
    private int pendingSearches = 0; // searches started and not answered yet; loads answer in order
    private int layoutversion = 1; // 2 when the custom layout configuration is used

    /**
     * Views built by CategoryLayoutBuilder for the custom layout, keyed "contentlist", "search"
     * and "sortorder"; it stays null with the standard layout.
     */
    Hashtable<String, Object> returnedViews = null;
    public String holderImageURL = null;
    public Drawable loadedHolderImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The private setContentView() below must run first, because it sets layoutversion and
        // inflates the root view that the custom builder fills.
        super.onCreate(savedInstanceState);
        setContentView();

        context = this;
        Intent i = this.getIntent();
        user = i.getParcelableExtra("user");
        actionedQuery = i.getStringExtra("search");

        // This is the same condition that switched to the custom layout in setContentView(), so
        // returnedViews is built whenever layoutversion is 2.
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
        Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll) {
            ConstraintLayout mainlayout = findViewById(R.id.rootactivity);
            returnedViews = CategoryLayoutBuilder.buildSearchAllLayout(mainlayout, this, this, user);
        }

        RecyclerView test = (layoutversion == 2) ? (RecyclerView) returnedViews.get("contentlist") : findViewById(R.id.vodMoviesList);
        test.requestFocus();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Applies the look-and-feel settings after the custom views exist, so they are styled as
        // well.
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // Runs after returnedViews is set, because setupListeners looks up the custom search box
        // there.
        setupListeners();
    }

    // Searches the view hierarchy depth-first for the first EditText.
    private EditText getEditText (Context context, View v ) {
        try
        {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View vv = vg.getChildAt(i);
                    EditText result = getEditText (context, vv);
                    // A non-null result is always an EditText, so this stops at the first match; a
                    // null result lets the loop try the next child.
                    if (result instanceof EditText)
                        return result;
                }
            } else if (v instanceof EditText) {
                Log.d(Constants.DEBUGTAG, "[SearchAll] [getEditText] returning found edit text.");
                return (EditText) v;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private boolean isMXIntentAvailable() {
        // Always false, so the "tvmx" setting in processFinish never reaches fireMXIntent and the
        // internal player is used.
        return false;
    }

    /**
     * Starts a SEARCH_ALL load with the typed query passed through setGenre. Its list arrives in
     * processFinish(LinkedList), which treats it as a list load whatever was picked since.
     */
    private void performSearch()
    {
        try
        {
            // This local variable shadows the dataLayer field, which keeps the field unused.
            CategoriesLoadTask dataLayer = new CategoriesLoadTask(this, this.getFilesDir().getAbsolutePath(), user, context, TaskTypes.RequestType.SEARCH_ALL, -1);
            dataLayer.setGenre(actionedQuery);
            dataLayer.execute();
            // The count is raised only after execute() returns without throwing, so a failed start
            // leaves no pending search.
            pendingSearches++;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setContentView()
    {
        try
        {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
                    Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll) {
                // layoutversion = 2 makes onCreate and onPostResume take the list view from
                // returnedViews instead of R.id.vodMoviesList.
                setContentView(R.layout.activity_search_all_custom);
                this.layoutversion = 2;
            }
            else
                setContentView(R.layout.activity_search_all);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The error is logged and then rethrown, so onCreate fails rather than running without
            // a layout.
            throw e;
        }
    }

    private void setupListeners() {
        SearchView searchView = null;

        boolean isCustomLayout = Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
                Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll;

        if (isCustomLayout)
        {
            if (returnedViews != null && returnedViews.containsKey("search"))
                searchView = (SearchView) returnedViews.get("search");
            else
                searchView = null;
        }
        else
            searchView = (SearchView) findViewById(R.id.vodMoviesListSearch);
        // The text field inside the SearchView is found by walking its children; a null searchView
        // gives null here, and then no editor, key or focus listeners are set.
        EditText et = getEditText(this, searchView);


        // The listeners below use this final copy because searchView is reassigned above.
        final SearchView finalSearchView = searchView;
        SearchView.OnQueryTextListener listen = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // The first non-blank submit with no query yet searches the stored catalogue.
                // Later submits only filter the loaded adapter locally. Before any adapter exists,
                // a later or blank submit changes nothing, not even actionedQuery.
                if (actionedQuery == null && s.trim().length() > 0)
                {
                    actionedQuery = s;
                    performSearch();
                }
                else
                {
                    if (adapter != null) {
                        adapter.filter(s);
                        actionedQuery = s;
                    }
                }

                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        };
        if (searchView != null)
            searchView.setOnQueryTextListener(listen);

        if (et != null)
        {
            // Prefills the box with the query passed in the intent; onPostResume then runs the
            // search for it.
            et.setText(actionedQuery);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                    // The IME action submits whatever text the SearchView holds, using the same
                    // rules as a direct submit.
                    listen.onQueryTextSubmit(finalSearchView.getQuery().toString());

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard that belongs to whichever view holds focus, then puts
                    // focus back on the text field.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    et.requestFocus();

                    return false;
                }


            });

            et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int i, KeyEvent keyEvent) {
                    // The key action is not checked, so this runs for both the down and the up
                    // event of the key. D-pad centre opens the keyboard, clears the field and
                    // consumes the event; all other keys pass through.
                    switch (i)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMgr.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            et.setText("");
                            return true;
                    }
                    return false;
                }
            });

            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus)
                    {
                        // In the plain look, the highlighted box drawable is used as it is; in
                        // icon mode or the custom layout, its outline is redrawn 2 px wide in the
                        // configured highlight colour.
                        if (!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        } else {
                            GradientDrawable drawable = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                            drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            finalSearchView.setBackground(drawable);
                        }
                    }
                    else
                    {
                        finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                    }
                }
            });
        }
    }

    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
        // This repeats the list lookup from onCreate; on resume, the list takes focus unless it
        // already has it.
        RecyclerView test = (layoutversion == 2) ? (RecyclerView) returnedViews.get("contentlist") : findViewById(R.id.vodMoviesList);

        if (!test.hasFocus())
            test.requestFocus();

        // Only the standard premium layout has the user info box, and it turns green while the VPN
        // reports connected.
        if (this.layoutversion == 1 && Constants.LAF_PREMIUM)
        {
            LinearLayoutCompat llc = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
            if (VpnHelper.isConnected())
                llc.setBackgroundResource(R.drawable.messageinfoboxgreen);
            else
                llc.setBackgroundResource(R.drawable.messageinfobox);
        }

        // Every resume with a query starts a new search, so coming back from a player or series
        // screen reloads and refilters the list.
        if (actionedQuery != null)
            performSearch();
        else {
            // With no query yet, focus goes to the search box so the user can type: the custom one
            // when custom views exist, otherwise the layout's own box.
            if (returnedViews != null && returnedViews.size() > 0)
            {
                if (returnedViews.containsKey("search"))
                    ((View) returnedViews.get("search")).requestFocus();
            }
            else
                findViewById(R.id.vodMoviesListSearch).requestFocus();
        }

        if (position != 0)
        {
            adapter.scrollToOriginalPosition(position);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    public void retrieveSeries(String sid)
    {
        try
        {
            // loadtype is set before execute(), so processFinish treats the one answer as a series
            // pick unless a search is still pending.
            loadtype = 1;
            CategoriesLoadTask dataLayer = new CategoriesLoadTask(this, this.getFilesDir().getAbsolutePath(), user, context, TaskTypes.RequestType.RETRIEVE_SINGLE_SERIES, sid);
            dataLayer.execute();
        }
        catch(Exception e)
        {
            // The log call is wrapped in its own try so that a failure while printing cannot
            // escape this method.
            try
            {
                e.printStackTrace();
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    public void playChannel(String sid)
    {
        try
        {
            // loadtype 2 routes the answer to the player branch of processFinish.
            loadtype = 2;
            CategoriesLoadTask dataLayer = new CategoriesLoadTask(this, this.getFilesDir().getAbsolutePath(), user, context, TaskTypes.RequestType.RETRIEVE_SINGLE_CHANNEL, sid);
            dataLayer.execute();
        }
        catch(Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Left empty: results of this kind are ignored by this activity.
     */
    @Override
    public void processFinish(ControlPacket cp, boolean showDialog)
    {

    }

    public void processFinish(String output, String selected)
    {

    }

    /**
     * Pending searches are checked before loadtype, so a search answer is shown as a list even if
     * a pick has since set loadtype.
     */
    public void processFinish(LinkedList output)
    {
        boolean isCustomLayout = Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
                Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll;

        // List load: a pending search's result, or any result while no pick is loading. A new
        // adapter replaces the old one on every result.
        if (pendingSearches > 0 || this.loadtype == 0)
        {
            // Math.max keeps the count at 0 when this is a plain list load with no search pending.
            pendingSearches = Math.max(0, pendingSearches - 1);
            RecyclerView searchRecycler;

            if (isCustomLayout)
                searchRecycler = (RecyclerView) returnedViews.get("contentlist");
            else
                searchRecycler = (RecyclerView) findViewById(R.id.vodMoviesList);

            adapter = new VodListAdapter(output);

            if (CategoryLayoutBuilder.gridRecyclerHeight > -1)
                adapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);

            if (CategoryLayoutBuilder.gridRecyclerTextSize > -1)
                adapter.setTextHeight(CategoryLayoutBuilder.gridRecyclerTextSize);

            // The full search result is filtered again by the current query, so the grid matches
            // the text the user typed.
            if (this.actionedQuery != null && this.actionedQuery.trim().length() > 0)
                adapter.filter(this.actionedQuery);

            adapter.setUser(user);
            adapter.setContext(this);
            adapter.setFavourites(favourites);
            adapter.setParentRecyclerview(searchRecycler);
            if (isCustomLayout && returnedViews.containsKey("sortorder"))
                adapter.setsortImage((ImageView) returnedViews.get("sortorder"));
            else
                adapter.setsortImage((ImageView) findViewById(R.id.sortOrder));
            adapter.setSearchList(this);
            searchRecycler.setAdapter(adapter);

            // The custom layout keeps the layout manager that the builder attached; the standard
            // layout gets a fresh 4-column grid on each result.
            if (isCustomLayout)
                adapter.setGridLayoutManager((GridLayoutManager) searchRecycler.getLayoutManager());
            else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
                searchRecycler.setLayoutManager(gridLayoutManager);
                adapter.setGridLayoutManager(gridLayoutManager);
            }

            int width = searchRecycler.getLayoutManager().getWidth();

            searchRecycler.setHasFixedSize(true);
            searchRecycler.setItemViewCacheSize(20);

            searchRecycler.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus was just moved to the list, so this hides the keyboard for the list's window.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            if (position != 0)
            {
                adapter.scrollToOriginalPosition(position);
            }
        }
        else if (this.loadtype == 1)
        {
            // The reset happens even for an empty result, so the next result is read as a list
            // again.
            this.loadtype = 0;
            if (output != null && output.size() > 0)
            {
                // Only the first element is used, and it must be a SearchFilter or this cast
                // throws.
                SearchFilter slm = (SearchFilter) output.get(0);

                Intent intent = new Intent(context, RecyclerViewHost.class);
                intent.putExtra("user", user);
                intent.putExtra("seriesheader", slm);
                context.startActivity(intent);
            }
        }
        else if (this.loadtype == 2)
        {
            this.loadtype = 0;
            if (output != null && output.size() > 0)
            {
                LiveStream slm = (LiveStream) output.get(0);

                ConfigStore cs = new ConfigStore();

                String confval = cs.retrieveConfigItem("tvmx");
                // A missing value or any value other than "on" skips the external player.
                if (confval != null && confval.equals("on"))
                {
                    boolean availmx = isMXIntentAvailable();
                    if (availmx)
                    {
                        this.fireMXIntent(slm);
                        return;
                    }
                }

                Intent intent = null;

                // The setting is read again to pick the player: TVPlayExo only when "tvexo" is
                // "on", and TVPlay otherwise, including when the value is null.
                confval = new ConfigStore().retrieveConfigItem("tvexo");
                if (confval == null || !confval.equals("on")) {
                    intent = new Intent(context, TVPlay.class);
                } else {
                    intent = new Intent(context, TVPlayExo.class);
                }

                // The player gets the channel's category, stream id, name and EPG id, together
                // with the user account.
                intent.putExtra("categoryid", slm.getCategoryId());
                intent.putExtra("user", user);
                intent.putExtra("id", slm.getStreamId());
                intent.putExtra("channelname", slm.getName());
                intent.putExtra("epgid", slm.getEpgChannelId());
                context.startActivity(intent);
            }
        }
    }

    public void fireMXIntent(LiveStream slm)
    {
        Uri videoList = null;

        if (Constants.TS)
            videoList = Uri.parse(String.format("%s/live/%s/%s/%s.ts", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), slm.getStreamId()));
        else if (Constants.M3U8)
            videoList = Uri.parse(String.format("%s/live/%s/%s/%s.m3u8", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), slm.getStreamId()));
        else
            videoList = Uri.parse(String.format("%s/%s/%s/%s", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), slm.getStreamId()));

        PackageManager pm = context.getPackageManager();

        boolean useAppID = false;
        try
        {
            Intent mxplayer = new Intent(Intent.ACTION_VIEW);
            mxplayer.setPackage("com.mxtech.videoplayer.pro");
            mxplayer.setData(videoList);

            // resolveActivity returns null when the package is not installed, so it is checked
            // before starting the activity to avoid ActivityNotFoundException.
            if (mxplayer.resolveActivity(pm) != null)
            {
                mxplayer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(mxplayer);
            }
            else
                useAppID = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // A failure or a missing first package both lead to a second attempt with the other
            // package.
            useAppID = true;
        }

        // try ad player
        try
        {
            if (useAppID)
            {
                Intent mxplayer = new Intent(Intent.ACTION_VIEW);
                mxplayer.setPackage("com.mxtech.videoplayer.ad");
                mxplayer.setData(videoList);

                // When neither package resolves, no player starts and nothing is reported to the
                // user.
                if (mxplayer.resolveActivity(pm) != null)
                {
                    mxplayer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(mxplayer);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }
}
