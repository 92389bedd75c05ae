/*
 * Runs a two-step password recovery on a two-page pager: the first page sends an SMS code to a
 * phone number and checks the code, and the second submits a new password. Each step sends an
 * encrypted request through the application's shared Volley queue and parses the reply with
 * fastjson into ResponseData, and only a SUCCESS code moves the flow on. phoneNumber is set only
 * after a code is sent, and smsCode only after it is verified. verifyCode needs phoneNumber and
 * resetPassword needs both, which forces the order: get code, verify, reset. On success the phone
 * number goes back to the caller under FIND_PSW_SUCCEED, and a Timer runs a 60-second resend
 * countdown on the code button.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.InterceptScrollViewPager;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.PagerViewAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.UserFindPswGetCodeCS;
import com.ralderio.seller.json.UserFindPswResetPswCS;
import com.ralderio.seller.json.UserFindPswVerifyCodeCS;
import com.ralderio.seller.util.Utils;
import com.ralderio.seller.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	/**验证码 KEY，用于保存状态**/
	public static final String FIND_USER_CODE_KEY = "smsCode";
	/**手机号码 KEY，用于保存状态和返回结果**/
	public static final String FIND_USER_PHONE_KEY = "phoneNumber";
	public static final int FIND_PSW = 200;
	/**
	 * Result code set together with an Intent holding the phone number under FIND_USER_PHONE_KEY
	 * when the reset succeeds.
	 */
	public static final int FIND_PSW_SUCCEED = 201;

	private ImageButton headerLeft;
	private TextView headerTitle;

	/**
	 * Indicator bar under the step header: onCreate sizes it to half the screen width, and
	 * moveTopSelect slides it between the two halves.
	 */
	private View userFindPswLine;
	private List<View> userFindPswViews = new ArrayList<View>();
	/**
	 * Holds exactly two pages, and their index order is relied on by moveTopSelect(1) and
	 * setCurrentItem(1) after a code is verified.
	 */
	private InterceptScrollViewPager userFindPswViewPager;

	/**输入手机号码**/
	private EditText userFindPswPhone;
	/**获取验证码**/
	private TextView userFindPswGetCode;
	/**输入验证码**/
	private EditText userFindPswCode;
	/**下一步**/
	private Button userFindPswNext;

	/**输入新密码**/
	private EditText userFindPswNewPsw;
	/**输入新密码眼睛**/
	private ImageView userFindPswEye;
	/**完成操作**/
	private Button userFindPswOk;

	/**
	 * Number the server accepted when sending a code, null until getSmsCode succeeds; later steps
	 * send this value, not whatever the phone field holds at that moment.
	 */
	private String phoneNumber;
	/**
	 * Code the server confirmed in verifyCode, null until then; resetPassword refuses to run
	 * without it.
	 */
	private String smsCode;

	/**时间监听**/
	private Timer timer;

	/** 网络数据请求显示框 **/
	private LoadingDialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpassword);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_find_psw_title);
		userFindPswLine = findViewById(R.id.user_find_psw_line);
		userFindPswViewPager = (InterceptScrollViewPager) findViewById(R.id.user_find_psw_viewpager);

		// 初始化两个布局
		View user_findpassword_verify_layout = getLayoutInflater().inflate(R.layout.user_findpassword_verify, null);
		View user_findpassword_new_layout = getLayoutInflater().inflate(R.layout.user_findpassword_set_new_psw, null);
		// Pages are added in this order, so the verify page is index 0 and the new-password page
		// is index 1.
		userFindPswViews.add(user_findpassword_verify_layout);
		userFindPswPhone = (EditText) user_findpassword_verify_layout.findViewById(R.id.user_find_psw_phone);
		userFindPswGetCode = (TextView) user_findpassword_verify_layout.findViewById(R.id.user_find_psw_get_code);
		userFindPswCode = (EditText) user_findpassword_verify_layout.findViewById(R.id.user_find_psw_code);
		userFindPswNext = (Button) user_findpassword_verify_layout.findViewById(R.id.user_find_psw_next);
		userFindPswViews.add(user_findpassword_new_layout);
		userFindPswNewPsw = (EditText) user_findpassword_new_layout.findViewById(R.id.user_find_psw_new_psw);
		userFindPswEye = (ImageView) user_findpassword_new_layout.findViewById(R.id.user_find_psw_eye);
		userFindPswOk = (Button) user_findpassword_new_layout.findViewById(R.id.user_find_psw_ok);
		// 设置适配器
		userFindPswViewPager.setAdapter(new PagerViewAdapter(userFindPswViews));

		// 设置线的大小
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) userFindPswLine.getLayoutParams();
		// There are two steps, so the line covers one half: a 1080 px wide screen gives a 540 px
		// line, and moveTopSelect moves it in steps of that width.
		lp.width = dm.widthPixels / 2;
		userFindPswLine.setLayoutParams(lp);

		// 设置监听
		userFindPswCode.setOnEditorActionListener(this);
		userFindPswNewPsw.setOnEditorActionListener(this);
		// 6 is the value of EditorInfo.IME_ACTION_DONE, the action id onEditorAction checks for on
		// this field, so the keyboard's done key is labelled and handled as the finish step.
		userFindPswNewPsw.setImeActionLabel(getString(R.string.user_find_psw_ok), 6);
		headerLeft.setOnClickListener(this);
		userFindPswGetCode.setOnClickListener(this);
		userFindPswNext.setOnClickListener(this);
		userFindPswEye.setOnClickListener(this);
		userFindPswOk.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The phone and code fields are saved so that a recreated activity can still verify or
		// reset without asking for another SMS.
		if(outState != null){
			// 记录手机号码
			outState.putString(FIND_USER_PHONE_KEY, phoneNumber);
			// 记录验证码
			outState.putString(FIND_USER_CODE_KEY, smsCode);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			// Restoring phoneNumber re-enables verifyCode. The field text is refilled only when a
			// saved value exists, and the cursor is put at the end.
			phoneNumber = savedInstanceState.getString(FIND_USER_PHONE_KEY);
			// 还原手机号码
			if(phoneNumber!=null){
				userFindPswPhone.setText(phoneNumber);
				// 设置设置输出光标位置
				userFindPswPhone.setSelection(phoneNumber.length());
			}
			// 还原验证码
			smsCode = savedInstanceState.getString(FIND_USER_CODE_KEY);
			if(smsCode!=null){
				userFindPswCode.setText(smsCode);
				// 设置设置输出光标位置
				userFindPswCode.setSelection(smsCode.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 左边操作
		case R.id.header_left:
			finish();
			break;
		// 操作第二布局图标效果
		case R.id.user_find_psw_eye:
			// 是否需要显示
			Utils.showOrHidePassword((userFindPswNewPsw.getTransformationMethod() instanceof PasswordTransformationMethod), userFindPswNewPsw, userFindPswEye);
			break;
		// 修改密码
		case R.id.user_find_psw_ok:
			resetPassword();
			break;
		// 获取验证码
		case R.id.user_find_psw_get_code:
			getSmsCode();
			break;
		// 下一步
		case R.id.user_find_psw_next:
			verifyCode();
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true marks the editor action as handled. Any other view or action returns
		// false, so the default IME behaviour still runs.
		boolean retFlag = false;
		// 验证验证码
		if(userFindPswCode == v && actionId == EditorInfo.IME_ACTION_NEXT){
			verifyCode();
			retFlag = true;
		}else
		// 修改密码
		if(userFindPswNewPsw == v && actionId == EditorInfo.IME_ACTION_DONE){
			resetPassword();
			retFlag = true;
		}
		return retFlag;
	}

	/**
	 * 获取验证码
	 */
	private void getSmsCode(){
		// The phone must pass StringUtils.isMobileNo before any request is sent. An invalid number
		// only shows a toast.
		final String phone = userFindPswPhone.getText().toString();
		if (!StringUtils.isMobileNo(phone)){
			// 显示信息号码不正确
			ToastUtils.showToast(this, R.string.user_find_psw_phone_error);
		}else{
			EncryptJsonObjectRequest encryptJsonObjectRequest = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new UserFindPswGetCodeCS(phone), new Response.Listener<String>(){

				@Override
				public void onResponse(final String response) {
					ResponseData sc;
					// A reply that is not valid JSON becomes null and is reported with the generic
					// server error toast, the same as an empty parse.
					try {
						sc = JSON.parseObject(response, ResponseData.class);
					} catch (JSONException e) {
						sc = null;
					}
					if(sc != null){
						if(sc.getErrorCode() == ResponseCode.SUCCESS){
							// 获取数据成功 显示界面数据
							phoneNumber = phone;
							// The button is disabled and shows 60 at once. The timer's first tick,
							// one second later, shows 59.
							userFindPswGetCode.setEnabled(false);
							userFindPswGetCode.setText(String.format(getString(R.string.user_find_psw_get_code_countdown), 60));
							// 开启计时器
							startSmsCountdown();
						}else{
							ToastUtils.showToast(FindPasswordActivity.this, sc.getErrorMessage());
						}
					}else{
						ToastUtils.showToast(FindPasswordActivity.this, R.string.result_server_error);
					}

				}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.showToast(FindPasswordActivity.this, error.getMessage());

				}
			});
			// The request is queued asynchronously, and Volley delivers onResponse and
			// onErrorResponse on the main thread, so the callbacks can touch views directly.
			RalderioApplication.getRequestQueue().add(encryptJsonObjectRequest);
		}
	}

	/**
	 * 请求验证验证码
	 */
	private void verifyCode(){
		// Verification needs a number for which a code was successfully sent. The field's current
		// text alone is not enough.
		if(StringUtils.isEmpty(phoneNumber)){
			ToastUtils.showToast(this, R.string.user_find_psw_first_get_code);
		}else{
			// The code is read when the user acts, and it is kept in smsCode only if the server
			// confirms it.
			final String code = userFindPswCode.getText().toString();
			EncryptJsonObjectRequest encryptJsonObjectRequest = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new UserFindPswVerifyCodeCS(phoneNumber, code), new Response.Listener<String>(){

				@Override
				public void onResponse(final String response) {
					ResponseData sc = JSON.parseObject(response, ResponseData.class);
					if(sc != null){
						if(sc.getErrorCode() == ResponseCode.SUCCESS){
							// 获取数据成功 显示界面数据
							smsCode = code;
							// This must run before setCurrentItem because the animation starts
							// from the pager's current item. Called here, it slides from 0 to 540
							// px on a 1080 px screen; called after, it would start at 540 and not
							// move.
							moveTopSelect(1);
							userFindPswViewPager.setCurrentItem(1, true);
						}else{
							ToastUtils.showToast(FindPasswordActivity.this, sc.getErrorMessage());
						}
					}else{
						ToastUtils.showToast(FindPasswordActivity.this, R.string.result_server_error);
					}

				}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.showToast(FindPasswordActivity.this, error.getMessage());

				}
			});
			RalderioApplication.getRequestQueue().add(encryptJsonObjectRequest);
		}
	}
	/**
	 * 修改密码
	 */
	private void resetPassword(){
		// 验证是否存在手机号码或者验证码
		if(StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(smsCode)){
			ToastUtils.showToast(this, R.string.user_find_psw_phone_or_code_lose);
		}else{
			final String psw = userFindPswNewPsw.getText().toString();
			// 初始化网络请求显示框
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, getString(R.string.user_find_psw_doing));
			}
			loadingDialog.show();
			EncryptJsonObjectRequest encryptJsonObjectRequest = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new UserFindPswResetPswCS(phoneNumber, smsCode, psw), new Response.Listener<String>(){

				@Override
				public void onResponse(final String response) {
					// The dialog is dismissed in both the success and error callbacks, so it never
					// outlives the request.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ResponseData sc = JSON.parseObject(response, ResponseData.class);
					if(sc != null){
						if(sc.getErrorCode() == ResponseCode.SUCCESS){
							// 获取数据成功 更新成功
							ToastUtils.showToast(FindPasswordActivity.this, R.string.user_find_psw_reset_psw_success);
							// 对应返回值 手机号码
							Intent intent = new Intent();
							intent.putExtra(FIND_USER_PHONE_KEY, phoneNumber);
							setResult(FIND_PSW_SUCCEED, intent);
							finish();
						}else{
							ToastUtils.showToast(FindPasswordActivity.this, sc.getErrorMessage());
						}
					}else{
						ToastUtils.showToast(FindPasswordActivity.this, R.string.result_server_error);
					}

				}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showToast(FindPasswordActivity.this, error.getMessage());

				}
			});
			RalderioApplication.getRequestQueue().add(encryptJsonObjectRequest);
		}
	}

	/**
	 * 开始进入倒计时
	 */
	private void startSmsCountdown() {
		// Any earlier countdown is cancelled so that only one timer updates the button when a code
		// is requested again.
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// Starts at 60 and is decremented before each display. With a 1000 ms delay and
			// period, the button shows 59 after one second and reaches 0 after sixty seconds, when
			// it is re-enabled and the timer stops.
			private int countdown = 60;
			@Override
			public void run() {
				countdown--;
				if(countdown == 0){
					// TimerTask runs on the Timer's background thread, so every view change is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							userFindPswGetCode.setEnabled(true);
							userFindPswGetCode.setText(R.string.user_find_psw_get_code);
						}
					});
					timer.cancel();
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							userFindPswGetCode.setText(String.format(getString(R.string.user_find_psw_get_code_countdown), countdown));
						}
					});
				}

			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// 关闭计时器
		if(timer != null){
			timer.cancel();
		}
		// Dismissing the dialog during teardown keeps it from holding the destroyed activity's
		// window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	public void moveTopSelect(int selectIndex) {
		// Translates from currentItem times the line width to selectIndex times the line width:
		// with a 540 px line, going from page 0 to page 1 animates from 0 to 540. setFillAfter
		// keeps the line at its end position.
		TranslateAnimation animation = new TranslateAnimation(userFindPswViewPager.getCurrentItem() * userFindPswLine.getWidth(), userFindPswLine.getWidth() * selectIndex, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		userFindPswLine.bringToFront();
		userFindPswLine.startAnimation(animation);
	}
}
