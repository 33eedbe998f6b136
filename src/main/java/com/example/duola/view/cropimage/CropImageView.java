/*
 * Shows a bitmap scaled to fit and centered, under a crop frame the user can move or resize by its
 * edges and corners. The frame mCrop is kept in bitmap pixels. Drawing and hit-testing turn it
 * into view coordinates through scale() and the offsets, and touch deltas are divided by the scale
 * to turn them back into bitmap pixels. Setting the bitmap, turning the fixed aspect ratio on or
 * off, or changing the ratio while it is fixed resets the frame to a centered default.
 * getCroppedImage cuts the frame's region from the bitmap and scales it to the size asked for.
 */
package com.example.duola.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁切控件：图片按比例居中显示，上面一个可拖动、可拉伸的裁切框。
 * The frame is kept in bitmap pixels, so getCroppedImage does not depend on how the image is
 * shown. Guidelines: 0 never, 1 while the frame is being dragged, 2 always.
 */
public class CropImageView extends ImageView {

	private Bitmap mBitmap;
	private final RectF mCrop = new RectF();// 裁切框，图片像素坐标

	private int mGuidelines = 1;
	private boolean mFixAspectRatio = false;
	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;

	private final float mTouchRadius;// 手指离边或角多近算按住了它
	/**
	 * Given in screen pixels and divided by the current scale before it limits the frame in bitmap
	 * pixels.
	 */
	private final float mMinSize;// 裁切框最小的边长（屏幕像素）

	// 按住的边：左、上、右、下；都没按住而在框内则是移动
	private boolean mLeft, mTop, mRight, mBottom, mMove;
	private float mLastX, mLastY;

