/*
 * Lets a user fill in an online approval application, check it and hand the result to a listener.
 * When the view is created, initView binds the widgets, then initTable reads the fragment
 * arguments, pre-fills the form from a saved Db_AOnlineapproval and shows either the
 * four-direction block or the acceptance-number row depending on ccode. Pressing the finish button
 * runs prepareData, checkData and siwitchJson in that order, then passes the built object to the
 * registered WriteContent. The string fields are the state these steps share, so prepareData must
 * run before the other two.
 */
package com.galsavio.zaixianbanli;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;

/**
 * @类名: OnlineWriteFragment
 * @包名: com.galsavio.zaixianbanli
 * @描述: 网上办理填写Fragment
 */
public class OnlineWriteFragment extends Fragment implements View.OnClickListener
{

    private EditText         shenpi_person;
    private EditText         shenqing_fading;
    private EditText         shenqing_shoutuo;
    private EditText         shenqing_shouji;
    private EditText         shenqing_projectname;
    private EditText         shenqing_dianhua;
    private EditText         shenpi_project_guimo;
    private EditText         shenqing_slh; //受理号
    private LinearLayout     lin_nswe;
    private RelativeLayout   rel_slh;
    private EditText         ed_qu;
    private EditText         ed_lu;
    private EditText         ed_east;
    private EditText         ed_south;
    private EditText         ed_west;
    private EditText         ed_north;
    private RadioButton      baogao_yes;
    private RadioButton      baogao_no;
    private EditText         shengqing_project_shuoming;
    private Button           online_ok;//完成


    /**
     * These codes are what lzbg holds. initDa maps them back, but only YES checks the "has report"
     * button, and any other stored value checks "no report".
     */
    private static final String YES = "1";
    private static final String NO  = "2";

    /**
     * Snapshot of the form text taken by prepareData on each finish click and read afterwards by
     * checkData and siwitchJson. The fields stay null until the first click.
     */
    private String   sqr;
    private String   fddbr;
    private String   wtr;
    private String   sjh;
    private String   xmmc;
    private String   lxdh;
    private String   jsnrjgm;
    private String   jsdzq;//建设地址区
    private String   jsdzl;//建设地址路
    private String   zbdz;
    private String   zbnz;
    private String   zbxz;
    private String   zbbz;
    /**
     * Set only when one of the two radio buttons is checked at click time, so it can keep the
     * value from an earlier click.
     */
    private String   lzbg;//论证报告
    private String   xmsmqk;//项目说明情况
    private String   slh;//受理号

    /**
     * Receives the finished object. While it is null, a valid submission is built and then
     * dropped.
     */
    private WriteContent writeContent;

