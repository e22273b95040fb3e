package iptv.player.app.vod;

import android.view.ViewGroup;

import com.brivetor.player.common.UserAccount;
import iptv.player.app.MainMenuActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class MenuAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public MenuAdapter2(LinkedList data) {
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

    private GridLayoutManager layoutManager;
    private MainMenuActivity mainMenu;
    private boolean mainMenuImages;
    private int pixelWidth;
    private boolean processing;
    private UserAccount user;

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    public void setMainMenu(MainMenuActivity value) {
        this.mainMenu = value;
    }

    public void setMainMenuImages(boolean value) {
        this.mainMenuImages = value;
    }

    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    public void setProcessing(boolean value) {
        this.processing = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }
}
