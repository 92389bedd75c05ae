/*
 * Collects a shipment's carrier company, phone, tracking number and remark in a full-width form
 * dialog. Callers wire the two buttons with setLeftClickListener and setRightClickListener,
 * prefill fields through the setters, then read the typed values back as strings through the
 * getters. clearAllText empties all four fields so one instance can be reused for another entry.
 * Touching outside dismisses the dialog.
 */
package com.ralderio.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralderio.seller.R;

/**
 * 物流公司信息视图
 */
public class LogisticsInfoDialog extends Dialog {

    private EditText dialogLogisticsCompany;
    private EditText dialogLogisticsTel;
    private EditText dialogLogisticsNumber;
    private EditText dialogLogisticsRemark;

    private Button dialogLeft;
    private Button dialogRight;

    public LogisticsInfoDialog(Context context) {
        super(context, R.style.common_theme_dialog);

        setContentView(R.layout.dialog_logistics_info);
        setCanceledOnTouchOutside(true);

        // Makes the window match its parent's width so the form fields span the screen.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogLogisticsCompany = (EditText) findViewById(R.id.dialog_logistics_company);
        dialogLogisticsTel = (EditText) findViewById(R.id.dialog_logistics_tel);
        dialogLogisticsNumber = (EditText) findViewById(R.id.dialog_logistics_number);
        dialogLogisticsRemark = (EditText) findViewById(R.id.dialog_logistics_remark);

        dialogLeft = (Button) findViewById(R.id.dialog_left);
        dialogRight = (Button) findViewById(R.id.dialog_right);
    }

    /**
     * Sets each of the four inputs to an empty string, so every getter afterwards returns ""
     * rather than text left from an earlier entry.
     */
    public void clearAllText() {
        dialogLogisticsCompany.setText("");
        dialogLogisticsTel.setText("");
        dialogLogisticsNumber.setText("");
        dialogLogisticsRemark.setText("");
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // If the layout has no such button, the listener is silently not attached and the call
        // does nothing.
        if (dialogLeft != null) {
            dialogLeft.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (dialogRight != null) {
            dialogRight.setOnClickListener(listener);
        }
    }

    public String getLogisticsCompany() {
        return dialogLogisticsCompany.getText().toString();
    }

    public void setLogisticsCompany(String logisticsCompany) {
        dialogLogisticsCompany.setText(logisticsCompany);
    }

    public String getLogisticsTel() {
        return dialogLogisticsTel.getText().toString();
    }

    public String getLogisticsNumber() {
        return dialogLogisticsNumber.getText().toString();
    }

    public String getLogisticsRemark() {
        return dialogLogisticsRemark.getText().toString();
    }

    /**
     * The remark is rendered from HTML markup, so getLogisticsRemark returns the rendered plain
     * text. For example, "a<br>b" comes back with a line break and no tag.
     */
    public void setLogisticsRemarkHTML(String logisticsRemark) {
        dialogLogisticsRemark.setText(Html.fromHtml(logisticsRemark));
    }
}
