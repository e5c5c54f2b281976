/*
 * Drives the app start under Robolectric; launch() and texts() are shared with SplashActivityTest,
 * and start() prints the latest dialog's visible texts, or else the activity the splash started.
 */
package com.pellalix.channelsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start: launches SplashActivity and prints what the screen shows once the splash ends. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains the main looper, delayed tasks included, so whatever the splash posts for later
        // has run before this returns.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return splash;
    }

    @Test
    public void start() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(dialog != null ? TextUtils.join("\n", texts(dialog.getWindow().getDecorView()))
                : "started " + shadowOf(splash).getNextStartedActivity());
    }

    static List<CharSequence> texts(View view) {
        List<CharSequence> texts = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible, so hidden parts of a
        // dialog are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText());
        }
        // Depth-first with the parent before its children; Buttons are TextViews, so their labels
        // are collected too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
