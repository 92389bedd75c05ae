/*
 * Shows a progress message in a light-themed dialog that touching outside does not dismiss. The
 * text passed to the constructor can be replaced later through setMessage.
 */
package com.ralderio.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralderio.seller.R;

/**
 * 自定义加载提示框
 */
public class LoadingDialog extends Dialog {

    private TextView message;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.common_theme_dialog_light);

        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);

        this.message = (TextView) findViewById(R.id.loading_msg);

        message.setText(msg);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

}
