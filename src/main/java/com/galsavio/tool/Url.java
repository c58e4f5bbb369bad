/*
 * Endpoint strings for the app's HTTP calls. BaseUrlIP is read from the ghj.server system property
 * once, when the class initializes, so setting the property afterwards changes nothing here. Most
 * fields are paths relative to BaseUrlIP. The few built by concatenation already contain it and
 * must not be joined with the base again.
 */
package com.galsavio.tool;

/**
 * 服务器地址。所有地址都跟随一个设置：系统属性 ghj.server（默认本机）。
 * 相对路径由 UMOHttpService 接在 BaseUrlIP 之后；genxinBaseUrl、downApk、
 * downloadybghyx、downloadybjgghhs 是完整地址。
 */
public class Url {

	/**
	 * Because it comes from a method call, this is not a compile-time constant. Other classes read
	 * it at runtime rather than copying its value.
	 */
	public static final String BaseUrlIP = System.getProperty("ghj.server",
			"http://127.0.0.1:8080/ghj/");

	// 版本升级
	public static final String genxinBaseUrl = BaseUrlIP;
	public static final String getUplevelApk = "app/getUplevelApk.do";
	/**
	 * Absolute: joined with BaseUrlIP when the class loads.
	 */
	public static final String downApk = BaseUrlIP + "app/downApk.do";

	// 账号
	public static final String loginUrl = "mobile/login.do";
	public static final String regist = "mobile/regist.do";
	public static final String queryStatus = "mobile/queryStatus.do";
	public static final String loginLog = "mobile/loginLog.do";
	public static final String changePassword = "mobile/changePassword.do";

	// 消息通知、公告
	public static final String getsendMessageService = "mobile/getsendMessageService.do";
	public static final String sendHasRed = "mobile/sendHasRed.do";
	public static final String getMessageList = "mobile/getMessageList.do";
	public static final String getMessageGgList = "mobile/getMessageGgList.do";
	public static final String getMessageDetail = "mobile/getMessageDetail.do";

	// 文件下载：接上文件 id
	public static final String downloadReportImage = "mobile/downloadFile.do?id=";

	// 办事指南、常用表格、进度查询
	public static final String BanshizhilanUrl = "mobile/banshizhilan.do";
	public static final String ChangyongTable = "mobile/changyongTable.do";
	public static final String projectPaceList = "mobile/projectPaceList.do";
	public static final String projectPaceDetail = "mobile/projectPaceDetail.do";

	// 咨询预约
	public static final String onlineList = "mobile/onlineList.do";
	public static final String myOnlineList = "mobile/myReservationList.do";
	public static final String onlineDetail = "mobile/onlineDetail.do";
	public static final String getReservationMission = "mobile/getReservationMission.do";
	public static final String getBanshichuangkou = "mobile/getBanshichuangkou.do";
	public static final String getUserByComany = "mobile/getUserByComany.do";
	public static final String compileReservation = "mobile/compileReservation.do";
	public static final String submitZiXun = "mobile/submitZiXun.do";
	public static final String compleTask = "mobile/compleTask.do";
	public static final String finishTask = "mobile/finishTask.do";
	public static final String compleZixun = "mobile/compleZixun.do";
	public static final String findPremiseCondition = "mobile/findPremiseCondition.do";
	/**
	 * These two are absolute, unlike the relative paths around them.
	 */
	public static final String downloadybghyx = BaseUrlIP + "mobile/downloadybghyx.do";
	public static final String downloadybjgghhs = BaseUrlIP + "mobile/downloadybjgghhs.do";

	// 过程上报
	public static final String getProcessReportList = "mobile/getProcessReportList.do";
	public static final String getMyProcessReportList = "mobile/getMyProcessReportList.do";
	public static final String getProcessReport = "mobile/getProcessReport.do";
	public static final String commitProcessReport = "mobile/commitProcessReport.do";

	// 公示登记
	public static final String getpubliclist = "mobile/getpubliclist.do";
	public static final String noticePublic = "mobile/noticePublic.do";
	public static final String noticeGetItem = "mobile/noticeGetItem.do";
	public static final String noticeRecordList = "mobile/noticeRecordList.do";

	// 在线申报
	public static final String submitBanshi = "mobile/submitBanshi.do";
	public static final String searchJindu = "mobile/searchJindu.do";
	public static final String getFujianMessage = "mobile/getFujianMessage.do";
}
