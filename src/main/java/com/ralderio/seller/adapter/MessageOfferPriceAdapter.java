/*
 * Renders the seller's own purchase requests, one row per MessageAskPrice, showing the request and
 * any reply to it. Unlike the inquiry list there is no reply button. The blank check on the reply
 * content only toggles the answer text and its time. Every field is set on each bind because row
 * views are recycled.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class MessageOfferPriceAdapter extends BaseAdapter
{

	private List<MessageAskPrice> messageList;

	private LayoutInflater inflater;


	public MessageOfferPriceAdapter(List<MessageAskPrice> list, LayoutInflater inflater)
	{
		messageList = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount()
	{
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messageList == null ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_offer_price_item, null);

			viewHolder.messageOfferPriceTitle = (TextView) convertView.findViewById(R.id.message_offer_price_title);
			viewHolder.messageOfferPriceAsk = (TextView) convertView.findViewById(R.id.message_offer_price_ask);
			viewHolder.messageOfferPriceAskTime = (TextView) convertView.findViewById(R.id.message_offer_price_ask_time);

			viewHolder.messageOfferPriceAnswer = (TextView) convertView.findViewById(R.id.message_offer_price_answer);
			viewHolder.messageOfferPriceAnswerTime = (TextView) convertView.findViewById(R.id.message_offer_price_answer_time);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageAskPrice msg = (MessageAskPrice) getItem(position);

		// The title and the seller's own request go into fixed label templates, and the request
		// time is formatted to the minute.
		viewHolder.messageOfferPriceTitle.setText(String.format("求购商品：%s", msg.getTitle()));
		viewHolder.messageOfferPriceAsk.setText(String.format("我：%s", msg.getContent()));
		viewHolder.messageOfferPriceAskTime.setText(Utils.getDateStringYMDHM(msg.getCTime()));
		if (StringUtils.isBlank(msg.getRContent()))
		{
			viewHolder.messageOfferPriceAnswer.setVisibility(View.GONE);
			viewHolder.messageOfferPriceAnswerTime.setVisibility(View.GONE);

			// Emptied as well as hidden, so no reply text from an earlier message survives in a
			// recycled row.
			viewHolder.messageOfferPriceAnswer.setText("");
			viewHolder.messageOfferPriceAnswerTime.setText("");
		}
		else
		{
			viewHolder.messageOfferPriceAnswer.setVisibility(View.VISIBLE);
			viewHolder.messageOfferPriceAnswerTime.setVisibility(View.VISIBLE);

			// The replier's name comes before the content, because replies here come from other
			// users rather than from the seller.
			viewHolder.messageOfferPriceAnswer.setText(String.format("%s回复：%s", msg.getRUser(), msg.getRContent()));
			viewHolder.messageOfferPriceAnswerTime.setText(Utils.getDateStringYMDHM(msg.getRTime()));
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView messageOfferPriceTitle; // 标题

		TextView messageOfferPriceAsk; // 求购内容

		TextView messageOfferPriceAskTime; // 求购时间

		TextView messageOfferPriceAnswer; // 回复内容

		TextView messageOfferPriceAnswerTime; // 回复时间
	}
}
