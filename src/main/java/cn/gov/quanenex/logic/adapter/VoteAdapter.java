/*
 * Adapter that shows each survey item's title and validity dates from the list given at
 * construction. Rows reuse recycled views through a ViewHolder stored in each view's tag.
 */
package cn.gov.quanenex.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.logic.model.Vote.VoteItem;

import java.util.List;

/**
 * 在线调查列表：标题与有效期
 */
public class VoteAdapter extends BaseAdapter {

	private Context context;

	private List<VoteItem> voteItems;

	public VoteAdapter(Context context, List<VoteItem> voteItems) {
		this.context = context;
		this.voteItems = voteItems;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return voteItems == null ? 0 : voteItems.size();
	}

	@Override
	public VoteItem getItem(int position) {
		return voteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view. The holder caches the two lookups so
		// reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vote, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.vote_item_title);
			holder.dateText = (TextView) convertView.findViewById(R.id.vote_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VoteItem vote = getItem(position);
		holder.titleText.setText(vote.getTitle());
		// Start and end dates fill the vote_item_date format as its first and second arguments.
		holder.dateText.setText(context.getString(R.string.vote_item_date, vote.getValidFromDate(), vote.getValidToDate()));
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView dateText;
	}

}
