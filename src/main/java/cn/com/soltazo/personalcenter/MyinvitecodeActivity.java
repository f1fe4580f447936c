/*
 * Shows the user's invite code and lets it be copied or shared through ShareSDK. onCreate injects
 * the views and fills the code label from the "mobile" entry of the "userinfo" preferences. Each
 * share button builds ShareParams for its platform and passes them to that platform's share call.
 * Only the WeChat branch registers a listener, which reports the result with toasts.
 */
package cn.com.soltazo.personalcenter;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.tools.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

@ContentView(R.layout.activity_myinvitecode)
public class MyinvitecodeActivity extends BaseActivity {

	
	@ViewInject(R.id.weixin)
	private LinearLayout weixin;
	@ViewInject(R.id.friendster)
	private LinearLayout friendster;
	@ViewInject(R.id.sina)
	private LinearLayout sina;
	@ViewInject(R.id.qq)
	private LinearLayout qq;
	
	@ViewInject(R.id.code)
	private TextView code;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		
		getdate();
	}
	
	@Override
	public void initview() {
		super.initview();
		basetitle.setText("邀请朋友");
		
	}

	@Override
	public void initdate() {
		super.initdate();	
		
		
	}
	

	@Override
	public void getintentdate() {
		super.getintentdate();
		
	}
	
	@Override
	@OnClick({R.id.weixin, R.id.friendster , R.id.sina,R.id.qq,R.id.copy})
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		
		//复制邀请码
		case R.id.copy:
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
			// Copies whatever the code label shows, which is the stored mobile value set in
			// getdate.
			cmb.setText(code.getText().toString());
			ToastUtils.TextToast(getApplicationContext(), "已复制到剪切板");
			break;
			
		//微信分享
		case R.id.weixin:

			ToastUtils.TextToast(getApplicationContext(), "微信分享");
			// 初始化微信分享
			ShareSDK.initSDK(this);
			ShareSDK.initSDK(this);
			Wechat.ShareParams wxsp = new Wechat.ShareParams();
			// With SHARE_WEBPAGE, WeChat sends a link card built from the title, text, url and
			// imageUrl.
			wxsp.shareType = Platform.SHARE_WEBPAGE;
			wxsp.title = "星途汽车服务平台";
			wxsp.text = "欢迎下载星途汽车服务平台，我们为您提供全方位的汽车服务！";
			wxsp.url = "http://app.xingtu.example/";
			wxsp.imageUrl = "http://app.xingtu.example/images/app/phone.png";
			Platform wechat = ShareSDK.getPlatform(MyinvitecodeActivity.this,
					Wechat.NAME);
			// The result callbacks only show toasts; nothing else on the screen changes.
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					ToastUtils.TextToast(getApplicationContext(), "错误");
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					ToastUtils.TextToast(getApplicationContext(), "完成");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					ToastUtils.TextToast(getApplicationContext(), "sh");
				}
			});

			wechat.share(wxsp);
			break;

		// 朋友圈分享
		case R.id.friendster:
			// 初始化朋友圈分享
			ShareSDK.initSDK(this);
			// Moments uses the same web-page parameters as WeChat but sets no listener, so the
			// result is not reported.
			WechatMoments.ShareParams ps = new WechatMoments.ShareParams();
			ps.shareType = Platform.SHARE_WEBPAGE;
			ps.title = "星途汽车服务平台";
			ps.text = "欢迎下载星途汽车服务平台，我们为您提供全方位的汽车服务！";
			ps.url = "http://app.xingtu.example/";
			ps.imageUrl = "http://app.xingtu.example/images/app/phone.png";
			Platform wechats = ShareSDK.getPlatform(
					MyinvitecodeActivity.this, WechatMoments.NAME);
			wechats.share(ps);

			break;

		// 新浪分享
		case R.id.sina:

			// 初始化sina分享
			ShareSDK.initSDK(this);

			// Weibo receives a title, text and image URL but no link, and its listener is null, so
			// the result is not reported.
			SinaWeibo.ShareParams spsina = new SinaWeibo.ShareParams();

			spsina.setTitle("星辰星途汽车服务平台");
			spsina.setText("欢迎到星途汽车服务平台，体验全方面一体式的汽车服务!");
			spsina.setImageUrl("http://app.xingtu.example/images/app/phone.png");

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(null); // 设置分享事件回调
			// 执行图文分享
			weibo.share(spsina);

			break;

		// QQ空间分享
		case R.id.qq:
			// QZone takes a title with its own link, plus text, an image and the site name and
			// address fields.
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle("测试分享的标题");
			sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
			sp.setText("测试分享的文本");
			sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
			sp.setSite("发布分享的网站名称");
			sp.setSiteUrl("发布分享网站的地址");

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(null);
			// 执行图文分享
			qzone.share(sp);
			break;
		default:
			break;
		}
		}
	
	private void getdate() {
		// When no mobile value is stored, getString returns its default null, and that is what
		// goes to setText.
		code.setText(getSharedPreferences("userinfo", MODE_PRIVATE).getString("mobile", null));
	}


}
