/*
 * Shows a help text chosen by the "title" extra, and uses that extra as the screen title. "说明" and
 * "填表说明" each select their own string resource; any other title leaves the text view as the layout
 * defines it.
 */
package com.galsavio.zaixianbanli;

import android.os.Bundle;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;

public class ShuoMingActivity extends GhjOAActivity {

    private TextView tv_shhuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.act_shuoming);
        initViews();
    }

    private void initViews() {
        tv_shhuoming = (TextView)findViewById(R.id.tv_shuoming);
        String title = getIntent().getStringExtra("title");
        ghj_title.setText(title);
        // The caller must pass the "title" extra; a missing extra gives null here and the `equals`
        // call throws.
        if(title.equals("说明")){
            tv_shhuoming.setText(getResources().getString(R.string.material_shuoming));
        }else if(title.equals("填表说明")){
            tv_shhuoming.setText(getResources().getString(R.string.material_tianbiaoshuoming));
        }
    }
}
