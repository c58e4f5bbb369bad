/*
 * Lists service windows fetched from the server and lets the user pick one before moving on to the
 * project condition screen. onCreateView finds the views, builds the response handler, and only
 * then creates the list and adapter and sends the request, so the handler exists before any
 * response arrives. The adapter reports the picked window back through sendWindwdowId into wCode.
 * refreshWindow stores the project code in pCode and clears any earlier pick.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.adapter.ChuangKouAdapter;
import com.galsavio.ghj.domain.Db_ChuangKou;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanLiChuangKouFragment extends Fragment implements
		View.OnClickListener,ChuangKouAdapter.SendWindowId{
	private UMOJsonHttpResponseHandler responseHandler;
	private ListView chuangkou_list;
	private ChuangKouAdapter ckAdapter;
	private List<Db_ChuangKou> list;
	private Button submit;
	
	/**
	 * Both codes start empty, and the submit check in onClick looks only at wCode, so pCode may
	 * still be empty when the next screen opens.
	 */
	private String pCode="",wCode="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_banlichuangkou, null);
		initView(view);
		initHandler();
		initData();
		return view;
	}

	private void initHandler() {
		responseHandler=new UMOJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int code=response.getInt("code");
					// A non-zero code leaves the list unchanged and shows no message.
					if(code==0){
						JSONArray array=response.getJSONArray("obj");
						if(array!=null&&array.length()>0){
							for(int i=0;i<array.length();i++){
								JSONObject obj=array.getJSONObject(i);
								// getString throws if a field is missing, and the catch below then
								// ends the loop, so entries read before that stay in the list but
								// the adapter is not refreshed.
								String orgName=obj.getString("orgName");
								String orgId=obj.getString("orgId");
								Db_ChuangKou chuangKou=new Db_ChuangKou();
								chuangKou.setCk_id(orgId);
								chuangKou.setCk_name(orgName);
								list.add(chuangKou);
							}
						}
						ckAdapter.onRefresh(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Sys.showToast("服务器异常，获取窗口信息失败");
			}
		};
		
	}

	private void initData() {
		list = new ArrayList<Db_ChuangKou>();
		ckAdapter = new ChuangKouAdapter(list, getActivity());
		ckAdapter.setSendWindowId(this);
		chuangkou_list.setAdapter(ckAdapter);
		RequestParams params=new RequestParams();
		UMOHttpService.get(Url.getBanshichuangkou,params,responseHandler);
	}

	private void initView(View view) {
		chuangkou_list = (ListView) view.findViewById(R.id.chuangkou_list);
		submit = (Button) view.findViewById(R.id.cond_ok);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == submit) {
			if(Sys.isNull(wCode)){
				Sys.showToast("必须选择一个窗口才能办理");
			}else{
			Intent projectConditon = new Intent(getActivity(),
					ProjectConditionActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("pcode", pCode);
			bundle.putString("wcode", wCode);
			projectConditon.putExtras(bundle);
			// Started through the host activity, so the result goes to the activity's
			// onActivityResult rather than to this fragment's.
			getActivity().startActivityForResult(projectConditon, GhjType.ZAIXIANBANLIREQUEST);
			}
		}
	}
	/**
	 * 刷新窗口信息
	 * @param code 项目编号
	 */
	public void refreshWindow(String code){
		// Must run after onCreateView, since list and ckAdapter are created there.
		this.pCode=code;
		for(Db_ChuangKou ck:list){
			ck.setSelect(false);
		}
		wCode="";
		ckAdapter.onRefresh(list);
	}

	@Override
	public void sendWindwdowId(String window_id) {
		this.wCode=window_id;
	}
}
