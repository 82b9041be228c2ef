/*
 * Holds values the rest of the app shares: a server base address, endpoint paths to join to it,
 * local table names, integer status and message codes, and the indices of nine feature slots. The
 * only behaviour is attachBaseUrl, which turns a relative attachment path into an absolute address
 * using the attachment base. Several fields are static but not final, so any code can change them
 * at runtime and every reader sees the new value.
 */
package com.syrorio.au.setting;

/**
 * 常量
 * 
 */
public class GlobalConstants {
	/**
	 * Not final, unlike the attachment base below, so it can be reassigned at runtime. The
	 * endpoint paths start with a slash and this value has no trailing slash, so plain
	 * concatenation gives a full address: base + "/shopapp/system/Login/login.do".
	 */
	public static String URL_BASE = "https://mapi.shop.example:1115";
	/** 附件基础地址 */
	public static final String URL_BASE_ATTACH = "https://mapi.shop.example:1115";

	/** 登录地址 */
	public static final String URL_AULOGIN = "/shopapp/system/Login/login.do";
	/** 信息同步地址 */
	public static final String URL_INIT_INFORMATION = "/shopapp/system/Init/sync.do";
	/** 同步商品信息 */
	public static final String URL_SYNC_PRODUCTINF = "/shopapp/system/Product/sync.do";
	/** 注册地址 */
	public static final String URL_REGISTER = "/shopapp/system/Register/register.do";

	/** 发送短信地址 */
	public static final String URL_DO_SEND_VERICODE = "/shopapp/system/SendSMS/send.do";
	/** 积分地址 */
	public static final String URL_DO_INTRAGER = "/shopapp/system/MemberService/memIntegral.do";
	/** 获取买家积分进度状态 */
	public static final String URL_GET_INTRAGER_PROGRESS = "/shopapp/system/MemberService/progressStatus.do";
	/** 顾客兑换地址 */
	public static final String URL_EXCHANGE = "/shopapp/system/MemberExchange/exchange.do";
	/** 查询顾客信息地址 */
	public static final String URL_GET_USERDATA = "/shopapp/system/MemberInfo/search.do";
	/** 修改顾客信息地址 */
	public static final String URL_UPDATE_USERDATA = "/shopapp/system/MemberModify/update.do";
	/** 顾客验真地址 */
	public static final String URL_DO_VERIFY = "/shopapp/system/ProductIdentify/check.do";
	/** DB表 */
	public static final String TABLE_NOTIFICATION = "Notification";
	/** DB表 */
	public static final String TABLE_AREA = "Area";
	/** DB表 */
	public static final String TABLE_PHONEMANUFACTURER = "PhoneManufacturer";
	/** DB表 */
	public static final String TABLE_PHONEMODEL = "PhoneModel";
	/** DB表 */
	public static final String TABLE_OPINIONTYPE = "OpinionType";
	/** DB表 */
	public static final String TABLE_INFOCONTENT = "InfoContent";
	/** DB表 */
	public static final String TABLE_MARQUEE = "marquee";
	/** DB表 */
	public static final String TABLE_SALE = "Sale";
	/** DB表 */
	public static final String TABLE_SERVICE = "Service";
	/** DB表 */
	public static final String TABLE_SERVICEPACKAGE = "ServicePackage";

	/** DB表 */
	public static final String TABLE_SALETABLE = "SaleTable";

	/** DB表 */
	public static final String TABLE_SERVICEPOP = "ServicePop";

	/** 获取问题列表 */
	public static final String URL_GET_QUESTIONS = "/shopapp/system/Questions/list.do";
	/** 添加问题 */
	public static final String URL_DO_QUESTION = "/shopapp/system/Questions/add.do";

