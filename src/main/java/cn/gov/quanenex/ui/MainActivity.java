/*
 * Hosts the main screen: a title bar, a content area that shows one of five tagged fragments at a
 * time, and a sliding menu built by DrawerView. getFragment creates each fragment lazily, adds it
 * to R.id.content under a string-resource tag, and finds it again by that tag. showFragment first
 * hides every tagged fragment, then shows the chosen one and sets the title to match. onResume
 * pushes the login state from the Application's Account to the drawer, and onDestroy unregisters
 * the drawer from RefreshEventManager. The back key closes an open menu; otherwise it needs two
 * presses within two seconds to finish the activity.
 */
package cn.gov.quanenex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.RefreshEventManager;
import cn.gov.quanenex.fragment.LayerMainFragment;
import cn.gov.quanenex.fragment.MessageFragment;
import cn.gov.quanenex.fragment.NewsFragment;
import cn.gov.quanenex.fragment.NewsMainFragment;
import cn.gov.quanenex.fragment.NoticesMainFragment;
import cn.gov.quanenex.fragment.VoteFragmentList;
import cn.gov.quanenex.framework.view.DrawerView;
import cn.gov.quanenex.framework.view.ScrollingTabs;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.logic.model.ChannelItem;
import cn.gov.quanenex.utils.StringUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener, ScrollingTabs.PageSelectedListener {
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private TextView mTitleText;
    
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    
    /**
     * Built in initSlidingMenu, which onCreate calls after initView. onKeyDown and onClick
     * dereference it, so it must be set before any key or click event arrives.
     */
    protected SlidingMenu mSlidingMenu;
    private DrawerView mDrawerView;
    private ImageView topHeadIv;
    private ImageView topMoreIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        initView();
        initSlidingMenu();
        // 友盟检查更新
        UmengUpdateAgent.update(this);
    }

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts. For example, with a prompt at time t, a second press at t+1500 finishes the
     * activity, while a press at t+2500 prompts again and resets this field.
     */
    private long mExitTime;

    /**
     * Runs before initSlidingMenu and ends by showing a fragment, so the first content appears
     * before the drawer exists. hideFragment and getFragment call it again if mFragmentManager is
     * still null.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mFragmentManager = getSupportFragmentManager();
        mTitleText = (TextView) findViewById(R.id.title_recent);
        topHeadIv = (ImageView) findViewById(R.id.top_head);
        topMoreIv = (ImageView) findViewById(R.id.top_more);
        topHeadIv.setOnClickListener(this);
        topMoreIv.setOnClickListener(this);
        setChangelView();
    }
    
    /**
     * Shows tab index 4, the dynamic fragment, whether or not an Account is stored.
     */
    private void setChangelView() {
        if (((AppApplication)getApplication()).getAccount() != null){
            // 初始化最新动态
            showFragment(4);
        }else{
            showFragment(4);
        }
    }
    
    /** 初始化频道 */
    private void initColumnData() {
        userChannelList = new ArrayList<ChannelItem>();
        userChannelList.add(new ChannelItem(1, "通知通告", 1, 1));
        userChannelList.add(new ChannelItem(2, "代表专栏", 2, 1));
        userChannelList.add(new ChannelItem(2, "在线投票", 3, 1));
        userChannelList.add(new ChannelItem(3, "律师查询", 4, 1));
    }
    
    private void initTabColumn() {
       
        int count =  userChannelList.size();
        for(int i = 0; i< count; i++) {
        }
    }
    
    /**
     * Hides all tagged fragments, then asks getFragment for the target, which may create and add
     * it and sets the title, then shows it. executePendingTransactions applies the change at once,
     * so later tag lookups see the new state. For example, showFragment(2) hides the other tagged
     * fragments, adds LayerMainFragment if it is absent, and shows it.
     */
    public void showFragment(int tabIndex) {
        hideFragment();
        mFragmentManager.beginTransaction().show(getFragment(tabIndex)).commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    public void hideFragment() {
        if (null == mFragmentManager) {
            initView();
        }
        // Hides each of the five tagged fragments that currently exists. The tags are read from
        // string resources, so they must match the resources that getFragment passes to
        // instanceFragment.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_news)) != null) {
            transaction.hide(mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_news)));
        }
       
        if (mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_dynamic)) != null) {
            transaction.hide(mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_dynamic)));
        }
        if (mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_vote)) != null) {
            transaction.hide(mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_vote)));
        }
        if (mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_lawyer)) != null) {
            transaction.hide(mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_lawyer)));
        }
        if (mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_message)) != null) {
            transaction.hide(mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_message)));
        }
        // commitAllowingStateLoss lets this run even after the activity state is saved. The cost
        // is that the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Maps index 0 to news, 1 to vote, 2 to lawyer, 3 to message and 4 to dynamic. Each case adds
     * its fragment on first use and then looks it up by tag, so repeated calls return the same
     * instance. Any other index returns a freshly instantiated NewsFragment, without adding it to
     * the manager or changing the title.
     */
    public Fragment getFragment(int tabIndex) {
    	if(null == mFragmentManager){
    		initView();
    	}
        Fragment fragment = null;
        switch (tabIndex) {
        case 0:
            if (null == mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_news))) {
                instanceFragment(NewsMainFragment.class.getName(), getResources().getString(R.string.left_drawer_item_news));
            }
            mTitleText.setText(R.string.left_drawer_item_news);
            fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_news));
            break;
        case 1:
            if (null == mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_vote))) {
                instanceFragment(VoteFragmentList.class.getName(), getResources().getString(R.string.left_drawer_item_vote));
            }
            mTitleText.setText(R.string.left_drawer_item_vote);
            fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_vote));
            break;
        case 2:
            if (null == mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_lawyer))) {
                instanceFragment(LayerMainFragment.class.getName(), getResources().getString(R.string.left_drawer_item_lawyer));
            }
            mTitleText.setText(R.string.left_drawer_item_lawyer);
            fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_lawyer));
            break;
        case 3:
            if (null == mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_message))) {
                instanceFragment(MessageFragment.class.getName(), getResources().getString(R.string.left_drawer_item_message));
            }
            mTitleText.setText(R.string.left_drawer_item_message);
            fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_message));
            break;
        case 4:
            if (null == mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_dynamic))) {
                instanceFragment(NoticesMainFragment.class.getName(), getResources().getString(R.string.left_drawer_item_dynamic));
            }
            mTitleText.setText(R.string.left_drawer_item_dynamic);
            fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.left_drawer_item_dynamic));
            break;
        default:
            fragment = Fragment.instantiate(this, NewsFragment.class.getName());
            break;
        }
        return fragment;
    }

    /**
     * Adds the fragment under its tag and executes the transaction immediately. This lets
     * getFragment's findFragmentByTag call, made right after, find the new fragment.
     */
    private void instanceFragment(String className, String tag) {
            Fragment fragment = Fragment.instantiate(this, className);
            mFragmentManager.beginTransaction().add(R.id.content, fragment, tag).commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * DrawerView builds the SlidingMenu and returns it. onResume later uses this DrawerView for
     * the login state, and onDestroy uses it for unregistering.
     */
    protected void initSlidingMenu() {
        mDrawerView = new DrawerView(this);
        mSlidingMenu = mDrawerView.initSlidingMenu();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Back with either menu side open only returns to the content. The exit timer is
            // neither checked nor updated in that case.
            if (!mSlidingMenu.isMenuShowing()&&!mSlidingMenu.isSecondaryMenuShowing()) {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                }else{
                    finish();
                }
            }else{
                mSlidingMenu.showContent();
            }
            break;
        }
        case KeyEvent.KEYCODE_MENU: {
            // the menu key is consumed without action
            break;
        }
        default:
            // Keys other than back and menu get the default handling, and its result is returned.
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

	@Override
	protected void onResume() {
		super.onResume();
		Account account =  ((AppApplication)getApplication()).getAccount();
		// Uses the same logged-in test as LoginActivity: an account, a result and a non-empty
		// session id. Because it runs in onResume, the drawer is refreshed after returning from
		// the login screen.
		if(account != null && account.getResult() != null && !StringUtil.isNullOrEmpty(account.getResult().getSessionid())){
			mDrawerView.setIsLogin(true);
		}else{
			mDrawerView.setIsLogin(false);
		}
	}

    @Override
    public void onClick(View v) {
        // Each top button toggles its own menu side. If that side is already showing, the button
        // returns to the content instead.
        switch(v.getId()){
        case R.id.top_head:
            if(mSlidingMenu.isMenuShowing()){
                mSlidingMenu.showContent();
            }else{
                mSlidingMenu.showMenu();
            }
            break;
        case R.id.top_more:
            if(mSlidingMenu.isSecondaryMenuShowing()){
                mSlidingMenu.showContent();
            }else{
                mSlidingMenu.showSecondaryMenu();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes mDrawerView from RefreshEventManager's listeners, so later refresh events are no
        // longer delivered to the destroyed drawer.
        RefreshEventManager.removeRefreshListener(mDrawerView);
    }

	@Override
	public void onPageSelected(int index) {
	}
}
