/*
 * Shows one law firm's details. onCreate binds the text views, takes the Law.LawItem passed under
 * "detail" and requests its record by id. The Volley success path reveals the two detail sections,
 * parses result.lawOffice with Gson into LawDetail, and showLaw writes each field with its label.
 * Tapping the back view closes the screen.
 */
package cn.gov.quanenex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.quanenex.R;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.ui.BaseActivity;
import cn.gov.quanenex.logic.model.Law;
import cn.gov.quanenex.logic.model.LawDetail;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LawFirmDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Required: onCreate reads its id right away, so launching without a "detail" extra throws a
	 * NullPointerException.
	 */
	private Law.LawItem lawItem;
	/**
	 * Filled only by a successful parse; showLaw reads it and runs only after that.
	 */
	protected LawDetail mLawDetail;
	private TextView law_lawOfficeName;//事务所
	private TextView law_address;
	private TextView law_censorFlag;//考核情况
	private TextView law_certificateNo;//执业证号
	private TextView law_chsShtName;//负责人
	private TextView law_email;//邮箱
	private TextView law_fax;//传真
	private TextView law_fromDate;//成立时间
	private TextView law_lawOfficeTypeName;//组织形式
	private TextView law_officePhone;//办公电话
	private TextView law_stautsName;//状态
	private TextView law_zipCode;//邮编
    /**
     * Both sections are made visible as soon as any reply arrives.
     */
    private LinearLayout law_detail_info;
    private LinearLayout law_detail_lawInfo;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.lawfirm_detail);
		findView();
		lawItem = (Law.LawItem) getIntent().getSerializableExtra("detail");
		requestData(lawItem.getId());
	}

	private void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("律所详情");
		law_lawOfficeName = (TextView) findViewById(R.id.law_lawOfficeName);
		law_address = (TextView) findViewById(R.id.law_address);
		law_censorFlag = (TextView) findViewById(R.id.law_censorFlag);
		law_certificateNo = (TextView) findViewById(R.id.law_certificateNo);
		law_chsShtName = (TextView) findViewById(R.id.law_chsShtName);
		law_email = (TextView) findViewById(R.id.law_email);
		law_fax = (TextView) findViewById(R.id.law_fax);
		law_fromDate = (TextView) findViewById(R.id.law_fromDate);
		law_lawOfficeTypeName = (TextView) findViewById(R.id.law_lawOfficeTypeName);
		law_officePhone = (TextView) findViewById(R.id.law_officePhone);
		law_stautsName = (TextView) findViewById(R.id.law_stautsName);
		law_zipCode = (TextView) findViewById(R.id.law_zipCode);
        law_detail_info = (LinearLayout) findViewById(R.id.law_detail_info);
        law_detail_lawInfo = (LinearLayout) findViewById(R.id.law_detail_lawInfo);
	}

	/**
	 * Fills the id into the Const.LAW_DETAIL pattern and queues a GET on the shared Volley queue;
	 * every outcome hides the loading view.
	 */
	private void requestData(String id) {

		String url = String.format(Const.LAW_DETAIL, id);
		final JsonObjectRequest req = new JsonObjectRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
                            // The sections are shown before parsing, so after a parse error they
                            // stay visible, holding whatever text the layout defines, alongside
                            // the load-error toast.
                            law_detail_info.setVisibility(View.VISIBLE);
                            law_detail_lawInfo.setVisibility(View.VISIBLE);
							PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
							Gson gson = new Gson();
							// The record is a JSON string at result.lawOffice; a missing key
							// throws into the catch below.
							String info = response.getJSONObject("result").getString("lawOffice");
							mLawDetail = gson.fromJson(info, LawDetail.class);
							showLaw();
						} catch (Exception e) {
							
							PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
							e.printStackTrace();
							Toast.makeText(LawFirmDetailActivity.this, "加载出错", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					// A network failure hides the loading view and logs the error without a toast,
					// and the sections stay as they were.
					@Override
					public void onErrorResponse(VolleyError error) {
						PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
						 error.printStackTrace();
					}
				});
		VolleyUtil.get().add(req);
	}
	
	private void showLaw() {
		// Each line is a label plus its field, so string concatenation shows a null field as the
		// text "null". The address has no label, and the 负责人 line is filled from getLeader.
		law_lawOfficeName.setText("事务所: "+mLawDetail.getLawOfficeName());
		law_address.setText(mLawDetail.getAddress());
		law_censorFlag.setText("考核情况: "+mLawDetail.getCensorFlag());
		law_certificateNo.setText("执业证号: "+mLawDetail.getCertificateNo());
		law_chsShtName.setText("负责人: "+mLawDetail.getLeader());
		law_email.setText("邮箱: "+mLawDetail.getEmail());
		law_fax.setText("传真: "+mLawDetail.getFax());
		law_fromDate.setText("成立时间: "+mLawDetail.getFromDate());
		law_lawOfficeTypeName.setText("组织形式: "+mLawDetail.getLawOfficeTypeName());
		law_officePhone.setText("办公电话: "+mLawDetail.getOfficePhone());
		law_stautsName.setText("状态: "+mLawDetail.getStautsName());
		law_zipCode.setText("邮编: "+mLawDetail.getZipCode());
	}

	@Override
	public void onClick(View view) {
		// Only the back view is handled; any other id falls through to default.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
