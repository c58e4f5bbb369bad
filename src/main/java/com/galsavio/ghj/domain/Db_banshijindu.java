/*
 * Holds one progress record whose fields mirror Db_AOnlineapproval, with plain getters and setters
 * that store and return values without validation. It differs in types: synctime is a String, and
 * applysource, businessId, modifiedTag and orgId are primitive int that default to 0 instead of
 * null. The class is not Serializable, so it cannot be passed through Intent extras as a
 * Serializable. Values copied between the two record types need conversion wherever the types
 * differ.
 */
package com.galsavio.ghj.domain;

/**
 * 办理进度Domain
 */
public class Db_banshijindu {

	/**
	 * uploadtime is a long defaulting to 0, while synctime is a String defaulting to null, so
	 * comparing the two times needs a conversion first.
	 */
	private long uploadtime;//添加时间
	private String synctime;//同步成功时间
	private String uuid;//主键
	private String resuuid;//手机端ID
	private String issync;//是否同步
	private String ydqsqk;//用地情况
	private String sfqdfapf;
	private String sfghtjbg;
	private String tdcb;
	private String tznrjly;
	private String linerange;//界址点坐标
	private String tzdm;//投资代码
	private String tdgyfs;
	private String qlsxzx;
	private String lxwh;//立项文号
	private String sqr;
	private String xmmc;//项目名称
	private String fddbr;//法定代表人、企业负责人
	private String lxdh;//联系电话
	private String wtr;
	private String sjh;//手机
	private String jsnrjgm;
	private String jsdzq; 
	private String jsdzl; 
	private String zbdz;//占补平衡地址
	private String zbnz;//占补平衡内容
	private String zbxz;//占补平衡性质
	private String zbbz;//占补平衡备注
	private String lzbg;//拟占用林地面积
	private String sxslh;//申请信息编号
	/**
	 * Primitive int, so an unset value cannot be told apart from a real 0.
	 */
	private int applysource;
	private String xmsmqk;
	private String userid;
	private String qlsxcode ;
	private String filecode;
	/**
	 * businessId, modifiedTag and orgId all read 0 on a fresh instance, which callers cannot tell
	 * from a stored 0.
	 */
	private int businessId;
	private int modifiedTag;
	private int orgId;// 企业ID
	

	/**
	 * Accessors follow no order relative to the field declarations; each one is a single read or
	 * write.
	 */
	public String getSfqdfapf() {
		return sfqdfapf;
	}
	public void setSfqdfapf(String sfqdfapf) {
		this.sfqdfapf = sfqdfapf;
	}
	public String getLxwh() {
		return lxwh;
	}
	public void setLxwh(String lxwh) {
		this.lxwh = lxwh;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getZbbz() {
		return zbbz;
	}
	public void setZbbz(String zbbz) {
		this.zbbz = zbbz;
	}
	public String getResuuid() {
		return resuuid;
	}
	public void setResuuid(String resuuid) {
		this.resuuid = resuuid;
	}
	/**
	 * Returns 0 when never set, not null as the Integer version in Db_AOnlineapproval does.
	 */
	public int getModifiedTag() {
		return modifiedTag;
	}
	public void setModifiedTag(int modifiedTag) {
		this.modifiedTag = modifiedTag;
	}
	public String getZbnz() {
		return zbnz;
	}
	public void setZbnz(String zbnz) {
		this.zbnz = zbnz;
	}
	public String getTdcb() {
		return tdcb;
	}
	public void setTdcb(String tdcb) {
		this.tdcb = tdcb;
	}
	public String getXmsmqk() {
		return xmsmqk;
	}
	public void setXmsmqk(String xmsmqk) {
		this.xmsmqk = xmsmqk;
	}
	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	
	public String getFddbr() {
		return fddbr;
	}
	public void setFddbr(String fddbr) {
		this.fddbr = fddbr;
	}
	public String getSfghtjbg() {
		return sfghtjbg;
	}
	public void setSfghtjbg(String sfghtjbg) {
		this.sfghtjbg = sfghtjbg;
	}
	public String getLinerange() {
		return linerange;
	}
	public void setLinerange(String linerange) {
		this.linerange = linerange;
	}
	public String getQlsxcode() {
		return qlsxcode;
	}
	public void setQlsxcode(String qlsxcode) {
		this.qlsxcode = qlsxcode;
	}
	/**
	 * Returns null until set; the string is not parsed or checked here.
	 */
	public String getSynctime() {
		return synctime;
	}
	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}
	public int getBusinessId() {
		return businessId;
	}
	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}
	public String getSjh() {
		return sjh;
	}
	public void setSjh(String sjh) {
		this.sjh = sjh;
	}
	
	public String getQlsxzx() {
		return qlsxzx;
	}
	public void setQlsxzx(String qlsxzx) {
		this.qlsxzx = qlsxzx;
	}
	public String getIssync() {
		return issync;
	}
	public void setIssync(String issync) {
		this.issync = issync;
	}
	public String getWtr() {
		return wtr;
	}
	public void setWtr(String wtr) {
		this.wtr = wtr;
	}
	public String getJsdzl() {
		return jsdzl;
	}
	public void setJsdzl(String jsdzl) {
		this.jsdzl = jsdzl;
	}
	public String getTdgyfs() {
		return tdgyfs;
	}
	public void setTdgyfs(String tdgyfs) {
		this.tdgyfs = tdgyfs;
	}
	public String getXmmc() {
		return xmmc;
	}
	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}
	public String getSqr() {
		return sqr;
	}
	public void setSqr(String sqr) {
		this.sqr = sqr;
	}
	public String getFilecode() {
		return filecode;
	}
	public void setFilecode(String filecode) {
		this.filecode = filecode;
	}
	public String getTznrjly() {
		return tznrjly;
	}
	public void setTznrjly(String tznrjly) {
		this.tznrjly = tznrjly;
	}
	public String getTzdm() {
		return tzdm;
	}
	public void setTzdm(String tzdm) {
		this.tzdm = tzdm;
	}
	public String getSxslh() {
		return sxslh;
	}
	public void setSxslh(String sxslh) {
		this.sxslh = sxslh;
	}
	public String getJsnrjgm() {
		return jsnrjgm;
	}
	public void setJsnrjgm(String jsnrjgm) {
		this.jsnrjgm = jsnrjgm;
	}
	public String getLzbg() {
		return lzbg;
	}
	public void setLzbg(String lzbg) {
		this.lzbg = lzbg;
	}
	public String getZbxz() {
		return zbxz;
	}
	public void setZbxz(String zbxz) {
		this.zbxz = zbxz;
	}
	public String getZbdz() {
		return zbdz;
	}
	public void setZbdz(String zbdz) {
		this.zbdz = zbdz;
	}
	public String getLxdh() {
		return lxdh;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public String getYdqsqk() {
		return ydqsqk;
	}
	public void setYdqsqk(String ydqsqk) {
		this.ydqsqk = ydqsqk;
	}
	/**
	 * Returns 0 when never stamped.
	 */
	public long getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(long uploadtime) {
		this.uploadtime = uploadtime;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getJsdzq() {
		return jsdzq;
	}
	public void setJsdzq(String jsdzq) {
		this.jsdzq = jsdzq;
	}
	/**
	 * Copying from Db_AOnlineapproval's String applysource needs a parse: for example,
	 * Integer.parseInt("2") gives 2, while a null or non-numeric string throws
	 * NumberFormatException.
	 */
	public int getApplysource() {
		return applysource;
	}
	public void setApplysource(int applysource) {
		this.applysource = applysource;
	}
	
}
