package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedList;

import app.media.player.activities.MainMenuActivity;
import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class JsonLayoutBuilderTest {

    @Test
    public void iconsWorkOnTheFavouritesHubsCustomLayoutToo() throws Exception {
        Intent login = Harness.login(1, "demo", "demo");
        CategoryLayoutBuilder.hasFavourites = true;
        MainMenuActivity hub = Harness.start(MainMenuActivity.class, login);
        ViewGroup root = hub.findViewById(R.id.rootactivity);
        LinkedList<String> opened = new LinkedList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View icon = root.getChildAt(i);
            if (icon instanceof ImageView && icon.isClickable()) {
                icon.performClick();
                Intent next = shadowOf(hub).getNextStartedActivity();
                opened.add(next == null ? null : next.getComponent().getClassName());
            }
        }
        CategoryLayoutBuilder.hasFavourites = false;
        assertTrue(opened.toString(), opened.contains(SearchAllActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(app.client.player.common.menu.MainMenuActivity.class.getName()));
        assertEquals("the logout icon asks", null, opened.getLast());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
