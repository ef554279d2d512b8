package base.screen;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dalvino.activity.BaseActivity;

/**
 * The content of a BaseActivity. The activity hands the D-pad keys to it; focus is a tag that
 * the activity keeps.
 */
public abstract class BaseScreen extends RelativeLayout {

    public BaseScreen(Context context) {
        super(context);
    }

    public abstract void init();

    public String getCur() {
        return BaseActivity.getInstance().getFocusTag();
    }

    public String getDefaultFocus() {
        return null;
    }

    public void ok() {
    }

    public void up() {
    }

    public void down() {
    }

    public void left() {
    }

    public void right() {
    }

    public void menu() {
    }

    /**
     * @return true when the screen used the key, false to let the activity close.
     */
    public boolean back() {
        return false;
    }
}
