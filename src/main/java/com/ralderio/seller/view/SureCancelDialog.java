/*
 * Asks the user to confirm a message with a left and a right button in a full-width dialog that
 * touching outside does not dismiss. The caller supplies both button actions and may relabel the
 * buttons, hide the right one, or adjust the message's minimum height and alignment. Each tweak is
 * null-guarded and does nothing if its view is absent from the layout.
 */
package com.ralderio.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralderio.seller.R;

/**
 * 确定 返回消息提示框
 */
public class SureCancelDialog extends Dialog {

    private TextView dialogMessage;

    private Button dialogLeft;
    private Button dialogRight;

    public SureCancelDialog(Context context, String msg) {
        super(context, R.style.common_theme_dialog);

        setContentView(R.layout.dialog_sure_cancel);
        setCanceledOnTouchOutside(false);

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        this.dialogMessage = (TextView) findViewById(R.id.dialog_msg);
        dialogMessage.setText(msg);

        dialogLeft = (Button) findViewById(R.id.dialog_left);
        dialogRight = (Button) findViewById(R.id.dialog_right);
    }

    /**
     * Reserves at least this many text lines, so a short message still gives the dialog a fixed
     * minimum height.
     */
    public void setMessageMinLine(int minLine) {
        if (dialogMessage != null) {
            dialogMessage.setMinLines(minLine);
        }
    }

    public void setMessage(String msg) {
        dialogMessage.setText(msg);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        if (dialogLeft != null) {
            dialogLeft.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (dialogRight != null) {
            dialogRight.setOnClickListener(listener);
        }
    }

    public void setLeftText(String text) {
        if (dialogLeft != null) {
            dialogLeft.setText(text);
        }
    }

    public void setRightText(String text) {
        if (dialogRight != null) {
            dialogRight.setText(text);
        }
    }

    /**
     * Expects a View visibility constant. For example, View.GONE removes the right button and
     * leaves a single-button dialog.
     */
    public void setRightVisibility(int visibility) {
        if (dialogRight != null) {
            dialogRight.setVisibility(visibility);
        }
    }

    /**
     * Takes android.view.Gravity flags and aligns the message within its TextView, for example
     * Gravity.CENTER for short prompts.
     */
    public void setTextGravity(int gravity) {
        if (dialogMessage != null) {
            dialogMessage.setGravity(gravity);
        }
    }
}
