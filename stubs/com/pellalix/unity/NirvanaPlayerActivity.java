package com.pellalix.unity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Unity game's player activity; Unity is not rebuilt, so it only shows that the
 * game has started.
 */
public class NirvanaPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("NirvanaPlayerActivity started");
        setContentView(text);
    }
}
