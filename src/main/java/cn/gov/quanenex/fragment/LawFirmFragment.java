/*
 * Law-office tab with a pull-to-refresh XListView that shows either the paged browse list or
 * keyword search results. requestData fills mLawItems and queryData fills mQueryItems; the keyword
 * box decides which one the adapter is pointed at through setLawItems. Both requests parse their
 * response into mLaw, and onLoadMore asks for the page after mLaw's page number, so paging follows
 * whichever response arrived last. Each response or error ends the list's refresh and load-more
 * indicators.
 */
package cn.gov.quanenex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseDialog;
import cn.gov.quanenex.framework.view.xlistview.XListView;
import cn.gov.quanenex.logic.adapter.LawFirmAdapter;
import cn.gov.quanenex.logic.model.Law;
import cn.gov.quanenex.ui.LawFirmDetailActivity;
import cn.gov.quanenex.utils.StringUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LawFirmFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, XListView.IXListViewListener {

	private View mContentView;
	/**
	 * Full browse list: page 1 replaces it and later pages are appended to it.
	 */
	private List<Law.LawItem> mLawItems = new ArrayList<Law.LawItem>();
	private List<Law.LawItem> mQueryItems = new ArrayList<Law.LawItem>();
	// 进行中的查询: 新查询开始时取消, 旧关键字的结果不会后到而盖过新的
	private JsonObjectRequest mQueryRequest;
	private XListView mListView;
	private LawFirmAdapter mAdapter;
	/**
	 * Last parsed response from either request. It stays null until one succeeds, and while it is
	 * null onLoadMore does nothing.
	 */
	private Law mLaw;
	private Button mQueryBtn;

	private EditText keywordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_layer_query, null);
		initView();

		mAdapter = new LawFirmAdapter(getActivity(), mLawItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// Loads the first browse page as soon as the view is built.
		requestData(1);
		return mContentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), LawFirmDetailActivity.class);
		// XListView positions count its header rows, so they are subtracted: with one header,
		// tapping position 1 opens adapter item 0.
		intent.putExtra("detail",
				mAdapter.getItem(position - mListView.getHeaderViewsCount()));
		getActivity().startActivity(intent);
	}

	private void initView() {
		mListView = (XListView) mContentView.findViewById(R.id.mListView);

		mQueryBtn = (Button) mContentView.findViewById(R.id.query_btn);
		mQueryBtn.setOnClickListener(this);

		keywordEdit = (EditText) mContentView.findViewById(R.id.keyword_edit);
		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text restores the browse list, while any other text starts a fresh
				// page-1 search. Either way the adapter filter is then reapplied with the text,
				// and an empty filter shows every item.
				if (StringUtil.isNullOrEmpty(s.toString())) {
					mAdapter.setLawItems(mLawItems);
				} else {
					queryData(s.toString(), null, null, 1);
				}
				mAdapter.getFilter().filter(s.toString());
			}
		});
	}

	private void requestData(final int page) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, String.format(Const.LAW_LIST, page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("----" + response);
							Gson gson = new Gson();
							mLaw = gson.fromJson(response.toString(),
									Law.class);

							// Page 1 means a refresh, so the old rows are dropped before the new
							// page is added.
							if (page == 1) {
								mLawItems.clear();
							}

							if (mLaw != null)
								mLawItems.addAll(
										mLaw.getResult().getItems());

						} catch (Exception e) {
							// A malformed body or a missing result ends up here, and the
							// indicators below are still stopped.
							e.printStackTrace();
						}

						// An empty filter republishes the whole list after its items changed.
						mAdapter.getFilter().filter("");

						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				});

		VolleyUtil.get().add(jsonObjectRequest);
	}

	private void queryData(final String name, String city, String offlice, final int page) {

		String url;
		// The plain name query is used only when both city and office are empty; otherwise the
		// advanced URL carries all three fields, so in that branch city and office must be
		// non-null for URLEncoder. The one-argument URLEncoder.encode uses the platform default
		// charset.
		if (StringUtil.isNullOrEmpty(city)
				&& StringUtil.isNullOrEmpty(offlice)) {
			url = String.format(Const.QUERY_LAYEROFFLICE_LIST,
					URLEncoder.encode(name), page);
		} else {
			url = String.format(Const.QUERY_SENIOR_LAYEROFFLICE_LIST,
					URLEncoder.encode(name), URLEncoder.encode(city),
					URLEncoder.encode(offlice), page);
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("----" + response.toString());
							Gson gson = new Gson();
							mLaw = gson.fromJson(response.toString(),
									Law.class);

							if (page == 1) {
								mQueryItems.clear();
							}

							if(mLaw != null)
							mQueryItems.addAll(mLaw.getResult()
									.getItems());
							// Points the adapter at the search results and filters them by the
							// same name the server searched for.
							mAdapter.setLawItems(mQueryItems);
							mAdapter.getFilter().filter(name);
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				}) {
			// Sends no extra headers.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();

				return headers;
			}
		};

		// Cancelling the previous search stops its late response from replacing this one's
		// results; browse requests from requestData are never cancelled.
		if (mQueryRequest != null)
			mQueryRequest.cancel();
		mQueryRequest = jsonObjectRequest;
		VolleyUtil.get().add(jsonObjectRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:

			// When the button reads 普通, it runs an unfiltered page-1 search with an empty name and
			// relabels itself 高级; any other label opens the advanced search dialog.
			if (mQueryBtn.getText().equals("普通")) {
				queryData("", null, null, 1);
				mQueryBtn.setText("高级");
				return;
			}

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			final View view = inflater.inflate(R.layout.laywer_senior_query,
					null);
			final EditText nameEdit = (EditText) view.findViewById(R.id.name);
			final EditText cityEdit = (EditText) view.findViewById(R.id.city);
			final EditText lawyerOffliceEdit = (EditText) view
					.findViewById(R.id.lawyer_offlice);
			new BaseDialog.Builder(getActivity()).setTitle(R.string.senior_query)
					.setView(view)
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The fields are read when OK is pressed; if city and office are both
							// empty, queryData falls back to the plain name search.
							queryData(nameEdit.getText().toString(), cityEdit
									.getText().toString(), lawyerOffliceEdit
									.getText().toString(), 1);
						}
					}).setNegativeButton(R.string.str_cancel, null).show();

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads page 1 of whichever list the keyword box selects.
		if (StringUtil.isNullOrEmpty(keywordEdit.getText().toString())) {
			requestData(1);
		} else {
			queryData(keywordEdit.getText().toString(), null, null, 1);
		}
	}

	@Override
	public void onLoadMore() {
		// For example, if the last response reported page 2, the next request asks for page 3 of
		// the browse list or of the current keyword search.
		if (mLaw != null) {
			if (StringUtil.isNullOrEmpty(keywordEdit.getText().toString())) {
				requestData(mLaw.getResult().getPageNO() + 1);
			} else {
				queryData(keywordEdit.getText().toString(), null, null, mLaw
						.getResult().getPageNO() + 1);
			}
		}
	}
}
