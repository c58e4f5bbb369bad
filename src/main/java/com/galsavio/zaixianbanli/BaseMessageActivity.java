/*
 * Collects the basic information for an application from nine text fields and opens the materials
 * screen once every field is filled. When the confirm button is tapped, getMessage first copies
 * the trimmed text into the string fields, then checkMessage validates those copies, so the two
 * must run in that order. The next screen is started with no extras.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.Sys;

public class BaseMessageActivity extends GhjOAActivity {

	private EditText shenpi_person, shenpi_projectname, shenpi_fd,
			shenpi_mphone, shenpi_phone, shenpi_guimo, shenpi_area,
			shenpi_yongtu, shenpi_project_shuoming;
	/**
	 * Snapshots of the text fields, refreshed by getMessage on each confirm tap, so they are only
	 * as current as the last tap.
	 */
	private String person, projectname, fading, mphone, phone, guimo, area,
			yongtu, shuoming;
	private Button basemessage_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_basemessage);
		initViews();

	}

	private void initViews() {
		ghj_title.setText("基本信息填写");
		shenpi_person = (EditText) findViewById(R.id.shenpi_person);
		shenpi_projectname = (EditText) findViewById(R.id.shenpi_projectname);
		shenpi_fd = (EditText) findViewById(R.id.shenpi_fd);
		shenpi_mphone = (EditText) findViewById(R.id.shenpi_mphone);
		shenpi_phone = (EditText) findViewById(R.id.shenpi_phone);
		shenpi_guimo = (EditText) findViewById(R.id.shenpi_guimo);
		shenpi_area = (EditText) findViewById(R.id.shenpi_area);
		shenpi_yongtu = (EditText) findViewById(R.id.shenpi_yongtu);
		shenpi_project_shuoming = (EditText) findViewById(R.id.shenpi_project_shuoming);
		basemessage_ok = (Button) findViewById(R.id.basemessage_ok);
		basemessage_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class's own click handling runs first for every view, then this activity
		// handles its confirm button.
		super.onClick(v);
		if (v == basemessage_ok) {
			getMessage();
			if (!checkMessage()) {
				return;
			}
			Intent intent = new Intent(BaseMessageActivity.this,
					SBMaterialActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Checks the fields in form order and stops at the first one Sys.isNull flags, showing one
	 * toast that names it. For example, with the applicant filled but the project name blank, only
	 * the project name prompt appears and false is returned.
	 */
	private boolean checkMessage() {
		boolean ret = false;
		if (Sys.isNull(person)) {
			Sys.showToast("请填写申请人");
		} else if (Sys.isNull(projectname)) {
			Sys.showToast("请填写项目名称");
		} else if (Sys.isNull(fading)) {
			Sys.showToast("请填写法定代表人、自然人（受托人）");
		} else if (Sys.isNull(mphone)) {
			Sys.showToast("请填写手机");
		} else if (Sys.isNull(phone)) {
			Sys.showToast("请填写电话");
		} else if (Sys.isNull(guimo)) {
			Sys.showToast("请填写申请建设规模");
		} else if (Sys.isNull(area)) {
			Sys.showToast("请填写申请用地面积");
		} else if (Sys.isNull(yongtu)) {
			Sys.showToast("请填写用地目前用途");
		} else if (Sys.isNull(shuoming)) {
			Sys.showToast("请填写项目情况说明");
		} else
			ret = true;
		return ret;
	}

	private void getMessage() {
		// Trimming turns input made only of spaces into an empty string before the checks run.
		person = shenpi_person.getText().toString().trim();
		projectname = shenpi_projectname.getText().toString().trim();
		fading = shenpi_fd.getText().toString().trim();
		mphone = shenpi_mphone.getText().toString().trim();
		phone = shenpi_phone.getText().toString().trim();
		guimo = shenpi_guimo.getText().toString().trim();
		area = shenpi_area.getText().toString().trim();
		yongtu = shenpi_yongtu.getText().toString().trim();
		shuoming = shenpi_project_shuoming.getText().toString().trim();
	}
}
