package com.dalvino.ui.movietheme;

import android.content.Context;

/**
 * The list of a movie theme's films. Its page comes with its own issue; until then start opens
 * nothing.
 */
public class MovieThemeListActivity {

    public static void start(Context context, String url) {
    }
}
