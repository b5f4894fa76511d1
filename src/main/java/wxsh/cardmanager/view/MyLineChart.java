/*
 * Draws a line chart with one ring-shaped marker per value, its x label beneath and its integer
 * value above. The caller sets xValue and yValue, and must call init() after the view has been
 * measured, because onMeasure supplies the width and height the coordinates are computed from.
 * onDraw draws nothing until init() has filled both coordinate arrays.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import wxsh.cardmanager.util.TextUtil;

public class MyLineChart extends View {

	private float[] coordinateY;// Y轴坐标点
	private float[] coordinateX;// X轴坐标点
	private int viewHeight;// view高度
	private int viewWidth;// view宽度
	private float HEADER_HEIGHT = 0;// 顶部预留高度
	private float FOOTER_HEIGHT = 0;// 底部预留高度
	private float[] yValue;// Y轴数据值
	private String[] xValue;// X轴数据值
	private float maxY = 0;// 纵向最大值

	private static final String LINE_COLOR = "#FF7E00";// 线条颜色
	private static final int LINE_CIRCLE_OUT=15;//外圆半径
	private static final int LINE_CIRCLE_IN=8;//内圆半径
	private static final int LINE_PATH=5;//线宽
	private static final int LINE_CIRCLE_TOPSIZE=40;

	Context context = null;

	public MyLineChart(Context context) {
		super(context);
		this.context = context;
	}

	public MyLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {
		initChartXY();
	}

	private void initChartXY() {
		initMaxY();
		initCoordinateX();
		initCoordinateY();
	}

	/**
	 * Dividing by 0.9 leaves headroom: with a largest value of 90, maxY becomes 100, so the
	 * highest point sits at 90% of the plotting height. If every value is zero or negative, maxY
	 * stays 0 and all points fall on the baseline.
	 */
	private void initMaxY() {
		maxY = 0;
		for (int i = 0; i < yValue.length; i++) {
			if (yValue[i] > maxY) {
				maxY = yValue[i];
			}
		}
		maxY /= 0.9f;
	}

	private void initCoordinateX() {
		// Index 0 is the vertical axis and indices 1..n are the data points; the extra last slot
		// is the right end of the baseline.
		coordinateX = new float[xValue.length + 2];
		// This is integer division, so the remainder is dropped: a width of 1001 with three labels
		// gives 1001/4 = 250, placing x at 0, 250, 500, 750 and 1000.
		float partWidth = viewWidth / (coordinateX.length - 1);
		for (int i = 0; i < coordinateX.length; i++) {
			coordinateX[i] = i * partWidth;
		}
	}

	private void initCoordinateY() {
		// Slot 0 holds the baseline y, and slot i holds yValue[i-1], so each point lines up with
		// coordinateX[i].
		coordinateY = new float[yValue.length + 1];
		coordinateY[0] = viewHeight - FOOTER_HEIGHT;
		for (int i = 1; i < coordinateY.length; i++) {
			coordinateY[i] = viewHeight - getCoordinateY(yValue[i - 1])
					- FOOTER_HEIGHT;
		}
	}

	private float getCoordinateY(float valueY) {
		if (maxY == 0) {
			return 0;
		}
		// Returns the height above the baseline: with viewHeight 800, footer 100 and maxY 100, a
		// value of 45 gives 0.45*700 = 315, which initCoordinateY turns into y = 800-315-100 =
		// 385.
		return ((1f * valueY / maxY) * (viewHeight - FOOTER_HEIGHT));
	}

	protected void onDraw(Canvas canvas) {
		if (coordinateX != null && coordinateY != null) {
			drawBaseLine(canvas);
			drawCoordinateLine(canvas);
			drawCoordinateCircle(canvas);
		}
	}

	private void drawBaseLine(Canvas canvas) {
		Paint baseLine = new Paint();
		baseLine.setColor(Color.GRAY);
		baseLine.setStyle(Style.FILL);
		baseLine.setStrokeWidth(LINE_PATH);

		// Horizontal baseline spanning the full width at the footer line.
		canvas.drawLine(coordinateX[0], coordinateY[0],
				coordinateX[coordinateX.length - 1], coordinateY[0], baseLine);

		// Vertical axis from the baseline up to the top edge at x = 0.
		canvas.drawLine(coordinateX[0], coordinateY[0], coordinateX[0], 0,
				baseLine);
	}

	private void drawCoordinateLine(Canvas canvas) {

		// Needs at least one data point to start the path at.
		if (coordinateY.length < 2) {
			return;
		}
		Path pathChart = new Path();

		pathChart.reset();
		pathChart.moveTo(coordinateX[1], coordinateY[1]);

		for (int i = 2; i < coordinateY.length; i++) {
			pathChart.lineTo(coordinateX[i], coordinateY[i]);
		}

		Paint coordinateLine = new Paint();
		coordinateLine.setColor(Color.parseColor(LINE_COLOR));
		coordinateLine.setStyle(Style.STROKE);
		coordinateLine.setStrokeWidth(TextUtil.getLineSize(LINE_PATH));

		canvas.drawPath(pathChart, coordinateLine);
	}

	private void drawCoordinateCircle(Canvas canvas) {
		Paint paintOuter = new Paint();
		paintOuter.setColor(Color.parseColor(LINE_COLOR));
		paintOuter.setStyle(Style.FILL);
		Paint paintWithin = new Paint();
		paintWithin.setColor(Color.WHITE);
		paintWithin.setStyle(Style.FILL);
		Paint paintCircleText = new Paint();
		paintCircleText.setColor(Color.parseColor(LINE_COLOR));
		paintCircleText.setTextSize(TextUtil.getTextSize(LINE_CIRCLE_TOPSIZE));
		paintCircleText.setStyle(Style.FILL);
		int outersize=TextUtil.getLineSize(LINE_CIRCLE_OUT);
		int withintsize=TextUtil.getLineSize(LINE_CIRCLE_IN);
		// An orange disc overdrawn by a smaller white disc forms each ring marker. xValue must be
		// at least as long as yValue, because labels are read by the same index.
		for (int i = 1; i < coordinateY.length; i++) {
			canvas.drawCircle(coordinateX[i], coordinateY[i],
					outersize, paintOuter);
			canvas.drawCircle(coordinateX[i], coordinateY[i],
					withintsize, paintWithin);
			// 画X轴文字
			float strlength = paintCircleText.measureText(xValue[i - 1]) / 2;
			// The label is centred under the point by shifting left by half its measured width,
			// and it sits midway through the footer band.
			canvas.drawText(xValue[i - 1], coordinateX[i] - strlength, viewHeight
					- FOOTER_HEIGHT/2,paintCircleText);
			// 画Y轴数值
			float strlengthCircle = paintCircleText.measureText(String
					.valueOf((int)yValue[i - 1])) / 2;
			// The value is truncated to an int and drawn a quarter of the header height above the
			// point.
			canvas.drawText(String.valueOf((int)yValue[i - 1]), coordinateX[i]
					- strlengthCircle, coordinateY[i] - HEADER_HEIGHT/4,paintCircleText);
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Both reserved bands are 10% of the width, not the height.
		HEADER_HEIGHT = 0.1f * viewWidth;
		FOOTER_HEIGHT = 0.1f * viewWidth;
	}

	public float[] getyValue() {
		return yValue;
	}

	public void setyValue(float[] yValue) {
		this.yValue = yValue;
	}

	public String[] getxValue() {
		return xValue;
	}

	public void setxValue(String[] xValue) {
		this.xValue = xValue;
	}
}
