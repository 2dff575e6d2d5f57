/*
 * Shows one message fetched from the server and lets the user send a reply together with a yes/no
 * receipt. onCreate reads the message item and its list position from the Intent, then requestData
 * sends a GET; on success the JSON under "result"/"noti" is parsed with Gson into mMessageDetail
 * and showMessage fills the views. Tapping the reply text calls replyMessage, which POSTs the id,
 * the URL-encoded reply and the receipt flag, then raises a list refresh for the position and
 * closes the screen. Both requests read the session id from the default shared preferences and
 * send it as a JSESSIONID cookie.
 */
package cn.gov.quanenex.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.common.RefreshEventManager;
import cn.gov.quanenex.framework.ui.BaseActivity;
import cn.gov.quanenex.logic.model.Message;
import cn.gov.quanenex.logic.model.MessageDetail;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set only by a successful detail response and null until then, so showMessage does nothing
	 * before the data arrives.
	 */
	private MessageDetail mMessageDetail;

	private PopupWindow mPopupWindow;
	/**
	 * The item passed as the "message" extra; its id keys both requests and its reply status
	 * decides whether replying is offered.
	 */
	private Message.MessageItem mMessageItem;

	private TextView titleText;
	private TextView authorText;
	private TextView timeText;
	private TextView contentText;
	private TextView receiptLabel_id;
	private EditText replyEdit;
	private LinearLayout show_yesorno;
	private TextView leftText;
	private TextView rightText;
	private RadioButton yesRadio ,noRadio;
	private LinearLayout msgLinkLay;
	private TextView msgNewsTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		findView();
		// The extra must be present, because requestData dereferences the item right away.
		mMessageItem = (Message.MessageItem) this.getIntent().getSerializableExtra(
				"message");
		// -1 means no list position was passed, and replyMessage then skips the refresh event.
		position = this.getIntent().getIntExtra("position", -1);
		requestData(mMessageItem.getId());

	}

	private void findView() {
		titleText = (TextView) findViewById(R.id.title_tv);
		authorText = (TextView) findViewById(R.id.author_tv);
		timeText = (TextView) findViewById(R.id.time_tv);
		contentText = (TextView) findViewById(R.id.content_tv);
		receiptLabel_id = (TextView) findViewById(R.id.receiptLabel_id);
		replyEdit = (EditText) findViewById(R.id.content_edt);
		yesRadio = (RadioButton) findViewById(R.id.yes_radio);
		msgLinkLay = (LinearLayout) findViewById(R.id.msg_news_link_rel);
		msgLinkLay.setOnClickListener(this);
		msgNewsTxt = (TextView)findViewById(R.id.msg_news_link);
		noRadio = (RadioButton) findViewById(R.id.no_radio);

		rightText = (TextView) findViewById(R.id.right_text);
		// showMessage makes this reply button visible when the item's reply status is 0.
		rightText.setText("回 复");
		rightText.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("消息详情");
		leftText = (TextView) findViewById(R.id.leftTitle);
		// The left title is hidden, although its text is still set.
		leftText.setVisibility(View.GONE);
		leftText.setText("消息详情");
	}

	/**
	 * Every MessageDetail string read here must be non-null, since trim, length and equals are
	 * called on it; the flag fields compare against "Y".
	 */
	private void showMessage() {
		if (mMessageDetail != null) {
			findViewById(R.id.message_srv).setVisibility(View.VISIBLE);
			titleText.setText(mMessageDetail.getTitle());
			authorText.setText(mMessageDetail.getSenderName());
			timeText.setText(mMessageDetail.getIssueDate());
			contentText.setText(mMessageDetail.getContent());
			receiptLabel_id.setText(mMessageDetail.getReceiptLabel());
			show_yesorno = (LinearLayout) findViewById(R.id.show_yesorno);
			// Status 0 offers a reply; any other status locks both radio buttons, so the stored
			// receipt cannot be changed.
			if (mMessageItem.getReplyStatus() == 0) {
				
				rightText.setVisibility(View.VISIBLE);
			} else {
				
				yesRadio.setEnabled(false);
				noRadio.setEnabled(false);
			}
			// A reply that is not blank is shown read-only, so it cannot be edited.
			if (mMessageDetail.getReplyContent().trim().length() != 0) {
				replyEdit.setText(mMessageDetail.getReplyContent());
				replyEdit.setEnabled(false);
			}
			replyEdit.setVisibility(mMessageDetail.getShowReplyContent().equals("Y") ?
					View.VISIBLE : View.GONE);
			show_yesorno.setVisibility( mMessageDetail.getShowReceipt().equals("Y") ? 
					View.VISIBLE: View.GONE);
			msgLinkLay.setVisibility(mMessageDetail.getConnectedWebInfoTitile().trim().length()!=0?
					View.VISIBLE:View.GONE);
			msgNewsTxt.setText(mMessageDetail.getConnectedWebInfoTitile());
			// An empty receipt counts as yes: with receipt "" the yes button is checked and the no
			// button is not; only "N" checks no.
			yesRadio.setChecked(mMessageDetail.getReceipt().equals("Y")||mMessageDetail.getReceipt().length() == 0);
			noRadio.setChecked(mMessageDetail.getReceipt().equals("N"));
		}
	}

	private void requestData(String id) {
		SharedPreferences config = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String sessionId = config.getString(Const.Preferences.SESSIONID, "");
		// the session id goes only in the cookie, not in the URL
		final String mUrl = String.format(
				Const.MESSAGE_DETAIL, id);
		System.out.println(mUrl);
		// The spinner stays up until one of the callbacks below hides it.
		PopwindowsUtil.showOnlyProgress(findViewById(R.id.loading_progress));
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println(response.toString());
							Gson gson = new Gson();
							// The expected shape is an object "result" whose string field "noti"
							// holds the detail JSON; a missing key, bad JSON or an exception in
							// showMessage ends in the load-error toast.
							String notiStr = response.getJSONObject("result")
									.getString("noti");
							mMessageDetail = gson.fromJson(notiStr,
									MessageDetail.class);
							showMessage();

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MessageDetailActivity.this, "加载出错", Toast.LENGTH_SHORT).show();
						}
						// Placed after the try so the spinner is hidden after both success and a
						// caught failure.
						PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// When no session is stored, the cookie value is the empty default from getString.
				headers.put("Cookie", "JSESSIONID=" + sessionId);
				return headers;
			}

		};
		VolleyUtil.get().add(request);
	}

	/**
	 * List position from the Intent; replyMessage reads it to decide whether to send a refresh
	 * event.
	 */
	private int position = -1;

	private void replyMessage(String id, String replyContent, String receipt) {
		SharedPreferences config = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String sessionId = config.getString(Const.Preferences.SESSIONID, "");
		// the session id goes only in the cookie, not in the URL
		final String mUrl = String.format(
				Const.MESSAGE_REPLY,
				id, replyContent, receipt);
		System.out.println("--------" + mUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, String
				.format(Const.MESSAGE_REPLY,
						id, URLEncoder.encode(replyContent), receipt),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Closes the waiting popup that onClick opened before sending.
						PopwindowsUtil.dismissPopwindows();
						System.out.println("==========" + response.toString());
						// refresh the list item only when opened from the list
						if (position != -1) {
							RefreshEventManager
									.notifyRefreshEvent(RefreshEventManager.RefreshType.REPALY,
											position);
						}
						try {
							// The server's "msg" is shown before the screen closes; if "msg" is
							// missing, the JSONException leaves the activity open.
							Toast.makeText(MessageDetailActivity.this,
									response.getString("msg"), Toast.LENGTH_LONG)
									.show();
							MessageDetailActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// On a network error the popup closes and the activity stays open, so the
						// user can send again.
						PopwindowsUtil.dismissPopwindows();
						Toast.makeText(MessageDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + sessionId);
				return headers;
			}

		};
		VolleyUtil.get().add(request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			MessageDetailActivity.this.finish();
			break;
		case R.id.msg_news_link_rel:
			// This row is visible only when the linked title is not blank; it opens
			// DetailsActivity with the linked id.
			Intent intent = new Intent(this, DetailsActivity.class);
			intent.putExtra("ConnectedWebInfoId", mMessageDetail.getConnectedWebInfoId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.right_text:
			// Opens a waiting popup with an empty message over the whole window; either reply
			// callback dismisses it.
			PopwindowsUtil.showPopwindows(this, "",
					getWindow().getDecorView());
			this.replyMessage(mMessageItem.getId(),
					this.replyEdit.getText().toString(), yesRadio.isChecked()?"Y":"N");
			break;
		}
	}
}
