package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.ChoiceTopicDetailBean;

/**
 * A topic's card: an app's icon and name, or, as the last card, the way on to the next topic.
 */
public class TopicCardView extends RelativeLayout {

    private ChoiceTopicDetailBean.ChoiceTopicDetail data;
    private int[] pos;

    public TopicCardView(Context context) {
        this(context, false);
    }

    /**
     * @param moreCard the last card, which leads on to the next topic
     */
    public TopicCardView(Context context, boolean moreCard) {
        super(context);
        setBackgroundResource(moreCard ? R.color.list_rank : R.color.list_tile);
        ImageView icon = new ImageView(context);
        addView(icon, LayoutHelper.createParams(75, 60, 160, 160));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
        addView(name, LayoutHelper.createParams(0, 260, 310, 80));
        if (moreCard) {
            name.setText(R.string.topic_more);
        }
    }

    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail data) {
        this.data = data;
        ImageLoader.load(data.appico, (ImageView) getChildAt(0), R.drawable.icon1);
        ((TextView) getChildAt(1)).setText(data.apptitle);
    }

    public boolean isFree() {
        return !"0".equals(data.isfree);
    }

    public boolean isNewSingle() {
        return "1".equals(data.newsingle);
    }

    /**
     * The card's place {x, y, width, height} in design pixels.
     */
    public void setPos(int[] pos) {
        this.pos = pos;
    }
}
