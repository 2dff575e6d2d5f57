/*
 * Shows one news article: it fetches the article's detail JSON by id, fills a bundled HTML
 * template with it and renders the result in a WebView. getData picks the id from the launching
 * Intent and requestData calls the server. On success, showNews fills the template that initView
 * read, and the page-finished callback injects a script whose image taps reach
 * JavascriptI.openImage, which opens the image viewer. Downloads the page triggers go to
 * downloadFile, which saves them to the SD card and reports progress through one reused status-bar
 * notification.
 */
package cn.gov.quanenex.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseActivity;
import cn.gov.quanenex.logic.model.News;
import cn.gov.quanenex.logic.model.NewsDetail;
import cn.gov.quanenex.utils.AssetsUtil;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.Util;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

@SuppressLint("JavascriptInterface")
public class DetailsActivity extends BaseActivity {
    /**
     * Set only when the Intent carries a serialized item under "news"; otherwise it is null.
     */
    private News.NewsItem newsItem;
    private NewsDetail mNewsDetail;
    WebView webView;
    /**
     * Holds the raw template from initView until showNews replaces its placeholders in place.
     * After that it holds the finished page, so a second showNews call would find no placeholders
     * left.
     */
    private String htmlString;
    private TextView title;
    private ProgressBar progressBar;
    /**
     * Created by the first updateNotification call, together with mDownloadNotification;
     * downloadFinish reads both and expects that call to have happened.
     */
    private NotificationManager nm;
    private Notification mDownloadNotification;

    /**
     * initView must run before getData, because the request's success path writes into the WebView
     * and template that initView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        setNeedBackGesture(true);
        initView();
        getData();
    }

    /**
     * The launcher must supply either a News.NewsItem under "news" or a string id under
     * "ConnectedWebInfoId"; the item's id wins when both are present.
     */
    private void getData() {
        newsItem = (News.NewsItem) getIntent().getSerializableExtra("news");

        if (newsItem == null) {
            requestData(getIntent().getExtras().getString("ConnectedWebInfoId"));
        } else {
            requestData(newsItem.getId());
        }
    }

    /**
     * Shows the loading spinner, fills the id into the Const.NEWS_DETAIL pattern and queues a GET
     * on the shared Volley queue; every outcome below hides the spinner again.
     */
    private void requestData(String id) {
        System.out.println("---" + id);
        PopwindowsUtil.showOnlyProgress(findViewById(R.id.loading_progress));
        String url = String.format(Const.NEWS_DETAIL, id);
        System.out.println("url--" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
                        try {
                            Gson gson = new Gson();

                            // A code of 4 makes the page toast the server's msg and close itself
                            // after 2000 ms, with the same slide-out as Back. A missing or
                            // non-numeric code throws and lands in the catch below.
                            String code = response.getString("code");
                            if (code != null) {
                                if (Integer.valueOf(code) == 4) {
                                    Toast.makeText(getApplicationContext(), response.getString("msg") + "，2秒后将关闭页面！", Toast.LENGTH_SHORT).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        }
                                    }, 2000);
                                    return;
                                }
                            }
                            // The article sits as a JSON string at result.info and is parsed by
                            // Gson into NewsDetail. A missing key or bad JSON also falls into the
                            // catch, which toasts a load error.
                            String info = response.getJSONObject("result").getString("info");
                            mNewsDetail = gson.fromJson(info, NewsDetail.class);

