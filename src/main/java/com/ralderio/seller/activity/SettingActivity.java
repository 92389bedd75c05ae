/*
 * Runs the settings screen. On start it shows the logout button only for a user with a token,
 * shows the installed version name and sets the push icon from the "PushMessage" preference, which
 * is on by default. It also checks in the background whether a newer version exists. A background
 * task clears the caches, and the two versionInfoSC/userLoginData fields carry data from startup
 * into later actions. One SureCancelDialog is created lazily and reconfigured for both the update
 * prompt and the clear-cache prompt. Logout removes the stored login, stops the message connection
 * and returns to the home screen.
 */
package com.ralderio.seller.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.VersionInfoSC;
import com.ralderio.seller.service.MessageService;
import com.ralderio.seller.service.UpdateVersionService;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.UUID;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton headerLeft;
	private TextView headerTitle, settingVersionCode, settingHasNewVersion;
	private LinearLayout settingVersion, settingUseAgreement, settingMessage, settingComplaintAdvice, settingServerTel, settingGuidePage;
	private ImageView settingMessageCheck;
	private SureCancelDialog sureCancelDialog;
	private Button settingLoginOut;
	/**
	 * Logged-in user read once in init; clearCache writes this same object back after wiping
	 * preferences.
	 */
	private UserLoginData userLoginData;
	/**
	 * Assigned on the version-check worker thread and read later by the click handlers; stays null
	 * until a check has parsed a result.
	 */
	private VersionInfoSC versionInfoSC;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.setting_title);
		settingVersion = (LinearLayout) findViewById(R.id.setting_version);
		settingVersionCode = (TextView) findViewById(R.id.setting_version_code);
		settingHasNewVersion = (TextView) findViewById(R.id.setting_has_new_version);
		settingUseAgreement = (LinearLayout) findViewById(R.id.setting_use_agreement);
		settingMessage = (LinearLayout) findViewById(R.id.setting_message);
		settingMessageCheck = (ImageView) findViewById(R.id.setting_message_check);
		settingComplaintAdvice = (LinearLayout) findViewById(R.id.setting_complaint_advice);
		settingServerTel = (LinearLayout) findViewById(R.id.setting_server_tel);
		settingGuidePage = (LinearLayout) findViewById(R.id.setting_guide_page);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		settingLoginOut = (Button) findViewById(R.id.setting_login_out);
		headerLeft.setOnClickListener(this);
		settingVersion.setOnClickListener(this);
		settingUseAgreement.setOnClickListener(this);
		settingMessage.setOnClickListener(this);
		settingComplaintAdvice.setOnClickListener(this);
		settingServerTel.setOnClickListener(this);
		settingGuidePage.setOnClickListener(this);
		settingLoginOut.setOnClickListener(this);
		init();
	}

	private void init() {
		userLoginData = RalderioApplication.getRalderioApplication().getUserData();
		// The logout button needs both a user object and a non-empty token.
		if (userLoginData != null && !StringUtils.isEmpty(userLoginData.getToken())) {
			settingLoginOut.setVisibility(View.VISIBLE);
		} else {
			settingLoginOut.setVisibility(View.GONE);
		}
		settingVersionCode.setText(String.format(getString(R.string.setting_version_code), AppUtils.getVersionName(this)));
		checkUpdateVersion();
		// Missing preference counts as true, so push messages are on unless the user turned them
		// off.
		if (SharedPreferencesUtils.getBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", true)) {
			settingMessageCheck.setImageResource(R.mipmap.goods_manage_selected);
		} else {
			settingMessageCheck.setImageResource(R.mipmap.goods_manage_not_select);
		}
	}

	/**
	 * 检测版本更新
	 */
	private void checkUpdateVersion() {
		AsyncTask<Object, Object, Boolean> checkVersion = new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					byte[] versionData = FileUtils.readNetFile("https://seller-updates.example/seller_upgrade.js");
					if (versionData != null && versionData.length > 0) {
						versionInfoSC = JSON.parseObject(new String(versionData), VersionInfoSC.class);
						// Only the first entry of the upgrade list is compared. For example, an
						// installed code of 12 against an entry verCode of 13 gives true. An empty
						// download, a parse failure or any exception gives false.
						if (versionInfoSC != null && versionInfoSC.getVersion_upgrade() != null && versionInfoSC.getVersion_upgrade().size() > 0) {
							int versionCode = AppUtils.getVersionCode(SettingActivity.this);
							return versionCode < versionInfoSC.getVersion_upgrade().get(0).getVerCode();
						}
					}
				} catch (Exception e) {
					return false;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				// The version row is clickable only when a newer version was found; otherwise its
				// listener is removed and it shows the "up to date" text.
				if (aBoolean) {
					settingVersion.setOnClickListener(SettingActivity.this);
					settingHasNewVersion.setText(R.string.setting_has_new_version);
					settingHasNewVersion.setTextColor(getResources().getColor(R.color.main));
				} else {
					settingVersion.setOnClickListener(null);
					settingHasNewVersion.setText(R.string.setting_is_new_version);
					settingHasNewVersion.setTextColor(getResources().getColor(R.color.gray));
				}
			}
		};
		// From HONEYCOMB on, tasks run serially by default, so the thread pool executor is used to
		// let this check run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkVersion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			checkVersion.execute();
		}
	}

	/**
	 * 清理缓存
	 */
	private void clearCache() {
		AsyncTask<Object, Object, Boolean> clearCacheTask = new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				// Any exception from the request cache, image caches or preferences ends the task
				// with false, which shows the error toast.
				try {
					RalderioApplication.getRequestQueue().getCache().clear();
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					// Clearing wipes every preference. The push message choice is written back,
					// and the logged-in user and token are written back so the user
					// stays logged in.
					boolean pushMessage = SharedPreferencesUtils.getBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", true);
					SharedPreferencesUtils.clear(RalderioApplication.getRalderioApplication());
					SharedPreferencesUtils.putBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", pushMessage);
					if (userLoginData != null) {
						// Uses the user captured in init, not a fresh read, since the stored copy
						// has just been cleared.
						RalderioApplication.getRalderioApplication().saveUserDate(userLoginData);
						SharedPreferencesUtils.putString(RalderioApplication.getRalderioApplication(), "Token", userLoginData.getToken());
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				ToastUtils.showToast(SettingActivity.this, aBoolean ? R.string.setting_clear_cache_success : R.string.setting_clear_cache_error);
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			clearCacheTask.execute();
		}
	}

	/**
	 * 是否接收推送消息
	 */
	private void setMessageCheck(boolean check) {
		// The choice is saved first, so the next toggle in onClick reads the new value.
		SharedPreferencesUtils.putBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", check);

		if (check) {
			startService(new Intent(this, MessageService.class));
			settingMessageCheck.setImageResource(R.mipmap.goods_manage_selected);
		} else {
			// Stopping applies only when the service has a live instance; otherwise only the icon
			// changes.
			if (MessageService.getInstance() != null) {
				MessageService.getInstance().stopConnect();
			}
			settingMessageCheck.setImageResource(R.mipmap.goods_manage_not_select);
		}
	}

	/**
	 * 显示更新版本提示
	 */
	private void showUpdateVersionDialog() {
		// When no upgrade data is available yet, a tap starts a new check instead of showing the
		// dialog.
		if (versionInfoSC == null || versionInfoSC.getVersion_upgrade() == null || versionInfoSC.getVersion_upgrade().size() <= 0) {
			checkUpdateVersion();
		} else {
			if (sureCancelDialog == null) {
				sureCancelDialog = new SureCancelDialog(this, versionInfoSC.getVersion_upgrade().get(0).getRemark());
			}
			// The dialog is shared with the clear-cache prompt, so set it up every time
			sureCancelDialog.setMessage(versionInfoSC.getVersion_upgrade().get(0).getRemark());
			sureCancelDialog.setTextGravity(Gravity.LEFT);
			sureCancelDialog.setLeftText(getString(R.string.setting_update_now));
			sureCancelDialog.setRightText(getString(R.string.setting_update_not_now));
			sureCancelDialog.setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
				}
			});
			sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// versionInfoSC is checked again because a later version check can replace it
					// before the button is pressed.
					if (versionInfoSC != null && versionInfoSC.getVersion_upgrade() != null && versionInfoSC.getVersion_upgrade().size() > 0) {
						Intent it = new Intent(SettingActivity.this, UpdateVersionService.class);
						// The first upgrade entry is sent to the update service as a Parcelable
						// under the "version" key.
						it.putExtra("version", (Parcelable) versionInfoSC.getVersion_upgrade().get(0));
						startService(it);
					}
					sureCancelDialog.dismiss();
				}
			});
			sureCancelDialog.show();
		}
	}

	/**
	 * 显示清理缓存提示
	 */
	private void showClearCacheDialog() {
		// Same dialog instance as the update prompt, so its text, buttons and both listeners are
		// all set again here.
		if (sureCancelDialog == null) {
			sureCancelDialog = new SureCancelDialog(this, getString(R.string.setting_clear_cache_prompt));
		}
		sureCancelDialog.setMessage(getString(R.string.setting_clear_cache_prompt));
		sureCancelDialog.setMessageMinLine(0);
		sureCancelDialog.setLeftText(getString(R.string.app_sure));
		sureCancelDialog.setRightText(getString(R.string.app_cancel));
		sureCancelDialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureCancelDialog.dismiss();
			}
		});
		sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache is cleared only after the user confirms, and the result arrives later
				// as a toast.
				clearCache();
				sureCancelDialog.dismiss();
			}
		});
		sureCancelDialog.show();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.setting_version:
			showUpdateVersionDialog();
			break;
		case R.id.setting_use_agreement:
			startActivity(new Intent(this, SoftUseAgreementActivity.class));
			break;
		case R.id.setting_message:
			// Toggles by inverting the stored value, with the same default of true used in init.
			setMessageCheck(!SharedPreferencesUtils.getBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", true));
			break;
		case R.id.setting_complaint_advice:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.setting_server_tel:
			AppUtils.invokePhone(this, "4000000000");
			break;
		case R.id.setting_guide_page:
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("hide_go_home", true);
			startActivity(intent);
			break;
		case R.id.setting_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.setting_login_out:
			// Logout assigns a fresh random GUID to RequestURL.GUID and stops the message
			// connection. It then removes the stored user and token, so init hides the logout
			// button on the next visit.
			RequestURL.GUID = UUID.randomUUID().toString();
			if (MessageService.getInstance() != null) {
				MessageService.getInstance().stopConnect();
			}
			SharedPreferencesUtils.remove(RalderioApplication.getRalderioApplication(), "UserLoginData");
			SharedPreferencesUtils.remove(RalderioApplication.getRalderioApplication(), "Token");
			ToastUtils.showToast(this, R.string.setting_login_out_success);
			finish();
			Intent it = new Intent(this, HomeActivity.class);
			// CLEAR_TOP makes the system finish any activities above an existing HomeActivity in
			// the task, so home ends up on top.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
