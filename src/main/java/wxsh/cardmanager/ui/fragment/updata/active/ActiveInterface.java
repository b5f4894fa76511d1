/*
 * Sets the callbacks that a fragment for one ActiveCommon record provides to its host. It covers
 * reading and replacing the shared record, loading and applying card types, filling details,
 * saving, granting, image uploads, status changes, publishing, sharing, previewing and attaching a
 * Handler. Continue and stop each come with an overload that takes a status-change callback.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.os.Handler;

import java.util.List;

import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.CardType;

public interface ActiveInterface {
	
	// 获取/修改Active活动
	public ActiveCommon getActive();
	
	public void setActive(ActiveCommon mActive);
	
	// 请求Card
	public void onActiveRequestCardType();
	
	// 设置CardType
	public void onActiveSetCardType(List<CardType> mCardTypes);
	
	public void onActiveSetDetials();
	
	public void onActiveSave();
	
	public void onActiveNonMemberSelected();
	
	public void onActiveGrant(int type);
	
	public void onActiveGrantResult(int result);
	
	public void onActiveCustomDialog(int type,int patchId,String PatchName);
	
	public void onActiveUplodImage(int type,String imgPath);
	
	public void onActiveResult();
	
	public void initUploadImage(int type,String imgPath,String imgUrl);
	
	public void onActiveContinue();
	
	/**
	 * This overload takes a listener that receives an int status through onStatusChange.
	 */
	public void onActiveContinue(CallBackActiveStatusChangeListener mCallBackActiveStatusChangeListener);
	
	public void onActiveStop();
	
	public void onActiveStop(CallBackActiveStatusChangeListener mCallBackActiveStatusChangeListener);
	
	public void onActivePublish();
	
	public void onActiveShare();
	
	public void onActivePreview();
	
	public void onActiveHandle(Handler mHandler);
	
	/**
	 * Passed to the continue and stop overloads; it receives a single int status value.
	 */
	public static interface CallBackActiveStatusChangeListener{
		public void onStatusChange(int status);
	}
}