    public OnlineWriteFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initView must run before initTable, because initTable and initDa write into widgets that
        // initView binds.
        View view = inflater.inflate(R.layout.act_online, null);
        initView(view);
        initTable();
        return view;
    }

    /**
     * Every id must exist in act_online. findViewById returns null for a missing id, and later
     * getText or setVisibility calls on that widget would throw.
     */
    private void initView(View view)
    {
        online_ok = (Button) view.findViewById(R.id.online_ok);
        shenpi_person = (EditText) view.findViewById(R.id.shenpi_person); // 申请人
        shenqing_fading = (EditText) view.findViewById(R.id.shenqing_fading); // 法人代表
        shenqing_shoutuo = (EditText) view.findViewById(R.id.shenqing_shoutuo); // 受托人
        shenqing_shouji = (EditText) view.findViewById(R.id.shenqing_shouji); // 手机
        shenqing_projectname = (EditText) view.findViewById(R.id.shenqing_projectname); // 工程名称
        shenqing_dianhua = (EditText) view.findViewById(R.id.shenqing_dianhua); // 联系电话
        shenpi_project_guimo = (EditText) view.findViewById(R.id.shenpi_project_guimo); // 项目规模
        shenqing_slh = (EditText) view.findViewById(R.id.shenqing_slh); // 受理号

        lin_nswe = (LinearLayout) view.findViewById(R.id.lin_nswe);
        rel_slh = (RelativeLayout) view.findViewById(R.id.rel_slh);
        ed_qu = (EditText) view.findViewById(R.id.ed_qu); // 区
        ed_lu = (EditText) view.findViewById(R.id.ed_lu); // 路
        ed_east = (EditText) view.findViewById(R.id.ed_east); // 东
        ed_south = (EditText) view.findViewById(R.id.ed_south); // 南
        ed_west = (EditText) view.findViewById(R.id.ed_west); // 西
        ed_north = (EditText) view.findViewById(R.id.ed_north); // 北

        baogao_yes = (RadioButton) view.findViewById(R.id.baogao_yes); //论证报告——有
        baogao_no = (RadioButton) view.findViewById(R.id.baogao_no); //论证报告——无
        shengqing_project_shuoming = (EditText) view.findViewById(R.id.shengqing_project_shuoming); // 项目情况说明
        // The fragment itself is the only click listener registered here, so onClick has to single
        // out this button by identity.
        online_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // The order matters: checkData and siwitchJson read only the snapshot fields, so without
        // prepareData first they would see the previous click's text or null.
        if (view == online_ok)
        {
            //1.准备数据
            prepareData();
            //2.检测数据
            if (checkData())
            {
                //3.封装对象
                Db_AOnlineapproval json = siwitchJson();
                //4.回调填写内容
                if (writeContent != null)
                {
                    // Called at most once per click, and only after checkData returned true.
                    writeContent.writeContent(json);
                }
            }
        }
    }

    /**
     * 封装对象
     *
     * @return 封装好的对象
     */
    private Db_AOnlineapproval siwitchJson()
    {
        // Each snapshot field is copied one-to-one into a fresh object, so every click yields a
        // new instance and never mutates an earlier one.
        Db_AOnlineapproval aOnlineapproval = new Db_AOnlineapproval();
        aOnlineapproval.setSqr(sqr);//申请人
        aOnlineapproval.setFddbr(fddbr);//法定代表人
        aOnlineapproval.setWtr(wtr);//受托人/委托人
        aOnlineapproval.setSjh(sjh);//申请人手机号
        aOnlineapproval.setXmmc(xmmc);//项目名称
        aOnlineapproval.setLxdh(lxdh);//联系电话
        aOnlineapproval.setJsnrjgm(jsnrjgm);//建设内容及规模
        aOnlineapproval.setJsdzq(jsdzq);//建设地址区
        aOnlineapproval.setJsdzl(jsdzl);//建设地址路
        aOnlineapproval.setZbdz(zbdz);//指北东至
        aOnlineapproval.setZbnz(zbnz);//指北南至
        aOnlineapproval.setZbxz(zbxz);//指北西至
        aOnlineapproval.setZbbz(zbbz);//指北北至

        aOnlineapproval.setLzbg(lzbg);//论证报告有无

        aOnlineapproval.setXmsmqk(xmsmqk);//项目说明情况
        aOnlineapproval.setFilecode(slh);//受理号

        JSONObject.toJSONString(aOnlineapproval);//转为Json字符串，结果未使用
        return aOnlineapproval;
    }

    /**
     * 检查数据
     */
    private boolean checkData()
    {
        // Stays false unless the chain below reaches its last branch with a valid description.
        boolean bRet = false;
        // The emoji pass covers thirteen fields and stops at the first hit. sjh and lxdh are not
        // in it and get only the length rules below.
        if (GhjTool.containsEmoji(sqr))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(fddbr))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(wtr))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(slh))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(xmmc))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(jsnrjgm))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(jsdzq))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(jsdzl))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(zbdz))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(zbnz))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(zbxz))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(zbbz))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }
        if (GhjTool.containsEmoji(xmsmqk))
        {
            Sys.showToast("不支持表情输入");
            return false;
        }

        // Only the first failing rule shows a toast, because of the else-if chain. The third
        // argument is false where the message says "empty or too long" and true where it mentions
        // only length. For example, sjh with a limit of 11 is in the first group, while lxdh with
        // the same limit is in the second.
        if (!Sys.checkEditTextContent(sqr, 10, false))
        {
            Sys.showToast("申请人信息为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(fddbr, 10, false))
        {
            Sys.showToast("法定代表人信息为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(wtr, 10, false))
        {
            Sys.showToast("受托人信息为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(sjh, 11, false))
        {
            Sys.showToast("手机号码为空或超过11位数!");
        }
        else if (!Sys.checkEditTextContent(slh, 50, true))
        {
            Sys.showToast("受理号超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(xmmc, 100, false))
        {
            Sys.showToast("项目名称为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(lxdh, 11, true))
        {
            Sys.showToast("联系电话超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(jsnrjgm, 200, true))
        {
            Sys.showToast("建设内容及规模超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(jsdzq, 100, false))
        {
            Sys.showToast("建设地址（区）为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(jsdzl, 100, false))
        {
            Sys.showToast("建设地址（路）为空或超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(zbdz, 30, true))
        {
            Sys.showToast("东至超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(zbnz, 30, true))
        {
            Sys.showToast("南至超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(zbxz, 30, true))
        {
            Sys.showToast("西至超出限定长度!");
        }
        else if (!Sys.checkEditTextContent(zbbz, 30, true))
        {
            Sys.showToast("北至超出限定长度!");
        }
        else if (baogao_yes.isChecked() || baogao_no.isChecked())
        {
            // xmsmqk is checked only after a report choice exists, so a form with neither button
            // checked gets the report toast rather than the description toast.
            if (!Sys.checkEditTextContent(xmsmqk, 200, false))
            {
                Sys.showToast("项目情况说明为空或超出限定长度!");
            }
            else
            {
                bRet = true;
            }
        }
        else
        {
            // Reached when neither radio button is checked. A stale lzbg from an earlier click
            // therefore can never be submitted.
            Sys.showToast("检查选址论证报告有无！");
        }
        return bRet;
    }

    /**
     * Overwrites the snapshot on every call. It trusts no earlier state except lzbg, which it
     * changes only when a button is checked.
     */
    private void prepareData()
    {
        //二、填写数据操作
        sqr = shenpi_person.getText().toString();//申请人
        fddbr = shenqing_fading.getText().toString();//法定代表人
        wtr = shenqing_shoutuo.getText().toString();//受托人
        sjh = shenqing_shouji.getText().toString();//手机号
        xmmc = shenqing_projectname.getText().toString();//项目名称
        lxdh = shenqing_dianhua.getText().toString();//联系电话

        jsnrjgm = shenpi_project_guimo.getText().toString();//建设内容及规模

        jsdzq = ed_qu.getText().toString();//建设地址区
        jsdzl = ed_lu.getText().toString();//建设地址路

        zbdz = ed_east.getText().toString();//指北东至
        zbnz = ed_south.getText().toString();//指北南至
        zbxz = ed_west.getText().toString();//指北西至
        zbbz = ed_north.getText().toString();//指北北至
        slh = shenqing_slh.getText().toString();//受理号

        // If neither button is checked, lzbg is left as it was, and checkData then rejects the
        // form.
        if (baogao_yes.isChecked())//是否有选址论证报告
        {
            lzbg = YES;
        }
        else if (baogao_no.isChecked())
        {
            lzbg = NO;
        }
        xmsmqk = shengqing_project_shuoming.getText().toString();//项目说明情况
    }

    /**
     * Must be set before the user presses finish. A later call replaces the earlier listener.
     */
    public void setWriteContent(WriteContent writeContent)
    {
        this.writeContent = writeContent;
    }

    /**
     * 填写完成后的回调接口
     */
    public interface WriteContent
    {
        /**
         * The receiver gets a newly built object. Its lzbg is YES or NO, because checkData
         * requires one radio button to be checked.
         */
        void writeContent(Db_AOnlineapproval data);// 写入内容
    }

    /**
     * Expects arguments holding a String under "ccode" and a serialized Db_AOnlineapproval under
     * "aOnlineapproval". A missing bundle, ccode or object throws a NullPointerException. A saved
     * object whose getSqr() is null counts as empty, and the form keeps its layout defaults.
     */
    public void initTable()
    {

        Bundle bundle = getArguments();//Fragment参数
        String ccode = bundle.getString("ccode");//当前标识码
        Db_AOnlineapproval data = (Db_AOnlineapproval) bundle.getSerializable("aOnlineapproval");
        if (data.getSqr() != null)
        {
            initDa(data);
        }

        // Two pairs of ccode values pick the layout variant: the first pair hides the
        // acceptance-number row and shows the direction fields, and the second pair does the
        // reverse. Any other code leaves both views at their layout visibility.
        if (ccode.equals("EAF31D8225045AE8CFA4E04C961F5D86") || ccode.equals("1FE087B8241745F16C0133ABB4832B8C"))
        {
            rel_slh.setVisibility(View.GONE); // 受理号隐藏
            lin_nswe.setVisibility(View.VISIBLE);
        }
        else if (ccode.equals("0496B51F3AB9B5135F85F31B8F255857") || ccode.equals("06C6B52BF5142FB69BA0113DFD08C77B"))
        {
            lin_nswe.setVisibility(View.GONE);
            rel_slh.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirrors prepareData in reverse, writing each stored property into the widget it was read
     * from, with filecode going to shenqing_slh. Both radio buttons are set explicitly, so exactly
     * one ends up checked.
     */
    private void initDa(Db_AOnlineapproval dbAOnlineapproval)
    {
        shenpi_person.setText(dbAOnlineapproval.getSqr());
        shenqing_fading.setText(dbAOnlineapproval.getFddbr());
        shenqing_shoutuo.setText(dbAOnlineapproval.getWtr());
        shenqing_shouji.setText(dbAOnlineapproval.getSjh());
        shenqing_projectname.setText(dbAOnlineapproval.getXmmc());
        shenqing_dianhua.setText(dbAOnlineapproval.getLxdh());
        shenpi_project_guimo.setText(dbAOnlineapproval.getJsnrjgm());
        ed_qu.setText(dbAOnlineapproval.getJsdzq());
        ed_lu.setText(dbAOnlineapproval.getJsdzl());
        ed_east.setText(dbAOnlineapproval.getZbdz());
        ed_south.setText(dbAOnlineapproval.getZbnz());
        ed_west.setText(dbAOnlineapproval.getZbxz());
        ed_north.setText(dbAOnlineapproval.getZbbz());
        shenqing_slh.setText(dbAOnlineapproval.getFilecode());
        // A stored value of YES checks "has report". Any other value
        // checks "no report". getLzbg() must not return null here, since equals is called on it.
        if(dbAOnlineapproval.getLzbg().equals(YES)){
            baogao_yes.setChecked(true);
            baogao_no.setChecked(false);
        }else{
            baogao_yes.setChecked(false);
            baogao_no.setChecked(true);
        }
      // Filled last, after the report choice, matching the order in which checkData examines it.
      shengqing_project_shuoming.setText(dbAOnlineapproval.getXmsmqk());
    }
}
