/*
 * Shows four supply counts from the server, each opening its own list screen, plus a header button
 * for publishing a new supply. Counts are fetched on every resume once user login data is
 * available, and again after a successful login returns from the login screen. The publish button
 * first asks the server whether publishing is allowed; the pending request also works as a guard
 * so repeated taps send only one check. Depending on the reply the user goes to the publish screen
 * or the login screen, or sees the server's message.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.SupplyCheckCanPublishCS;
import com.ralderio.seller.json.SupplyNumCS;
import com.ralderio.seller.json.SupplyNumSC;

/**
 * 我的供求Activity
 * @className SupplyManageActivity
 */
public class SupplyManageActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageButton headerLeft;
	private TextView headerTitle,headerRight;
	private LinearLayout supplyManageSoldUp,supplyManageSoldout,supplyManageChecking,supplyManageCheckFail;
	private TextView supplyManageSoldUpNum,supplyManageSoldoutNum,supplyManageCheckingNum,supplyManageCheckedNum;
	/**
	 * Read from the application on resume until it is non-null, then kept; it only decides whether
	 * counts are requested.
	 */
	private UserLoginData userLoginData;
	/**
	 * Non-null while a publish check is in flight; both listeners reset it so the next tap can
	 * send a new check.
	 */
	private EncryptJsonObjectRequest checkCanPublishSupply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_manage);
		headerLeft = (ImageButton)findViewById(R.id.header_left);
		headerTitle = (TextView)findViewById(R.id.header_title);
		headerTitle.setText(R.string.supply_manage_title);
		headerRight = (TextView)findViewById(R.id.header_right);
		headerRight.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.supply_manage_publish_supply,0,0);
		headerRight.setText(R.string.supply_manage_publish_supply);
		supplyManageSoldUp = (LinearLayout)findViewById(R.id.supply_manage_sold_up);
		supplyManageSoldout = (LinearLayout)findViewById(R.id.supply_manage_sold_out);
		supplyManageChecking = (LinearLayout)findViewById(R.id.supply_manage_checking);
		supplyManageCheckFail = (LinearLayout)findViewById(R.id.supply_manage_check_fail);
		supplyManageSoldUpNum = (TextView)findViewById(R.id.supply_manage_sold_up_num);
		supplyManageSoldoutNum = (TextView)findViewById(R.id.supply_manage_sold_out_num);
		supplyManageCheckingNum = (TextView)findViewById(R.id.supply_manage_checking_num);
		supplyManageCheckedNum = (TextView)findViewById(R.id.supply_manage_check_fail_num);
		
		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		supplyManageSoldUp.setOnClickListener(this);
		supplyManageSoldout.setOnClickListener(this);
		supplyManageChecking.setOnClickListener(this);
		supplyManageCheckFail.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		if(userLoginData==null){
			userLoginData = RalderioApplication.getRalderioApplication().getUserData();
		}			
		if(userLoginData!=null){
			// Runs on every resume, so the counts refresh when returning from any of the list or
			// publish screens.
			getSupplyNum();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			jumpToPublishSupply();
			break;
		case R.id.supply_manage_sold_up:
			startActivity(new Intent(SupplyManageActivity.this,SupplyManageSoldUpListActivity.class));
			break;
		case R.id.supply_manage_sold_out:
			startActivity(new Intent(SupplyManageActivity.this,SupplyManageSoldOutListActivity.class));
			break;
		case R.id.supply_manage_checking:
			startActivity(new Intent(SupplyManageActivity.this,SupplyManageAuditingListActivity.class));
			break;
		case R.id.supply_manage_check_fail:
			startActivity(new Intent(SupplyManageActivity.this,SupplyManageAuditFailListActivity.class));
			break;
		}
	}
	/**
	 * 获取各类供求类型数量
	 */
	private void getSupplyNum(){
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new SupplyNumCS(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				SupplyNumSC sc = JSON.parseObject(response, SupplyNumSC.class);
				// Success also requires non-null data; each count is turned into text with the %s
				// format.
				if(sc!=null && sc.getErrorCode()==ResponseCode.SUCCESS && sc.getData()!=null){
					supplyManageSoldUpNum.setText(String.format("%s", sc.getData().getOnOpenCount()));
					supplyManageSoldoutNum.setText(String.format("%s", sc.getData().getOnCloseCount()));
					supplyManageCheckingNum.setText(String.format("%s", sc.getData().getOnAuditCount()));
					supplyManageCheckedNum.setText(String.format("%s", sc.getData().getOnAuditFailedCount()));
				}else if(sc!=null && sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
					supplyManageSoldUpNum.setText("");
					supplyManageSoldoutNum.setText("");
					supplyManageCheckingNum.setText("");
					supplyManageCheckedNum.setText("");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		RalderioApplication.getRequestQueue().add(request);
		
	}

	/**
	 * 点击发布供求按钮
	 */
	private void jumpToPublishSupply(){
		//检查是否可以发布供求
		if(checkCanPublishSupply==null){
			// Taps while a check is pending do nothing, because the field is still set.
			checkCanPublishSupply = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new SupplyCheckCanPublishCS(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Cleared before acting on the reply so a later tap is accepted even when this
					// reply is unusable.
					checkCanPublishSupply = null;
					ResponseData sc = JSON.parseObject(response, ResponseData.class);
					if(sc!=null && sc.getErrorCode()==ResponseCode.SUCCESS){//如果可以发布供求
						startActivity(new Intent(SupplyManageActivity.this,SupplyManagePublishActivity.class));
					}else if(sc!=null && sc.getErrorCode()==ResponseCode.LOGIN_LOSE){//如果没有登录，跳转到登录界面
						// Login is started for a result; onActivityResult refreshes the counts on
						// success but does not reopen publishing.
						startActivityForResult(new Intent(SupplyManageActivity.this,LoginActivity.class), LoginActivity.LOGIN);
					}else if(sc!=null){
						ToastUtils.showToast(SupplyManageActivity.this, sc.getErrorMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failures only release the guard; no message is shown.
					checkCanPublishSupply = null;
				}
			});
			RalderioApplication.getRequestQueue().add(checkCanPublishSupply);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Counts are refreshed only when the login request code, the success result code and
		// non-null data all match.
		if(requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data!=null){
			//登录成功，刷新供求数量
			getSupplyNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
