package iptv.player.app.vod;

import android.view.ViewGroup;

import android.content.Context;
import app.forum.client.data.model.Category;
import com.brivetor.player.common.UserAccount;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public MenuAdapter(LinkedList data) {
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

    private Context context;
    private String dataSet;
    private LinkedList<Category> favourites;
    private int focusedItemPosition;
    private int imageHeight;
    private int imageWidth;
    private int imagePaddingTop;
    private int imagePaddingRight;
    private int imagePaddingBottom;
    private int imagePaddingLeft;
    private LinearLayoutManager layoutManager;
    private LinkedList<Category> liveCats;
    private RecyclerView parentRecycler;
    private LinkedList<Category> seriesCats;
    private LinkedList<Category> settingsCats;
    private MenuAdapter targetMenuAdapter;
    private UserAccount user;
    private LinkedList<Category> vodCats;
    private boolean centre;

    public void setContext(Context value) {
        this.context = value;
    }

    public void setDataSet(String value) {
        this.dataSet = value;
    }

    public void setFavourites(LinkedList<Category> value) {
        this.favourites = value;
    }

    public void setFocusedItemPosition(int value) {
        this.focusedItemPosition = value;
    }

    public void setImageHeight(int value) {
        this.imageHeight = value;
    }

    public void setImageWidth(int value) {
        this.imageWidth = value;
    }

    public void setImagePaddingTop(int value) {
        this.imagePaddingTop = value;
    }

    public void setImagePaddingRight(int value) {
        this.imagePaddingRight = value;
    }

    public void setImagePaddingBottom(int value) {
        this.imagePaddingBottom = value;
    }

    public void setImagePaddingLeft(int value) {
        this.imagePaddingLeft = value;
    }

    public void setLinearLayoutManager(LinearLayoutManager value) {
        this.layoutManager = value;
    }

    public void setLiveCats(LinkedList<Category> value) {
        this.liveCats = value;
    }

    public void setParentRecycler(RecyclerView value) {
        this.parentRecycler = value;
    }

    public void setRecyclerView(RecyclerView value) {
        this.parentRecycler = value;
    }

    public void setSeriesCats(LinkedList<Category> value) {
        this.seriesCats = value;
    }

    public void setSettingsCats(LinkedList<Category> value) {
        this.settingsCats = value;
    }

    public void setTargetMenuAdapter(MenuAdapter value) {
        this.targetMenuAdapter = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void setVodCats(LinkedList<Category> value) {
        this.vodCats = value;
    }

    public void setLinearLayoutManager(LinearLayoutManager layoutManager, boolean centre) {
        this.layoutManager = layoutManager;
        this.centre = centre;
    }

    public String getDataSet() {
        return dataSet;
    }
}