                            showNews(mNewsDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
                            Toast.makeText(getApplicationContext(), "加载出错", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            // A network or HTTP failure only hides the spinner; the page stays empty and no
            // message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("sorry,Error");
                PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
            }
        });
        VolleyUtil.get().add(jsonObjectRequest);
    }

    /**
     * JavaScript is needed both by the template and by the script injected after each page load.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.wb_details);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webView.setBackgroundResource(R.color.transparent); // 设置背景透明
        // The bridge name must match window.imagelistner in the script built by
        // addImageClickListner. Because this passes the application context, openImage has to
        // start its activity with FLAG_ACTIVITY_NEW_TASK.
        webView.addJavascriptInterface(new JavascriptI(getApplicationContext()), "imagelistner");
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // Any download the page triggers, such as a link to an attachment, is saved by
        // downloadFile instead of being handled by the WebView.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadFile(url);
            }
        });
    }

    private void initView() {
        initWebView();
        // Read once here; showNews consumes this copy.
        htmlString = AssetsUtil.assestToString("news_detail.html", this);
        title = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);

        progressBar.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("文章详情");
    }

    /**
     * Fills the {content}, {title}, {pushlishtime} and {source} placeholders, and each replace
     * hits every occurrence. After the body goes in, the height regex runs over the whole page and
     * drops every "height=" together with the one character after it, unless that character is
     * "="; for example, height=2 loses all of "height=2". Title, time and author are inserted
     * afterwards and HTML-escaped, so the regex never touches them. The page loads with a null
     * base URL.
     */
    private void showNews(NewsDetail newsDetail) {
        // 正文来自服务器, 只保留排版、图片和链接, 去掉脚本和事件属性
        htmlString = htmlString.replace("{content}", Jsoup.clean(newsDetail.getContent(), Safelist.relaxed().addAttributes(":all", "style"))).replaceAll("(height)=([^=])", "");
        htmlString = htmlString.replace("{title}", TextUtils.htmlEncode(newsDetail.getTitle()));
        htmlString = htmlString.replace("{pushlishtime}", TextUtils.htmlEncode(newsDetail.getCreateTime()));
        htmlString = htmlString.replace("{source}", TextUtils.htmlEncode(newsDetail.getCreateUser()));
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
    }

    /**
     * Feeds page-load progress into the bar. The value 100 is skipped because onPageFinished hides
     * the bar at that point anyway.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress != 100) {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // load in webview
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs once the page's DOM exists, which is when the image script can find the img
         * elements. It also swaps the progress bar for the WebView.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Only hides the bar; the WebView is left as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void downloadFile(String url) {
        // 创建request
        HttpUtils http = new HttpUtils();
        // Without a usable SD card, the download is abandoned with a toast.
        if (!Util.isSDCardAvailable()) {
            Toast.makeText(DetailsActivity.this, "存储卡不存在或不可用,下载失败", Toast.LENGTH_LONG).show();
            return;
        }

        // Appends the URL's last path segment, including its leading slash, to the storage path,
        // so a URL ending in /files/a.pdf is saved as <storage>/a.pdf.
        String file = Util.getSDCardStoragePath() + url.substring(url.lastIndexOf("/"), url.length());
        File f = new File(file);
        // Any earlier file with that name is deleted before the download starts.
        if (f.exists()) {
            f.delete();
        }
        http.download(url, file, true, true, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                System.out.println("conn...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println("progress:" + current + "/" + total);
                // The percent is computed in long arithmetic before the cast; for example, 500 of
                // 2000 bytes gives 25. An unknown or zero total shows 0.
                updateNotification(total > 0 ? (int) (100 * current / total) : 0);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                System.out.println("downloaded:" + responseInfo.result.getPath());
                // Success rewrites the notification and opens the file, while failure removes the
                // notification.
                downloadFinish(responseInfo.result.getPath());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println(msg);
                cancelNotification();
            }
        });
    }

    // 更新通知进度条
    private void updateNotification(int percent) {
        // 设置点击通知后的操作
        String title = getString(R.string.update_title);
        // Every call posts under Const.NOTIFICATION_ID, so the same notification is updated in
        // place rather than stacked. The text is the downloaded label followed by the percent, for
        // example 25%.
        String text = getString(R.string.downloaded) + percent + "%";
        // The PendingIntent wraps an empty Intent and is rebuilt on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

        // The manager and the notification are created on the first call only, and the
        // notification is flagged both ongoing and auto-cancel.
        if (nm == null) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (mDownloadNotification == null) {
                mDownloadNotification = new Notification(R.drawable.icon_launcher, getString(R.string.start_download_update_apk), System.currentTimeMillis());
                mDownloadNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                mDownloadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            }

        }
        mDownloadNotification.setLatestEventInfo(this, title, text, pendingIntent);
        nm.notify(Const.NOTIFICATION_ID, mDownloadNotification);
    }

    // 下载完成后更新通知栏
    private void downloadFinish(String path) {
        // 设置点击通知后的操作
        String title = getString(R.string.download_finish);
        // Reuses the notification and manager set up by updateNotification, swapping in the
        // finished title and saved path under the same id, then hands the path to Util.viewFile.
        String text = "文件下载到:" + path;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        mDownloadNotification.setLatestEventInfo(this, title, text, pendingIntent);
        nm.notify(Const.NOTIFICATION_ID, mDownloadNotification);
        Util.viewFile(this, path);
    }

    /**
     * Looks up its own manager, so it works even when no progress update ever created nm.
     */
    void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Const.NOTIFICATION_ID);
    }

    /**
     * Plays the same slide-out transition as the code-4 close in requestData.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" + "var position = 0;" + "var imgurl=''; " + "for(var i=0;i<objs.length;i++)  " + "{" + "imgurl+=objs[i].src+',';" + "position=i;" + "    objs[i].onclick=function() " + "     { " + "         window.imagelistner.openImage(imgurl,this.src);" + "     }  "
                + "}" + "})()");
    }

    // js通信接口
    public class JavascriptI {

        /**
         * Used to start the image viewer; it is the application context passed in by initWebView.
         */
        private Context context;

        public JavascriptI(Context context) {
            this.context = context;
        }

        /**
         * Called from the injected page script with the tapped image's src and every image src
         * joined by commas, including a trailing comma. Being a JavascriptInterface method, it
         * runs on the WebView's bridge thread rather than the UI thread.
         */
        @JavascriptInterface
        public void openImage(String imgurl, String url) {
            // split drops the trailing empty piece, so "a,b," gives [a, b]. The position is the
            // last index whose entry equals the tapped URL, or 0 if none matches; tapping b gives
            // 1.
            String[] images = imgurl.split(",");
            ArrayList<String> pictures = new ArrayList<String>();
            int postion = 0;
            for (int i = 0; i < images.length; i++) {
                if (url.equals(images[i])) {
                    postion = i;
                }
                pictures.add(images[i]);
            }
            System.out.println("---" + postion);
            Intent intent = new Intent(context, cn.gov.quanenex.ui.ImageShowActivity.class);
            intent.putStringArrayListExtra("infos", pictures);
            intent.putExtra("position", postion);
            // Needed because the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

}
