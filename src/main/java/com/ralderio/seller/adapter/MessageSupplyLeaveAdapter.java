/*
 * Feeds leave-message entries to a list view, turning each one into a title line, a contact name,
 * a phone number, the message body and a time. The inflater comes from the application object
 * rather than a passed-in context, so the adapter can be built anywhere once that application
 * exists. setData replaces the contents of the held list in place and then triggers a redraw.
 * getView reuses recycled rows through the ViewHolder stored in each row's tag.
 */
package com.ralderio.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.entity.MessageSupplyLeave;

import java.util.List;

/**
 * 留言列表的适配器
 * 
 */
public class MessageSupplyLeaveAdapter extends BaseAdapter {

	/**
	 * Held by reference: setData clears and refills this same list object, so the caller's list
	 * changes along with the rows.
	 */
	private List<MessageSupplyLeave> messageSupplyLeaveList;
	private LayoutInflater inflater;

	public MessageSupplyLeaveAdapter(List<MessageSupplyLeave> messageSupplyLeaveList) {
		this.messageSupplyLeaveList = messageSupplyLeaveList;
		inflater = (LayoutInflater) RalderioApplication.getRalderioApplication().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument is ignored and the current rows stay. An empty list clears every row.
	 */
	public void setData(List<MessageSupplyLeave> messageSupplyLeaveList) {
		if (messageSupplyLeaveList != null) {
			this.messageSupplyLeaveList.clear();
			this.messageSupplyLeaveList.addAll(messageSupplyLeaveList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (messageSupplyLeaveList == null) ? 0 : messageSupplyLeaveList.size();
	}

	@Override
	public Object getItem(int position) {
		return (messageSupplyLeaveList == null) ? null : messageSupplyLeaveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Only a fresh row needs its layout inflated and its views looked up. A recycled row
		// already carries its holder in the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_supply_leave_item, null);

			viewHolder.messageSupplyLeaveTitle = (TextView) convertView.findViewById(R.id.message_supply_leave_title);
			viewHolder.messageSupplyLeaveName = (TextView) convertView.findViewById(R.id.message_supply_leave_name);
			viewHolder.messageSupplyLeaveTel = (TextView) convertView.findViewById(R.id.message_supply_leave_tel);
			viewHolder.messageSupplyLeaveContent = (TextView) convertView.findViewById(R.id.message_supply_leave_content);
			viewHolder.messageSupplyLeaveTime = (TextView) convertView.findViewById(R.id.message_supply_leave_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MessageSupplyLeave messageSupplyLeave = (MessageSupplyLeave) getItem(position);
		// A type id that matches neither buy nor supply leaves this label empty, so the title then
		// starts with the full-width colon.
		String buySupply = "";
		if (messageSupplyLeave.getTypeId() == Enumerations.SupplyBuyMessageType.BUY.getData()) {
			buySupply = "求购";
		} else if (messageSupplyLeave.getTypeId() == Enumerations.SupplyBuyMessageType.SUPPLY.getData()) {
			buySupply = "供应";
		}
		// The amount and unit are joined with no space between them, so amount 50 and unit "kg"
		// give "... spec 50kg area". An amount of 0 or below drops both from the title.
		if (messageSupplyLeave.getAmount() > 0) {
			viewHolder.messageSupplyLeaveTitle.setText(String.format("%s：%s %s %s%s %s", buySupply,
					messageSupplyLeave.getMName(), messageSupplyLeave.getMSpec(), messageSupplyLeave.getAmount(),
					messageSupplyLeave.getUnit(), messageSupplyLeave.getAreaFrom()));
		} else {
			viewHolder.messageSupplyLeaveTitle.setText(String.format("%s：%s %s %s", buySupply,
					messageSupplyLeave.getMName(), messageSupplyLeave.getMSpec(), messageSupplyLeave.getAreaFrom()));
		}
		viewHolder.messageSupplyLeaveName.setText(String.format("联系人：%s", messageSupplyLeave.getContactName()));
		viewHolder.messageSupplyLeaveTel.setText(messageSupplyLeave.getContactPhone());
		viewHolder.messageSupplyLeaveContent.setText(String.format("留言内容：%s", messageSupplyLeave.getMessageContent()));
		viewHolder.messageSupplyLeaveTime.setText(messageSupplyLeave.getCTime());

		return convertView;
	}

	/**
	 * Caches the five text views of one row, so rebinding a recycled row skips repeated
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		TextView messageSupplyLeaveTitle;
		TextView messageSupplyLeaveName;
		TextView messageSupplyLeaveTel;
		TextView messageSupplyLeaveContent;
		TextView messageSupplyLeaveTime;
	}

}
