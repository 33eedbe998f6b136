/*
 * Lets the user crop one image from a file path and writes the crop back as a JPEG. onCreate reads
 * the caller's extras, then decodes the image on a background thread that reports through handler:
 * 0 for failure, 1 to show the bitmap, and 2 a second later to fix the crop frame's ratio. The
 * save button crops to the requested output size, writes the file and returns its path as the
 * activity result, and the rotate buttons turn the view by 90 degrees. loadImage reads the static
 * screen size, so onCreate must set it before starting the thread.
 */
package com.example.duola.view.cropimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duola.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片裁切
 */
public class CropImageActivity extends Activity {

	public static final String INPUT_IMAGE_PATH = "input_image_path";
	public static final String OUT_IMAGE_PATH = "out_image_path";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";
	public static final String SCALE = "scale";

	private int mAspectX, mAspectY;
	private int mDefWidth, mDefHeight;
	private int mOutputX, mOutputY;
	/**
	 * Filled in onCreate from the display metrics and read by loadImage to choose a sample size.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private ProgressDialog progressDialog;

	private boolean mScale;
	private String mInputPath, mOutPath;

	private Bitmap mBitmap;

	private CropImageView cropImageView;
	private TextView txtDiscard, txtSave;
	private ImageView rotateLeft, rotateRight;// 90的倍数旋转

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_crop_image);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// These must be set before the loading thread below starts, since loadImage compares the
		// image bounds against them.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		initView();

		mScale = getIntent().getBooleanExtra(SCALE, true);
		mAspectX = getIntent().getIntExtra(ASPECT_X, 10);
		mAspectY = getIntent().getIntExtra(ASPECT_Y, 10);
		mOutputX = getIntent().getIntExtra(OUTPUT_X ,100);
		mOutputY = getIntent().getIntExtra(OUTPUT_Y, 100);
		mInputPath = getIntent().getStringExtra(INPUT_IMAGE_PATH);
		mOutPath = getIntent().getStringExtra(OUT_IMAGE_PATH);

		// A missing or empty output path falls back to a file at the external storage root, named
		// by the current time in milliseconds.
		if (mOutPath == null || mOutPath.equals("")) {
			mOutPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + new Date().getTime() + ".jpg";
		}

		// Only the ratio of the two aspect values matters. The width is the aspect's own and the
		// height follows, rounded: 4:3 gives 4 / 1.333 = 3, so 4x3; the default 10:10 gives 10x10.
		float asp = (float) mAspectX / mAspectY;
		mDefWidth = mAspectX;
		mDefHeight = Math.round(mDefWidth / asp);

		System.out.println("mDefWidth>>" + mDefWidth + ", mDefHeight>>"
				+ mDefHeight);

		cropImageView.setGuidelines(0);

		progressDialog.setMessage("正在加载，请稍候");
		progressDialog.show();
		// Decoding runs off the UI thread, and the bitmap is handed back by storing it in mBitmap
		// before message 1 is sent.
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (mInputPath == null || mInputPath.equals("")) {
					// An empty input path is reported the same way as a failed decode: message 0
					// dismisses the dialog and shows a toast.
					handler.sendEmptyMessage(0);
				} else {
					mBitmap = loadImage(mInputPath);
					if (mBitmap == null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
						// The aspect settings are applied a second after the bitmap is set, in
						// message 2, which also closes the progress dialog.
						handler.sendEmptyMessageDelayed(2, 1000L);
					}
				}
			};
		}.start();

		listener();
	}

	 /**
	  * It is created as a field during construction on the main thread, so its messages run there
	  * and may touch views.
	  */
	 Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				progressDialog.dismiss();
				Toast.makeText(CropImageActivity.this, "图片加载失败！", Toast.LENGTH_SHORT).show();
				return;
			} else if (msg.what == 1) {
				cropImageView.setImageBitmap(mBitmap);
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				cropImageView.setFixedAspectRatio(mScale);
				cropImageView.setAspectRatio(mDefWidth, mDefHeight);
			}
		};
	}; 

	private void initView() {
		txtDiscard = (TextView) findViewById(R.id.txtDiscard);
		txtSave = (TextView) findViewById(R.id.txtSave);
		rotateLeft = (ImageView) findViewById(R.id.rotateLeft);
		rotateRight = (ImageView) findViewById(R.id.rotateRight);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);

		progressDialog = new ProgressDialog(this);
	}

	private void listener() {
		txtDiscard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no input path nothing was loaded, so the click is ignored.
				if (mInputPath == null || mInputPath.equals("")) {
					return;
				} else {
					saveImage();
				}
			}
		});

		rotateLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.rotateImage(-90);
			}
		});

		rotateRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.rotateImage(90);
			}
		});
	}

	private void saveImage() {

		// The cropped bitmap replaces the loaded one in mBitmap and is recycled after compressing.
		mBitmap = cropImageView.getCroppedImage(mOutputX, mOutputY);

		File f = new File(mOutPath);

		// Any earlier file at the output path is removed before writing.
		if (f.exists())
			f.delete();

		boolean saved = false;
		try {

			FileOutputStream out = new FileOutputStream(f);
			boolean written = mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			mBitmap.recycle();
			mBitmap = null;
			out.flush();
			out.close();
			// saved is true only when compress reports success and flush and close throw nothing;
			// either caught exception leaves it false.
			saved = written;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Once written, the caller receives the output path under the same key it used to supply
		// it; a failed write returns cancelled, as discarding does.
		Intent intent = new Intent();
		intent.putExtra(OUT_IMAGE_PATH, mOutPath);
		if (saved) setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the image bounds, decodes it scaled to fit the screen, then rotates it upright from
	 * its EXIF orientation; returns null when any step throws.
	 */
	public Bitmap loadImage(String ipath) {

		Bitmap bmp = null;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ipath, options);
			if (options.outWidth > screenWidth
					|| options.outHeight > screenHeight) {
				float zoom = 0;
				// The longer side sets the rounded sample factor: a 3000x2000 image on a 1080-wide
				// screen gives 3000 / 1080 = 2.78, plus 0.5, truncated to 3.
				if (options.outWidth > options.outHeight) {
					zoom = (float) options.outWidth / (float) screenWidth;
					options.inSampleSize = (int) (zoom + 0.5);
				} else {
					zoom = (float) options.outHeight / (float) screenHeight;
					options.inSampleSize = (int) (zoom + 0.5);
				}
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bmp = BitmapFactory.decodeFile(mInputPath, options);
			} else {
				// Images that already fit are decoded without sampling, in the two-byte-per-pixel
				// RGB_565 format.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(mInputPath, options);
			}

			int digree = 0;
			ExifInterface exif = new ExifInterface(ipath);
			// -1 comes back when the tag is absent; any value other than the three rotations
			// leaves digree at 0.
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
				digree = 90;
			} else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
				digree = 180;
			} else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
				digree = 270;
			}

			if (digree != 0 && bmp != null) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				// The rotated copy replaces the decoded bitmap, whose memory is released by
				// recycle.
				Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);
				bmp.recycle();
				bmp = rotated;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// This runs on success and on failure alike.
			System.gc();
		}
		return bmp;
	}

}
