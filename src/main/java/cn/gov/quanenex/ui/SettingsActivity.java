/*
 * Settings screen whose back button and three entries all route to onClick, which switches on the
 * clicked view's id. Feedback opens FeedbackActivity inside the app, while help and about parse
 * Const.USER_HELP and Const.USER_ABOUT as URIs and hand them to whichever app handles ACTION_VIEW.
 */
package cn.gov.quanenex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseActivity;

/**
 * 设置：意见反馈、帮助、关于
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setNeedBackGesture(true);
		((TextView) findViewById(R.id.title)).setText(R.string.settings_title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.settings_feedback).setOnClickListener(this);
		findViewById(R.id.settings_help).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.settings_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.settings_help:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Const.USER_HELP)));
			break;
		case R.id.settings_about:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Const.USER_ABOUT)));
			break;
		default:
			break;
		}
	}
}
