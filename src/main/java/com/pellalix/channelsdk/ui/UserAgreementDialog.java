/*
 * Agreement prompt on top of AlertDialog: callers set the title, a message that may hold clickable
 * spans and two buttons, then call show(). Button handlers receive the pressed Button view rather
 * than the dialog.
 */
package com.pellalix.channelsdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * 用户协议对话框，返回键和点击外部都不会关闭
 */
public class UserAgreementDialog extends AlertDialog {

    public UserAgreementDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setTip(String tip) {
        setTitle(tip);
    }

    public void setTipContent(CharSequence content) {
        setMessage(content);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    private void setButton(final int which, String text, final View.OnClickListener listener) {
        // The inner call picks AlertDialog's own overload, since its listener is a
        // DialogInterface.OnClickListener.
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                listener.onClick(getButton(which));
            }
        });
    }

    @Override
    public void show() {
        // The message view exists only after super.show() builds the layout, and without a
        // movement method taps on its spans are not dispatched.
        super.show();
        // 内容中的链接可点击
        ((TextView) findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
