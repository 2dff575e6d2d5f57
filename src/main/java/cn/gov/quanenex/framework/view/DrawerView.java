/*
 * Builds the left-hand sliding menu for MainActivity and turns taps on its entries into fragment
 * switches, activity launches, or login and logout. initSlidingMenu must run first: it creates the
 * SlidingMenu, binds click handlers through initView, and registers with RefreshEventManager, and
 * every other method reads slidingMenu and the button fields it sets. setIsLogin switches the
 * login button's label and icon and shows or hides the news, vote and message entries. The label
 * it sets is what onClick later compares to choose between login and logout. A LOGIN refresh event
 * and a logout tap both go through setIsLogin, then show fragment 4 with the dynamic entry
 * highlighted.
 */
package cn.gov.quanenex.framework.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.RefreshEventManager;
import cn.gov.quanenex.ui.LoginActivity;
import cn.gov.quanenex.ui.MainActivity;
import cn.gov.quanenex.ui.SettingsActivity;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

public class DrawerView implements OnClickListener,
		RefreshEventManager.RefreshEventListener {
	private final MainActivity activity;
	/**
	 * Null until initSlidingMenu runs; every other method dereferences it.
	 */
	private SlidingMenu slidingMenu;
	private TextView loginBtn;
	private TextView settingBtn;

	public DrawerView(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the menu after attaching it to the activity content. setMenu must come before
	 * initView because initView finds the buttons inside the inflated menu layout. Registering for
	 * refresh events last means a LOGIN event can only arrive once the buttons exist.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity,
				SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		initView();
		RefreshEventManager.addRefreshListener(this);
		return slidingMenu;
	}

	/**
	 * Caches the login and setting buttons because setIsLogin and onClick change them later; the
	 * other entries are looked up again on each use. The dynamic entry starts selected, matching
	 * fragment 4, which login and logout switch to.
	 */
	private void initView() {
		settingBtn = (TextView) slidingMenu.findViewById(R.id.setting_btn);
		loginBtn = (TextView) slidingMenu.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		slidingMenu.findViewById(R.id.news_btn).setOnClickListener(this);
		slidingMenu.findViewById(R.id.dynamic_btn).setOnClickListener(this);
		slidingMenu.findViewById(R.id.vote_btn).setOnClickListener(this);
		slidingMenu.findViewById(R.id.message_btn).setOnClickListener(
				this);
		slidingMenu.findViewById(R.id.lawyer_btn).setOnClickListener(this);
		if (((AppApplication) activity.getApplication()).getAccount() != null) {
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(true);
		} else {
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(true);
		}
	}

	/**
	 * Logged in, the label becomes logout with the exit icon, and the news, vote and message
	 * entries and their divider lines become visible. Logged out reverses both and uses GONE, so
	 * the hidden entries take no space.
	 */
	public void setIsLogin(boolean isLogin) {
		if (isLogin) {
			Drawable draw = activity.getResources().getDrawable(
					R.drawable.ic_drawer_out_normal);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			// The label doubles as state: the login case in onClick compares it with
			// R.string.login.
			loginBtn.setText(R.string.logout);
			loginBtn.setCompoundDrawables(draw, null, null, null);
			slidingMenu.findViewById(R.id.news_btn).setVisibility(
					View.VISIBLE);
			slidingMenu.findViewById(R.id.vote_btn).setVisibility(
					View.VISIBLE);
			slidingMenu.findViewById(R.id.message_btn).setVisibility(
					View.VISIBLE);
			slidingMenu.findViewById(R.id.message_btn_line).setVisibility(
					View.VISIBLE);
			slidingMenu.findViewById(R.id.vote_btn_line).setVisibility(
					View.VISIBLE);
			slidingMenu.findViewById(R.id.news_btn_line).setVisibility(
					View.VISIBLE);

		} else {
			Drawable draw = activity.getResources().getDrawable(
					R.drawable.ic_drawer_login_normal);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			loginBtn.setCompoundDrawables(draw, null, null, null);
			loginBtn.setText(R.string.login);
			slidingMenu.findViewById(R.id.news_btn).setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.vote_btn)
					.setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.message_btn).setVisibility(
					View.GONE);
			slidingMenu.findViewById(R.id.message_btn_line)
					.setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.vote_btn_line).setVisibility(
					View.GONE);
			slidingMenu.findViewById(R.id.news_btn_line).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Resets the highlight to the dynamic entry alone, the entry for fragment 4, whatever status
	 * is passed.
	 */
	private void selectState(boolean status) {
		slidingMenu.findViewById(R.id.news_btn).setSelected(false);
		slidingMenu.findViewById(R.id.dynamic_btn).setSelected(true);
		slidingMenu.findViewById(R.id.vote_btn).setSelected(false);
		slidingMenu.findViewById(R.id.lawyer_btn).setSelected(false);
		slidingMenu.findViewById(R.id.message_btn).setSelected(false);

	}

	@Override
	public void onClick(View v) {
		// Each menu entry shows its fragment, closes the drawer with showContent, and leaves
		// itself as the only selected entry among the five. Fragment indices are news 0, vote 1,
		// lawyer 2, message 3 and dynamic 4.
		switch (v.getId()) {
		case R.id.news_btn:
			activity.showFragment(0);
			slidingMenu.showContent();
			slidingMenu.findViewById(R.id.news_btn).setSelected(true);
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(false);
			slidingMenu.findViewById(R.id.vote_btn).setSelected(false);
			slidingMenu.findViewById(R.id.lawyer_btn).setSelected(false);
			slidingMenu.findViewById(R.id.message_btn).setSelected(false);

			break;
		case R.id.dynamic_btn:// 动态
			activity.showFragment(4);
			slidingMenu.showContent();
			slidingMenu.findViewById(R.id.news_btn).setSelected(false);
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(true);
			slidingMenu.findViewById(R.id.vote_btn).setSelected(false);
			slidingMenu.findViewById(R.id.lawyer_btn).setSelected(false);
			slidingMenu.findViewById(R.id.message_btn).setSelected(false);
			break;
		// 律师查询
		case R.id.lawyer_btn:
			activity.showFragment(2);
			slidingMenu.showContent();
			slidingMenu.findViewById(R.id.lawyer_btn).setSelected(true);
			slidingMenu.findViewById(R.id.vote_btn).setSelected(false);
			slidingMenu.findViewById(R.id.news_btn).setSelected(false);
			slidingMenu.findViewById(R.id.message_btn).setSelected(false);
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(false);

			break;
		case R.id.message_btn:
			activity.showFragment(3);
			slidingMenu.showContent();
			slidingMenu.findViewById(R.id.lawyer_btn).setSelected(false);
			slidingMenu.findViewById(R.id.vote_btn).setSelected(false);
			slidingMenu.findViewById(R.id.news_btn).setSelected(false);
			slidingMenu.findViewById(R.id.message_btn).setSelected(true);
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(false);
			break;
		case R.id.vote_btn:
			activity.showFragment(1);
			slidingMenu.showContent();
			slidingMenu.findViewById(R.id.vote_btn).setSelected(true);
			slidingMenu.findViewById(R.id.news_btn).setSelected(false);
			slidingMenu.findViewById(R.id.lawyer_btn).setSelected(false);
			slidingMenu.findViewById(R.id.message_btn).setSelected(false);
			slidingMenu.findViewById(R.id.dynamic_btn).setSelected(false);

			break;
		case R.id.setting_btn: // 设置
			activity.startActivity(new Intent(activity, SettingsActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			settingBtn.setSelected(true);
			break;
		case R.id.login_btn: // 登陆
			// Chooses by the button's current label as set by setIsLogin: the login label opens
			// LoginActivity, and any other label logs out.
			if (loginBtn.getText().equals(
					activity.getResources().getString(R.string.login))) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				((AppApplication)activity.getApplication()).setAccount(null);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		    	// The stored session id is put into the Const.LOGOUT format; if none is stored,
		    	// the default empty string is used.
		    	String sessionID = sharedPreferences.getString(Const.Preferences.SESSIONID, "");
		    	// Both callbacks only log, so success or failure of the server call does not
		    	// change the local logged-out state set here.
		    	JsonObjectRequest request = new JsonObjectRequest(
		    			Request.Method.GET, String.format(Const.LOGOUT,sessionID), null,
		    			new Response.Listener<JSONObject>() {

		    				@Override
		    				public void onResponse(JSONObject response) {
		    					System.out.println("=======" + response.toString());
		    				}
		    			}, new Response.ErrorListener() {

		    				@Override
		    				public void onErrorResponse(VolleyError error) {
		    					error.printStackTrace();
		    					
		    				}
		    			});
		    	// Volley sends the request asynchronously, so the lines below run before any
		    	// response.
		    	VolleyUtil.get().add(request);
				// Switches the drawer to the logged-out layout and returns to fragment 4 with the
				// dynamic entry highlighted.
				setIsLogin(false);
				activity.showFragment(4);
				selectState(false);
				Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefreshed(RefreshEventManager.RefreshType refreshType, Object object) {
		switch (refreshType) {
		case LOGIN:
			this.setIsLogin(true);
			activity.showFragment(4);
			selectState(true);
			break;
		default:
			break;
		}
	}
}
