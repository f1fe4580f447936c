/*
 * Sends the text typed in the suggestion box to the server along with the logged-in uid. The send
 * icon at the right of the title bar triggers the check and the submit; an empty box only shows a
 * prompt. A reply whose code matches UCS.CODE_VALE shows a success toast and closes the screen.
 * Any other code, or a reply that cannot be parsed, shows a server-error toast and leaves the text
 * in place.
 */
package cn.com.soltazo.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_feed_suggest)
public class FeedSuggestActivity extends BaseActivity {
	@ViewInject(R.id.suggest)
	private EditText suggest;

	/**
	 * Overwritten from the userinfo preferences at each submit, so this initial value is never
	 * what gets sent.
	 */
	private String uid = "1";
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("意见反馈");
		rightimage.setBackgroundResource(R.drawable.send);
		rightimage.setVisibility(View.VISIBLE);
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
	@OnClick({ R.id.rightimage })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightimage:
			suggest.getHint().toString();
			content = suggest.getText().toString();
			// Only an empty box is rejected; text made only of spaces passes and is submitted.
			if (content == null || content.equals("")) {
				ToastUtils.TextToast(getApplicationContext(), "请输入评价，建议");
			} else {
				suitsuggestion();
			}
			break;
		default:
			break;
		}
	}

	private void suitsuggestion() {
		// Read at submit time so the uid saved by LoginActivity is used; if no uid was saved, the
		// value sent is null.
		uid = getSharedPreferences("userinfo", 0).getString("uid", null);
		String url = "http://api.example/carpark/person/suggesstion/index/add";
		String[] keys = { "uid", "content" };
		String[] values = { uid, content };
		HttpUtils.upload(FeedSuggestActivity.this, url, keys, values,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String resultjson) {
						try {
							JSONObject jsonObject = new JSONObject(resultjson);
							// A reply without a code field throws JSONException and lands in the
							// catch below, the same as unparsable text.
							if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
								ToastUtils.TextToast(getApplicationContext(),
										"提交成功");
								finish();
							} else {
								ToastUtils.TextToast(getApplicationContext(),
										"服务器异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(getApplicationContext(), "服务器异常");
						}

					}
				});
	}
}
