/*
 * Provides a Dialog subclass whose show plays a short entry animation, plus a Builder that
 * inflates a shared dialog layout and fills in an optional title, message, custom content view and
 * a column of buttons. The Builder setters only store values; create does all the view work and
 * returns a themed DialogBulder with its content set but not shown. Button listeners receive the
 * dialog and an index starting at 4. getCustomeDialog can be called on the result to set its width
 * before showing.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.DensityUtil;

/**
 * 
 * 使用结构构造者模式 实现仿bootstrap的自定义dialog
 *
 */
public class DialogBulder extends Dialog {
	/** dialog 宽度 */
	private int dialogWidth;
	/** dialog 高度 */
	private int dialogHeight;
	/** 所属的activity */
	private Activity activity;

	/**
	 * Keeps the activity because getCustomeDialog measures its display.
	 */
	public DialogBulder(Activity context) {
		super(context);
		this.activity=context;
	}

	public DialogBulder(Activity context, int theme) {
		super(context, theme);
		this.activity=context;
	}
	/**
	 * dialog的显示的动画
	 */
	@Override
	public void show() {
		try{
			super.show();
			// Scales up from half size around the center while fading in from half opacity, both
			// over 100 ms with a shared interpolator.
			AnimationSet set = new AnimationSet(true);
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0);
			animation.setDuration(100);
			Animation alphaAnimation = new AlphaAnimation(0.5f, 1f);
			alphaAnimation.setDuration(100);
			Animation scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			set.addAnimation(scaleAnimation);
			set.addAnimation(alphaAnimation);
			// Requires the content to contain a view with id dialog_custom_parentview. Any
			// exception thrown while showing or animating is printed, and the dialog is dismissed.
			findViewById(R.id.dialog_custom_parentview).startAnimation(set);
		}catch (Exception e) {
			e.printStackTrace();
			if(this!=null){
			dismiss();
			}
		}
	}
	
	
	/**
	 * 不论需要的是什么item 作为dialog的显示内容 此方法都能够用来确定Dialog的大小返回一个类似基准dialog
	 * @return
	 */
	
	public DialogBulder getCustomeDialog(){
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is four fifths of the activity's display width, e.g. 1080 gives 864 pixels; the
		// height already in the window attributes is kept. Returns this so the call chains after
		// create.
		lp.width = display.getWidth() * 4 / 5;// 宽度
		dialogWidth=lp.width;
		getWindow().setLayout(lp.width, lp.height);
		return this;
	}


	/**
	 * 
	 * 使用Build模式构建dialog
	 *
	 */
	public static class Builder {
		private Activity activity;
		private String message;//message
		private String title;  //title
		private LinearLayout.LayoutParams layoutParams;
		/** 可以添加一个Button左右默认为确定与取消按钮颜色默认 */
		private LinkedHashMap<String, android.content.DialogInterface.OnClickListener> buttonViewMaps;
		private View contentView;// 自定义内容视图
		private OnCancelListener cancelListener;// 取消监听

		/**
		 * @param context
		 */
		public Builder(Activity context) {
			this.activity = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置自定义的view 布局文件 不需要设置layoutParams
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 设置自定义的view 传送VIEW指定他的布局param
		 * 
		 * @param v
		 * @param layoutParams
		 * @return
		 */
		public Builder setContentView(View v, LinearLayout.LayoutParams layoutParams) {
			this.contentView = v;
			this.layoutParams = layoutParams;
			return this;
		}

		/**
		 * 设置所有的button
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public Builder addButton(String text, android.content.DialogInterface.OnClickListener listener) {
			if (buttonViewMaps == null) {
				buttonViewMaps = new LinkedHashMap<String, android.content.DialogInterface.OnClickListener>();
			}
			buttonViewMaps.put(text, listener);
			return this;
		}

		/**
		 * 当dialog被关闭时监听
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setOnCancelListener(OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/** 创建完一个完整的dialog */
		public DialogBulder create() {
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated layout becomes this dialog's content at the end of create.
			final DialogBulder dialog = new DialogBulder(activity, R.style.Dialog);

			View view = inflater.inflate(R.layout.dialog_custom, null);
			// A null title or message hides its TextView; an empty string still leaves it visible.
			if (title != null) {
				((TextView) view.findViewById(R.id.dialog_custom_title)).setText(title);
				((TextView) view.findViewById(R.id.dialog_custom_title)).setVisibility(View.VISIBLE);
			} else {
				((TextView) view.findViewById(R.id.dialog_custom_title)).setVisibility(View.GONE);
			}
			if (message != null) {
				((TextView) view.findViewById(R.id.dialog_custom_message)).setText(message);
				((TextView) view.findViewById(R.id.dialog_custom_message)).setVisibility(View.VISIBLE);
			} else {
				((TextView) view.findViewById(R.id.dialog_custom_message)).setVisibility(View.GONE);
			}
			if (contentView != null) {
				// Default params fill the width and wrap the height, and they are stored back on
				// the builder.
				if (layoutParams == null) {
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				((LinearLayout) view.findViewById(R.id.dialog_custom_contentview)).removeAllViews();
				// A view can have only one parent, so it is detached from any previous parent
				// before being added; this lets the same view be reused across create calls.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				((LinearLayout) view.findViewById(R.id.dialog_custom_contentview)).addView(contentView,layoutParams);//预留二次 要求布局的宽度和高度
			}else{
				((LinearLayout) view.findViewById(R.id.dialog_custom_contentview)).setVisibility(View.GONE);
			}
			
			// 动态添加button 按钮序号从4开始 最后一个按钮与其余按钮底色不同
			if (buttonViewMaps != null) {
				Iterator<Map.Entry<String, DialogInterface.OnClickListener>> iterator = buttonViewMaps.entrySet().iterator();
				// Indexes start at 4 and rise by one per button in insertion order; this number is
				// the which argument passed to the listener.
				int wich=4;
				int size=buttonViewMaps.size();
				while(iterator.hasNext()){
					final Map.Entry<String, DialogInterface.OnClickListener> entry = iterator.next();
					int padding=DensityUtil.dip2px(activity, 10);
					// Each button is 40dp high (four times the 10dp padding) with a 10dp top
					// margin.
					LinearLayout.LayoutParams  params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4*padding);
					params.setMargins(0, padding, 0, 0);
					// Copied to a final local so each click handler keeps its own index.
					final int  wich1=wich++;
					final View cv=new Button(activity);
					Button mybtn=(Button)cv;
					mybtn.setGravity(Gravity.CENTER);
					mybtn.setTextColor(Color.BLACK);
					mybtn.setTextSize(18);
					//底色控制
					if(size>2){
						if(wich1==(4+size-1)){
							mybtn.setBackgroundResource(R.drawable.btn_pop_redbg);
							mybtn.setTextColor(Color.WHITE);
						}else{
							mybtn.setBackgroundResource(R.drawable.btn_pop_whitebg);
						}
					}else{
						if(wich1==(4+size-1)){
							mybtn.setBackgroundResource(R.drawable.btn_pop_whitebg);
						}else{
							mybtn.setBackgroundResource(R.drawable.btn_pop_redbg);
							mybtn.setTextColor(Color.WHITE);
						}
					}

					mybtn.setPadding(0, 5, 0, 10);
					
					
					mybtn.setText(entry.getKey());
					mybtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 2秒内防止重复点击
							cv.setClickable(false);
							// Re-enables the button after 2000 ms so repeated taps are ignored
							// meanwhile; the Handler is created here, so it posts to the thread
							// handling the click.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									cv.setClickable(true);
									
								}
							}, 2000);
							// A null listener is allowed. The dialog is not dismissed here, so the
							// listener must dismiss it if needed.
							if (entry.getValue() != null) {
								entry.getValue().onClick(dialog, wich1);
							}
						}
					});
					((LinearLayout) view.findViewById(R.id.dialog_custom_buttonview)).addView(mybtn,params);
				}

			}

			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.setContentView(view);
			
			return dialog;
		}

		/**
		 * 添加价格单位选择视图作为dialog内容
		 *
		 */
		public Builder addPriceUnitView(String defaultUnit){
			
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View addFormatView = inflater.inflate(R.layout.view_unit_select, null);
			final EditText inputUnit=(EditText)addFormatView.findViewById(R.id.view_unit_select_inputunit);
			// defaultUnit must contain a slash with text after it, e.g. "10/day" gives "day";
			// otherwise indexing the split result throws.
			inputUnit.setText(defaultUnit.split("/")[1]);
			final ArrayList<Button> btns=new ArrayList<Button>();
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_piece));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_second));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_part));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_item));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_bag));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_day));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_week));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_halfmonth));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_month));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_halfyear));
			btns.add((Button)addFormatView.findViewById(R.id.view_unit_select_year));
			// Each of the eleven preset buttons copies its own label into the input field; index
			// is captured per iteration.
			for(int i=0;i<btns.size();i++){
				final int index=i;
				btns.get(i).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						inputUnit.setText(btns.get(index).getText().toString().toString());
					}});
			}
			// Replaces any content view set earlier but keeps layoutParams already set on the
			// builder.
			return this.setContentView(addFormatView);
		}
		

	}

}
