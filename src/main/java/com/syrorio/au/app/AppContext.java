/*
 * Application subclass that sets up process-wide state once in onCreate and exposes it through a
 * static singleton and public fields. onCreate installs the crash handler, reads the package name
 * and version, detects a first run, seeds default preferences, creates the storage directories,
 * resolves a device identifier and opens a writable database. Other code reaches this state
 * through getInstance, which returns null until onCreate has assigned it. The rest offers
 * keyboard, network and cookie helpers, plus a background download of the start-screen image whose
 * file name is kept in preferences.
 */
package com.syrorio.au.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.frontia.FrontiaApplication;
import com.talvevio.common.utils.FileUtils;
import com.syrorio.au.db.DBlite;
import com.syrorio.au.log.LogPrint;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 该类用于全局应用程序管理：
 * 1，对Application级别的数据进行管理
 */
public class AppContext extends FrontiaApplication {
	private final static boolean DEBUG = GlobalSettings.DEBUG;
	private final static String TAG="AppContext";

	/**
	 * Set in onCreate and read by getVersionString and checkIfIsFirstRun, so both only work after
	 * that assignment.
	 */
	public static String mPackageName;
	public String mVersion = null;
	public SharedPreferences mPrefs;
	private boolean mIsFirstRun;
	
	/**
	 * getDownloadList hands out this same instance, so every caller reads and mutates one shared
	 * list; nothing here synchronizes it.
	 */
	private ArrayList<Long> downloadList=new ArrayList<Long>();
	
	private static AppContext mInstance = null;
	private ApiClient apiClient; //api客户端接口
	
	public TelephonyManager tm;
	public InputMethodManager imm;
	
	public DBlite dbHelpter;
	public SQLiteDatabase db;
	
	/**
	 * Static cache: once non-null, getImei and getImei2 return it without querying the device
	 * again.
	 */
	public static String imei;
	public final static String strKey="YOUR_BAIDU_MAP_KEY";
	public boolean m_bKeyRight = true; //验证 Baidu Key 是否正确
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("AUSTORE AppContext.onCreate()");
		Log.i(TAG, "Using Debug Log:\t" + DEBUG);
		
		//注册App异常崩溃处理器
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		
		
		// Must come before getVersionString and checkIfIsFirstRun on the next lines, which both
		// read this static field.
		mPackageName = getApplicationContext().getPackageName();
		mVersion = getVersionString(this);
		// Evaluated before the preferences are opened and seeded below, because writing defaults
		// can create the very file this check looks for.
		mIsFirstRun = checkIfIsFirstRun();
		// Set up SharedPreferences
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 设置默认项
		Preferences.setupDefaults(mPrefs);
		
		apiClient = new ApiClient();// 初始化api客户端
		
