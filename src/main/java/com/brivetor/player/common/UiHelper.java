/*
 * Static Android UI helpers: they put a window into immersive fullscreen, add or remove a tagged
 * spinner inside a ConstraintLayout placeholder, show a toast built from a custom layout, open the
 * main menu, and fill in message templates. The template methods fill in bracketed tokens such as
 * [name] or [plot] using the user account, the current domain and a series or VOD detail object.
 * The shared state is read from static fields on Constants: CURRENT_DOMAIN and the LAF_* strings
 * pick the template, and picasso loads the logo and backdrop images. The detail overloads of
 * parseString first run the user-token pass, then the detail tokens, then their own name token.
 * createMessage chooses between the domain message, a generic template and built-up text.
 */
package com.brivetor.player.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import app.client.player.common.menu.MainMenuActivity;
import iptv.player.app.series.model.SearchFilter;
import app.forum.client.data.model.DataParams;

public class UiHelper {

    /**
     * Same as the two-argument form with keepOn false, so the screen may still time out.
     */
    public static void HideBars(Window w) {
    	HideBars(w, false);
	}

	public static void HideBars(Window w, boolean keepOn){

		View mDecorView = w.getDecorView();
		// Sticky immersive mode hides the status and navigation bars and lets a swipe show them
		// only for a moment. The LAYOUT_* flags lay content out as if the bars were absent, so the
		// view is not resized when they reappear.
		mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		mDecorView.setBackgroundColor(Color.TRANSPARENT);
		// The keep-screen-on flag is only ever added here, never cleared, so it stays on the
		// window until something else removes it.
		if(keepOn)
			w.addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

    public static void addProgressBar(AppCompatActivity activity, int id){

        // The id must name a ConstraintLayout in the current layout; otherwise the lookup returns
        // null or the assignment fails to cast.
        ConstraintLayout placeholder = activity.findViewById(id);
        // The tag check means repeated calls add at most one spinner per placeholder.
        ProgressBar pbar = placeholder.findViewWithTag("progressBarTag");
        if(pbar != null)
            return;

        pbar = new ProgressBar(activity,null);
        pbar.setId(View.generateViewId());
        // The size is in pixels, not dp. Tying all four sides to the placeholder's id centres the
        // spinner inside it.
        ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(300, 300);
        clp.bottomToBottom = id;
        clp.topToTop = id;
        clp.leftToLeft = id;
        clp.rightToRight = id;
        pbar.setLayoutParams(clp);
        placeholder.addView(pbar);
        // Setting this tag is what lets the next add call and removeProgressBar find this spinner.
        pbar.setTag("progressBarTag");
        placeholder.requestLayout();
    }

    public static void removeProgressBar(AppCompatActivity activity, int id){

        ConstraintLayout placeholder = activity.findViewById(id);
        // If no tagged spinner is present, the call does nothing, so calling it twice in a row is
        // harmless.
        ProgressBar pbar = placeholder.findViewWithTag("progressBarTag");
        if(pbar != null)
            placeholder.removeView(pbar);
    }

    public static void cToast(String message, AppCompatActivity activity, Context context, int duration){

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        ImageView splash = layout.findViewById(R.id.logon_logo);
        // The logo view is optional in the toast layout, and it is loaded only when LAF_LOGO is
        // non-blank; otherwise the layout's own image is left as it is.
        if(splash != null){
            if(Constants.LAF_LOGO != null && Constants.LAF_LOGO.trim().length() > 0)
                Constants.picasso.load(Constants.LAF_LOGO).into(splash);
        }
        // The application context is used so the toast does not hold the activity while it is
        // shown.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The duration is passed straight to Toast, so callers give Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();

    }

    //Opens the main menu screen for the given user
    public static void showMainMenu(View view, UserAccount user){

        Intent intent = new Intent(view.getContext(), MainMenuActivity.class);
        // The account travels as an intent extra under the key "user", and the started activity
        // must read it with that same key.
        intent.putExtra("user",user);
        view.getContext().startActivity(intent);

    }

    public static String getDate(Calendar ts){
        Date date = ts.getTime();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // MMM month abbreviation follows the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf.format(date);
    }

    public static String parseString(UserAccount user){
        // The domain's message is used as the template; CURRENT_DOMAIN must be non-null here.
        return parseString(Constants.CURRENT_DOMAIN.getMESSAGE(),user);
    }

    /**
     * Fills only the detail tokens that appear in msg. A null or blank value becomes "N/A", except
     * [plot], which gets a full sentence.
     */
    private static String parseString(String msg, UserAccount user, String plot, String rating, String cast, String genre, String date){

        if(msg.contains("[plot]")){
            if(plot == null || plot.trim().length() == 0)
                msg = msg.replaceAll("\\[plot\\]","There is no plot information currently available.");
            else {
                // replaceAll reads "$" and a backslash in the replacement as a group reference and
                // an escape, so the plot text goes through literal(), as do the values below.
                msg = msg.replaceAll("\\[plot\\]",literal(plot));
            }
        }

        if(msg.contains("[mpaa]")){
            if(rating == null || rating.trim().length() == 0)
                msg = msg.replaceAll("\\[mpaa\\]","N/A");
            else
                msg = msg.replaceAll("\\[mpaa\\]",literal(rating));
        }
        if(msg.contains("[actors]")){
            if(cast == null || cast.trim().length() == 0)
                msg = msg.replaceAll("\\[actors\\]","N/A");
            else
                msg = msg.replaceAll("\\[actors\\]",literal(cast));
        }
        if(msg.contains("[genre]")){
            if(genre == null || genre.trim().length() == 0)
                msg = msg.replaceAll("\\[genre\\]","N/A");
            else
                msg = msg.replaceAll("\\[genre\\]",literal(genre));
        }
        if(msg.contains("[release]")){
            if(date == null || date.trim().length() == 0)
                msg = msg.replaceAll("\\[release\\]","N/A");
            else
                msg = msg.replaceAll("\\[release\\]",literal(date));
        }

        return msg;

    }

    public static String parseString(String msg, UserAccount user, SearchFilter filter){

        // The user and domain tokens are replaced first, then the shared detail tokens, and
        // [seriesname] last.
        msg = parseString(msg,user);
        msg = parseString(msg,user,filter.getPlots(),filter.getRating(),filter.getCast(),filter.getGenre(),filter.getReseasDate());

        if(msg.contains("[seriesname]")){
            if(filter.getName() == null || filter.getName().trim().length() == 0)
                msg = msg.replaceAll("\\[seriesname\\]","N/A");
            else
                msg = msg.replaceAll("\\[seriesname\\]",literal(filter.getName()));
        }


        return msg;
    }

    public static String parseString(String msg, UserAccount user, DataParams params){

        // Same order as the series overload; the VOD-only tokens [vodname], [age], [director] and
        // [duration] come last.
        msg = parseString(msg,user);
        msg = parseString(msg,user,params.getPlot(),params.getMpaa_rating(),params.getActors(),params.getGenre(),params.getReleasedate());

        if(msg.contains("[vodname]")){
            if(params.getName() == null || params.getName().trim().length() == 0)
                msg = msg.replaceAll("\\[vodname\\]","N/A");
            else
                msg = msg.replaceAll("\\[vodname\\]",literal(params.getName()));
        }
        if(msg.contains("[age]")){
            if(params.getAge() == null || params.getAge().trim().length() == 0)
                msg = msg.replaceAll("\\[age\\]","N/A");
            else
                msg = msg.replaceAll("\\[age\\]",literal(params.getAge()));
        }
        if(msg.contains("[director]")){
            if(params.getDirector() == null || params.getDirector().trim().length() == 0)
                msg = msg.replaceAll("\\[director\\]","N/A");
            else
                msg = msg.replaceAll("\\[director\\]",literal(params.getDirector()));
        }
        if(msg.contains("[duration]")){
            if(params.getDuration() == null || params.getDuration().trim().length() == 0)
                msg = msg.replaceAll("\\[duration\\]","N/A");
            else
                msg = msg.replaceAll("\\[duration\\]",literal(params.getDuration()));
        }

        return msg;
    }

    public static String createMessage(UserAccount user){

        StringBuffer sb = new StringBuffer();

        // If there is no domain, or its message is null or empty, the text comes from
        // LAF_GENERIC_MESSAGE; if that is empty too, it is built line by line.
        if(Constants.CURRENT_DOMAIN == null || Constants.CURRENT_DOMAIN.getMESSAGE() == null || Constants.CURRENT_DOMAIN.getMESSAGE().length() <= 0){
            if(Constants.LAF_GENERIC_MESSAGE == null || Constants.LAF_GENERIC_MESSAGE.length() <= 0){
                sb.append(String.format("%s logged in. ", user.getUsername()));
                // An absent, blank or literal "null" expiry leaves out the renewal sentence, and
                // the empty statement is the branch that skips it.
                if(user.getExp_date() == null || user.getExp_date().trim().length() <= 0 || user.getExp_date().trim().equalsIgnoreCase("null"))
                    ;
                else{
                    Calendar cal = Calendar.getInstance();
                    // exp_date holds epoch seconds, so it is scaled to milliseconds. A non-numeric
                    // value makes parseLong throw NumberFormatException, and it is not caught
                    // here.
                    Long ts = Long.parseLong(user.getExp_date()) * 1000;
                    Long diff = Long.valueOf(ts - cal.getTimeInMillis());
                    // Integer division truncates toward zero: 36 hours left is 129600000 /
                    // 86400000 = 1 day, and 12 hours past expiry gives 0, not -1.
                    diff /= (1000 * 60 * 60 * 24);
                    cal.setTimeInMillis(ts);
                    sb.append(String.format("%s days till renewal on the %s.", diff, getDate(cal)));
                }
                sb.append("\n" + "\n");
                if(Constants.LAF_WELCOME != null && Constants.LAF_WELCOME.trim().length() > 0)
                    sb.append(String.format("%s\n\n",Constants.LAF_WELCOME));
                if(Constants.LAF_MOTD != null && Constants.LAF_MOTD.trim().length() > 0)
                    sb.append(String.format("%s\n\n",Constants.LAF_MOTD));
            }
            else{
                // This branch is also reached when CURRENT_DOMAIN is null, so [domain] falls back
                // to "N/A" instead of being read from the domain.
                String message = Constants.LAF_GENERIC_MESSAGE.replaceAll("\\[name\\]",literal(user.getUsername()))
                        .replaceAll("\\[exdt\\]",literal(user.getExpiryDateFormatted()))
                        .replaceAll("\\[domain\\]",Constants.CURRENT_DOMAIN == null ? "N/A" : literal(Constants.CURRENT_DOMAIN.getDomainName()))
                        .replaceAll("\\[mc\\]",literal(user.getMax_connections()));
                if(message.contains("[exdy]")){
                    // 999 is what [exdy] shows when the account has no expiry value.
                    String days = "999";
                    if(user.getExp_date() == null || user.getExp_date().trim().length() <= 0 || user.getExp_date().trim().equalsIgnoreCase("null"))
                        ;
                    else{
                        Calendar cal = Calendar.getInstance();
                        Long ts = Long.parseLong(user.getExp_date()) * 1000;
                        Long diff = Long.valueOf(ts - cal.getTimeInMillis());
                        diff /= (1000 * 60 * 60 * 24);
                        cal.setTimeInMillis(ts);
                        days = "" + diff;
                    }
                    message = message.replaceAll("\\[exdy\\]",days);
                }
                sb.append(message);
            }
        }
        else{
            // A domain message marked as parsed is shown as it is. The template itself is parsed
            // for each call, so each user gets their own tokens and the domain keeps it.
            if(Constants.CURRENT_DOMAIN.isMessageParsed())
                sb.append(Constants.CURRENT_DOMAIN.getMESSAGE());
            else{
                // Replaces the user and domain tokens on this call's copy, as the comment above
                // describes.
                sb.append(parseString(Constants.CURRENT_DOMAIN.getMESSAGE(),user));
            }
        }

        return sb.toString();

    }

    /** The text as a replaceAll replacement that is inserted as it is; null stays null. */
    private static String literal(String text) {
        return text == null ? null : Matcher.quoteReplacement(text);
    }

    /**
     * Each user and domain token is replaced everywhere it appears. [exdy] is worked out only when
     * the template contains it, because that is the step that parses the timestamp.
     */
    public static String parseString(String msg, UserAccount user){

        msg = msg.replaceAll("\\[name\\]",literal(user.getUsername()))
                .replaceAll("\\[exdt\\]",literal(user.getExpiryDateFormatted()))
                .replaceAll("\\[domain\\]",literal(Constants.CURRENT_DOMAIN.getDomainName()))
                .replaceAll("\\[mc\\]",literal(user.getMax_connections()));
        if(msg.contains("[exdy]")){
            String days = "999";
            if(user.getExp_date() == null || user.getExp_date().trim().length() <= 0 || user.getExp_date().trim().equalsIgnoreCase("null"))
                ;
            else{
                Calendar cal = Calendar.getInstance();
                Long ts = Long.parseLong(user.getExp_date()) * 1000;
                Long diff = Long.valueOf(ts - cal.getTimeInMillis());
                // Same day count as in createMessage, e.g. 2.5 days left shows as 2.
                diff /= (1000 * 60 * 60 * 24);
                cal.setTimeInMillis(ts);
                days = "" + diff;
            }
            msg = msg.replaceAll("\\[exdy\\]",days);
        }
        return msg;
    }

    /**
     * A depth-first search in child order that returns the first EditText found, or null if there
     * is none.
     */
    public static EditText getEditText(Context context, View view) {

        EditText result = null;
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    result = getEditText(context,child);
                    // A null result from a subtree fails this check, so the loop moves on to the
                    // next sibling.
                    if (result instanceof EditText)
                        return result;
                }
            } else if (view instanceof EditText) {
                result = (EditText)view;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * A custom detail's views: its "trailer" button opens the YouTube trailer and is hidden without
     * one; with "usebackdrop", the backdrop fills the screen's fullscreenbackground.
     */
    public static void trailerAndBackdrop(Activity screen, Hashtable<String, Object> views, String trailer, String backdrop) {
        View button = (View) views.get("trailer");
        if (button != null) {
            // A null or empty trailer hides the button; any other value is appended to the YouTube
            // watch URL as the video id.
            button.setVisibility(trailer == null || trailer.isEmpty() ? View.GONE : View.VISIBLE);
            button.setOnClickListener(v -> screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + trailer))));
        }
        // Only the presence of the "usebackdrop" key matters; its value is never read. The
        // screen's layout must contain fullscreenbackground.
        if (views.containsKey("usebackdrop") && backdrop != null && !backdrop.isEmpty()) {
            Constants.picasso.load(backdrop).into((ImageView) screen.findViewById(R.id.fullscreenbackground));
        }
    }
}
