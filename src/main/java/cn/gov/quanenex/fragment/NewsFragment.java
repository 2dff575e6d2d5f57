/*
 * Shows a paged, pull-to-refresh news list for one channel, taking the channel id and a text value
 * from the fragment arguments. Each page is fetched from Const.NEWS_LIST, filled with the channel
 * id and page number. The response is parsed with Gson and its items are appended, with page 1
 * replacing the list. Tapping an item opens it in DetailsActivity.
 */
package cn.gov.quanenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseXListViewFragment;
import cn.gov.quanenex.framework.view.xlistview.XListView;
import cn.gov.quanenex.logic.adapter.NewsAdapter;
import cn.gov.quanenex.logic.model.News;
import cn.gov.quanenex.ui.DetailsActivity;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Package: cn.gov.quanenex.fragment </br>
 * 新闻资讯
 */
public class NewsFragment extends BaseXListViewFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "NewsFragment";
    public static final int SET_NEWSLIST = 0x00;
    private NewsAdapter mAdapter;
    /**
     * Starts as an empty News and is replaced only after a page has parsed; onLoadMore reads its
     * page number.
     */
    private News mNews = new News();
    private List<News.NewsItem> mNewsList = new ArrayList<News.NewsItem>();
    private String text;
    private String channelID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, text defaults to an empty string and the channel to "0".
        text = args != null ? args.getString("text") : "";
        channelID = args != null ? args.getString("id") : "0";
    }

    @Override
    public void initView() {
        mAdapter = new NewsAdapter(getActivity(), mNewsList);
        mXListView.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        showLoadingView();
        // The first load fetches page 1; the response callbacks hide the loading view.
        requestData(1);
    }

    private void requestData(final int page) {
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Method.GET, String.format(
                        Const.NEWS_LIST,
                        channelID, page), null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Gson gson = new Gson();
                                    News news = gson.fromJson(response.toString(), News.class);
                                    if (page == 1)
                                        mNewsList.clear();
                                    // mNews is assigned only after the items were added, so a
                                    // failed parse keeps the previous page number for load-more.
                                    mNewsList.addAll(news.getResult().getItems());
                                    mNews = news;
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parse failures show a short toast, while network errors only
                                    // print to the console.
                                    Toast.makeText(getActivity(), "加载出错", Toast.LENGTH_SHORT).show();
                                }
                                // Runs after both success and parse failure, ending the loading
                                // view and any pull gesture.
                                hideLoadingView();
                                mXListView.stopRefresh();
                                mXListView.stopLoadMore();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                System.out.println("sorry,Error");
                                hideLoadingView();
                                mXListView.stopRefresh();
                                mXListView.stopLoadMore();
                            }
                        });
        VolleyUtil.get().add(jsonObjectRequest);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // The next page is the last parsed pageNO plus one; for example, after page 2 it requests
        // page 3.
        requestData(mNews.getResult().getPageNO() + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // Subtracts the XListView header rows so the clicked position indexes the adapter.
        intent.putExtra("news", mAdapter.getItem(position - mXListView.getHeaderViewsCount()));
        startActivity(intent);
    }
}
