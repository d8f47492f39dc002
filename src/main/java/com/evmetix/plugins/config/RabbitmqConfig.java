package com.evmetix.plugins.config;

import com.evmetix.plugins.utils.SharePreferenceManager;

/**
 * Rabbitmq配置
 * 
 */
public class RabbitmqConfig {

	public static final String TAG = "RabbitMQ";
	public static final boolean RELEASE_SERVER = true;// 正式服还是测试服

	public static final String SYS_EXCHANGE_PRE = "system";// 接送的系统项目名称前缀

	// 正式服RabbitMQ 服务器地址、用户名、密码; the address may be set with -Drabbitmq.host
	public static final String RABBITMQ_SERVER_ADRESS = System.getProperty("rabbitmq.host", "203.0.113.10");
	public static final String USER_NAME_MQ = "YOUR_MQ_USER";
	public static final String USER_PWD_MQ = "YOUR_MQ_PASSWORD";
	public static final String VIRTUAL_HOST = "kdum_fcg";

	public static String CKID = "";// 所属仓库ID
	public static String WKID = "";// 所属网点ID

	public static final int RABBITMQ_SERVER_PORT = 5672; // 端口号

	public static String ROUTINGKEYREC = "";// 路由key
	public static String QUEUE = "";// 队列名称

	/**
	 * The queue name is the stored user's id plus ".mobile", so user "u1" gets "u1.mobile". It is
	 * rebuilt on every call and follows whichever user is currently stored.
	 */
	public static String getQueue() {
		return getUserId() + ".mobile";
	}

	public static boolean isDurable = true;// 队列是否持久化

	public static String status = "";// 状态0未初始化 1初始化
	public static String pdaId = "";// pad 终端id

	/**
	 * 获取userId
	 * 
	 * @return 返回
	 */
	public static String getUserId() {
		// The user id is read from stored preferences each time rather than cached here.
		return SharePreferenceManager.getUser().getUserId();
	}
}
