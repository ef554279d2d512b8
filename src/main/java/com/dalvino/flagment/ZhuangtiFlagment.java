/*
 * Builds a horizontal row of topic cards, each with a button under it, plus a trailing "add" card,
 * and moves a shared focus tag across them. setData creates the views on the UI thread and places
 * each pair in a numbered slot, tagging the card "zd-n" and the button "pb-n". The direction
 * methods read and rewrite FocusFlagHolder.focusFlag, look the target up by tag and call moveto.
 * They also change dx and call startScroller when the focused slot leaves the visible area. Card
 * clicks post EventBean code 7 and button clicks code 8 to EventBus.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import base.draw.Paintable;
import base.nview.FocusPaintView;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.bean.EventBean;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.view.TopicButtonView;
import com.dalvino.view.TopicCardView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ZhuangtiFlagment extends BaseFlagment {

    /**
     * Number of topics from the last setData. The add card takes slot itemCount, so valid slot
     * indexes run from 0 to itemCount.
     */
    protected int itemCount;

    /**
     * 每一个元素占据的大小
     */
    private int mActualDisWidth;
    /**
     * Slot pitch in design units. Cards are 310 wide, so neighbouring cards are 28 apart;
     * mActualDisWidth is this pitch scaled for scrolling.
     */
    private int mDisWidth = 338;

    public ZhuangtiFlagment(Context context) {
        super(context);
        mActualDisWidth = DimenUtils.scaleX(mDisWidth);
        super.setImageIndex(0);
    }

    public void setData(final ChoiceTopicDetailBean bean) {
        // Every view is created and added inside this Runnable, so the work runs on the UI thread
        // whatever thread calls setData.
        BaseActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemCount = bean.list.size();
                // Free non-single items fill slots from the end backwards. With itemCount 0 this
                // is 0, but the loop never runs.
                int lastcard = itemCount > 0 ? itemCount - 1 : 0;
                ArrayList<TopicCardView> mTopicCardViews=new ArrayList<>();
                ArrayList<TopicButtonView> mTopicButtonViews=new ArrayList<>();
                int j = 0;
                // Slots end up in three groups: non-free items from slot 0 up, then free "new
                // single" items, then the other free items from the last slot down. These groups
                // cover every slot from 0 to itemCount-1 exactly once. For example, with three
                // items (free non-single, non-free, free single) they get slots 2, 0 and 1.
                for (int i = 0; i < itemCount; i++) {
                    final ChoiceTopicDetailBean.ChoiceTopicDetail choiceTopicDetail = bean.list.get(i);
                    TopicCardView card = new TopicCardView(BaseActivity.getInstance());
                    card.setData(choiceTopicDetail);
                    final boolean newugsingle = card.isNewSingle();
                    boolean isFree = card.isFree();
                    final TopicButtonView button = new TopicButtonView(BaseActivity.getInstance());
                    button.setFs(40);
                    button.setCx(0.49249249f);
                    button.setCy(0.615384615f);
                    button.setSize(308, 80);
                    button.setText("ffuck");
                    button.setFront(R.drawable.button_zt);
                    button.setBack(R.drawable.button_zt, -1);
                    button.setBar(R.drawable.button_zt_progress);
                    button.setShowBack(true);
                    button.setData(choiceTopicDetail);
                    if(!isFree) {
                        addToView(card, button, j);
                        j++;
                    }else{
                        if(newugsingle){
                            mTopicCardViews.add(card);
                            mTopicButtonViews.add(button);
                        }else{
                            addToView(card, button, lastcard);
                            lastcard--;
                        }
                    }
                    // The click index is the list position, not the slot, so the events report
                    // bean.list order even after items are reordered.
                    final int finalI = i;
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBean(7,finalI));
                        }
                    });
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBean(8,finalI));
                        }
                    });
                }
                // Cards and buttons are always added to these lists together, so both lists have
                // the same size. Each single is placed right after the j non-free slots.
                if(mTopicCardViews.size()>0&&mTopicButtonViews.size()>0){
                    int size=mTopicCardViews.size();
                    for(int i=0;i<size;i++){
                        addToView(mTopicCardViews.get(i), mTopicButtonViews.get(i), j+i);
                    }
                }

                // The add card goes in slot itemCount with no button, so "pb-" + itemCount never
                // exists. Down does nothing there, and right from the last button jumps to it.
                TopicCardView addTopicCardView = new TopicCardView(getContext(), true);
                addToView(addTopicCardView, null, itemCount);
                addTopicCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same event code as a topic card, with index itemCount, one past
                        // the last list position.
                        EventBus.getDefault().post(new EventBean(7, itemCount));
                    }
                });

                // For example, 4 topics give 5*338+120 = 1810 design units, which is raised to
                // AppConfig.screenWidth if that is larger.
                int w = (itemCount+1) * mDisWidth + 120;/*最后一个"添加专题"的宽度也要+*/
                w = Math.max(AppConfig.screenWidth, w);

                // Focus overlay that paints through drawFocus, sized to the full content width so
                // the focus can be drawn over any slot.
                fv = new FocusPaintView(BaseActivity.getInstance());
                fv.setPaintable(new Paintable() {
                    @Override
                    public void draw(Canvas canvas) {
                        drawFocus(canvas);
                    }
                });

                addView(fv, LayoutHelper.createParams(0, 0, w, AppConfig.screenHeight, false));
                // Reapplies the focus tag held in the shared FocusFlagHolder, so a focus set
                // before the views existed is now shown.
                moveto(FocusFlagHolder.focusFlag);
            }
        });

    }

    /**
     * Slot i starts at x = 120 + i*338. The card's rectangle is 310x410 at y 50, and the button
     * sits under it at y 460.
     */
    private void addToView(TopicCardView card, TopicButtonView button, int i) {
        if(card!=null) {
            card.setTag("zd-" + i);
            card.setPos(new int[]{i * mDisWidth + 120, 50, 310, 410});
            addView(card, LayoutHelper.createParams(i * mDisWidth + 120, 50, 310, 410, false));
        }
        if(button!=null) {
            button.setTag("pb-" + i);
            // setPos keeps the button's 310x80 rectangle at y 494. The layout box at 138 is 68
            // larger each way and starts 33 to the left.
            button.setPos(new int[]{120 + i * mDisWidth, 460 + 34, 310, 80});
            addView(button, LayoutHelper.createParams(i * mDisWidth + 120 - 33, 460, 308 + 68, 80 + 68, false));
        }
    }

    @Override
    public int getMw() {
        // Based on the card slots, including the "add topic" card. The result is scaled to screen
        // pixels.
        int w = (itemCount + 1) * mDisWidth + 120;
        // Keeps the content at least AppConfig.screenWidth wide before scaling.
        w = Math.max(AppConfig.screenWidth, w);
        return DimenUtils.scaleX(w);
    }

    @Override
    public void ok() {

    }

    @Override
    public void down() {
        // Moves from card "zd-n" to button "pb-n". Focus already on a button stays put.
        String focusTag = FocusFlagHolder.focusFlag;
        if (!TextUtils.isEmpty(focusTag)) {
            if (focusTag.startsWith("pb")) {
                return;
            }
            try {
                // A tag without "-" makes split[1] throw. The empty catch leaves focus unchanged.
                String[] split = focusTag.split("-");
                //如果没有了,就不切换
                View f = super.findViewWithTag("pb" + "-" + split[1]);
                // There is no button under the add card, so focus stays on it.
                if(f==null){
                    return;
                }
                FocusFlagHolder.focusFlag = "pb" + "-" + split[1];
                if (FocusFlagHolder.focusFlag.startsWith("zd-") || FocusFlagHolder.focusFlag.startsWith("pb-")) {
                    moveto(FocusFlagHolder.focusFlag);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void up() {
        // Mirror of down: moves from button "pb-n" to card "zd-n", and does nothing on a card.
        String focusTag = FocusFlagHolder.focusFlag;
        if (!TextUtils.isEmpty(focusTag)) {
            if (focusTag.startsWith("zd")) {
                return;
            }
            try {
                String[] split = focusTag.split("-");
                //如果没有了,就不切换
                View f = super.findViewWithTag("zd" + "-" + split[1]);
                if(f==null){
                    return;
                }
                FocusFlagHolder.focusFlag = "zd" + "-" + split[1];
                if (FocusFlagHolder.focusFlag.startsWith("zd-") || FocusFlagHolder.focusFlag.startsWith("pb-")) {
                    moveto(FocusFlagHolder.focusFlag);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void right() {
        String focusTag = FocusFlagHolder.focusFlag;
        if (!TextUtils.isEmpty(focusTag)) {
            // Any other focus tag belongs to elsewhere on the screen, so it is left alone.
            // Integer.parseInt needs the text after the prefix to be a number.
            if (!focusTag.startsWith("zd-") && !focusTag.startsWith("pb-")) {
                return;
            }
            String[] split = focusTag.split("-");
            int i = Integer.parseInt(split[1]);
            // From slot itemCount, the add card, i is not below itemCount, so nothing happens.
            if (i < itemCount) {
                String targetTag = "";
                if(i==(itemCount-1)&&focusTag.startsWith("pb-")){
                    //如果最后一个pK条目,向右就是 添加专题的位置
                    targetTag = "zd" + "-" + (i + 1);
                }else{
                    targetTag = split[0] + "-" + (i + 1);
                }
                // The target is looked up before focus moves, so a missing view leaves both focus
                // and scroll as they were.
                View v = super.findViewWithTag(targetTag);
                if (v != null) {
                    FocusFlagHolder.focusFlag = targetTag;
                    if (FocusFlagHolder.focusFlag.startsWith("zd-") || FocusFlagHolder.focusFlag.startsWith("pb-")) {
                        moveto(FocusFlagHolder.focusFlag);
                    }
                    //如果焦点到了两边半边未显示的地方,自己的或全屏露出范围. +mDisWidth
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Scrolls one scaled pitch when the new target's right edge passes the screen
                    // width.
                    if (location[0] + v.getWidth() - DimenUtils.getScreenWidth() > 0) {
                        dx += mActualDisWidth;
                        startScroller();
                    }
                }
            }
        }
    }

    @Override
    public void left() {
        String focusTag = FocusFlagHolder.focusFlag;
        if (!TextUtils.isEmpty(focusTag)) {
            if (!focusTag.startsWith("zd-") && !focusTag.startsWith("pb-")) {
                return;
            }
            String[] split = focusTag.split("-");
            int i = Integer.parseInt(split[1]);
            // Slot 0 has nothing to its left. Every slot below itemCount has both a card and a
            // button, so row i-1 always exists.
            if (i > 0) {
                // v is the view being left, not the target, so the scroll test below uses the old
                // slot's screen position.
                View v = super.findViewWithTag(focusTag);
                if (v != null) {
                    String targetTag = split[0] + "-" + (i - 1);
                    FocusFlagHolder.focusFlag = targetTag;
                    if (FocusFlagHolder.focusFlag.startsWith("zd-") || FocusFlagHolder.focusFlag.startsWith("pb-")) {
                        moveto(FocusFlagHolder.focusFlag);
                    }
                    //如果焦点到了两边半边未显示的地方,自己的或全屏露出范围. -mDisWidth
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Scrolls back only when ox is positive and the old slot's left edge is within
                    // 80% of the screen width.
                    if (ox > 0 && location[0] <= DimenUtils.getScreenWidth() * 0.8f) {
                        if (i == 1) {
                            dx -= DimenUtils.scaleX(120);/*第一个位置,最多滚的距离*/
                        } else {
                            // For example, going from slot 5 to 4 lowers dx by mActualDisWidth.
                            // Going from slot 1 to 0 lowers it only by the scaled 120 leading
                            // margin.
                            dx -= mActualDisWidth;
                        }

                        startScroller();
                    }
                }
            }
        }
    }

    /**
     * Counts the topics only, not the add card.
     */
    public int getN() {
        return itemCount;
    }
}
