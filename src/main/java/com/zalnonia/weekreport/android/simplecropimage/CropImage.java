package com.zalnonia.weekreport.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalnonia.weekreport.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪: crops the image file at "image-path" around its centre to aspectX:aspectY, shows the
 * result, and on save writes it back over the same file as JPEG. The caller gets RESULT_OK with
 * "image-path"; discard or back gives RESULT_CANCELED and leaves the file as it was.
 */
public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	/** With "scale" set, the picture is read scaled down until no side exceeds this. */
	private static final int MAX_SIDE = 1024;

	private String imagePath;
	private Bitmap croppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra(IMAGE_PATH);
		int aspectX = intent.getIntExtra(ASPECT_X, 0);
		int aspectY = intent.getIntExtra(ASPECT_Y, 0);
		boolean scale = intent.getBooleanExtra(SCALE, false);

		Bitmap source = imagePath == null ? null : decode(imagePath, scale);
		if (source == null) {
			Log.e("CropImage", "cannot read image " + imagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		croppedBitmap = cropCenter(source, aspectX, aspectY);

		((ImageView) findViewById(R.id.image)).setImageBitmap(croppedBitmap);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** Reads the file; with scale, in steps of halves until it fits MAX_SIDE. */
	private static Bitmap decode(String path, boolean scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (scale) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest centred part of source with the ratio aspectX:aspectY. Without a ratio (either
	 * value not positive) the whole picture is kept.
	 */
	static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
		if (aspectX <= 0 || aspectY <= 0) {
			return source;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if ((long) width * aspectY > (long) height * aspectX) {
			// 太宽: 裁掉左右
			cropWidth = Math.max(1, (int) ((long) height * aspectX / aspectY));
		} else {
			// 太高: 裁掉上下
			cropHeight = Math.max(1, (int) ((long) width * aspectY / aspectX));
		}
		if (cropWidth == width && cropHeight == height) {
			return source;
		}
		return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth,
				cropHeight);
	}

	/** Writes the cropped picture over the original file and returns its path. */
	private void save() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(imagePath);
			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e("CropImage", "cannot save image " + imagePath, e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		Intent result = new Intent();
		result.putExtra(IMAGE_PATH, imagePath);
		setResult(RESULT_OK, result);
		finish();
	}
}
