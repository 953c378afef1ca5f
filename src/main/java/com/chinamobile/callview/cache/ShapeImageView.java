/*
 * Draws its image clipped to a shape by filling a Path with a paint whose BitmapShader holds the
 * image, then optionally strokes a border and draws a decoration bitmap in one corner. Every image
 * setter ends in setImageDrawable, which passes through prepareDrawable to turn the drawable into
 * a BitmapDrawable and mark the shader stale. Two dirty flags defer work to onDraw: pathDirty, set
 * by size or shape changes, rebuilds clipPath, and shaderDirty, set by image changes, rebuilds the
 * shader from getImageMatrix so the clip follows the scale type. Shape, side count, corner radii
 * and decoration can also come from XML attributes.
 */
package com.chinamobile.callview.cache;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.callview.R;

public class ShapeImageView extends ImageView {

	// 1圆形 2矩形 3圆角矩形 4正方形 5正多边形
	private int shape = 2;
	// 1左上 2左下 3右上 4右下
	private int decorationsDirection = 4;

	/**
	 * Optional overlay drawn at the corner chosen by decorationsDirection; it is assigned only
	 * from the decorations_src attribute.
	 */
	private Drawable decorations;
	/**
	 * Offset in pixels of the decoration from the two view edges it touches.
	 */
	private int decorationPadding;

	private int borderColor = Color.BLUE;
	/**
	 * Border stroke width in pixels; 0 disables the border, and half of it insets the clip path so
	 * the stroke stays inside the view.
	 */
	private int borderWidth;

	/**
	 * Polygon side count, used only when shape is 5.
	 */
	private int sides = 3;
	/**
	 * Corner radii, used only for the rounded rectangle (shape 3).
	 */
	private float radiusX = 24;
	private float radiusY = 24;

	/**
	 * Resource id of the current image, which lets setImageResource skip a repeat of the same id;
	 * 0 means no resource.
	 */
	private int imageResId;

	/**
	 * Set when the size or shape changes; onDraw clears it and rebuilds clipPath.
	 */
	private boolean pathDirty = true;
	/**
	 * Set whenever a new drawable is prepared; onDraw clears it and rebuilds the shader.
	 */
	private boolean shaderDirty = true;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();
	/**
	 * Created once and reset before each rebuild; it rotates odd-sided polygons.
	 */
	private Matrix pathMatrix;
	private RectF contentRect;

	public ShapeImageView(Context context) {
		this(context, null);
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (null != attrs) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EffectiveShapeView);

			// Update the values only if they are specified in attributes
			shape = array.getInt(R.styleable.EffectiveShapeView_shape, shape);
			decorationsDirection = array.getInt(R.styleable.EffectiveShapeView_decorations_direction, decorationsDirection);
			
			sides = array.getInt(R.styleable.EffectiveShapeView_sides, sides);
			radiusX = array.getFloat(R.styleable.EffectiveShapeView_radius_x, radiusX);
			radiusY = array.getFloat(R.styleable.EffectiveShapeView_radius_y, radiusY);

			decorations = array.getDrawable(R.styleable.EffectiveShapeView_decorations_src);

