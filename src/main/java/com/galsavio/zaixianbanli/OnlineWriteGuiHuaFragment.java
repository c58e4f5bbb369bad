/*
 * Shows an online planning-application form, fills it from a record passed in the arguments, and
 * hands an edited copy to a listener when the submit button is pressed. onCreateView binds the
 * widgets, then copies the argument record into them if its applicant is set. A submit click runs
 * prepareData, checkData and siwitchJson in that order. The first step snapshots every widget into
 * the String fields, and the other two read only those fields. The new Db_AOnlineapproval goes to
 * the WriteContent listener only if checkData passes and a listener has been set.
 */
package com.galsavio.zaixianbanli;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;

public class OnlineWriteGuiHuaFragment extends Fragment implements OnClickListener {
	/**
	 * Codes stored in lzbg for the report radio buttons; initDa maps YES back to the "yes" button
	 * and any other value to the "no" button.
	 */
	private static final String YES = "1";
	private static final String NO = "2";
	private EditText shenpi_person,
			shenqing_fading,
			shenqing_shoutuo,
			shenqing_shouji,
			shenqing_projectname,
			shenqing_dianhua,
			shenpi_project_guimo,
			ed_qu, ed_lu, ed_east, ed_south, ed_west, ed_north,
			shenqing_slh;
	private RadioButton baogao_yes, baogao_no;
	private Button online_ok;
	/**
	 * Receives the built record; while null, a valid submission is built and then dropped.
	 */
	private WriteContent writeContent;
	/**
	 * Snapshot fields, filled by prepareData on each submit and read by checkData and siwitchJson,
	 * so they hold the form as it was at the last click.
	 */
	private String sqr;
	private String fddbr;
	private String wtr;
	private String sjh;
	private String slh;
	private String xmmc;

