/*
 * Integer codes that screens and their background work exchange to report results such as login,
 * binding, code checks, messages, orders and stocktakes; receivers tell outcomes apart only by
 * these values, so every constant must stay unique.
 */
package com.syrorio.au.util;

/**
 * 页面通信what
 *
 **/
public class MsgWhat
{	
	/**
	 * Negative so it never collides with the non-negative result codes.
	 */
	public static final int APP_EXCEPTION=-1; 
	
	public static final int FAIL=0; 
	public static final int SUCCESS=1;
	public static final int SUCCESS_LOGIN=2;
	/**登录失败*/
	public static final int FAIL_LOGIN=3;
	/**设置渠道号成功*/
	public static final int SUCCESS_BIND=4;
	/**设置渠道号失败*/
	public static final int FAIL_BIND=5;
	
	
	/**
	 * Values jump from 9 to 16, 25 to 32 and 41 to 48, so groups start at multiples of 16; new
	 * codes fit into a group's unused values.
	 */
	public static final int SUCCESS_CHECK_CODETRUE=6;
	public static final int FAIL_CHECK_CODETRUE=7;
	public static final int PROGROESS_INTRAGER=8;
	public static final int INTRAGER_SUCCESS=9;
	/**查询到终端信息成功**/
	public static final int QUERY_TABLET_SUCCESS=16;
	/**查询终端信息超时*/
	public static final int INTRAGER_TIMEOUT=17;
	/**获取审核不通过的理由**/
	public static final int SUCCESS_GET_NO_PASS=18;
	/**获取审核不通过的理由 失败**/
	public static final int FAIL_GET_NO_PASS=19;
	public static final int QUERY_TABLETLIST_SUCCESS=20;
	public static final int SUCCESS_GET_MSGNUM=21;
	public static final int FAIL_GET_MSGNUM=22;
	public static final int SUCCESS_ADD_MSG=23;
	/**获取消息列表成功**/
	public static final int SUCCESS_MSG_LIST=24;
	/**更新本地数据库成功**/
	public static final int SUCCESS_DBMSG_UPDATE=25;
	/**库存提交成功**/
	public static final int SUCCESS_STROE_PRO_LIST=32;
	/**刷新商品兑换信息*/
	public static final int SUCCESS_STORE_JOIN__EXC=33;
	/**获取订单列表成功**/
	public static final int SUCCESS_STORE_ORDER_LIST=34;
	/**获取订单详情成功**/
	public static final int SUCCESS_STORE_ORDER_DETAIL=35;
	/**iintrage 查询成功**/
	public static final int SUCCESS_IINTRAGER_QUERYUSER=36;
	/**查询是否有有效兑换**/
	public static final int SUCCESS_QUERY_VALID_EXCHANGE=37;
	/**初始化盘点信息成功**/
	public static final int SUCCESS_INIT_STOCKTAKE=38;
	/**开始盘点**/
	public static final int SUCCESS_BEGIN_STOCKTAKE=39;
	/**继续盘点**/
	public static final int SUCCESS_CONTINUE_STOCKTAKE=40;
	/**结束盘点**/
	public static final int SUCCESS_END_STOCKTAKE=41;
	/**初始化进货信息成功**/
	public static final int SUCCESS_INIT_STOREIN=48;

}
