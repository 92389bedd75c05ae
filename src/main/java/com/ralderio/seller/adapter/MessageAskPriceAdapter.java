/*
 * Renders price inquiries received for the seller's supply items, one row per MessageAskPrice.
 * Each row shows either a reply button or the seller's answer. The blank check on the reply
 * content decides which: unanswered rows show the button, wired to the listener set through
 * setOnMessageReplyListener, and answered rows show the reply text and time. Because rows are
 * recycled, each branch sets visibility, text and listener explicitly so that nothing from an
 * earlier position remains.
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

public class MessageAskPriceAdapter extends BaseAdapter
{

	private List<MessageAskPrice> messageList;

	private LayoutInflater inflater;

	/**
	 * Rows bound before this is set keep the listener that was current at their last bind until
	 * they are drawn again.
	 */
	private View.OnClickListener onMessageReplyListener;

	public MessageAskPriceAdapter(List<MessageAskPrice> list, LayoutInflater inflater)
	{
		messageList = list;
		this.inflater = inflater;
	}

	public void setOnMessageReplyListener(View.OnClickListener l)
	{
		onMessageReplyListener = l;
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
			convertView = inflater.inflate(R.layout.message_ask_price_item, null);

			viewHolder.messageAskPriceTitle = (TextView) convertView.findViewById(R.id.message_ask_price_title);
			viewHolder.messageAskPriceAsk = (TextView) convertView.findViewById(R.id.message_ask_price_ask);
			viewHolder.messageAskPriceAskTime = (TextView) convertView.findViewById(R.id.message_ask_price_ask_time);

			viewHolder.messageAskPriceReply = (TextView) convertView.findViewById(R.id.message_ask_price_reply);
			viewHolder.messageAskPriceAnswer = (TextView) convertView.findViewById(R.id.message_ask_price_answer);
			viewHolder.messageAskPriceAnswerTime = (TextView) convertView.findViewById(R.id.message_ask_price_answer_time);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageAskPrice msg = (MessageAskPrice) getItem(position);

		// The title and the inquirer's content go into fixed label templates; the inquiry time is
		// formatted to the minute.
		viewHolder.messageAskPriceTitle.setText(String.format("供应商品：%s", msg.getTitle()));
		viewHolder.messageAskPriceAsk.setText(String.format("询价人：%s", msg.getContent()));
		viewHolder.messageAskPriceAskTime.setText(Utils.getDateStringYMDHM(msg.getCTime()));

		// The message is tagged on the reply button in both branches, so the listener can tell
		// which inquiry was tapped.
		viewHolder.messageAskPriceReply.setTag(msg);
		// Blank reply content marks the inquiry as unanswered.
		if (StringUtils.isBlank(msg.getRContent()))
		{
			viewHolder.messageAskPriceAnswer.setVisibility(View.GONE);
			viewHolder.messageAskPriceAnswerTime.setVisibility(View.GONE);

			viewHolder.messageAskPriceReply.setVisibility(View.VISIBLE);
			viewHolder.messageAskPriceReply.setOnClickListener(onMessageReplyListener);

			// The texts are cleared as well as hidden, so a recycled row holds no reply from
			// another message.
			viewHolder.messageAskPriceAnswer.setText("");
			viewHolder.messageAskPriceAnswerTime.setText("");
		}
		else
		{
			viewHolder.messageAskPriceAnswer.setVisibility(View.VISIBLE);
			viewHolder.messageAskPriceAnswerTime.setVisibility(View.VISIBLE);

			viewHolder.messageAskPriceReply.setVisibility(View.GONE);
			// The listener is removed along with hiding the button, so an answered row cannot
			// start another reply.
			viewHolder.messageAskPriceReply.setOnClickListener(null);

			viewHolder.messageAskPriceAnswer.setText(String.format("我：%s", msg.getRContent()));
			viewHolder.messageAskPriceAnswerTime.setText(Utils.getDateStringYMDHM(msg.getRTime()));
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView messageAskPriceTitle; // 标题

		TextView messageAskPriceAsk; // 询价内容

		TextView messageAskPriceAskTime; // 询价时间

		TextView messageAskPriceReply; // 回复

		TextView messageAskPriceAnswer; // 回复内容

		TextView messageAskPriceAnswerTime; // 回复时间
	}
}
