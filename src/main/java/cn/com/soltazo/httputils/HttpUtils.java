/*
 * Sends form-encoded POST requests on a new background thread. The response body, or a failure
 * toast, is handed back on the main thread. upload rewrites the address with resolve, post encodes
 * the parameter pairs, and the result is posted through a Handler on the main looper.
 */
package cn.com.soltazo.httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.soltazo.tools.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求工具类：以表单方式提交参数，在主线程把返回的json交给回调
 */
public class HttpUtils {

	/**
	 * 接收服务器返回的json
	 */
	public interface BackJson {
		void backJson(String json);
	}

	/*
	 * 代码里的主机只是占位：设置了系统属性soltazo.server（如http://127.0.0.1:8080）时，
	 * 请求发往该地址，保留原地址的路径和参数；未设置时按原地址
	 */
	public static String resolve(String url) {
		// Redirects the request when the system property soltazo.server is set. One trailing slash
		// is dropped, then the part of url from the first slash after "://" is appended. A url
		// without "://" is appended whole, and one with no path leaves just the server.
		String server = System.getProperty("soltazo.server");
		if (server == null || server.equals("")) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int scheme = url.indexOf("://");
		int path = scheme < 0 ? 0 : url.indexOf('/', scheme + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/*
	 * 在子线程POST提交keys/values（值为null的参数不提交），在主线程回调返回内容；
	 * 网络或服务器出错时提示"网络连接失败"，不回调
	 */
	public static void upload(final Context context, final String url, final String[] keys,
			final String[] values, final BackJson backJson) {
		// Bound to the main looper, so the callback and the toast run on the UI thread whatever
		// thread calls upload.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String json = post(resolve(url), keys, values);
					handler.post(new Runnable() {
						@Override
						public void run() {
							backJson.backJson(json);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.TextToast(context, "网络连接失败");
						}
					});
				}
			}
		}).start();
	}

	private static String post(String url, String[] keys, String[] values) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			// Pairs go by index and null values are skipped. For example, keys a, b with values "1
			// 2", null give the body a=1+2.
			if (values[i] == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(values[i], "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Non-2xx statuses become IOExceptions, so upload shows the toast instead of calling
			// back.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			in.close();
			return new String(buffer.toByteArray(), "UTF-8");
		} finally {
			// Runs on success and failure alike.
			conn.disconnect();
		}
	}
}
