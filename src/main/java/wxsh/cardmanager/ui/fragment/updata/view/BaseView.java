/*
 * Base for the item views here: a vertical LinearLayout that inflates its own layout in
 * prepareView during construction and records a root view and a set of child views.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 抽取共同的属性,方法,功能
 * 
 */
public abstract class BaseView extends LinearLayout {
	/** 当前内容显示 **/
	protected View	mParentView;
	/** 子内容显示 **/
	private View[]	mSubContentView;

	protected Context	mContext;

	public BaseView(Context context) {
		super(context);
		this.mContext = context;
		// prepareView runs from this constructor, before any subclass constructor body, so it can
		// rely on mContext but not on state set in the subclass constructor.
		prepareView();
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 获得父类内容视图View
	 */
	public View getParentView() {
		return mParentView;
	}

	/**
	 * 设置父类内容视图View
	 */
	public void setParentView(View mParentView) {
		this.mParentView = mParentView;
	}

	/**
	 * 获得当前内容视图View
	 */
	public View[] getSubContentView() {
		return mSubContentView;
	}

	/**
	 * 设置当前内容视图View
	 */
	public void setSubContentView(View... mSubContentView) {
		this.mSubContentView = mSubContentView;
	}

	/**
	 * 描述：从XML界面加载View并添加到parent中.
	 */
	protected static View createCellFromXml(Context context, int layoutID,
			ViewGroup parent) {
		// With attachToRoot true, inflate adds the layout's views to parent and returns parent
		// itself, not the layout's root.
		return LayoutInflater.from(context).inflate(layoutID, parent, true);
	}

	/**
	 * 加载布局并初始化子视图
	 */
	public abstract void prepareView();
}
