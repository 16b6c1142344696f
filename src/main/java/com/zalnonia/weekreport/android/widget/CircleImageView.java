/*
 * Draws concentric progress rings around a point above the view's middle, then draws a large
 * centre string and a smaller title below it, optionally with a bitmap icon beside them. XML
 * attributes set the ring geometry, title style, icon and ring colour ids at construction. Callers
 * supply the percentages, the centre string and, in multi-ring mode, per-ring arrays of colour
 * resource ids. onDraw reads this shared state on every pass: one ring per percentage, each a ring
 * width farther out than the last, drawn as a full background circle overlaid by a highlighted
 * arc.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnonia.weekreport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制一个带有进度条的圆圈
 *
 */
public class CircleImageView extends ImageView {

	/**
	 * Shared stroke paint for the rings; anti-aliasing and stroke style are set once in the
	 * constructor, while width and colour are set again for every ring.
	 */
	private final Paint paint;

	// 圆圈的颜色值
	private int[] colors;
	/**
	 * colors and defaultColors hold colour resource ids indexed by ring, used only in multi-ring
	 * mode, and each needs at least as many entries as persents.
	 */
	private int[] defaultColors;
	private final Context context;
	// 是否允许设置多环颜色，默认为false
	private boolean multiCircle;

	// 百分比数据
	private List<String> persents;

	/**
	 * Inner ring radius in pixels; ring i sits i ring widths farther out.
	 */
	private float radius;
	private float ringWidth;

	// 进度环的颜色
	private int ringDefaultColor;
	/**
	 * Both ring colours are resource ids, 0 when the attribute is absent, and are resolved through
	 * getColor only while drawing.
	 */
	private int ringHightlightColor;
	public static final int STEP_DP = 10;

	// 显示的文字
	private String title;
	// 显示的文字颜色
	private int titleColor;
	// 显示的文字大小
	private float titleFontSize;

	// 圆圈中间显示的文字
	private String oneRow;

