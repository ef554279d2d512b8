package com.dalvino.ui.shoppinglist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.leanbackmodule.anim.FocusScaler;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The points shop's rows: a title row (view type 0) or a row of goods (view type 1), one
 * picture, four or six to a row by the row's coltype. Each goods view carries its item as its tag
 * and hands clicks and keys to the page.
 */
public class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final View.OnKeyListener keyListener;
    private List<DiscoverTypeResponse> data = new ArrayList<>();

    public ShoppingListAdapter(Context context, View.OnClickListener clickListener, View.OnKeyListener keyListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.keyListener = keyListener;
    }

    public void setData(List<DiscoverTypeResponse> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == 0 ? inflater.inflate(R.layout.item_shopping_list_title, parent, false) : new LinearLayout(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTypeResponse row = data.get(position);
        if (getItemViewType(position) == 0) {
            ((TextView) holder.itemView).setText(row.getTitle());
            return;
        }
        LinearLayout rowView = (LinearLayout) holder.itemView;
        rowView.removeAllViews();
        int layout = row.getColtype() == 1 ? R.layout.item_shopping_list_picture
                : row.getColtype() == 6 ? R.layout.item_shopping_list_six : R.layout.item_shopping_list_four;
        for (DiscoverTypeResponse.ItemsBean item : row.getItems()) {
            View view = inflater.inflate(layout, rowView, false);
            view.setTag(item);
            view.setOnClickListener(clickListener);
            view.setOnKeyListener(keyListener);
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    FocusScaler.scaleUp(v, 1.05f);
                } else {
                    FocusScaler.scaleDown(v, 1.05f);
                }
            });
            ImageLoader.load(item.getPic(), (ImageView) view.findViewById(R.id.item_shopping_list_pic), R.drawable.img_vip_card_null);
            TextView title = (TextView) view.findViewById(R.id.item_shopping_list_title);
            title.setText(item.getRpoints() == null ? item.getTitle()
                    : String.format("%s  %s积分%s", item.getTitle(), item.getRpoints(), "0".equals(item.getIshave()) ? "  已售罄" : ""));
            rowView.addView(view);
        }
    }
}
