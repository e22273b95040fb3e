/*
 * Adapts a list of LayoutTheme entries for a spinner or list: each row shows the entry's drop-down
 * image, loaded through Constants.picasso, and its name, and recycled rows are reused when given.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;

public class LogonDetailsAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show up here.
     */
    private List<LayoutTheme> logonDetailsList = new ArrayList<>();

    public LogonDetailsAdapter(Context context, ArrayList<LayoutTheme> values) {
        this.mContext = context;
        this.logonDetailsList = values;
    }

    @Override
    public int getCount() {
        return logonDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return logonDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;
        // A new row is inflated only when no recycled view is passed in.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            row = inflater.inflate(R.layout.list_item, viewGroup, false);
        }

        LayoutTheme object = logonDetailsList.get(position);
        ImageView imageView;
        try {
            imageView = row.findViewById(R.id.dropdown_image);
            // Any exception while finding the image view or starting the load is ignored, so the
            // name below is still set.
            Constants.picasso.load(object.getDropDownImage()).into(imageView);
        } catch (Exception e) {
            // do nothing
        }

        TextView textView = row.findViewById(R.id.dropdown_text);
        textView.setText(object.getName());

        return row;
    }
}
