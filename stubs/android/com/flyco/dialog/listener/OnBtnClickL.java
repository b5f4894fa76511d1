// Stand-in for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL (FlycoDialog is served by no registry).
// Click callback of one NormalDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
	void onBtnClick();
}
