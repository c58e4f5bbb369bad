/*
 * Shared markers and message codes. The string markers delimit and tag query text. The int codes
 * appear to be grouped by their high byte: route 256–258, bonus 512–515, quiz 768–769, video and
 * voice 1024–1108, login 1280–1286 and user 1536–1542. The rest are amenity 1793–1794,
 * announcements 2049–2052, toilets 2304, offices 4096 and news 4352–4354, plus the separate
 * 113114. Every int code is distinct, so one handler can switch on all of them without clashes.
 */
package com.galsavio.tool;

/** 配置一些常用的用到的常量 */
public class MessageCode {
	
	/**
	 * The separator has no regex metacharacters, so String.split treats it literally; for example,
	 * "a#,#b" splits into "a" and "b".
	 */
	public static final String UMO_STRING_SPLIT = "#,#";

	/** 自有车牌的默认前缀 */
	public static final String UMO_PLATE_DEFAULT_HEADER = "浙A";
	
	/**
	 * This is user-visible text, so any comparison against it must match it exactly.
	 */
	public static final String ARREARS_ZHIFU = "支付";

	/** 查询标题 */
	public static final String QEURY_TITLE = "停车地点";

	/** 查询数据为空（表示无结果） */
	public static final String QUERY_HAS_NO_DATA = "#无数据#";

	/** 查询总条数 */
	public static final String QEURY_DATA_COUNT = "#查询总数#";

	/** 账单查询摄像机id */
	public static final int RZCARNO = 113114;

	/** 获取应用版本信息 */
	public static final int GET_APP_VERSION = 1542;

	/** 刷新用户信息 */
	public static final int REFRESH_USER_INFORMATION = 1540;

	/** 获取手机验证码 */
	public static final int GET_PHONE_CAPTCHA = 1539;

	/** 修改密码 */
	public static final int CHANGE_PASSWORD = 1541;

	/** 修改号码 */
	public static final int CHANGE_TELEPHONE = 1537;

	/** 获取用户信息 */
	public static final int GET_USER_INFORMATION = 1536;
	
	/** 设置用户导航配置信息 */
	public static final int BIND_USER_INFORMATION = 1538;
	
	/** 登录 */
	public static final int LOGIN = 5 << 8;

	/** 绑定配置 */
	public static final int RESIZE = 1286;
	
	/** 退出登录 */
	public static final int LOGOUT = 1285;

	/** 注册 */
	public static final int REGISTER = 1283;

	/** 找回密码 */
	public static final int FIND_PASSWORD = 1284;

	/** 获取验证码 */
	public static final int GET_CAPTCHA = 0x00000502;

	/** 检测用户是否存在 */
	public static final int CHECK_USER_EXIT = 1281;
	
	/** 设施查询 */
	public static final int OFFICE_SEARCH = 16 << 8;
	
	/** 公厕查询 */
	public static final int TOILET_SEARCH = 9 << 8;
	
	/** 设施查询条件返回 */
	public static final int AMENITY_LIST_RETURN = (7 << 8) + 2;
	
	/** 设施查询返回 */
	public static final int AMENITY_SEARCH = (7 << 8) + 1;

	/** 我的-提交答题信息 */
	public static final int QUIZ_SUBMIT = (03 << 8) + 1;

	/** 我的-加载答题信息 */
	public static final int QUIZ_LOAD = 03 << 8;

	/** ----视频主页---- */
	/** 静态背景 */
	public static final int NONE = 0x00000410;
	/** 播放音频 */
	public static final int CAPTURE_LOGIN = 0x00000403;
	/** 播放视频 */
	public static final int VIDEO_FLAG = 0x00000431;
	/** 播放录屏 */
	public static final int CAMERA_FLAG = 0x00000411;

	/** ----视频参数---- */
	/** 编号 */
	public static final int CATEGORY_FLAG = 0x00000414;
	/** 语音 */
	public static final int VOICE_FLAG = 0x00000413;
	/** 图片 */
	public static final int PICK_FLAG = 0x00000415;
	/** 视频 */
	public static final int VOICE_FLAG_VIDEO = 0x00000430;
	/** 拍照 */
	public static final int TAKE_PHOTOS = 0x00000453;
	/** 录音，录像 */
	public static final int SUBMIT_CODE = 0x00000412;

