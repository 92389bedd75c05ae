/*
 * Collects free-text feedback with an optional contact detail and sends them as one string in an
 * encrypted request. Submission starts from the submit button or from the Done key on the contact
 * field, and both call feedBack. Both fields are saved and restored across activity recreation. On
 * success the activity shows a thank-you toast and closes; a lost-login response opens
 * LoginActivity instead.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.FeedBackCS;
import com.ralderio.seller.view.LoadingDialog;

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText feedback;
	private EditText feedbackContactWay;
	/**
	 * Bundle keys for keeping the two text fields across recreation.
	 */
	private static final String FEEDBACK_TEXT_KEY = "feedback_key";
	private static final String FEEDBACK_CONTACT_WAY_KEY = "feedback_contact_way_key";

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);

		findViewById(R.id.header_left).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText(R.string.setting_complaint_advice);

		feedback = (EditText) findViewById(R.id.feedback);
		feedbackContactWay = (EditText) findViewById(R.id.feedback_contact_way);

		feedbackContactWay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action from the contact field submits and consumes the event; any
				// other action returns false, so default handling still applies.
				if (feedbackContactWay == v && actionId == EditorInfo.IME_ACTION_DONE) {
					feedBack();
					AppUtils.closeSoftInput(FeedbackActivity.this, feedbackContactWay);
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saves the raw field text, including blank text, so onRestoreInstanceState can put it
			// back.
			outState.putString(FEEDBACK_TEXT_KEY, feedback.getText().toString());
			outState.putString(FEEDBACK_CONTACT_WAY_KEY, feedbackContactWay.getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String text = savedInstanceState.getString(FEEDBACK_TEXT_KEY);
			if (text != null) {
				feedback.setText(text);
				// Puts the cursor at the end of the restored text.
				feedback.setSelection(text.length());
			}

			String contactWay = savedInstanceState.getString(FEEDBACK_CONTACT_WAY_KEY);
			if (contactWay != null) {
				feedbackContactWay.setText(contactWay);
				feedbackContactWay.setSelection(contactWay.length());
			}
		}
	}

	private void feedBack() {
		String feedbackContent = feedback.getText().toString();

		// Blank feedback stops with a hint toast and sends nothing; a contact detail alone is not
		// enough.
		if (StringUtils.isBlank(feedbackContent)) {
			ToastUtils.showToast(FeedbackActivity.this, R.string.feedback_hint);

		} else {
			String contactWay = feedbackContactWay.getText().toString();
			if (!StringUtils.isBlank(contactWay)) {
				// The contact detail is appended through the format resource, so content "X" with
				// contact "Y" becomes "X" followed by the formatted "Y".
				feedbackContent += String.format(getString(R.string.feedback_contact_format), contactWay);
			}
			// The dialog is created once and reused for later submissions.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(FeedbackActivity.this, getString(R.string.request_doing));
			}
			loadingDialog.show();

			EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
					new FeedBackCS(feedbackContent), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ResponseData sc = JSON.parseObject(response, ResponseData.class);
							if (sc != null) {
								if (sc.getErrorCode() == ResponseCode.SUCCESS) {
									ToastUtils.showToast(FeedbackActivity.this, R.string.feedback_thinks);
									finish();
								} else{
									if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
										// Login loss opens LoginActivity with the
										// LoginActivity.LOGIN request code; this class handles no
										// activity result, so the feedback must be submitted again
										// after logging in.
										startActivityForResult(new Intent(FeedbackActivity.this, LoginActivity.class), LoginActivity.LOGIN);
									}else{
										ToastUtils.showToast(FeedbackActivity.this, sc.getErrorMessage());
									}
								}
							} else {
								// Null parse output gets a generic server-error toast.
								ToastUtils.showToast(FeedbackActivity.this, R.string.result_server_error);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// A network failure leaves the activity open with both fields intact,
							// so the user can submit again.
							ToastUtils.showToast(FeedbackActivity.this, R.string.request_error_network_hint);
						}
					});

			RalderioApplication.getRequestQueue().add(request);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.feedback_submit:
			feedBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing when the activity is destroyed mid-request.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
