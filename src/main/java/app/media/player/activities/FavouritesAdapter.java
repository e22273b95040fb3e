package app.media.player.activities;

import android.view.ViewGroup;

import android.content.Context;
import com.brivetor.player.common.UserAccount;
import iptv.player.app.MainMenuActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public FavouritesAdapter(LinkedList data) {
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
    private String filterTypes;
    private int height;
    private LinearLayoutManager layoutManager;
    private MainMenuActivity mainMenu;
    private RecyclerView parentRecyclerview;
    private int textHeight;
    private UserAccount user;
    private int width;

    public void setContext(Context value) {
        this.context = value;
    }

    public void setFilterTypes(String value) {
        this.filterTypes = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setLinearLayoutManager(LinearLayoutManager value) {
        this.layoutManager = value;
    }

    public void setMainMenu(MainMenuActivity value) {
        this.mainMenu = value;
    }

    public void setMovies(LinkedList value) {
        this.data = value;
    }

    public void setParentRecyclerview(RecyclerView value) {
        this.parentRecyclerview = value;
    }

    public void setTextHeight(int value) {
        this.textHeight = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public String getFilterTypes() {
        return filterTypes;
    }
}
