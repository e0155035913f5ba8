/*
 * Sends one HTTP request with a body and returns its status code and response text without
 * throwing: any failure is printed and leaves the result at its defaults. sendRequestWithFallback
 * does the same against a primary or backup address and, when the primary attempt fails, retries
 * once against the backup. Both use 10-second connect and read timeouts and disconnect in finally.
 */
package com.elvoro.iVMS.business.cloudmessage;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 云消息http通用工具类
 */
public class CloudMsgUtil {

	/**
	 * http请求返回结果对象
	 */
	public static class HttpRequestResult {

		/**
		 * HTTP状态码，-1为请求异常
		 */
		int responseCode = -1;

		/**
		 * 返回信息
		 */
		public String body = null;
	}

	/**
	 * 发送http请求
	 *
	 * @param reqUrl      请求地址
	 * @param reqMethod   请求方法
	 * @param reqHeader   请求header
	 * @param reqBody     请求body
	 * @return 返回请求结果
	 */
	public static HttpRequestResult sendRequest(String reqUrl, String reqMethod, String[][] reqHeader, String reqBody) {

		HttpURLConnection httpURLConnection = null;
		HttpRequestResult rt = new HttpRequestResult();
		try {
			URL url = new URL(reqUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);// 设置连接超时时间
			httpURLConnection.setReadTimeout(10 * 1000);// 设置读取数据超时时间
			httpURLConnection.setDoOutput(true);// 是否打开输出流
			httpURLConnection.setDoInput(true);// 是否打开输入流
			httpURLConnection.setRequestMethod(reqMethod);// 提交方法POST或GET

			// 设置header

			for(int i = 0; i < reqHeader.length; i++){
				// Each header row is a name-value pair; a row with fewer than two entries throws
				// and ends the request.
				httpURLConnection.setRequestProperty(reqHeader[i][0], reqHeader[i][1]);
			}

			DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());

			// The body is encoded with the platform default charset, independent of any charset
			// named in the headers.
			wr.write(reqBody.getBytes(), 0, reqBody.getBytes().length);
			wr.flush();
			wr.close();

			// If the server answers with an error status, getInputStream throws, so responseCode
			// is already set but body stays null.
			rt.responseCode = httpURLConnection.getResponseCode();// 获取返回码
			BufferedInputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
			rt.body = StringUtil.readStream(in);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				try {
					// Calling getResponseCode again here only feeds the log; if it throws, the
					// exception is printed and the disconnect still runs.
					CustomLog.info("CustomLog", "CustomLog  connect responseCode: " +httpURLConnection.getResponseCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpURLConnection.disconnect();
			}
		}
		return rt;
	}

	/**
	 * 发送http请求, 带访问备用地址
	 *
	 * @param reqUrl      	请求地址
	 * @param reqUrlBackup  备用地址
	 * @param reqMethod   	请求方法
	 * @param reqHeader   	请求header
	 * @param reqBody     	请求body
	 * @param reqBodyBackup	备用body
	 * @param useReqUrl	    是否使用请求地址
	 * @return 返回请求结果
	 */
	public static HttpRequestResult sendRequestWithFallback(String reqUrl, String reqUrlBackup, String reqMethod,
															String[][] reqHeader, String reqBody, String reqBodyBackup, boolean useReqUrl) {
		// useReqUrl true picks the primary address and body; false picks the backup pair.
		String url = useReqUrl ? reqUrl : reqUrlBackup;
		String body = useReqUrl ? reqBody : reqBodyBackup;
		HttpURLConnection httpURLConnection = null;
		HttpRequestResult rt = new HttpRequestResult();
		try {
			URL requestUrl = new URL(url);
			httpURLConnection = (HttpURLConnection) requestUrl.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);// 设置连接超时时间
			httpURLConnection.setReadTimeout(10 * 1000);// 设置读取数据超时时间
			httpURLConnection.setDoOutput(true);// 是否打开输出流
			httpURLConnection.setDoInput(true);// 是否打开输入流
			httpURLConnection.setRequestMethod(reqMethod);// 提交方法POST或GET

			for(int i = 0; i < reqHeader.length; i++){
				httpURLConnection.setRequestProperty(reqHeader[i][0], reqHeader[i][1]);
			}

			DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());

			wr.write(body.getBytes(), 0, body.getBytes().length);
			wr.flush();
			wr.close();

			rt.responseCode = httpURLConnection.getResponseCode();// 获取返回码
			BufferedInputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
			rt.body = StringUtil.readStream(in);
		} catch (Exception e) {
			e.printStackTrace();

			// Only a failed primary attempt retries, and the retry passes false, so there is at
			// most one fallback. Its result replaces rt, dropping any status set by the failed
			// attempt, whose connection is disconnected afterwards in finally.
			if (useReqUrl) {
				rt = sendRequestWithFallback(reqUrl, reqUrlBackup, reqMethod, reqHeader, reqBody, reqBodyBackup, false);
				CustomLog.info("CustomLog", "使用的没有/1的地址");
			}

		} finally {
			if (httpURLConnection != null) {
				try {
					CustomLog.info("CustomLog", "CustomLog  connect responseCode: " +httpURLConnection.getResponseCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpURLConnection.disconnect();
			}
		}
		return rt;
	}
}
