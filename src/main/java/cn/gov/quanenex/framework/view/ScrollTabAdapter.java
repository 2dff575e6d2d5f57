/*
 * Gives ScrollingTabs one tab view per Channel, labelled with the channel name, and restyles tabs
 * as the selection changes. getView builds each tab from R.layout.tab. onTabSelected and
 * onTabUnSelected later find that tab again by its position in the container and toggle its text
 * color and indicator image. For this to work, the container's child order must match the list
 * order.
 */
package cn.gov.quanenex.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.logic.model.Channel;

import java.util.List;

public class ScrollTabAdapter implements ScrollingTabs.TabAdapter {
	private Context mContext;
	private List<Channel> chanelList;

	public ScrollTabAdapter(Context context, List<Channel> channelL) {
		this.mContext = context;
		chanelList = channelL;
	}

	/**
	 * Keeps the caller's list reference, so clearList also empties that same list for the caller.
	 */
	public void setList(List<Channel> channelL) {
		chanelList = channelL;
	}

	public void clearList() {
		if (chanelList != null && !chanelList.isEmpty()) {
			chanelList.clear();
		}
	}

	@Override
	public View getView(int position) {
		// Inflated without a parent, so the layout params of the layout's root are not applied.
		// position must be a valid index into the list.
		View tab = LayoutInflater.from(mContext).inflate(R.layout.tab, null);
		TextView tV = (TextView) tab.findViewById(R.id.tv_tabs);
		Channel chanel = chanelList.get(position);
		tV.setText(chanel.getName());
		return tab;
	}

	@Override
	public View getSeparator() {
		return null;
	}

	@Override
	public void onTabSelected(int position, ViewGroup mContainer) {
		View tab = mContainer.getChildAt(position);
		TextView tV = (TextView) tab.findViewById(R.id.tv_tabs);
		ImageView iV = (ImageView) tab.findViewById(R.id.iv_tabs);
		// A selected tab gets blue text and a visible indicator. Unselecting reverts to black text
		// and INVISIBLE, so the indicator keeps its space and the tab's width does not shift.
		tV.setTextColor(mContext.getResources().getColor(R.color.rgb_1977bd));
		iV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTabUnSelected(int position, ViewGroup mContainer) {
		View tab = mContainer.getChildAt(position);
		TextView tV = (TextView) tab.findViewById(R.id.tv_tabs);
		tV.setTextColor(Color.BLACK);
		ImageView iV = (ImageView) tab.findViewById(R.id.iv_tabs);
		iV.setVisibility(View.INVISIBLE);
	}

}