	private final Paint mBorderPaint = new Paint();
	private final Paint mCornerPaint = new Paint();
	private final Paint mGuidelinePaint = new Paint();
	private final Paint mSurroundPaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 24dp and 40dp turned into pixels; the corner marks drawn in onDraw are also mTouchRadius
		// long.
		mTouchRadius = 24 * density;
		mMinSize = 40 * density;
		setScaleType(ScaleType.FIT_CENTER);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * density);
		mCornerPaint.setColor(Color.WHITE);
		mCornerPaint.setStyle(Paint.Style.STROKE);
		mCornerPaint.setStrokeWidth(5 * density);
		mGuidelinePaint.setColor(0xAAFFFFFF);
		mGuidelinePaint.setStrokeWidth(1 * density);
		mSurroundPaint.setColor(0xB0000000);
	}

	/**
	 * 辅助线：0 不显示，1 拖动时显示，2 一直显示
	 */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		super.setImageBitmap(bm);
		// Must come after mBitmap is set, because resetCrop sizes the frame from the new bitmap.
		resetCrop();
	}

	/**
	 * 是否固定裁切框的宽高比
	 */
	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
		resetCrop();
	}

	/**
	 * 裁切框的宽高比 aspectRatioX : aspectRatioY，固定宽高比时生效
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		if (mFixAspectRatio) {
			resetCrop();
		}
	}

	/**
	 * 把图片旋转 degrees 度，裁切框回到默认位置
	 */
	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Requires a bitmap already set. The rotated copy goes through setImageBitmap, so width
		// and height may swap and the frame is reset.
		setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), matrix, true));
	}

	/**
	 * 裁切框里的图片，缩放成 outWidth x outHeight
	 */
	public Bitmap getCroppedImage(int outWidth, int outHeight) {
		int x = Math.max(0, Math.round(mCrop.left));
		int y = Math.max(0, Math.round(mCrop.top));
		// Example: with a frame from 10.4 to 210.6 on a 200px-wide bitmap, x = 10 and width =
		// min(190, 200) = 190, so the cut never passes the bitmap's edge and is at least 1px.
		int width = Math.min(mBitmap.getWidth() - x, Math.max(1, Math.round(mCrop.width())));
		int height = Math.min(mBitmap.getHeight() - y, Math.max(1, Math.round(mCrop.height())));
		// When the region is the whole bitmap and the output size matches, the platform may return
		// mBitmap itself, which the check below catches.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, width, height);
		Bitmap out = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		// The caller recycles the result; the shown bitmap itself must not be handed out.
		if (out == mBitmap) {
			out = mBitmap.copy(mBitmap.getConfig(), false);
		}
		return out;
	}

	private float aspectRatio() {
		// The float casts keep, for example, 3:4 as 0.75 rather than integer division's 0.
		return (float) mAspectRatioX / (float) mAspectRatioY;
	}

	/**
	 * 默认裁切框：居中，占图片的 80%（固定宽高比时为图片中按比例最大的框的 80%）
	 */
	private void resetCrop() {
		if (mBitmap == null) {
			return;
		}
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		float w = bw;
		float h = bh;
		if (mFixAspectRatio) {
			// Example: a 400x300 bitmap with ratio 1 gives 400/300 > 1, so w = 300 and h = 300;
			// after the 0.8 factor the frame is 240x240 at (80, 30, 320, 270).
			if (bw / bh > aspectRatio()) {
				w = bh * aspectRatio();
			} else {
				h = bw / aspectRatio();
			}
		}
		w *= 0.8f;
		h *= 0.8f;
		mCrop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		invalidate();
	}

	/** 图片显示的缩放比例（FIT_CENTER） */
	private float scale() {
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// The smaller of the two fit ratios, as FIT_CENTER uses: a 1000x400 bitmap in a 500x400
		// area gives min(0.5, 1.0) = 0.5.
		return Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
	}

	/** 图片左上角在控件上的位置 */
	private float offsetX() {
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centers the scaled image in the padded area: in the example above the image is 500x200,
		// so offsetX = 0 and offsetY = (400 - 200) / 2 = 100.
		return getPaddingLeft() + (vw - mBitmap.getWidth() * scale()) / 2;
	}

	private float offsetY() {
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (vh - mBitmap.getHeight() * scale()) / 2;
	}

	/** 裁切框在控件上的位置 */
	private RectF cropOnView() {
		float s = scale();
		return new RectF(offsetX() + mCrop.left * s, offsetY() + mCrop.top * s,
				offsetX() + mCrop.right * s, offsetY() + mCrop.bottom * s);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first layout getWidth() is 0, and scale() would give 0.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF r = cropOnView();
		float s = scale();
		float il = offsetX(), it = offsetY();
		float ir = il + mBitmap.getWidth() * s, ib = it + mBitmap.getHeight() * s;
		// 框外变暗
		canvas.drawRect(il, it, ir, r.top, mSurroundPaint);
		canvas.drawRect(il, r.bottom, ir, ib, mSurroundPaint);
		canvas.drawRect(il, r.top, r.left, r.bottom, mSurroundPaint);
		canvas.drawRect(r.right, r.top, ir, r.bottom, mSurroundPaint);
		// 辅助线，三等分
		if (mGuidelines == 2 || (mGuidelines == 1 && (mMove || mLeft || mTop || mRight || mBottom))) {
			float tw = r.width() / 3, th = r.height() / 3;
			canvas.drawLine(r.left + tw, r.top, r.left + tw, r.bottom, mGuidelinePaint);
			canvas.drawLine(r.left + tw * 2, r.top, r.left + tw * 2, r.bottom, mGuidelinePaint);
			canvas.drawLine(r.left, r.top + th, r.right, r.top + th, mGuidelinePaint);
			canvas.drawLine(r.left, r.top + th * 2, r.right, r.top + th * 2, mGuidelinePaint);
		}
		canvas.drawRect(r, mBorderPaint);
		// 四个角
		float c = mTouchRadius;
		canvas.drawLine(r.left, r.top, r.left + c, r.top, mCornerPaint);
		canvas.drawLine(r.left, r.top, r.left, r.top + c, mCornerPaint);
		canvas.drawLine(r.right, r.top, r.right - c, r.top, mCornerPaint);
		canvas.drawLine(r.right, r.top, r.right, r.top + c, mCornerPaint);
		canvas.drawLine(r.left, r.bottom, r.left + c, r.bottom, mCornerPaint);
		canvas.drawLine(r.left, r.bottom, r.left, r.bottom - c, mCornerPaint);
		canvas.drawLine(r.right, r.bottom, r.right - c, r.bottom, mCornerPaint);
		canvas.drawLine(r.right, r.bottom, r.right, r.bottom - c, mCornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || getWidth() == 0) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = cropOnView();
			boolean inX = x > r.left - mTouchRadius && x < r.right + mTouchRadius;
			boolean inY = y > r.top - mTouchRadius && y < r.bottom + mTouchRadius;
			// When the frame is narrower than the touch zones, left wins over right and top wins
			// over bottom, so one touch never holds opposite edges.
			mLeft = inY && Math.abs(x - r.left) < mTouchRadius;
			mRight = inY && !mLeft && Math.abs(x - r.right) < mTouchRadius;
			mTop = inX && Math.abs(y - r.top) < mTouchRadius;
			mBottom = inX && !mTop && Math.abs(y - r.bottom) < mTouchRadius;
			// Edges are tested within mTouchRadius outside the frame as well as inside, while a
			// move needs the point strictly inside the frame.
			mMove = !(mLeft || mTop || mRight || mBottom) && r.contains(x, y);
			if (!(mMove || mLeft || mTop || mRight || mBottom)) {
				// Returning false lets a touch away from the frame go to other handlers, and the
				// later events of that gesture are not delivered here.
				return false;
			}
			mLastX = x;
			mLastY = y;
			// Keeps a scrolling parent from taking over the gesture while the frame is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			float s = scale();
			// Finger movement is divided by the scale to turn it into bitmap pixels: at scale 0.5
			// a 10px move shifts the frame 20 bitmap pixels.
			float dx = (x - mLastX) / s;
			float dy = (y - mLastY) / s;
			mLastX = x;
			mLastY = y;
			if (mMove) {
				moveCrop(dx, dy);
			} else {
				resizeCrop(dx, dy, mMinSize / s);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLeft = mTop = mRight = mBottom = mMove = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			return true;
		}
		return false;
	}

	/** 平移裁切框，不出图片 */
	private void moveCrop(float dx, float dy) {
		float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// Limits the shift so the frame stays inside the bitmap: with left at 5, a dx of -12
		// becomes -5.
		dx = Math.max(-mCrop.left, Math.min(bw - mCrop.right, dx));
		dy = Math.max(-mCrop.top, Math.min(bh - mCrop.bottom, dy));
		mCrop.offset(dx, dy);
	}

	/** 拉动按住的边或角，对边（对角）不动，不出图片，不小于 min */
	private void resizeCrop(float dx, float dy, float min) {
		float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// Capping min at the bitmap's shorter side keeps each clamp range from being empty on a
		// tiny bitmap.
		min = Math.min(min, Math.min(bw, bh));
		if (!mFixAspectRatio) {
			if (mLeft) {
				mCrop.left = clamp(mCrop.left + dx, 0, mCrop.right - min);
			}
			if (mRight) {
				mCrop.right = clamp(mCrop.right + dx, mCrop.left + min, bw);
			}
			if (mTop) {
				mCrop.top = clamp(mCrop.top + dy, 0, mCrop.bottom - min);
			}
			if (mBottom) {
				mCrop.bottom = clamp(mCrop.bottom + dy, mCrop.top + min, bh);
			}
			return;
		}
		float ratio = aspectRatio();
		float cx = mCrop.centerX(), cy = mCrop.centerY();
		// With a fixed ratio, width drives the resize whenever a side edge is held, and height is
		// always derived as w / ratio.
		if (mLeft || mRight) {
			// 宽度跟着手指，高度按比例：按住角时对角不动，按住左右边时上下居中
			float dw = mLeft ? -dx : dx;
			if (mTop || mBottom) {
				// 按住角时取手指横向、纵向移动中较大的那个
				float dh = (mTop ? -dy : dy) * ratio;
				if (Math.abs(dh) > Math.abs(dw)) {
					dw = dh;
				}
			}
			float w = mCrop.width() + dw;
			float maxW = mLeft ? mCrop.right : bw - mCrop.left;
			// The height limit depends on what stays fixed: the bottom edge, the top edge, or the
			// center when only a side is held, where the frame can grow to twice the distance to
			// the nearer image edge.
			float maxH = mTop ? mCrop.bottom : mBottom ? bh - mCrop.top : 2 * Math.min(cy, bh - cy);
			// Example: ratio 2 and min 20 give a lower bound of max(20, 40) = 40 on width, so the
			// height stays at least 20; the upper bound keeps both width and the derived height
			// inside the bitmap.
			w = clamp(w, Math.max(min, min * ratio), Math.min(maxW, maxH * ratio));
			float h = w / ratio;
			if (mLeft) {
				mCrop.left = mCrop.right - w;
			} else {
				mCrop.right = mCrop.left + w;
			}
			if (mTop) {
				mCrop.top = mCrop.bottom - h;
			} else if (mBottom) {
				mCrop.bottom = mCrop.top + h;
			} else {
				mCrop.top = cy - h / 2;
				mCrop.bottom = cy + h / 2;
			}
		} else {
			// 只按住上边或下边：高度跟着手指，宽度按比例，左右居中
			float h = mTop ? mCrop.height() - dy : mCrop.height() + dy;
			float maxH = mTop ? mCrop.bottom : bh - mCrop.top;
			float maxW = 2 * Math.min(cx, bw - cx);
			// Mirrors the width branch: with ratio 0.5 and min 20, height is at least max(20, 40)
			// = 40, so the width w = h * ratio stays at least 20.
			h = clamp(h, Math.max(min, min / ratio), Math.min(maxH, maxW / ratio));
			float w = h * ratio;
			if (mTop) {
				mCrop.top = mCrop.bottom - h;
			} else {
				mCrop.bottom = mCrop.top + h;
			}
			mCrop.left = cx - w / 2;
			mCrop.right = cx + w / 2;
		}
	}

	/** 先保证不小于 min，再保证不大于 max */
	private static float clamp(float value, float min, float max) {
		// If min is greater than max, the result is max.
		return Math.min(Math.max(value, min), max);
	}
}
