/*
 * Shows a QR code built from a code string passed in the launching intent, next to that string and
 * a time text. onCreate reads the extras first, then fills the text views and renders the image,
 * so both steps see the strings already set.
 */
package cn.com.soltazo.personalcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Hashtable;

@ContentView(R.layout.activity_two_dimen_code)
public class TwoDimenCodeActivity extends BaseActivity {
	private String codestr;
	private String timestr;
	@ViewInject(R.id.code)
	private TextView code;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.imageview)
	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		initview();
		createImage();
	}

	/**
	 * 初始化
	 */
	public void initview() {
		super.initview();
		basetitle.setText("二维码");
		code.setText(codestr);
		time.setText(timestr);
	}

	/**
	 * 初始化
	 */
	public void initdate() {
		super.initdate();
	}

	/**
	 * 获取意图传过来的值
	 */
	public void getintentdate() {
		super.getintentdate();
		// Without extras both strings stay null, so the text views show nothing and no image is
		// drawn.
		if (getIntent().getExtras() != null) {
			codestr = getIntent().getExtras().getString("code");
			timestr = getIntent().getExtras().getString("time");
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		super.onClick(view);
	}

	private void createImage() {
		try {
			String text;
			QRCodeWriter writer = new QRCodeWriter();
			text = codestr;
			// A null or empty code string leaves the image view empty.
			if (text != null && !"".equals(text) && text.length() >= 1) {
				int QR_WIDTH = 480;
				int QR_HEIGHT = 480;
				// 把输入的文本转为二维码
				BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
						QR_WIDTH, QR_HEIGHT);
				// 打印二维码的尺寸
				System.out
						.println("w:" + martix.getWidth() + "h:"
								+ martix.getHeight());
				// 声明字符编码
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// This encoding carries a UTF-8 character-set hint and is the one drawn, at 480 by
				// 480.
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

				// Row-major ARGB buffer where module (x, y) lands at y * 480 + x, e.g. x=3, y=2
				// gives index 963; set modules become opaque black, the rest opaque white.
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
				imageview.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			// An encoding failure is only printed and the image stays blank.
			e.printStackTrace();
		}
	}
}