			array.recycle();
		}
		// Bitmap filtering is off on the image paint, so scaled images are not smoothed.
		imagePaint.setFilterBitmap(false);
	}

	/**
	 * FIT_XY is swapped for CENTER_CROP; every other scale type passes through unchanged.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.FIT_XY == scaleType ? ScaleType.CENTER_CROP
				: scaleType);
	}

	/**
	 * Only the path depends on the view size; the shader is rebuilt only when the image changes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pathDirty = true;
	}

	/**
	 * In the layout editor the plain ImageView drawing is used. Otherwise a stale path and shader
	 * are rebuilt first. With no drawable the shader is null, and nothing is drawn, not even the
	 * border or the decoration.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}
		if (pathDirty) {
			pathDirty = false;
			buildPath(getMeasuredWidth(), getMeasuredHeight());
		}

		if (shaderDirty) {
			shaderDirty = false;
			updateShader();
		}

		if (null != imagePaint.getShader()) {
			// 裁剪图片
			canvas.drawPath(clipPath, imagePaint);
			// 绘制边框
			if (borderWidth > 0) {
				// The style is switched to STROKE here because buildPath leaves it at FILL.
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setColor(borderColor);
				borderPaint.setStrokeWidth(borderWidth);
				canvas.drawPath(clipPath, borderPaint);
			}
			if (null != decorations) {
				// The decoration is converted to a bitmap on every draw and placed using its
				// intrinsic size. For example, corner 4 on a 100×100 view with a 20×20 mark and no
				// padding draws it at (80, 80). Direction values outside 1 to 4 draw no
				// decoration.
				Bitmap mark = drawableToBitmap(decorations);
				int markWidth = decorations.getIntrinsicWidth();
				int markHeight = decorations.getIntrinsicHeight();
				switch (decorationsDirection) {
					case 1: // 左上
						canvas.drawBitmap(mark, decorationPadding, decorationPadding,
								imagePaint);
						break;
					case 3: // 右上
						canvas.drawBitmap(mark, getWidth() - markWidth - decorationPadding,
								decorationPadding, imagePaint);
						break;
					case 4: // 右下
						canvas.drawBitmap(mark, getWidth() - markWidth - decorationPadding,
								getHeight() - markHeight - decorationPadding, imagePaint);
						break;
					case 2: // 左下
						canvas.drawBitmap(mark, decorationPadding,
								getHeight() - markHeight - decorationPadding, imagePaint);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * 更新绘图Shader
	 */
	private void updateShader() {
		// Without a drawable the shader is cleared, which onDraw reads as nothing to draw. Using
		// the image matrix as the local matrix maps the bitmap the same way ImageView would for
		// the current scale type, and CLAMP repeats edge pixels wherever the path reaches past the
		// bitmap.
		Drawable drawable = getDrawable();
		if (null == drawable) {
			imagePaint.setShader(null);
			return;
		}
		Bitmap bmp = drawableToBitmap(drawable);
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Matrix matrix = getImageMatrix();
		shader.setLocalMatrix(matrix);
		imagePaint.setShader(shader);
	}

	/**
	 * 根据当前Shape构建裁剪路径
	 * 
	 * @param w
	 *            View宽度
	 * @param h
	 *            View高度
	 */
	private void buildPath(int w, int h) {
		// The path is rebuilt from scratch; an unknown shape code leaves it empty, so nothing is
		// drawn.
		clipPath.reset();
		borderPaint.setStyle(Paint.Style.FILL);
		// Integer halving, so a border of 5 insets the path by 2.
		int halfBorderWidth = borderWidth / 2;
		switch (shape) {
			case 1: // 圆形
				// The circle sits in the view's top-left square. For a 200×100 view the radius is
				// 50 and the centre is (50, 50), not the view's centre.
				float radius = Math.min(w, h) / 2f;
				clipPath.addCircle(radius, radius, radius - halfBorderWidth,
						Path.Direction.CW);
				break;
			case 2: // 矩形
				clipPath.addRect(halfBorderWidth, halfBorderWidth, w
						- halfBorderWidth, h - halfBorderWidth, Path.Direction.CW);
				break;
			case 3: // 圆角矩形
				if (null == contentRect) {
					contentRect = new RectF();
				}
				contentRect.set(halfBorderWidth, halfBorderWidth, w
						- halfBorderWidth, h - halfBorderWidth);
				clipPath.addRoundRect(contentRect, radiusX, radiusY,
						Path.Direction.CW);
				break;
			case 4: // 正方形
				// The square takes its side from the smaller dimension and is anchored top-left;
				// for example, 200×100 with no border gives the rect from (0, 0) to (100, 100).
				float size = Math.min(w, h) - halfBorderWidth;
				clipPath.addRect(halfBorderWidth, halfBorderWidth, size, size,
						Path.Direction.CW);
				break;
			case 5: // 正多边形
				buildPolygonPath(w, h, sides);
				break;
			default:
				break;
		}
	}

	/**
	 * 构建正多边形路径
	 * 
	 * @param w
	 *            View宽度
	 * @param h
	 *            View高度
	 * @param sides
	 *            多边形边数
	 */
	private void buildPolygonPath(int w, int h, int sides) {
		// Negative side counts are made positive; a count of 0 adds no vertices.
		int mSide = 0 > sides ? -sides : sides; // 绝对值

		// Math.min(w, h) / 2 is integer division done before the conversion to float, so a size of
		// 101 gives a midpoint of 50.
		float mMidPoint = Math.min(w, h) / 2;
		float mRadius = mMidPoint - borderWidth / 2;
		// The first vertex lies at angle 0, straight to the right of the centre, and each step
		// adds 2π/sides.
		float detla = (float) (Math.PI * 0 / 180);
		for (int i = 0; i < mSide; i++) // 计算多边形的顶点坐标
		{
			float x = (float) (mMidPoint + mRadius * Math.cos(detla));
			float y = (float) (mMidPoint + mRadius * Math.sin(detla));
			detla += 2 * Math.PI / mSide;
			// 如果是第一个点，则设置为路径的起点
			if (0 == i) {
				clipPath.moveTo(x, y);
			} else {
				clipPath.lineTo(x, y);
			}
		}

		clipPath.close();

		// With an odd count the shape is rotated -90 degrees about the centre so a vertex points
		// straight up. For a triangle, the vertices at 0°, 120° and 240° move to -90°, 30° and
		// 150°, which makes it upright.
		if (mSide % 2 != 0) {
			// 奇数边时旋转-90度
			if (null == pathMatrix) {
				pathMatrix = new Matrix();
			} else {
				pathMatrix.reset();
			}
			pathMatrix.postRotate(-90, mMidPoint, mMidPoint); // 以中心点为旋转中心
			clipPath.transform(pathMatrix);
		}
	}

	/**
	 * Only invalidates; the path is not marked dirty here.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	/**
	 * Only invalidates; the clip inset derived from borderWidth is recomputed at the next path
	 * rebuild, not by this call.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	/**
	 * Passes 0 sides, so selecting shape 5 this way yields a hexagon.
	 */
	public void setShapeType(int shapeType) {
		setShape(shapeType, 0);
	}

	/**
	 * Set shape
	 * 
	 * @param shape
	 *            1 circle, 2 rect, 3 round rect, 4 square, 5 polygon
	 * @param sides
	 *            only when the shape equals 5 (polygon); less than 3 gives a hexagon
	 */
	public void setShape(int shape, int sides) {
		// For polygons, a change in side count alone marks the path dirty, and counts below 3 are
		// stored as 6. For example, setShape(5, 3) on a new view leaves sides at 3 but marks the
		// path dirty through the else branch, because shape changes from 2 to 5.
		if (5 == shape && this.sides != sides) {
			pathDirty = true;
			this.sides = sides < 3 ? 6 : sides;
		} else if (this.shape != shape) {
			pathDirty = true;
		}
		this.shape = shape;
		// 确保当前View能够重绘
		invalidate();
	}

	/**
	 * Clears imageResId and sends every image through prepareDrawable before ImageView stores it.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		this.imageResId = 0;
		super.setImageDrawable(prepareDrawable(drawable));
	}

	@Override
	public void setImageResource(int resID) {
		// resolveResourceDrawable reads imageResId before setImageDrawable resets it to 0, so this
		// order must hold.
		if (imageResId != resID) {
			imageResId = resID;
			setImageDrawable(resolveResourceDrawable());
		}
	}

	/**
	 * ImageView loads the URI first; the loaded drawable is then set again through
	 * setImageDrawable so it is converted and the shader is marked stale.
	 */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageDrawable(getDrawable());
	}

	/**
	 * Wraps the bitmap so it follows the same path as any other drawable.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageDrawable(new BitmapDrawable(getResources(), bm));
	}

	/**
	 * Returns null when there are no resources or the id fails to load, and resets imageResId to 0
	 * on failure.
	 */
	private Drawable resolveResourceDrawable() {
		Resources resources = getResources();
		if (null == resources) {
			return null;
		}

		Drawable d = null;
		if (imageResId != 0) {
			try {
				d = resources.getDrawable(imageResId);
			} catch (Exception e) {
				imageResId = 0;
				d = null;
			}
		}
		return prepareDrawable(d);
	}

	private Drawable prepareDrawable(Drawable drawable) {
		// The shader is marked stale even for null, so that onDraw clears it and draws nothing.
		shaderDirty = true;
		if (null == drawable) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return drawable;
		}
		// 是否是LayerDrawable或StateListDrawable
		if (drawable instanceof LayerDrawable) {
			// Only the first layer of a LayerDrawable and the current state of a StateListDrawable
			// are kept.
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			drawable = layerDrawable.getDrawable(0);
		} else if (drawable instanceof StateListDrawable) {
			StateListDrawable stateListDrawable = (StateListDrawable) drawable;
			drawable = stateListDrawable.getCurrent();
		}
		// Anything that is still not a bitmap is rasterised; if that fails, the drawable is
		// returned as it is.
		if (!(drawable instanceof BitmapDrawable)) {
			Bitmap bitmap = drawableToBitmap(drawable);
			if (bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
			}
		}
		return drawable;
	}

	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap: 2×2 for a ColorDrawable, otherwise its intrinsic size with a floor of 2, so an
	 * intrinsic size of -1 gives 2. Any failure returns null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = null;
		try {
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(2, 2,
						Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(
						Math.max(drawable.getIntrinsicWidth(), 2),
						Math.max(drawable.getIntrinsicHeight(), 2),
						Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
