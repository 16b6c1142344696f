/*
 * Turns touches on a 3x3 grid into an ordered list of Cells. onTouchEvent starts a pattern on
 * ACTION_DOWN, extends it with every ACTION_MOVE sample (historical points included) and reports
 * it on ACTION_UP. pattern and patternDrawLookup are changed together, so a cell is joined at most
 * once. Listeners get copies of the list, not the live one. onDraw reads the same state plus the
 * finger position and display mode, and the static string methods turn a pattern into digits and
 * back.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 的点阵，手指依次连过的点组成图案。松手时通知 onPatternDetected，图案保留在屏幕上直到
 * clearPattern。
 */
public class LockPatternView extends View {

	/** 点阵边长 */
	private static final int SIZE = 3;
	/** 默认边长（dp） */
	private static final int DEFAULT_SIZE_DP = 280;
	/** 手指在点半径的这个比例以内算连上 */
	private static final float HIT_FACTOR = 0.6f;

	/**
	 * Unjoined dots use COLOR_DOT. Joined dots and the path use COLOR_NORMAL, or COLOR_WRONG only
	 * in Wrong mode; Cancel draws like Correct.
	 */
	private static final int COLOR_DOT = Color.rgb(0xc8, 0xc8, 0xc8);
	private static final int COLOR_NORMAL = Color.rgb(0x2e, 0x9b, 0xe6);
	private static final int COLOR_WRONG = Color.rgb(0xe6, 0x3c, 0x3c);

