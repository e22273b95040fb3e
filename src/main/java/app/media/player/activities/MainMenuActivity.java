/*
 * Builds the main menu screen. It picks one of three layouts from the global Constants settings
 * and CategoryLayoutBuilder.hasFavourites. In the favourites layout the whole menu is handed to
 * CategoryLayoutBuilder; otherwise TV, Series and Movies items go into a RecyclerView through
 * MenuAdapter2. onCreate must set the layout before any findViewById, then loads adverts and wires
 * the search box so that a submitted query opens SearchAllActivity with the user and the query.
 * onPostResume rebuilds the adapter over the list that completeSetupLayout1 filled and chooses the
 * background image, but returns early in the favourites layout. The TaskCallback methods do
 * nothing.
 */
package app.media.player.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.HorizontalLayoutManager;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.UiHelper;
import app.client.player.common.menu.VpnHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.CategoryItem;
import app.vod.ui.TaskCallback;
import iptv.player.app.vod.MenuAdapter2;

public class MainMenuActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Holds this activity so the anonymous listeners below can start activities and read resources
     * without qualifying the outer instance.
     */
    public Context context;
    /**
     * Filled only by completeSetupLayout1 and reused by onPostResume, which builds a fresh adapter
     * over the same list on every resume.
     */
    private LinkedList<CategoryItem> data;
    private RecyclerView recyclerView;
    /**
     * Stays 1 for the basic layout; setContentView sets it to 3 for the favourites layout or 2 for
     * flat style 2 before onCreate branches on it.
     */
    private int currentView = 1;
    private UserAccount user;
    private Handler handler = null;

    /**
     * Sets the layout first, since every later findViewById depends on which layout was inflated,
     * then fills the menu and attaches the search handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The account passed in by the starting activity; it is forwarded to the adapter, the
        // favourites builder and the search screen.
        user = getIntent().getParcelableExtra("user");

        setContentView();

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // Repeats the exact condition setContentView used to inflate activity_main_new_3, so the
        // favourites builder only runs against that layout.
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites) {
            completeSetupLayout3();
        }
        else if(currentView == 2) {
            handleAdverts();

            completeSetupLayout1();
        }
        else {
            handleAdverts();
            completeSetupLayout1();
        }

        SearchView searchView = findViewById(R.id.vodMoviesListSearch);

        if (searchView != null) {

            // The SearchView's inner text field, found by walking its children; it can be null, so
            // every use below is guarded.
            final EditText et = getEditText(this, searchView);

            final SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Blank or whitespace-only queries open nothing, yet the method still returns
                    // true, so the SearchView treats the submit as handled either way.
                    if (query != null && query.trim().length() > 0) {

                        if(et != null){
                            // Clears the box so the menu shows an empty search field when the user
                            // comes back from the search screen.
                            et.setText("");
                        }

                        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);

                        Intent searchIntent = new Intent(context, SearchAllActivity.class);
                        searchIntent.putExtra("user", user);
                        searchIntent.putExtra("search", query);
                        context.startActivity(searchIntent);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's default handling; search
                    // starts only on submit.
                    return false;
                }
            };

            searchView.setOnQueryTextListener(listener);

            if(et != null) {
                // An editor action such as the keyboard's search or done key hides the soft
                // keyboard and then runs the same submit logic as the listener above.
                et.setOnEditorActionListener((v, actionId, event) -> {



                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE
                    );
                    View root = getCurrentFocus();
                    if (root != null)
                        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

                    // Reads the query from the SearchView rather than from et; both show the same
                    // text.
                    listener.onQueryTextSubmit(searchView.getQuery().toString());
                    return false;
                });

                et.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The D-pad centre key forces the soft keyboard open and clears the field.
                        // It returns true so that the key press goes no further.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            //call keyboard
                            InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imgr.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            et.setText("");
                            return true;
                        }
                        return false;
                    }
                });

                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // When the field is focused, the highlighted box gets a 2-pixel stroke in
                        // the configured highlight colour if icons or a custom layout are in use.
                        // Otherwise the plain highlighted drawable is used, and losing focus
                        // restores the normal box.
                        if (hasFocus) {
                            if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()){

                                GradientDrawable gradientDrawable = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                                gradientDrawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                searchView.setBackground(gradientDrawable);
                            }
                            else {
                                searchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                            }
                        } else {
                            searchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs on every resume. It hides the system bars and, unless the favourites layout is active,
     * picks the background image and rebuilds the menu adapter and its layout manager.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        UiHelper.HideBars(getWindow(), false);

        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites) {
            return;
        }

        // Three stacked background views. The position of LAF_BACKGROUND_IMAGE in the domain's
        // image list picks one: index 0 the first, 1 the second, and any later index the third.
        ImageView imageView = findViewById(R.id.fullscreenbackground);
        ImageView imageView2 = findViewById(R.id.fullscreenbackground2);
        ImageView imageView3 = findViewById(R.id.fullscreenbackground3);

        imageView.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);

        boolean foundImage = false;
        if(Constants.CURRENT_DOMAIN.getBackgroundImages() != null) {
            for (int i = 0; i < Constants.CURRENT_DOMAIN.getBackgroundImages().size(); i++) {
                if (Constants.LAF_BACKGROUND_IMAGE.equals(Constants.CURRENT_DOMAIN.getBackgroundImages().get(i))) {
                    if (i == 0) {
                        imageView.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        imageView2.setVisibility(View.VISIBLE);
                    } else {
                        imageView3.setVisibility(View.VISIBLE);
                    }

                    foundImage = true;

                    break;
                }
            }
        }

        // If the list is null or does not contain the chosen image, the first background is shown
        // so the screen is never left without one.
        if(!foundImage){
            imageView.setVisibility(View.VISIBLE);
        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

                // Flat style 2 gives each item 80 percent of the screen; every other mode uses 55
                // percent.
                int widthPercent = (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) ? 80 : 55;

        // Each division truncates. For a 1920-pixel screen at 55 percent: 1920/100=19, ×55=1045,
        // /2=522, /100=5, ×95=475 pixels, against an exact value of about 502.
        int pixelWidth = (screenWidth / 100 * widthPercent) / 2 / 100 * 95;


        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
        // This replaces the adapter that completeSetupLayout1 attached, so width or user changes
        // take effect on each resume.
        MenuAdapter2 adapter = new MenuAdapter2(data);
        adapter.setUser(user);
        adapter.setPixelWidth(pixelWidth);
        recyclerView.setAdapter(adapter);
        // Both flat modes use a two-column grid with different padding. The non-flat mode uses a
        // horizontal list with 370 pixels of side padding and starts at the first item.
        if(Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setPadding(5, 20, 5, 5);
        }
        else if(Constants.FLATTEN_MENU) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setPadding(0, 100, 0, 100);

        }
        else {
            HorizontalLayoutManager horizontalLayoutManager
                    = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);

            recyclerView.setPadding(370, 10, 370, 10);
            horizontalLayoutManager.scrollToPosition(0);
        }

        recyclerView.setHasFixedSize(true);

        // For premium look-and-feel, the user info box background is rechecked on each resume: the
        // green box while the VPN helper reports a connection, the plain box otherwise.
        if(Constants.LAF_PREMIUM){
            LinearLayoutCompat linearLayoutCompat = findViewById(R.id.mainmenu_userinfolayout);
            if(VpnHelper.isConnected()){
                linearLayoutCompat.setBackgroundResource(R.drawable.messageinfoboxgreen);
            }
            else {
                linearLayoutCompat.setBackgroundResource(R.drawable.messageinfobox);
            }
        }
    }



    /**
     * Chooses the layout. The favourites condition is tested first, so it wins even when the
     * flat-menu flags are also set. Any inflation failure is printed and rethrown, so onCreate
     * does not continue with a missing layout.
     */
    private void setContentView() {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites) {
                //setup custom layout with favourites
                 setContentView(R.layout.activity_main_new_3);

                 // The builder is given the user here, before completeSetupLayout3 asks it to
                 // build the favourites menu.
                 CategoryLayoutBuilder.setUser(user);

                 currentView = 3;
            }
            else if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {

                //setup custom layout
                setContentView(R.layout.activity_main_2);

                currentView = 2;

            } else {
                //setup basic box layout
                setContentView(R.layout.activity_main_new);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();

            throw ex;
        }
    }

    /**
     * Depth-first search that returns the first EditText under v. It returns null when there is
     * none or when an exception is caught during the walk.
     */
    private EditText getEditText(Context c, View v) {

        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    EditText child = getEditText(c, vg.getChildAt(i));
                    // A child branch with no EditText returns null, which fails this instanceof
                    // check, so the loop moves on to the next sibling.
                    if (child instanceof EditText) {
                        return child;
                    }
                }
            } else if (v instanceof EditText) {
                Log.d("TAG", "found edit text");

                return (EditText) v;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Loads LAF_ADVERT into the advert view when it is not blank, and loads LAF_ADVERT2 into
     * advert2 on its own whatever happened with the first. Picasso errors raised at the load call
     * are printed rather than thrown.
     */
    private void handleAdverts() {
        if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {

            // The normal load runs when a second advert exists or the first URL lacks "/fixtures".
            // Only a blank second advert together with a "/fixtures" URL takes the branch that
            // hides advert2 and moves advert.
            if ((Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0) || !Constants.LAF_ADVERT.contains("/fixtures")) {

                ImageView advertView = (findViewById(R.id.advert));
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ImageView advertView = (findViewById(R.id.advert2));
                advertView.setVisibility(View.GONE);
                // Cloning copies the root layout's current constraints, so only the advert's
                // right, top and bottom ties to the parent change when applyTo commits them.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) findViewById(R.id.rootactivity));
                constraintSet.connect(
                        R.id.advert,    // View for constraint's source
                        ConstraintSet.RIGHT,    // Type of constraint (LEFT, RIGHT, TOP, BOTTOM)
                        ConstraintSet.PARENT_ID,    // ID of the destination view
                        ConstraintSet.RIGHT);   // Type of constraint
                constraintSet.connect(R.id.advert,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP);

                constraintSet.connect(R.id.advert,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM);
                constraintSet.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));

                // The advert view is looked up again after the constraint change, then loaded
                // exactly as in the normal branch.
                advertView = (ImageView) (findViewById(R.id.advert));
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(advertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked independently of the first advert, so advert2 can still be filled even when
        // LAF_ADVERT is blank.
        if (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView advertView2 = (ImageView) (findViewById(R.id.advert2));
            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(advertView2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds the list in a fixed order, TV then Series then Movies, each present only when its
     * flag is set, so all flags off gives an empty menu. It then attaches the adapter and a layout
     * manager matching the menu mode.
     */
    private void completeSetupLayout1() {
        data = new LinkedList<CategoryItem>();

        CategoryItem categoryItem;

        if(Constants.LAF_SHOW_TV) {
            categoryItem = new CategoryItem();
            categoryItem.setTitle("TV");
            // No target class is set for any of the three items.
            categoryItem.setClassToLinkTo(null);

            data.addLast(categoryItem);
        }

        if(Constants.LAF_SHOW_SERIES) {
            categoryItem = new CategoryItem();
            categoryItem.setTitle("Series");
            categoryItem.setClassToLinkTo(null);

            data.addLast(categoryItem);
        }

        if(Constants.LAF_SHOW_VOD) {

            categoryItem = new CategoryItem();
            categoryItem.setTitle("Movies");
            categoryItem.setClassToLinkTo(null);


            data.addLast(categoryItem);
        }


        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        // Always 55 percent here, unlike onPostResume, with the same truncating steps;
        // onPostResume recalculates the width and replaces this adapter.
        int pixelWidth = (screenWidth / 100 * 55) / 2 / 100 * 95;

        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
        MenuAdapter2 adapter = new MenuAdapter2(data);
        adapter.setUser(user);
        adapter.setPixelWidth(pixelWidth);

        recyclerView.setAdapter(adapter);

        if(Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Only this grid mode hands the layout manager to the adapter.
            adapter.setGridLayoutManager(gridLayoutManager);
            recyclerView.setPadding(5, 5, 5, 5);


            // In flat style 2 the media_item_name view is tied to the parent's right and end edges
            // by cloning the root constraints and applying them back.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) findViewById(R.id.rootactivity));
            constraintSet.connect(
                    R.id.media_item_name,    // View for constraint's source
                    ConstraintSet.RIGHT,    // Type of constraint (LEFT, RIGHT, START, END)
                    ConstraintSet.PARENT_ID,    // ID of the destination view
                    ConstraintSet.RIGHT);   // Type of constraint

            constraintSet.connect(R.id.media_item_name,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END);
                    constraintSet.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));

            recyclerView.setHasFixedSize(true);

        }
        else if(Constants.FLATTEN_MENU) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setPadding(0, 10, 0, 10);


        }
        else {
            // Horizontal mode starts at the first item and then, after layout, centres it and adds
            // snapping.
            HorizontalLayoutManager horizontalLayoutManager
                    = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            horizontalLayoutManager.scrollToPosition(0);

            // Posted so it runs after the first layout pass, when widths are known. getChildAt(0)
            // is the first visible child; an empty menu has none and nothing to centre.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getChildCount() == 0)
                        return;
                    // Calculate the offset required to center the first item
                    int padding = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;

                    // Scroll back by that offset so the first item sits in the centre
                    recyclerView.scrollBy(-padding, 0);

                    // Attach a SnapHelper to the RecyclerView to center the items
                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(recyclerView);
                }
            });

        }


        // Set for every mode after the layout manager is chosen; the flat style 2 branch also sets
        // it earlier.
        recyclerView.setHasFixedSize(true);

    }

    /**
     * Hands the root layout, context, activity and user to the builder, which creates the
     * favourites menu itself; data is left unset on this path.
     */
    private void completeSetupLayout3() {
        CategoryLayoutBuilder.buildFavouritesMenu((ConstraintLayout) findViewById(R.id.rootactivity), context, this, user);

    }

    /**
     * The three TaskCallback methods have empty bodies, so any result delivered to this activity
     * is ignored.
     */
    @Override
    public void processFinish(String output, String title) {

    }

    @Override
    public void processFinish(LinkedList output) {

    }

    @Override
    public void processFinish(ControlPacket output, boolean isStart) {

    }
}
