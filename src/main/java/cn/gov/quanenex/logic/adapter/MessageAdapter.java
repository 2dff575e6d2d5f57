/*
 * Binds each message to a row showing the sender, issue date and title, plus a reply-status label
 * whose colour depends on that status. Unread messages get a bold title. The list is used as
 * given, and a null list shows no rows.
 */
package cn.gov.quanenex.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.logic.model.Message.MessageItem;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

	private Context context;

	private List<MessageItem> messageItems;
	
	public MessageAdapter(Context context,List<MessageItem> messageItems){
		this.context = context;
		this.messageItems = messageItems;
	}	
	@Override
	public int getCount() {
		// getItem does no null check. It relies on the list only asking for positions below this
		// count.
		return messageItems == null ? 0 : messageItems.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return messageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);	
			holder.dataText = (TextView) convertView.findViewById(R.id.data_text);	
			holder.contentText = (TextView) convertView.findViewById(R.id.content_text);	
			holder.stateText = (TextView) convertView.findViewById(R.id.state_text);	
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each bind, including bold and colour, so a recycled row keeps
		// nothing from its previous message.
		MessageItem message = getItem(position);
		holder.titleText.setText(message.getSenderName()); 
		holder.dataText.setText(message.getIssueDate());
		holder.contentText.setText(message.getTitle()); 		
		//回复状态(0为未回复,1已回复)
		holder.stateText.setText(message.getReplyStatus() == 0 ? "未回复":"已回复");
		//标记是否已读,0未读,1已读
		holder.contentText.getPaint().setFakeBoldText(message.getStatus()== 0 ? true:false);
		// The label checks for 0 but the colour checks for 1. A status other than 0 or 1 shows the
		// replied label in the rgb_fe8f01 colour.
		holder.stateText.setTextColor(message.getReplyStatus() == 1 ? context.getResources().getColor(R.color.rgb_909090) : context.getResources().getColor(R.color.rgb_fe8f01));
		return convertView;
	}
	
	static class ViewHolder{
		TextView titleText;
		TextView dataText;		
		TextView contentText;	
		TextView stateText;	
	}

}
