/*
 * Hosts a product tab and a packages tab that switch fragments in one shared container, and opens
 * the matching editor from the add button. initData checks the product tab, which fires
 * onCheckedChanged and adds the first fragment. Each tab change hides both fragments, then shows
 * the chosen one or adds it if it does not exist yet. This way each fragment is created once and
 * then kept, and after the activity is recreated it is found again by its tag.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.PackagesFragment;
import wxsh.cardmanager.ui.fragment.updata.ProductFragment;

/**
 * 产品包装管理页面
 */
public class ProductManageActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final int TYPE_PRODUCT = 1;
	private static final int TYPE_PACKAGES = 2;

	/**
	 * Tags given when the fragments are added and used to find them again through the fragment
	 * manager.
	 */
	private static final String TAG_PRODUCT = "product";
	private static final String TAG_PACKAGES = "packages";

	private int index;
	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private RadioGroup mRgTabs;

	private ProductFragment mProductFragment;
	private PackagesFragment mPackagesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productmanage);

		initView();
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_productmanage_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_productmanage_add);
		mRgTabs = (RadioGroup) findViewById(R.id.activity_productmanage_tab);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
	}

	private void initData() {
		index = TYPE_PRODUCT;
		// This must run after initListener, since checking the tab is what triggers
		// onCheckedChanged and shows the first fragment.
		mRgTabs.check(R.id.activity_productmanage_product);
	}

	/**
	 * 添加商品管理项目
	 */
	private void addProductManagerItem() {
		// Any tab other than the product tab opens the package editor.
		if (mRgTabs.getCheckedRadioButtonId() == R.id.activity_productmanage_product) {
			startActivity(new Intent(this, ProductEditActivity.class));
		} else {
			startActivity(new Intent(this, PackagesEditActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_productmanage_backview:
			finish();
			break;
		case R.id.activity_productmanage_add:
			addProductManagerItem();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

		// 定制动画
		mFragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
				R.anim.left_to_right_in, R.anim.left_to_right_out);

		// After recreation these fields are null while the manager may have restored the
		// fragments, so they are looked up by tag first to avoid adding a second copy.
		if (mProductFragment == null) {
			mProductFragment = (ProductFragment) getSupportFragmentManager().findFragmentByTag(TAG_PRODUCT);
		}
		if (mPackagesFragment == null) {
			mPackagesFragment = (PackagesFragment) getSupportFragmentManager().findFragmentByTag(TAG_PACKAGES);
		}

		if (mProductFragment != null) {
			mFragmentTransaction.hide(mProductFragment);
		}
		if (mPackagesFragment != null) {
			mFragmentTransaction.hide(mPackagesFragment);
		}

		switch (checkedId) {
		case R.id.activity_productmanage_product: {
			if (mProductFragment != null) {
				mFragmentTransaction.show(mProductFragment);
			} else {
				mProductFragment = new ProductFragment();
				mFragmentTransaction.add(R.id.activity_productmanage_contentview, mProductFragment, TAG_PRODUCT);
			}
		}
			break;
		case R.id.activity_productmanage_packages: {
			if (mPackagesFragment != null) {
				mFragmentTransaction.show(mPackagesFragment);
			} else {
				mPackagesFragment = new PackagesFragment();
				mFragmentTransaction.add(R.id.activity_productmanage_contentview, mPackagesFragment, TAG_PACKAGES);
			}
		}
			break;
		}

		// 界面未销毁时才提交
		if (!getSupportFragmentManager().isDestroyed()) {
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// though such a change can be lost if the activity is later restored.
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
