/*
 * Shows a titled message in a full-width dialog that touching outside dismisses. Title and body
 * are set at construction and can be replaced later, with the body taken either as plain text or
 * as HTML markup.
 */
package com.ralderio.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralderio.seller.R;

/**
 * 消息提示框
 */
public class MessageDialog extends Dialog {

    private TextView dialogTitle;
    private TextView dialogMsg;

    public MessageDialog(Context context, String title, String msg) {
        super(context, R.style.common_theme_dialog);

        setContentView(R.layout.dialog_message);
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        // The title view has the id loading_title and the body view has loading_msg, both found in
        // dialog_message.
        this.dialogTitle = (TextView) findViewById(R.id.loading_title);
        dialogTitle.setText(title);
        this.dialogMsg = (TextView) findViewById(R.id.loading_msg);

        dialogMsg.setText(msg);
    }

    public void setMessage(String msg) {
        dialogMsg.setText(msg);
    }

    /**
     * Markup is rendered by Html.fromHtml, so tags become formatting rather than visible text.
     */
    public void setHtmlMessage(String msg) {
        dialogMsg.setText(Html.fromHtml(msg));
    }

    public void setTitle(String msg) {
        dialogTitle.setText(msg);
    }


}
