// A small stand-in for ShareSDK's class of that name (ShareSDK, a remote sharing service, is not served): the
// 微信好友 platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = Wechat.class.getSimpleName();

	/** Set by assigning the public fields. */
	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public int shareType;
	}
}
