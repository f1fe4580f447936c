// A small stand-in for ShareSDK's class of that name (ShareSDK, a remote sharing service, is not served): the
// 新浪微博 platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = SinaWeibo.class.getSimpleName();

	public static class ShareParams extends Platform.ShareParams {
	}
}
