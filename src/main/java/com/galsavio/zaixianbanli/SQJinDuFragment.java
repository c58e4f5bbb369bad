/*
 * Loads a company's online applications one page at a time and shows them in a pull-to-refresh
 * list. The company id comes from the "userInfo" preferences. `requestData` sends a GET with the
 * id, page number and page size. `responseHandler` parses the JSON reply into `Db_AOnlineapproval`
 * objects and then either replaces or extends `list`, which the adapter shows. `pageindex`,
 * `isRefresh` and `flag` are shared between the refresh and load-more callbacks and the response
 * handler, and they decide which page is asked for next and whether its result replaces or is
 * appended. `onCreateView` must run its four steps in the order shown.
 */
package com.galsavio.zaixianbanli;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ghjmobile.R;
import com.galsavio.adapter.JinDuAdapter;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.XListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQJinDuFragment extends Fragment implements XListView.IXListViewListener{

    /**
     * Host activity, taken by casting `getActivity()` in `initView`; used to show and hide the
     * progress indicator around each request.
     */
    private ZaiXianBLActivity activity;
    private XListView listView;
    /**
     * Page number for the next request. It starts at 1, goes up by one after each reply that
     * parses, and goes back to 1 on pull-to-refresh.
     */
    private int pageindex = 1;
    /**
     * Page length sent to the server. A reply with fewer items than this is taken as the last
     * page.
     */
    private int pagesize = 10;
    private UMOJsonHttpResponseHandler responseHandler;
    private List<Db_AOnlineapproval> list;
    private JinDuAdapter adapter;
    /**
     * True when the next reply should replace the list (refresh), false when it should be appended
     * (load more).
     */
    private boolean isRefresh = true;
    /**
     * Gates `onLoadMore` so that only one load-more request is sent. It is cleared when a
     * load-more request goes out and set again when a full page arrives.
     */
    boolean flag = true;
    /**
     * Read in `initData`; it is the empty string when the preference is absent.
     */
    private String companyid;

    public SQJinDuFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_jindu,null);
        // `initHandler` must come before `requestData`, which passes the handler. `initData`
        // creates `list` before `initView` hands it to the adapter. `initView` assigns `activity`
        // before `requestData` calls `showProgress`.
        initHandler();
        initData();
        initView(view);
        requestData();
        return view;
    }

    /**
     * Shows progress and requests page `pageindex` of size `pagesize`; for example, the first call
     * sends pageindex=1 and pagesize=10. The reply is handled asynchronously by `responseHandler`.
     */
    private void requestData() {
        activity.showProgress();
        RequestParams params = new RequestParams();
        params.add("companyid", companyid);
        params.add("pageindex", pageindex+"");
        params.add("pagesize", pagesize+"");
        UMOHttpService.get(Url.searchJindu, params, responseHandler);

    }

    private void initHandler() {
        responseHandler = new UMOJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                activity.hideProgress();
                try {
                    // Collects this page only. It stays empty when `code` is not 0 or "obj" has no
                    // items, and the code below then treats it as a short page.
                    List<Db_AOnlineapproval> mList = new ArrayList<Db_AOnlineapproval>();
                    int code = response.getInt("code");
                    if(code == 0){
                        JSONArray array = response.getJSONArray("obj");
                        if(null != array && array.length() > 0){

                            for(int i = 0;i < array.length();i++){
                                JSONObject obj = array.getJSONObject(i);
                                // `JSONObject.getString` throws `JSONException` for a missing key.
                                // A missing field therefore abandons the whole page, which goes to
                                // the catch below.
                                String qlsxcode = Sys.isCheckNull(obj.getString("qlsxcode"));
                                String sfqdfapf = Sys.isCheckNull(obj.getString("sfqdfapf"));
                                String lxwh = Sys.isCheckNull(obj.getString("lxwh"));
                                String userid = Sys.isCheckNull(obj.getString("userid"));
                                String zbbz = Sys.isCheckNull(obj.getString("zbbz"));
                                String resuuid = Sys.isCheckNull(obj.getString("resuuid"));
                                String modifiedTagStr = Sys.isCheckNull(obj.getString("modifiedTag"));
                                // Numeric fields follow one pattern: the string form is checked
                                // with `Sys.isNull` first, and the number is parsed only when that
                                // check passes; otherwise the field stays 0.
                                int modifiedTag = 0;
                                if(!Sys.isNull(modifiedTagStr)){
                                    modifiedTag = obj.getInt("modifiedTag");
                                }
                                String zbnz = Sys.isCheckNull(obj.getString("zbnz"));
                                String tdcb = Sys.isCheckNull(obj.getString("tdcb"));
                                String xmsmqk = Sys.isCheckNull(obj.getString("xmsmqk"));
                                String orgIdStr = Sys.isCheckNull(obj.getString("orgId"));
                                int orgId = 0;
                                if(!Sys.isNull(orgIdStr)){
                                    orgId = obj.getInt("orgId");
                                }
                                String fddbr = Sys.isCheckNull(obj.getString("fddbr"));
                                String sfghtjbg = Sys.isCheckNull(obj.getString("sfghtjbg"));
                                String linerange = Sys.isCheckNull(obj.getString("linerange"));
                                String synctimestr = Sys.isCheckNull(obj.getString("synctime"));
                                long synctime = 0;
                                if(!Sys.isNull(synctimestr)){
                                    synctime = obj.getLong("synctime");
                                }
                                String businessIdStr = Sys.isCheckNull(obj.getString("businessId"));
                                int businessId = 0;
                                if(!Sys.isNull(businessIdStr)){
                                    businessId = obj.getInt("businessId");
                                }
                                String sjh = Sys.isCheckNull(obj.getString("sjh"));
                                String qlsxzx = Sys.isCheckNull(obj.getString("qlsxzx"));
                                String issync = Sys.isCheckNull(obj.getString("issync"));
                                String wtr = Sys.isCheckNull(obj.getString("wtr"));
                                String jsdzl = Sys.isCheckNull(obj.getString("jsdzl"));
                                String tdgyfs = Sys.isCheckNull(obj.getString("tdgyfs"));
                                String xmmc = Sys.isCheckNull(obj.getString("xmmc"));
                                String sqr = Sys.isCheckNull(obj.getString("sqr"));
                                String filecode = Sys.isCheckNull(obj.getString("filecode"));
                                String tznrjly = Sys.isCheckNull(obj.getString("tznrjly"));
                                String tzdm = Sys.isCheckNull(obj.getString("tzdm"));
                                String sxslh = Sys.isCheckNull(obj.getString("sxslh"));
                                String jsnrjgm = Sys.isCheckNull(obj.getString("jsnrjgm"));
                                String lzbg = Sys.isCheckNull(obj.getString("lzbg"));
                                String zbxz = Sys.isCheckNull(obj.getString("zbxz"));
                                String zbdz = Sys.isCheckNull(obj.getString("zbdz"));
                                String lxdh = Sys.isCheckNull(obj.getString("lxdh"));
                                String ydqsqk = Sys.isCheckNull(obj.getString("ydqsqk"));
                                // Read directly with `getLong`, with no check on the string form.
                                // A value that is not a number throws `JSONException` and the page
                                // is dropped.
                                long uploadtime = obj.getLong("uploadtime");
                                String uuid = Sys.isCheckNull(obj.getString("uuid"));
                                String jsdzq = Sys.isCheckNull(obj.getString("jsdzq"));
                                String applysource = Sys.isCheckNull(obj.getString("applysource"));

                                // Copies every parsed field into a new entity; `qlsxcode` is set
                                // out of order but ends up the same.
                                Db_AOnlineapproval aOnlineapproval = new Db_AOnlineapproval();
                                aOnlineapproval.setSfqdfapf(sfqdfapf);
                                aOnlineapproval.setLxwh(lxwh);
                                aOnlineapproval.setUserid(userid);
                                aOnlineapproval.setZbbz(zbbz);
                                aOnlineapproval.setResuuid(resuuid);
                                aOnlineapproval.setModifiedTag(modifiedTag);
                                aOnlineapproval.setZbnz(zbnz);
                                aOnlineapproval.setTdcb(tdcb);
                                aOnlineapproval.setXmsmqk(xmsmqk);
                                aOnlineapproval.setOrgId(orgId);
                                aOnlineapproval.setFddbr(fddbr);
                                aOnlineapproval.setSfghtjbg(sfghtjbg);
                                aOnlineapproval.setLinerange(linerange);
                                aOnlineapproval.setQlsxcode(qlsxcode);
                                aOnlineapproval.setSynctime(synctime);
                                aOnlineapproval.setBusinessId(businessId);
                                aOnlineapproval.setSjh(sjh);
                                aOnlineapproval.setQlsxzx(qlsxzx);
                                aOnlineapproval.setIssync(issync);
                                aOnlineapproval.setWtr(wtr);
                                aOnlineapproval.setJsdzl(jsdzl);
                                aOnlineapproval.setTdgyfs(tdgyfs);
                                aOnlineapproval.setXmmc(xmmc);
                                aOnlineapproval.setSqr(sqr);
                                aOnlineapproval.setFilecode(filecode);
                                aOnlineapproval.setTznrjly(tznrjly);
                                aOnlineapproval.setTzdm(tzdm);
                                aOnlineapproval.setSxslh(sxslh);
                                aOnlineapproval.setJsnrjgm(jsnrjgm);
                                aOnlineapproval.setLzbg(lzbg);
                                aOnlineapproval.setZbxz(zbxz);
                                aOnlineapproval.setZbdz(zbdz);
                                aOnlineapproval.setLxdh(lxdh);
                                aOnlineapproval.setYdqsqk(ydqsqk);
                                aOnlineapproval.setUploadtime(uploadtime);
                                aOnlineapproval.setUuid(uuid);
                                aOnlineapproval.setJsdzq(jsdzq);
                                aOnlineapproval.setApplysource(applysource);
                                mList.add(aOnlineapproval);
                            }
                        }

                    }
                    // Advances even when `code` is not 0, so the next load-more asks for the
                    // following page. For example, after page 1 arrives, `pageindex` becomes 2.
                    pageindex += 1;
                    // Load-more path: the page is appended. A short page (for example 7 items with
                    // `pagesize` 10) turns off pull-load and clears `flag`. A full page turns
                    // pull-load back on and allows another load-more.
                    if(!isRefresh){
                        if(mList.size() < pagesize){
                            list.addAll(mList);
                            listView.setPullLoadEnable(false);
                            flag = false;
                        }else{
                            list.addAll(mList);
                            listView.setPullLoadEnable(true);
                            flag = true;
                        }
                    }else{
                        // Refresh path: the old items are dropped before the new page is added, so
                        // the list holds only page 1.
                        list.clear();
                        if(mList.size() < pagesize){
                            listView.setPullLoadEnable(false);
                        }else {
                            flag = true;
                            listView.setPullLoadEnable(true);
                        }
                        list.addAll(mList);
                    }
                    // Hands the whole accumulated list to the adapter, not just the new page.
                    adapter.onRefresh(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only hides progress. `pageindex` is unchanged, so the next request asks for the
                // same page again.
                activity.hideProgress();
            }
        };
    }

    private void initData() {
        list = new ArrayList<Db_AOnlineapproval>();
        // Private preferences file shared with the rest of the app by name.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        companyid = sp.getString("companyid","");
    }

    private void initView(View view) {
        activity = ( ZaiXianBLActivity )getActivity();
        listView = (XListView)view.findViewById(R.id.listview_jindu);
        listView.setXListViewListener(this);
        // Load-more stays off until a full first page arrives.
        listView.setPullLoadEnable(false);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        adapter = new JinDuAdapter(getActivity(),list);
        listView.setAdapter(adapter);
    }

    /**
     * Pull-to-refresh: turns off load-more, marks the next reply as a replacement, restarts at
     * page 1, stops the indicators, then sends the request.
     */
    @Override
    public void onRefresh() {
        // 刷新
        listView.setPullLoadEnable(false);
        isRefresh = true;
        pageindex = 1;
        // 停止刷新或加载
        onLoad();
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Stops the footer indicator and turns off pull-load until the reply decides again. A
        // request is sent only while `flag` is set; `flag` is cleared first so repeated triggers
        // do not send duplicates.
        listView.stopLoadMore();
        listView.setPullLoadEnable(false);
        isRefresh = false;
        onLoad();
        if(flag){
            flag = false;
            requestData();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad(){
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(sdf.format(new Date()));
    }

}
