/*
 * Shows a paged list of online surveys in the pull-to-refresh list provided by
 * BaseXListViewFragment. requestData fetches one page, sending the stored session id as a
 * JSESSIONID cookie when an account exists; page 1 replaces the list and later pages append to it.
 * mVote keeps the last parsed response, and onLoadMore uses its page number and page count to
 * decide whether another page exists. A response code of 2 clears the account and opens the login
 * screen. Login and logout events from RefreshEventManager reload page 1, and tapping a row opens
 * VoteActivity with that survey's id.
 */
package cn.gov.quanenex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.RefreshEventManager;
import cn.gov.quanenex.framework.ui.BaseXListViewFragment;
import cn.gov.quanenex.logic.adapter.VoteAdapter;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.logic.model.Vote;
import cn.gov.quanenex.ui.LoginActivity;
import cn.gov.quanenex.ui.VoteActivity;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoteFragmentList extends BaseXListViewFragment implements View.OnClickListener,
        RefreshEventManager.RefreshEventListener {
    /**
     * 在线调查列表的 Adapter
     */
    private VoteAdapter mAdapter;

    /***
     * VoteItem的集合，方便数据的请求
     */
    private List<Vote.VoteItem> mVoteItems = new ArrayList<Vote.VoteItem>();

    /***
     * Vote的实体类，方便进行分页啊
     */
    private Vote mVote = null;

    /**
     * Called by the base class with mXListView already available; registers for refresh events,
     * which onDestroyView removes.
     */
    @Override
    public void initView() {
        mAdapter = new VoteAdapter(getActivity(), mVoteItems);
        mXListView.setAdapter(mAdapter);

        // Loads the first page and shows the loading view until the response or error handler
        // hides it.
        requestData(1);
        showLoadingView();
        RefreshEventManager.addRefreshListener(this);
    }

    /**
     * 请求数据
     *
     * @param pageNum 页码
     */
    private void requestData(final int pageNum) {
        // Read once when the request is built; when it is null the request carries no cookie.
        final Account account = ((AppApplication) getActivity().getApplication()).getAccount();
        // 在线调查列表的url
        String url = String.format(Const.VOTE_LIST, pageNum);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingView();
                        try {
                            System.out.println("----" + response);

                            Gson gson = new Gson();
                            // Each response replaces mVote, so onLoadMore always works from the
                            // latest page info.
                            mVote = gson.fromJson(response.toString(), Vote.class);
                            // Code 2 means the session has expired: both spinners stop and the
                            // login screen opens while the list stays as it is.
                            if (mVote.getCode() == 2) {
                                mXListView.stopRefresh();
                                mXListView.stopLoadMore();
                                startLoginActity();
                                return;
                            }

                            // Page 1 (first load, pull-to-refresh or login change) replaces the
                            // list; any other page appends to it.
                            if (pageNum == 1) {
                                mVoteItems.clear();
                            }
                            if (mVote != null) {
                                mVoteItems.addAll(mVote.getResult().getItems());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "加载出错", Toast.LENGTH_SHORT).show();
                        }

                        mAdapter.notifyDataSetChanged();
                        mXListView.stopRefresh();
                        mXListView.stopLoadMore();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoadingView();
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (account != null) {
                    headers.put("Cookie", "JSESSIONID=" + account.getResult().getSessionid());
                }
                return headers;
            }
        };

        VolleyUtil.get().add(jsonObjectRequest);
    }

    /**
     * 启动登陆的 Activity
     */
    private void startLoginActity() {
        // Clears the stored account so that later requests go out without a cookie.
        AppApplication.getApp().setAccount(null);
        Toast.makeText(getActivity(), "登陆已经过期,请重新登陆", Toast.LENGTH_LONG).show();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VoteActivity.class);
        // 传递当前选中调查的Id
        intent.putExtra("VOTE_ID", ((Vote.VoteItem) mXListView.getAdapter().getItem(position)).getId());
        getActivity().startActivity(intent);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        if (mVote != null) {
            if ((mVote.getResult().getPageNO() + 1) > mVote.getResult().getPageCount()) {
                Toast.makeText(getActivity(), R.string.not_more, Toast.LENGTH_LONG).show();
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                return;
            }
            requestData(mVote.getResult().getPageNO() + 1);
        } else {
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addRefreshListener in initView so the manager stops calling into a view that
        // no longer exists.
        RefreshEventManager.removeRefreshListener(this);
    }

    @Override
    public void onRefreshed(RefreshEventManager.RefreshType refreshType, Object object) {
        // Only login and logout reload page 1, so the cookie sent matches the new account state;
        // other refresh types are ignored.
        switch (refreshType) {
            case LOGIN:
            case LOGOUT:
                requestData(1);
                break;
            default:
                break;
        }
    }

}
