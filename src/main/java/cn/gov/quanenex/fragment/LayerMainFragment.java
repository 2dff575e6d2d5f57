/*
 * Lawyer section host. It builds a ViewPager with two pages, LayerQueryFragment and
 * LawFirmFragment, and a ScrollingTabs strip above it whose labels come from a separate list of
 * Channel objects. The strip is bound to the pager, and then its first tab is selected.
 */
package cn.gov.quanenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.quanenex.R;
import cn.gov.quanenex.framework.view.ScrollTabAdapter;
import cn.gov.quanenex.framework.view.ScrollingTabs;
import cn.gov.quanenex.logic.adapter.XPagarFragmentAdapter;
import cn.gov.quanenex.logic.model.Channel;

import java.util.ArrayList;

public class LayerMainFragment extends Fragment {

	private View contentView;
	private ViewPager mViewPager;
	private ScrollingTabs mScrollingTabs;
	private XPagarFragmentAdapter mFragmentAdapter;
	private FragmentManager mFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_lawyer_main, null);
		mViewPager = (ViewPager) contentView.findViewById(R.id.mViewPager);
		mScrollingTabs = (ScrollingTabs) contentView
				.findViewById(R.id.scrollingtabs);
		// Pages are managed by the activity's fragment manager rather than by this fragment's
		// child manager.
		mFragmentManager = getActivity().getSupportFragmentManager();

		mFragmentAdapter = new XPagarFragmentAdapter(getActivity(),
				mFragmentManager, mViewPager);

		initView();
		return contentView;
	}

	private void initView() {
		ArrayList<Channel> channelList = new ArrayList<Channel>();
		// The strip's labels come from channelList through ScrollTabAdapter, while the pages come
		// from the addTab calls below in the same order; position 0 in each is the lawyer query.
		channelList.add(new Channel("1", "律师查询", "律师查询"));
		channelList.add(new Channel("2", "律所查询", "律师查询"));
		mFragmentAdapter.addTab("律师查询1", LayerQueryFragment.class, null);
		mFragmentAdapter.addTab("律所查询", LawFirmFragment.class, null);
		mScrollingTabs.setEqualWidth(true);

		// The pager gets its adapter before setViewPager binds the strip to it, and selectTab(0)
		// runs last, after the tab adapter is set.
		mViewPager.setAdapter(mFragmentAdapter);
		mScrollingTabs.setViewPager(mViewPager);
		ScrollTabAdapter adapter = new ScrollTabAdapter(getActivity(),
				channelList);
		mScrollingTabs.setTabAdapter(adapter);
		mScrollingTabs.selectTab(0);
	}
}
