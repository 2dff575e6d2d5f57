/*
 * Lists the signed-in user's messages with paging, pull-to-refresh and an empty-state text, using
 * BaseXListViewFragment's list and loading views. requestData sends the session id as a JSESSIONID
 * cookie. A response code of 2 clears the stored account and opens the login screen instead of
 * updating the list. The fragment registers with RefreshEventManager in initView and unregisters
 * in onDestroyView, so reply, login and logout events raised elsewhere update or reload the list.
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
import cn.gov.quanenex.framework.view.xlistview.XListView;
import cn.gov.quanenex.logic.adapter.MessageAdapter;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.logic.model.Message;
import cn.gov.quanenex.ui.LoginActivity;
import cn.gov.quanenex.ui.MessageDetailActivity;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Package: cn.gov.quanenex.fragment </br>
 * 消息页
 */
public class MessageFragment extends BaseXListViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, RefreshEventManager.RefreshEventListener {

    private MessageAdapter mAdapter;
    /**
     * Backing list shared with the adapter; page 1 replaces it and later pages append.
     */
    private List<Message.MessageItem> mMessageItems = new ArrayList<Message.MessageItem>();
    /**
     * Last parsed response. onLoadMore reads its page number.
     */
    private Message mMessage;

    @Override
    public void initView() {
        mEmptyText.setText(R.string.message_empty);
        mAdapter = new MessageAdapter(getActivity(), mMessageItems);
        mXListView.setAdapter(mAdapter);
        // The request is queued before the loading view is shown; the response callback that hides
        // it runs later.
        requestData(1);
        showLoadingView();
        RefreshEventManager.addRefreshListener(this);
    }

    private void requestData(final int page) {
        // The account is read once, when the request is built, so getHeaders sends that account's
        // session. With no account, no cookie is sent.
        final Account account = ((AppApplication) (getActivity().getApplication())).getAccount();
        // the session id goes only in the cookie, not in the URL
        final String url = String.format(Const.MESSAGE_LIST, page);
        System.out.println("---------messagelist: page " + page);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingView();
                        try {
                            System.out.println("message response:" + response.toString());
                            Gson gson = new Gson();
                            mMessage = gson.fromJson(response.toString(), Message.class);
                            // Code 2 is handled as an expired session: both list gestures are
                            // stopped, the login screen opens, and the list is left unchanged.
                            if (mMessage.getCode() == 2) {
                                mXListView.stopRefresh();
                                mXListView.stopLoadMore();
                                startLoginActity();
                                return;
                            }
                            if (page == 1) {
                                mMessageItems.clear();
                            }
                            System.out.println("mMessage:" + mMessage + "------"
                                    + mMessage.getResult().getItems().size());
                            if (mMessage != null) {
                                mMessageItems.addAll(mMessage.getResult().getItems());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after parse errors as well, so the list redraws and both gestures
                        // end.
                        mAdapter.notifyDataSetChanged();
                        mXListView.stopRefresh();
                        mXListView.stopLoadMore();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                        hideLoadingView();
                        mXListView.stopRefresh();
                        mXListView.stopLoadMore();
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> hearders = new HashMap<>();
                        if (account != null) {
                            hearders.put("Cookie", "JSESSIONID=" + account.getResult().getSessionid());
                        }
                        return hearders;
                    }

                };
        VolleyUtil.get().add(jsonObjectRequest);
    }

    private void startLoginActity() {
        // Clearing the stored account first means that requests built afterwards send no cookie.
        AppApplication.getApp().setAccount(null);
        Toast.makeText(getActivity(), "登陆已经过期,请重新登陆", Toast.LENGTH_LONG).show();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows, so with one header, position 1 maps to adapter item 0.
        Message.MessageItem message = mAdapter.getItem(position - mXListView.getHeaderViewsCount());
        // Sets status 1 on the item locally and redraws, so the list reflects it without a reload.
        message.setStatus(1);
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        intent.putExtra("message", message);
        // The adapter index travels with the message; onRefreshed's REPALY case expects such an
        // index as its event object.
        intent.putExtra("position", position - mXListView.getHeaderViewsCount());
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // Before any response has been parsed there is no page number, so the load-more spinner is
        // only stopped.
        if (mMessage != null) {
            requestData(mMessage.getResult().getPageNO() + 1);
        } else {
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RefreshEventManager.removeRefreshListener(this);
    }

    // 刷新事件处理
    @Override
    public void onRefreshed(RefreshEventManager.RefreshType refreshType, Object object) {
        switch (refreshType) {
            case REPALY:
                int position = (Integer) object;
                // The event object is used directly as an adapter index, with no header offset.
                Message.MessageItem item = mAdapter.getItem(position);
                item.setReplyStatus(1);
                mAdapter.notifyDataSetChanged();
                break;
            case LOGIN:
            // Login and logout both reload page 1, using the account stored at that moment.
            case LOGOUT:
                requestData(1);
                break;
            default:
                break;
        }
    }
}
