// A small stand-in for ShareSDK's class of that name (ShareSDK, a remote sharing service, is not served): the
// QQ空间 platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = QZone.class.getSimpleName();

	public static class ShareParams extends Platform.ShareParams {
	}
}
