/*
 * Shows a seller's product counts in five categories and opens the list screen for whichever
 * category is tapped. On each onResume, if the application holds user data, getGoodsNum sends an
 * encrypted request through the shared Volley queue. It parses the reply into GoodsNumSC with
 * fastjson and writes each count into its TextView, while a LOGIN_LOSE code blanks all five counts
 * instead. A successful login reported back through onActivityResult triggers the same refresh.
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
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.GoodsNumCS;
import com.ralderio.seller.json.GoodsNumSC;

/**
 * 商品管理
 */
public class GoodsManageActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton headerLeft;
	private TextView headerTitle;
	private LinearLayout goodsManageSelling;
	private LinearLayout goodsManageSoldOut;
	private LinearLayout goodsManageSoldUp;
	private LinearLayout goodsManageChecking;
	private LinearLayout goodsManageCheckFail;
	private TextView goodsManageSellingNum;
	private TextView goodsManageSoldOutNum;
	private TextView goodsManageSoldUpNum;
	private TextView goodsManageCheckingNum;
	private TextView goodsManageCheckFailNum;
	/**
	 * Read from the application in onResume while it is still null. Once set it is kept, and it
	 * decides whether onResume refreshes the counts.
	 */
	private UserLoginData userLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_manage);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.goods_manage_tag);
		goodsManageSelling = (LinearLayout) findViewById(R.id.goods_manage_selling);
		goodsManageSoldOut = (LinearLayout) findViewById(R.id.goods_manage_sold_out);
		goodsManageSoldUp = (LinearLayout) findViewById(R.id.goods_manage_sold_up);
		goodsManageChecking = (LinearLayout) findViewById(R.id.goods_manage_checking);
		goodsManageCheckFail = (LinearLayout) findViewById(R.id.goods_manage_check_fail);
		goodsManageSellingNum = (TextView) findViewById(R.id.goods_manage_selling_num);
		goodsManageSoldOutNum = (TextView) findViewById(R.id.goods_manage_sold_out_num);
		goodsManageSoldUpNum = (TextView) findViewById(R.id.goods_manage_sold_up_num);
		goodsManageCheckingNum = (TextView) findViewById(R.id.goods_manage_checking_num);
		goodsManageCheckFailNum = (TextView) findViewById(R.id.goods_manage_check_fail_num);
		headerLeft.setOnClickListener(this);
		goodsManageSelling.setOnClickListener(this);
		goodsManageSoldOut.setOnClickListener(this);
		goodsManageSoldUp.setOnClickListener(this);
		goodsManageChecking.setOnClickListener(this);
		goodsManageCheckFail.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lookup is repeated on each resume until user data appears, for example after
		// returning from a login.
		if(userLoginData == null){
			userLoginData = RalderioApplication.getRalderioApplication().getUserData();
		}
		// While this stays null, no request is sent and the count fields keep whatever they last
		// showed.
		if(userLoginData!=null){
			// 已登录时获取商品数量
			getGoodsNum();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 在售商品
		case R.id.goods_manage_selling:
			startActivity(new Intent(this, GoodsManageSellingListActivity.class));
			break;
		// 即将售罄
		case R.id.goods_manage_sold_out:
			startActivity(new Intent(this, GoodsManageWillSoldOutListActivity.class));
			break;
		// 待售商品
		case R.id.goods_manage_sold_up:
			startActivity(new Intent(this, GoodsManageWaitSoldUpListActivity.class));
			break;
		// 待审核商品
		case R.id.goods_manage_checking:
			startActivity(new Intent(this, GoodsManageAuditingListActivity.class));
			break;
		// 审核未通过商品
		case R.id.goods_manage_check_fail:
			startActivity(new Intent(this, GoodsManageAuditFailListActivity.class));
			break;

		// 后退
		case R.id.header_left:
			finish();
			break;
		}

	}
	/**
	 * 获取商品数量
	 */
	private void getGoodsNum(){
		EncryptJsonObjectRequest encryptJsonObjectRequest = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new GoodsNumCS(), new Response.Listener<String>(){

			@Override
			public void onResponse(final String response) {
				// An empty or unparsable reply leaves sc null and shows the generic server error
				// toast. A failed network request reaches the error listener, which shows nothing.
				GoodsNumSC sc = JSON.parseObject(response, GoodsNumSC.class);
				if(sc != null){
					// Counts are written only when the code is SUCCESS and data is present. Each
					// one is formatted with %s, so the value appears through its string form.
					if(sc.getErrorCode() == ResponseCode.SUCCESS &&
							sc.getData()!=null){
						goodsManageSellingNum.setText(String.format("%s", sc.getData().getOnSellCount()));
						goodsManageSoldOutNum.setText(String.format("%s", sc.getData().getOnWillWaitSell()));
						goodsManageSoldUpNum.setText(String.format("%s", sc.getData().getOnWaitingSellCount()));
						goodsManageCheckingNum.setText(String.format("%s", sc.getData().getOnUnAuditCount()));
						goodsManageCheckFailNum.setText(String.format("%s", sc.getData().getOnAuditFailedCount()));
					}else if(sc.getErrorCode()==ResponseCode.LOGIN_LOSE){
						goodsManageSellingNum.setText("");
						goodsManageSoldOutNum.setText("");
						goodsManageSoldUpNum.setText("");
						goodsManageCheckingNum.setText("");
						goodsManageCheckFailNum.setText("");
					}
				}else{
					ToastUtils.showToast(GoodsManageActivity.this, R.string.result_server_error);
				}

			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		RalderioApplication.getRequestQueue().add(encryptJsonObjectRequest);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The counts are refreshed here only when the LoginActivity.LOGIN request returns
		// LOGIN_SUCCEED with a non-null Intent.
		if (requestCode == LoginActivity.LOGIN &&
				resultCode == LoginActivity.LOGIN_SUCCEED &&
				data != null) {
			// 返回成功更新商品数量
			getGoodsNum();
		}

		// The base class still receives every result after the local check.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