	private String lxdh;
	private String jsnrjgm;
	private String jsdzq;
	private String jsdzl;
	private String zbdz;
	private String zbnz;
	private String zbxz;
	private String zbbz;
	/**
	 * Set only when one of the report radio buttons is checked; checkData refuses to submit when
	 * neither is.
	 */
	private String lzbg;
	private LinearLayout lin_nswe;
	private RelativeLayout rel_slh;
	private EditText shengqing_project_shuoming;
	private String xmsmqk;
	private Spinner sp_ghtjbg;
	/**
	 * Text of the selected spinner item; initDa treats "是" as position 0 and "否" as position 1, so
	 * the two must stay in step with the spinner's entries.
	 */
	private String sfwghtjbg="";
	private CheckBox cb_tdcrq;
	/**
	 * "是" when the checkbox is ticked, otherwise "否", as written by prepareData.
	 */
	private String tdcrq="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so nothing is attached here; the returned view is attached by
		// the fragment system.
		View view = inflater.inflate(R.layout.frag_online_guihua, null);
		// initView must run before initData, because initDa writes straight into the widgets it
		// binds.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		online_ok = (Button) view.findViewById(R.id.online_ok);
		shenpi_person = (EditText) view.findViewById(R.id.shenpi_person);// 申请人
		shenqing_fading = (EditText) view.findViewById(R.id.shenqing_fading);// 法定代表人
		shenqing_shoutuo = (EditText) view.findViewById(R.id.shenqing_shoutuo);// 受托人
		shenqing_shouji = (EditText) view.findViewById(R.id.shenqing_shouji);// 手机
		shenqing_projectname = (EditText) view
				.findViewById(R.id.shenqing_projectname);
		shenqing_dianhua = (EditText) view.findViewById(R.id.shenqing_dianhua);
		shenpi_project_guimo = (EditText) view
				.findViewById(R.id.shenpi_project_guimo);
		shenqing_slh = (EditText) view.findViewById(R.id.shenqing_slh);
		lin_nswe = (LinearLayout) view.findViewById(R.id.lin_nswe);
		rel_slh = (RelativeLayout) view.findViewById(R.id.rel_slh);
		ed_qu = (EditText) view.findViewById(R.id.ed_qu);
		ed_lu = (EditText) view.findViewById(R.id.ed_lu);
		ed_east = (EditText) view.findViewById(R.id.ed_east);
		ed_south = (EditText) view.findViewById(R.id.ed_south);
		ed_west = (EditText) view.findViewById(R.id.ed_west);
		ed_north = (EditText) view.findViewById(R.id.ed_north);
		baogao_yes = (RadioButton) view.findViewById(R.id.baogao_yes);
		baogao_no = (RadioButton) view.findViewById(R.id.baogao_no);
		sp_ghtjbg=(Spinner) view.findViewById(R.id.guihua_spinner);//是否规划条件变更
		cb_tdcrq=(CheckBox) view.findViewById(R.id.cb_tdcrq);
		shengqing_project_shuoming = (EditText) view
				.findViewById(R.id.shengqing_project_shuoming);
		online_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only online_ok is given this listener, so this reference check is the only path to a
		// submission.
		if (v == online_ok) {
			// Must come first: checkData and siwitchJson read the fields that this call refreshes
			// from the widgets.
			prepareData();
			boolean flag = checkData();
			if (flag) {
				Db_AOnlineapproval aOnlineapproval = siwitchJson();
				if (writeContent != null) {
					writeContent.writeContent(aOnlineapproval);
				}
			}
		}
	}

	/**
	 * Copies each snapshot field into a fresh record; slh is stored as filecode and tdcrq as tdcb,
	 * matching how initDa reads them back.
	 */
	private Db_AOnlineapproval siwitchJson() {
		Db_AOnlineapproval aOnlineapproval = new Db_AOnlineapproval();
		aOnlineapproval.setSqr(sqr);
		aOnlineapproval.setFddbr(fddbr);
		aOnlineapproval.setWtr(wtr);
		aOnlineapproval.setSjh(sjh);
		aOnlineapproval.setXmmc(xmmc);
		aOnlineapproval.setLxdh(lxdh);
		aOnlineapproval.setJsnrjgm(jsnrjgm);
		aOnlineapproval.setJsdzq(jsdzq);
		aOnlineapproval.setJsdzl(jsdzl);
		aOnlineapproval.setZbdz(zbdz);
		aOnlineapproval.setZbnz(zbnz);
		aOnlineapproval.setZbxz(zbxz);
		aOnlineapproval.setZbbz(zbbz);
		aOnlineapproval.setLzbg(lzbg);
		aOnlineapproval.setXmsmqk(xmsmqk);
		aOnlineapproval.setFilecode(slh);
		aOnlineapproval.setTdcb(tdcrq);
		aOnlineapproval.setSfghtjbg(sfwghtjbg);//sfghtjbg是否规划变更值有"是"或者"否"
		JSONObject.toJSONString(aOnlineapproval);
		return aOnlineapproval;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing one toast and
	 * returning false; true comes only when every check passes. Twelve fields get the emoji check,
	 * while sjh, lxdh and xmsmqk do not.
	 */
	private boolean checkData() {
		if (GhjTool.containsEmoji(sqr)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(fddbr)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(wtr)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(slh)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(xmmc)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(jsnrjgm)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(jsdzq)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(jsdzl)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(zbdz)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(zbnz)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(zbxz)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(zbbz)) {
			Sys.showToast("不支持表情输入");

		} else if (!Sys.checkEditTextContent(sqr, 10, false)) {
			Sys.showToast("申请人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(fddbr, 10, false)) {
			Sys.showToast("法定代表人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(wtr, 10, false)) {
			Sys.showToast("受托人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(sjh, 11, false)) {
			Sys.showToast("手机号码为空或超过11位数!");
		} else if (!Sys.checkEditTextContent(slh, 50, true)) {
			Sys.showToast("受理号超出限定长度!");
		} else if (!Sys.checkEditTextContent(xmmc, 100, false)) {
			Sys.showToast("项目名称为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(lxdh, 11, true)) {
			Sys.showToast("联系电话超出限定长度!");
		} else if (!Sys.checkEditTextContent(jsnrjgm, 200, true)) {
			Sys.showToast("建设内容及规模超出限定长度!");
		} else if (!Sys.checkEditTextContent(jsdzq, 100, false)) {
			Sys.showToast("建设地址（区）为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(jsdzl, 100, false)) {
			Sys.showToast("建设地址（路）为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(zbdz, 30, true)) {
			Sys.showToast("东至超出限定长度!");
		} else if (!Sys.checkEditTextContent(zbnz, 30, true)) {
			Sys.showToast("南至超出限定长度!");
		} else if (!Sys.checkEditTextContent(zbxz, 30, true)) {
			Sys.showToast("西至超出限定长度!");
		} else if (!Sys.checkEditTextContent(zbbz, 30, true)) {
			Sys.showToast("北至超出限定长度!");
		} else if (!baogao_yes.isChecked() && !baogao_no.isChecked()) {
			Sys.showToast("检查选址论证报告有无！");
		} else if (Sys.isNull(xmsmqk)) {
			Sys.showToast("项目情况说明不能为空!");
		} else {
			return true;
		}
		return false;

	}

	private void prepareData() {
		sqr = shenpi_person.getText().toString();
		fddbr = shenqing_fading.getText().toString();
		wtr = shenqing_shoutuo.getText().toString();
		sjh = shenqing_shouji.getText().toString();
		xmmc = shenqing_projectname.getText().toString();
		lxdh = shenqing_dianhua.getText().toString();
		jsnrjgm = shenpi_project_guimo.getText().toString();
		jsdzq = ed_qu.getText().toString();
		jsdzl = ed_lu.getText().toString();
		zbdz = ed_east.getText().toString();
		zbnz = ed_south.getText().toString();
		zbxz = ed_west.getText().toString();
		zbbz = ed_north.getText().toString();
		slh = shenqing_slh.getText().toString();
		// If neither button is checked, lzbg keeps whatever it held before, and checkData then
		// blocks the submission.
		if (baogao_yes.isChecked()) {
			lzbg = YES;
		} else if (baogao_no.isChecked()) {
			lzbg = NO;
		}
		// Stores the item's display text, not its position, so the record carries the label shown
		// on screen.
		sfwghtjbg=sp_ghtjbg.getSelectedItem().toString();
		if (cb_tdcrq.isChecked()) {
			tdcrq="是";
		}else{
			tdcrq="否";
		}

		xmsmqk = shengqing_project_shuoming.getText().toString();
	}

	/**
	 * Implemented by the host to receive the validated record built on submit.
	 */
	public interface WriteContent {
		void writeContent(Db_AOnlineapproval aOnlineapproval);
	}

	public void setWriteContent(WriteContent writeContent) {
		this.writeContent = writeContent;
	}

	/**
	 * Expects a Serializable record under the key "aOnlineapproval". Only when its applicant
	 * (getSqr) is non-null does it prefill the form, so a fresh empty record leaves every widget
	 * at its layout default.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		Db_AOnlineapproval aOnlineapproval = (Db_AOnlineapproval) bundle
				.getSerializable("aOnlineapproval");
		if (aOnlineapproval.getSqr() != null) {
			// 如果申请人不为空，则显示内容，否则不显示
			initDa(aOnlineapproval);
		}
	}

	/**
	 * Reverses prepareData and siwitchJson, writing each record field into the widget it was read
	 * from.
	 */
	private void initDa(Db_AOnlineapproval aOnlineapproval) {
		shenpi_person.setText(aOnlineapproval.getSqr());
		shenqing_fading.setText(aOnlineapproval.getFddbr());
		shenqing_shoutuo.setText(aOnlineapproval.getWtr());
		shenqing_shouji.setText(aOnlineapproval.getSjh());
		shenqing_projectname.setText(aOnlineapproval.getXmmc());
		shenqing_dianhua.setText(aOnlineapproval.getLxdh());
		shenpi_project_guimo.setText(aOnlineapproval.getJsnrjgm());

		ed_qu.setText(aOnlineapproval.getJsdzq());
		ed_lu.setText(aOnlineapproval.getJsdzl());
		ed_east.setText(aOnlineapproval.getZbdz());
		ed_south.setText(aOnlineapproval.getZbnz());
		ed_west.setText(aOnlineapproval.getZbxz());
		ed_north.setText(aOnlineapproval.getZbbz());
		shenqing_slh.setText(aOnlineapproval.getFilecode());
		if (aOnlineapproval.getLzbg().equals(YES)) {
			baogao_yes.setChecked(true);
			baogao_no.setChecked(false);
		} else {
			baogao_yes.setChecked(false);
			baogao_no.setChecked(true);
		}
		// Sys.isCheckNull is applied before the comparisons; a value other than "是" or "否" leaves
		// the spinner on its current selection.
		String sfwghtjbg=Sys.isCheckNull(aOnlineapproval.getSfghtjbg());
		if (sfwghtjbg.equals("是")) {
			sp_ghtjbg.setSelection(0);
		}else if(sfwghtjbg.equals("否")){
			sp_ghtjbg.setSelection(1);
		}
		// As with the spinner, an unrecognised tdcb value leaves the checkbox as the layout set
		// it.
		String tdcrq=Sys.isCheckNull(aOnlineapproval.getTdcb());
		if (tdcrq.equals("是")) {
			cb_tdcrq.setChecked(true);
		}else if(tdcrq.equals("否")){
			cb_tdcrq.setChecked(false);
		}
		shengqing_project_shuoming.setText(aOnlineapproval.getXmsmqk());

	}

}
