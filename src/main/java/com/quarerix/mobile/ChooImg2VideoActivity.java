package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.base.PhotoPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 选择相册图片: the album gives one picture, made small. A caller that waits for a result (red
 * packet, square camera) gets it as JPEG bytes under "bitmap" with RESULT_OK; otherwise the picture
 * is edited for a new topic in FilterAndStickerActivity ("mDefaultText" goes along).
 */
public class ChooImg2VideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			PhotoPicker.startPick(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = null;
		if (resultCode == RESULT_OK && requestCode == PhotoPicker.PHOTO_PICKED_WITH_DATA) {
			file = PhotoPicker.getResult(this, requestCode, data, null, false);
		}
		if (file != null) {
			if (getCallingActivity() != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				BitmapFactory.decodeFile(file.getAbsolutePath()).compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
			} else {
				Intent intent = new Intent(this, FilterAndStickerActivity.class);
				intent.putExtra("imageUrl", file.getAbsolutePath());
				String defaultText = getIntent().getStringExtra("mDefaultText");
				if (defaultText != null) {
					intent.putExtra("mDefaultText", defaultText);
				}
				startActivityForNew(intent);
			}
		}
		finish();
	}
}
