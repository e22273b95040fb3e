/*
 * Checks that the search key on the series screen opens the search dialog, that a blank query from
 * its box starts nothing, and that a real query starts SearchAllActivity with the query and the
 * signed-in user.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;
import iptv.player.app.series.ui.SeriesActivity2;

@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    @Test
    public void theSearchKeyOpensTheDialogWhoseSubmitOpensTheSearch() throws Exception {
        SeriesActivity2 screen = Harness.start(SeriesActivity2.class, new Intent().putExtra("user", Harness.user()));
        // A true result shows that the screen consumed the search key itself.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SearchView box = dialog.findViewById(R.id.searchalldialog);

        // The SearchView's inner text field has a platform id, so it is looked up by name in the
        // "android" package rather than through the app's R.
        EditText text = box.findViewById(screen.getResources().getIdentifier("search_src_text", "id", "android"));
        text.requestFocus();
        // A single space submitted through the editor action, as a keyboard's search key would
        // submit it.
        text.setText(" ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("a blank query opens nothing", shadowOf(screen).getNextStartedActivity());

        // Submitting "heist" through setQuery with submit on, and the started Intent then carries
        // it under "search" and the user under "user".
        box.setQuery("heist", true);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("heist", search.getStringExtra("search"));
        assertEquals("demo", ((UserAccount) search.getParcelableExtra("user")).getUsername());
    }
}
