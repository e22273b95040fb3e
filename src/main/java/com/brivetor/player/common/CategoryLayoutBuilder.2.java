package com.brivetor.player.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.ui.R;
import com.mediaplayer.app.ui.adapter.CategoryAdapter;

public class CategoryLayoutBuilder extends JsonLayoutBuilder {
	public static String catbg;
	public static String cathighlightbg;
	public static CategoryBackground cb;


	public static void buildCatsLayout(ConstraintLayout cl, Context context, AppCompatActivity activity, UserAccount user, RecyclerView rv, CategoryAdapter categoryAdapter, String template, int centerID) {
		try {
			Hashtable<String, Object> mItems = new Hashtable<String, Object>();
			layoutBits = new Hashtable<String, Object>();

			JSONObject jsonCategories = Constants.CURRENT_DOMAIN.getCustomLayout();

			String defRoot = null;
			// Static state is reset on every build, so a layout without "categorybackgrounds"
			// leaves both URLs null.
			cb = new CategoryBackground();
			catbg = null;

			cathighlightbg = null;

			if (jsonCategories.has("urlroot")) {
				defRoot = jsonCategories.getString("urlroot");
			}

			if (jsonCategories.has("categorybackgrounds")) {

				catbg = jsonCategories.getJSONObject("categorybackgrounds").getString("bgnormal");
				cathighlightbg = jsonCategories.getJSONObject("categorybackgrounds").getString("bghighlight");

				if (defRoot != null) {

					catbg = defRoot + catbg;

					cathighlightbg = defRoot + cathighlightbg;

				}

				cb.setBgNormal(catbg);
				cb.setBjHighlight(cathighlightbg);

				// getString throws on a missing key rather than returning null. All six keys are
				// effectively required, and a missing one ends the whole build in the outer catch.
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("width") != null) {
					cb.setWidth(jsonCategories.getJSONObject("categorybackgrounds").getString("width"));
				}
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("height") != null) {
					cb.setHeight(jsonCategories.getJSONObject("categorybackgrounds").getString("height"));
				}
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("mt") != null) {
					cb.setMarginTop(jsonCategories.getJSONObject("categorybackgrounds").getString("mt"));
				}
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("mr") != null) {
					cb.setMarginRight(jsonCategories.getJSONObject("categorybackgrounds").getString("mr"));
				}
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("mb") != null) {
					cb.setMarginBottom(jsonCategories.getJSONObject("categorybackgrounds").getString("mb"));
				}
				if (jsonCategories.getJSONObject("categorybackgrounds").getString("ml") != null) {
					cb.setMarginLeft(jsonCategories.getJSONObject("categorybackgrounds").getString("ml"));
				}

			}




			// If the template key is absent, this throws and nothing is built.
			JSONArray selections = jsonCategories.getJSONArray(template);
			boolean percent = true;
			// Measurements are percentages unless "measure" is exactly "px".
			if ((jsonCategories.has("measure" ))&& (jsonCategories.getString("measure").equals("px"))) {
				percent = false;
			}

			Hashtable<String, Object> tloc = new Hashtable<String, Object>();
			Hashtable<String, Object> lloc = new Hashtable<String, Object>();

			for (int i = 0; i < selections.length(); i++) {
				// Each entry has its own catch, so a malformed entry is logged and skipped while
				// the rest still build.
				try {
					JSONObject jItem = selections.getJSONObject(i);


					// entries flagged "go" take their definition from the top-level object named by their type
					if (jItem.has("go")) {
						jItem = jsonCategories.getJSONObject(jItem.getString("type"));
					}


					addGuide("tloc", jItem, tloc, percent, cl, context);
					addGuide("lloc", jItem, lloc, percent, cl, context);
					// Right guides share the left-guide table, and bottom guides share the
					// top-guide table. A name must therefore be unique only per axis, and the
					// lookups below follow the same pairing.
					addGuide("rloc", jItem, lloc, percent, cl, context);
					addGuide("bloc", jItem, tloc, percent, cl, context);


					String width = "0" , height = "0";
					String type = jItem.getString("type");
					if (jItem.has("width")) {
						width = jItem.getString("width");
					}
					if (jItem.has("height")) {
						height = jItem.getString("height");
					}
					String image = null;
					if (jItem.has("url")) {
						image = jItem.getString("url");
						// Only non-empty relative URLs get the root prefix. "img/a.png" becomes
						// root + "img/a.png", while "http..." is left as is.
						if ((defRoot != null) && (!image.equals("")) && (!image.startsWith("http"))) {
							image = defRoot + image;

						}
					}

					Guideline lloc1 = null;
					Guideline tloc1 = null;
					Guideline bloc1 = null;
					Guideline rloc1 = null;
					if (jItem.has("lloc")) {
						lloc1 = (Guideline) lloc.get(jItem.getString("lloc"));
					}

					if (jItem.has("tloc")) {
						tloc1 = (Guideline) tloc.get(jItem.getString("tloc"));
					}
					if (jItem.has("bloc")) {
						bloc1 = (Guideline) tloc.get(jItem.getString("bloc"));
					}

					if (jItem.has("rloc")) {
						rloc1 = (Guideline) lloc.get(jItem.getString("rloc"));
					}

					String backgroundColor = null;

					// Read from the original entry, not the "go" replacement, so an entry's
					// background colour survives redirection.
					if (selections.getJSONObject(i).has("backgroundcolor")) {
						backgroundColor = selections.getJSONObject(i).getString("backgroundcolor");
					}
					handleBasics(tloc, lloc, defRoot, mItems, jItem, cl, context, activity, user, backgroundColor);


					if (type.equals("text")) {
						addText(jItem, width, height, context, cl, lloc1, tloc1, user, mItems, null, null, null, null);


					} else if (type.equalsIgnoreCase("image")) {
						// Width and height must be integer strings. The "0" defaults apply when
						// they are absent.
						ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, cl, lloc1, tloc1, image,jItem, mItems, bloc1, rloc1);
						iv.setImageResource(R.drawable.vodblank);

						// When several image entries exist, the adapter keeps the last one.
						categoryAdapter.categoryImage1 = iv;
						mItems.put(jItem.getString("name"), iv);
					} else if (type.equals("adapter")) {
						if ((jItem.has("useicons")) && (jItem.getString("useicons").equals("true"))) {
							categoryAdapter.useIcons = true;
						} else {
							categoryAdapter.useIcons = false;
						}
						if ((jItem.has("remoteimages")) && (jItem.getString("remoteimages").equalsIgnoreCase("true"))) {
							categoryAdapter.remoteImages = true;

							// The layout-wide root wins over the entry's "urlRoot". If neither
							// exists, the previous root is kept.
							if (defRoot != null) {
								categoryAdapter.remoteImagesRootURL = defRoot;
							} else {
								if (jItem.has("urlRoot")) {
									categoryAdapter.remoteImagesRootURL = jItem.getString("urlRoot");
								}
							}
						} else {
							categoryAdapter.remoteImages = false;
							categoryAdapter.remoteImagesRootURL = null;
						}
						if (jItem.has("r")) {
							categoryAdapter.cornerRadius = jItem.getInt("r");
						}
						if (jItem.has("tcolor")) {
							try {
								// An unparsable colour is ignored and the adapter keeps its
								// previous colour.
								categoryAdapter.textColor = Color.parseColor(jItem.getString("tcolor"));
							} catch (Exception ignored) {

							}
						}
						if (jItem.has("thcolor")) {
							try {
								categoryAdapter.textHighlightColor = Color.parseColor(jItem.getString("thcolor"));
							} catch (Exception ignored) {

							}
						}
						if (jItem.has("animationduration")) {
							try {
								categoryAdapter.animationduration = jItem.getInt("animationduration");
							} catch (Exception ignored) {

							}
						}
					} else if ((type.equals("text")) || (type.equals("scroll"))) {

						if (jItem.has("ttp")) {
							categoryAdapter.textPaddingTop = jItem.getInt("ttp");
						}
						if (jItem.has("trp")) {
							categoryAdapter.textPaddingRight = jItem.getInt("trp");
						}
						if (jItem.has("tbp")) {
							categoryAdapter.textPaddingBottom = jItem.getInt("tbp");
						}
						if (jItem.has("tlp")) {
							categoryAdapter.textPaddingLeft = jItem.getInt("tlp");
						}


						if (!Constants.FLATTEN_MENU) {

							HorizontalLayoutManager layoutManager
									= new HorizontalLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
							rv.setLayoutManager(layoutManager);
							layoutManager.scrollToPosition(0);


							ConstraintSet set = new ConstraintSet();
							set.clone(cl);

							// All four guide names must be present and registered. Otherwise this
							// throws after the layout manager was already replaced.
							set.connect(centerID, ConstraintSet.RIGHT, ((Guideline) lloc.get(jItem.getString("rloc"))).getId(), ConstraintSet.RIGHT);
							set.connect(centerID, ConstraintSet.LEFT, ((Guideline) lloc.get(jItem.getString("lloc"))).getId(), ConstraintSet.LEFT);
							set.connect(centerID, ConstraintSet.TOP, ((Guideline) tloc.get(jItem.getString("tloc"))).getId(), ConstraintSet.TOP);
							set.connect(centerID, ConstraintSet.BOTTOM, ((Guideline) tloc.get(jItem.getString("bloc"))).getId(), ConstraintSet.BOTTOM);

							set.applyTo(cl);

							// once laid out, center the first item and snap items while scrolling
							rv.post(new Runnable() {
								@Override
								public void run() {
									if (rv.getChildAt(0) != null) {
										// For example, a 1000 px list with a 200 px first child
										// gives padding 400.
										int padding = (rv.getWidth() - (rv.getChildAt(0).getWidth())) / 2;

										rv.scrollBy(-padding, 0);
										new LinearSnapHelper().attachToRecyclerView(rv);
									}
								}
							});

						} else {
							// "gec", "lp", "tp", "rp" and "bp" are required in grid mode.
							int columns = jItem.getInt("gec");
							int scrollWidth = 0;
							if (percent) {
								//convert percentages to px

								scrollWidth = ((100 - Integer.parseInt(jItem.getString("lloc")) - (100 - Integer.parseInt(jItem.getString("rloc")))));
								Log.d("ScrollWidth ", "" + scrollWidth);

								int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

								// The per-percent size is truncated. A 1920 px screen gives 19, so
								// 80 percent becomes 1520 px rather than 1536.
								int pixels = screenWidth / 100;
								Log.d("ScrollWidth ", String.format("[%s] [%s] ", screenWidth, pixels));
								scrollWidth = scrollWidth * pixels;

								Log.d("ScrollWidth ", ("" + scrollWidth));


							} else {
								// In px mode the guide values are used directly as pixel
								// positions.
								scrollWidth = (jItem.getInt("rloc") - jItem.getInt("lloc"));
							}
							// Integer division truncates at each step. For example, scrollWidth
							// 1250 and 4 columns give 12 * 90 / 4 = 270 px per cell. A "gec" of 0
							// throws here, and this entry is skipped.
							categoryAdapter.setPixelWidth(((scrollWidth / 100) * 90) / columns);

							rv.setLayoutManager(new GridLayoutManager(context, columns));
							rv.setPadding(jItem.getInt("lp"), jItem.getInt("tp"), jItem.getInt("rp"), jItem.getInt("bp"));

							ConstraintSet set = new ConstraintSet();
							set.clone(cl);

							set.connect(centerID, ConstraintSet.RIGHT, ((Guideline) lloc.get(jItem.getString("rloc"))).getId(), ConstraintSet.RIGHT);
							// Grid mode also binds START and END, so RTL layouts follow the same
							// guides.
							set.connect(centerID, ConstraintSet.END, ((Guideline) lloc.get(jItem.getString("rloc"))).getId(), ConstraintSet.END);
							set.connect(centerID, ConstraintSet.LEFT, ((Guideline) lloc.get(jItem.getString("lloc"))).getId(), ConstraintSet.LEFT);
							set.connect(centerID, ConstraintSet.START, ((Guideline) lloc.get(jItem.getString("lloc"))).getId(), ConstraintSet.START);
							set.connect(centerID, ConstraintSet.TOP, ((Guideline) tloc.get(jItem.getString("tloc"))).getId(), ConstraintSet.TOP);
							set.connect(centerID, ConstraintSet.BOTTOM, ((Guideline) tloc.get(jItem.getString("bloc"))).getId(), ConstraintSet.BOTTOM);

							set.applyTo(cl);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			// Navigation uses the raw selections, so it runs even when some entries failed.
			handleNavigation(selections, mItems);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void buildCatsLayout(ConstraintLayout cl, Context context, AppCompatActivity activity, UserAccount user, RecyclerView rv, CategoryAdapter categoryAdapter, String template, int centerID, char c, String s, boolean z, short sh) {
		double d = 42 * 210 + 210;
	}

	public static void buildCatsLayout(ConstraintLayout cl, Context context, AppCompatActivity activity, UserAccount user, RecyclerView rv, CategoryAdapter categoryAdapter, String template, int centerID, String s, boolean z, char c, short sh) {
		double d = 42 * 210 + 210;
	}

	public static void buildCatsLayout(ConstraintLayout cl, Context context, AppCompatActivity activity, UserAccount user, RecyclerView rv, CategoryAdapter categoryAdapter, String template, int centerID, boolean z, char c, short sh, String s) {
		double d = 42 * 210 + 210;
	}
}
