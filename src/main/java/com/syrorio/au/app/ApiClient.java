/*
 * Wraps the app's server API as form-encoded HTTP POST calls through Spring's RestTemplate on top
 * of an Apache HttpClient, plus GET downloads of bitmaps and files. Each POST endpoint method
 * fills a LinkedMultiValueMap with form fields and appends an endpoint path to
 * GlobalConstants.URL_BASE. It then calls a doHttpPost overload, and every overload ends in the
 * seven-argument version. That version sends the shared cookie and user agent and retries on
 * RestClientException with a one-second pause. It stores any Set-Cookie from a 200 response and
 * requires the decoded BaseEntity body to carry status code 1000. The static cookie and user-agent
 * strings are cached for the whole process, and cleanCookie empties the cookie so the next request
 * reloads it from AppContext.
 */
package com.syrorio.au.app;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.talvevio.common.utils.FileExtractor;
import com.talvevio.common.utils.JsonUtils;
import com.talvevio.common.utils.MyRequestCallback;
import com.syrorio.au.bean.BaseEntity;
import com.syrorio.au.bean.CheckInitResp;
import com.syrorio.au.bean.CheckOperateResp;
import com.syrorio.au.bean.CheckResp;
import com.syrorio.au.bean.ConditionResp;
import com.syrorio.au.bean.IntragerProgressResp;
import com.syrorio.au.bean.IntragerResp;
import com.syrorio.au.bean.LoginResp;
import com.syrorio.au.bean.MsgListResp;
import com.syrorio.au.bean.MsgNumResp;
import com.syrorio.au.bean.OrderDetailResp;
import com.syrorio.au.bean.PointRecordsResp;
import com.syrorio.au.bean.ProProgressResp;
import com.syrorio.au.bean.PromoListBean;
import com.syrorio.au.bean.ReportsListResp;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.bean.StoreExcProdsResp;
import com.syrorio.au.bean.StoreInInitResp;
import com.syrorio.au.bean.StoreInfoResp;
import com.syrorio.au.bean.StoreOrderListResp;
import com.syrorio.au.bean.UserDataResp;
import com.syrorio.au.bean.VersionInfoResp;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.BitmapExtractor;
import com.syrorio.au.util.Preferences;

