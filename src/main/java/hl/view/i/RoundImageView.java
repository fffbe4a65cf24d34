/*
 * Replaces the default drawing with a circle. onDraw turns the drawable into a bitmap with
 * toBitmap, then paints up to two rings with drawRing, shrinking the radius after each. It then
 * fills the remaining circle with the bitmap through a BitmapShader. mPaint and mMatrix are reused
 * on every draw, and toBitmap keeps its rendering of a non-bitmap drawable between draws.
 */
package hl.view.i;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torratix.R;

/**
 * 圆形ImageView
 * <p>
 * Draws the image center-cropped into the largest circle that fits. With border_thickness and a
 * border color, an outer ring (border_outside_color) and an inner ring (border_inside_color), each
 * border_thickness wide, are drawn around the image; a color left unset draws no ring.
 */
public class RoundImageView extends ImageView {

	/**
	 * Pixel width of each ring, from the border_thickness attribute; 0 turns both rings off.
	 */
	private int mBorderThickness = 0;
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/** Bitmap drawn from the last non-bitmap drawable, kept until the drawable changes. */
	private Drawable mCachedDrawable;
	private Bitmap mCachedBitmap;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn before the view has a size and an image.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		if (mBorderThickness > 0 && mBorderOutsideColor != 0) {
			drawRing(canvas, cx, cy, radius, mBorderOutsideColor);
			// Example: a 100x80 view with thickness 4 and both colors starts at radius 40. The
			// outer ring covers 36..40, the inner ring covers 32..36, and the image fills radius
			// 32.
			radius -= mBorderThickness;
		}
		if (mBorderThickness > 0 && mBorderInsideColor != 0) {
			drawRing(canvas, cx, cy, radius, mBorderInsideColor);
			radius -= mBorderThickness;
		}
		// When the rings use up the whole radius, only the rings are drawn.
		if (radius <= 0) {
			return;
		}
		// Center-crop the bitmap onto the circle.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// The larger ratio is used so the bitmap covers the circle. A 200x100 bitmap under radius
		// 32 gets max(0.32, 0.64) = 0.64 and becomes 128x64; it is then shifted so its center sits
		// on (cx, cy).
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// The shader is cleared so the next ring drawn with mPaint uses its color instead of the
		// bitmap.
		mPaint.setShader(null);
	}

	private void drawRing(Canvas canvas, float cx, float cy, float outerRadius, int color) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
		mPaint.setColor(color);
		// A stroke is centered on its path, so drawing half a thickness inside keeps the ring
		// within outerRadius.
		canvas.drawCircle(cx, cy, outerRadius - mBorderThickness / 2f, mPaint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable != mCachedDrawable) {
			// A drawable with no intrinsic size, reporting 0 or less, is rendered at the view
			// size.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
			mCachedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mCachedBitmap);
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			// The drawable's own bounds are put back so it draws as before anywhere else.
			drawable.setBounds(bounds);
			mCachedDrawable = drawable;
		}
		return mCachedBitmap;
	}
}
