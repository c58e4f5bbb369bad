/*
 * Shows an acceptance-conditions checklist whose wording and number of rows depend on the pcode
 * extra, and lets the user continue only once every shown condition is ticked. setCondType maps
 * pCode to one of three type values and fills the texts. checkAllSelect uses type to decide which
 * boxes must be ticked. onClick uses the same pCode groups to open one of three material
 * activities, forwarding pcode and wcode. When that activity returns result 2, this one reports
 * GhjType.ZAIXIANBANLIRESPONSE to its own caller and closes.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.Sys;

/** * 受理条件 * */ 
public class ProjectConditionActivity extends GhjOAActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Labels for the three condition sets, used only to pick branches: TYPE_1 shows three
	 * conditions, TYPE_2 six and TYPE_3 four.
	 */
	private static final String TYPE_1 = "1";//条件1
	private static final String TYPE_2 = "2";//条件2
	private static final String TYPE_3 = "3";//条件3

	private CheckBox cb_one, cb_two, cb_three, cb_four, cb_five, cb_six, cb_all;

	private TextView cond_one, cond_two, cond_three, cond_four, cond_five,
			cond_six;

	private Button cond_ok;
	
	private RelativeLayout rel_4;
	private RelativeLayout rel_5;
	private RelativeLayout rel_6;

	/**
	 * Read from the launching intent in initViews and passed unchanged to the next activity.
	 */
	private String pCode;
	private String wCode;
	/**
	 * Stays empty when setCondType finds no matching pCode, which sends checkAllSelect to its
	 * default branch.
	 */
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_frag_shenpi_cond);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		ghj_title.setText("受理条件");
		// The pcode extra read here decides the texts, the required boxes and the next screen.
		Bundle bundle = getIntent().getExtras();
		pCode = bundle.getString("pcode");
		wCode = bundle.getString("wcode");
		cb_one = (CheckBox) findViewById(R.id.cb_one);
		cb_two = (CheckBox) findViewById(R.id.cb_two);
		cb_three = (CheckBox) findViewById(R.id.cb_three);
		cb_four = (CheckBox) findViewById(R.id.cb_four);
		cb_five = (CheckBox) findViewById(R.id.cb_five);
		cb_six = (CheckBox) findViewById(R.id.cb_six);
		cb_all = (CheckBox) findViewById(R.id.cb_all);

		cond_one = (TextView) findViewById(R.id.cond_one);
		cond_two = (TextView) findViewById(R.id.cond_two);
		cond_three = (TextView) findViewById(R.id.cond_three);
		cond_four = (TextView) findViewById(R.id.cond_four);
		cond_five = (TextView) findViewById(R.id.cond_five);
		cond_six = (TextView) findViewById(R.id.cond_six);

		cond_ok = (Button) findViewById(R.id.cond_ok);
		
		rel_4 = (RelativeLayout) findViewById(R.id.rel_4);
		rel_5 = (RelativeLayout) findViewById(R.id.rel_5);
		rel_6 = (RelativeLayout) findViewById(R.id.rel_6);

		cond_ok.setOnClickListener(this);
		cb_all.setOnCheckedChangeListener(this);
		// Must run after the views are looked up, since it sets their text and visibility, and
		// before any click, since checkAllSelect depends on type.
		setCondType();
	}

	private void setCondType() {
		// The same pCode groups are repeated in onClick, so a code added here must also be added
		// there. If no group matches, type stays empty.
		if(pCode.equals("EAF31D8225045AE8CFA4E04C961F5D86") ||
			pCode.equals("1FE087B8241745F16C0133ABB4832B8C") ||
			pCode.equals("06C6B52BF5142FB69BA0113DFD08C77B") ||
			pCode.equals("0496B51F3AB9B5135F85F31B8F255857"))
		{
			type = TYPE_1;
		}else if(pCode.equals("716c0ebb-d774-42f5-84da-54b0b143bc06") ||
				pCode.equals("c0865333-0cbd-4440-86da-3386defefdba")){
			type = TYPE_2;
		}else if(pCode.equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96") ||
				pCode.equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")){
			type = TYPE_3;
		}
		
		// Rows one to three are visible for every type, while rel_4 to rel_6 are shown or hidden
		// per type. With no match, none of these branches runs, and texts and visibility stay as
		// the layout defines them.
		if(type.equals(TYPE_1)){
			cond_one.setText(getResources().getString(R.string.cond_type_one_1));
			cond_two.setText(getResources().getString(R.string.cond_type_one_2));
			cond_three.setText(getResources().getString(R.string.cond_type_one_3));
			rel_4.setVisibility(View.GONE);
			rel_5.setVisibility(View.GONE);
			rel_6.setVisibility(View.GONE);
		}else if(type.equals(TYPE_2)){
			cond_one.setText(getResources().getString(R.string.cond_type_two_1));
			cond_two.setText(getResources().getString(R.string.cond_type_two_2));
			cond_three.setText(getResources().getString(R.string.cond_type_two_3));
			cond_four.setText(getResources().getString(R.string.cond_type_two_4));
			cond_five.setText(getResources().getString(R.string.cond_type_two_5));
			cond_six.setText(getResources().getString(R.string.cond_type_two_6));
			rel_4.setVisibility(View.VISIBLE);
			rel_5.setVisibility(View.VISIBLE);
			rel_6.setVisibility(View.VISIBLE);
		}else if(type.equals(TYPE_3)){
			cond_one.setText(getResources().getString(R.string.cond_type_three_1));
			cond_two.setText(getResources().getString(R.string.cond_type_three_2));
			cond_three.setText(getResources().getString(R.string.cond_type_three_3));
			cond_four.setText(getResources().getString(R.string.cond_type_three_4));
			rel_4.setVisibility(View.VISIBLE);
			rel_5.setVisibility(View.GONE);
			rel_6.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// GhjOAActivity's own onClick gets every click before the cond_ok check.
		super.onClick(v);
		// 下一步
		if (v == cond_ok) {
			if(checkAllSelect()){
				// The target is chosen from pCode, not type, but the groups match setCondType:
				// TYPE_1 opens SBMaterialActivity, TYPE_2 SBMaterialJiansheYongdiActivity, TYPE_3
				// SBMaterialGuiHuaTiaoJianActivity. An unmatched pCode can pass the check but
				// starts nothing.
				if(pCode.equals("EAF31D8225045AE8CFA4E04C961F5D86") ||
						pCode.equals("1FE087B8241745F16C0133ABB4832B8C") ||
						pCode.equals("06C6B52BF5142FB69BA0113DFD08C77B") ||
						pCode.equals("0496B51F3AB9B5135F85F31B8F255857")){
					Intent intent = new Intent(this, SBMaterialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pcode", pCode);
					bundle.putString("wcode", wCode);
					intent.putExtras(bundle);
					// Request code 2 is the one onActivityResult waits for.
					startActivityForResult(intent, 2);
				}else if(pCode.equals("716c0ebb-d774-42f5-84da-54b0b143bc06") ||
						pCode.equals("c0865333-0cbd-4440-86da-3386defefdba")){
					Intent intent = new Intent(this, SBMaterialJiansheYongdiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pcode", pCode);
					bundle.putString("wcode", wCode);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}else if(pCode.equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96") ||
						pCode.equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")){
					Intent intent = new Intent(this, SBMaterialGuiHuaTiaoJianActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pcode", pCode);
					bundle.putString("wcode", wCode);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
			}
		}
	}

	/**
	 * 是否全选
	 * 
	 * @return
	 */
	private boolean checkAllSelect() {
		// Only boxes in rows shown for the current type are required; for example TYPE_3 needs
		// boxes one to four and ignores five and six.
		boolean status = true;
		if(type.equals(TYPE_1)){
			if (!(cb_one.isChecked() && cb_two.isChecked() && cb_three
					.isChecked())) {
				status = false;
				Sys.showToast("受理条件必须全部勾选");
			}
		}else if(type.equals(TYPE_2)){
			if (!(cb_one.isChecked() && cb_two.isChecked() && cb_three
					.isChecked() && cb_four.isChecked() && cb_five
						.isChecked() && cb_six.isChecked())) {
				status = false;
				Sys.showToast("受理条件必须全部勾选");
			} 
		}else if(type.equals(TYPE_3)){
			if (!(cb_one.isChecked() && cb_two.isChecked() && cb_three
					.isChecked() && cb_four.isChecked())) {
				status = false;
				Sys.showToast("受理条件必须全部勾选");
			} 
		}else{
			// No type matched: the first three boxes are required, as for TYPE_1.
			if (!(cb_one.isChecked() && cb_two.isChecked() && cb_three
					.isChecked())) {
				status = false;
				Sys.showToast("受理条件必须全部勾选");
			}
		}
		
		return status;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all sets or clears all six boxes, including those in hidden rows. Unticking a
		// single box later does not untick cb_all, since only cb_all has this listener.
		if (buttonView.getId() == R.id.cb_all) {// 全部选择
			if (cb_all.isChecked()) {
				cb_one.setChecked(true);
				cb_two.setChecked(true);
				cb_three.setChecked(true);
				cb_four.setChecked(true);
				cb_five.setChecked(true);
				cb_six.setChecked(true);
			} else {
				cb_one.setChecked(false);
				cb_two.setChecked(false);
				cb_three.setChecked(false);
				cb_four.setChecked(false);
				cb_five.setChecked(false);
				cb_six.setChecked(false);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 2; any other result, such as the default cancel from backing out,
		// keeps this checklist open.
		if(requestCode == 2 && resultCode == 2){
			setResult(GhjType.ZAIXIANBANLIRESPONSE);
			finish();
		}
	}
}
