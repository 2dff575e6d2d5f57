/*
 * Shows a pull-to-refresh lawyer list that can be narrowed by a keyword or by a name, city and
 * office search. The full listing is paged into mLayerItems by requestData, and queryData fills
 * mQueryItems; the single LawyerAdapter is switched between these two lists and filtered. The
 * keyword box drives the mode: empty text restores the full list, and any other text starts a
 * page-1 query. Refresh and load-more read the keyword box again to pick the same mode. They take
 * the next page number from mLayer, which both request paths overwrite with the last parsed
 * response.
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
import cn.gov.quanenex.logic.adapter.LawyerAdapter;
import cn.gov.quanenex.logic.model.Layer;
import cn.gov.quanenex.ui.LawyerDetailActivity;
import cn.gov.quanenex.utils.StringUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Package: cn.gov.quanenex.fragment </br>
 * 查询律师
 */
public class LayerQueryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        XListView.IXListViewListener {
    private EditText keywordEdit;
    private XListView mListView;
    private LawyerAdapter mAdapter;
    private View mContentView;
    private Layer mLayer;
    private Button mQueryBtn;
    /**
     * Every page of the unfiltered listing, kept in order. Page 1 replaces its contents and later
     * pages append.
     */
    private List<Layer.LayerItem> mLayerItems = new ArrayList<Layer.LayerItem>();
    /**
     * Results of the keyword or advanced query, kept apart from mLayerItems so that clearing the
     * keyword can show the full list again without a reload.
     */
    private List<Layer.LayerItem> mQueryItems = new ArrayList<Layer.LayerItem>();
    // 进行中的查询: 新查询开始时取消, 旧关键字的结果不会后到而盖过新的
    private JsonObjectRequest mQueryRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_layer_query, null);
        // initView only needs mContentView. Its text watcher reads mAdapter later, when the text
        // changes, and by then the next line has set it.
        initView();
        mAdapter = new LawyerAdapter(getActivity(), mLayerItems);
        mListView = (XListView) mContentView.findViewById(R.id.mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // The screen opens on page 1 of the full listing.
        requestData(1);
        return mContentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LawyerDetailActivity.class);
        // Clicked positions include the XListView header rows, so those are subtracted to index
        // the adapter. For example, with one header, position 1 is item 0.
        intent.putExtra("detail", mAdapter.getItem(position - mListView.getHeaderViewsCount()));
        getActivity().startActivity(intent);
    }

    private void initView() {
        mQueryBtn = (Button) mContentView.findViewById(R.id.query_btn);
        mQueryBtn.setOnClickListener(this);
        keywordEdit = (EditText) mContentView.findViewById(R.id.keyword_edit);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("------onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("------afterTextChanged--" + s.toString());
                // Clearing the box points the adapter back at the cached full list with an empty
                // filter and makes no network call. Any other text sends a new page-1 query on
                // every edit.
                if (StringUtil.isNullOrEmpty(s.toString())) {
                    mAdapter.setLayerItems(mLayerItems);
                    mAdapter.getFilter().filter(s.toString());
                } else {
                    queryData(s.toString(), null, null, 1);
                }
            }
        });
    }

    private void requestData(final int page) {
        // Const.LAYER_LIST is a format string that takes the page number.
        final String requestURL = String.format(
                Const.LAYER_LIST, page);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Method.GET, requestURL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("----" + response);
                            Gson gson = new Gson();
                            mLayer = gson.fromJson(response.toString(), Layer.class);
                            // Page 1, from the first load or a refresh, replaces the list; other
                            // pages append to it.
                            if (page == 1)
                                mLayerItems.clear();
                            if (mLayer != null)
                                mLayerItems.addAll(mLayer.getResult().getItems());
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing failed, and clears the adapter's text filter with
                        // an empty string.
                        mAdapter.getFilter().filter("");
                        // Both stop calls end whichever pull gesture started this request, on
                        // success and on error alike.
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

    private void queryData(final String name, final String city, final String offlice, final int page) {
        String url = "";
        // With no city and no office, the plain keyword URL is used. If either one is set, the
        // advanced URL takes all three values, each URL-encoded.
        if (StringUtil.isNullOrEmpty(city) && StringUtil.isNullOrEmpty(offlice))
            url = String.format(Const.QUERY_LAYER_LIST,
                    URLEncoder.encode(name), page);
        else
            url = String.format(Const.QUERY_SENIOR_LAYER_LIST,
                    URLEncoder.encode(name), URLEncoder.encode(city), URLEncoder.encode(offlice), page);

        System.out.println("------" + url);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("----" + response.toString());
                            Gson gson = new Gson();
                            mLayer = gson.fromJson(response.toString(), Layer.class);
                            // Same paging rule as in requestData, applied to the query list.
                            if (page == 1)
                                mQueryItems.clear();
                            if (mLayer != null)
                                mQueryItems.addAll(mLayer.getResult().getItems());
                            // Points the adapter at the query results and also passes the searched
                            // name to its filter.
                            mAdapter.setLayerItems(mQueryItems);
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
                });
        // Only queryData's requests are tracked here; requests from requestData are not cancelled
        // by a new query.
        if (mQueryRequest != null)
            mQueryRequest.cancel();
        mQueryRequest = jsonObjectRequest;
        VolleyUtil.get().add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_btn:
                // The button label picks the action. When it reads "普通", the button runs an
                // empty-name plain query and relabels itself. Otherwise it opens the advanced
                // search dialog.
                if (mQueryBtn.getText().equals("普通")) {
                    queryData("", null, null, 1);
                    mQueryBtn.setText("高级");
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.laywer_senior_query, null);
                    // Hides the laywer_lay part of the dialog layout; only the name, city and
                    // office fields are read.
                    view.findViewById(R.id.laywer_lay).setVisibility(View.GONE);
                    final EditText nameEdit = (EditText) view.findViewById(R.id.name);
                    final EditText cityEdit = (EditText) view.findViewById(R.id.city);
                    final EditText lawyerOffliceEdit = (EditText) view.findViewById(R.id.lawyer_offlice);
                    new BaseDialog.Builder(getActivity())
                            .setTitle(R.string.senior_query)
                            .setView(view)
                            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If city and office are left empty, queryData falls back to
                                    // the plain keyword URL.
                                    queryData(nameEdit.getText().toString(), cityEdit.getText().toString(),
                                            lawyerOffliceEdit.getText().toString(), 1);
                                }
                            }).setNegativeButton(R.string.str_cancel, null).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the mode chosen by the keyword box at page 1, not the values last
        // entered in the advanced dialog.
        if (StringUtil.isNullOrEmpty(keywordEdit.getText().toString())) {
            requestData(1);
        } else {
            queryData(keywordEdit.getText().toString(), null, null, 1);
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested until a response has been parsed. mLayer holds whichever list
        // answered last, and its page number plus one is fetched; for example, pageNO 3 requests
        // page 4.
        if (mLayer != null) {
            if (StringUtil.isNullOrEmpty(keywordEdit.getText().toString())) {
                requestData(mLayer.getResult().getPageNO() + 1);
            } else {
                queryData(keywordEdit.getText().toString(), null, null, mLayer.getResult().getPageNO() + 1);
            }
        }
    }
}
