/*
 * Shows an editable construction-land application form, pre-filled from a Db_AOnlineapproval
 * passed in the fragment arguments under "aOnlineapproval". On the submit button, prepareData
 * copies every widget value into the String fields. checkData then validates them in a fixed
 * order, stopping at the first failure with a toast. siwitchJson copies the fields into a new
 * Db_AOnlineapproval, which is handed to the WriteContent registered through setWriteContent. The
 * fields are shared state, so prepareData must run before checkData or siwitchJson read them.
 */
package com.galsavio.zaixianbanli;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;

/**
 * 建设用地在线填写
 */
public class OnlineWriteYongdiFragment extends Fragment implements View.OnClickListener{

	private EditText shenpi_person, shenqing_fading, shenqing_shoutuo,
			shenqing_shouji, shenqing_projectname, shenqing_dianhua,
			shenpi_project_guimo, ed_qu, ed_lu, shengqing_project_shuoming;
	private Spinner yongdi_spinner,fangan_spinner;
	/**
	 * Snapshot of the form taken by prepareData on each submit; checkData and siwitchJson read
	 * these, not the widgets. tdgyfs keeps its previous value when neither radio button is
	 * checked, but checkData rejects that case before it matters.
	 */
	private String sqr, fddbr, wtr, sjh, xmmc, lxdh, jsnrjgm, jsdzq, jsdzl,ydqsqk="",sfqdfapf="",
			tdgyfs, xmsmqk;
	/** 提供土地方式  */
	private RadioButton rb_huabo, rb_churang;
	private Button online_ok;

