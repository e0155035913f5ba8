/*
 * Builds a process-wide table of web addresses keyed by an int that holds an address type in bits
 * 16 and up and a server environment index in the low four bits, then looks them up by type in
 * getUrl. init must run before getUrl because the table is created in the constructor, and it is
 * built only once per process. getUrl derives the environment from the first host label of
 * AppConfig's server address, caches it and ANDs it with the type to form the key. Building the
 * table ORs 0xf into most PREFIX values, so afterwards those values name their release entry.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.videogo.util.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址管理器，内置各环境的默认地址；
 * 根据地址类型、本地语言和当前服务器环境获取对应地址
 *
 */
public final class WebUrlManager {

	/** 提供版本号支持，在版本数字前面标识"&version="字段，只保留前三段数字版本 */
	public static String versionParam;
	/** 地址尾标识"&f=app" */
	public static String appParam = "&f=app";

	/**
	 * 来源标识
	 */
	public static String fromParam = "&from=android";

	/** 地址类型掩码 */
	public static int typeMask = 0x07fd3;
	/** 类型位掩码 */
	private static int langFlagMask = 0xffff0000;

	/** 主页地址类型 */
	public static int PREFIX_MAIN = 1 << 16;
	/** 设备连接助手地址类型 */
	public static int PREFIX_DEVICE_CONNECT = 2 << 16;

	/** M站地址类型 */
	public static int PREFIX_M = 3 << 16;
	/** WWW站地址类型 */
	public static int PREFIX_WWW = 4 << 16;
	/** I站地址类型 */
	public static int PREFIX_I = 5 << 16;
	/** YUN站地址类型 */
	public static int PREFIX_YUN = 6 << 16;
	/** APP站地址类型 */
	public static int PREFIX_APP = 7 << 16;

	/** 云片GC地址类型:弃用 */
	@Deprecated
	public static int PREFIX_GC = 8 << 16;
	/** 云片评论地址类型：弃用 */
	@Deprecated
	public static int PREFIX_COMMENT = 9 << 16;
	/** 授权服务地址类型：弃用 */
	@Deprecated
	public static int PREFIX_AUTH = 10 << 16;
	/** Host主机域名类型 */
	public static int PREFIX_HOST = 11 << 16;
	/** 广告服务地址类型 */
	public static int PREFIX_AD = 12 << 16;
	/** 社区地址类型 */
	public static int PREFIX_SQUARE = 13 << 16;
	/** 视频云服务地址类型 */
	public static int PREFIX_SERVICE = 14 << 16;
	/** 论坛地址类型 */
	public static int PREFIX_BBS = 15 << 16;
	/** 隐私政策地址类型 */
	public static int PREFIX_POLICY = 16 << 16;

	/** 地址表 */
	private static SparseArray<String> urlMap;

	/**
	 * Set by init and replaced on each call; getInstance returns null before init.
	 */
	private static WebUrlManager instance = null;

	/**
	 * -1 means not yet computed; otherwise holds the environment index, 0x0 to 0xf, found on the
	 * first getUrl call.
	 */
	private static int cachedEnvIndex = -1;
	
	/**
	 * 初始化
	 */
	public static void init(Context context)
	{
		// A later init creates a new instance but leaves versionParam, urlMap and the PREFIX
		// values as the first call built them.
		instance = new WebUrlManager(context);
	}
	
	public static WebUrlManager getInstance() {
		return instance;
	}

