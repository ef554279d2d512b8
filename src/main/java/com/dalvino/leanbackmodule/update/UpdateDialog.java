package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

/**
 * The update page's question about one app, over the page. Type 1 offers to ignore its
 * update, type 2 (an ignored app chosen) to download it anyway or take the ignore back, type 3
 * to take the ignore back.
 */
public class UpdateDialog extends RelativeLayout {

    /** Told of the answer, then that the dialog closed. */
    public interface Listener {
        void onPositiveClick(NewUpdateBean bean, int type);

        void onNegativeClick(NewUpdateBean bean, int type);

        void onDismiss();
    }

    private static final String[][] TEXTS = {
            {"忽略此应用的更新？", "忽略更新", "取消"},
            {"此应用的更新已忽略", "继续下载", "取消忽略"},
            {"取消忽略此应用的更新？", "取消忽略", "取消"}};

    private final TextView titleView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private Listener listener;
    private NewUpdateBean bean;
    private int type;

    public UpdateDialog(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(0xFF23286E);
        box.setPadding(0, DimenUtils.scaleY(60), 0, 0);
        LayoutParams boxParams = new LayoutParams(DimenUtils.scaleX(900), DimenUtils.scaleY(420));
        boxParams.addRule(CENTER_IN_PARENT);
        addView(box, boxParams);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(titleView, 40);
        box.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        box.addView(buttons);
        UpdateFocusManager items = new UpdateFocusManager();
        positiveButton = items.createItem(context, "", null);
        negativeButton = items.createItem(context, "", null);
        for (TextView button : new TextView[]{positiveButton, negativeButton}) {
            button.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.scaleX(300), DimenUtils.scaleY(110));
            params.setMargins(DimenUtils.scaleX(20), DimenUtils.scaleY(80), DimenUtils.scaleX(20), 0);
            buttons.addView(button, params);
        }
        positiveButton.setOnClickListener(v -> answer(true));
        negativeButton.setOnClickListener(v -> answer(false));
    }

    private void answer(boolean positive) {
        setVisibility(GONE);
        if (listener != null) {
            if (positive) {
                listener.onPositiveClick(bean, type);
            } else {
                listener.onNegativeClick(bean, type);
            }
            listener.onDismiss();
        }
    }

    public void setLeanbackLayoutKeyListener(LeanbackKeyListener keyListener) {
        positiveButton.setOnKeyListener(keyListener::onKey);
        negativeButton.setOnKeyListener(keyListener::onKey);
    }

    public void setOnDialogViewClickListener(Listener listener) {
        this.listener = listener;
    }

    public void show(NewUpdateBean bean) {
        this.bean = bean;
    }

    /**
     * Asks the question of the type (1 to 3) about the app that show gave, with the focus on
     * the first answer.
     */
    public void setButtonTextByType(int type) {
        this.type = type;
        String[] texts = TEXTS[type - 1];
        titleView.setText(bean.getUpdateAppDetailBean().getApptitle() + ": " + texts[0]);
        positiveButton.setText(texts[1]);
        negativeButton.setText(texts[2]);
        positiveButton.requestFocus();
    }

    public int getType() {
        return type;
    }

    public NewUpdateBean getBean() {
        return bean;
    }

    /**
     * Forgets the app and the question.
     */
    public void reset() {
        bean = null;
        type = 0;
    }
}