	/**
	 * 0 selects the text-only layout in onDraw; any other id must name a BitmapDrawable, because
	 * onDraw casts the drawable to that type.
	 */
	private int ImageResId;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		init(attrs);
	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 7dp at density
	 * 1.5 gives 10.5 + 0.5 = 11px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * dipValue + 0.5f);
	}

	public int[] getColors() {
		return this.colors;
	}

	public int[] getDefaultColors() {
		return this.defaultColors;
	}

	public int getImageResId() {
		return this.ImageResId;
	}

	public String getOneRow() {
		return this.oneRow;
	}

	public List<String> getPersents() {
		return this.persents;
	}

	/**
	 * Attributes are read by index, so each index must match its position in R.styleable.CircleImageView.
	 * Dimensions come back in pixels. The ring colours are kept as resource ids and resolved with
	 * getColor when drawing.
	 */
	public void init(final AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		multiCircle = a.getBoolean(R.styleable.CircleImageView_circleMulti, false);
		radius = a.getDimension(R.styleable.CircleImageView_circleRadius, 60f);
		ringWidth = a.getDimension(R.styleable.CircleImageView_circleRingWidth, 12f);

		title = a.getString(R.styleable.CircleImageView_circleTitle);
		titleFontSize = a.getDimension(R.styleable.CircleImageView_circleTitleSize, 35f);
		// Unlike the ring colours, the title colour is stored as a resolved colour value, and it
		// defaults to dropgray.
		titleColor = a.getColor(R.styleable.CircleImageView_circleTitleColor, getResources().getColor(R.color.dropgray));

		ImageResId = a.getResourceId(R.styleable.CircleImageView_circleIcon, 0);
		ringDefaultColor = a.getResourceId(R.styleable.CircleImageView_circleRingDefaultColor, 0);
		ringHightlightColor = a.getResourceId(R.styleable.CircleImageView_circleRingHighlightColor, 0);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int center_x = getWidth() / 2;

		// The ring centre sits above mid-height, e.g. height 400 gives (400 - 55) / 2 = 172.
		final int center_y = (getHeight() - 55) / 2;

		int ringRadius = (int) this.radius;
		final int step = (int) ringWidth;

		if (this.persents != null && this.persents.size() > 0) {

			for (int i = 0; i < this.persents.size(); i++) {

				// 每一环向外扩一个环宽
				if (i > 0) {
					ringRadius += step;
				}
				// 百分比换算成角度
				final int sweepAngle = Integer.parseInt(this.persents.get(i)) * 360 / 100;
				// 弧形的矩阵区域
				final RectF rect = new RectF(center_x - (ringRadius + 1 + step / 2), center_y - (ringRadius + 1 + step / 2), ringRadius + 1 + step / 2 + center_x, ringRadius + 1 + step / 2 + center_y);
				// The arc's rectangle reaches ringRadius + 1 + step / 2 from the centre, so with
				// radius 60 and width 12, ring 0 covers 61 to 73 and ring 1, at radius 72, covers
				// 73 to 85, leaving the rings touching without overlap.
				paint.setStrokeWidth(step);

				if (multiCircle) {
					paint.setColor(this.getResources().getColor(defaultColors[i]));
				} else {
					paint.setColor(this.getResources().getColor(ringDefaultColor));
				}
				// 画底色圆环
				canvas.drawArc(rect, -90, 360, false, paint);

				// Drawn after the full background circle, the highlighted arc starts at -90
				// degrees, which is twelve o'clock, and runs clockwise by sweepAngle over it.
				if (multiCircle) {
					paint.setColor(this.getResources().getColor(colors[i]));
				} else {
					paint.setColor(this.getResources().getColor(ringHightlightColor));
				}

				// 画出弧线
				canvas.drawArc(rect, -90, sweepAngle, false, paint);

			}
		}

		// Text is laid out against the whole view, not against the ring centre.
		final Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight());

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStrokeWidth(3f);

		// 没有图标的情况
		if (ImageResId == 0) {
			textPaint.setTextSize(80f);
			textPaint.setColor(android.R.color.white);

			canvas.drawRect(bounds, textPaint);
			textPaint.setColor(titleColor);

			final Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
			// 文字基线的y坐标
			int baseline = 0;
			int textMid = 0; // 大号文字的行高

			// With height 400, fm.top -85 and fm.bottom 22, this gives 400 - 22 - 85 = 293, so the
			// baseline is 146 + 85 = 231.
			int fmWidth = bounds.bottom - bounds.top - fm.bottom + fm.top;
			// Centres an 80px text line vertically in bounds. textMid is that line's height plus
			// 2.
			baseline = bounds.top + fmWidth / 2 - fm.top;
			textMid = (int) Math.ceil(fm.descent - fm.ascent) + 2;
			// 多行文字中label的行高
			int height;

			textPaint.setTextSize(titleFontSize);
			final Paint.FontMetricsInt labelfm = textPaint.getFontMetricsInt();
			// Line height of the title text, used to stack the title one line below the centre
			// string.
			height = (int) Math.ceil(labelfm.descent - labelfm.ascent) + 2;

			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(80f);

			// 中间显示的数字
			canvas.drawText(oneRow, bounds.centerX(), baseline - (textMid - height) / 2 - 20, textPaint);

			// The centre string sits (textMid - height) / 2 + 20 px above the centred baseline,
			// and the title sits one title line height lower.
			textPaint.setTextSize(titleFontSize);
			canvas.drawText(title, bounds.centerX(), baseline - (textMid - height) / 2 + height - 20, textPaint);

		} else {

			// 带图标的情况

			textPaint.setTextSize(80f);
			textPaint.setColor(android.R.color.white);
			canvas.drawRect(bounds, textPaint);
			textPaint.setColor(titleColor);

			final Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
			final int baseline, // 文字基线的y坐标
			textMid; // 大号文字的行高

			final int fmWidth = bounds.bottom - bounds.top - fm.bottom + fm.top;
			baseline = bounds.top + fmWidth / 2 - fm.top;
			textMid = (int) Math.ceil(fm.descent - fm.ascent) + 2;
			// 多行文字中label的行高
			int height;

			textPaint.setTextSize(titleFontSize);
			final Paint.FontMetricsInt labelfm = textPaint.getFontMetricsInt();
			height = (int) Math.ceil(labelfm.descent - labelfm.ascent) + 2;

			// 加入图标
			Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(ImageResId)).getBitmap();
			// oneRow must be set before this branch draws, because its length is read here.
			textPaint.measureText(oneRow, 0, oneRow.length());
			final int iconLength = bmp.getWidth();
			textPaint.setTextSize(80f);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// The centre string moves left by half the icon width, and the icon's left edge sits
			// at the horizontal centre with its bottom 20 px above the baseline; a 48 px icon in a
			// 300 px wide view puts the text centre at 126 and the icon from 150 to 198.
			canvas.drawText(oneRow, bounds.centerX() - iconLength / 2, baseline - (textMid - height) / 2 - 20, textPaint);

			textPaint.setTextSize(titleFontSize);
			canvas.drawText(title, bounds.centerX(), baseline - (textMid - height) / 2 + height - 20, textPaint);
			canvas.drawBitmap(bmp, bounds.centerX(), baseline - bmp.getHeight() - 20, textPaint);
		}
		// ImageView draws its own drawable last, on top of the custom drawing.
		super.onDraw(canvas);
	}

	public void setColors(final int[] _colors) {
		this.colors = _colors;
	}

	public void setDefaultColors(final int[] _colors) {
		this.defaultColors = _colors;
	}

	public void setImageResId(final int ImageResId) {
		this.ImageResId = ImageResId;
	}

	public void setOneRow(final String oneRow) {
		this.oneRow = oneRow;
	}

	/**
	 * Adds the value only when no list exists yet, creating a one-element list; once persents is
	 * set, by this method or by setPersents, later calls change nothing.
	 */
	public void setPersent(final String percent) {
		if (persents == null) {
			persents = new ArrayList<String>();
			persents.add(percent);
		}
	}

	/**
	 * Stores the caller's list itself, and no setter here invalidates the view, so new values
	 * appear only on the next draw pass.
	 */
	public void setPersents(final List<String> persents) {
		this.persents = persents;
	}

}
