/*
 * Shows a full-screen splash image, then after 3 seconds opens either the guide or the home screen
 * and finishes itself. Below API 11 it instead shows an exit-only dialog and never schedules the
 * delayed task. onStop cancels the pending task and onRestart posts it again, so the countdown
 * starts over from a full 3 seconds each time the user leaves and comes back. The guide is chosen
 * when it has never been read or when the stored version differs from the running app's version
 * name.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.view.SureCancelDialog;

public class SplashActivity extends BaseFragmentActivity {

	private Handler handler = new Handler();
	
	private SureCancelDialog sureCancelDialog;
	
	/**
	 * Stays null when the API-level dialog path was taken, which is why onStop and onRestart check
	 * it before using it.
	 */
	private Runnable splashTask;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.mipmap.splash);
		setContentView(imageView);		
		if (Build.VERSION.SDK_INT < 11) {
			showLowerVersion();
			return;
		} else {
			handler.postDelayed(splashTask = new Runnable() {
				
				@Override
				public void run() {
					boolean hasRead,isSame = false;
					hasRead = SharedPreferencesUtils.getBoolean(RalderioApplication.getRalderioApplication(), "GuideHasRead", false);
					//版本变化时重新进入引导页
					String versionInPerfer = SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "GuideVersion", "1.0");
					String versionCode = AppUtils.getVersionName(SplashActivity.this);
					// The stored value defaults to "1.0"; for example stored "1.0" with a current
					// name of "1.1" gives isSame false, so the guide is shown again.
					isSame = versionInPerfer.equals(versionCode);
					if (hasRead && isSame) {
						startActivity(new Intent(SplashActivity.this,HomeActivity.class));
					} else {
						// Recording the current version name here means later launches go straight
						// to home until the version name changes.
						SharedPreferencesUtils.putBoolean(RalderioApplication.getRalderioApplication(), "GuideHasRead", true);
						SharedPreferencesUtils.putString(RalderioApplication.getRalderioApplication(), "GuideVersion", versionCode);
						startActivity(new Intent(SplashActivity.this,GuideActivity.class));
					}
					// Finishing keeps the splash out of the back stack once the next screen is
					// open.
					SplashActivity.this.finish();
				}
			}, 3000);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (splashTask != null) {
			handler.removeCallbacks(splashTask);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (splashTask != null) {
			// Re-posts with the full delay, not the time that was left when the activity stopped.
			handler.postDelayed(splashTask, 3000);
		}
	}
	
	/**
	 * The dialog is built once and reused; only the left (exit) button stays visible, and tapping
	 * it dismisses the dialog and closes the activity.
	 */
	private void showLowerVersion(){
		if(sureCancelDialog==null){
			sureCancelDialog = new SureCancelDialog(this, getString(R.string.app_lower_version));
		}
		sureCancelDialog.setMessage(getString(R.string.app_lower_version));
		sureCancelDialog.setMessageMinLine(0);
		sureCancelDialog.setLeftText(getString(R.string.app_exit));
		sureCancelDialog.setRightText(getString(R.string.app_cancel));
		sureCancelDialog.setRightVisibility(View.GONE);
		sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureCancelDialog.dismiss();
				finish();
			}
		});
		sureCancelDialog.show();
	}
	

}
