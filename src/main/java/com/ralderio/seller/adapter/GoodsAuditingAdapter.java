/*
 * Shows goods that are waiting for audit as read-only list rows, each with an image, a title, a
 * price and the last edit time. There is no selection state and there are no click handlers.
 * getView fills a holder the first time a row view is inflated and reuses it through the view's
 * tag after that.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.entity.GoodsAuditing;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class GoodsAuditingAdapter extends BaseAdapter {

    private List<GoodsAuditing> goodsList;
    private LayoutInflater inflater;

    public GoodsAuditingAdapter(List<GoodsAuditing> list, LayoutInflater inf) {
        goodsList = list;
        inflater = inf;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0, so ids do not identify items.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflates with a null parent, so root layout params from the row XML may not be
            // applied.
            convertView = inflater.inflate(R.layout.goods_manage_auditing_item, null);

            viewHolder.goodsManageImg = (ImageView) convertView.findViewById(R.id.goods_manage_img);
            viewHolder.goodsManageTitle = (TextView) convertView.findViewById(R.id.goods_manage_title);
            viewHolder.goodsManagePrice = (TextView) convertView.findViewById(R.id.goods_manage_price);
            viewHolder.goodsManageValid = (TextView) convertView.findViewById(R.id.goods_manage_valid);

            convertView.setTag(viewHolder);
        } else {
            // A recycled view already holds its holder in its tag, which avoids repeating
            // findViewById.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position must be within the list. With a null list getCount is 0, so this line is
        // not reached in that case.
        GoodsAuditing goods = (GoodsAuditing) getItem(position);

        ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.goodsManageImg);
        viewHolder.goodsManageTitle.setText(goods.getTitle());
        viewHolder.goodsManagePrice.setText(String.format("￥%s元/%s", StringUtils.formatTwoDecimal(goods.getPrice()), goods.getUnitName()));
        // Labels the time with the most recent edit time, formatted to the minute.
        viewHolder.goodsManageValid.setText(String.format("最近编辑：%s", Utils.getDateStringYMDHM(goods.getLastEditTime())));

        return convertView;
    }

    class ViewHolder {
        ImageView goodsManageImg;
        TextView goodsManageTitle;
        TextView goodsManagePrice;
        TextView goodsManageValid;
    }
}
