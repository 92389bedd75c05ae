/*
 * Pops up a grid of measurement units that it loads from the server as soon as it is constructed.
 * Each load shows the progress bar and grid, posts an encrypted request on the shared application
 * request queue, and then either fills the grid or swaps it for a network-error panel. Tapping
 * that panel repeats the load. Callers react to a chosen unit through setOnItemClickListener and
 * can attach a tag to the grid to tell which field the choice is for. The views are looked up once
 * in the constructor and shared by the callbacks.
 */
package com.ralderio.seller.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.UnitDataAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.UnitData;
import com.ralderio.seller.json.UnitDataCS;
import com.ralderio.seller.json.UnitDataSC;

import java.util.List;

/**
 * 计量单位选择
 */
public class UnitChoosePopupWindow extends PopupWindow implements View.OnClickListener {

    private GridView unitGridView;
    private LinearLayout resultNetworkError;
    private ProgressBar progress;

    private UnitDataAdapter unitDataAdapter;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Width and height are passed straight to the popup, so callers size it for the screen area
     * where it appears.
     */
    public UnitChoosePopupWindow(Context context, int width, int height) {
        super();

        this.context = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent, so its root's layout parameters are not applied
        // and the popup's own width and height govern.
        View view = inflater.inflate(R.layout.unit_choose, null);

        unitGridView = (GridView) view.findViewById(R.id.unit_gridview);

        resultNetworkError = (LinearLayout) view.findViewById(R.id.result_network_error);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        // The error panel doubles as a retry button.
        resultNetworkError.setOnClickListener(this);

        // 设置弹出窗体的View
        setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Starts the request before the popup is shown, so data may already be present when it
        // first appears.
        getUnitData();
    }

    @Override
    public void onClick(View v) {
        // Only the error panel is handled here. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.result_network_error:
                getUnitData();
                break;
        }
    }

    /**
     * 获取计量单位
     */
    private void getUnitData() {
        // The progress bar is guarded against null, but the error panel and the grid are not.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        resultNetworkError.setVisibility(View.GONE);
        unitGridView.setVisibility(View.VISIBLE);

        EncryptJsonObjectRequest unitDataRequest = new EncryptJsonObjectRequest("https://androidseller.shop.example/RequestAjax.ashx", new UnitDataCS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }

                        // A null parse result takes the last branch, which shows a generic
                        // server-error toast.
                        final UnitDataSC unitDataSC = JSON.parseObject(response, UnitDataSC.class);
                        // Only an error code equal to ResponseCode.SUCCESS fills the grid. Any
                        // other code shows the error panel and toasts the server's message.
                        if (unitDataSC != null && unitDataSC.getErrorCode() == ResponseCode.SUCCESS) {
                            adapterUnit(unitDataSC.getData().getUnitList());
                        } else if (unitDataSC != null) {
                            resultNetworkError.setVisibility(View.VISIBLE);
                            unitGridView.setVisibility(View.GONE);
                            ToastUtils.showToast(context, unitDataSC.getErrorMessage());
                        } else {
                            resultNetworkError.setVisibility(View.VISIBLE);
                            unitGridView.setVisibility(View.GONE);
                            ToastUtils.showToast(context, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                resultNetworkError.setVisibility(View.VISIBLE);
                unitGridView.setVisibility(View.GONE);
            }
        });
        // Caching is enabled before the request is queued.
        unitDataRequest.setShouldCache(true, false, 2592000000l, 2592000000l);
        RalderioApplication.getRequestQueue().add(unitDataRequest);
    }

    /**
     * 加载计量单位数据
     *
     * @param list 计量单位
     */
    private void adapterUnit(List<UnitData> list) {
        // The first successful load creates the adapter around the returned list and attaches it.
        // Later loads only call notifyDataSetChanged on the existing adapter.
        if (unitDataAdapter == null) {
            unitDataAdapter = new UnitDataAdapter(list, inflater);
            unitGridView.setAdapter(unitDataAdapter);
        } else {
            unitDataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Clicks are handled on the grid itself, so the listener receives the position within the
     * adapter's list.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        unitGridView.setOnItemClickListener(l);
    }


    /**
     * The tag stays on the grid, so an item click listener can read it back from the parent view
     * it is given.
     */
    public void setGridViewTag(Object object) {
        unitGridView.setTag(object);
    }
}
