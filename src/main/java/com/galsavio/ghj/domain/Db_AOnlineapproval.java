/*
 * Holds one online application record as mutable fields, each with a plain getter and setter that
 * store and return the value without validation. The type implements Serializable, so instances
 * can go into Intent extras or object streams. Its field set mirrors Db_banshijindu, but here
 * synctime is a long, and applysource stays a String while businessId, modifiedTag and orgId are
 * boxed Integer. Nothing in the class links one field to another, so callers must keep related
 * values consistent themselves.
 */
package com.galsavio.ghj.domain;

import java.io.Serializable;

/**
 *
 *在线申报数据
 */
public class Db_AOnlineapproval implements Serializable {
    private String uuid; //主键
    private String issync; //是否同步
    /**
     * Both time fields are primitive long, so a record that was never stamped reads 0 rather than
     * null; the class fixes no unit.
     */
    private long uploadtime; //上传时间
    private long synctime; //同步时间
    private String linerange;

    private String tzdm;//投资代码
    private String tdgyfs;//土地获取方式
    private String qlsxzx; //权利属性

    private String lxwh;//立项批文号
    private String sqr; //申请人
    private String xmmc;//项目名称
    private String fddbr;
    private String lxdh;
    private String wtr;
    private String sjh;
    private String jsnrjgm;  //建设内容及规模
    private String jsdzq; //建设地址区
    private String jsdzl; //建设地址街、乡镇

    private String zbdz;  //占补地址
    private String zbnz; //占补内容
    private String zbxz; //占补性质
    private String zbbz;  //占补备注
    private String lzbg; //拟使用林地面积

    private String sxslh;//申请信息编号
    private String applysource;
    private String xmsmqk;
    private String userid;
    /**
     * qlsxcode and qlsxzx carry the same label but are independent strings; setting one leaves the
     * other unchanged.
     */
    private String qlsxcode ;  //权利属性
    private String filecode; //申请单位组织机构代码
    /**
     * Boxed Integer, so the value stays null until set, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer businessId;
    private String resuuid;
    private String ydqsqk;  // 移地前状况
    private String sfqdfapf;  // 是否签订放弃请函
    private String sfghtjbg;  // 是否进行土建报规
    private String tdcb;  // 土地底册
    private String tznrjly;
    private String companyid;
    /**
     * Like businessId, both of these are null until set, unlike the int fields of Db_banshijindu,
     * which default to 0.
     */
    private Integer modifiedTag;
    private Integer orgId;




    /**
     * Every getter returns the stored reference as it is, and every setter accepts null.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIssync() {
        return issync;
    }

    public void setIssync(String issync) {
        this.issync = issync;
    }

    public long getUploadtime() {
        return uploadtime;
    }

    /**
     * The two time accessors keep no relation between the values, so synctime may be earlier than
     * uploadtime or left at 0.
     */
    public long getSynctime() {
        return synctime;
    }

    public void setSynctime(long synctime) {
        this.synctime = synctime;
    }

    public void setUploadtime(long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getLinerange() {
        return linerange;
    }

    public void setLinerange(String linerange) {
        this.linerange = linerange;
    }

    public String getTzdm() {
        return tzdm;
    }

    public void setTzdm(String tzdm) {
        this.tzdm = tzdm;
    }

    public String getTdgyfs() {
        return tdgyfs;
    }

    public void setTdgyfs(String tdgyfs) {
        this.tdgyfs = tdgyfs;
    }

    public String getQlsxzx() {
        return qlsxzx;
    }

    public void setQlsxzx(String qlsxzx) {
        this.qlsxzx = qlsxzx;
    }

    public String getLxwh() {
        return lxwh;
    }

    public void setLxwh(String lxwh) {
        this.lxwh = lxwh;
    }

    public String getSqr() {
        return sqr;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getFddbr() {
        return fddbr;
    }

    public void setFddbr(String fddbr) {
        this.fddbr = fddbr;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getWtr() {
        return wtr;
    }

    public void setWtr(String wtr) {
        this.wtr = wtr;
    }

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getJsnrjgm() {
        return jsnrjgm;
    }

    public void setJsnrjgm(String jsnrjgm) {
        this.jsnrjgm = jsnrjgm;
    }

    public String getJsdzq() {
        return jsdzq;
    }

    public void setJsdzq(String jsdzq) {
        this.jsdzq = jsdzq;
    }

    public String getJsdzl() {
        return jsdzl;
    }

    public void setJsdzl(String jsdzl) {
        this.jsdzl = jsdzl;
    }

    public String getZbdz() {
        return zbdz;
    }

    public void setZbdz(String zbdz) {
        this.zbdz = zbdz;
    }

    public String getZbnz() {
        return zbnz;
    }

    public void setZbnz(String zbnz) {
        this.zbnz = zbnz;
    }

    public String getZbxz() {
        return zbxz;
    }

    public void setZbxz(String zbxz) {
        this.zbxz = zbxz;
    }

    public String getZbbz() {
        return zbbz;
    }

    public void setZbbz(String zbbz) {
        this.zbbz = zbbz;
    }

    public String getLzbg() {
        return lzbg;
    }

    public void setLzbg(String lzbg) {
        this.lzbg = lzbg;
    }

    public String getSxslh() {
        return sxslh;
    }

    public void setSxslh(String sxslh) {
        this.sxslh = sxslh;
    }

    public String getApplysource() {
        return applysource;
    }

    public void setApplysource(String applysource) {
        this.applysource = applysource;
    }

    public String getXmsmqk() {
        return xmsmqk;
    }

    public void setXmsmqk(String xmsmqk) {
        this.xmsmqk = xmsmqk;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getQlsxcode() {
        return qlsxcode;
    }

    public void setQlsxcode(String qlsxcode) {
        this.qlsxcode = qlsxcode;
    }

    public String getFilecode() {
        return filecode;
    }

    public void setFilecode(String filecode) {
        this.filecode = filecode;
    }

    /**
     * Returns null when never set; for example, int b = getBusinessId() throws
     * NullPointerException on a fresh instance.
     */
    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getResuuid() {
        return resuuid;
    }

    public void setResuuid(String resuuid) {
        this.resuuid = resuuid;
    }

    public String getYdqsqk() {
        return ydqsqk;
    }

    public void setYdqsqk(String ydqsqk) {
        this.ydqsqk = ydqsqk;
    }

    public String getSfqdfapf() {
        return sfqdfapf;
    }

    public void setSfqdfapf(String sfqdfapf) {
        this.sfqdfapf = sfqdfapf;
    }

    public String getSfghtjbg() {
        return sfghtjbg;
    }

    public void setSfghtjbg(String sfghtjbg) {
        this.sfghtjbg = sfghtjbg;
    }

    public String getTdcb() {
        return tdcb;
    }

    public void setTdcb(String tdcb) {
        this.tdcb = tdcb;
    }

    public String getTznrjly() {
        return tznrjly;
    }

    public void setTznrjly(String tznrjly) {
        this.tznrjly = tznrjly;
    }

    /**
     * Returns null until setModifiedTag is called; the class gives the number no meaning of its
     * own.
     */
    public Integer getModifiedTag() {
        return modifiedTag;
    }

    public void setModifiedTag(Integer modifiedTag) {
        this.modifiedTag = modifiedTag;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    /**
     * companyid is a String while orgId is an Integer, and the class does not tie the two
     * together.
     */
    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
