/*
 * Shared codes for screen flows. The Integer values 1000 to 1007 name report, appointment,
 * application and progress-query flows. The PCODE strings are opaque identifiers, one per permit
 * or service, and are matched as exact text. The WCODE strings "1" to "7" name report categories.
 */
package com.galsavio.tool;

public class GhjType {
	
	/**
	 * These are boxed Integer constants. Compare them with equals or against an int, because ==
	 * between two separately boxed Integers above 127 compares references.
	 */
	public static final Integer GUOCHENGSHANGBAO = 1000;//过程上报
	
	public static final Integer WODESHANGBAO = 1001;//我的上报
	
	public static final Integer SHANGBAOREQUEST = 1002;//返给别的地方的请求码

	public static final Integer SHANGBAORESPONSE = 1003;//返回以后的返回码
	
	public static final Integer ZAIXIANYUYUE = 1004;//在线预约

	public static final Integer WODEYUYUE = 1005;//我的预约
	
	public static final Integer ZAIXIANSHENQING = 1006;//在线申请
	
	public static final Integer JINDUCHAXUN = 1007;//进度查询

	/**
	 * PCODE values come in two shapes, 32 characters or hyphenated, so any parser of them must not
	 * assume one length.
	 */
	public static final String PCODEONE = "EAF31D8225045AE8CFA4E04C961F5D86";//规划许可证
	
	public static final String PCODETWO = "1FE087B8241745F16C0133ABB4832B8C";//用地规划许可证
	
	public static final String PCODETHREE = "06C6B52BF5142FB69BA0113DFD08C77B";//乡镇建设规划许可证
	
	public static final String PCODEFOUR = "0496B51F3AB9B5135F85F31B8F255857";//乡村规划许可证
	
	public static final String PCODEFIVE = "716c0ebb-d774-42f5-84da-54b0b143bc06";//建设工程规划许可证

	public static final String PCODESIX = "c0865333-0cbd-4440-86da-3386defefdba";//测绘市场
	
	public static final String PCODESEVEN = "0ef7e0ce-bb77-4979-8cc3-166d08712b96";//三维城市

	public static final String PCODEEIGHT = "b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f";//遥感专题服务
	
	public static final String WCODEONE = "1";//隐患举报
	
	public static final String WCODETWO = "2"; //征地拆迁
	
	public static final String WCODETHREE = "3";//违法用地
	
	public static final String WCODEFOUR = "4"; //围垦违法
	
	public static final String WCODEFIVE = "5";//乱排乱采

	public static final String WCODESIX = "6";// 保护林地
	
	public static final String WCODESEVEN = "7";// 环保
	
	/**
	 * MAPREQUEST and MAPRESULT are both 3, so a result handler cannot tell them apart by value
	 * alone.
	 */
	public static final Integer MAPREQUEST = 3;//返给别的地方的请求码

	public static final Integer MAPRESULT = 3;//返回以后的返回码
	
	/**
	 * The request and response codes are both 4.
	 */
	public static final Integer ZAIXIANBANLIREQUEST = 4;//在线办理的请求码

	public static final Integer ZAIXIANBANLIRESPONSE = 4;//在线办理的响应码
	
}
