/*
 * Shows a borderless search-box dialog and forwards a submitted query, together with the user, to
 * SearchAllActivity. onCreate finds the EditText inside the SearchView and wires it up. The editor
 * action submits the query and dismisses the dialog, the D-pad centre key forces the soft keyboard
 * open, and focus changes swap the box's background. Losing focus also closes the dialog.
 * onSearchKey lets a screen open the dialog from its own key handler.
 */
package com.brivetor.player.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;

public class SearchDialog extends Dialog {
	/**
	 * Set to this in onCreate; the listeners there use a local Dialog of the same name instead.
	 */
	public SearchDialog self;
	public Class selectedClass;
	/**
	 * The creating context; it starts the search activity and supplies the input method service.
	 */
	public Context parentClass;
	public UserAccount user;

	public SearchDialog(Context parent, UserAccount userDetails) {
		super(parent);
		this.parentClass = parent;
		this.user = userDetails;
	}


	/** The screens' search key (KEYCODE_SEARCH) opens the dialog; other keys are left to the screen. */
	public static boolean onSearchKey(Context parent, UserAccount user, int keyCode) {
		// Returning false lets the screen go on handling every other key; true marks the search
		// key as consumed.
		if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		new SearchDialog(parent, user).show();
		return true;
	}

	// finds the first EditText inside the given view hierarchy
	private EditText getEditText(Context parent, View view) {
		try {
			// Depth-first: children are searched in order and the first EditText at any depth is
			// returned. The result is null if there is none or if an exception is caught.
			if (view instanceof ViewGroup) {
				ViewGroup vw = (ViewGroup) view;
				for (int c=0;c<vw.getChildCount();c++) {
					EditText edt = getEditText(parent, vw.getChildAt(c));
					if (edt instanceof EditText) {
						return edt;
					}
				}
			} else {
				if (view instanceof EditText) {
					Log.d("TAG", "found edit text");
					return (EditText) view;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchall_dialog);
		this.self = this;

		final Dialog self = this;
		// A colour of 0 is fully transparent, so only the layout's own shapes show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		final SearchView searchView = (SearchView) findViewById(R.id.searchalldialog);
		if (searchView!=null) {
			final EditText et = getEditText(parentClass, searchView);
			SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Blank or whitespace-only queries start nothing, but true is still returned
					// so the SearchView does no default handling of its own.
					if (query != null && query.trim().length() > 0) {
						et.setText("");
						Intent posterSearch = new Intent(parentClass,SearchAllActivity.class);
						// UserAccount is Parcelable, so it travels in the intent and is rebuilt by
						// the receiving activity.
						posterSearch.putExtra("user",user);
						posterSearch.putExtra("search",query);
						parentClass.startActivity(posterSearch);
					}
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			};
			searchView.setOnQueryTextListener(listener);
			if (et!=null) {
				et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Hides the keyboard, submits the current query through the same listener,
						// then closes the dialog; returning false leaves the action unconsumed.
						InputMethodManager inputManager = (InputMethodManager)          parentClass.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						listener.onQueryTextSubmit(searchView.getQuery().toString());
						self.dismiss();
						return false;
					}

				});
				et.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent kEvt) {
						// DPAD center opens the keyboard
						if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
							InputMethodManager inputManager = (InputMethodManager)          parentClass.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(et,InputMethodManager.SHOW_FORCED);
							// The field is cleared each time this key opens the keyboard, and
							// returning true keeps the key from other handlers.
							et.setText("");
							return true;
						} else {
							return false;
						}
					}
				});
				et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean focused) {
						if (focused) {
							// The plain look uses the highlighted drawable as it is; with icons or
							// a custom layout, its stroke is redrawn 2 pixels wide in the
							// highlight colour.
							if (!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
								searchView.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
							} else {
								GradientDrawable buttonDrawable = ((GradientDrawable) view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
								buttonDrawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
								searchView.setBackground(buttonDrawable);
							}
						} else {
							// Losing focus restores the plain background and also closes the
							// dialog.
							searchView.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox, null));
							self.dismiss();
						}

					}
				});
			}
		}
	}
}
