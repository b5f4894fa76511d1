/*
 * Custom View that keeps a displayed month in a Calendar, lets callers step it forward or back by
 * one month or reset it to now, and reports the shown year, month and day. Its size is fixed in
 * the constructor from the screen metrics, at 19/20 of the width and 3/7 of the height, divided
 * into seven rows and seven columns of cells by 1px lines. Each month change sets the day to
 * today's date when the target is the current month, and otherwise to the 1st. It then clears the
 * selected cell indices and requests a redraw. onDraw paints eight horizontal dividers, and the
 * inner DateArea class draws one cell's text, with a circle behind it when the cell's row and
 * column match the selected indices.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

public class MyTextView extends View {
	private int lastTouchDownIndexY;
	private int lastTouchDownIndexX;
	/**
	 * currSelectIndexH and currSelectIndexV start at -1, meaning no cell is selected; each month
	 * change resets them to that value.
	 */
	private int screenWidth,screenHeight,viewWidth,viewHeight,divideLineWidth,divideLineColor,dayWordColorBlack,dayWordColorWhite,dayBackColor,dayWordColorGray,weekAreaWidth,weekAreaHeight,currSelectIndexH = -1,currSelectIndexV = -1,dayClickBack;
	private float textSize;
	private Bitmap bmTodayBack;
	private Calendar mCal = Calendar.getInstance(); ;
	private Paint paint;
	private Context ctx;
	private Calendar mCalendar;
	private OnClickListener mOnClickListener;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// With a 1080x1920 screen this gives viewWidth 19*1080/20 = 1026 and viewHeight 3*1920/7 =
		// 822, since integer division drops the fraction.
		viewWidth = 19*screenWidth/20;
		viewHeight = 3*screenHeight/7;
		divideLineWidth = 1;
		divideLineColor = Color.parseColor("#DEDEDE");
		dayWordColorBlack = Color.parseColor("#000000");
		dayWordColorWhite = Color.parseColor("#FFFFFF");
		dayBackColor = Color.parseColor("#FF0000");
		dayWordColorGray = Color.GRAY;
		dayClickBack = Color.parseColor("#82551C");
		// Eight 1px lines bound seven cells, so 1026 wide gives (1026-8)/7 = 145 and 822 high
		// gives (822-8)/7 = 116.
		weekAreaWidth = (viewWidth - divideLineWidth * 8)/7;
		weekAreaHeight = (viewHeight - divideLineWidth * 8)/7;
		// The integer division runs before the float conversion, so 1080/22 gives 49.0, not 49.09.
		textSize = screenWidth/22;
		paint = new Paint();
		paint.setAntiAlias(true);
		String[] ss = {"日","一","二","三","四","五","六"};
		mCalendar = Calendar.getInstance();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public MyTextView(Context context) {
		this(context, null);
	}

	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Because the day is always set explicitly, stepping from a 31st never rolls over into the
	 * month after the target.
	 */
	public void nextMonthCalendar(){
		Calendar calendar = Calendar.getInstance();
		int monthLocal = calendar.get(Calendar.MONTH); 
		int yearLocal = calendar.get(Calendar.YEAR);
		int dateLocal = calendar.get(Calendar.DATE);

		int month = mCalendar.get(Calendar.MONTH); 
		int year = mCalendar.get(Calendar.YEAR);

		// Calendar months run 0 to 11, so December wraps to January of the next year.
		if(month==11){
			month=0;
			year +=1;
		}else{
			month +=1;			
		}

		if(year==yearLocal && month == monthLocal){
			mCalendar.set(year, month, dateLocal);
		}else{
			mCalendar.set(year, month, 1);
		}

		// Clearing the selection keeps a cell chosen in the old month from staying highlighted in
		// the new one.
		currSelectIndexH = currSelectIndexV = -1;
		invalidate();
	}

	public void preMonthCalendar(){
		Calendar calendar = Calendar.getInstance();
		int monthLocal = calendar.get(Calendar.MONTH); 
		int yearLocal = calendar.get(Calendar.YEAR);
		int dateLocal = calendar.get(Calendar.DATE);

		int month = mCalendar.get(Calendar.MONTH); 
		int year = mCalendar.get(Calendar.YEAR);

		// January wraps to December of the previous year, mirroring nextMonthCalendar.
		if(month==0){
			month=11;
			year -=1;
		}else{
			month -=1;			
		}

		if(year==yearLocal && month == monthLocal){
			mCalendar.set(year, month, dateLocal);
		}else{
			mCalendar.set(year, month, 1);
		}

		currSelectIndexH = currSelectIndexV = -1;
		invalidate();
	}
	
	/**
	 * Resets the shown month to the current date and clears any selection.
	 */
	public void initCalendar(){
		mCalendar = Calendar.getInstance();
		int month = mCalendar.get(Calendar.MONTH); 
		int year = mCalendar.get(Calendar.YEAR);
		int date = mCalendar.get(Calendar.DATE);
		mCalendar.set(year, month, date);
		currSelectIndexH = currSelectIndexV = -1;
		invalidate();
	}

	public Calendar getmCalendar() {
		return mCalendar;
	}

	public int getCurrCalenderYear(){
		return mCalendar.get(Calendar.YEAR);
	}
	/**
	 * Calendar.MONTH is zero-based, so this returns 1 to 12.
	 */
	public int getCurrCalenderMonth(){
		return mCalendar.get(Calendar.MONTH)+1;
	}

	public int getCurrCalenderDate(){
		return mCalendar.get(Calendar.DATE);
	}

	public String getCurrCalender(){
		// Adds 1 to the zero-based month in the same way, and joins the year and month with the
		// Chinese year and month characters.
		return String.valueOf(mCalendar.get(Calendar.YEAR))+"年"+(mCalendar.get(Calendar.MONTH)+1)+"月";
	}

	/**
	 * Compares year, month and day only, so the time of day has no effect.
	 */
	public boolean isToday(){
		Calendar calendar = Calendar.getInstance();
		if(calendar.get(Calendar.YEAR)==mCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH)==mCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DATE)==mCalendar.get(Calendar.DATE)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * This nested interface shadows View.OnClickListener inside the class, so setOnClickListener
	 * is an overload taking a Calendar callback, not an override.
	 */
	public interface OnClickListener {
		public abstract void onClick(Calendar calendar); 
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever size super.onMeasure chose, so the parent's measure specs are ignored.
		setMeasuredDimension(viewWidth,viewHeight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画分割线
		paint.setStrokeWidth(divideLineWidth);
		paint.setColor(divideLineColor);

		for(int i = 0; i < 8; i++){
			// Line i sits at y = (1 + weekAreaHeight) * i + 1, so with a height of 116 it runs
			// from y = 1 for i = 0 to y = 820 for i = 7, across the full width.
			canvas.drawLine(0, (divideLineWidth + weekAreaHeight) * i + divideLineWidth, getWidth(), (divideLineWidth + weekAreaHeight) * i + divideLineWidth, paint);
		}
		paint.setStrokeWidth(divideLineWidth);
		paint.setColor(dayWordColorBlack);

		paint.setStrokeWidth(divideLineWidth);
		paint.setColor(dayWordColorBlack);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getX();
		event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// The "=- 1" assigns -1 to both touch indices.
			lastTouchDownIndexX = lastTouchDownIndexY =- 1;
			break;
		default:
			break;
		}
		// Returning false leaves the down event unconsumed, so the view receives no later events
		// of that gesture.
		return false;
	}

	class DateArea{
		float left,top,width,height;
		String word; 
		/**
		 * The -100 defaults cannot match a selection index, including -1, so a cell without a
		 * position is never drawn as selected.
		 */
		int  rowHNum = -100,rowWNum = -100;

		public DateArea(){
			word = null;
		}

		private void drawMine(Canvas canvas){
			if(this.isCurrSelectMe()){
				paint.setColor(dayClickBack);
				// Circle centred in the cell with a radius of a quarter of the cell width.
				canvas.drawCircle(left+width/2, top+height/2, width/4, paint);
			}
			drawWord(canvas);
		}

		private void drawWord(Canvas canvas){
			if(word != null){
				paint.setColor(dayWordColorBlack);
				paint.setTextSize(textSize);
				float textLength = paint.measureText(word);
				// x centres the text; y moves the baseline down by half the mean character width,
				// e.g. 98px over two characters moves it 24.5px.
				canvas.drawText(word, left + width / 2 - textLength / 2, top + height / 2 + textLength / word.length() / 2, paint);
			}
		}

		/**
		 * 判断当前选择是否为自己
		 */
		public boolean isCurrSelectMe(){
			return null != this && rowWNum == currSelectIndexH && rowHNum == currSelectIndexV;
		}

	}

};
