/*
 * Signs a seller in with account and password, adding an image verification code once the server
 * calls for one. login checks the fields, shows a loading dialog and sends an encrypted request.
 * On success it stores the returned user data and token, starts the message service and hands the
 * data back to the caller as LOGIN_SUCCEED. Each failed reply increments userLoginFailCount; from
 * the third failure, or on a verify-code error, getCode fetches a code image and the code row
 * appears, after which login insists on a code. The login button and the keyboard Done action both
 * lead into login.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.BitmapUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.json.UserLoginCS;
import com.ralderio.seller.json.UserLoginGetCodeCS;
import com.ralderio.seller.json.UserLoginGetCodeSC;
import com.ralderio.seller.json.UserLoginSC;
import com.ralderio.seller.service.MessageService;
import com.ralderio.seller.view.LoadingDialog;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private EditText userLoginAccount;
	private EditText userLoginPassword;
	private LinearLayout userLoginCodeLayout;
	private EditText userLoginCode;
	private ImageView userLoginGetCode;
	private Button userLogin;
	private TextView userLoginForgetPsw;
	private TextView userLoginNoAccount;
	/**
	 * Failed replies counted since this instance was created; it is not put in the bundle, so
	 * recreation starts again from zero.
	 */
	private int userLoginFailCount = 0;
	/**
	 * Failure count at which codes are required: failures 1 and 2 only show a toast, while failure
	 * 3 and each one after it also fetch a fresh code image.
	 */
	private final int USER_LOGIN_FAIL_MAX = 3;
	private LoadingDialog loadingDialog;

	/**
	 * Request code that callers pass to startActivityForResult; LOGIN_SUCCEED is the result code
	 * set on success, together with a UserLoginData extra.
	 */
	public static final int LOGIN = 100;// 登陆界面
	public static final int LOGIN_SUCCEED = 101;// 登录成功

	/**
	 * Bundle keys for the three field texts kept across recreation.
	 */
	private final static String USER_LOGIN_ACCOUNT_TAG = "userLoginAccount";
	private final static String USER_LOGIN_PSW_TAG = "userLoginPassword";
	private final static String USER_LOGIN_CODE_TAG = "userLoginCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		userLoginAccount = (EditText) findViewById(R.id.user_login_account);
		userLoginPassword = (EditText) findViewById(R.id.user_login_psw);
		userLoginCodeLayout = (LinearLayout) findViewById(R.id.user_login_code_layout);
		userLoginCode = (EditText) findViewById(R.id.user_login_code);
		userLoginGetCode = (ImageView) findViewById(R.id.user_login_get_code);
		userLogin = (Button) findViewById(R.id.user_login);
		userLoginForgetPsw = (TextView) findViewById(R.id.user_login_forget_psw);
		userLoginNoAccount = (TextView) findViewById(R.id.user_login_no_account);

		userLoginPassword.setOnEditorActionListener(this);
		// The password and code fields start with a Done action labelled as login, which
		// onEditorAction maps to login().
		userLoginPassword.setImeActionLabel(getString(R.string.user_login), EditorInfo.IME_ACTION_DONE);
		userLoginCode.setOnEditorActionListener(this);
		userLoginCode.setImeActionLabel(getString(R.string.user_login), EditorInfo.IME_ACTION_DONE);
		userLoginGetCode.setOnClickListener(this);
		userLogin.setOnClickListener(this);
		userLoginForgetPsw.setOnClickListener(this);
		userLoginNoAccount.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Field texts are saved as typed so that onRestoreInstanceState can put them back.
			outState.putString(USER_LOGIN_ACCOUNT_TAG, userLoginAccount.getText().toString());
			outState.putString(USER_LOGIN_PSW_TAG, userLoginPassword.getText().toString());
			outState.putString(USER_LOGIN_CODE_TAG, userLoginCode.getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String userName = savedInstanceState.getString(USER_LOGIN_ACCOUNT_TAG);
			if (userName != null) {
				userLoginAccount.setText(userName);
				// The cursor is placed after the restored text, and the same is done for each of
				// the three fields.
				userLoginAccount.setSelection(userName.length());
			}

			String userPassword = savedInstanceState.getString(USER_LOGIN_PSW_TAG);
			if (userPassword != null) {
				userLoginPassword.setText(userPassword);
				userLoginPassword.setSelection(userPassword.length());
			}

			String code = savedInstanceState.getString(USER_LOGIN_CODE_TAG);
			if (code != null) {
				userLoginCode.setText(code);
				userLoginCode.setSelection(code.length());
			}
		}
	}

	/**
	 * 获取登陆验证码
	 */
	private void getCode() {
		// Fetches a new code image: on success BitmapUtils decodes it into the code button, on
		// failure only a toast appears and the code row is left as it was.
		EncryptJsonObjectRequest loginRequest = new EncryptJsonObjectRequest(
				"https://api.shop-service.example/RequestAjax.ashx",
				new UserLoginGetCodeCS(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UserLoginGetCodeSC result = JSON.parseObject(response,
								UserLoginGetCodeSC.class);
						if (result != null) {
							if (result.getErrorCode() == ResponseCode.SUCCESS) {
								userLoginGetCode.setImageBitmap(BitmapUtils.getBitmap(result
										.getData().getValidateCodeImage()));
							} else {
								ToastUtils.showToast(LoginActivity.this, result.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(LoginActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast(LoginActivity.this,
								R.string.request_error_network_hint);
					}
				});
		RalderioApplication.getRequestQueue().add(loginRequest);
	}

	/**
	 * 登陆
	 */
	private void login() {
		// 账号
		String account = userLoginAccount.getText().toString();
		// Checks run in the order account, password, code; the first empty field shows its hint
		// and nothing is sent.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(LoginActivity.this, R.string.user_login_account_hint, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 密码
		String psw = userLoginPassword.getText().toString();
		if (TextUtils.isEmpty(psw)) {
			Toast.makeText(LoginActivity.this, R.string.user_login_psw_hint, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 验证码
		String code = null;
		// The code is read whenever the code row is visible: from the third failure, or after
		// error 103 at any count.
		if (userLoginCodeLayout.getVisibility() == View.VISIBLE) {
				// While the row is hidden this block is skipped, so code reaches UserLoginCS as
				// null.
				code = userLoginCode.getText().toString();
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(LoginActivity.this, R.string.user_login_code_hint,
							Toast.LENGTH_LONG).show();
					return;
				}
		}

		// The dialog is created once and reused for later attempts; onDestroy dismisses and clears
		// it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.user_login_loading));
		}
		loadingDialog.show();
		EncryptJsonObjectRequest loginRequest = new EncryptJsonObjectRequest(
				"https://api.shop-service.example/RequestAjax.ashx",
				new UserLoginCS(account, psw, code), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both callbacks dismiss the dialog first, whatever the outcome.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						UserLoginSC result = JSON.parseObject(response, UserLoginSC.class);
						if (result != null) {
							if (result.getErrorCode() == ResponseCode.SUCCESS) {
								userLoginFailCount = 0;
								// 登陆成功
								RalderioApplication.getRalderioApplication().saveUserDate(
										result.getData());
								// The token is also kept in shared preferences under the key
								// Token, alongside the user data saved through the application
								// object.
								SharedPreferencesUtils.putString(
										RalderioApplication.getRalderioApplication(), "Token", result
												.getData().getToken());
								ToastUtils.showToast(LoginActivity.this, R.string.user_login_success);
								// The message service is started only after a successful login.
								startService(new Intent(LoginActivity.this, MessageService.class));
								Intent data = new Intent();
								data.putExtra("UserLoginData", result.getData());
								// Callers such as HomeAdDetailActivity check for LOGIN_SUCCEED
								// with non-null data before reloading.
								setResult(LOGIN_SUCCEED, data);
								finish();
							} else {
								// Example: with the row hidden, failures 1 and 2 set the count to
								// 1 and 2 and only show a toast; failure 3 makes it 3 >=
								// USER_LOGIN_FAIL_MAX, so a code image is fetched. A
								// VERIFY_CODE_ERROR reply does the same at any count.
								userLoginFailCount++;
								if (USER_LOGIN_FAIL_MAX <= userLoginFailCount
										|| (result != null && result.getErrorCode() == ResponseCode.VERIFY_CODE_ERROR)) {
									getCode();
									// The row is set up only on its first reveal: the password key
									// becomes Next and focus moves down to the code field, so Done
									// no longer comes from the password.
									if (userLoginCodeLayout.getVisibility() == View.GONE) {
										userLoginCodeLayout.setVisibility(View.VISIBLE);
										userLoginPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
										userLoginPassword.setImeActionLabel(
												getString(R.string.user_find_psw_next_step),
												EditorInfo.IME_ACTION_NEXT);
										userLoginPassword.setNextFocusDownId(R.id.user_login_code);
									}
								}
								ToastUtils.showToast(LoginActivity.this, result.getErrorMessage());
							}
						} else {
							// An unparsable reply shows a server error and is not counted as a
							// failure.
							ToastUtils.showToast(LoginActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// A network error is not counted toward the failure limit either.
						ToastUtils.showToast(LoginActivity.this, error.getMessage());
					}
				});
		RalderioApplication.getRequestQueue().add(loginRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_get_code:
			// 获取验证码
			getCode();
			break;
		case R.id.user_login:
			// 登陆
			login();
			break;
		case R.id.user_login_forget_psw:
			// 忘记密码
			startActivityForResult(new Intent(this, FindPasswordActivity.class), 200);
			break;
		case R.id.user_login_no_account:
			// 还没有账号
			startActivity(new Intent(LoginActivity.this, UserNotAccoutAcitivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// id为Done
		if ((v == userLoginPassword || v == userLoginCode) && actionId == EditorInfo.IME_ACTION_DONE) {
			// 登陆操作
			login();
			// Other actions, such as Next on the password field once the code row is shown, return
			// false and are left to the default editor handling.
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			// 找回密码后回填手机号
			if (resultCode == 201 && data != null) {
				String phoneNumber = data.getStringExtra("phoneNumber");
				// An empty or missing phone number leaves the account field untouched.
				if(!StringUtils.isEmpty(phoneNumber)){
					userLoginAccount.setText(phoneNumber);
					userLoginAccount.setSelection(phoneNumber.length());
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here closes the dialog if the activity is destroyed while a login request is
		// still pending.
		userLoginFailCount = 0;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

}
