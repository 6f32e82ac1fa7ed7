package info.lanreno.stepcounter.config;

import info.lanreno.stepcounter.business.CustomAppliction;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 常量表
 */
public class Constant {

	/**
	 * Retrofit requires a base URL that ends in "/", so keep the trailing slash here and in
	 * DEVDomain.
	 */
	public static final String Domain = host("https://www.api-host.example/");
	public static final String DEVDomain = "https://dev.api-host.example/";
	public static final String INTERFACE_VERSION = "v2";
	public static final String INTERFACE_VERSION_V3 = "v3";

	/**
	 * 系统属性 stepcounter.server (如 "http://127.0.0.1:8080/") 设置时, 代码中的每个服务器地址都指向它;
	 * 未设置时保持原地址。
	 */
	public static String host(String url) {
		return System.getProperty("stepcounter.server", url);
	}

	public static final String APP_DATABASE_NAME = "StepCounter";

	public static final String APP_LOG_TAG = "StepCounter";


	//==================================服务端与客户端相关=========================================
	/**
	 * 客户端发送过来的消息
	 */
	public static final int MSG_FROM_CLIENT = 0;
	/**
	 * 服务端发过来的消息
	 */
	public static final int MSG_FROM_SERVER = 1;
	/**
	 * 服务端开始
	 */
	public static final int REQUEST_SERVER = 2;

	//==================================记步配置=========================================
	/**
	 * 记步时间间隔
	 */
	public static int NOTYDURATION = 30 * 1000;
	public static float TAN = 0.1416f;

	//==================================其它 ========================================
	/**
	 * 日期格式化
	 */
	public static final SimpleDateFormat DateformatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E ");
	public static final SimpleDateFormat DateformatDate = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DateformatDate2 = new SimpleDateFormat("yyyyMMdd");

	/**
	 * 数字格式化
	 */
	public static final DecimalFormat DecimalFormat = new DecimalFormat("0.00");
	public static final DecimalFormat DecimalFormat2 = new DecimalFormat("0.0000");
	public static final DecimalFormat DecimalFormat3 = new DecimalFormat("0");
	/**
	 * Evaluated when Constant is first initialized, so CustomAppliction's context must be set
	 * before any non-constant field is read; compile-time constants such as APP_LOG_TAG don't
	 * trigger this. Without external storage (getExternalCacheDir() null) the app's own cache dir
	 * is used.
	 */
	private static String CacheDir = (CustomAppliction.getContext().getExternalCacheDir() != null ? CustomAppliction.getContext().getExternalCacheDir() : CustomAppliction.getContext().getCacheDir()).getAbsolutePath();
	private static String ImageCacheDir = CacheDir + File.separator + "image/";
}
