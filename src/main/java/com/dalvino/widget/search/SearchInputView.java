package com.dalvino.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.widget.search.listener.IViewFocusEdgeOutListener;
import com.dalvino.widget.search.listener.OnQRcodeClickListener;
import com.dalvino.widget.search.listener.OnSearchKeyWordChangeListener;

/**
 * The search page's left side: the hint image, the keyword typed so far and an on-screen keyboard
 * of letters and digits (for the initials of a name), with delete, clear and the QR code button
 * that searches from a phone. Each change of the keyword goes to the listener as type 6.
 */
public class SearchInputView extends RelativeLayout {

    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int COLUMNS = 6;

    /** The keyword typed, shared with the page that asks for its next results. */
    private static final StringBuilder searchKeyWord = new StringBuilder();

    private final ImageView hintImageView;
    private final TextView inputView;
    private final TextView qrCodeButton;
    private View firstKey;
    private OnSearchKeyWordChangeListener onSearchKeyWordChangeListener;
    private IViewFocusEdgeOutListener iViewFocusEdgeOutListener;
    private OnQRcodeClickListener onQRcodeClickListener;

    public SearchInputView(Context context) {
        super(context);
        searchKeyWord.setLength(0);
        hintImageView = new ImageView(context);
        hintImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        hintImageView.setImageResource(R.drawable.search_dnsc);
        addView(hintImageView, LayoutHelper.createParams(40, 40, 560, 200));
        inputView = text(context.getString(R.string.search_input_hint), 40, 260, 560, 90);
        inputView.setBackgroundResource(R.drawable.search_tab_bg);
        for (int i = 0; i < KEYS.length(); i++) {
            final String key = KEYS.substring(i, i + 1);
            View view = key(key, 40 + i % COLUMNS * 93, 370 + i / COLUMNS * 85, 87);
            view.setOnClickListener(v -> type(key));
            firstKey = firstKey == null ? view : firstKey;
        }
        key(context.getString(R.string.search_delete), 40, 890, 180).setOnClickListener(v -> delete());
        key(context.getString(R.string.search_clear), 230, 890, 180).setOnClickListener(v -> {
            searchKeyWord.setLength(0);
            changed();
        });
        qrCodeButton = key(context.getString(R.string.search_qrcode), 420, 890, 180);
        qrCodeButton.setOnClickListener(v -> {
            if (onQRcodeClickListener != null) {
                onQRcodeClickListener.onQRcodeClick();
            }
        });
    }

    private TextView text(String text, int x, int y, int width, int height) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(DimenUtils.scaleTextSize(36) / DimenUtils.getDensity());
        view.setGravity(Gravity.CENTER);
        addView(view, LayoutHelper.createParams(x, y, width, height));
        return view;
    }

    /**
     * A key of the keyboard; one in the right column tells the edge listener before the focus
     * leaves it to the right.
     */
    private TextView key(String label, int x, int y, int width) {
        TextView view = text(label, x, y, width, 80);
        view.setId(View.generateViewId());
        view.setFocusable(true);
        view.setBackgroundResource(R.drawable.button_bg);
        if (x + width >= 580) {
            view.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                        && iViewFocusEdgeOutListener != null) {
                    iViewFocusEdgeOutListener.onFocusEdgeOut(this, v, keyCode);
                }
                return false;
            });
        }
        return view;
    }

    private void type(String key) {
        searchKeyWord.append(key);
        changed();
    }

    private boolean delete() {
        if (searchKeyWord.length() == 0) {
            return false;
        }
        searchKeyWord.setLength(searchKeyWord.length() - 1);
        changed();
        return true;
    }

    private void changed() {
        showInput();
        setActive(true);
        if (onSearchKeyWordChangeListener != null) {
            onSearchKeyWordChangeListener.onSearchKeyWordChange(searchKeyWord.toString(), 6);
        }
    }

    private void showInput() {
        inputView.setText(searchKeyWord.length() > 0 ? searchKeyWord : getContext().getString(R.string.search_input_hint));
    }

    /**
     * The keyword typed so far.
     */
    public static StringBuilder getSearchKeyWord() {
        return searchKeyWord;
    }

    /**
     * Shows the keyword without telling the listener, as when it came from elsewhere.
     */
    public void setInputText(String text) {
        searchKeyWord.setLength(0);
        searchKeyWord.append(text);
        showInput();
    }

    public void clearInput() {
        searchKeyWord.setLength(0);
        showInput();
    }

    /**
     * A disabled QR code button can neither take the focus nor be clicked.
     */
    public void setQrCodeDisabled(boolean disabled) {
        qrCodeButton.setEnabled(!disabled);
        qrCodeButton.setFocusable(!disabled);
    }

    /**
     * An active input is shown highlighted, as the place that the keys type into.
     */
    public void setActive(boolean active) {
        inputView.setActivated(active);
    }

    public ImageView getHintImageView() {
        return hintImageView;
    }

    /**
     * Back and Del delete the last character; letters and digits of a keyboard type themselves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
            return delete();
        }
        char c = Character.toUpperCase((char) event.getUnicodeChar());
        if (KEYS.indexOf(c) >= 0) {
            type(String.valueOf(c));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page's first key: a letter or digit is typed, and the focus comes to the keyboard.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            onKeyDown(event.getKeyCode(), event);
        }
        if (findFocus() == null) {
            firstKey.requestFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnSearchKeyWordChangeListener(OnSearchKeyWordChangeListener listener) {
        onSearchKeyWordChangeListener = listener;
    }

    public void setiViewFocusEdgeOutListener(IViewFocusEdgeOutListener listener) {
        iViewFocusEdgeOutListener = listener;
    }

    public void setOnQRcodeClicklistener(OnQRcodeClickListener listener) {
        onQRcodeClickListener = listener;
    }
}