	/** 添加建议 */
	public static final String URL_DO_FEEDBACK = "/shopapp/system/OpinionReply/add.do";
	/** 公司简介地址 */
	public static final String URL_COMPANY_INTRODUCTION = "/shopapp/companyinfo.jsp";
	/** 检查新版本信息地址 */
	public static final String URL_VERSION_INFO = "/shopapp/system/ClientVersion/sync.do";
	/** 获取网络获得问卷列表的地址 */
	public static final String URL_TABLETLIST = "/shopapp/system/Report/reportsList.do";
	/**
	 * Unlike its neighbours this path does not begin with /shopapp, so joining it to the base
	 * gives an address under a different top-level path.
	 */
	public static final String URL_GETCONDITIONBYREPORT = "/report/getConditionByReport.do";
	/** 获取表格查询条件初始化数据地址 */
	public static final String URL_TABLE_QUERY_CONDITION = "/shopapp/system/Report/queryConditionInit.do";
	/** 推送地址 */
	public static final String URL_PUSH = "/shopapp/system/Message/submitPushUserInfo.do";
	/** 获取新消息数量地址 */
	public static final String URL_MSGNUM = "/shopapp/system/Message/getNewMessageNum.do";
	/** 获取消息列表地址 */
	public static final String URL_MSGLIST = "/shopapp/system/Message/getNewMessage.do";
	/** 获取消息明细的地址 */
	public static final String URL_MSGDETAIL_WAP = "/shopapp/system/Message/getMsgContent.do";
	/** 库存盘点 初始化 */
	public static final String URL_INITSTOCKTAKE = "/shopapp/system/StoreStocktake/initStocktake.do";
	/** 库存盘点 继续 */
	public static final String URL_CONTINUESTOCKTAKE = "/shopapp/system/StoreStocktake/continueStocktake.do";
	/** 库存盘点 提交 */
	public static final String URL_SUBMITSTOCKTAKE = "/shopapp/system/StoreStocktake/submitStocktake.do";
	/** 库存盘点 结束 */
	public static final String URL_ENDSTOCKTAKE = "/shopapp/system/StoreStocktake/endStocktake.do";
	/** 库存盘点 开始 */
	public static final String URL_BEGINSTOCKTAKE = "/shopapp/system/StoreStocktake/beginStocktake.do";
	/** 入库 初始化 */
	public static final String URL_STOREIN_INIT = "/shopapp/system/StroeInstorage/initInstorage.do";
	/** 入库 提交 */
	public static final String URL_STOREIN_SUBMIT = "/shopapp/system/StroeInstorage/submitInstorage.do";
	/** 商号绑定 */
	public static final String URL_BIND = "/shopapp/system/ShopBinding/binding.do";
	/** 商号解除绑定 */
	public static final String URL_UNBIND = "/shopapp/system/ShopBinding/unbinding.do";

	/** 登录返回成功 */
	public static final int RETURN_OK = 1000;
	/**
	 * Codes 1000 and 1001 sit apart from the 2000-range login results and the 3000-range local
	 * errors declared below.
	 */
	public static final int RETURN_FAIL = 1001;
	/**
	 * Has the same value, 10000, as UNKNOW_ERROR, so code comparing plain ints cannot tell the two
	 * apart. Both also cannot be case labels in one switch.
	 */
	public static final int OPERATE_FAIL = 10000;

	// 返回结果
	// 用户名不存在
	public static final int USER_INCORRECT = 2000;
	// 密码错误
	public static final int PASS_INCORRECT = 2001;
	// 非法的认证凭据
	public static final int ILLIGAL_TOKEN = 2002;
	// 该帐户已经被停用
	public static final int USER_DISABLED = 2003;

	/** 在线获取数据失败 */
	public static final int REFRESH_FAIL = 0x10011111;

	// 同步联系人结果
	/** 同步联系人成功 */
	public static final int SYN_CONSTACTS_SUCCESS = 10;
	/** 同步联系人失败 */
	public static final int SYN_CONSTACTS_FAIL = 11;

	/** 在线获取分享内容 下拉刷新 */
	public static final int PULL_REFRESH = 0x10001011;
	/** 在线获取分享内容 初始化获取 */
	public static final int INIT_GET_DATA = 0x10001010;

