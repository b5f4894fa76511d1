/*
 * Draws a ring chart: coloured sectors are filled around the centre, then a white disc covers the
 * middle, and a title, a number and a unit are written inside. The caller supplies colour strings,
 * sweep angles in degrees and the number. onMeasure derives the radii and centre from the measured
 * size. onDraw draws only when both arrays are non-empty and there are no more angles than
 * colours.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class MyRingChartView extends View {

	private Context context;

	private static final int TEXT_SIZE_NORMAL=45;
	private static final int TEXT_SIZE_BIG=70;
	private int viewWidth;// view宽度
	private float content_X=0;//中心圆点X轴
	private int viewHeight;// view高度
	private float content_Y=0;//中心圆点Y轴
	private float bigRadius=0;//大圆半径
	private float smallRadius=0;//中心圆半径
	private String[] color_str;// String数组中保存角度的16色码
	private float[] angle_int;// float数组中保存角度的大小
	private String text_all="共计";//上方文字内容
	private String textunit="人";//下方文字内容
	private String number="";//中心数字

	public MyRingChartView(Context context) {
		super(context);
		this.context = context;
	}

	public MyRingChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyRingChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	private void initPaint(){
		// Radii are fixed fractions of the width: a 600 px wide view gives an outer radius of 160
		// and an inner radius of 104, leaving a ring 56 px thick.
		bigRadius=viewWidth*40f/150;
		smallRadius=viewWidth*26f/150;
		content_X=viewWidth/2f;
		content_Y=viewHeight/2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		initPaint();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (color_str != null && color_str.length > 0 && angle_int != null
				&& angle_int.length > 0 && angle_int.length <= color_str.length) {

			// 画圆环，按角度填充颜色并写文字
			drawCircleText(canvas);
		}
	}

	private void drawCircleText(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);

		Path path = new Path();

		RectF rectF1 = new RectF(content_X - bigRadius, content_Y - bigRadius,
				content_X + bigRadius, content_Y + bigRadius);// 大圆外接矩形
		float start_x = 0;

		for (int i = 0; i < angle_int.length; i++) {
			path.reset();
			// Starting each path at the centre makes arcTo add a line to the arc start, so the
			// filled path forms a pie sector.
			path.moveTo(content_X, content_Y);
			paint.setColor(Color.parseColor(color_str[i]));
			path.arcTo(rectF1, start_x, angle_int[i]);
			canvas.drawPath(path, paint);
			path.close();
			// Sectors follow one another clockwise from 0 degrees: angles 90 and 270 fill 0–90 and
			// 90–360.
			start_x = start_x + angle_int[i];
		}
		path.reset();
		paint.setColor(Color.WHITE);
		// The white disc covers the inner part of every sector, turning the pie into a ring.
		path.addCircle(content_X, content_Y, smallRadius, Direction.CCW);
		path.close();
		canvas.drawPath(path, paint);

		path.reset();


		// 写文字//共计
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(getTextSize(TEXT_SIZE_NORMAL));
		FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so this baseline vertically centres one line of normal-size text on
		// content_Y. The title is drawn one line height above it, and the number and unit one line
		// height below.
		float textBaselineY = content_Y - fm.descent + (fm.descent - fm.ascent) / 2; 
		float textCenterX=content_X;
		canvas.drawText(String.valueOf(text_all),  textCenterX,
				textBaselineY - (fm.descent - fm.ascent), textPaint);
		
		// 测量单位文字宽度
		textPaint.setTextSize(getTextSize(TEXT_SIZE_NORMAL));
		Rect unitRect = new Rect();
		textPaint.getTextBounds(textunit, 0, textunit.length(), unitRect);

		// 写中心数字
		textPaint.setTextSize(getTextSize(TEXT_SIZE_BIG));
		// The number is shifted left by half the unit's width and the unit right by half the
		// number's width, so the pair sits roughly centred together. Both offsets use the
		// normal-size font metrics.
		canvas.drawText(String.valueOf(number),  textCenterX
				- unitRect.width()/2, fm.descent - fm.ascent
				+ textBaselineY, textPaint);

		// 测量数字宽度，写单位文字
		textPaint.setTextSize(getTextSize(TEXT_SIZE_BIG));
		Rect numRect = new Rect();
		textPaint.getTextBounds(number, 0, number.length(), numRect);
		
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(getTextSize(TEXT_SIZE_NORMAL));
		canvas.drawText(String.valueOf(textunit),
				numRect.width()/2+ textCenterX, fm.descent
						- fm.ascent + textBaselineY, textPaint);
	}

	private int getTextSize(int size){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float rate=size/1920f;
		// Scales the size to screen height relative to 1920 px and adds 2: size 45 on a 1280 px
		// high screen gives 30 + 2 = 32.
		return (int) (outMetrics.heightPixels * rate)+2;
	}
	
	public void setColor_str(String[] color_str) {
		this.color_str = color_str;
	}

	public void setAngle_int(float[] angle_int) {
		this.angle_int = angle_int;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
