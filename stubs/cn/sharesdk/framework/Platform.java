// A small stand-in for ShareSDK's class of that name (ShareSDK, a remote sharing service, is not served).
// Nothing leaves the device: share() keeps the platform name (its class's simple name, as each subclass's NAME)
// and the shared params in SHARED, which a run can read, and answers the listener (if one is set) with onComplete
// on the calling thread.
package cn.sharesdk.framework;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	/** Everything shared so far, oldest first. */
	public static final List<Shared> SHARED = new ArrayList<Shared>();

	/** One share: the platform's name and the params ("title", "text", "url", "imageUrl", "shareType", ...). */
	public static class Shared {
		public final String platform;
		public final HashMap<String, Object> params;

		Shared(String platform, HashMap<String, Object> params) {
			this.platform = platform;
			this.params = params;
		}
	}

	/** Base of the platforms' ShareParams: setters keep values by name; public fields of a subclass count too. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>(params);
			for (Field field : getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					Object value = field.get(this);
					if (value != null) {
						map.put(field.getName(), value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			return map;
		}
	}

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		SHARED.add(new Shared(getClass().getSimpleName(), params.toMap()));
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
