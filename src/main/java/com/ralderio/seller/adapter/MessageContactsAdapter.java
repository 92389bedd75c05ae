/*
 * Lists chat contacts with an unread badge, the contact's name, the date of the last message and
 * its content. Each getView call sets every field of the row, so a recycled view never shows data
 * from another contact.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.entity.Contacts;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class MessageContactsAdapter extends BaseAdapter
{

	private List<Contacts> contactsList;

	private LayoutInflater inflater;

	public MessageContactsAdapter(List<Contacts> list, LayoutInflater inflater)
	{
		contactsList = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount()
	{
		return contactsList == null ? 0 : contactsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return contactsList == null ? null : contactsList.get(position);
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
			convertView = inflater.inflate(R.layout.message_contacts_item, null);

			viewHolder.messageContactsMsgCount = (TextView) convertView.findViewById(R.id.message_contacts_msg_count);
			viewHolder.messageContactsName = (TextView) convertView.findViewById(R.id.message_contacts_name);
			viewHolder.messageContactsTime = (TextView) convertView.findViewById(R.id.message_contacts_time);
			viewHolder.messageContactsContent = (TextView) convertView.findViewById(R.id.message_contacts_content);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Contacts contacts = (Contacts) getItem(position);

		// A zero count hides the badge entirely rather than showing 0.
		if(contacts.getNotReadMessageCount() == 0)
		{
			viewHolder.messageContactsMsgCount.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.messageContactsMsgCount.setVisibility(View.VISIBLE);
			// Counts above 99 are capped in the text: 150 shows "99+", while 99 shows "99".
			viewHolder.messageContactsMsgCount.setText(contacts.getNotReadMessageCount() > 99 ? "99+" : String.valueOf(contacts.getNotReadMessageCount()));
		}

		// Contacts with an open shop appear by shop name, others by display name.
		viewHolder.messageContactsName.setText(contacts.isOpenShop() ? contacts.getShopName() : contacts.getDispalayName());
		// Only the date is shown here, unlike the minute-level times in the message rows.
		viewHolder.messageContactsTime.setText(Utils.getDateStringYMD(contacts.getLastMessageTime()));
		viewHolder.messageContactsContent.setText(contacts.getLastMessageContent());

		return convertView;
	}

	class ViewHolder
	{
		TextView messageContactsMsgCount; // 未读消息数

		TextView messageContactsName; // 姓名

		TextView messageContactsTime; // 时间

		TextView messageContactsContent; // 内容

	}
}
