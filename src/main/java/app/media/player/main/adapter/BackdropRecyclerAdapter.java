package app.media.player.main.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class BackdropRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList data;

    public BackdropRecyclerAdapter(LinkedList data) {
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
    private int height;
    private int textHeight;
    private int width;

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setTxtHeight(int value) {
        this.textHeight = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }
}
