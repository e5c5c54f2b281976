/*
 * Checks the splash's first-run agreement flow under Robolectric: each test launches
 * SplashActivity through Launch.launch(), inspects the dialog it shows, presses its buttons
 * through click(), and reads the stored agreement flag through prefs. Robolectric resets app state
 * between tests, so a launch counts as a first launch unless the test stores the flag first.
 */
package com.pellalix.channelsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pellalix.channelsdk.ui.GameWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Opened on the same application the activity runs in, so values the splash writes show up
     * here.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yyUserAgreementResult", 0);
    private SplashActivity splash;

    private AlertDialog launch() {
        splash = Launch.launch();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click left on the main looper, so the listener's effects are in place
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsModalAgreementDialogWhoseLinksOpenTheirPages() {
        AlertDialog dialog = launch();
        // The view the splash set as its content must have an opaque white background.
        ColorDrawable background = (ColorDrawable) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertEquals(0xffffffff, background.getColor());
        List<CharSequence> texts = Launch.texts(dialog.getWindow().getDecorView());
        // The message is the second visible text after the title; taking it out leaves the title
        // and the two button labels.
        Spanned message = (Spanned) texts.remove(1);
        assertEquals("[用户隐私政策提示, 不同意, 同意并继续]", texts.toString());
        assertFalse(shadowOf(dialog).isCancelable());
        String links = "";
        for (ClickableSpan link : message.getSpans(0, message.length(), ClickableSpan.class)) {
            TextPaint paint = new TextPaint();
            // Drawing into a fresh paint reveals the color the span applies.
            link.updateDrawState(paint);
            link.onClick(null);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            // The page is built right after its click because GameWebActivity loads the static
            // sUrl and nothing from the intent, so the next click would change what it loads.
            ViewGroup web = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get().findViewById(android.R.id.content);
            links += message.subSequence(message.getSpanStart(link), message.getSpanEnd(link)) + " " + Integer.toHexString(paint.getColor())
                    + " " + intent.getComponent().getShortClassName() + " " + shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl() + "\n";
        }
        assertEquals("《用户协议》 ff1e6fe0 .ui.GameWebActivity https://www.studio.example/useragreement.html\n"
                + "《隐私政策》 ff1e6fe0 .ui.GameWebActivity https://www.studio.example/privacy.html\n", links);
    }

    @Test
    public void declineExitsWithoutStoringAnything() {
        AlertDialog dialog = launch();
        SecurityManager old = System.getSecurityManager();
        // System.exit(0) asks for the exitVM.0 permission; throwing here turns the exit into an
        // exception out of click(), while other permissions are not refused by this override.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) throw new SecurityException(perm.getName());
            }
        });
        SecurityException exit = assertThrows(SecurityException.class, () -> click(dialog, AlertDialog.BUTTON_NEGATIVE));
        System.setSecurityManager(old);
        assertEquals("exitVM.0", exit.getMessage());
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertFalse(prefs.contains("yyUserAgreementResult"));
        assertTrue(launch().isShowing());
    }

    @Test
    public void agreeStoresTheAgreementAndStartsTheGame() {
        // Granting both permissions up front keeps the flow from stopping at the permission
        // request seen in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AlertDialog dialog = launch();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("yyUserAgreementResult", false));
        assertEquals("com.pellalix.unity.NirvanaPlayerActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndAsksForPermissions() {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        prefs.edit().putBoolean("yyUserAgreementResult", true).commit();
        assertNull(launch());
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals("[android.permission.READ_PHONE_STATE, android.permission.WRITE_EXTERNAL_STORAGE]", Arrays.toString(request.requestedPermissions));
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(splash.isFinishing()); // startMain, which finishes the splash, did not run
        // Result 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; the splash finishes even with
        // one permission denied.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, -1});
        assertTrue(splash.isFinishing());
    }
}
