/*
 * Builds the full request URLs the app posts to by appending fixed endpoint paths to a base
 * address. getSERVER picks that base: the string from SP.getPublic().getString("server") when it
 * is non-empty, otherwise HOST. Every endpoint constant is a static final computed by calling
 * getSERVER() once, when this class is first initialized. A later change to the "server" setting
 * therefore does not reach those URLs until the class is loaded again in a new process. Domain is
 * also read by MyReceiver.isServerUrl to decide which links receive the login token.
 */
package com.evnoro.app;

import com.evnoro.app.environment_tab.SP;

public class HTTPInterface {
	/**
	 * Bare host name with no scheme or path; MyReceiver compares link hosts against it
	 * case-insensitively, alongside the host of getSERVER().
	 */
	public static final String Domain = "app.storeapi.example";
	/**
	 * Fallback base used when no server override is stored; it ends in the "/api/1/" prefix that
	 * every endpoint path below is appended to.
	 */
	public static final String HOST = "https://app.storeapi.example/api/1/";

	/**
	 * Plain-http base addresses; getSERVER never returns these directly, since it returns either
	 * the stored "server" value or HOST.
	 */
	public static final String SERVER_HOST = "http://app.storeapi.example/api/1/";
	public static final String SERVER_HOST1 = "http://dev.app.storeapi.example/api/1/";
	public static final String SERVER_HOST2 = "http://2.dev.app.storeapi.example/api/1/";

	// 获取服务器路径，未配置时使用默认地址
	public static String getSERVER() {
		// The stored value is used as-is, with no check of scheme or trailing slash, so whatever
		// string is saved becomes the prefix of every endpoint URL built below.
		if (!SP.getPublic().getString("server").isEmpty()) {
			return SP.getPublic().getString("server");
		}
		// An empty stored value falls through to HOST, so clearing the setting restores the
		// default base for later calls such as the one in MyReceiver.isServerUrl, but not for
		// constants already initialized.
		return HOST;
	}

	// 登录接口
	public static final String LOGIN = getSERVER() + "user/login_auth";
	// 获取待取消A.V.的订单列表
	public static final String CANCELAV_LIST = getSERVER() + "group_platform/get_group_platform_list";
	// 店铺最近消费记录
	public static final String RECORD_LIST = getSERVER() + "store_verify_vocher_record/get_store_verify_vocher_list";
	// 积分
	public static final String INTEGRAL = getSERVER() + "score/get_score_record_list";
	// 投诉与建议
	public static final String SENGOPINION = getSERVER() + "opinion/send_opinion";
	// 获取积分规则接口：
	public static final String FAQ = getSERVER() + "score/get_score_rule_text";
	// 获取消息列表
	public static final String MESSAGE_D = getSERVER() + "message_center/get_message_list";
	// 获取消息中心列表
	public static final String MESSAGE_CENTER = getSERVER() + "message_center/get_message_center_list";
	// 获取店铺信息
	public static final String list_my_stores = getSERVER() + "store/list_my_stores";
	// 获取门店商品列表
	public static final String GOODS = getSERVER() + "goods/get_store_goods_list";
	// 通过订单编号查询订单状态
	public static final String ORDER_Inspection = getSERVER() + "order/check_order";
	// 验证订单
	public static final String ORDER_TRADE = getSERVER() + "order/trade_order";
	// 查询订单详情
	public static final String ORDER_DETAIL = getSERVER() + "order/get_order_detail";
	// 修改跟单进度
	public static final String ORDER_PROGRESS = getSERVER() + "order/update_order_progress";
	// 查询进度
	public static final String ORDER_PROGRESS_PRE = getSERVER() + "order/get_prev_order_detail";
	// 产品订单管理
	public static final String get_store_order_list = getSERVER() + "order/get_order_list";
	// 单订单详情
	public static final String get_order_detail = getSERVER() + "order/get_order_detail";
	// 忘记密码---验证
	public static final String check_code = getSERVER() + "user/check_code";
	// 忘记密码
	public static final String back_password = getSERVER() + "user/back_password";
	// 我的首页信息
	public static final String USER_MANAGER = getSERVER() + "user/manager_index";
	// 代理中心信息
	public static final String USER_ANGECY = getSERVER() + "user/agency_index";
	// 营销中心信息
	public static final String USER_MARKETING = getSERVER() + "user/marketing_index";
	// 业务员片区
	public static final String get_app_store_cup_data = getSERVER() + "cup/get_app_store_cup_data";
	// 获取积分规则策略
	public static final String score_format = getSERVER() + "score/score_format";
	// 获取焦点图
	public static final String get_foucs_info = getSERVER() + "focus/get_foucs_info";
	// 获取当前更新
	public static final String get_version = getSERVER() + "version/get_version";