import java.nio.charset.Charset;
import java.util.Collections;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ApiClient {
	private final static String TAG = "ApiClient";
	/**
	 * Switches the whole transport between two modes. When true, responses are read as plain
	 * strings, logged and parsed by JsonUtils. When false, the Gson converter maps them directly
	 * to the response type.
	 */
	private final static boolean DEBUG = GlobalSettings.DEBUG;// 是否打开debug开关
	/**
	 * A server-level result code carried inside the decoded body, separate from the HTTP status;
	 * any other value is turned into AppException.app.
	 */
	private final static int RETURN_SUCCESS = 1000;// 正常返回结果码
	/**
	 * In milliseconds; passed to setConnectTimeout of the request factory when a caller does not
	 * give its own value.
	 */
	private final static int TIMEOUT_CONNECTION = 20000;// 连接超时
	/**
	 * In milliseconds; passed to setReadTimeout, so a slow response body fails after 40 seconds by
	 * default.
	 */
	private final static int TIMEOUT_SOCKET = 40000;// socket时间超时
	/**
	 * Counts total attempts, not extra retries: with 1, the first RestClientException is rethrown
	 * at once and no second request is made.
	 */
	private final static int RETRY_TIME = 1;// 重试次数
	private static final String UTF_8 = "UTF-8";
	/**
	 * Process-wide cookie shared by every request; null or empty means it is loaded again from
	 * AppContext before the next request.
	 */
	private static String appCookie;
	private static String appUserAgent;

	public static void cleanCookie() {
		// Sets the cache to empty rather than null; getCookie treats both as unset, so the next
		// request asks AppContext.getCookie() again.
		appCookie = "";
	}

	private static String getCookie(AppContext appContext) {
		// Lazy load: the AppContext value is read only while the cache is unset, and after that
		// the cached string is reused until a response sets a new cookie or cleanCookie clears it.
		if (appCookie == null || appCookie == "") {
			appCookie = appContext.getCookie();
		}
		return appCookie;
	}

	public static String getUserAgent(AppContext appContext) {
		// Built once and cached, in the form "/<mVersion>/Android/<release>/<model>"; later
		// changes to appContext.mVersion are not picked up while the cache is set.
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder();
			ua.append('/' + appContext.mVersion);// App版本
			ua.append("/Android");// 手机系统平台
			ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/" + Build.MODEL); // 手机型号
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	private static RestTemplate restTemplate = null;
	/**
	 * Lock object that serialises the building of RestTemplates in getRestTemplate across threads.
	 */
	private static Object sysObject = new Object();

	/* 获取app版本号 */
	@SuppressWarnings("unchecked")
	public VersionInfoResp getVersionInfo() throws AppException {
		// Only the platform name is posted; the server decides the version data returned.
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("systemType", "android");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_VERSION_INFO;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, params,
					VersionInfoResp.class);
		} catch (AppException e) {
			// Only AppException is caught here, so the instanceof test holds and the same
			// exception is rethrown after its stack trace is printed.
			e.printStackTrace();
			if (e instanceof AppException)
				throw e;
			throw AppException.network(e);
		}
	}

	private static HttpClient getHttpClient() {

		// Registers plain sockets on port 80 and the default SSL socket factory on port 443, so
		// both http and https URLs in GlobalConstants can be reached.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry
				.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));// ssl 默认443

		HttpParams params = new BasicHttpParams();
		// A new connection manager and client are created on each call, so no connection pool is
		// shared between requests.
		final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		// Debug only: logs the default total and per-route connection limits; getMaxForRoute(null)
		// reads the default that applies to any route.
		if (DEBUG) {
			Log.i(TAG, "最大连接数：" + ConnManagerParams.getMaxTotalConnections(params));
			Log.i(TAG,
					"路由最大连接数:"
							+ ConnManagerParams.getMaxConnectionsPerRoute(params)
									.getMaxForRoute(null));
		}
		return new DefaultHttpClient(cm, params);
	}

	private static RestTemplate getRestTemplate() {
		// Default pair of timeouts, 20 s to connect and 40 s to read, used by the GET downloads.
		return getRestTemplate(TIMEOUT_CONNECTION, TIMEOUT_SOCKET);

	}

	/**
	 * 每次重新请求重新生成httpclient
	 * 
	 * @param time_coneect
	 *            连接时间
	 * @param time_socket
	 *            读取时间
	 * @return
	 */
	private static RestTemplate getRestTemplate(int time_coneect,
			int time_socket) {
		// Every call builds a fresh HttpClient, request factory and RestTemplate under the lock
		// and returns it; nothing is stored between calls.
		synchronized (sysObject) {
			HttpParams httpParams = new BasicHttpParams();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(
					getHttpClient());
			requestFactory.setConnectTimeout(time_coneect);
			requestFactory.setReadTimeout(time_socket);
			RestTemplate newrestTemplate = new RestTemplate(requestFactory);
			// The converter added must match doHttpPost: in debug, exchange asks for String.class,
			// so a String converter is needed; otherwise Gson converts JSON straight into the
			// BaseEntity subtype.
			if (DEBUG) {
				newrestTemplate.getMessageConverters().add(
						new StringHttpMessageConverter());
			} else {
				newrestTemplate.getMessageConverters().add(
						new GsonHttpMessageConverter());// 使用gson解析
			}
			FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
			// UTF-8 here matches the charset declared in the Content-Type header, so non-ASCII
			// form values are encoded the way the header says.
			formHttpMessageConverter.setCharset(Charset.forName(UTF_8));
			newrestTemplate.getMessageConverters().add(formHttpMessageConverter);
			// Lets the template read raw resource bodies.
			newrestTemplate.getMessageConverters().add(
					new ResourceHttpMessageConverter());// 图片转化
			return newrestTemplate;
		}
	}

	/**
	 * http post请求
	 * 
	 * @param appContext
	 * @param url
	 *            请求url
	 * @param params
	 *            post请求参数
	 * @param responseType
	 *            返回结果
	 * @param connctNum
	 *            链接次数
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private static <T extends BaseEntity> T doHttpPost(AppContext appContext,
			String url, MultiValueMap<String, String> params,
			Class<T> responseType, int connctNum, int time_conect,
			int time_socket) throws AppException {
		// Cookie and user agent are read once per call, so every retry inside this call sends the
		// same values.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);

		HttpHeaders requestHeaders = new HttpHeaders();
		// Asks the server for gzip; the content type declares a URL-encoded form with an explicit
		// UTF-8 charset.
		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		requestHeaders.setContentType(MediaType
				.valueOf(MediaType.APPLICATION_FORM_URLENCODED + ";charset="
						+ UTF_8));
		// The Accept type follows DEBUG so that it agrees with the converter chosen in
		// getRestTemplate: text in debug mode, JSON otherwise.
		if (DEBUG) {
			requestHeaders.setAccept(Collections
					.singletonList(MediaType.TEXT_PLAIN));
		} else {
			requestHeaders.setAccept(Collections
					.singletonList(MediaType.APPLICATION_JSON));
		}
		requestHeaders.set("Cookie", cookie);
		requestHeaders.setUserAgent(userAgent);
		T resutEntity = null;

		// Counts failed attempts; compared with connctNum in the catch block to decide between
		// another attempt and giving up.
		int time = 0;

		while (true) {
			try {
				if (DEBUG) {
					Log.i(TAG, "RequestURL:" + url);
					Log.i(TAG, "RequestHeaders:" + requestHeaders);
					Log.i(TAG, "RequestBody:" + params);
				}
				ResponseEntity<String> resStr = null;
				ResponseEntity<T> entity = null;
				HttpStatus statusCode = null;
				HttpHeaders responseHeaders = null;
				if (DEBUG) {// 判断是否需要把结果转成字符串返回
					// Debug path: the body is fetched as a String so it can be logged before being
					// parsed, and only resStr is filled.
					resStr = getRestTemplate(time_conect, time_socket).exchange(
							url, HttpMethod.POST,
							new HttpEntity(params, requestHeaders),
							String.class);
					statusCode = resStr.getStatusCode();
					responseHeaders = resStr.getHeaders();
				} else {
					// Normal path: the converter builds responseType directly and resStr stays
					// null.
					entity = getRestTemplate(time_conect, time_socket).exchange(
							url, HttpMethod.POST, new HttpEntity(params, requestHeaders),
							responseType);
					statusCode = entity.getStatusCode();
					responseHeaders = entity.getHeaders();
				}
				if (DEBUG) {
					Log.i(TAG, "ResponseStatusCode:" + statusCode);
					Log.i(TAG, "ResponseHeaders:" + responseHeaders);
					// resStr is only filled in debug mode, which is why the body is logged only
					// inside this debug block.
					Log.i(TAG, "ResponseBody:" + resStr.getBody());
					Log.i(TAG, "-----------------------------------------------------------------------");
				}
				// With RestTemplate's default error handler, 4xx and 5xx replies arrive as
				// RestClientException in the catch below; this check covers other non-200 codes
				// such as 204. It throws AppException.http, which is not a RestClientException, so
				// it is not retried.
				if (!statusCode.equals(HttpStatus.OK)) {
					throw AppException.http(statusCode.value());
				}
				if (statusCode.equals(HttpStatus.OK)) {
					// Only the first Set-Cookie value is kept. When present, it replaces both the
					// AppContext copy and the static cache, so every later request, including
					// bitmap and file downloads, sends it.
					String tmpcookies = "";
					if (responseHeaders.containsKey("Set-Cookie")) {
						tmpcookies = responseHeaders.getFirst("Set-Cookie");
					}
					if (appContext != null && !"".equals(tmpcookies)) {

						appContext.setCookie(tmpcookies);
						appCookie = tmpcookies;
					}

					if (DEBUG) {
						// A missing body or any parse failure in debug mode becomes
						// AppException.json with no cause, the same error the normal path gives
						// for an empty body.
						if (!resStr.hasBody()) {
							throw AppException.json(null);
						}

						try {
							resutEntity = JsonUtils.json2bean(
									resStr.getBody(), responseType);
						} catch (Exception e) {
							throw AppException.json(null);
						}

					} else {
						if (!entity.hasBody()) {
							throw AppException.json(null);
						}
						resutEntity = entity.getBody();
					}
					// Example: a body with statusCode 1000 is returned. A SimpleResp with 1001
					// throws app(1001, its message), and any other type with 1001 throws app(1001)
					// with no message.
					if (resutEntity.getStatusCode() != RETURN_SUCCESS) {// 如果返回值不为1000则表示有异常
						if (resutEntity instanceof SimpleResp) {
							SimpleResp re = (SimpleResp) resutEntity;
							throw AppException.app(
									resutEntity.getStatusCode(),
									re.getMessage());

						}
						throw AppException.app(resutEntity.getStatusCode());
					}
				}
				// Leaves the retry loop after the first fully successful response.
				break;
			} catch (RestClientException e) {
				// Worked example with connctNum 5: failures 1 to 4 log, sleep one second and loop;
				// the fifth throws AppException.network. With connctNum 1, the first failure
				// throws.
				time++;
				if (time >= connctNum) {
					e.printStackTrace();
					throw AppException.network(e);
				}// 达到连接次数后抛出
				Log.i(TAG, "尝试重新连接网络，第" + time + "次");
				try {
					// An interrupt during the pause is swallowed and the loop goes on to the next
					// attempt.
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
				}
			}
			if (time >= connctNum) {
				break;
			}
		}
		// Reached only through the success break, since every failure path throws.
		return resutEntity;

	}

	private static <T extends BaseEntity> T doHttpPost(AppContext appContext,
			String url, MultiValueMap<String, String> params,
			Class<T> responseType) throws AppException {
		// Default overload: a single attempt with 20 s connect and 40 s read timeouts.
		return doHttpPost(appContext, url, params, responseType, RETRY_TIME,
				TIMEOUT_CONNECTION, TIMEOUT_SOCKET);
	}

	/**
	 * http post请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            post请求参数
	 * @param responseType
	 *            返回结果
	 * @return
	 * @throws AppException
	 */
	private static <T extends BaseEntity> T doHttpPost(AppContext appContext,
			String url, MultiValueMap<String, String> params,
			Class<T> responseType, int connctNum) throws AppException {
		// Overload for a custom attempt count with the default timeouts; callers pass 1, or 5 when
		// registering the push channel.
		return doHttpPost(appContext, url, params, responseType, connctNum,
				TIMEOUT_CONNECTION, TIMEOUT_SOCKET);
	}

	private static HttpHeaders getBaseHttpHeaer() {
		// Builds the same headers as doHttpPost, but takes the context from
		// AppContext.getInstance() instead of a parameter.
		String cookie = getCookie(AppContext.getInstance());
		String userAgent = getUserAgent(AppContext.getInstance());

		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		requestHeaders.setContentType(MediaType
				.valueOf(MediaType.APPLICATION_FORM_URLENCODED + ";charset="
						+ UTF_8));
		if (DEBUG) {
			requestHeaders.setAccept(Collections
					.singletonList(MediaType.TEXT_PLAIN));
		} else {
			requestHeaders.setAccept(Collections
					.singletonList(MediaType.APPLICATION_JSON));
		}
		requestHeaders.set("Cookie", cookie);
		requestHeaders.setUserAgent(userAgent);
		return requestHeaders;
	}

	public Bitmap getNetBitmap(AppContext appContext, String url)
			throws AppException {
		// Cookie and user agent are handed to MyRequestCallback, which writes them onto the GET
		// request; BitmapExtractor turns the response into the Bitmap returned.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);
		Bitmap bitmap = null;
		int time = 0;
		while (true) {
			try {
				// Uses the default 20 s and 40 s timeouts; with RETRY_TIME of 1, the first
				// RestClientException is rethrown as AppException.network.
				bitmap = getRestTemplate().execute(url, HttpMethod.GET,
						new MyRequestCallback(cookie, userAgent),
						new BitmapExtractor());
			} catch (RestClientException e) {
				time++;
				if (time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}// 达到连接次数后抛出
				Log.i(TAG, "尝试重新连接网络，第" + time + "次");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
				}
				// Repeats the request only while attempts remain; otherwise the loop falls through
				// to the break and returns the bitmap, still null.
				if (time < RETRY_TIME) {
					continue;
				}
			}
			break;
		}
		return bitmap;
	}

	public static Integer getNetFile(AppContext appContext, String url,
			Handler handler, String filePath) throws AppException {
		// Same single-attempt GET as getNetBitmap, but FileExtractor receives the handler and
		// target path and produces the int result returned here as an Integer.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);
		int result = 0;
		int time = 0;
		while (true) {
			try {
				result = getRestTemplate().execute(url, HttpMethod.GET,
						new MyRequestCallback(cookie, userAgent),
						new FileExtractor(handler, filePath));
			} catch (RestClientException e) {
				time++;
				if (time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}// 达到连接次数后抛出
				Log.i(TAG, "尝试重新连接网络，第" + time + "次");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
				}
				// Another try happens only while fewer than RETRY_TIME failures have been counted;
				// with the value 1, the throw above is reached first.
				if (time < RETRY_TIME) {
					continue;
				}
			}
			break;
		}
		return result;
	}

	/**
	 * 根据URL获取图片
	 * 
	 * @param appContext
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public static Bitmap downloadBitmap(AppContext appContext, String url)
			throws AppException {

		try {
			// Needs the instance from appContext.getApiClient() because getNetBitmap is not
			// static; any non-AppException failure is wrapped as a network error.
			return appContext.getApiClient().getNetBitmap(appContext, url);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}

	}

	/**
	 * 修改密码
	 * 
	 * @param userName
	 * @param oldPass
	 * @param newPass
	 * @return
	 * @throws AppException
	 */
	public SimpleResp changePassWord(AppContext appContext, String userName,
			String oldPass, String newPass) throws AppException {
		// This endpoint path is written inline rather than taken from GlobalConstants.
		String url = GlobalConstants.URL_BASE
				+ "/shopapp/system/ChangePassword/change.do";
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The old password goes in the "pass" field and the new one in "newPass".
		params.add("user", userName);
		params.add("pass", oldPass);
		params.add("newPass", newPass);

		try {
			return doHttpPost(appContext, url, params,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 注册
	 * 
	 * @param appContext
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp register(AppContext appContext,
			MultiValueMap<String, String> map) throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_REGISTER;
		try {
			// Passes an attempt count of 1, the same as the default overload, so a failed
			// registration is never sent twice.
			return doHttpPost(appContext, url, map,
					SimpleResp.class, 1);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 登录
	 * 
	 * @param appContext
	 * @param user
	 * @param pass
	 * @return
	 * @throws AppException
	 */
	public LoginResp login(AppContext appContext, String user, String pass)
			throws AppException {
		// Besides the credentials, the form carries device data: platform, OS release, app
		// version, model and the IMEI held in AppContext.imei.
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

		params.add("user", user);
		params.add("pass", pass);
		params.add("systemType", "android");
		params.add("systemVersion", Build.VERSION.RELEASE);
		params.add("version", appContext.mVersion);

		params.add("terminalType", Build.MODEL);
		params.add("imei", AppContext.imei);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_AULOGIN;

		try {
			// 2 s to connect and 60 s to read, one attempt. Any Set-Cookie on the reply is stored
			// by doHttpPost and sent with every later request.
			return doHttpPost(appContext, url,
					params, LoginResp.class, RETRY_TIME, 2000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 查询店铺信息
	 * 
	 * @param storeId
	 * @return
	 * @throws AppException
	 */
	public StoreInfoResp getStoreInfo(String storeId) throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Takes the store id as an argument rather than from GlobalVars.
		params.add("storeId", storeId);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STORE_INFO;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, params,
					StoreInfoResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 在线积分兑换
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doExchange(MultiValueMap<String, String> map)
			throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_EXCHANGE;
		try {

			// The caller builds the form; the 60 s read timeout allows a slower server-side
			// exchange than the default 40 s.
			return doHttpPost(AppContext.getInstance(),
					url, map, SimpleResp.class, RETRY_TIME, 20000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 积分获取记录查询
	 * 
	 * @param appContext
	 * @param user
	 * @param brand
	 * @return
	 * @throws AppException
	 */
	public PointRecordsResp getPointGetRecord(AppContext appContext,
			String user, String brand) throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("user", user);
		// companyId comes from the global current company and is turned into a string by
		// concatenation.
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_GET_POINT_RECORDS;
		try {
			return doHttpPost(appContext,
					url, params, PointRecordsResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 提交问题
	 * 
	 * @param appContext
	 * @param user
	 * @param brand
	 * @param question
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doQuestion(AppContext appContext, String user,
			String brand, String question) throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The user, current company and question text are posted as three form fields.
		params.add("user", user);
		params.add("companyId", GlobalVars.curCompanyId + "");
		params.add("question", question);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_QUESTION;

		try {
			return doHttpPost(appContext, url, params,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 防伪验证
	 * 
	 * @param appContext
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public CheckResp doVerify(AppContext appContext, String code)
			throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The scanned code is sent under the field name "logisticsId", together with the current
		// company.
		params.add("logisticsId", code);
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_VERIFY;
		try {
			return doHttpPost(appContext, url,
					params, CheckResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 会员信息
	 * 
	 * @param appContext
	 * @param user
	 * @param pass
	 * @param brand
	 * @return
	 * @throws AppException
	 */
	public UserDataResp getUserData(AppContext appContext, String user,
			String pass, String brand) throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Posts the password along with the user; getUserDataNoPass calls the same URL without it.
		params.add("user", user);
		params.add("pass", pass);
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_GET_USERDATA;

		try {
			return doHttpPost(appContext, url, params,
					UserDataResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 会员资料查询
	 * 
	 * @param appContext
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public UserDataResp getUserDataNoPass(AppContext appContext, String user)
			throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Same endpoint as getUserData, but without the "pass" field.
		params.add("user", user);
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_GET_USERDATA;

		try {
			return doHttpPost(appContext, url, params,
					UserDataResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 用户资料修改
	 * 
	 * @param appContext
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doUpdateUserdata(AppContext appContext,
			MultiValueMap<String, String> map) throws AppException {
		// The caller's map is posted unchanged as the form body.
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_UPDATE_USERDATA;
		try {
			return doHttpPost(appContext, url, map,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 意见反馈
	 * 
	 * @param appContext
	 * @param user
	 * @param content
	 * @param contact
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doFeedback(AppContext appContext, String user,
			String content, String contact) throws AppException {

		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The content argument is sent as "opinion" and contact as "contact".
		params.add("user", user);
		params.add("opinion", content);
		params.add("contact", contact);
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_FEEDBACK;
		try {
			return doHttpPost(appContext, url, params,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 自助添加积分
	 * 
	 * @param appContext
	 * @param user
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doSelfAdd(AppContext appContext, String user, String code)
			throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The code is sent as "main", with "topline" always posted as an empty string.
		params.add("user", user);
		params.add("main", code);
		params.add("topline", "");
		params.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_SELF_ADD;
		try {
			return doHttpPost(appContext, url, params,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 积分进度查询
	 * 
	 * @param taskid
	 *            任务号
	 * @return
	 * @throws AppException
	 */
	public IntragerProgressResp getIntraProgress(String taskid)
			throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Single attempt with default timeouts; the taskId identifies which server task's progress
		// is returned.
		params.add("taskId", taskid);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_GET_INTRAGER_PROGRESS;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, params,
					IntragerProgressResp.class, 1);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 促销进度查询
	 * 
	 * @param taskid
	 * @param promModeId
	 * @return
	 * @throws AppException
	 */
	public ProProgressResp getPromoProgress(String taskid, String promModeId)
			throws AppException {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Adds the promotion mode and current company to the task id.
		params.add("taskId", taskid);
		params.add("promModeId", promModeId);
		params.add("companyId", GlobalVars.curCompanyId + "");

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_GET_PROMO_PROGRESS;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, params,
					ProProgressResp.class, 1);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 兑换积分
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public IntragerResp doIntrager(MultiValueMap<String, String> map)
			throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_INTRAGER;

		try {
			// One attempt, 20 s connect and 60 s read, for a caller-built form.
			return doHttpPost(
					AppContext.getInstance(), url, map, IntragerResp.class, 1,
					20000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 参加促销
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public IntragerResp doJoinPromo(MultiValueMap<String, String> map)
			throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_JOIN_PROMOTION;

		try {
			// Same attempt count and timeouts as doIntrager, posted to the join-promotion
			// endpoint.
			return doHttpPost(
					AppContext.getInstance(), url, map, IntragerResp.class, 1,
					20000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param appContext
	 * @param tel
	 * @param veriCode
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doSendVeriCode(AppContext appContext, String tel,
			String veriCode) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// The phone number goes in the "user" field next to the verification code.
		map.add("user", tel);
		map.add("veriCode", veriCode);
		map.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_DO_SEND_VERICODE;
		try {
			return doHttpPost(appContext, url, map,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 商店绑定
	 * 
	 * @param appContext
	 * @param user
	 * @param imei
	 * @param storeId
	 * @param mobile
	 * @param contactName
	 * @return
	 * @throws AppException
	 */
	public SimpleResp bind(AppContext appContext, String user, String imei,
			String storeId, String mobile, String contactName) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Maps the arguments to form fields one to one, with contactName sent as "contact".
		map.add("user", user);
		map.add("imei", imei);
		map.add("storeId", storeId);
		map.add("mobile", mobile);
		map.add("contact", contactName);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_BIND;
		try {
			return doHttpPost(appContext, url, map,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 解除绑定
	 * 
	 * @param appContext
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp unbind(AppContext appContext,
			LinkedMultiValueMap<String, String> map) throws AppException {

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_UNBIND;
		try {
			// The caller supplies the whole form as a LinkedMultiValueMap.
			return doHttpPost(appContext, url, map,
					SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取条码促销列表
	 * 
	 * @param appContext
	 * @param masterDisplayOrder
	 * @param detailDisplayOrder
	 * @param storeId
	 * @param direction
	 * @return
	 * @throws AppException
	 */
	public PromoListBean getPromoList(AppContext appContext,
			int masterDisplayOrder, int detailDisplayOrder, String storeId,
			int direction) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Display orders are posted as decimal strings. Length is fixed at "10000", and the paging
		// direction code is mapped by getDirection.
		map.add("masterDisplayOrder", masterDisplayOrder + "");
		map.add("detailDisplayOrder", detailDisplayOrder + "");
		map.add("storeId", storeId);
		map.add("length", "10000");
		map.add("direction", getDirection(direction));
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_PROMOTION_LIST;
		try {
			return doHttpPost(appContext, url, map,
					PromoListBean.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 商家兑换记录
	 * 
	 * @param timeStr
	 * @return
	 * @throws AppException
	 */
	public StoreOrderListResp getStoreOrderList(String timeStr)
			throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Store and company come from GlobalVars; queryTime is passed through as the caller
		// formatted it.
		map.add("storeId", GlobalVars.curStoreId + "");
		map.add("companyId", GlobalVars.curCompanyId + "");
		map.add("queryTime", timeStr);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STORE_ORDER_LIST;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, map,
					StoreOrderListResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 商家兑换订单详情
	 * 
	 * @param orderId
	 * @param queryTime
	 * @return
	 * @throws AppException
	 */
	public OrderDetailResp getStoreOrderDetail(String orderId, String queryTime)
			throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Adds the order id to the same store, company and time fields used by getStoreOrderList.
		map.add("storeId", GlobalVars.curStoreId + "");
		map.add("companyId", GlobalVars.curCompanyId + "");
		map.add("queryTime", queryTime);
		map.add("orderId", orderId);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STORE_ORDER_DETAIL;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, OrderDetailResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 兑换商品列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public StoreExcProdsResp getStoreProdsList() throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Needs no arguments, because both ids are read from the current global state.
		map.add("storeId", GlobalVars.curStoreId + "");
		map.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STORE_PRODS_LIST;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, map,
					StoreExcProdsResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 参加兑换
	 * 
	 * @param user
	 * @param imei
	 * @param prolistjson
	 * @return
	 * @throws AppException
	 */
	public SimpleResp joinStoreExc(String user, String imei, String prolistjson)
			throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", GlobalVars.curStoreId + "");
		map.add("companyId", GlobalVars.curCompanyId + "");
		// proList is posted as a single form field holding the caller's JSON string; one attempt,
		// 20 s connect and 60 s read.
		map.add("proList", prolistjson);
		map.add("imei", imei);
		map.add("user", user);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STORE_JOIN;

		try {
			return doHttpPost(AppContext.getInstance(),
					url, map, SimpleResp.class, 1, 20000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 合法兑换查询
	 * 
	 * @return
	 * @throws AppException
	 */
	public SimpleResp queryValidExchange() throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Same one-attempt, 20 s and 60 s settings as joinStoreExc, with only the store and
		// company sent.
		map.add("storeId", GlobalVars.curStoreId + "");
		map.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_QYERY_EXCHANGE_VALID;

		try {
			return doHttpPost(AppContext.getInstance(),
					url, map, SimpleResp.class, 1, 20000, 60000);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 查询可选条件
	 * 
	 * @param appContext
	 * @param reportNum
	 * @return
	 * @throws AppException
	 */
	public ConditionResp queryContition(AppContext appContext, String reportNum)
			throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// curStoreId is added directly as a string; reportNum selects which report's conditions
		// are returned.
		map.add("storeId", GlobalVars.curStoreId);
		map.add("companyId", GlobalVars.curCompanyId + "");
		map.add("reportNum", reportNum);
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_TABLE_QUERY_CONDITION;

		try {
			return doHttpPost(appContext, url, map,
					ConditionResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取报表列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public ReportsListResp getTabletList() throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Lists reports for the current store and company with default settings.
		map.add("storeId", GlobalVars.curStoreId);
		map.add("companyId", GlobalVars.curCompanyId + "");
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_TABLETLIST;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, ReportsListResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 提交消息推送用户信息
	 * 
	 * @param user
	 * @param userId
	 * @param channelId
	 * @return
	 * @throws AppException
	 */
	public ReportsListResp sendUserChannelId(String user, String userId,
			String channelId) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("user", user);
		// Posted with the literal companyId "0" and deviceType "3" instead of the current company.
		map.add("companyId", "0");
		map.add("userId", userId);
		map.add("channelId", channelId);
		map.add("deviceType", "3");

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_PUSH;

		try {
			// Five attempts: up to four one-second pauses between failed tries before
			// AppException.network is thrown.
			return doHttpPost(
					AppContext.getInstance(), url, map, ReportsListResp.class, 5);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取新消息列表
	 * 
	 * @param user
	 * @param baiduuserId
	 * @param channelId
	 * @param modTime0
	 * @param modTime1
	 * @return
	 * @throws AppException
	 */
	public MsgListResp getMsgList(String user, String baiduuserId,
			String channelId, long modTime0, long modTime1) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("companyId", "0");
		map.add("user", user);
		map.add("userId", baiduuserId);
		map.add("channelId", channelId);
		// The long time bounds are turned into decimal strings.
		map.add("modTime0", modTime0 + "");
		map.add("modTime1", modTime1 + "");
		map.add("deviceType", "3");

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_MSGLIST;

		try {
			return doHttpPost(AppContext.getInstance(),
					url, map, MsgListResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获取未读取消息数
	 * 
	 * @param user
	 * @param companyId
	 * @param bduserid
	 * @param channid
	 * @param modTime0
	 * @param modTime1
	 * @return
	 * @throws AppException
	 */
	public MsgNumResp getMsgNUm(String user, String companyId,
			String bduserid, String channid, String modTime0, String modTime1)
			throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("deviceType", "3");
		map.add("user", user);
		// Sends companyId as the literal "0", like the other push-message calls.
		map.add("companyId", "0");
		map.add("userId", bduserid);
		map.add("channelId", channid);
		map.add("modTime0", modTime0 + "");
		map.add("modTime1", modTime1 + "");

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_MSGNUM;

		try {
			return doHttpPost(AppContext.getInstance(),
					url, map, MsgNumResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/* 将列表翻页方向转换为接口参数 */
	public String getDirection(int de) {
		// Three specific codes map to "0", "1" and "-1"; any other value falls back to "0", the
		// same as the first code.
		String d = "0";
		if (de == 268439568) {
			d = "0";
		} else if (de == 268439569) {
			d = "1";
		} else if (de == 268439825) {
			d = "-1";
		}
		return d;
	}

	/**
	 * 界面初始化
	 * 
	 * @param curStoreId
	 * @param curCompanyId
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public CheckInitResp initCheck(String curStoreId, int curCompanyId,
			String imei) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", curStoreId);
		map.add("companyId", curCompanyId + "");
		// The account comes from the stored user in Preferences, while store, company and IMEI are
		// arguments.
		map.add("account", Preferences.getUser());
		map.add("imei", imei);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_INITSTOCKTAKE;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, CheckInitResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 入库界面初始化
	 * 
	 * @param curStoreId
	 * @param curCompanyId
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public StoreInInitResp initStoreIn(String curStoreId, int curCompanyId,
			String imei) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", curStoreId);
		map.add("companyId", curCompanyId + "");
		// Same four fields as initCheck, posted to the stock-in initialisation endpoint.
		map.add("account", Preferences.getUser());
		map.add("imei", imei);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STOREIN_INIT;

		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, StoreInInitResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 入库提交
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doStoreInSubmit(MultiValueMap<String, String> map)
			throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_STOREIN_SUBMIT;

		// Posts the caller's form as built, with a single attempt and default timeouts.
		try {
			return doHttpPost(AppContext.getInstance(),
					url, map, SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 开始盘点
	 * 
	 * @param curStoreId
	 * @param curCompanyId
	 * @param user
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public CheckOperateResp doStartCheck(String curStoreId, int curCompanyId,
			String user, String imei) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", curStoreId);
		map.add("companyId", curCompanyId + "");
		// Here the account is the user argument rather than the Preferences value used by
		// initCheck.
		map.add("account", user);
		map.add("imei", imei);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_BEGINSTOCKTAKE;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, CheckOperateResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 继续盘点
	 * 
	 * @param curStoreId
	 * @param curCompanyId
	 * @param user
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public CheckOperateResp doContinueCheck(String curStoreId,
			int curCompanyId, String user, String imei) throws AppException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Same four fields as doStartCheck; only the endpoint differs.
		map.add("storeId", curStoreId);
		map.add("companyId", curCompanyId + "");
		map.add("account", user);
		map.add("imei", imei);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_CONTINUESTOCKTAKE;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, CheckOperateResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 结束盘点
	 * 
	 * @param curStoreId
	 * @param curCompanyId
	 * @param user
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public CheckOperateResp doEndCheck(String curStoreId, int curCompanyId,
			String user, String imei) throws AppException {

		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// Same four fields again, sent to the end-stocktake endpoint.
		map.add("storeId", curStoreId);
		map.add("companyId", curCompanyId + "");
		map.add("account", user);
		map.add("imei", imei);

		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_ENDSTOCKTAKE;
		try {
			return doHttpPost(
					AppContext.getInstance(), url, map, CheckOperateResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 提交盘点
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public SimpleResp doSubmitCheckCodes(MultiValueMap<String, String> map)
			throws AppException {
		String url = GlobalConstants.URL_BASE
				+ GlobalConstants.URL_SUBMITSTOCKTAKE;
		try {
			// Posts the caller-built form of stocktake codes with the default single attempt.
			return doHttpPost(AppContext.getInstance(),
					url, map, SimpleResp.class);
		} catch (AppException e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw e;
			}
			throw AppException.network(e);
		}
	}
}
