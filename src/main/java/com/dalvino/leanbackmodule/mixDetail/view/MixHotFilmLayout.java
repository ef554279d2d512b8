/*
 * Shows a horizontal list of film cards and reports clicks on them. The adapter is created when
 * the inflated list child is added. It reads the outer films, callback and itemClickListener
 * fields each time it uses them, so data set before the adapter exists still shows once binding
 * starts. Items are inflated from a layout whose root must be a MixHotFilmItemLayout and are
 * filled through its setData.
 */
package com.dalvino.leanbackmodule.mixDetail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.screen.FocusUtils;
import com.dalvino.leanbackmodule.common.DangbeiHorizontalRecyclerView;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean;
import com.dalvino.leanbackmodule.mixDetail.DetailItemLayout;
import com.dalvino.leanbackmodule.mixDetail.FocusCallback;

import java.util.List;

public class MixHotFilmLayout extends DetailItemLayout {
    private DangbeiHorizontalRecyclerView filmList;
    private List<MixDetailBean.FilmItem> films;
    private HotFilmAdapter adapter;
    /**
     * Handed to each card when it is inflated, so it must be set before the list creates items;
     * cards built earlier keep the old value.
     */
    private FocusCallback callback;
    private OnItemClickListener itemClickListener;

    public MixHotFilmLayout(Context context) {
        this(context, null);
    }

    public MixHotFilmLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MixHotFilmLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public void setParentAdapter(FocusCallback callback) {
        this.callback = callback;
    }

    public void setData(@NonNull List<MixDetailBean.FilmItem> films) {
        // List.equals compares element by element, so an equal list, even a new instance, neither
        // replaces the stored one nor refreshes the view. The first call always stores its list
        // because equals(null) is false.
        if (!films.equals(this.films)) {
            this.films = films;
            // Until the list child is added there is no adapter, and the adapter reads films when
            // it first counts items.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        switch (child.getId()) {
            case R.id.layout_hot_film_list:
                filmList = (DangbeiHorizontalRecyclerView) child;
                // Rows are 362 high and the gaps are 30, each scaled to the screen.
                filmList.setRowHeight(DimenUtils.scaleY(362));
                filmList.setHorizontalMargin(DimenUtils.scaleX(30));
                adapter = new HotFilmAdapter();
                filmList.setAdapter(adapter);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class HotFilmAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindItem((FilmViewHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public FilmViewHolder inflateItem(ViewGroup container, int viewType) {
            MixHotFilmItemLayout item = (MixHotFilmItemLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_detail_mix_hot_film_layout, container, false);
            item.setCallback(callback);
            // The same callback is both the focus callback and the key listener of each card, and
            // this adapter is the click listener of every card.
            item.setLeanbackLayoutKeyListener(callback);
            item.setOnClickListener(this);
            FocusUtils.init(item, new int[0]);
            return new FilmViewHolder(item);
        }

        public void bindItem(FilmViewHolder holder, int position) {
            MixHotFilmItemLayout filmView = (MixHotFilmItemLayout) holder.itemView;
            filmView.setData(films.get(position));
        }

        @Override
        public int getItemCount() {
            return films == null ? 0 : films.size();
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getChildAdapterPosition returns the card's adapter position, or
                // RecyclerView.NO_POSITION (-1) when it has none; clicks are ignored when no
                // listener is set.
                itemClickListener.onItemClick(filmList.getChildAdapterPosition(v), v);
            }
        }

        class FilmViewHolder extends RecyclerView.ViewHolder {

            public FilmViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }
}
