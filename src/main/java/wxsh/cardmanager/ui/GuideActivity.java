/*
 * Acts as the launch screen and chooses between two paths using the "first_login" preference. If
 * the flag is already set, it shows a splash layout and after one second opens the home screen
 * when logged in, or the login screen otherwise. If not, it shows a ViewPager of four guide images
 * with one indicator dot per image, and reveals the enter button only on the last page. enterApp
 * sets the flag, so later launches skip the guide.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.adapter.GuideAdapter;
import wxsh.cardmanager.ui.clientnew.HomeageActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;

public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private GuideAdapter adapter;

	private Button enterButton;

	private RelativeLayout layout;

	/**
	 * Both the number of pages and the number of dots come from this array's length.
	 */
	int[] imageIds = new int[] { R.drawable.guide_image_1,R.drawable.guide_image_2,R.drawable.guide_image_3,R.drawable.guide_image_4};

	private List<ImageView> dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		layout= (RelativeLayout) findViewById(R.id.relative_guide_layout);
		// 判断是否跳转过
		if (PrefsUtil.getBoolean(this, "first_login")) {
			layout.setVisibility(View.VISIBLE);
			// The guide views are never initialised on this path; only the splash layout is used.
			delayedLaunch();
		} else {
			layout.setVisibility(View.GONE);
			initViews();
			buildDots();
		}
	}

	private void initViews() {
		dotsLayout = (LinearLayout) findViewById(R.id.activity_guide_dotsLayout);
		viewPager = (ViewPager) findViewById(R.id.activity_guide_viewPage);
		enterButton = (Button) findViewById(R.id.activity_guide_input);
		// Stays hidden until GuidePageListener reaches the last image.
		enterButton.setVisibility(View.GONE);
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterApp();
			}
		});

		adapter = new GuideAdapter(this, imageIds);
		viewPager.setOnPageChangeListener(new GuidePageListener());
		viewPager.setAdapter(adapter);
	}

	/**
	 * 跳转过以后，不需要再跳转了
	 */
	private void enterApp() {
		// The flag is written before leaving, so every later launch takes the splash path instead
		// of the guide.
		PrefsUtil.putBoolean(this, "first_login", true);
		Intent intent = new Intent();
		intent.setClass(GuideActivity.this, NewLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 延时跳转
	 */
	private void delayedLaunch() {
		// The Handler is created on the main thread, so the runnable runs there about 1000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The login state decides where the splash goes: the home screen when logged in,
				// otherwise enterApp and the login screen.
				if (AppVarManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(GuideActivity.this, HomeageActivity.class);
					startActivity(intent);
					finish();
				} else {
					enterApp();
				}
			}
		}, 1000);
	}
	
	private void buildDots() {
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 0, 15, 0);

			// The first dot starts highlighted to match page 0, which the pager shows first.
			if (i == 0)
				imageView.setBackgroundResource(R.drawable.dots_selected);
			else
				imageView.setBackgroundResource(R.drawable.dots_unselected);

			dots.add(imageView);
			dotsLayout.addView(imageView, params);
		}
	}

	class GuidePageListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot highlighted now, so the next selection can un-highlight it.
		 */
		private int currentPage = 0;

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the page to a dot. With four images, position 3 gives dot 3, the last page,
			// which shows the enter button; positions 0 to 2 hide it.
			int currentPosition = position % imageIds.length;

			dots.get(currentPage).setBackgroundResource(
					R.drawable.dots_unselected);
			dots.get(currentPosition).setBackgroundResource(
					R.drawable.dots_selected);

			currentPage = currentPosition;
			if (currentPosition == imageIds.length - 1) {
				enterButton.setVisibility(View.VISIBLE);
			} else {
				enterButton.setVisibility(View.GONE);
			}
		}
	}
}
