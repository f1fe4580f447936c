// A small stand-in for ShareSDK's class of that name (ShareSDK, a remote sharing service, is not served): the
// 微信朋友圈 platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {

	public static final String NAME = WechatMoments.class.getSimpleName();

	/** Set by assigning the public fields, as for 微信好友. */
	public static class ShareParams extends Wechat.ShareParams {
	}
}