	private WebUrlManager(Context context) {
		if (versionParam == null) {
			versionParam = "&version=";
			String appversion = Utils.getVersionName(context);
			Pattern pattern = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$");
			Matcher matcher = pattern.matcher(appversion);
			if (matcher.find()) {
				versionParam += matcher.group(1);
			}
		}

		// The null check makes the table and the PREFIX changes happen once per process, so each
		// PREFIX value is ORed with 0xf only once.
		if (urlMap == null) {
			urlMap = new SparseArray<String>();

			// 各类型的最后一项同时更新类型值本身，使其带上环境位
			if (Build.MODEL.startsWith("PLK")) {
				// Debug
				urlMap.append(PREFIX_MAIN | 0x0, "https://test.shipin7.com/mhelp/index.html?typefrom=huawei");
				urlMap.append(PREFIX_MAIN | 0x3, "https://test1.ys7.com/mhelp/index.html?typefrom=huawei");
				urlMap.append(PREFIX_MAIN | 0x1, "https://test2.ys7.com/mhelp/index.html?typefrom=huawei");
				urlMap.append(PREFIX_MAIN | 0x4, "https://test5.ys7.com/mhelp/index.html?typefrom=huawei");
				urlMap.append(PREFIX_MAIN | 0x5, "https://stest2.ys7.com/mhelp/index.html?typefrom=huawei");
				// Release
				urlMap.append(PREFIX_MAIN | 0x2, "https://pbportal.ys7.com/mhelp/index.html?typefrom=huawei");
				// The |= keys the release entry at the prefix with 0xf and also leaves PREFIX_MAIN
				// holding that value; entries above it used the unmodified prefix. Example:
				// PREFIX_MAIN goes from 0x10000 to 0x1000f.
				urlMap.append(PREFIX_MAIN |= 0xf, "https://i.ys7.com/mhelp/index.html?typefrom=huawei");
			} else {
				// Debug
				urlMap.append(PREFIX_MAIN | 0x0, "https://test.shipin7.com/mhelp/index.html");
				urlMap.append(PREFIX_MAIN | 0x3, "https://test1.ys7.com/mhelp/index.html");
				urlMap.append(PREFIX_MAIN | 0x1, "https://test2.ys7.com/mhelp/index.html");
				urlMap.append(PREFIX_MAIN | 0x4, "https://test5.ys7.com/mhelp/index.html");
				urlMap.append(PREFIX_MAIN | 0x5, "https://stest2.ys7.com/mhelp/index.html");
				// Release
				urlMap.append(PREFIX_MAIN | 0x2, "https://pbportal.ys7.com/mhelp/index.html");
				// Both branches fill the same keys; only the address strings differ, chosen by
				// whether Build.MODEL starts with PLK.
				urlMap.append(PREFIX_MAIN |= 0xf, "https://i.ys7.com/mhelp/index.html");
			}

			// Debug Release
			urlMap.append(PREFIX_DEVICE_CONNECT, "http://m.ys7.com/help/deviceConnect.html");

			//Debug test
			urlMap.append(PREFIX_M | 0x0, "https://testfix-m.ys7.com");
			urlMap.append(PREFIX_M | 0x3, "https://test01-m.ys7.com");
			urlMap.append(PREFIX_M | 0x1, "https://test02-m.ys7.com");
			urlMap.append(PREFIX_M | 0x6, "https://test03-m.ys7.com");
			urlMap.append(PREFIX_M | 0x7, "https://test04-m.ys7.com");
			urlMap.append(PREFIX_M | 0x4, "https://test05-m.ys7.com");
			urlMap.append(PREFIX_M | 0x5, "https://testfix-m.ys7.com");
			urlMap.append(PREFIX_M | 0x8, "https://test06-m.ys7.com");
			urlMap.append(PREFIX_M | 0x9, "https://testfix-m.ys7.com");
			//Release 正式
			urlMap.append(PREFIX_M | 0x2, "https://pbm.ys7.com");
			// Environments 0x6 to 0x9 are keyed only for PREFIX_M, so other environment-dependent
			// types give null in those environments.
			urlMap.append(PREFIX_M |= 0xf, "https://m.ys7.com");

			// Debug
			urlMap.append(PREFIX_WWW | 0x0, "http://www.ezvizlife.com");
			// Release
			urlMap.append(PREFIX_WWW |= 0xf, "http://www.ys7.com");

			// Debug Release
			urlMap.append(PREFIX_I, "http://i.ys7.com");

			// Debug Release
			urlMap.append(PREFIX_YUN, "http://yun.ys7.com/mobileCloud/index.html");

			// Debug
			urlMap.append(PREFIX_APP | 0x0, "http://pbapp.ys7.com");
			urlMap.append(PREFIX_APP | 0x3, "http://pbapp.ys7.com");
			urlMap.append(PREFIX_APP | 0x1, "http://pbapp.ys7.com");
			urlMap.append(PREFIX_APP | 0x4, "http://pbapp.ys7.com");
			urlMap.append(PREFIX_APP | 0x5, "http://pbapp.ys7.com");
			urlMap.append(PREFIX_APP | 0x2, "http://pbapp.ys7.com");
			// Release
			urlMap.append(PREFIX_APP |= 0xf, "http://app.ys7.com");

			// Debug
			urlMap.append(PREFIX_GC | 0x0, "http://pbyun.ys7.com/test/mobile/gc.html");
			urlMap.append(PREFIX_GC | 0x3, "http://pbyun.ys7.com/mobile/gc.html");
			urlMap.append(PREFIX_GC | 0x1, "http://pbyun.ys7.com/test2/mobile/gc.html");
			urlMap.append(PREFIX_GC | 0x4, "http://pbyun.ys7.com/test5/mobile/gc.html");
			urlMap.append(PREFIX_GC | 0x5, "http://pbyun.ys7.com/stest2/mobile/gc.html");
			urlMap.append(PREFIX_GC | 0x2, "http://pbyun.ys7.com/pb/mobile/gc.html");
			// Release
			urlMap.append(PREFIX_GC |= 0xf, "http://yun.ys7.com/mobile/gc.html");

			// Debug
			urlMap.append(PREFIX_COMMENT | 0x0, "http://pbyun.ys7.com/test/mobile/comment.html");
			urlMap.append(PREFIX_COMMENT | 0x3, "http://pbyun.ys7.com/mobile/comment.html");
			urlMap.append(PREFIX_COMMENT | 0x1, "http://pbyun.ys7.com/test2/mobile/comment.html");
			urlMap.append(PREFIX_COMMENT | 0x4, "http://pbyun.ys7.com/test5/mobile/comment.html");
			urlMap.append(PREFIX_COMMENT | 0x5, "http://pbyun.ys7.com/stest2/mobile/comment.html");
			urlMap.append(PREFIX_COMMENT | 0x2, "http://pbyun.ys7.com/pb/mobile/comment.html");
			// Release
			urlMap.append(PREFIX_COMMENT |= 0xf, "http://yun.ys7.com/mobile/comment.html");

			// Debug
			urlMap.append(PREFIX_AUTH | 0x0, "https://testauth.ys7.com");
			urlMap.append(PREFIX_AUTH | 0x3, "https://test1auth.ys7.com");
			urlMap.append(PREFIX_AUTH | 0x1, "https://test2auth.ys7.com");
			urlMap.append(PREFIX_AUTH | 0x4, "https://test5auth.ys7.com");
			urlMap.append(PREFIX_AUTH | 0x5, "https://stest2auth.ys7.com");
			urlMap.append(PREFIX_AUTH | 0x2, "https://pbauth.ys7.com");
			// Release
			urlMap.append(PREFIX_AUTH |= 0xf, "https://auth.ys7.com");

			// Debug
			urlMap.append(PREFIX_HOST | 0x0, "test.shipin7.com");
			// Host entries are bare host names without a scheme, unlike the other types.
			urlMap.append(PREFIX_HOST | 0x3, "test1.ys7.com");
			urlMap.append(PREFIX_HOST | 0x1, "test2.ys7.com");
			urlMap.append(PREFIX_HOST | 0x4, "test5.ys7.com");
			urlMap.append(PREFIX_HOST | 0x5, "stest2.ys7.com");
			urlMap.append(PREFIX_HOST | 0x2, "pbportal.shipin7.com");
			// Release
			urlMap.append(PREFIX_HOST |= 0xf, "wuhancloud.ys7.com");

			// Debug
			urlMap.append(PREFIX_AD | 0x0, "http://test1static.ys7.com/ad/baidu_ad.html");
			urlMap.append(PREFIX_AD | 0x3, "http://test1static.ys7.com/ad/baidu_ad.html");
			urlMap.append(PREFIX_AD | 0x1, "http://test1static.ys7.com/ad/baidu_ad.html");
			urlMap.append(PREFIX_AD | 0x4, "http://test1static.ys7.com/ad/baidu_ad.html");
			urlMap.append(PREFIX_AD | 0x5, "http://test1static.ys7.com/ad/baidu_ad.html");
			urlMap.append(PREFIX_AD | 0x2, "http://statics.ys7.com/ad/baidu_ad.html");
			// Release
			urlMap.append(PREFIX_AD |= 0xf, "http://statics.ys7.com/ad/baidu_ad.html");

			// Debug Release
			urlMap.append(PREFIX_SQUARE | 0x0, "http://square.ys7.com/square/mobile/thirdparty/help.html");
			urlMap.append(PREFIX_SQUARE | 0x3, "http://square.ys7.com/square/mobile/thirdparty/help.html");
			urlMap.append(PREFIX_SQUARE | 0x1, "http://square.ys7.com/square/mobile/thirdparty/help.html");
			// Only environments 0x0 to 0x4 and 0xf are keyed for PREFIX_SQUARE, so environment 0x5
			// gives key 0xd0005 and a null result.
			urlMap.append(PREFIX_SQUARE | 0x4, "http://test5square.ys7.com:9554/square/mobile/thirdparty/help.html");
			// Release
			urlMap.append(PREFIX_SQUARE | 0x2, "http://square.ys7.com/square/mobile/thirdparty/help.html");
			urlMap.append(PREFIX_SQUARE |= 0xf, "http://square.ys7.com/square/mobile/thirdparty/help.html");

			// Debug Release
			urlMap.append(PREFIX_SERVICE, "http://service.ys7.com/mobile?back_from=app_ez_cloud");

			// PREFIX_BBS, PREFIX_SERVICE, PREFIX_POLICY, PREFIX_I and PREFIX_YUN keep their raw
			// values, so each resolves to its single entry in every environment.
			urlMap.append(PREFIX_BBS, "http://bbs.ys7.com/thread-29382-1-1.html");

			// Shared
			urlMap.append(PREFIX_POLICY, "http://service.ys7.com/mobile/policy.html");
		}
	}