	// 得到团购券信息
	public static final String get_coupon_by_verification_code = getSERVER() + "group_platform/get_coupon_by_verification_code";

	// 核销团购券
	public static final String make_verification = getSERVER() + "group_platform/make_verification";

	// 团购消费队列
	public static final String verification_record_list = getSERVER() + "group_platform/verification_record_list";

	// 团购消费记录统计
	public static final String verification_record_count = getSERVER() + "group_platform/verification_record_count";

	// 待取消列表
	public static final String get_group_platform_list = getSERVER() + "group_platform/get_group_platform_list";

	// 调整用户贝币
	public static final String bbcoin_pay = getSERVER() + "group_platform/bbcoin_pay";

	// 团购消费记录详情
	public static final String verification_record_detail = getSERVER() + "group_platform/verification_record_detail";

	// 主页接口：
	public static final String main_store_index = getSERVER() + "user/main_store_index";

	// 获取用户信息
	public static final String get_user_info = getSERVER() + "user/get_user_info";

	// 修改用户信息
	public static final String update_user_info = getSERVER() + "user/update_user_info";

	// 获取门店和用户信息
	public static final String get_store_and_user_info = getSERVER() + "store/get_store_and_user_info";

	// 修改门店和用户信息
	public static final String update_store_and_user_info = getSERVER() + "store/update_store_and_user_info";

	// 币流水记录
	public static final String bbcoin_record = getSERVER() + "bbcoin_balance_record/bbcoin_record";

	// 币流水详情
	public static final String bbcoin_record_detail = getSERVER() + "bbcoin_balance_record/bbcoin_record_detail";

	// 余额流水记录
	public static final String balance_record = getSERVER() + "bbcoin_balance_record/balance_record";

	// 余额流水详情
	public static final String balance_record_detail = getSERVER() + "bbcoin_balance_record/balance_record_detail";

	// 积分流水记录
	public static final String score_record = getSERVER() + "bbcoin_balance_record/score_record";

	// 积分流水详情
	public static final String score_record_detail = getSERVER() + "bbcoin_balance_record/score_record_detail";

	// 订单分析
	public static final String analyze_order = getSERVER() + "order/analyze_order";

	// 获取员工列表
	public static final String get_employees_list = getSERVER() + "store/get_employees_list";

	// 获取员工所属门店信息
	public static final String get_store_info_for_employees = getSERVER() + "store/get_store_info_for_employees";

	// 门店员工统计
	public static final String employees_statistics = getSERVER() + "store/employees_statistics";

	// 添加门店员工
	public static final String add_employees = getSERVER() + "store/add_employees";

	// 修改门店员工
	public static final String edit_employees = getSERVER() + "store/edit_employees";

	// 删除门店员工
	public static final String delete_employees = getSERVER() + "store/delete_employees";

	// 获取员工筛选条件
	public static final String get_employees_select_condition = getSERVER() + "store/get_employees_select_condition";

	// 贝币，余额，返积分条件查询
	public static final String verification_record_by_condition = getSERVER() + "group_platform/verification_record_by_condition";

	// 今日下单(未消费订单列表)
	public static final String get_order_list_for_trm = getSERVER() + "group_platform/get_order_list_for_trm";

	// 获取消费码
	public static final String get_verify_code = getSERVER() + "group_platform/get_verify_code";

	// 确认消费
	public static final String consume_for_trm_order = getSERVER() + "group_platform/consume_for_trm_order";

}
