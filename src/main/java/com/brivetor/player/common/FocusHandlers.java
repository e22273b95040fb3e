/*
 * Frames a view with a rounded stroke in the configured highlight size, colour and radius while it
 * has focus, and clears its background when focus leaves. A single listener instance is published
 * under three names for image views, buttons and switches.
 */
package com.brivetor.player.common;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import net.noone.smv.utility.Constants;

/** Focus listeners that frame the focused icon, button or switch in the highlight colour. */
public class FocusHandlers {

    public static final View.OnFocusChangeListener ImageViewHandler = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            frame(v, hasFocus);
        }
    };

    /**
     * The same instance as ImageViewHandler, so all three kinds of view behave identically.
     */
    public static final View.OnFocusChangeListener ButtonHandler = ImageViewHandler;

    public static final View.OnFocusChangeListener SwitchHandler = ImageViewHandler;

    private static void frame(View v, boolean hasFocus) {
        if (hasFocus) {
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(Constants.LAF_ICON_HIGHLIGHT_SIZE, Constants.LAF_ICON_HIGHLIGHT_COLOR);
            shape.setCornerRadius(Constants.LAF_ICON_CORNER_RADIUS);
            v.setBackground(shape);
        } else {
            // Clears the whole background, not just the frame, so any background the view had
            // before focusing is lost.
            v.setBackground(null);
        }
    }
}
