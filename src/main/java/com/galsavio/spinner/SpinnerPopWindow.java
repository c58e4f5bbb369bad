/*
 * Popup list of strings that uses the caller's click listener directly, so the reported position
 * indexes the given list.
 */
package com.galsavio.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.ghjmobile.R;

import java.util.List;

/**
 * 下拉选择框：在 PopupWindow 中列出各项，点击的位置即列表中的序号。
 */
public class SpinnerPopWindow extends PopupWindow {

	private ListView mListView;

	public SpinnerPopWindow(Context context, List<String> list,
			AdapterView.OnItemClickListener clickListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background set, lets a tap outside or the
		// back key dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// The background is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		mListView = (ListView) view.findViewById(R.id.listview);
		// The ArrayAdapter wraps the caller's list, so rows follow its order and position n is
		// list.get(n).
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.spiner_item_layout, R.id.tv_name, list));
		mListView.setOnItemClickListener(clickListener);
	}
}
