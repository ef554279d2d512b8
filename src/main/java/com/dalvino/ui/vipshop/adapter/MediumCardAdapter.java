package com.dalvino.ui.vipshop.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.dalvino.R;

/**
 * A VIP shop row of medium VIP cards, which are bought on the VIP purchase page.
 */
public class MediumCardAdapter extends ItemRowAdapter {

    public MediumCardAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        super(inflater, clickListener, focusListener, R.layout.item_vip_card_medium);
    }
}
