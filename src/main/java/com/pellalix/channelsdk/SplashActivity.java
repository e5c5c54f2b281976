/*
 * Runs after the base class's splash screen ends and decides how the app gets to its main
 * activity. On first launch it shows a consent dialog whose text holds tappable links to two web
 * pages, and it stores acceptance in private preferences. Declining ends the process. After
 * consent is given or found stored, requestPermission either calls startMain directly or asks for
 * phone-state and storage access. In that second case, onRequestPermissionsResult calls startMain
 * once the system answers.
 */
package com.pellalix.channelsdk;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.pellalix.channelsdk.ui.GameWebActivity;
import com.pellalix.channelsdk.ui.QMUITouchableSpan;
import com.pellalix.channelsdk.ui.UserAgreementDialog;
import com.pellalix.channelsdk.util.ResourceUtils;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.QuickSdkSplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends QuickSdkSplashActivity {
    private boolean agreed;// 记录是否同意过用户协议
    private SharedPreferences sp;

    /**
     * sdk启动页结束，未同意用户协议时先弹出协议对话框，同意后启动unity
     */
    @Override
    public void onSplashStop() {
        // The preference file and its key share one name. getBoolean falls back to false when the
        // key is absent, so a fresh install always gets the dialog.
        sp = getSharedPreferences("yyUserAgreementResult", MODE_PRIVATE);
        // 记录是否同意过用户协议
        agreed = sp.getBoolean("yyUserAgreementResult", false);
        if (!agreed) {
            final UserAgreementDialog userAgreementDialog = new UserAgreementDialog(this);
            userAgreementDialog.setTip("用户隐私政策提示");
            // generateSp turns every occurrence of the two bracketed titles into a clickable span
            // before the dialog receives the text.
            userAgreementDialog.setTipContent(generateSp("为了更好地为您提供与游戏相关的服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可以通过阅读《用户协议》和《隐私政策》了解我们收集、使用、存储、分享个人信息的情况，以及对您个人隐私的保护措施。\n如您同意，请点击下方按钮【同意并继续】接受我们的服务。"));
            userAgreementDialog.setLeftButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userAgreementDialog.dismiss();
                    finish();
                    // Exiting the process right after finish means the main activity is never
                    // launched without consent.
                    System.exit(0);
                }
            });
            userAgreementDialog.setRightButton("同意并继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userAgreementDialog.dismiss();
                    // The flag is saved before the permission step so the next launch skips the dialog;
                    // apply writes to disk in the background.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("yyUserAgreementResult", true);
                    editor.apply();
                    requestPermission();
                }
            });
            userAgreementDialog.show();
        } else {
            requestPermission();
        }
    }

    /**
     * 权限申请
     */
    private void requestPermission() {
        // Runtime permission prompts exist only from API 23. Below that, permissions declared in
        // the manifest are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//大于等于23才需要申请权限，小于23默认同意
            try {
                // Both permissions must already be granted to skip the prompt. If either one is
                // missing, both are requested together.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//已经有权限
                    startMain();
                } else {//没有权限，进行申请
                    // Request code 1 ties the answer to onRequestPermissionsResult, which is where
                    // startMain is then reached.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
                }
            } catch (Exception e) {
                // If the permission check throws, the request is made anyway, so the flow still
                // reaches the result callback.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        } else {
            startMain();
        }
    }


    /**
     * Scans content once per title and adds a span over each match. For example, a match of 《用户协议》
     * at index 40 is spanned over 40 to 46, and the next search starts at 46. A pass ends when
     * indexOf returns -1 or start reaches the text length.
     */
    private SpannableString generateSp(String content) {
        SpannableString sp = new SpannableString(content);
        int start = 0;
        while (start > -1 && start < content.length()) {
            String prompt = "《用户协议》";
            start = content.indexOf(prompt, start);
            if (start > -1) {
                // Colors are looked up by resource name at runtime, so tip_blue and tip_white must
                // exist in the app's resources.
                sp.setSpan(new QMUITouchableSpan(getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_blue")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_blue")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_white")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_blue"))) {
                    @Override
                    public void onSpanClick(View v) {
                        // The page address is placed in a static field of GameWebActivity rather
                        // than in the Intent. It is set just before each start, so the last link
                        // tapped decides the page.
                        GameWebActivity.sUrl = "https://www.studio.example/useragreement.html";
                        startActivity(new Intent(SplashActivity.this, GameWebActivity.class));
                    }
                }, start, start + prompt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start += prompt.length();
            }
        }
        // start is reset so the second title is searched from the beginning of the text.
        start = 0;
        while (start > -1 && start < content.length()) {
            String prompt = "《隐私政策》";
            start = content.indexOf(prompt, start);
            if (start > -1) {
                sp.setSpan(new QMUITouchableSpan(getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_blue")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_blue")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_white")),
                        getResources().getColor(ResourceUtils.getColorIdByName(getApplication(), "tip_white"))) {
                    @Override
                    public void onSpanClick(View v) {
                        GameWebActivity.sUrl = "https://www.studio.example/privacy.html";
                        startActivity(new Intent(SplashActivity.this, GameWebActivity.class));
                    }
                }, start, start + prompt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start += prompt.length();
            }
        }
        return sp;
    }

    /**
     * 启动主activity
     */
    public void startMain() {
        startActivity(new Intent(SplashActivity.this, NirvanaPlayerActivity.class));
        // Finishing the splash removes it from the back stack, so pressing back in the main
        // activity does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes from an interrupted request; in that case nothing is
        // launched.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // The main activity is launched after any non-empty answer, whichever permissions were
            // refused.
            startMain();
        }
    }

    @Override
    public int getBackgroundColor() {
        // The base splash class uses this color as its background.
        return Color.WHITE;
    }
}
