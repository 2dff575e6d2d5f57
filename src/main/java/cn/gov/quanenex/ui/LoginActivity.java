/*
 * Collects a user name and password, checks that neither is empty, then posts them as a form body
 * to Const.LOGIN while a popup shows progress. The user name is URI-encoded and the password is
 * replaced by its MD5 digest before both are formatted into Const.LOGIN_PARAMS. If the reply
 * carries a non-empty session id, it is stored as the application's Account, a LOGIN refresh event
 * is broadcast, and the screen closes. Any other reply, a parse error or a network error shows a
 * failure toast. The popup is dismissed on every outcome and also when the activity pauses.
 */
package cn.gov.quanenex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.RefreshEventManager;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.utils.MD5Util;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.StringUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {
	private EditText userEdit;
	private EditText passwordEdit;
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
	}

	private void findView() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		userEdit = (EditText) findViewById(R.id.user_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
	}

	/**
	 * Reached only from onClick, after both fields pass the emptiness checks. The progress popup
	 * is shown before the request is queued.
	 */
	private void login() {
		PopwindowsUtil.showPopwindows(this, "登录中..", getWindow().getDecorView());
        // Declared final so the anonymous request subclass can return it from getBody. It is
        // computed once, so edits made while the request is pending do not change what is sent.
        final String params = String.format(Const.LOGIN_PARAMS,Uri.encode(userEdit.getText().toString()), MD5Util.md5(passwordEdit.getText().toString()));
        // Passing null as the JSON body, together with the getBody and getBodyContentType
        // overrides below, makes Volley send the form-encoded string instead of JSON.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, Const.LOGIN,
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());
                        try {
                                Gson gson = new Gson();
                                // Gson maps the whole response object onto Account. JSON fields
                                // with no matching Account field are ignored.
                                Account account = gson.fromJson(response.toString(),Account.class);
                                // Success needs all three checks: a non-null account, a non-null
                                // result, and a session id that StringUtil reports as neither null
                                // nor empty. For example, a reply that has a result but an empty
                                // sessionid counts as a failed login.
                                if (account != null && account.getResult() != null && !StringUtil.isNullOrEmpty(account.getResult().getSessionid())){
                                    Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
                                    ((AppApplication)getApplication()).setAccount(account);
                                    // Tells listeners registered with RefreshEventManager that a
                                    // login happened. No payload is passed.
                                    RefreshEventManager.notifyRefreshEvent(RefreshEventManager.RefreshType.LOGIN, null);
                                    PopwindowsUtil.dismissPopwindows();
                                    finish();
                                }else{
                                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                                    PopwindowsUtil.dismissPopwindows();
                                }
                        }catch(Exception e){
                            	Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                                PopwindowsUtil.dismissPopwindows();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                        PopwindowsUtil.dismissPopwindows();
                    }
                } ) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return params.getBytes();
            }
        };
        VolleyUtil.get().add(request);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the progress popup whenever the screen leaves the foreground. The request is
		// not cancelled, so its listener may still run afterwards and dismiss the popup again.
		PopwindowsUtil.dismissPopwindows();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Each empty field shows its own toast and breaks out of the case, so login is never
			// reached. The user name is checked first, so with both fields empty only the
			// user-name toast appears.
			if (StringUtil.isNullOrEmpty(userEdit.getText().toString())) {
				Toast.makeText(this, R.string.user_not_null,
						Toast.LENGTH_LONG).show();
				break;
			}
			if (StringUtil.isNullOrEmpty(passwordEdit.getText().toString())) {
				Toast.makeText(this, R.string.password_not_null,
						Toast.LENGTH_LONG).show();
				break;
			}
			login();
			break;
		}
	}
}
