/*
 * Shows one vote or consultation fetched from the server, lets the user answer it, and can switch
 * to a per-answer result tally. onCreate inflates the page, reads the VOTE_ID extra and calls
 * requestDataDetail. Its response fills the header texts through setData and builds one radio
 * group or checkbox column per question inside vote_auto_lay, tagged with question and answer ids.
 * commitVote later finds those widgets by id, encodes the choices into one string and passes it to
 * voteSubmit. The result button calls requestStatist, which clears vote_auto_lay and rebuilds it
 * with createVoteStatic bars coloured by setDefaultColor, while every request carries the stored
 * session id as a JSESSIONID cookie.
 */
package cn.gov.quanenex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseActivity;
import cn.gov.quanenex.framework.view.BeanUtils;
import cn.gov.quanenex.framework.view.VoteProgress;
import cn.gov.quanenex.logic.model.VoteDetail;
import cn.gov.quanenex.logic.model.VoteDetail.QuestionListModel;
import cn.gov.quanenex.logic.model.VoteDetail.QuestionListModel.AnswerList;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class VoteActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private View view;
	private TextView vote_title_txt;
	private TextView vote_description_txt;
	private TextView vote_createUserName_txt;
	private TextView vote_validFromDate_txt;
	private TextView vote_validToDate_txt;
	private TextView vote_votecount_txt;
	private TextView vote_news_link;
	private LinearLayout vote_news_link_rel;//相关新闻
	private EditText content_edt;
	private Button vote_commit_btn;
	private Button vote_result_btn;
	/**
	 * Id of the vote taken from the VOTE_ID extra; it is used for the detail, statistics and
	 * submit requests.
	 */
	private int webInvestExamId;
	/**
	 * Filled by the detail response, and commitVote reads its question list to find the widgets;
	 * while it is still null, commitVote ends in its catch and shows the ballot-error toast.
	 */
	private VoteDetail voteDetail = null;
	/**
	 * Separate model filled by the statistics response, so the answering model in voteDetail is
	 * left untouched.
	 */
	private VoteDetail voteDetailStaitc = null;
	private LinearLayout.LayoutParams lParams;
	private LinearLayout vote_auto_lay;
	/**
	 * radioGroup and checkLayout only hold the most recently built container; the per-question
	 * containers are found again by id.
	 */
	private RadioGroup radioGroup;
	private LinearLayout checkLayout;
	/**
	 * Number of checked answers in the question commitVote is scanning; it is reset for each
	 * question, so after the loop it reflects the last question only.
	 */
	private int countQus = 0;
	/**
	 * Ten bar colours that setDefaultColor repeats in order when a question has more answers than
	 * this.
	 */
	private String[] DEFAULT_ITEMS_COLORS = { "#ffaa24", "#ffd224", "#ff4d24",
			"#ff7824", "#F02900","#F13D73", "#ffe624",
			"#800080", "#9932cc", "#a52a2a" };
	private String[] itemsColors;
	private ScrollView vote_show_srv;
	/**
	 * Written by buildRandom: randNum ends as twice the last draw and randNumTotal copies it.
	 */
	private int randNumTotal;
	private int randNum;
	/**
	 * Related news id from the detail response, passed to DetailsActivity when the related-news
	 * row is tapped; empty until the response arrives.
	 */
	protected String connectedWebInfoId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.vote_online_page, null);
		vote_commit_btn = (Button) view.findViewById(R.id.vote_commit_btn);
		vote_commit_btn.setOnClickListener(this);
		view.findViewById(R.id.back).setOnClickListener(this);
		vote_result_btn = (Button) view.findViewById(R.id.vote_result_btn);
		vote_result_btn.setOnClickListener(this);
		TextView head_titleT = (TextView) view.findViewById(R.id.title);
		head_titleT.setText("表决与征询详情");
		vote_show_srv = (ScrollView) view.findViewById(R.id.vote_show_srv);
		vote_auto_lay = (LinearLayout) view.findViewById(R.id.vote_auto_lay);
		setContentView(view);
		initView();
		// Bundle.getInt returns 0 when VOTE_ID is absent, so the detail request would then ask for
		// id 0; the views are bound first because the request callbacks write into them.
		Bundle bundle = getIntent().getExtras();
		webInvestExamId = bundle.getInt("VOTE_ID");
		requestDataDetail(webInvestExamId);
	}

	private void initView() {
		vote_title_txt = (TextView) view.findViewById(R.id.vote_title_txt);
		vote_description_txt = (TextView) view
				.findViewById(R.id.vote_description_txt);
		content_edt = (EditText) view.findViewById(R.id.content_edt);
		vote_createUserName_txt = (TextView) view
				.findViewById(R.id.vote_createUserName_txt);
		vote_validFromDate_txt = (TextView) view
				.findViewById(R.id.vote_validFromDate_txt);
		vote_validToDate_txt = (TextView) view
				.findViewById(R.id.vote_validToDate_txt);
		vote_votecount_txt = (TextView) view
				.findViewById(R.id.vote_votecount_txt);
		vote_news_link = (TextView) view
				.findViewById(R.id.vote_news_link);
		vote_news_link_rel = (LinearLayout) view.findViewById(R.id.vote_news_link_rel);
		vote_news_link_rel.setOnClickListener(this);
	}

	/**
	 * Called only after the detail response has been parsed, so voteDetail is non-null here; each
	 * date shows as a black label followed by the value in blue through Html.fromHtml.
	 */
	private void setData() {
		vote_title_txt.setText(voteDetail.getTitle());
		vote_description_txt.setText("\t " + voteDetail.getDescription());
		vote_createUserName_txt.setText(voteDetail.getCreateUserName());
		vote_validFromDate_txt.setText(Html
				.fromHtml("<font color=\"#ff000000\">  发起时间 :  </font><font color=\"#0168b7\">"
						+ voteDetail.getValidFromDate() + "</font>"));
		vote_validToDate_txt.setText(Html
				.fromHtml("<font color=\"#ff000000\">  截止时间 :  </font><font color=\"#0168b7\">"
						+ voteDetail.getValidToDate() + "</font>"));
		vote_votecount_txt.setText("已投" + voteDetail.getVoteCount() + "票");
	}

	/**
	 * 请求数据
	 */
	private void requestDataDetail(final int id) {
		// The saved session id, or an empty string if none is stored, is captured as final so the
		// anonymous request can put it into its Cookie header.
		final String sessionID = PreferenceManager.getDefaultSharedPreferences(
				this).getString(Const.Preferences.SESSIONID, "");

		PopwindowsUtil.showOnlyProgress(findViewById(R.id.loading_progress));
		// GET to Const.VOTE_DETAIL formatted with the vote id; the listener parses the result,
		// sets the flags, builds the question widgets and then fills the header.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, String.format(
						Const.VOTE_DETAIL, id), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("--请求数据--" + id);
							System.out.println("--请求数据--" + response);
							Gson gson = new Gson();
							// The payload sits under result.investExam; getString yields its JSON
							// text, and Gson maps that onto VoteDetail.
							voteDetail = gson.fromJson(response
									.getJSONObject("result").getString(
											"investExam"), VoteDetail.class);
							// Each flag shows its widget only for the exact value "Y"; any other
							// value uses INVISIBLE, which keeps the space in the layout, and a
							// null flag throws into the catch below.
							content_edt.setVisibility((voteDetail.getShowReplyContent().equals("Y") ? View.VISIBLE
									: View.INVISIBLE));
							vote_commit_btn.setVisibility((voteDetail
									.getAllowToVote().equals("Y") ? View.VISIBLE
									: View.INVISIBLE));
							vote_result_btn
									.setVisibility((voteDetail
											.getAllowToViewResult().equals("Y") ? View.VISIBLE
											: View.INVISIBLE));
							System.out.println(voteDetail.toString());
							System.out.println("-----"
									+ voteDetail.getQuestionList().size()
									+ "----"
									+ (voteDetail.getQuestionList().isEmpty() ? 0
											: voteDetail.getQuestionList().get(0)
													.getAnswerList().size()));
							// A non-blank earlier reply is shown and the field is disabled, so it
							// cannot be edited again.
							if (voteDetail.getReplyContent().trim()
									.length() != 0) {
								content_edt.setText(voteDetail
										.getReplyContent());
								content_edt.setEnabled(false);
							}
							vote_news_link.setText(voteDetail
									.getConnectedWebInfoTitile());
							connectedWebInfoId = voteDetail.getConnectedWebInfoId();
							// optional 0 builds a single-choice group and any other value builds
							// checkboxes; widgets are appended in question order.
							for (int i = 0; i < voteDetail.getQuestionList()
									.size(); i++) {
								if (voteDetail.getQuestionList().get(i)
										.getOptional() == 0) {
									createRadiobutton(
											voteDetail.getQuestionList().get(i)
													.getId(),
											voteDetail.getQuestionList().get(i)
													.getStem(),
											voteDetail.getQuestionList().get(i)
													.getAnswerList());
								} else {
									createCheckBox(
											voteDetail.getQuestionList().get(i)
													.getId(),
											voteDetail.getQuestionList().get(i)
													.getStem(),
											voteDetail.getQuestionList().get(i)
													.getAnswerList());
								}
							}
							// setData runs after the widgets are built, and the scroll view is
							// made visible only on this success path.
							setData();// 设置投票信息
							vote_show_srv.setVisibility(View.VISIBLE);
							PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
						} catch (Exception e) {
							e.printStackTrace();
							PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
							Toast.makeText(getApplicationContext(),
									"加载出错", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					// Network or HTTP failures end here, and the page is left without question
					// widgets.
					@Override
					public void onErrorResponse(VolleyError error) {
						PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
						Toast.makeText(getApplicationContext(),
								"连接超时", Toast.LENGTH_SHORT).show();
						error.printStackTrace();
					}
				}) {
			// Volley asks the request for its headers, so the session goes out as a JSESSIONID
			// cookie on this call.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + sessionID);
				return headers;
			};
		};
		// Queued on the shared Volley queue; Volley delivers the listeners above on the main
		// thread, so they may touch views.
		VolleyUtil.get().add(jsonObjectRequest);
	}

	// 根据返回的题目数据，在循环中生成相应的投票控件
	/**
	 * 单选题模板
	 */
	private void createRadiobutton(final int id, String title,
			ArrayList<AnswerList> answerList) {

		// Appends a header row, made of a white 单选 tag and the bold question stem, then a vertical
		// RadioGroup whose buttons share one group, so at most one can be checked.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout titleLny = new LinearLayout(this);
		lParams.topMargin = 10;
		vote_auto_lay.addView(titleLny, lParams);

		LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView im = new TextView(this);
		im.setPadding(10, 5, 10, 5);
		im.getPaint().setFakeBoldText(true); // 加粗
		im.setTextSize(16);
		im.setText("单选");
		im.setTextColor(getResources().getColor(R.color.white));
		im.setBackgroundDrawable(getResources().getDrawable(
				R.color.vote_im));
		titleLny.addView(im, imParams);

		TextView textView = new TextView(this);
		textView.getPaint().setFakeBoldText(true); // 加粗
		textView.setTextSize(16);
		textView.setText(title);
		titleLny.addView(textView);
		textView.setPadding(5, 0, 0, 0);

		radioGroup = new RadioGroup(this);
		// The group id must be the question id, because commitVote calls
		// vote_auto_lay.findViewById(questionId) and then looks up each answer id inside it; two
		// questions with the same id would both resolve to the first group.
		radioGroup.setId(id);
		radioGroup.setOrientation(LinearLayout.VERTICAL);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;

		for (int i = 0; i < answerList.size(); i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(answerList.get(i).getContent());
			radioButton.setTextColor(Color.parseColor("#393939"));
			// Answer id as view id; it only needs to be unique inside this group, since
			// commitVote's lookup is scoped to the group.
			radioButton.setId(answerList.get(i).getId());
			radioGroup.addView(radioButton, params);
		}
		vote_auto_lay.addView(radioGroup);
	}

	/**
	 * 多选题模板
	 */
	private void createCheckBox(final int id, String title,
			ArrayList<AnswerList> answerList) {

		// Same header as the radio template with a 多选 tag; answers become independent checkboxes
		// in a vertical LinearLayout, so any number may be checked.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout titleLny = new LinearLayout(this);
		lParams.topMargin = 10;
		vote_auto_lay.addView(titleLny, lParams);

		LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView im = new TextView(this);
		im.setPadding(10, 5, 10, 5);
		im.getPaint().setFakeBoldText(true); // 加粗
		im.setTextSize(16);
		im.setText("多选");
		im.setTextColor(getResources().getColor(R.color.white));
		im.setBackgroundDrawable(getResources().getDrawable(
				R.color.vote_im));
		titleLny.addView(im, imParams);

		TextView textView = new TextView(this);
		textView.getPaint().setFakeBoldText(true); // 加粗
		textView.setTextSize(16);
		textView.setText(title);
		titleLny.addView(textView);
		textView.setPadding(5, 0, 0, 0);

		checkLayout = new LinearLayout(this);
		// The question id goes on the container and answer ids on the boxes, mirroring the radio
		// template, so commitVote can find them the same way.
		checkLayout.setId(id);
		checkLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;

		for (int i = 0; i < answerList.size(); i++) {
			AnswerList answerModel = answerList.get(i);
			CheckBox checkBox = new CheckBox(this);
			checkBox.setText(answerModel.getContent());
			checkBox.setTextColor(Color.parseColor("#393939"));
			checkBox.setId(answerModel.getId());
			checkLayout.addView(checkBox, params);
		}
		vote_auto_lay.addView(checkLayout);
	}

	/**
	 * 提交投票
	 */
	private void voteSubmit(String id, String questionAndAnswer,
			String replyContent) {
		// Sends the vote as a GET built from Const.VOTE_SUBMIT with the vote id, the choice string
		// and the URL-encoded reply; only the reply is encoded, since the choice string holds just
		// integer ids and the - , ; separators.
		final String sessionID = PreferenceManager.getDefaultSharedPreferences(
				this).getString(Const.Preferences.SESSIONID, "");

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				String.format(
						Const.VOTE_SUBMIT,
						id, questionAndAnswer,
						URLEncoder.encode(replyContent)), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A blank or missing msg shows the generic submit-error text,
							// otherwise the server message is shown; the page then closes on any
							// parsed response, whatever it says.
							Toast.makeText(
									getApplicationContext(),
									response.optString("msg").trim()
											.length() == 0 ? "提交异常"
											: response.getString("msg"),
									Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure the page stays open, so the user can press submit
						// again.
						error.printStackTrace();
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			public Map<String, String> getHeaders()
					throws com.android.volley.AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + sessionID);
				return headers;
			};
		};
		VolleyUtil.get().add(request);
	}

	// <-----统计模板------------>
	private void createVoteStatic(int optionalInt, String title,
			ArrayList<QuestionListModel.AnswerList> answerList) {

		// Appends one result block: a header tagged 单选 when optional is 0 and 多选 otherwise, then
		// each answer's text followed by a VoteProgress bar.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout titleLny = new LinearLayout(this);
		lParams.topMargin = 0;
		lParams.bottomMargin = 8;

		vote_auto_lay.addView(titleLny, lParams);

		LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView im = new TextView(this);
		im.setPadding(10, 5, 10, 5);
		im.getPaint().setFakeBoldText(true); // 加粗
		im.setTextSize(16);
		im.setText(optionalInt == 0 ? "单选" : "多选");
		im.setTextColor(getResources().getColor(R.color.white));
		im.setBackgroundDrawable(getResources().getDrawable(
				R.color.vote_im));
		titleLny.addView(im, imParams);

		TextView textView = new TextView(this);
		textView.getPaint().setFakeBoldText(true); // 加粗
		textView.setTextSize(16);
		textView.setText(title);
		titleLny.addView(textView);
		textView.setPadding(5, 0, 0, 0);

		checkLayout = new LinearLayout(this);
		checkLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 1;

		// itemsColors is resized to this answer list before the loop, so the index i always fits.
		setDefaultColor(answerList);

		// Sum of votes over the question's answers; it is both the bar maximum and the percentage
		// base.
		int totalVotes = 0;
		for (AnswerList answerModel : answerList)
			totalVotes += answerModel.getVoteCount();

		buildRandom(answerList.size());

		for (int i = 0; i < answerList.size(); i++) {
			AnswerList answerModel = answerList.get(i);
			TextView answerTxt = new TextView(this);
			answerTxt.setTextSize(15);
			answerTxt.setText(answerModel.getContent());

			VoteProgress voteProgress = new VoteProgress(this);
			BeanUtils
					.setFieldValue(voteProgress, "mOnlyIndeterminate", false);
			voteProgress.setIndeterminate(false);

			// Example: 3 votes out of 12 gives 0.25, shown as " 3票(25%)" in the device locale;
			// when nobody has voted, the zero guard shows 0% instead of dividing by zero.
			voteProgress
					.setText(" "
							+ answerModel.getVoteCount()
							+ "票("
							+ NumberFormat
									.getPercentInstance()
									.format(totalVotes == 0 ? 0 : answerModel.getVoteCount() * 1.00
											/ totalVotes) + ")");

			voteProgress
					.setdrawRectColor(Color.parseColor(itemsColors[i]));
			// With 12 votes, a 3-vote answer fills a quarter of the bar; with no votes both max
			// and progress are 0.
			voteProgress.setMax(totalVotes);
			voteProgress.setProgress(answerModel.getVoteCount());
			// The right margin is the width of the sample label "1000票 (100%)", measured with the
			// answer text paint at size 15.
			voteProgress.setRightMargin((int) answerTxt.getPaint()
					.measureText("1000票 (100%)"));

			LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.shadow_height));
			progressParams.bottomMargin = 13;
			checkLayout.addView(answerTxt, params);
			checkLayout.addView(voteProgress, progressParams);
		}
		vote_auto_lay.addView(checkLayout);
	}

	/**
	 * Builds itemsColors with one entry per answer by repeating DEFAULT_ITEMS_COLORS. For 23
	 * answers, multiple is 2 and left is 3, so colours 0-9 fill slots 0-9 and 10-19, and colours
	 * 0-2 fill 20-22. With up to ten answers the first n are copied, and a null or empty list
	 * leaves itemsColors as it was.
	 */
	private void setDefaultColor(
			ArrayList<AnswerList> answerList) {
		if (answerList != null && answerList.size() > 0) {
			itemsColors = new String[answerList.size()];
			if (itemsColors.length > DEFAULT_ITEMS_COLORS.length) {
				int multiple = itemsColors.length
						/ DEFAULT_ITEMS_COLORS.length;
				int left = itemsColors.length % DEFAULT_ITEMS_COLORS.length;
				for (int i = 0; i < multiple; i++) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemsColors,
							i * DEFAULT_ITEMS_COLORS.length,
							DEFAULT_ITEMS_COLORS.length);
				}
				if (left > 0) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemsColors,
							multiple * DEFAULT_ITEMS_COLORS.length, left);
				}
			} else {
				System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemsColors, 0,
						itemsColors.length);
			}
		}
	}

	/**
	 * 统计
	 */
	private void requestStatist(final int id) {
		// Fetches the tally from Const.VOTE_STATIST with the same cookie header and, on success,
		// replaces all widgets in vote_auto_lay with result blocks; no spinner is shown for this
		// request.
		final String sessionID = PreferenceManager.getDefaultSharedPreferences(
				this).getString(Const.Preferences.SESSIONID, "");

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, String.format(
						Const.VOTE_STATIST, id),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("----" + id);
							System.out.println("----" + response);
							Gson gson = new Gson();
							voteDetailStaitc = gson.fromJson(response
									.getJSONObject("result").getString(
											"investExam"), VoteDetail.class);
							// The reply box is hidden even when the parsed model is null.
							content_edt.setVisibility(View.GONE);
							if (voteDetailStaitc != null) {
								// Clearing removes the answer widgets, so commitVote can no longer
								// find them after this point.
								vote_auto_lay.removeAllViews();
								lParams = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								for (int i = 0; i < voteDetailStaitc
										.getQuestionList().size(); i++) {
									if (i == 0)
										lParams.topMargin = 5;
									// A 1px gray divider with 30 margin above and below separates
									// consecutive result blocks, and none comes before the first.
									if (i != 0) {
										View view = new View(
												VoteActivity.this);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LayoutParams.MATCH_PARENT, 1);
										view.setBackgroundColor(getResources()
												.getColor(R.color.gray));
										params.topMargin = 30;
										params.bottomMargin = 30;
										view.setLayoutParams(params);
										vote_auto_lay.addView(view);
									}
									createVoteStatic(voteDetailStaitc
											.getQuestionList().get(i)
											.getOptional(),
											voteDetailStaitc.getQuestionList()
													.get(i).getStem(),
											voteDetailStaitc.getQuestionList()
													.get(i).getAnswerList());
								}
							}
							// Scrolls to y 20, near the top of the rebuilt content, then confirms
							// with a long toast.
							vote_show_srv.smoothScrollTo(0, 20);
							Toast.makeText(VoteActivity.this, "统计成功",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"加载出错", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(),
								"连接超时", Toast.LENGTH_SHORT).show();
						error.printStackTrace();
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + sessionID);
				return headers;
			};
		};
		VolleyUtil.get().add(jsonObjectRequest);
	}

	/**
	 * Draws randomNum values, each in 5..26 since nextInt(22) yields 0..21, and doubles randNum
	 * after each draw. A last draw of 9 leaves randNumTotal at 18; when randomNum is 0 the loop is
	 * skipped and randNumTotal takes the current randNum.
	 */
	private ArrayList<Integer> buildRandom(int randomNum) {
		Random rand = new Random();
		ArrayList<Integer> randomNums = new ArrayList<Integer>();
		for (int i = 0; i < randomNum; i++) {
			randNum = rand.nextInt(22) + 5;
			randomNums.add(randNum);
			randNum += randNum;
		}
		randNumTotal = randNum;
		return randomNums;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the back button, the related-news row and both action buttons, told
		// apart by view id.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.vote_news_link_rel: //相关新闻
			Intent intent = new Intent(VoteActivity.this, DetailsActivity.class);
			// Before the detail response arrives, connectedWebInfoId is still empty, and that
			// empty id is what gets sent.
			intent.putExtra("ConnectedWebInfoId", connectedWebInfoId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.vote_commit_btn:
			commitVote();
			break;
		case R.id.vote_result_btn:
			// The commit button is hidden first because the statistics response removes the answer
			// widgets that commitVote looks up.
			vote_commit_btn.setVisibility(View.INVISIBLE);
			requestStatist(webInvestExamId);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds each answer widget by question id then answer id and builds the choice string: a radio
	 * choice adds "qid-aid;", and checked boxes add "qid-a1,a2;". Example: question 7 with answer
	 * 31 and question 8 with boxes 40 and 41 give "7-31;8-40,41;", trimmed to "7-31;8-40,41".
	 */
	private void commitVote() {
		int count = 0;
		String CommitQuestionStr = "";
		Map<String, String> isCheckedMap = new HashMap<String, String>();
		String questionAndAnswer;
		try {
			for (int i = 0; i < voteDetail.getQuestionList().size(); i++) {
				count++;
				int questionid = 0;
				questionid = voteDetail.getQuestionList().get(i).getId();
				String radioButtonStr = "";
				String checkBoxStr = "";
				countQus = 0;
				for (int j = 0; j < voteDetail.getQuestionList().get(i)
						.getAnswerList().size(); j++) {
					if (voteDetail.getQuestionList().get(i).getOptional() == 0) {
						RadioButton radioButton = (RadioButton) vote_auto_lay
								.findViewById(questionid).findViewById(
										voteDetail.getQuestionList().get(i)
												.getAnswerList().get(j).getId());
						// A RadioGroup allows only one checked button, so radioButtonStr is set at
						// most once per question.
						if (radioButton.isChecked() == true) {
							isCheckedMap.put(String.valueOf(questionid),
									radioButton.getText().toString());
							countQus++;
							radioButtonStr = questionid + "-"
									+ radioButton.getId() + ";";
						}
					} else {
						CheckBox checkBox = (CheckBox) vote_auto_lay
								.findViewById(questionid).findViewById(
										voteDetail.getQuestionList().get(i)
												.getAnswerList().get(j).getId());
						if (checkBox.isChecked() == true) {
							countQus++;
							isCheckedMap.put(String.valueOf(questionid),
									checkBox.getText().toString());
							// Only the first checked box of a question carries the "qid-" prefix;
							// later boxes add just their id and a comma, and the last comma is
							// dropped below.
							checkBoxStr += (countQus == 1 ? questionid + "-"
									: "") + checkBox.getId() + ",";
						}
					}
				}
				CommitQuestionStr += radioButtonStr
						+ (checkBoxStr.length() == 0 ? "" : checkBoxStr
								.substring(0, checkBoxStr.length() - 1) + ";");
			}
			// isCheckedMap gets one entry per question id with any checked answer, so equal sizes
			// mean every question was answered; the stored text is the last checked answer.
			if (isCheckedMap.size() == voteDetail.getQuestionList().size()) {
				questionAndAnswer = CommitQuestionStr.substring(0,
						CommitQuestionStr.length() - 1);
				// countQus here counts only the last question, and on this path it is at least 1.
				questionAndAnswer = (countQus <= 0 ? "" : questionAndAnswer);
				voteSubmit(String.valueOf(webInvestExamId), questionAndAnswer,
						content_edt.getText().toString());
			} else {
				Toast.makeText(getApplicationContext(), "有未选中投票",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "选票异常",
					Toast.LENGTH_SHORT).show();
		}
	}
}
