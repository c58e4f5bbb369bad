/*
 * Shows a two-tab report switcher whose radio buttons each pass a report-type code to a listener
 * supplied by the host. onCreateView inflates the layout and wires both buttons to this fragment's
 * onClick, which maps the pressed button to one GhjType constant and forwards it through
 * RefreshFragmentList. The listener must be set with setRefreshFragmentList; until then clicks are
 * ignored.
 */
package com.galsavio.ghj.processReporting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.ghjmobile.R;
import com.galsavio.tool.GhjType;

public class ReportTabFragment extends Fragment implements View.OnClickListener{
	private RadioButton ghj_tab_pr_report,ghj_tab_wo_report;
	private RefreshFragmentList refreshFragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ghj_report_tab, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		ghj_tab_pr_report = (RadioButton) view.findViewById(R.id.ghj_tab_pr_report);
		ghj_tab_wo_report = (RadioButton) view.findViewById(R.id.ghj_tab_wo_report);
		ghj_tab_pr_report.setOnClickListener(this);
		ghj_tab_wo_report.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference against the two fields, so any other view that
		// routes its click here does nothing.
		if(v == ghj_tab_pr_report) {
			if (refreshFragmentList != null) {
				refreshFragmentList.refreshFragmentList(GhjType.GUOCHENGSHANGBAO);
			}
		} else if (v == ghj_tab_wo_report) {
			if (refreshFragmentList != null) {
				refreshFragmentList.refreshFragmentList(GhjType.WODESHANGBAO);
			}
		}
	}

	
	public void setRefreshFragmentList(RefreshFragmentList refreshFragmentList) {
		this.refreshFragmentList = refreshFragmentList;
	}

	/**
	 * Implemented by the host so it can reload its list for the chosen type code.
	 */
	public interface RefreshFragmentList{
		public void refreshFragmentList(int type);
	}
}