	/** APP通知需要下载 */
	public static final int NOTIFY_DOWNLOADING = 1;
	/** APP下载完毕 */
	public static final int NOTIFY_DOWNLOADED = 2;
	/** APP界面列表不动 */
	public static boolean isMove = false;
	/** 滚动条过渡到最底部 */
	public static final int SCROLL_LOAD = 0x10001111;
	/** 不明错误 */
	public static final int UNKNOW_ERROR = 10000;
	/** 空数据错误 */
	public static final int NULL_OBJ_ERROR = 3000;
	/** 未知错误(捕获的整理后的服务器异常) */
	public static final int EXCEPTION_ERROR = 3001;
	/** 网络不可用 */
	public static final int NETWORK_UNAVAILABLE = 3003;
	/** 活动推广 * */
	public static final String URL_PROMOTION_LIST = "/shopapp/system/Promotion/scroll.do";
	/** 新品上市 * */
	public static final String URL_PRODUCT_NEWS_LIST = "/shopapp/system/Notify/find.do";
	/** 活动推广 报名 * */
	public static final String URL_JOIN_PROMOTION = "/shopapp/system/Promotion/prom.do";
	/** 活动推广 报名结果 * */
	public static final String URL_GET_PROMO_PROGRESS = "/shopapp/system/Promotion/progressStatus.do";

	/** 订单管理 订单列表 **/
	public static final String URL_STORE_ORDER_LIST = "/shopapp/system/StoreExchange/getOrderList.do";
	/** 订单管理 订单产品列表 **/
	public static final String URL_STORE_PRODS_LIST = "/shopapp/system/StoreExchange/getProductList.do";
	/** 订单管理 产品明细 **/
	public static final String URL_STORE_ORDER_DETAIL = "/shopapp/system/StoreExchange/getOrderDetailList.do";
	/** 订单管理 商号信息 **/
	public static final String URL_STORE_INFO = "/shopapp/system/Store/getStoreInfoById.do";
	/** 订单管理 提交 **/
	public static final String URL_STORE_JOIN = "/shopapp/system/StoreExchange/submitOrder.do";
	/** 附近商号 **/
	public static final String URL_GET_NEAR_STORES = "/shopapp/system/Store/scroll.do";
	/** 订单管理 验证商铺是否参加兑换 */
	public static final String URL_QYERY_EXCHANGE_VALID = "/shopapp/system/StoreExchange/validateShopIsExchange.do";
	/** 我的积分 **/
	public static final String URL_GET_POINT_RECORDS = "/shopapp/system/RewardPointsRecords/search.do";
	/** 我的积分 **/
	public static final String URL_GET_POINT_USE_RECORDS = "/shopapp/system/RewardPointsChange/search.do";
	/** 积分 **/
	public static final String URL_GET_POINT = "/shopapp/system/RewardPoints/search.do";

	/** 给门店顾客加积分 */
	public static final String URL_DO_SELF_ADD = "/android/system/IntegralMemApp/memIntegralByMemApp.do";

	/** 表长 */
	public static final int LENGTH = 10;
	/**
	 * These sizes are static final primitives with constant initializers, so Java inlines them
	 * into the classes that use them; after changing one, those classes must be recompiled.
	 */
	public static final int TABHOST_MAX_TABS = 3;

	public static final int pageMaxItem = 8;

	public static String attachBaseUrl(String url) {
		// The null test comes first so that startsWith is never called on a null reference.
		if (null == url) {
			url = URL_BASE_ATTACH;
		} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = URL_BASE_ATTACH + url;
		}
		// Never returns null, because the null case is replaced by the base.
		return url;
	}

	/**
	 * The nine slot indices below run from 0 through 8, so FUNC_COUNT is one past the highest
	 * index and can size an array indexed by them. None of these fields is final, so reassigning
	 * one changes the mapping for every reader.
	 */
	public static int FUNC_COUNT = 9;
	public static int FUNC_REG = 0;
	public static int FUNC_INTEGRA = 1;
	public static int FUNC_VIP_EXCHANGE = 2;
	public static int FUNC_VIP_QUERY = 3;
	public static int FUNC_VIP_EDIT = 4;
	public static int FUNC_CHECKTRUE = 5;

	/**
	 * Indices continue from 5 without a gap. A new slot would take index 9, and FUNC_COUNT would
	 * have to be raised to keep the two in step.
	 */
	public static int FUNC_SALE_PRO = 6;
	public static int FUNC_STORE_EXCHANGE = 7;
	public static int FUNC_REPORT = 8;
}
