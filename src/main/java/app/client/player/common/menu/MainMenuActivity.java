/*
 * Shows the settings main menu as a list of tiles. onCreate picks one of two layouts from the
 * FLATTEN_MENU and FLAT_MENU_STYLE2 flags, reads the user from the "user" intent extra and builds
 * the entries once: TV, VOD and VPN depending on the flags, then System Settings and a version
 * label. On every resume handleSetup inflates the layout again, loads the advert images, works out
 * a tile width and attaches a new MenuAdapter2 over the same list with a grid or horizontal layout
 * manager. handleSetup depends on the data and user set in onCreate, and recyclerView exists only
 * after it has run.
 */
package app.client.player.common.menu;

import static net.noone.smv.utility.Constants.FLATTEN_MENU;
import static net.noone.smv.utility.Constants.FLAT_MENU_STYLE2;
import static net.noone.smv.utility.Constants.LAF_PREMIUM;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import com.brivetor.player.common.HorizontalLayoutManager;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.CategoryItem;
import iptv.player.app.vod.MenuAdapter2;

public class MainMenuActivity extends AppCompatActivity {
    /**
     * Menu entries in display order. The list is built once and handed to a new adapter on each
     * resume.
     */
    private LinkedList<CategoryItem> data;
    private UserAccount user;
    /**
     * Assigned in handleSetup, so it is null until the first onPostResume.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (FLATTEN_MENU && FLAT_MENU_STYLE2) {
                setContentView(R.layout.activity_main_2);
            } else {
                setContentView(R.layout.activity_main_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        // Null when the intent has no "user" extra. It is passed on to the look-and-feel handler
        // and to the adapter.
        this.user = getIntent().getParcelableExtra("user");
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // remove the userinfo layout - handleSetup sets up the layout again on resume
        ConstraintLayout cl = findViewById(R.id.rootactivity);
        // Any exception from the removal is ignored, so a layout without this view does not stop
        // creation.
        try {
            cl.removeView(findViewById(R.id.mainmenu_userinfolayout));
        } catch (Exception ex) {
            // ignore
        }

        this.data = new LinkedList<>();

        // Created before the TV check. If TV is hidden, this instance is never added and the
        // variable is reused below.
        CategoryItem lci = new CategoryItem();
        if (Constants.LAF_SHOW_TV) {
            // Single-line title for the flat style-2 menu, two lines otherwise. Formatting with
            // "%s" returns the chosen string unchanged.
            lci.setTitle(String.format("%s", FLATTEN_MENU && FLAT_MENU_STYLE2 ? "TV Settings" : "TV\nSettings"));
            lci.setClassToLinkTo(TvSettingsActivity.class);
            data.addLast(lci);
        }

        if (Constants.LAF_SHOW_VOD) {
            CategoryItem lci2 = new CategoryItem();
            lci2.setTitle("VOD Settings");
            lci2.setClassToLinkTo(VodSettingsActivity.class);
            data.addLast(lci2);
        }

        if (Constants.LAF_PREMIUM) {
            lci = new CategoryItem();
            lci.setTitle("VPN");
            lci.setClassToLinkTo(VpnHelper.class);
            data.addLast(lci);
        }

        lci = new CategoryItem();
        lci.setTitle("System Settings");
        lci.setClassToLinkTo(ConfigurationActivity.class);
        data.addLast(lci);

        lci = new CategoryItem();
        // This entry has no linked class, so it acts as a label. The TV loop in handleSetup skips
        // entries like this through its null check.
        lci.setTitle(String.format("v %s", "8.10.21"));

        data.addLast(lci);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebuilds the whole screen on each resume. recyclerView is only valid after this call.
        handleSetup();
        recyclerView.setHasFixedSize(true);
    }

    private void handleSetup() {
        UiHelper.HideBars(getWindow(), false);
        try {
            if (FLATTEN_MENU && FLAT_MENU_STYLE2) {
                setContentView(R.layout.activity_main_2);
            } else {
                setContentView(R.layout.activity_main_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // Gives the first linked entry whose title starts with "TV" the single-line title and then
        // stops. The inner condition matches the outer one, so the title is always "TV Settings".
        if (FLATTEN_MENU && FLAT_MENU_STYLE2) {
            for (CategoryItem item : data) {
                if (item.getClassToLinkTo() != null) {
                    if (item.getTitle().startsWith("TV")) {
                        item.setTitle(String.format("%s", FLATTEN_MENU && FLAT_MENU_STYLE2 ? "TV Settings" : "TV\nSettings"));
                        break;
                    }
                }
            }
        }

        if (!(FLATTEN_MENU && FLAT_MENU_STYLE2)) {
            if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
                // With only the first advert set and its URL containing "/fixtures", the second
                // image is hidden. The first is then constrained to the parent's right, top and
                // bottom edges so it takes the freed space.
                if ((Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0) && Constants.LAF_ADVERT.contains("/fixtures")) {
                    ImageView iv = findViewById(R.id.advert2);
                    iv.setVisibility(View.GONE);
                    ConstraintSet set = new ConstraintSet();
                    ConstraintLayout constraintLayout = findViewById(R.id.rootactivity);
                    set.clone(constraintLayout);
                    set.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    set.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    set.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    set.applyTo(constraintLayout);
                    iv = findViewById(R.id.advert);

                    try {
                        // Load failures are printed rather than thrown, so the menu still builds.
                        Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(iv);
                    } catch (final Exception err) {
                        err.printStackTrace();
                    }
                } else if (!(FLATTEN_MENU && FLAT_MENU_STYLE2)) {
                    ImageView iv = findViewById(R.id.advert);

                    try {
                        Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(iv);
                    } catch (final Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }

        if (!(FLATTEN_MENU && FLAT_MENU_STYLE2)) {
            // The second advert loads on its own whenever it is set, in any non-flat-style-2
            // layout.
            if (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
                ImageView iv = findViewById(R.id.advert2);

                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(iv);
                } catch (final Exception err) {
                    err.printStackTrace();
                }
            }
        }
        // Integer division happens before multiplying, so precision is lost. For a width of 1920,
        // style 2 gives 19*80/2 = 760 and then 7*95 = 665; the other layouts give 19*55/2 = 522
        // and then 5*95 = 475.
        int pixelWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        if (FLAT_MENU_STYLE2 && FLATTEN_MENU) {
            pixelWidth = (pixelWidth / 100 * 80) / 2;
        } else {
            // 55 % of the screen width, halved
            pixelWidth = (pixelWidth / 100 * 55) / 2;
        }
        pixelWidth = pixelWidth / 100 * 95;

        recyclerView = findViewById(R.id.menu_recyclerview);
        // A fresh adapter each resume shares the same data list, together with the user and the
        // computed tile width.
        MenuAdapter2 myAdapter = new MenuAdapter2(data);
        myAdapter.setUser(user);
        myAdapter.setPixelWidth(pixelWidth);
        recyclerView.setAdapter(myAdapter);

        // Flat style 2 and flat-only both use a two-column grid and differ only in padding. Any
        // other setting uses a horizontal scrolling row.
        if (FLAT_MENU_STYLE2 && FLATTEN_MENU) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(5, 20, 5, 5);
        } else if (FLATTEN_MENU) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(0, 100, 0, 100);
        } else {
            HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);


            int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            // A quarter of the screen height, for example 1080 / 4 = 270 px above the row.
            int topPadding = height / 4;

            recyclerView.setPadding(370, topPadding, 370, 10);

            layoutManager.scrollToPosition(0);
            // Posted so it runs after layout, when the widths are known. It scrolls back by half
            // the free space to centre the first tile: a 1920-wide list with a 475-wide tile gives
            // an offset of 722. Snapping is then attached. The list always holds at least the
            // System Settings and version entries, so a child 0 can exist.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int offset = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;
                    recyclerView.scrollBy(-offset, 0);
                    new LinearSnapHelper().attachToRecyclerView(recyclerView);
                }
            });
        }

        // The user info box comes back with the newly inflated layout. Its background is green
        // while the VPN is connected, and the null check covers layouts without the box.
        if (LAF_PREMIUM) {
            LinearLayoutCompat linearLayout = findViewById(R.id.mainmenu_userinfolayout);
            if (linearLayout != null) {
                if (VpnHelper.isConnected()) {
                    linearLayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }
        recyclerView.setHasFixedSize(true);
    }
}
