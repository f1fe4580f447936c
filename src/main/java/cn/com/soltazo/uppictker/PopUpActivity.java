/*
 * Offers the camera or the gallery and writes the chosen image to a new .jpg file in the app's
 * pictures directory, or in its cache. It then broadcasts the file's absolute path under FILENAME,
 * using the action the starter passed as "flag", and finishes. The request codes tell the two
 * kinds of result apart in onActivityResult. A cancelled or failed result simply returns and
 * leaves the screen open.
 */
package cn.com.soltazo.uppictker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.com.soltazo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选择，图片存为文件后以flag为action广播文件名（FILENAME）
 */
public class PopUpActivity extends Activity implements View.OnClickListener {

	/**
	 * The request codes are matched in onActivityResult to tell a camera result from a gallery
	 * result.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/**
	 * 广播的action，由启动者传入
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_up);
		flag = getIntent().getStringExtra("flag");
		findViewById(R.id.photo_xiangji).setOnClickListener(this);
		findViewById(R.id.photo_xiangce).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_xiangji:
			// 拍照
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.photo_xiangce:
			// 从相册选择
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, leaves the screen open with nothing written.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The file is named before writing. If an IOException occurs, it may be left partly
		// written and no broadcast is sent.
		File file = newImageFile();
		try {
			if (requestCode == TAKE_PHOTO) {
				// 没有指定输出文件时相机在"data"中返回缩略图
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				OutputStream out = new FileOutputStream(file);
				// Quality 100 keeps the camera's returned image without further compression loss.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} else {
				// 相册选中的图片
				InputStream in = getContentResolver().openInputStream(
						data.getData());
				OutputStream out = new FileOutputStream(file);
				// Copies the picked content stream in 4096-byte chunks, so the file keeps the
				// source's format even though it is named .jpg.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(flag);
		intent.putExtra("FILENAME", file.getAbsolutePath());
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 头像文件，每次一个新名字，以免显示的图片不刷新
	 */
	private File newImageFile() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// cache directory is used instead.
		if (dir == null) {
			dir = getCacheDir();
		}
		// Names the file with the current millisecond count, as avatar_<millis>.jpg.
		return new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
	}
}
