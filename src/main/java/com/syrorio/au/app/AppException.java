/*
 * Exception that sorts failures into one-byte categories with an optional numeric code and
 * message, built through static factories and shown to the user as a localized toast by makeToast.
 * The network and io factories pick the category from the runtime class of the wrapped exception.
 * The class also acts as the process-wide uncaught-exception handler: getAppExceptionHandler makes
 * an instance that captures the handler in place when it is constructed and forwards each crash to
 * it after logging.
 */
package com.syrorio.au.app;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.austore.R;

import java.io.IOException;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

/**
 * 异常处理类：
 *    1，该类用于管理应用程序基本异常<br/>
 *       2，UncaughtExceptionHandler是用于处理未捕获异常的情况。这种情况主要是程序抛出了runtime exception 并且没有被捕获的。<br/>
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	/**
	 * Category values checked in makeToast; getType widens them to int.
	 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_JSON = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;
	public final static byte TYPE_APP = 0x08;

	/**
	 * TYPE_APP code for an expired session, which makeToast maps to its own message.
	 */
	public final static int APP_SESSION_TIMEOUT=2002;//Session过期

	private byte type;

	private int code;

	private String msg;// 异常信息

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Captures the default handler current at construction; AppContext.onCreate calls this inside
	 * the setter's argument, so the captured one is the handler being replaced.
	 */
	private AppException() {
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Leaves msg null, so a TYPE_APP exception built here passes null text to makeToast's default
	 * branch.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	private AppException(byte type, int code, String msg, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
		this.setMsg(msg);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only logs, then passes the thread and throwable unchanged to the captured handler.
		Log.i("test", "uncaughtException(Thread thread, Throwable ex)");
		mDefaultHandler.uncaughtException(thread, ex);

		
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/** 提示友好的错误信息 */
	public void makeToast(Context ctx) {
		// A type with no matching case leaves this empty string; e.g. the handler instance has
		// type 0 and would show an empty toast.
		String msg = "";
		switch (this.getType()) {
		case TYPE_HTTP_CODE:
			msg = ProjectUtils.getMsg(R.string.http_status_code_error, ctx); //http请求状态码：
			break;
		case TYPE_HTTP_ERROR:
			msg = ProjectUtils.getMsg(R.string.http_exception_error, ctx); //网络不给力
			break;
		case TYPE_SOCKET:
			msg = ProjectUtils.getMsg(R.string.socket_exception_error, ctx); //网络请求异常
			break;
		case TYPE_NETWORK:
			msg = ProjectUtils.getMsg(R.string.server_exception, ctx); //网络连接异常，请稍后再试
			break;
		case TYPE_JSON:
			msg = ProjectUtils.getMsg(R.string.json_parser_failed, ctx);
			break;
		case TYPE_IO:
			msg = ProjectUtils.getMsg(R.string.io_exception_error, ctx); //数据IO异常
			break;
		case TYPE_RUN:
			msg = ProjectUtils.getMsg(R.string.app_run_code_error, ctx); //运行时异常
			break;
		case TYPE_APP:
			// For TYPE_APP the text depends on the server code; a code not listed shows the
			// server's message.
			switch (getCode()) {
				case GlobalConstants.USER_INCORRECT:
					msg= ProjectUtils.getMsg(R.string.login_user_incorrect_prompt, ctx);//"用户名不正确!"
					break;
				case GlobalConstants.PASS_INCORRECT:
					msg= ProjectUtils.getMsg(R.string.login_pass_incorrect_prompt, ctx);//"密码不正确!"
					break;
				case GlobalConstants.USER_DISABLED:
					msg=ProjectUtils.getMsg(R.string.login_user_disabled_prompt, ctx);//"用户已被锁定!";
					break;
				case GlobalConstants.OPERATE_FAIL:
					msg= ProjectUtils.getMsg(R.string.common_operate_fail, ctx);//"操作失败!"
					break;
				case APP_SESSION_TIMEOUT://Session过期
					msg=ProjectUtils.getMsg(R.string.app_session_timeout, ctx);//"很抱歉，登陆使用已经超时啦!"
					break;
				default:
					msg = getMsg();
					break;
			}
			break;
		}	
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * 获取APP异常崩溃处理对象
	 * 
	 * @return
	 */
	public static AppException getAppExceptionHandler() {
		return new AppException();
		
	}

	/**
	 * Used by network for HttpStatusCodeException, carrying the numeric status as the code.
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}
	
	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/**
	 * ResourceAccessException maps to TYPE_SOCKET, other IOExceptions to TYPE_IO, and anything
	 * else to TYPE_RUN.
	 */
	public static AppException io(Exception e) {
		if(e instanceof ResourceAccessException) {
			return socket(e);
		}else if(e instanceof IOException){
			return new AppException(TYPE_IO, 0, e);
		}
		return run(e);
	}

	public static AppException app(int code) {
		return new AppException(TYPE_APP, code, null);
	}
	public static AppException app(int code,String msg) {
		return new AppException(TYPE_APP, code, msg, null);
	}

	public static AppException network(Exception e) {
		Log.i("ApiClient","异常类型："+e.getClass());
		// Spring's client and server error exceptions both match here and become TYPE_NETWORK with
		// code 0, so only other HttpStatusCodeException subclasses reach http(int); a
		// ResourceAccessException also lands in TYPE_NETWORK here, whereas io() would make it
		// TYPE_SOCKET.
		if(e instanceof HttpServerErrorException
				||e instanceof HttpClientErrorException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}else if(e instanceof ResourceAccessException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}else if(e instanceof HttpStatusCodeException) {
			return http(((HttpStatusCodeException)e).getStatusCode().value());
		}
		// Any exception not matched above becomes TYPE_HTTP_ERROR.
		return http(e);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
