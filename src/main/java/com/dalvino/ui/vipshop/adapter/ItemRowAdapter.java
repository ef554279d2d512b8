package com.dalvino.ui.vipshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A VIP shop row of goods bought with points. Each view carries its item as its tag and hands
 * clicks, focus and keys to the page and the row.
 */
public class ItemRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final View.OnFocusChangeListener focusListener;
    private final int layout;
    private View.OnKeyListener keyListener;
    private List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items = new ArrayList<>();

    public ItemRowAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        this(inflater, clickListener, focusListener, R.layout.item_vip_shop_goods);
    }

    ItemRowAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener, int layout) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.layout = layout;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setItems(List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnFocusChangeListener(focusListener);
        view.setOnKeyListener(keyListener);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VipShopTopResponse.ShopList.AppListBean.ItemsBean item = items.get(position);
        holder.itemView.setTag(item);
        ImageLoader.load(item.getPic(), (ImageView) holder.itemView.findViewById(R.id.item_vip_shop_pic), R.drawable.img_vip_card_null);
        ((TextView) holder.itemView.findViewById(R.id.item_vip_shop_title)).setText(item.getRpoints() == null ? item.getTitle()
                : String.format("%s  %s积分%s", item.getTitle(), item.getRpoints(), "0".equals(item.getIshave()) ? "  已售罄" : ""));
    }
}
