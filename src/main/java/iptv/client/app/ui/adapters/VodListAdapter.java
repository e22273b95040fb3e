package iptv.client.app.ui.adapters;

import android.view.ViewGroup;

import android.widget.ImageView;
import com.brivetor.player.common.UserAccount;
import iptv.client.app.ui.common.SearchAllActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class VodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public VodListAdapter(LinkedList data) {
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

    private boolean favourites;
    private GridLayoutManager layoutManager;
    private int height;
    private RecyclerView parentRecyclerview;
    private SearchAllActivity searchList;
    private int textHeight;
    private UserAccount user;
    private ImageView sortImage;

    public void setContext(SearchAllActivity value) {
        this.searchList = value;
    }

    public void setFavourites(boolean value) {
        this.favourites = value;
    }

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setParentRecyclerview(RecyclerView value) {
        this.parentRecyclerview = value;
    }

    public void setSearchList(SearchAllActivity value) {
        this.searchList = value;
    }

    public void setTextHeight(int value) {
        this.textHeight = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void setsortImage(ImageView value) {
        this.sortImage = value;
    }

    public void filter(String query) {
    }

    public void scrollToOriginalPosition(int position) {
    }
}
