/*
 * Builds rounded, bordered GradientDrawable backgrounds and combines them into a StateListDrawable
 * button selector driven by a six-color palette. getSelector looks colors up through the index
 * fields the constructor sets and calls getDrawable once per state entry, so no two entries share
 * a drawable. getDrawable reads rd each time it runs, so changing rd affects only selectors built
 * afterwards; getRdDrawable instead takes radii and border width from the caller.
 */
package wxsh.cardmanager.util.Image;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class BootstrapDrawabler {
	public int rd = 6;
	/**
	 * Palette positions: 0 and 1 are the normal fill and border, 2 and 3 the pressed pair, 4 and 5
	 * the disabled pair.
	 */
	public final int c_default,c_default_edge,c_pressed,c_pressed_edge,c_disabled,c_disabled_edge ;
	
	// primary
	public static final int[] bbutton_primary = new int[] { -12416054, -13271363,
		       -13470031, -14131570, -1522365494 , -1523220803 }; 
	// danger
	public static final int[] bbutton_danger = new int[] { -2534577, -2867398,
		       -3001811, -5494491, -1512484017 ,-1512816838 };
	// success
	public static final int[] bbutton_success = new int[] { -10700708, -11751860,
		       -12082105, -13007815, -1520650148 ,-1521701300 };
	// warning
	public static final int[] bbutton_warning = new int[] { -1004210, -1138122,
		       -1205208, -2783982, -1510953650 , -1511087562};
	// info
	public static final int[] bbutton_info = new int[] { -10764066,-12142374, 
			-12995625, -14247236, -1520713506 ,-1522091814 };
	// default
	public static final int[] bbutton_default = new int[] { -1, -3355444,
		       -1315861, -5395027, -1509949441 ,-1513304884};
	// inverse
	public static final int[] bbutton_inverse = new int[] {  -16119286,-15461356, -14737633, 
			-14079703, -1526068726 , -1525410796 };
	
	/**
	 * The colors form a top-to-bottom gradient; getSelector passes one color three times, which
	 * gives a flat fill. All eight radii (an x and y value per corner) are rd pixels, and the
	 * border is 1 pixel wide.
	 */
	private GradientDrawable getDrawable(int s_color,int c_color,int e_color,int edge){
		int[] mycolors=new int[]{s_color,c_color,e_color};
		GradientDrawable mgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				mycolors);
		mgd.setCornerRadii(new float[]{rd,rd,rd,rd,rd,rd,rd,rd});
		mgd.setStroke(1, edge);
		return mgd;
		}
	// 自定义圆角与边框宽度
	public static GradientDrawable getRdDrawable(int s_color,int c_color,int e_color,int edge_color,int edge_wd,float[] myrd){
		// myrd goes straight to setCornerRadii, so it needs eight values; edge_wd is the border
		// width in pixels.
		int[] mycolors=new int[]{s_color,c_color,e_color};
		GradientDrawable mgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				mycolors);
		mgd.setCornerRadii(myrd);
		mgd.setStroke(edge_wd, edge_color);
		return mgd;
	}
	public BootstrapDrawabler() {
		this.c_default = 0;
		this.c_default_edge = 1;
		this.c_pressed = 2;
		this.c_pressed_edge = 3;
		this.c_disabled = 4;
		this.c_disabled_edge = 5;
	}

	/**
	 * colors needs at least four entries, since indexes 0 to 3 are read. The first entry whose
	 * states all match wins, so order matters: the four unpressed focused/selected combinations
	 * come first, and the final pressed-only entry catches every pressed state. Focused views show
	 * the pressed colors even when they are not pressed.
	 */
	public StateListDrawable getSelector(int[] colors){
		StateListDrawable back=new StateListDrawable();
		back.addState(new int[] {
				-android.R.attr.state_focused,
				-android.R.attr.state_selected,
				-android.R.attr.state_pressed }, 
				this.getDrawable(colors[this.c_default],colors[this.c_default],colors[this.c_default], colors[this.c_default_edge])
				);
		back.addState(new int[]{
				-android.R.attr.state_focused,
				android.R.attr.state_selected,
				-android.R.attr.state_pressed},
				this.getDrawable(colors[this.c_default],colors[this.c_default],colors[this.c_default], colors[this.c_default_edge]));
		back.addState(new int[]{
				android.R.attr.state_focused,
				-android.R.attr.state_selected,
				-android.R.attr.state_pressed},
				this.getDrawable(colors[this.c_pressed],colors[this.c_pressed],colors[this.c_pressed], colors[this.c_pressed_edge])
		        );
		back.addState(new int[]{
				android.R.attr.state_focused,
				android.R.attr.state_selected,
				-android.R.attr.state_pressed},
				this.getDrawable(colors[this.c_pressed],colors[this.c_pressed],colors[this.c_pressed], colors[this.c_pressed_edge])
		        );
		back.addState(new int[]{
                android.R.attr.state_selected,
                android.R.attr.state_pressed},
				this.getDrawable(colors[this.c_pressed],colors[this.c_pressed],colors[this.c_pressed], colors[this.c_pressed_edge])
		        );
		back.addState(new int[]{
				android.R.attr.state_pressed},
				this.getDrawable(colors[this.c_pressed],colors[this.c_pressed],colors[this.c_pressed], colors[this.c_pressed_edge])
		        );
		return back;
	}
}
