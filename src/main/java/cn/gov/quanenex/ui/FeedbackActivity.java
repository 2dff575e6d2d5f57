/*
 * Collects a feedback title and body and sends them, along with device and app details, to the
 * server in a single GET request. onClick checks that both fields are filled, and submitFeedback
 * builds the URL from Const.FEEDBACK and queues it on the shared Volley queue. Any successful
 * reply thanks the user and closes the screen.
 */
package cn.gov.quanenex.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseActivity;
import cn.gov.quanenex.utils.StringUtil;
import cn.gov.quanenex.utils.Util;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
    }

    private void findView() {
        titleEdit = (EditText) findViewById(R.id.feedback_title);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.submit).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.feedback);
    }

    // 对用户输入做URL编码，避免其中的特殊字符破坏查询参数
    private static String encode(String value) {
        try {
            // For example, "a b&c" becomes "a+b%26c". If UnsupportedEncodingException is thrown,
            // the raw text is returned unencoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void submitFeedback() {
        // The arguments fill the placeholders of Const.FEEDBACK in order: device id from
        // Util.getMid, model, SDK level, app version, then the encoded title and body. Reordering
        // them changes which value lands in which query field.
        JsonObjectRequest req = new JsonObjectRequest(Method.GET, String.format(Const.FEEDBACK, Util.getMid(FeedbackActivity.this), android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), Util.getVersion(FeedbackActivity.this), encode(titleEdit.getText().toString()), encode(contentEdit.getText().toString())), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is not inspected; any successful reply counts as
                        // accepted.
                        Toast.makeText(FeedbackActivity.this, R.string.thanks_for_your_feedback, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        // On failure the screen stays open with the typed text intact, so the user
                        // can submit again.
                        Toast.makeText(FeedbackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });

        VolleyUtil.get().add(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Both fields must pass StringUtil.isNullOrEmpty as non-empty; otherwise the hint
                // is shown and nothing is sent.
                if (StringUtil.isNullOrEmpty(titleEdit.getText().toString()) || StringUtil.isNullOrEmpty(contentEdit.getText().toString())) {
                    Toast.makeText(this, R.string.feedback_content_hint, Toast.LENGTH_LONG).show();
                    return;
                }
                submitFeedback();
                break;
        }
    }
}
