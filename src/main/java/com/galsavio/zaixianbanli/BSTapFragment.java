/*
 * Shows two radio-button tabs and, when one is tapped, reports which tab was chosen to a listener
 * set from outside, passing a GhjType constant so the listener can swap the content it shows.
 */
package com.galsavio.zaixianbanli;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.ghjmobile.R;
import com.galsavio.tool.GhjType;

/**
 * 办事Tap栏
 *
 */
public class BSTapFragment extends Fragment implements View.OnClickListener {
	private RadioButton rd_shenqing, rd_jindu;

	/**
	 * Stays null until setRefreshFragmentList is called, and the null checks in onClick ignore any
	 * tap made before then.
	 */
	private RefreshFragmentList refreshFragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_bs_tap, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		rd_shenqing = (RadioButton) view.findViewById(R.id.ghj_tab_shenqing);
		rd_jindu = (RadioButton) view.findViewById(R.id.ghj_tab_jindu);
		rd_shenqing.setOnClickListener(this);
		rd_jindu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views found in initView, so only these two
		// tabs trigger a callback.
		if (v == rd_shenqing) {
			if (refreshFragmentList != null)
				refreshFragmentList.refreshFragmentList(GhjType.ZAIXIANSHENQING);
		} else if (v == rd_jindu) {
			if (refreshFragmentList != null)
				refreshFragmentList.refreshFragmentList(GhjType.JINDUCHAXUN);
		}
	}

	public void setRefreshFragmentList(RefreshFragmentList refreshFragmentList) {
		this.refreshFragmentList = refreshFragmentList;
	}

	public interface RefreshFragmentList {
		void refreshFragmentList(int type);
	}
}
