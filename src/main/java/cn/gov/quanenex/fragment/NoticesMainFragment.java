/*
 * Builds the notices screen the same way as the news screen: scrolling tabs over a ViewPager, one
 * page per notice category. It uses the news layout and NewsFragment pages, but reads and caches
 * the list under the "noticelist" name and fetches it from Const.NOTICE_LIST. onCreateView fills
 * the tabs from the cache file, which is seeded from the bundled asset if absent, and then
 * requests the list. A successful response rewrites the cache and calls initView again to rebuild
 * the pager and tabs.
 */
package cn.gov.quanenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.view.ScrollTabAdapter;
import cn.gov.quanenex.framework.view.ScrollingTabs;
import cn.gov.quanenex.logic.adapter.XPagarFragmentAdapter;
import cn.gov.quanenex.logic.model.Channel;
import cn.gov.quanenex.utils.AssetsUtil;
import cn.gov.quanenex.utils.FileUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知主页Fragment
 */
public class NoticesMainFragment extends Fragment {

    /**
     * Tab strip bound to mViewPager in initView and labelled from channelList.
     */
    private ScrollingTabs mScrollingTabs;
    private ScrollTabAdapter adapter;

    private View contentView;


    private XPagarFragmentAdapter mFragmentAdapter;

    private ViewPager mViewPager;

    /**
     * Notice categories parsed from JSON; cleared before every parse so repeated initView calls do
     * not pile up entries.
     */
    private List<Channel> channelList = new ArrayList<>();

    private FragmentManager mFragmentManager;

    /**
     * Cache directory that the "noticelist" file lives in; it must be set before initView and
     * requestChannel run.
     */
    private File mCacheFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_news_main, null);

        mCacheFile = getActivity().getExternalCacheDir();
        // 外部存储不可用时用内部缓存目录
        if (mCacheFile == null)
            mCacheFile = getActivity().getCacheDir();
        mViewPager = (ViewPager) contentView.findViewById(R.id.mViewPager);
        mScrollingTabs = (ScrollingTabs) contentView.findViewById(R.id.scrollingtabs);

        // The activity-level fragment manager is handed to the pager adapter.
        mFragmentManager = getActivity().getSupportFragmentManager();

        // initView runs first so cached categories appear at once; requestChannel may later
        // trigger a second initView with fresh data.
        initView();

        requestChannel();

        return contentView;
    }

    private void initView() {

        // Replaced on every call, so a rebuild after the network response starts from an empty
        // adapter.
        mFragmentAdapter = new XPagarFragmentAdapter(getActivity(), mFragmentManager, mViewPager);

        File channelFile = new File(mCacheFile.getAbsoluteFile() + "/noticelist");
        // Without a cache file yet, copy the bundled "noticelist" asset there so the read below
        // can succeed.
        if (!channelFile.exists()) {
            String channelListJson = AssetsUtil
                    .assestToString("noticelist", getActivity());
            FileUtil.writeStringToFile(channelListJson, channelFile.getAbsolutePath());
        }

        channelList.clear();
        // A failed read of the cache file falls back to the bundled asset.
        try {
            String channelListJson = FileUtil.fileToString(channelFile.getAbsoluteFile());
            paserChannel(channelListJson);
        } catch (Exception e) {
            String noticeListJson = AssetsUtil
                    .assestToString("noticelist", getActivity());
            paserChannel(noticeListJson);
        }

        // Each category becomes a NewsFragment page whose arguments carry its name ("text") and id
        // ("id").
        for (int i = 0; i < channelList.size(); i++) {
            Bundle args = new Bundle();
            args.putString("text", channelList.get(i).getName());
            args.putString("id", channelList.get(i).getId());

            mFragmentAdapter.addTab(channelList.get(i).getName(),
                    NewsFragment.class, args);
        }
        mViewPager.setAdapter(mFragmentAdapter);
        mScrollingTabs.setViewPager(mViewPager);
        adapter = new ScrollTabAdapter(getActivity(), channelList);
        mScrollingTabs.setTabAdapter(adapter);
        // Selects the first tab after every rebuild.
        mScrollingTabs.selectTab(0);
    }


    /**
     * Parses {"result":{"items":[...]}} into Channel objects and appends them to channelList. Any
     * exception leads to a log entry and a second parse of the bundled asset. The method returns
     * true on every path.
     */
    private boolean paserChannel(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray items = result.getJSONArray("items");
            if (items != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Channel>>() {
                }.getType();
                List<Channel> mlistChannel = gson.fromJson(items.toString(), type);

                channelList.addAll(mlistChannel);
                // Clears the adapter's existing tabs; the caller adds the new ones afterwards.
                mFragmentAdapter.cleanTabs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            paserChannel(AssetsUtil
                    .assestToString("noticelist", getActivity()));
        }
        return true;
    }

    /**
     * Returns the full text of the file at path, read 64K chars at a time with the default
     * charset, or the partial or empty text if an IOException occurs.
     */
    public String readString(String path) {

        FileInputStream inputStream;
        StringBuffer sb = new StringBuffer("");
        try {
            File readFile = new File(path);
            inputStream = new FileInputStream(readFile);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                char[] buffer = new char[1024 * 64];
                while (true) {
                    int len = reader.read(buffer);
                    // End of stream is -1; the reader and stream are closed only here.
                    if (len <= 0) {
                        reader.close();
                        inputStream.close();
                        break;
                    }
                    sb.append(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void requestChannel() {
        // Must match the path initView reads so that the downloaded list is what gets shown.
        final File channelFile = new File(mCacheFile.getAbsoluteFile() + "/noticelist");
        String url = Const.NOTICE_LIST;
        JsonObjectRequest mNoticeRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("---response" + response.toString());
                        if (response != null) {
                            try {
                                // The server JSON is written over the cache, and initView then
                                // reads it back from that file.
                                FileUtil.writeStringToFile(response.toString(), channelFile.getAbsolutePath());
                                initView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors leave the tabs from the cache or asset unchanged.
                        System.out.println("sorry,Error");
                    }
                });
        VolleyUtil.get().add(mNoticeRequest);
    }
}
