package com.dalvino.view;

import android.content.Context;
import android.view.View;

/**
 * A block of one colour, such as a dividing line.
 */
public class ColorBlockView extends View {

    public ColorBlockView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