	/**
	 * Host callback; while it is null, a valid submit builds the object and then drops it.
	 */
	private WriteContent writeContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_onlinewrite_yongdi, null);
		// initView must run first because initData writes into the widgets it looks up.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		online_ok=(Button)view.findViewById(R.id.online_ok);
		shenpi_person = (EditText) view.findViewById(R.id.shenpi_person);
		shenqing_fading = (EditText) view.findViewById(R.id.shenqing_fading);
		shenqing_shoutuo = (EditText) view.findViewById(R.id.shenqing_shoutuo);
		shenqing_shouji = (EditText) view.findViewById(R.id.shenqing_shouji);
		shenqing_projectname = (EditText) view
				.findViewById(R.id.shenqing_projectname);
		shenqing_dianhua = (EditText) view.findViewById(R.id.shenqing_dianhua);
		shenpi_project_guimo = (EditText) view
				.findViewById(R.id.shenpi_project_guimo);
		ed_qu = (EditText) view.findViewById(R.id.ed_qu);
		ed_lu = (EditText) view.findViewById(R.id.ed_lu);
		yongdi_spinner=(Spinner)view.findViewById(R.id.yongdi_spinner);
		fangan_spinner=(Spinner)view.findViewById(R.id.fangan_spinner);
		rb_huabo = (RadioButton) view.findViewById(R.id.rb_huabo);
		rb_churang = (RadioButton) view.findViewById(R.id.rb_churang);
		shengqing_project_shuoming = (EditText) view
				.findViewById(R.id.shengqing_project_shuoming);
		online_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == online_ok){
			prepareData();
			// Only meaningful after prepareData, since checkData reads the String fields rather
			// than the widgets.
			if(checkData()){
				Db_AOnlineapproval aOnlineapproval = siwitchJson();
				if(writeContent != null){
					writeContent.writeContent(aOnlineapproval);
				}
			}
		}
	}

	/**
	 * 封装数据
	 * @return
	 */
	private Db_AOnlineapproval siwitchJson() {
		// A fresh object is built on each call, so only the fields set below carry values; nothing
		// is taken over from the argument object used to pre-fill the form.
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
		//提供土地供应方式：【划拨、出让】
		aOnlineapproval.setTdgyfs(tdgyfs);
		aOnlineapproval.setXmsmqk(xmsmqk);
		//用地区收情况：全部自有、部分新征、全部新征
		aOnlineapproval.setYdqsqk(ydqsqk);
		//是否勘定方案评分：是   否
		aOnlineapproval.setSfqdfapf(sfqdfapf);
		JSONObject.toJSONString(aOnlineapproval);
		return aOnlineapproval;
	}
	/**
	 * 校验数据
	 * @return
	 */
	private boolean checkData() {
		boolean bool = false;
		// Emoji is checked on seven text fields before any length check, so an emoji message wins
		// even when another field is empty; sjh, lxdh and xmsmqk get no emoji check.
		if(GhjTool.containsEmoji(sqr)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(fddbr)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(wtr)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(xmmc)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(jsnrjgm)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(jsdzq)){
			Sys.showToast("不支持表情输入");
		}else if(GhjTool.containsEmoji(jsdzl)){
			Sys.showToast("不支持表情输入");
		}else if (!Sys.checkEditTextContent(sqr,
				10, false)) {
			Sys.showToast("申请人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(fddbr,
				10, false)) {
			Sys.showToast("法定代表人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(wtr,
				10, false)) {
			Sys.showToast("受托人信息为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(sjh,
				11, false)) {
			Sys.showToast("手机号码为空或超过11位数!");
		} else if (!Sys.checkEditTextContent(xmmc,
				100, false)) {
			Sys.showToast("项目名称为空或超出限定长度!");
		} else if (!Sys.checkEditTextContent(lxdh,
				11, true)) {
			Sys.showToast("联系电话超出限定长度!");
		} else if (!Sys.checkEditTextContent(jsnrjgm,
				200, true)) {
			Sys.showToast("用地性质及规模超出限定长度!");
		}else if (!Sys.checkEditTextContent(jsdzq,
				100, false)) {
			Sys.showToast("建设地址（区）为空或超出限定长度!");
		}
		else if (!Sys.checkEditTextContent(jsdzl,
				100, false)) {
			Sys.showToast("建设地址（路）为空或超出限定长度!");
		}
		else if (!rb_huabo.isChecked()&&!rb_churang.isChecked()) {
			Sys.showToast("请选择土地供应方式！");
		}
		else if (Sys.isNull(xmsmqk)) {
			Sys.showToast("项目情况说明不能为空!");
		}
		else{
			bool = true;
		}
		return bool;
	}

	/**
	 * 准备数据
	 */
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
		// Spinner choices are stored as the text of the selected item; initDa maps the recognised
		// texts back to positions.
		ydqsqk = yongdi_spinner.getSelectedItem().toString();
		sfqdfapf = fangan_spinner.getSelectedItem().toString();
		// Only the two literal values 划拨 and 出让 are written here, and they are the two values
		// initDa recognises.
		if(rb_huabo.isChecked()){
			tdgyfs= "划拨";
		}else if(rb_churang.isChecked()){
			tdgyfs= "出让";
		}
		xmsmqk = shengqing_project_shuoming.getText().toString();
	}
	
	public void   setWriteContent(WriteContent writeContent){
		this.writeContent=writeContent;
	}
	public interface WriteContent{
		 void writeContent(Db_AOnlineapproval aOnlineapproval);
	}
	private void  initData(){
		// Expects the arguments to hold a Db_AOnlineapproval under "aOnlineapproval"; a non-null
		// sqr is treated as saved data to show, otherwise the form stays blank.
		Db_AOnlineapproval aOnlineapproval = (Db_AOnlineapproval) this.getArguments().getSerializable("aOnlineapproval");
		if(aOnlineapproval.getSqr() !=null){
		initDa(aOnlineapproval);
		}
	}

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
		// Each of the three recognised strings selects position 1, 2 or 3 in the order tested,
		// e.g. 部分新征 selects 2; any other value selects position 0.
		String ydqsqk = Sys.isCheckNull(aOnlineapproval.getYdqsqk());
	    if(ydqsqk.equals("全部自有")){
	    	yongdi_spinner.setSelection(1);
	    }else if(ydqsqk.equals("部分新征")){
	    	yongdi_spinner.setSelection(2);
	    }else if(ydqsqk.equals("全部新征")){
	    	yongdi_spinner.setSelection(3);
	    }else{
	    	yongdi_spinner.setSelection(0);
	    }
		// Same scheme as above: 是 selects 1, 否 selects 2, anything else 0.
		String sfqdfapf = Sys.isCheckNull(aOnlineapproval.getSfqdfapf());
		  if(sfqdfapf.equals("是")){
		    	fangan_spinner.setSelection(1);
		    }else if(sfqdfapf.equals("否")){
		    	fangan_spinner.setSelection(2);
		    }else{
		    	fangan_spinner.setSelection(0);
		    }
		// Only the two known values change the radio buttons; any other value leaves both
		// unchanged.
		String tdgyfs = Sys.isCheckNull(aOnlineapproval.getTdgyfs());
		if(tdgyfs.equals("划拨")){
			rb_huabo.setChecked(true);
			rb_churang.setChecked(false);		
		}else if(tdgyfs.equals("出让")){
			rb_huabo.setChecked(false);
			rb_churang.setChecked(true);
		}
		shengqing_project_shuoming.setText(aOnlineapproval.getXmsmqk());
	}
}
