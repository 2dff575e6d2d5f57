/*
 * Shows one lawyer's details. On creation it binds the text views and the two layout sections,
 * reads the Layer.LayerItem passed in the intent, and issues a Volley GET for that item's id. The
 * JSON reply's result.lawyer object is parsed with Gson into mLawyerDetail, and showDetail writes
 * each field, with a label, into its text view. Both the success and the failure paths hide the
 * loading indicator. The back view closes the activity.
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
import cn.gov.quanenex.logic.model.LawyerDetail;
import cn.gov.quanenex.logic.model.Layer;
import cn.gov.quanenex.utils.PopwindowsUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LawyerDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView lawyer_name;
	private TextView lawyer_sex;
	private TextView lawyer_nation;
	private TextView lawyer_degree;
	private TextView lawyer_qualIssueDate;
	private TextView lawyer_qualification;
	private TextView lawyer_certificateNo;
	private TextView lawyer_lawOffice;
	private TextView lawyer_stautsName;
	private TextView lawyer_censorFlag;
	private TextView lawyer_certIssueDate;
	
	private LinearLayout lawyer_detail_info;
	private LinearLayout lawyer_detail_lawInfo;
	
	/**
	 * Set from the intent extra in findView. Only its id is used, to build the request URL.
	 */
	private Layer.LayerItem layerItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_detail);
        findView();
	}
	
	private void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("律师详情");
		
		lawyer_name = (TextView) findViewById(R.id.lawyer_name);
		lawyer_qualification = (TextView) findViewById(R.id.lawyer_qualification);
		lawyer_qualIssueDate = (TextView) findViewById(R.id.lawyer_qualIssueDate);
		lawyer_sex = (TextView) findViewById(R.id.lawyer_sex);
		lawyer_lawOffice = (TextView) findViewById(R.id.lawyer_lawOffice);
		lawyer_stautsName = (TextView) findViewById(R.id.lawyer_stautsName);
		lawyer_censorFlag = (TextView) findViewById(R.id.lawyer_censorFlag);
		lawyer_nation = (TextView) findViewById(R.id.lawyer_nation);
		lawyer_degree = (TextView) findViewById(R.id.lawyer_degree);
		lawyer_certificateNo = (TextView) findViewById(R.id.lawyer_certificateNo);
		lawyer_certIssueDate = (TextView) findViewById(R.id.lawyer_certIssueDate);
		
		lawyer_detail_info = (LinearLayout) findViewById(R.id.lawyer_detail_info_id);
		lawyer_detail_lawInfo =  (LinearLayout)findViewById(R.id.lawyer_detail_lawInfo);
		
		// The starting screen must put a Serializable Layer.LayerItem under the key "detail". The
		// request below is built from its id immediately, so the item has to be present here.
		layerItem = (Layer.LayerItem) getIntent().getSerializableExtra("detail");
		requestData(layerItem.getId());
	}
	
	/**
	 * Substitutes id into the Const.LAYER_DETAIL format string and queues the request on the queue
	 * returned by VolleyUtil.get(). The listeners run later, after findView has returned.
	 */
	private void requestData(String id) {
        JsonObjectRequest request = new JsonObjectRequest(Method.GET, String.format(Const.LAYER_DETAIL,id),
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                        	// The sections are made visible before parsing. If parsing fails
                        	// below, they still show, holding whatever text the layout already
                        	// had.
                        	lawyer_detail_info.setVisibility(View.VISIBLE);
                        	lawyer_detail_lawInfo.setVisibility(View.VISIBLE);
                            PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
                            Gson gson = new Gson();
                            // Expects a body shaped like {"result":{"lawyer":{...}}}. A missing
                            // key throws JSONException, which the catch below handles. The lawyer
                            // object is read back as a string and then parsed by Gson.
                            String lawyerjsonstring = response.getJSONObject("result").getString("lawyer");
                            mLawyerDetail = gson.fromJson(lawyerjsonstring,LawyerDetail.class);
                            showDetail();
                        }catch(Exception e){
                            PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
                            e.printStackTrace();
                            Toast.makeText(LawyerDetailActivity.this, "加载出错", Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors only hide the progress view and log the trace. No
                        // toast is shown, and the sections stay hidden as the layout left them.
                        PopwindowsUtil.hideOnlyProgress(findViewById(R.id.loading_progress));
                        error.printStackTrace();
                    }
                } );
        VolleyUtil.get().add(request);
    }
	
	/**
	 * Assigned only after a successful Gson parse in requestData. showDetail reads it, so it is
	 * called only after that assignment.
	 */
	protected LawyerDetail mLawyerDetail;
	
	/**
	 * Each label is joined to a getter result by string concatenation, so a null field appears as
	 * the text "null". For example, a missing sex shows "性别: null".
	 */
	private void showDetail(){
		lawyer_name.setText("姓名: " +mLawyerDetail.getName());
		lawyer_qualification.setText("营业证号 :" +mLawyerDetail.getQualificationNo());
		lawyer_qualIssueDate.setText("执业证取得日期 :" +mLawyerDetail.getQualIssueDate());
		
		lawyer_sex.setText("性别: " + mLawyerDetail.getSex());
		lawyer_lawOffice.setText("事务所: " + mLawyerDetail.getLawOfficeName());
		lawyer_stautsName.setText("执业状态: " + mLawyerDetail.getStautsName());
		lawyer_censorFlag.setText("考核情况: " + mLawyerDetail.getCensorFlag());
		lawyer_nation.setText("民族: " + mLawyerDetail.getNationName());
		lawyer_degree.setText("学历: " + mLawyerDetail.getDegree());
		lawyer_certificateNo.setText("资格证号: " + mLawyerDetail.getCertificateNo());
		lawyer_certIssueDate.setText("资格证取得日期: " + mLawyerDetail.getCertIssueDate());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
