package com.example.iptv.tv.adapters;

import android.view.ViewGroup;

import android.widget.ImageView;
import com.brivetor.player.common.UserAccount;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public CategoryAdapter(LinkedList data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public boolean useIcons;
    public boolean remoteImages;
    public String remoteImagesRootURL;
    public int cornerRadius;
    public int textColor;
    public int textHighlightColor;
    public int animationduration;
    public ImageView categoryImage1;
    public int textPaddingTop;
    public int textPaddingRight;
    public int textPaddingBottom;
    public int textPaddingLeft;
    public String imagePrefix;
    public boolean customLayout;
    private int pixelWidth;
    private UserAccount user;

    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void parseRemoteImages() {
    }
}