	/** ----视频界面返回---- */
	/** 编号返回码 */
	public static final int CATEGORY_RETURN = 0x00000401;
	/** 语音返回码 */
	public static final int VOICE_RETURN = 0x00000420;
	/** 图片返回码 */
	public static final int UPDATE_IMAGE = 0x00000424;
	/** 语音播放完成 */
	public static final int AUDIO_PLAY_DONE = 0x00000402;
	/** 录像返回码 */
	public static final int VIDEO_RETURN = 0x00000435;
	/** 停止播放视频 */
	public static final int VIDEO_STOPED = 0x00000432;
	/** 录像提交 */
	public static final int VIDEO_SUMIT = 0x00000433;
	/** 播放进度 */
	public static final int UPDATE_VIDEO_TIME = 0x00000436;
	/** 自定义录像拍照 */
	public static final int CUSTOM_VIDEO_RECORD = 0x00000434;

	/** ----语音相关---- */
	/** 没有语音文件 */
	public static final int INIT_CODE = 0x00000440;
	/** 刷新码 */
	public static final int REFRESH_CODE = 0x00000441;
	/** 添加更多(加载更多) */
	public static final int LOAD_CODE = 0x00000442;
	/** 选项码 */
	public static final int ITEM_INIT_CODE = 0x00000443;
	/** 翻译错误码 */
	public static final int VOICE_ERROR = 0x00000425;
	/** 到达最大时间 */
	public static final int ARRIVE_MAX_TIME = 0x00000400;

	/** 图片发送码，选择照片数量 */
	public static final int CHOOSE_PICTURE = 0x00000454;
	/** 照片上传结束 */
	public static final int PROGRESS_UPDATE = 0x00000423;
	/** 返回码选择站点 */
	public static final int CHOOSE_RETURN = 0x00000446;
	/** 选项返回码 */
	public static final int OPTION_RETURN = 0x00000447;
	/** 选项码 */
	public static final int CAPTURE_OPTION = 0x00000444;
	/** 返回码 */
	public static final int CAPTURE_CHOOSE = 0x00000445;

	/** 预约消息界面的四种状态 */
	public static final int ANN_INIT = 0x00000801;
	/**
	 * 0x802 is 2050; the four appointment states run consecutively from 2049 to 2052.
	 */
	public static final int ANN_REFRESH = 0x00000802;
	/**
	 * 0x803 is 2051.
	 */
	public static final int ANN_OPTION = 0x00000803;
	/**
	 * 0x804 is 2052, the result paired with ANN_OPTION.
	 */
	public static final int ANN_OPTION_RETURN = 0x00000804;

	/** 公告新闻界面的三种状态（初始化、刷新、加载） */
	public static final int NEWS_INIT = 0x00001100;
	/**
	 * 0x1101 is 4353, just above OFFICE_SEARCH (16 << 8 = 4096), with no overlap.
	 */
	public static final int NEWS_REFRESH = 0x00001101;
	/**
	 * 0x1102 is 4354.
	 */
	public static final int NEWS_LOAD = 0x00001102;

	/** 路径规划返回结果码 */
	public static final int ROUTE_SEARCH_RESULT = 0x00000100;
	/** 路径规划错误码 */
	public static final int ROUTE_SEARCH_ERROR = 0x00000101;
	/** 路径规划查看详情 */
	public static final int PARK_SEARCH = 0x00000102;

	/** 奖励中心的四种状态 */
	public static final int BONUS_GET_BONUS = 0x00000200;
	/**
	 * The bonus codes 0x200 to 0x203 are 512 to 515, just above the route range that ends at 258.
	 */
	public static final int BONUS_HISTORY_INIT = 0x00000201;
	/**
	 * 0x202 is 514.
	 */
	public static final int BONUS_HISTORY_REFRESH = 0x00000202;
	/**
	 * 0x203 is 515.
	 */
	public static final int BONUS_HISTORY_LOAD = 0x00000203;
}
