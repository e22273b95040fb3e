/*
 * Shows the video-on-demand category menu: onCreate picks a layout, then starts a
 * CategoriesLoadTask with this activity as its callback. The list handed to
 * processFinish(LinkedList) is filtered, gets two fixed entries, and is bound to a RecyclerView.
 * The usingCustom flag, set while choosing the layout, later decides which RecyclerView and which
 * of four arrangements are used: custom, two-column grid, three-column grid or centred horizontal
 * strip.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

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
import app.vod.ui.TaskCallback;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.HorizontalLayoutManager;
import com.brivetor.player.common.SearchDialog;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.VerticalGridLayoutManager;
import app.client.player.common.menu.VpnHelper;
import app.forum.client.data.model.Category;
import com.example.iptv.tv.adapters.CategoryAdapter;

public class VodCategoriesActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Read from the "user" intent extra and passed on to the load task, the adapter, the custom
     * layout builder and the search key handler.
     */
    UserAccount user;
    /**
     * Set by setContentView() during onCreate and read in processFinish, so the layout choice must
     * happen before the categories arrive.
     */
    private boolean usingCustom = false;
    /**
     * Becomes true only once the centring runnable has found a laid-out child, so later result
     * deliveries do not post it again.
     */
    private boolean recyclerRunnerAdded = false;


    //region Create and EndCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because the next calls look up views by id, starting
        // with rootactivity.
        setContentView();
        // fix the orientation to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        user = getIntent().getParcelableExtra("user");

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // get the categories then the other stuff
        try {
            // A failure while building or starting the task is only printed, which leaves the
            // screen up with no categories.
            CategoriesLoadTask asyncCategoriesLoadTask = new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.VOD_CATEGORIES, -1);
            asyncCategoriesLoadTask.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        // Runs on every resume, so the bars are hidden again after returning from another screen.
        UiHelper.HideBars(this.getWindow(), false);
        // show the connection state on the user info box
        if (Constants.LAF_PREMIUM) {
            LinearLayoutCompat userinfoLayout = findViewById(R.id.mainmenu_userinfolayout);
            if(userinfoLayout != null) {
                // Green background when the VPN reports a connection, the plain info box
                // otherwise.
                if (VpnHelper.isConnected()) userinfoLayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                else userinfoLayout.setBackgroundResource(R.drawable.messageinfobox);
            }
        }
    }


    /**
     * Overload with no arguments that chooses one of three layout resources. Any inflation error
     * is printed and then rethrown, so it still ends onCreate.
     */
    private void setContentView(){
        try {
            // check for a custom layout
            if (((Constants.CURRENT_DOMAIN.isUseCustomLayout()) && (Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null) && (Constants.CURRENT_DOMAIN.getCustomLayout() != null) && (CategoryLayoutBuilder.hasVodCats))) {
                // All four conditions must hold, including the builder reporting VOD categories;
                // otherwise a stock layout is used.
                setContentView(R.layout.activity_movie_categories_custom);
                usingCustom = true;
            }
            else {
                usingCustom = false;

                try {
                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2)
                        setContentView(R.layout.activity_main_2);
                    else setContentView(R.layout.activity_movie_categories);
                }catch(Exception ie){ie.printStackTrace(); throw ie;} //  rethrow
            }
        }catch(Exception ex){ex.printStackTrace(); throw ex;} // re-throw
    }

    //endregion

    //region Callback
    //Callback for delegate
    @Override
    public void processFinish(String output1, String requestType){
     // string tasks are not handled here
    }

    @Override
    public void processFinish(LinkedList output1){
        CategoryAdapter myAdapter = null;
        RecyclerView recyclerView = null;

        // remove the categories flagged as visible from the list
        LinkedList<Category> hidden = new LinkedList<>();
        // Matches are collected first and removed in a second loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        for (Object o : output1) {
            Category c = (Category)o;
            if (c.isVisible()) hidden.add(c);
        }
        for (Category ob : hidden) {
            output1.remove(ob);
        }

        // Add static Categories
        Category category = new Category();
        // The inserts go at index 1 and then 2, or at the end of a list shorter than that.
        category.setCategoryId("lastmonth");
        category.setCategoryName("Recently Added");
        // add the lastmonth category near the beginning
        output1.add(Math.min(1, output1.size()), category);

        category = new Category();
        category.setCategoryId("random");
        category.setCategoryName("Random Movie Night");
        // add the random category after last month
        output1.add(Math.min(2, output1.size()), category);



        // figure out what template to use for the menu
        if ((!usingCustom) && (Constants.FLAT_MENU_STYLE2) && (Constants.FLATTEN_MENU)) {
            // Only the flat style-2 stock layout uses menu_recyclerview; the custom and other
            // layouts use vodCategories.
            recyclerView = findViewById(R.id.menu_recyclerview);
        }
        else {
            recyclerView = findViewById(R.id.vodCategories);
        }

        myAdapter = new CategoryAdapter(output1);
        myAdapter.setUser(this.user);
        recyclerView.setAdapter(myAdapter);

        // figure out what template to use for the menu
        if ( usingCustom ) {
            completeCustomLayout(myAdapter);
        }
        else if ((Constants.FLAT_MENU_STYLE2) && (Constants.FLATTEN_MENU)) {
            // 95% of half of 80% of the screen width
            myAdapter.setPixelWidth(getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100 * 80 / 2 / 100 * 95);
            recyclerView.setLayoutManager(new VerticalGridLayoutManager(this, 2));
            // reset the padding
            recyclerView.setPadding(5, 5, 5, 5);
            ConstraintSet constraintset = new ConstraintSet();
            constraintset.clone((ConstraintLayout)findViewById(R.id.rootactivity));
            // Both RIGHT and END are connected so the name is pinned to the parent's edge
            // whichever side-naming the layout resolves to.
            constraintset.connect(R.id.media_item_name, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintset.connect(R.id.media_item_name, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintset.applyTo((ConstraintLayout)findViewById(R.id.rootactivity));
            recyclerView.setHasFixedSize(true);
        }
        else if (Constants.FLATTEN_MENU) {
            // 95% of a third of 80% of the screen width
            myAdapter.setPixelWidth(getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100 * 80 / 3 / 100 * 95);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            // reset the padding
            recyclerView.setPadding(5, 5, 5, 5);
            ConstraintSet constraintset = new ConstraintSet();
            constraintset.clone((ConstraintLayout)findViewById(R.id.rootactivity));
            constraintset.connect(R.id.vodCategories, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintset.connect(R.id.vodCategories, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintset.applyTo((ConstraintLayout)findViewById(R.id.rootactivity));
        }
        else {
            // Set the layout manager to be horizontal
            HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            horizontalLayoutManager.scrollToPosition(0);

            // Add a custom runnable to add padding so the center item in the list is exactly centered.
            if (!recyclerRunnerAdded) {
                final RecyclerView myrec = recyclerView;
                // Posting defers the work until after layout, when the first child and the
                // RecyclerView have real widths.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // If no child has been laid out yet, the runnable returns without setting
                        // the flag, so a later result can try again.
                        if (myrec.getChildAt(0) == null) return;
                        recyclerRunnerAdded = true;
                        int screenWidth = myrec.getWidth();
                        int tileWidth = myrec.getChildAt(0).getWidth();
                        // Example: a width of 1920 and a tile of 400 give (1920 - 400) / 2 = 760,
                        // and the list is scrolled back by 760 pixels.
                        int midPoint = (screenWidth - tileWidth) / 2;
                        myrec.scrollBy(-midPoint, 0);

                        // snap to the center each swipe
                        LinearSnapHelper snapHelper = new LinearSnapHelper();
                        snapHelper.attachToRecyclerView(myrec);
                    }
                });
            }
        }
        recyclerView.setHasFixedSize(true);
        // Focus is placed on the list so remote or keyboard navigation starts there.
        recyclerView.requestFocus();
    }

    @Override
    public void processFinish(ControlPacket packet, boolean result) {
    }
    //endregion


    //region Custom Layout
    private void completeCustomLayout(CategoryAdapter myAdapter) {
        // The custom layout reuses the vodCategories RecyclerView and hands the builder the
        // adapter that is already attached.
        ConstraintLayout cl = findViewById(R.id.rootactivity);
        RecyclerView rec = findViewById(R.id.vodCategories);
        CategoryLayoutBuilder.buildVODCatsLayout(cl, this, this, this.user, rec, myAdapter);
        // The prefix is assigned before parseRemoteImages runs, so anything it does with the
        // prefix sees "vod_".
        myAdapter.imagePrefix = "vod_";
        myAdapter.parseRemoteImages();
        myAdapter.customLayout = true;
    }

    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search handler gets the key first; only when it returns false does default key
        // handling run.
        return SearchDialog.onSearchKey(this, user, keyCode) || super.onKeyDown(keyCode, event);
    }
}
