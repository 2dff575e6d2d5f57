/*
 * Central constants for the client. Every server endpoint is DOMAIN plus the same servlet path and
 * a method query parameter. Most endpoints are format strings whose numbered placeholders (%1$s,
 * %2$s, and so on) are filled by String.format at the call site; for example,
 * String.format(LAW_LIST, 2) requests page 2 of law offices. Callers must URL-encode free-text
 * arguments themselves, as LawFirmFragment does with names. Preferences holds the keys under which
 * the default shared preferences keep the last account and the session id.
 */
package cn.gov.quanenex.common;

public class Const {
	/**
	 * Read once at class load from the JVM system property quanenex.domain, falling back to the
	 * built-in default. Every URL constant below is concatenated from it at that moment, so
	 * setting the property afterwards has no effect.
	 */
	public static final String DOMAIN = System.getProperty("quanenex.domain", "http://203.0.113.10:5050");

	// 消息通知id
	public final static int NOTIFICATION_ID = 10086;

	// 栏目列表
	public static final String CHANNEL_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listWebColumns&type=delegate_column";

	// 业务依赖
	public static final String NOTICE_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listWebColumns&type=law_affairs";

	// 业务依赖 列表
	public static final String NEWS_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listWebInfosSingle&webColumnId=%1$s&pageNO=%2$s";

	// 业务依赖 详情
	public static final String NEWS_DETAIL = DOMAIN + "/gdsf/appServlet?"
			+ "method=viewWebInfo&webInfoId=%1$s";

	// 律师列表
	public static final String LAYER_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listLawyer&pageNO=%1$s";

	// 律师详情
	public static final String LAYER_DETAIL = DOMAIN + "/gdsf/appServlet?"
			+ "method=viewLawyer&id=%1$s";

	// 律师查询
	public static final String QUERY_LAYER_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listLawyer&name=%1$s&pageNO=%2$s";

	// 律师高级查询
	public static final String QUERY_SENIOR_LAYER_LIST = DOMAIN
			+ "/gdsf/appServlet?"
			+ "method=listLawyer&name=%1$s&city=%2$s&lawOfficeName=%3$s&pageNO=%4$s";

	// 律所查询
	public static final String QUERY_LAYEROFFLICE_LIST = DOMAIN
			+ "/gdsf/appServlet?"
			+ "method=listLawOffice&lawOfficeName=%1$s&pageNO=%2$s";

	// 律所高级查询
	public static final String QUERY_SENIOR_LAYEROFFLICE_LIST = DOMAIN
			+ "/gdsf/appServlet?"
			+ "method=listLawOffice&name=%1$s&city=%2$s&lawOfficeName=%3$s&pageNO=%4$s";

	// 律所列表
	public static final String LAW_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listLawOffice&pageNO=%1$s";

	// 律所详情
	public static final String LAW_DETAIL = DOMAIN + "/gdsf/appServlet?"
			+ "method=viewLawOffice&id=%1$s";

	// 事务详情
	public static final String MESSAGE_DETAIL = DOMAIN + "/gdsf/appServlet?"
			+ "method=viewNoti&id=%1$s";

	// 事务列表
	public static final String MESSAGE_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listNoti&pageNO=%1$s";

	// 事务回复
	public static final String MESSAGE_REPLY = DOMAIN + "/gdsf/appServlet?"
			+ "method=replyNoti&notiId=%1$s&replyContent=%2$s&receipt=%3$s";

	// 用户登录
	public static final String LOGIN = DOMAIN + "/gdsf/appServlet?"
			+ "method=login";

	// 用户登录的参数: 放在 POST 请求体里, 不出现在网址中
	public static final String LOGIN_PARAMS = "loginName=%1$s&password=%2$s";
	
	// 投票列表
	public static final String VOTE_LIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=listWebInvestExam&pageNO=%1$s";
	
	// 投票详情
	public static final String VOTE_DETAIL = DOMAIN + "/gdsf/appServlet?"
			+ "method=viewWebInvestExam&id=%1$s";
	
	// 提交投票
	public static final String VOTE_SUBMIT = 
			DOMAIN + "/gdsf/appServlet?"
			+ "method=submitWebInvestExam&webInvestExamId=%1$s&questionAndAnswer=%2$s&replyContent=%3$s";
	
	// 投票统计
	public static final String VOTE_STATIST = DOMAIN + "/gdsf/appServlet?"
			+ "method=statistWebInvestExam&id=%1$s";
	
	
	// 用户登出
	public static final String LOGOUT = DOMAIN + "/gdsf/appServlet?"
			+ "method=logout&sessionid=%1$s";

	// 反馈
	public static final String FEEDBACK = DOMAIN
			+ "/gdsf/appServlet?method=feedback&deviceId=%1$s&deviceName=%2$s&osVersion=%3$s&appVersion=%4$s&title=%5$s&content=%6$s";

	// 帮助
	public static final String USER_HELP = DOMAIN + "/gdsf/appServlet?"
			+ "method=webInfo&id=help";
	
	// 关于
	public static final String USER_ABOUT = DOMAIN + "/gdsf/appServlet?"
			+ "method=webInfo&id=about";

	// 应用偏爱信息key
	public interface Preferences {
		/**
		 * Holds the signed-in Account serialized to JSON by Gson, or an empty string after
		 * setAccount(null).
		 */
		String LAST_ACCOUNT = "LAST_ACCOUNT";
		/**
		 * Holds the session id copied out of the stored account; it is emptied at startup when no
		 * account was restored.
		 */
		String SESSIONID = "sessionId";
	}
}
