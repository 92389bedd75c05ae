/*
 * Displays the software use agreement. onCreate sets the header title and loads the agreement
 * string resource into the text view. The header back button is the one click it handles, and it
 * closes the screen.
 */
package com.ralderio.seller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.ralderio.seller.R;

/**
 * 软件使用协议
 */
public class SoftUseAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soft_use_agreement);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.soft_use_agreement_title);
        ((TextView) findViewById(R.id.soft_use_agreement_text)).setText(R.string.soft_use_agreement_content);
        headerLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so this id check is the whole
        // dispatch.
        if (v.getId() == R.id.header_left) {
            finish();
        }
    }
}