		//删除30天前的缓存
		ProjectUtils.delCachePicByDays(this, 30);
		// The only assignment, so any getInstance call made earlier, including from the cache
		// cleanup just above, gets null.
		mInstance = this;
		makeDirs();
		
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Depends on tm from the previous line, which getImei dereferences.
		getImei();//初始化imei
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		
		//初始化数据库
		dbHelpter=new DBlite(getApplicationContext());
		// The helper and the writable database are kept in public fields and shared by the rest of
		// the app.
		db=dbHelpter.getWritableDatabase();
		
	}
	
	
   /**
    * Returns the cached value or, on first call, the telephony device id; if that is null it
    * builds a UUID whose high 64 bits are the ANDROID_ID string hash and whose low bits combine
    * the serial hash shifted left 32 with the SIM serial hash. The result is upper-cased and
    * cached.
    */
   public String getImei(){
	   if(imei==null){
		   imei=tm.getDeviceId();//需要权限：READ_PHONE_STATE ，有的厂商机子取不到，获取的就是null 
		   if(null==imei){
			    final String tmDevice, androidId;
			    String serial = "";
			    // Prefixing with an empty string turns a null return into the text "null", so
			    // hashCode below never sees null.
			    tmDevice = "" + tm.getSimSerialNumber();  
			    androidId = "" + Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);  
			    try {
			          // 读取系统序列号 ro.serialno
			          Class<?> c = Class.forName("android.os.SystemProperties");  
			          Method get = c.getMethod("get", String.class, String.class);  
			          // SystemProperties is reached through reflection; if the lookup throws,
			          // serial stays an empty string.
			          serial=""+get.invoke(c, "ro.serialno" , "unknown" );
			    } catch (Exception e) {  
			          LogPrint.i(TAG, "cannot get mac address");
			    } 
			    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)serial.hashCode() << 32) | tmDevice.hashCode());  
			    imei = deviceUuid.toString(); 
		   }
		   // Runs for both the device id and the generated UUID, so the value cached by this
		   // method is upper case.
		   imei=imei.toUpperCase();
		   LogPrint.i(TAG, "imei=="+imei);
	   }
	   
	   return imei;
   }
   
   /**
    * Unlike getImei, an empty device id counts as absent, a failed or empty serial becomes "null",
    * and the UUID is built only if at least one source is not the text "null"; otherwise it
    * returns null without caching, so the next call tries again.
    */
   public String getImei2(){
	   
	   if(imei==null){
		   imei=tm.getDeviceId();//需要权限：READ_PHONE_STATE ，有的厂商机子取不到，获取的就是null 
		   if(null!=imei){
			   if(imei.length()==0){
				   imei=null;    
			   }else imei=imei.toUpperCase();
		   }
	   }
	   if(null==imei){
		    final String tmDevice, androidId;
		    String serial;
		    tmDevice = "" + tm.getSimSerialNumber();  
		    androidId = "" + Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);  
		    try {
		          Class<?> c = Class.forName("android.os.SystemProperties");  
		          Method get = c.getMethod("get", String.class, String.class);  
		          serial=""+get.invoke(c, "ro.serialno" , "unknown" );
		          if(serial.length()==0) serial="null";
		          
		    		} catch (Exception e) {  
		    			LogPrint.i(TAG, "cannot get mac address");
		    			serial="null";
		    		} 
		   // 只要有一项能取到就构造唯一标识
		   if(!tmDevice.equals("null")||!androidId.equals("null")||!serial.equals("null")){
			    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)serial.hashCode() << 32) | tmDevice.hashCode());  
			    imei = deviceUuid.toString(); 
			    imei=imei.toUpperCase();
		   }
	   }
	   return imei;
	   
  }
   
   
   
	public ApiClient getApiClient() {
		return apiClient;
	}
	
	//隐藏键盘
	public void hideKeyboard(final Window window) {
	    // peekDecorView is null before the window's decor exists; then the call does nothing.
	    if (window.peekDecorView() != null) {
	    	imm.hideSoftInputFromWindow(
	    			window.peekDecorView().getWindowToken(), 0);
		}
	}
	//显示键盘
	public void showKeyboard(final Window window) {
	    if (window.getCurrentFocus() != null) {
	    	imm.showSoftInput(
	    			window.getCurrentFocus(), 0);
		}
	}
	
	
	/**
	 * Creates the base, attachment and cache directories from ProjectUtils if missing; mkdirs
	 * results are not checked.
	 */
	public void makeDirs(){
		String dirPaht=ProjectUtils.getExternalStoragePath(this);
		File destDir=new File(dirPaht);
		if (!destDir.exists()) {
			destDir.mkdirs();//创建文件夹
		}
		
		File destDir2=new File(ProjectUtils.getAttachmentExternalStoragePath(this));
		if (!destDir2.exists()) {
			destDir2.mkdirs();//创建文件夹
		}
		
		File destDir3=new File(ProjectUtils.getCacheExternalStoragePath(this));
		if (!destDir3.exists()) {
			destDir3.mkdirs();//创建文件夹
			// Second attempt when the first mkdirs did not produce the directory.
			if (!destDir3.exists()) {
				destDir3.mkdirs();//创建文件夹
			}
			// Reached only when the cache directory did not exist at entry, so .nomedia is created
			// alongside a new directory.
			File nomedia = new File(ProjectUtils.getCacheExternalStoragePath(this)+".nomedia");
			if (!nomedia.exists()) {
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//在文件夹中新建.nomedia文件，那么该文件夹内容将被媒体扫描仪忽略
			}
		}
	}
	
	
	/**
	 * Looks up the static mPackageName rather than the context's own name, so it needs onCreate to
	 * have set it; a missing package becomes a RuntimeException.
	 */
	public static String getVersionString(Context context) {
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo pi = pm.getPackageInfo(mPackageName, 0);

			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			if (DEBUG)
				Log.d(TAG, "Could not retrieve package info", e);
			throw new RuntimeException(e);
		}
	}
	
	public boolean getIsFirstRun() {
		return mIsFirstRun;
	}
	
	public boolean isNetworkAvailable() {
		final ConnectivityManager connMgr = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	private boolean checkIfIsFirstRun() {
		// Determine if the shared prefs file exists to test if it is first run
		final File f = new File(getApplicationInfo().dataDir + "/shared_prefs/" + mPackageName + "_preferences.xml");
		return (!f.exists());
	}
	
	public void setCookie(String cookies) {
		Preferences.setCookie(mPrefs, cookies);
	}
	
	public String getCookie() {
		return Preferences.getCookie(mPrefs);
	}
	
	public void cleanCookie() {
		// Clears both the ApiClient's cookie and the stored copy; the stored one is set to an
		// empty string, not removed.
		ApiClient.cleanCookie();
		Preferences.setCookie(mPrefs, "");
	}
	
	public static AppContext getInstance(){
		return mInstance;
	}

	/**
	 * 获取启动界面图片
	 * @param tempUrl
	 */
	public void downLoadAppStartIMG(final String tempUrl)
			throws AppException {
		// Null or empty input clears the stored image name synchronously; otherwise work moves to
		// a new thread and the method returns at once, so download failures are only printed,
		// never thrown to the caller.
		if(TextUtils.isEmpty(tempUrl)){
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			Preferences.setAppStartImg(mPrefs,"");
			return;
		}

		final String url=GlobalConstants.attachBaseUrl(tempUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Bitmap bitmap = null;
				try {
					bitmap=ApiClient.downloadBitmap(AppContext.this,url);
				} catch (AppException e1) {
					e1.printStackTrace();
				}
				
				if (bitmap != null) {
					// The name comes from the URL alone, so two URLs ending in the same file name
					// share one file.
					String fileName=FileUtils.getFileName(url); //文件名字

					String filePath=ProjectUtils.getAttachmentExternalStoragePath(AppContext.this)+fileName;
					File file = new File(filePath);
					// An existing file with the same name is kept, and only its name is stored.
					if (!file.exists()) {
						BufferedOutputStream bos = null;
						try {
							bos = new BufferedOutputStream(new FileOutputStream(file));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
							bos.flush();
							SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext.this);
							Preferences.setAppStartImg(mPrefs,fileName);
							if (DEBUG)
								Log.i(TAG, "loadAppStartIMG:启动界面图片下载成功！");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							// Removes a partially written file so a later call's exists check does
							// not treat it as a finished download.
							file.delete();
						}finally{
							if (bos != null) {
								try {
									bos.close();
								} catch (IOException e) {
								}
							}
						}
					} else {
						Preferences.setAppStartImg(PreferenceManager.getDefaultSharedPreferences(AppContext.this), fileName);
					}
				}
			}
		}).start();
	}



	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Long> getDownloadList() {
		return downloadList;
	}
	
	
}