	/**
	 * 点阵中的一个点。同一行列只有一个实例，所以图案可以用 List.equals 比较。
	 */
	public static class Cell {
		/**
		 * Filled once by the static block. of indexes this table directly, so a row or column
		 * outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

		static {
			for (int row = 0; row < SIZE; row++) {
				for (int column = 0; column < SIZE; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * 图案的显示方式：Correct 正常，Wrong 错误（红色），Cancel 回到正常显示
	 */
	public enum DisplayMode {
		Correct, Wrong, Cancel
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Cells in the order they were joined. patternDrawLookup mirrors them by row and column, so
	 * hit tests and drawing can check "already joined" without searching the list.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
	private final boolean[][] patternDrawLookup = new boolean[SIZE][SIZE];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private OnPatternListener onPatternListener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	/**
	 * True while the finger is drawing after hitting a cell; onDraw then extends the line to
	 * inProgressX/inProgressY.
	 */
	private boolean patternInProgress = false;
	private float inProgressX = -1;
	private float inProgressY = -1;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	/**
	 * Changes only the colours. The pattern stays, and clearPattern sets the mode back to Correct.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	/**
	 * 清除图案并恢复正常显示
	 */
	public void clearPattern() {
		pattern.clear();
		for (int row = 0; row < SIZE; row++) {
			for (int column = 0; column < SIZE; column++) {
				patternDrawLookup[row][column] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		patternInProgress = false;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	/**
	 * Only stops new touches; a pattern already on screen stays until clearPattern.
	 */
	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * 图案转为字符串：每个点一位数字 row*3+column，例如左上到右下的对角线为 "048"
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			// Each cell becomes one digit: for example, cell (1,2) gives '0' + 1*3 + 2 = '5'.
			builder.append((char) ('0' + cell.getRow() * SIZE + cell.getColumn()));
		}
		return builder.toString();
	}

	/**
	 * patternToString 的逆运算
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Reverses row*3+column: '7' gives row 7/3 = 2 and column 7%3 = 1. A character outside
			// '0'..'8' makes Cell.of throw.
			int index = string.charAt(i) - '0';
			result.add(Cell.of(index / SIZE, index % SIZE));
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default side is 280dp rounded to pixels, for example 280 * 2.0 = 560px. resolveSize
		// lets an EXACTLY or AT_MOST spec override it, and the smaller of the two sides is used
		// for both so the grid stays square.
		int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	private float cellWidth() {
		// Each cell is a third of the area inside the padding. The centre helpers below put the
		// dot in the middle of its cell.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
	}

	private float centerXForColumn(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
	}

	private float centerYForRow(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
	}

	/** 点的半径 */
	private float dotRadius() {
		return Math.min(cellWidth(), cellHeight()) / 4;
	}

	/**
	 * 手指下的点，没有时为 null
	 */
	private Cell checkForNewHit(float x, float y) {
		// A hit must fall within HIT_FACTOR of half the cell side; with 90px cells that is 45 *
		// 0.6 = 27px. Joined cells are skipped, so passing back over one adds nothing.
		float hitRadius = Math.min(cellWidth(), cellHeight()) / 2 * HIT_FACTOR;
		for (int row = 0; row < SIZE; row++) {
			for (int column = 0; column < SIZE; column++) {
				if (patternDrawLookup[row][column]) {
					continue;
				}
				float dx = x - centerXForColumn(column);
				float dy = y - centerYForRow(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/**
	 * 连上手指下的点；若跨过了中间未连的点，先把中间的点连上
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// There is a cell in between only when each axis moves by 0 or 2. For example, (0,0)
			// to (2,2) gives the middle (1,1), while (0,0) to (1,2) has none and is joined
			// directly. Both deltas being 0 cannot happen, since joined cells are never hit.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int middleRow = last.getRow() + dRow / 2;
				int middleColumn = last.getColumn() + dColumn / 2;
				if (!patternDrawLookup[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// A copy is passed, so the listener may keep it while the pattern goes on changing.
			onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			// Returning false when input or the view is disabled leaves the touch to other views.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			return true;
		case MotionEvent.ACTION_UP:
			handleActionUp();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture, such as a parent taking over the touch, drops a partly drawn
			// pattern and reports onPatternCleared.
			if (patternInProgress) {
				clearPattern();
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void handleActionDown(MotionEvent event) {
		// Every new touch starts from an empty pattern, which also wipes a pattern left on screen
		// and the Wrong mode.
		clearPattern();
		float x = event.getX();
		float y = event.getY();
		if (detectAndAddHitStart(x, y)) {
			patternInProgress = true;
		} else if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
		inProgressX = x;
		inProgressY = y;
		invalidate();
	}

	/**
	 * 第一个点：先通知开始再通知加点
	 */
	private boolean detectAndAddHitStart(float x, float y) {
		// Checking first makes onPatternStart fire before the first onPatternCellAdded that
		// detectAndAddHit sends.
		if (checkForNewHit(x, y) == null) {
			return false;
		}
		if (onPatternListener != null) {
			onPatternListener.onPatternStart();
		}
		detectAndAddHit(x, y);
		return true;
	}

	private void handleActionMove(MotionEvent event) {
		int historySize = event.getHistorySize();
		// Historical samples are processed in order before the current point, so a fast swipe does
		// not miss cells passed between two events.
		for (int i = 0; i < historySize + 1; i++) {
			float x = i < historySize ? event.getHistoricalX(i) : event.getX();
			float y = i < historySize ? event.getHistoricalY(i) : event.getY();
			if (pattern.isEmpty()) {
				patternInProgress = detectAndAddHitStart(x, y);
			} else {
				detectAndAddHit(x, y);
			}
			inProgressX = x;
			inProgressY = y;
		}
		invalidate();
	}

	private void handleActionUp() {
		// A touch that never hit a cell reports nothing. Clearing patternInProgress removes the
		// trailing line to the finger.
		if (!pattern.isEmpty()) {
			patternInProgress = false;
			if (onPatternListener != null) {
				onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_NORMAL;
		float radius = dotRadius();

		// 连线
		if (!pattern.isEmpty()) {
			pathPaint.setColor(color);
			pathPaint.setAlpha(0xa0);
			pathPaint.setStrokeWidth(radius / 2);
			// The path is rebuilt on every draw; rewind empties it before the cells are added
			// again.
			path.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float x = centerXForColumn(cell.getColumn());
				float y = centerYForRow(cell.getRow());
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			if (patternInProgress) {
				// While the finger is down, the line goes on from the last joined cell to the
				// finger.
				path.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(path, pathPaint);
		}

		// 点：未连的为灰色圆环，连上的为实心圆加外环
		for (int row = 0; row < SIZE; row++) {
			for (int column = 0; column < SIZE; column++) {
				float x = centerXForColumn(column);
				float y = centerYForRow(row);
				if (patternDrawLookup[row][column]) {
					dotPaint.setStyle(Paint.Style.FILL);
					dotPaint.setColor(color);
					// A joined cell is a filled circle of half the radius inside a ring of full
					// radius, with the ring an eighth of the radius wide.
					canvas.drawCircle(x, y, radius / 2, dotPaint);
					dotPaint.setStyle(Paint.Style.STROKE);
					dotPaint.setStrokeWidth(radius / 8);
					canvas.drawCircle(x, y, radius, dotPaint);
				} else {
					dotPaint.setStyle(Paint.Style.STROKE);
					dotPaint.setStrokeWidth(radius / 8);
					dotPaint.setColor(COLOR_DOT);
					canvas.drawCircle(x, y, radius, dotPaint);
				}
			}
		}
	}
}
