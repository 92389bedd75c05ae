/*
 * Lays out a chat history using two row layouts chosen by sender. getItemViewType compares each
 * message's sender with the senderIMUID given to the constructor. ListView then hands getView only
 * recycled views of the same type, so the ViewHolder built at inflation matches the layout. Only
 * the right-hand layout has a progress bar and a failure icon. getView uses a non-null progress
 * bar to tell the two layouts apart: that side shows send state and a fixed self label, and the
 * other side shows the sender's shop name or personal name.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.entity.MessageIM;

import java.util.List;

public class MessageChattingAdapter extends BaseAdapter
{

	private List<MessageIM> chattingList;

	private String senderIMUID;

	private LayoutInflater inflater;

	/**
	 * Attached only to the failure icon of failed messages; the message sits in the icon's tag for
	 * the listener to read.
	 */
	private View.OnClickListener onReSendListener;

	public MessageChattingAdapter(List<MessageIM> list, LayoutInflater inflater, String senderIMUID)
	{
		chattingList = list;
		this.senderIMUID = senderIMUID;
		this.inflater = inflater;
	}

	public void setOnReSendListener(View.OnClickListener l)
	{
		onReSendListener = l;
	}

	@Override
	public int getCount()
	{
		return chattingList == null ? 0 : chattingList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return chattingList == null ? null : chattingList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		MessageIM msg = (MessageIM) getItem(position);

		// Gives 0 when the sender matches senderIMUID (left layout) and 1 otherwise (right
		// layout).
		return msg.getSenderIMUID().equals(senderIMUID) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover both values returned by getItemViewType, because ListView keeps a separate
		// recycle pool for each type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			switch (type)
			{
				case 0:
					convertView = inflater.inflate(R.layout.message_chatting_left, null);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.message_chatting_right, null);
					viewHolder.messageChattingProgress = (ProgressBar) convertView.findViewById(R.id.message_chatting_progress);
					viewHolder.messageChattingFail = (ImageView) convertView.findViewById(R.id.message_chatting_fail);
					break;
			}

			// These two views are looked up after the switch because both layouts contain them.
			viewHolder.messageChattingName = (TextView) convertView.findViewById(R.id.message_chatting_name);
			viewHolder.messageChattingText = (TextView) convertView.findViewById(R.id.message_chatting_text);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageIM msg = (MessageIM) getItem(position);

		// Only right-hand rows have a progress bar, so this check picks the layout without calling
		// getItemViewType again.
		if (viewHolder.messageChattingProgress != null)
		{
			// Cleared first so that a recycled row which once showed a failed message does not
			// keep the resend handler.
			viewHolder.messageChattingFail.setOnClickListener(null);
			// Sent and received both count as finished, so neither the spinner nor the failure
			// icon is shown.
			if (msg.getState() == Enumerations.MessageStatus.MESSAGE_SEND.getData()
					|| msg.getState() == Enumerations.MessageStatus.MESSAGE_RECEIVED.getData())
			{
				viewHolder.messageChattingProgress.setVisibility(View.GONE);
				viewHolder.messageChattingFail.setVisibility(View.GONE);
			}
			else if (msg.getState() == Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData())
			{
				viewHolder.messageChattingFail.setTag(msg);
				viewHolder.messageChattingFail.setOnClickListener(onReSendListener);
				viewHolder.messageChattingProgress.setVisibility(View.GONE);
				viewHolder.messageChattingFail.setVisibility(View.VISIBLE);
			}
			else if (msg.getState() == Enumerations.MessageStatus.MESSAGE_SEND_ING.getData())
			{
				viewHolder.messageChattingProgress.setVisibility(View.VISIBLE);
				viewHolder.messageChattingFail.setVisibility(View.GONE);
			}

			viewHolder.messageChattingName.setText("我  ");
		}
		else
		{
			// Senders with an open shop are shown by shop name, others by personal name.
			viewHolder.messageChattingName.setText(msg.isSenderIsOpenShop() ? msg.getSenderShopName() : msg.getSenderName());
		}
		viewHolder.messageChattingText.setText(msg.getMessage());

		return convertView;
	}

	class ViewHolder
	{
		ProgressBar messageChattingProgress;

		ImageView messageChattingFail;

		TextView messageChattingName;

		TextView messageChattingText;
	}
}