	/**
	 * 按本地语言和当前服务器环境获取指定类型的地址
	 */
	public static String getUrl(int type) {
		// urlMap is read here, so init must have run. The key takes its upper 16 bits from type
		// and its low nibble from the environment; a key with no entry gives null.
		int locator = 0;

		// 本地语言类型
		locator |= (("en".equals(Locale.getDefault().getLanguage())) ? 0 : 0xf0);
		// Setting all upper bits lets the AND keep the type's prefix intact. The language bits in
		// 0xf0 drop out for every key built in init, since none has bits 4 to 7 set.
		locator |= langFlagMask;

		// The environment is read only on the first call; later calls reuse cachedEnvIndex even if
		// the server address changes.
		if(cachedEnvIndex == -1){
			// 服务器环境类型
            String host = AppConfig.getInstance().getServerUrl(false);
			Matcher matcher = Pattern.compile("^https?\\:\\/\\/(\\w+)\\..+$").matcher(host);
			if (matcher.find()) {
				String envName = matcher.group(1);
				// Debug
				if ("test".equalsIgnoreCase(envName)) {
					locator |= 0x0;
				} else if ("test1".equalsIgnoreCase(envName)) {
					locator |= 0x3;
				} else if ("test2".equalsIgnoreCase(envName)) {
					locator |= 0x1;
				} else if ("test3".equalsIgnoreCase(envName)) {
					locator |= 0x06;
				} else if ("pbportal".equalsIgnoreCase(envName)) {
					locator |= 0x2;
				} else if ("test4".equalsIgnoreCase(envName)) {
					locator |= 0x07;
				} else if ("test5".equalsIgnoreCase(envName)) {
					locator |= 0x4;
				} else if ("test6".equalsIgnoreCase(envName)) {
					locator |= 0x8;
				} else if ("testfix".equalsIgnoreCase(envName)) {
					locator |= 0x9;
				} else if ("stest2".equalsIgnoreCase(envName)) {
					locator |= 0x5;
				}

				// Release
				else {
					// Labels not listed above fall to release, 0xf.
					locator |= 0xf;
				}
			} else {
				// An address that is not http or https followed by a dotted host also selects
				// release.
				locator |= 0xf;
			}
			// Only the low nibble is cached, so the language bits are recomputed on every call;
			// the label test gives 0, which differs from -1 and so is cached as well.
			cachedEnvIndex = locator & 0x0f;
		} else {
			locator |= cachedEnvIndex;
		}

		// Example: the label "test2" on a non-English locale gives locator 0xffff00f1. With
		// PREFIX_M at 0x3000f after init, the key is 0x30001, which is the 0x1 entry. PREFIX_WWW
		// ends up as 0x4000f, so the release environment resolves to 0x4000f.
		return urlMap.get((locator & type), null);
	}

}
