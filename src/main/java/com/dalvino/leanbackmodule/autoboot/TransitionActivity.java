package com.dalvino.leanbackmodule.autoboot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.Main;

/**
 * Takes a user who leaves a page opened from outside the app (a push) on to the main screen.
 */
public class TransitionActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TransitionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Main.class));
        finish();
    }
}
