// A small stand-in for xUtils 2's BitmapUtils (xUtils 2 is not served by any registry): display(ImageView, url)
// downloads the image off the main thread and shows it; no cache, no placeholder.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.soltazo.httputils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	// the last url asked for each view: a recycled list row shows only its latest image
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
	}

	/**
	 * Loads url into imageView; a null/empty url or a failed download leaves the view as it is.
	 */
	public void display(final ImageView imageView, final String url) {
		if (url == null || url.equals("")) {
			return;
		}
		synchronized (requested) {
			requested.put(imageView, url);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(HttpUtils.resolve(url));
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requested) {
							if (!url.equals(requested.get(imageView))) {
								return;
							}
						}
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
