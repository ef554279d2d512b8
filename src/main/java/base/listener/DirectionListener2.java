package base.listener;

import com.dalvino.helper.MusicHelper;

/**
 * A DirectionListener that plays the move sound for each D-pad key and lets the key through;
 * pages override the keys they handle, and onMenu hears the menu key.
 */
public class DirectionListener2 implements DirectionListener {

    private static boolean move() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        return false;
    }

    @Override
    public boolean onUp() {
        return move();
    }

    @Override
    public boolean onDown() {
        return move();
    }

    @Override
    public boolean onLeft() {
        return move();
    }

    @Override
    public boolean onRight() {
        return move();
    }

    @Override
    public boolean onOk() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        return false;
    }

    public void onMenu() {
    }
}
