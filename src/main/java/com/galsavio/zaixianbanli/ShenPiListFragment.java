/*
 * Shows a menu of eight approval rows, each with an arrow drawn from an icon font. Tapping a row
 * passes that row's fixed identifier string to a `ShowWindow` callback. The host sets the callback
 * through `setShowWindow`; until it does, taps do nothing. All eight rows share one click handler,
 * which tells them apart by view identity.
 */
package com.galsavio.zaixianbanli;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.inter.ShowWindow;

/**
 * 审批列表 fragment
 */
public class ShenPiListFragment extends Fragment implements View.OnClickListener{

    /**
     * Clickable rows; each maps to one identifier in `onClick`.
     */
    private RelativeLayout rel_shenpi_one,rel_shenpi_two,rel_shenpi_three,rel_shenpi_four,
            rel_shenpi_five,rel_shenpi_six,rel_shenpi_seven,rel_shenpi_eight;
    /**
     * Arrow glyphs. They only show correctly once the icon font below is applied.
     */
    private TextView arrow_1,arrow_2,arrow_3,arrow_4,arrow_5,arrow_6,arrow_7,arrow_8;
    private Typeface iconfont; //字体
    private ShowWindow showWindow;

    public ShenPiListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ghj_frag_shenpilist, null);
        initView(view);
        return view;
    }

    // 初始化view
    private void initView(View view) {

        rel_shenpi_one = (RelativeLayout) view.findViewById(R.id.rel_shenpi_one);
        rel_shenpi_two = (RelativeLayout) view.findViewById(R.id.rel_shenpi_two);
        rel_shenpi_three = (RelativeLayout) view.findViewById(R.id.rel_shenpi_three);
        rel_shenpi_four = (RelativeLayout) view.findViewById(R.id.rel_shenpi_four);
        rel_shenpi_five = (RelativeLayout) view.findViewById(R.id.rel_shenpi_five);
        rel_shenpi_six = (RelativeLayout) view.findViewById(R.id.rel_shenpi_six);
        rel_shenpi_seven = (RelativeLayout) view.findViewById(R.id.rel_shenpi_seven);
        rel_shenpi_eight = (RelativeLayout) view.findViewById(R.id.rel_shenpi_eight);

        arrow_1 = (TextView) view.findViewById(R.id.arrow_1);
        arrow_2 = (TextView) view.findViewById(R.id.arrow_2);
        arrow_3 = (TextView) view.findViewById(R.id.arrow_3);
        arrow_4 = (TextView) view.findViewById(R.id.arrow_4);
        arrow_5 = (TextView) view.findViewById(R.id.arrow_5);
        arrow_6 = (TextView) view.findViewById(R.id.arrow_6);
        arrow_7 = (TextView) view.findViewById(R.id.arrow_7);
        arrow_8 = (TextView) view.findViewById(R.id.arrow_8);


        // Loaded from the app assets each time the view is created. `createFromAsset` throws if
        // the file is missing.
        iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont2/iconfont.ttf");
        arrow_1.setTypeface(iconfont);
        arrow_2.setTypeface(iconfont);
        arrow_3.setTypeface(iconfont);
        arrow_4.setTypeface(iconfont);
        arrow_5.setTypeface(iconfont);
        arrow_6.setTypeface(iconfont);
        arrow_7.setTypeface(iconfont);
        arrow_8.setTypeface(iconfont);

        // The fragment itself is the listener for every row, so `onClick` must list each row.
        rel_shenpi_one.setOnClickListener(this);
        rel_shenpi_two.setOnClickListener(this);
        rel_shenpi_three.setOnClickListener(this);
        rel_shenpi_four.setOnClickListener(this);
        rel_shenpi_five.setOnClickListener(this);
        rel_shenpi_six.setOnClickListener(this);
        rel_shenpi_seven.setOnClickListener(this);
        rel_shenpi_eight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == rel_shenpi_one) {
            if (showWindow != null) {
                showWindow.showWindow("EAF31D8225045AE8CFA4E04C961F5D86");
            }
        } else if (v == rel_shenpi_two) {
            if (showWindow != null) {
                showWindow.showWindow("1FE087B8241745F16C0133ABB4832B8C");
            }
        } else if (v == rel_shenpi_three) {
            if (showWindow != null) {
                showWindow.showWindow("06C6B52BF5142FB69BA0113DFD08C77B");
            }
        } else if (v == rel_shenpi_four) {
            if (showWindow != null) {
                showWindow.showWindow("0496B51F3AB9B5135F85F31B8F255857");
            }
        }  else if (v == rel_shenpi_five) {
            if (showWindow != null) {
                showWindow.showWindow("716c0ebb-d774-42f5-84da-54b0b143bc06");
            }
        } else if (v == rel_shenpi_six) {
            if (showWindow != null) {
                showWindow.showWindow("c0865333-0cbd-4440-86da-3386defefdba");
            }
        } else if (v == rel_shenpi_seven) {
            if (showWindow != null) {
                showWindow.showWindow("0ef7e0ce-bb77-4979-8cc3-166d08712b96");
            }
        } else if (v == rel_shenpi_eight) {
            if (showWindow != null) {
                showWindow.showWindow("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f");
            }
        }
    }

    /**
     * Must be called by the host before taps have any effect. It can be replaced at any time, and
     * the latest callback is used.
     */
    public void setShowWindow(ShowWindow showWindow) {
        this.showWindow = showWindow;
    }
}
