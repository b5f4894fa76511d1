/*
 * Runs actions on one activity record held in `mActive`: publishing, unpublishing, closing,
 * previewing, image upload and fetch, member-card-type selection, QR codes, link copying and
 * WeChat/QQ sharing. Each server action builds `RequestParams` or a URL from `ApiClient` and sends
 * it through `HttpRequester` with an anonymous callback. The callback parses the JSON with Gson,
 * checks error code 0, and only then updates `mActive` and shows a toast. Results reach
 * subclasses through empty hook methods such as `initUploadImage`, `initCardTypeDatas` and
 * `onActiveGrant`. Card types flow from `onActiveNonMemberSelected` to `onActiveRequestCardType` to
 * `onActiveSetCardType` to `initCardTypeDatas`. Copying the SMS text flows from `onCopyLinkRequested`
 * to `fetchCommonSms` to `showCopyDialog` to `onCopySmsConfirm`, and the sharing and link methods
 * read `mActive` with no null check, so it must be set through `setActive` first.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ImagesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.ActiveNewUserActivity;
import wxsh.cardmanager.ui.ActiveShareCodeActivity;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.ui.WebViewActivity;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;
import wxsh.cardmanager.ui.fragment.updata.DialogCustomFragment;
import wxsh.cardmanager.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.cardmanager.ui.fragment.updata.dialog.QrcodeDialogFragment;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.popup.SharePopup;
import wxsh.cardmanager.view.popup.CardTypePopup;

public abstract class BaseActiveFragment extends BaseFragment implements
		ActiveInterface, DialogCustomFragment.CallBackCustomClickListener,
		DialogTypeFragment.OnConfirmListener, SharePopup.ShareCallback,
		CardTypePopup.OnCardTypeSelectedListener {

	/**
	 * The single activity record every action reads and updates in place. It is protected so
	 * subclasses work on the same instance that the server callbacks change.
	 */
	protected ActiveCommon mActive;
	/**
	 * Supplied from outside through `onActiveHandle`; this class only stores it and drops the
	 * reference in `onDestroy`.
	 */
	protected Handler mHandler;
	
	/**
	 * Created on the first picker display and then reused; its items are replaced on each call to
	 * `onActiveNonMemberSelected`.
	 */
	private CardTypePopup cardTypePopup;
	/**
	 * Created lazily on the first `onActiveShare` and reused for every later share panel.
	 */
	private SharePopup sharePopup;
	/**
	 * Created on the first QQ share with `qqAppId` and shared by both QQ share paths; the posted
	 * runnables re-check it for null when they run.
	 */
	private Tencent tencent;
	/**
	 * Holds the text from the last successful `fetchCommonSms`; `onCopySmsConfirm` copies it, and
	 * it keeps its value until a later fetch overwrites it.
	 */
	private String commondSms;
	/**
	 * Bit set passed as "cflag" to QQ sharing; `shareToQq` ORs in 0x02 and nothing here clears
	 * bits, so after the first QQ share the value stays 0x02.
	 */
	private int shareFlags = 0x00;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the handler reference when the fragment is destroyed, so nothing here keeps it
		// alive afterwards.
		if (mHandler != null) {
			mHandler = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActiveSetDetials() {

	}

	public void onRefresh() {

	}

	public void setActive(ActiveCommon mActive) {
		this.mActive = mActive;
	}

	public ActiveCommon getActive() {
		return mActive;
	}

	public void onActiveHandle(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 活动未发布
	 * 
	 */
	public void unpublish(final CallBackActiveStatusChangeListener callback) {
		// The outer catch only covers building and sending the request; the response callbacks run
		// later and handle their own errors.
		try {
			if (mActive == null) {
				Toast.makeText(
						activity,
						getResources().getString(R.string.error_nopulish),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams params = new RequestParams();
			// The server identifies the activity by `activity_id` and records the current staff id
			// as `last_user`.
			params.put("token", AppVarManager.getInstance().getToken());
			params.put("store_id",
					String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
			params.put("activity_id",
					String.valueOf(mActive.getActivity_id()));
			params.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getId()));

			HttpRequester
					.getInstance(activity)
					.postParams(
							ApiClient.getInstance().getUnpublishActiveUrl(),
							params,
							new ResponseCallbacks.ResponseCallback() {

								@Override
								public void onFailure(Object data) {
									handleFailure((String) data);
								}

								@Override
								public void onSuccess(Object data) {
									handleSuccess((String) data);
								}

								public void handleSuccess(String data) {
									activity.dismissProgress();
									try {
										BaseEntity dataBean = new Gson()
												.fromJson(
														data,
														new TypeToken<BaseEntity>() {
														}.getType());
										if (dataBean != null
												&& dataBean.getErrorCode() == 0) {
											// The local status changes only after the server
											// reports error code 0, so a failed or unparsable
											// reply leaves `mActive` untouched and the
											// callback is not called.
											mActive.setStatus(1);
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.sucess_nopublish),
													Toast.LENGTH_SHORT).show();
											if (callback != null) {
												// The status passed to the callback is the same
												// constant just stored in `mActive`, so
												// listeners and the record stay in step.
												callback.onStatusChange(1);
											}
										} else {
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.error_nopulish),
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception ex) {
										// A JSON parse failure gets the same toast as a non-zero
										// error code.
										Toast.makeText(
												activity,
												getResources()
														.getString(
																R.string.error_nopulish),
												Toast.LENGTH_SHORT).show();
									}
								}

								public void handleFailure(String error) {
									activity.dismissProgress();
									Toast.makeText(activity, error, Toast.LENGTH_SHORT)
											.show();
								}

							});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 关闭活动
	 * 
	 */
	public void closeActive(String result, final CallBackActiveStatusChangeListener callback) {
		// Works like `unpublish`, but sends the activity id under "id", adds the caller's result
		// text, and on success sets status 4 instead of 1.
		try {
			if (mActive == null) {
				Toast.makeText(
						activity,
						getResources().getString(R.string.error_nopulish),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams params = new RequestParams();
			params.put("token", AppVarManager.getInstance().getToken());
			params.put("store_id",
					String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
			params.put("id",
					String.valueOf(mActive.getActivity_id()));
			params.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
			// Concatenating with an empty string turns a null result into the literal text "null"
			// instead of failing.
			params.put("result", "" + result);

			HttpRequester
					.getInstance(activity)
					.postParams(
							ApiClient.getInstance().getCloseActiveUrl(),
							params,
							new ResponseCallbacks.ResponseCallback() {

								@Override
								public void onFailure(Object data) {
									handleFailure((String) data);
								}

								@Override
								public void onSuccess(Object data) {
									handleSuccess((String) data);
								}

								public void handleSuccess(String data) {
									activity.dismissProgress();
									try {
										BaseEntity dataBean = new Gson()
												.fromJson(
														data,
														new TypeToken<BaseEntity>() {
														}.getType());
										if (dataBean != null
												&& dataBean.getErrorCode() == 0) {
											mActive.setStatus(4);
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.sucess_close_acrive),
													Toast.LENGTH_SHORT).show();
											if (callback != null) {
												callback.onStatusChange(4);
											}
										} else {
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.error_active_close),
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception ex) {
										Toast.makeText(
												activity,
												getResources()
														.getString(
																R.string.error_active_close),
												Toast.LENGTH_SHORT).show();
									}
								}

								public void handleFailure(String error) {
									activity.dismissProgress();
									Toast.makeText(activity, error, Toast.LENGTH_SHORT)
											.show();
								}

							});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onActiveStop() {
		onActiveStop(null);
	}

	/**
	 * 活动暂停
	 * 
	 */
	public void onActiveStop(CallBackActiveStatusChangeListener callback) {
		changeActiveStatus(RequestBuilder.getInstance().getActiveStop(), 3, callback);
	}

	public void onActiveContinue() {
		onActiveContinue(null);
	}

	/**
	 * 活动恢复：未到开始时间为待开始，否则为进行中
	 * 
	 */
	public void onActiveContinue(CallBackActiveStatusChangeListener callback) {
		int status = mActive != null && mActive.getBegin_time() > System.currentTimeMillis() / 1000 ? 5 : 6;
		changeActiveStatus(RequestBuilder.getInstance().getActiveContinue(), status, callback);
	}

	// The pause/recovery URLs name only the store, so the activity is added here.
	private void changeActiveStatus(String url, final int status,
			final CallBackActiveStatusChangeListener callback) {
		if (mActive == null) {
			return;
		}
		activity.showLoadingWithMessage(getResources().getString(R.string.progress_submit));
		Http.getInstance(activity).getData(url + "&activity_id=" + mActive.getActivity_id(),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						activity.dismissProgress();
						try {
							BaseEntity dataBean = new Gson().fromJson(response, BaseEntity.class);
							if (dataBean != null && dataBean.getErrorCode() == 0) {
								mActive.setStatus(status);
								if (callback != null) {
									callback.onStatusChange(status);
								}
								return;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						Toast.makeText(activity, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void responseError(String response) {
						activity.dismissProgress();
						Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 活动预览
	 * 
	 */
	public void onActivePreview() {
		// Both a missing record and an empty `link_url` show the same preview error, so the check
		// on `link_url` also blocks a record that has only `link_urlV2`.
		if (mActive == null) {
			Toast.makeText(activity,
					getResources().getString(R.string.error_preview),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (StringUtils.isEmpty(mActive.getLink_url())) {
			Toast.makeText(activity,
					getResources().getString(R.string.error_preview),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Prefers `link_urlV2` when it is non-null and non-empty and otherwise falls back to
		// `link_url`. For example, V2 "" with `link_url` "a" gives "a". The same choice repeats in
		// every share and link method below.
		String url = mActive.getLink_urlV2() != null ? (mActive
				.getLink_urlV2().length() > 0 ? mActive
				.getLink_urlV2() : mActive.getLink_url())
				: mActive.getLink_url();
		// Tags the URL with the current store's id and the source "app"; shared and QR links use
		// "other" instead.
		url = LinkUtil.appendSource(url, AppVarManager.getInstance().getStore().getId(), "app");

		Bundle extras = new Bundle();
		extras.putString("web_url", url);
		
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * 发布活动
	 * 
	 */
	public void onActivePublish() {
		try {
			if (mActive == null) {
				Toast.makeText(activity,
						getResources().getString(R.string.error_publish),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The loading indicator is shown before the request, so every callback path and the
			// catch below dismiss it.
			activity.showLoadingWithMessage(getResources().getString(
					R.string.progress_submit));
			HttpRequester
					.getInstance(activity)
					.getString(
							ApiClient.getInstance().getPublishActiveUrl(mActive.getActivity_id()),
							new ResponseCallbacks.ResponseCallback() {

								@Override
								public void onFailure(Object data) {
									handleFailure((String) data);
								}

								@Override
								public void onSuccess(Object data) {
									handleSuccess((String) data);
								}

								public void handleSuccess(String data) {
									activity.dismissProgress();
									try {
										BaseEntity dataBean = new Gson()
												.fromJson(
														data,
														new TypeToken<BaseEntity>() {
														}.getType());
										if (dataBean != null
												&& dataBean.getErrorCode() == 0) {
											// The hosting activity is finished on success; the
											// toast still uses it as its context right after.
											activity.finish();
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.sucess_publish),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.error_publish),
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception ex) {
										Toast.makeText(
												activity,
												getResources()
														.getString(
																R.string.error_publish),
												Toast.LENGTH_SHORT).show();
									}
								}

								public void handleFailure(String error) {
									activity.dismissProgress();
									// The server's error text is appended directly after the
									// localized publish-failure message.
									Toast.makeText(
											activity,
											getResources().getString(
													R.string.error_publish)
													+ error, Toast.LENGTH_SHORT)
											.show();
								}

							});
		} catch (Exception ex) {
			// An exception while sending must also dismiss the loading shown above, or it would
			// stay on screen.
			activity.dismissProgress();
			Toast.makeText(activity,
					getResources().getString(R.string.error_publish),
					Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}

	/**
	 * 上传文件，回调
	 * 
	 */
	public void onActiveUplodImage(final int type, String imageUrl) {
		try {
			// Clears any earlier progress first; an empty path then returns with nothing shown.
			activity.dismissProgress();
			if (StringUtils.isEmpty(imageUrl)) {
				return;
			}

			activity.showLoadingWithMessage(getResources().getString(
					R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("token", AppVarManager.getInstance().getToken());
			params.put("store_id",
					String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
			// The image is sent as a `File` built from the local path, inside the same params as
			// the token and store id.
			params.put("image", new File(imageUrl));

			HttpRequester
					.getInstance(activity)
					.postJson(
							ApiClient.getInstance().getUploadImageUrl(),
							params,
							new ResponseCallbacks.ResponseCallback() {

								@Override
								public void onFailure(Object data) {
									handleFailure((String) data);
								}

								@Override
								public void onSuccess(Object data) {
									handleSuccess((String) data);
								}

								public void handleSuccess(String data) {
									activity.dismissProgress();
									try {
										DataEntity<ImagesEntity<Image>> dataBean = new Gson()
												.fromJson(
														data,
														new TypeToken<DataEntity<ImagesEntity<Image>>>() {
														}.getType());
										if (dataBean != null
												&& dataBean.getErrorCode() == 0
												&& dataBean.getData() != null) {
											// Passes the caller's `type` through unchanged so the
											// subclass knows which image slot the relative and
											// full URLs belong to.
											initUploadImage(
													type,
													dataBean.getData()
															.getRelativeImageUrl(),
													dataBean.getData()
															.getImageUrl());
										} else {
											Toast.makeText(
													activity,
													getResources().getString(
															R.string.error_save),
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception ex) {
										Toast.makeText(
												activity,
												getResources().getString(
														R.string.error_save),
												Toast.LENGTH_SHORT).show();
									}
								}

								// A failed upload only hides the progress; no message is shown.
								public void handleFailure(String error) {
									activity.dismissProgress();
								}

							});
		} catch (Exception ex) {
			activity.dismissProgress();
			ex.printStackTrace();
		}
	}

	/**
	 * 拉取活动图片
	 * 
	 */
	public void fetchCommonSmsImages() {
		if (mActive == null) {
			return;
		}

		// Uses `getId()` when it is positive and otherwise `activity_id`. For example, id 0 with
		// activity_id 57 requests images for 57.
		long activityId = mActive.getId() <= 0 ? mActive
				.getActivity_id() : mActive.getId();

		HttpRequester
				.getInstance(activity)
				.getString(
						ApiClient.getInstance().getActiveImagesUrl(
								activityId),
						new ResponseCallbacks.ResponseCallback() {

							@Override
							public void onFailure(Object data) {
								handleFailure((String) data);
							}

							@Override
							public void onSuccess(Object data) {
								handleSuccess((String) data);
							}

							public void handleSuccess(String data) {
								try {
									DataEntity<ImagesEntity<List<Image>>> dataBean = new Gson()
											.fromJson(
													data,
													new TypeToken<DataEntity<ImagesEntity<List<Image>>>>() {
													}.getType());
									// Replaces images only when the server returns a non-empty
									// list, so an empty reply keeps the current images.
									if (dataBean != null
											&& dataBean.getErrorCode() == 0
											&& dataBean.getData() != null
											&& !ListUtil.isEmpty(dataBean.getData()
													.getImages())) {
										replaceImages(dataBean.getData()
												.getImages());
									}

								} catch (Exception ex) {
									Toast.makeText(
											activity,
											getResources().getString(
													R.string.error_save),
											Toast.LENGTH_SHORT).show();
								}
							}

							public void handleFailure(String error) {
								Toast.makeText(activity, error, Toast.LENGTH_SHORT)
										.show();
							}
						});
	}

	/**
	 * 替换活动图片
	 * 
	 */
	public void replaceImages(List<Image> images) {
		// Does nothing when there is no record; otherwise the caller's list must be non-null,
		// because `addAll` reads it.
		if (mActive == null) {
			return;
		}

		// The old list is cleared in place, so any other holder of that same list object sees it
		// emptied. The new images then go into a fresh `ArrayList`.
		if (!ListUtil.isEmpty(mActive.getImages())) {
			mActive.getImages().clear();
		}

		ArrayList<Image> listImages = new ArrayList<Image>();
		listImages.addAll(images);

		mActive.setImages(listImages);
	}

	/**
	 * 卡类型选择器
	 * 
	 */
	public void onActiveNonMemberSelected() {
		// With no card types cached, this starts a load and returns without showing anything; the
		// picker appears only on a later call once `onActiveSetCardType` has stored the types.
		if (mActive == null
				|| ListUtil.isEmpty(mActive.getCardTypes()))  {
			onActiveRequestCardType();
			return;
		}
		
		List<BaseListItem> items = new ArrayList<BaseListItem>();
		items.clear();
		// Converts each `CardType` into a `BaseListItem` carrying its id and `type_name`, in the
		// same order, for the popup.
		for (int i = 0; i < mActive.getCardTypes().size(); i++) {
			BaseListItem item = new BaseListItem();
			item.setId(mActive.getCardTypes().get(i).getId());
			item.setName(mActive.getCardTypes().get(i).getType_name());
			items.add(item);
		}
		
		if (cardTypePopup == null) {
			cardTypePopup = new CardTypePopup(activity, this);
		}
		cardTypePopup.setItems(items);
		cardTypePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the window behind the popup to 0.6 alpha while it is shown.
		ViewUtil.setBackgroundAlpha(activity, 0.6f);
	}

	@Override
	public void onCardTypeSelected(int id, BaseListItem item) {
		if (cardTypePopup != null) {
			cardTypePopup.dismiss();
		}
		
		// A selected item's id wins. Without an item, `id` is used as an index into the card types
		// after a bounds check: id 2 with three types picks the third, and id 3 picks nothing.
		if (item != null) {
			mActive.setDefault_vip_id(item.getId());
		} else if (mActive != null
				&& !ListUtil.isEmpty(mActive.getCardTypes())
				&& mActive.getCardTypes().size() > id){
			mActive.setDefault_vip_id(mActive.getCardTypes().get(id).getId());
		}
	}

	/**
	 * 显示提示对话框
	 * 
	 */
	public void onActiveCustomDialog(int id, int type, String content) {
		// The title is fixed and this fragment is the listener, so the user's answer comes back
		// through `onCustomeDialogConfirm` with the same `id`.
		DialogCustomFragment.newInstance(activity, "提示", content, id, type,
				this).show(getFragmentManager(), "mDialogCustomFragment");
	}

	@Override
	public void onCustomeDialogConfirm(int id, int flags) {
		// Only a result whose flags equal 600 is forwarded to `onActiveGrant`; every other result
		// is ignored.
		if (flags == 600) {
			onActiveGrant(id);
		}
	}

	/**
	 * 拉取商家的会员卡类型
	 * 
	 */
	public void onActiveRequestCardType() {
		// Fetches the card types of the logged-in staff's store and feeds them through the same
		// filtering as member-specific types.
		HttpRequester
				.getInstance(activity)
				.getString(
						ApiClient.getInstance().getCardTypesUrl(AppVarManager.getInstance()
								.getStaff().getStore_id()),
						new ResponseCallbacks.ResponseCallback() {

							@Override
							public void onFailure(Object data) {
								handleFailure((String) data);
							}

							@Override
							public void onSuccess(Object data) {
								handleSuccess((String) data);
							}

							public void handleSuccess(String data) {
								try {
									DataEntity<CardEntity<List<CardType>>> dataBean = new Gson()
											.fromJson(data,
													new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
											}.getType());
									// A failed, empty or unparsable reply is dropped silently (the
									// catch is empty), leaving the current card types as they
									// were.
									if (dataBean == null
											|| dataBean.getErrorCode() != 0
											|| dataBean.getData() == null
											|| ListUtil.isEmpty(dataBean
													.getData().getCardTypes())) {
										return;
									}

									onActiveSetCardType(dataBean.getData().getCardTypes());

								} catch (Exception ex) {
								}
							}

							public void handleFailure(String error) {
								Toast.makeText(activity, error,
										Toast.LENGTH_SHORT).show();
							}
						});
	}
	
	/**
	 * 按活动可用的会员列表筛选卡类型
	 */
	public void onActiveSetCardType(List<CardType> cardTypes) {
		// Any exception inside, such as a vip-list entry that `Long.valueOf` cannot convert, is
		// printed and leaves the card types unchanged.
		try {
			if (ListUtil.isEmpty(cardTypes)) {
				return;
			}
			if (mActive == null) {
				return;
			}
			
			// When `is_locale` is 0 the types are limited to the record's vip list, so an empty
			// vip list means nothing can match and the method returns early.
			if (mActive.getIs_locale() == 0
					&& ListUtil.isEmpty(mActive.getVipLists()) ) {
				return;
			}
			
			ArrayList<CardType> vipTypes = new ArrayList<CardType>();
			vipTypes.clear();
			
			if (mActive.getIs_locale() == 0) {
				// Keeps each card type whose id equals a vip-list entry, in card-type order. Types
				// 1, 2, 3 with vip list 3, 2 give [2, 3]; a type listed twice is added twice.
				for (int i = 0; i < cardTypes.size(); i++) {
					for (int j = 0; j < mActive.getVipLists().size(); j++) {
						if (cardTypes.get(i).getId() == Long.valueOf(mActive.getVipLists().get(j))) {
							vipTypes.add(cardTypes.get(i));
						}
					}
				}
			} else {
				// A non-zero `is_locale` accepts every card type without filtering.
				vipTypes.addAll(cardTypes);
			}
			
			// An empty result keeps the previous card types and skips `initCardTypeDatas`, so the
			// hook only fires when the list actually changed.
			if (ListUtil.isEmpty(vipTypes)) {
				return;
			}
			mActive.setCardTypes(vipTypes);
			initCardTypeDatas();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 校验，默认不做处理，由子类覆盖
	 * 
	 */
	public void onActiveSave() {
		// The base version only guards against a missing record; subclasses put the real checks
		// here.
		if (mActive == null) {
			return;
		}
	}
	
	/**
	 * 默认空实现，由子类覆盖
	 * 
	 */
	public void onActiveResult() {
		
	}

	/**
	 * 打开二维码扫描界面
	 * 
	 */
	public void openCapture() {
		// Scanning is offered only when `is_locale` is non-zero, which matches the check in
		// `handleMemberCode`.
		if (mActive == null 
				|| mActive.getIs_locale() == 0) {
			return;
		}
		
		Bundle exBundle = new Bundle();
		// The scanner is started with extra value 211 and request code 0x259, and whatever reads
		// the result has to match these.
		exBundle.putInt("capture", 211);

		Intent intent = new Intent(activity,
				CaptureActivity.class);
		intent.putExtras(exBundle);
		
		startActivityForResult(intent, 0x259);
	}

	/**
	 * 处理扫描结果，如果成功查询会员
	 * 
	 */
	public void handleMemberCode(String data) {
		try {
			if (mActive == null 
					|| mActive.getIs_locale() == 0
					|| StringUtils.isEmpty(data) ) {
				return;
			}
			
			// Scanned text must begin with "bd.member@"; anything else is rejected with the member
			// error.
			if (!data.startsWith("bd.member@")) {
				Toast.makeText(activity,
						getResources().getString(R.string.error_member),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// `replace` removes every occurrence of the prefix, so "bd.member@123" gives "123",
			// and text made only of the prefix becomes empty and is rejected below.
			String memberCode = data.replace("bd.member@","");
			if (StringUtils.isEmpty(memberCode)) {
				Toast.makeText(activity,
						getResources().getString(R.string.error_member),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams params = new RequestParams();
			// The store id falls back to "0" when there is no staff record.
			params.put("store_id", AppVarManager.getInstance().getStaff() == null ? "0" : String
					.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
			params.put("member_id", memberCode);
			params.put("activity_id", String.valueOf(mActive.getActivity_id()));
			params.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
			
			HttpRequester
			.getInstance(activity)
			.postParams(
					ApiClient.getInstance().getMemberCardTypesUrl(),
					params,
					new ResponseCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object data) {
							handleFailure((String) data);
						}

						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}

						// This handler has no try block of its own, and the outer catch cannot
						// cover it because it runs after this method has returned.
						public void handleSuccess(String data) {
							DataEntity<CardEntity<List<CardType>>> dataBean = new Gson().fromJson(
									data, new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
									}.getType());
							if (dataBean == null
									|| dataBean.getErrorCode() != 0
									|| dataBean.getData() == null
									|| ListUtil.isEmpty(dataBean
											.getData().getCardTypes())) {
								return;
							}

							// Card types returned for the scanned member go through the same
							// filtering and update as the store's full list.
							onActiveSetCardType(dataBean.getData().getCardTypes());
						}

						public void handleFailure(String error) {
							Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 展示链接二维码对话框
	 * 
	 */
	public void showQrcode(String url) {
		if (StringUtils.isEmpty(url)) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_qrcode),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// QR links are tagged with the current store's id and the source "other" before the dialog
		// renders them.
		String link = LinkUtil.appendSource(url, AppVarManager.getInstance().getStore().getId(), "other");
		QrcodeDialogFragment.newInstance(activity, link).show(getFragmentManager(),
				"mQrcodeDialogFragment");
	}
	
	/**
	 * 默认空实现，由子类覆盖
	 * 
	 */
	public void onActiveGrantResult(int id) {
		
	}
	
	/**
	 * 卡类型选择并处理完毕
	 * 
	 */
	public void initCardTypeDatas() {
		
	}

	/**
	 * 提示对话框返回后的处理，由子类覆盖
	 * 
	 */
	public void onActiveGrant(int id) {
		
	}

	/**
	 * App id used for both `Tencent.createInstance` calls; it is set only here.
	 */
	private static final String qqAppId = "YOUR_QQ_APP_ID";
	
	/**
	 * 展示分享面板
	 * 
	 */
	public void onActiveShare() {
		// The popup reports the user's choice back through the `ShareCallback` methods this class
		// implements.
		if (sharePopup == null) {
			sharePopup = new SharePopup(activity, this);
		}
		sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setBackgroundAlpha(activity, 0.6f);
	}
	
	/**
	 * 复制短信息
	 * 
	 */
	@Override
	public void onCopyLinkRequested() {
		// Copying starts with a server fetch; the copy dialog appears only if that fetch succeeds.
		fetchCommonSms();
	}
	
	/**
	 * 进行微信分享，带缩略图
	 * 
	 */
	@Override
	public void shareWithThumb() {
		// Prefers `thumb` and falls back to `activity_thumb`; with neither, the share goes out
		// without a thumbnail.
		String imageUrl = mActive.getThumb();
		if (StringUtils.isEmpty(mActive.getThumb())) {
			imageUrl = mActive.getActivity_thumb();
		}

		if (StringUtils.isEmpty(imageUrl)){
			shareToWechat(null);
			return;
		}
		
		// The thumbnail is loaded through `LinkUtil.getFullUrl`, so relative paths stored on the
		// record work here.
		ImageLoader.getInstance().loadImage(LinkUtil.getFullUrl(imageUrl), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				shareToWechat(null);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only a non-null loaded bitmap leads to a share on completion.
				if (loadedImage != null) {
					byte[] bs = BitmapUtils.toByteArray(loadedImage);
					shareToWechat(bs);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				shareToWechat(null);
			}
		});
	}
	
	private void shareToWechat(byte[] bs) {
		try {
			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(mActive.getActivity_desc());

			String url = mActive.getLink_urlV2() != null ? (mActive
					.getLink_urlV2().length() > 0 ? mActive
					.getLink_urlV2() : mActive.getLink_url())
					: mActive.getLink_url();
			// Here the link is tagged with the activity's own store id, while preview and QR use
			// the current store's id.
			share.setShareUrl(LinkUtil.appendSource(url, mActive.getStore_id(), "other"));

			// The same thumbnail bytes, or null, are passed for both image arguments.
			ShareHelper.getInstance(activity).shareToWechat(share, bs, bs);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 进行QQ分享
	 * 
	 */
	@Override
	public void shareToQq() {
		try {
			// The QQ client object is created only once and reused by both QQ share methods.
			if( null == tencent ){
				tencent = Tencent.createInstance( qqAppId, activity);
			}
		
			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(mActive.getActivity_desc());
			
			String url = mActive.getLink_urlV2() != null ? (mActive
					.getLink_urlV2().length() > 0 ? mActive
					.getLink_urlV2() : mActive.getLink_url())
					: mActive.getLink_url();
			share.setShareUrl(LinkUtil.appendSource(url, mActive.getStore_id(), "other"));

			String imageUrl = mActive.getThumb();
			// The image is the raw `thumb` or `activity_thumb` value, not passed through
			// `getFullUrl` as the WeChat path does.
			share.setShareImage(StringUtils.isEmpty(mActive.getThumb()) ? mActive.getActivity_thumb() : imageUrl);
			
			Bundle exBundle = new Bundle();
			// Bundle keys and the `req_type` value 1 are what the QQ share call reads; `appName`
			// is the current store's name.
			exBundle.putInt( "req_type", 1 );
			exBundle.putString( "title", share.getTitle());
			exBundle.putString( "summary", share.getContent());
			exBundle.putString( "targetUrl", share.getShareUrl());
			exBundle.putString( "imageUrl", share.getShareImage());
			exBundle.putString( "appName", AppVarManager.getInstance().getStore().getStore_name());

			// Sets bit 0x02 before each QQ share; because the field keeps its value, repeated
			// shares send the same flag.
			shareFlags |= 0x02;
			exBundle.putInt( "cflag", shareFlags);
			
			postShareToQq(exBundle);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 进行多图QQ分享
	 * 
	 */
	@Override
	public void shareImagesToQq() {
		try {
			if( null == tencent ){
				tencent = Tencent.createInstance( qqAppId, activity);
			}
		
			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(mActive.getActivity_desc());
			
			String url = mActive.getLink_urlV2() != null ? (mActive
					.getLink_urlV2().length() > 0 ? mActive
					.getLink_urlV2() : mActive.getLink_url())
					: mActive.getLink_url();
			share.setShareUrl(LinkUtil.appendSource(url, mActive.getStore_id(), "other"));

			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.clear();
			
			String imageUrl = mActive.getThumb();
			// The first image is the raw thumb, followed by the full URL of each image's
			// `thumb_url`, in list order.
			imageUrls.add(StringUtils.isEmpty(mActive.getThumb()) ? mActive.getActivity_thumb() : imageUrl);
			
			if (!ListUtil.isEmpty(mActive.getImages())) {
				for (int i = 0; i < mActive.getImages().size(); i++) {
					imageUrls.add(LinkUtil.getFullUrl(mActive.getImages().get(i).getThumb_url()));
				}
			}
			share.setShareImages(imageUrls);
			
			Bundle exBundle = new Bundle();
			exBundle.putInt( "req_type", 1 );		
			exBundle.putString( "appName", AppVarManager.getInstance().getStore().getStore_name());
	
		    // Title, summary, target URL and images go into the bundle only when they are
		    // non-empty, so missing values are left out rather than sent as empty strings.
		    if (!TextUtils.isEmpty( share.getTitle())) {
		    	exBundle.putString("title", share.getTitle());
		    }
		    
		    if (!TextUtils.isEmpty( share.getContent())) {
		    	exBundle.putString("summary", share.getContent());
		    }
		    
		    if (!TextUtils.isEmpty(share.getShareUrl())) {
		    	exBundle.putString("targetUrl", share.getShareUrl());
		    }
			
			if (!ListUtil.isEmpty(share.getShareImages())) {
				exBundle.putStringArrayList("imageUrl", share.getShareImages());
			}
			
			shareToQqImages(exBundle);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void shareToQqImages(final Bundle bundle) {
		// The share call is wrapped in a `Runnable` posted through `ThreadManager.getMainHandler()`, and `tencent` is
		// checked again at the moment it runs.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if( tencent != null)
					tencent.shareToQzone( activity, bundle, shareListener);
			}
		});
	}
	
	/*
	 * QQ分享
	 */
	private void postShareToQq( final Bundle bundle ){
		// Same posting pattern as `shareToQqImages`, but it calls `tencent.shareToQQ` with the
		// single-image bundle.
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if( tencent != null)
					tencent.shareToQQ( activity , bundle, shareListener );
			}
		});
	}
	

	/**
	 * Reports each QQ share outcome as a short toast.
	 */
	IUiListener shareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Toast.makeText(BaseActiveFragment.this.activity, "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(BaseActiveFragment.this.activity, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(BaseActiveFragment.this.activity, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
		}
		
	};
	
	/**
	 * Returns "" when there is no record; otherwise the activity-type code picks a display word
	 * and the store name and that word are formatted into the share title.
	 */
	private String buildShareTitle() {
		if (mActive == null) {
			return "";
		}
		
		String activeName = "";
		
		// Codes "001" to "006" each map to a word; any other code leaves the word empty while the
		// store name is still used.
		if("001".equals(mActive.getActivity_type())){
			activeName = "红包";
		}else if("002".equals(mActive.getActivity_type())){
			activeName = "转盘";	
		}else if("003".equals(mActive.getActivity_type())){
			activeName = "文章";
		}else if("005".equals(mActive.getActivity_type())){
			activeName = "报名";
		}else if("004".equals(mActive.getActivity_type())){
			activeName = "投票";
		}else if("006".equals(mActive.getActivity_type())){
			activeName = "拉票";
		}
		
		return String.format(getResources().getString(R.string.text_active_sharetitle), 
				AppVarManager.getInstance().getStore().getStore_name(), activeName);
	}
	
	/**
	 * 查看新关注会员的信息
	 * 
	 */
	@Override
	public void onOpenNewUser() {
		String link = mActive.getLink_urlV2() != null ? (mActive
				.getLink_urlV2().length() > 0 ? mActive
				.getLink_urlV2() : mActive.getLink_url())
				: mActive.getLink_url();
		if (StringUtils.isEmpty(link)) {
			return;
		}
		
		// Prefers `activity_id` and falls back to `getId()`; when neither is positive, nothing
		// opens. Both branches pass `link_url` as the "link" extra.
		if (mActive.getActivity_id() > 0) {
			Bundle extras = new Bundle();
			extras.putString("activity_id", String.valueOf(mActive.getActivity_id()));
			extras.putString("link", mActive.getLink_url());

			Intent intent = new Intent(activity, ActiveNewUserActivity.class);
			intent.putExtras(extras);

			startActivity(intent);
		} else if (mActive.getId() > 0){
			Bundle extras = new Bundle();
			extras.putString("activity_id", String.valueOf(mActive.getId()));
			extras.putString("link", mActive.getLink_url());

			Intent intent = new Intent(activity, ActiveNewUserActivity.class);
			intent.putExtras(extras);

			startActivity(intent);
		}
	}
	
	/**
	 * 复制链接
	 * 
	 */
	@Override
	public void copyLink() {
		String link = mActive.getLink_urlV2() != null ? (mActive
				.getLink_urlV2().length() > 0 ? mActive
				.getLink_urlV2() : mActive.getLink_url())
				: mActive.getLink_url();
		// The emptiness check and the clipboard both use the V2-preferred link.
		if (StringUtils.isEmpty(link)) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
			return;
		}
		
		ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(link);

		Toast.makeText(activity,
				activity.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 展示当前链接二维码
	 * 
	 */
	@Override
	public void openShareCode() {
		String url = mActive.getLink_urlV2() != null ? (mActive
				.getLink_urlV2().length() > 0 ? mActive
				.getLink_urlV2() : mActive.getLink_url())
				: mActive.getLink_url();
		if (StringUtils.isEmpty(url)) {
			return;
		}
		
		Bundle extras = new Bundle();
		// Passes the V2-preferred link and the record's store name to the share-code screen.
		extras.putString("link", url);
		extras.putString("store_name", mActive.getStore_name());

		Intent intent = new Intent(activity, ActiveShareCodeActivity.class);
		intent.putExtras(extras);

		startActivity(intent);
	}
	
	private void fetchCommonSms() {
		// Prefers `activity_id`, then `getId()`, and sends "0" when neither is positive.
		String activityId = "0";
		if (mActive.getActivity_id() > 0) {
			activityId = String.valueOf(mActive.getActivity_id());
		} else if (mActive.getId() > 0){
			activityId = String.valueOf(mActive.getId());
		}
		
		HttpRequester
		.getInstance(activity)
		.getString(
				ApiClient.getInstance().getCommondSmsUrl(String.valueOf(activityId)),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object data) {
						handleFailure((String) data);
					}

					@Override
					public void onSuccess(Object data) {
						handleSuccess((String) data);
					}

					public void handleSuccess(String data) {
						try {
							DataEntity<Share> dataBean = new Gson()
									.fromJson(
											data,
											new TypeToken<DataEntity<Share>>() {
											}.getType());
							if (dataBean != null
									&& dataBean.getErrorCode() == 0) {
								// Stores the SMS text before showing the dialog, so
								// `onCopySmsConfirm` can copy it once the user confirms.
								BaseActiveFragment.this.commondSms = dataBean.getData().getCommondSMS();
								showCopyDialog(BaseActiveFragment.this.commondSms);
							}

						} catch (Exception ex) {
							Toast.makeText(activity,
									activity.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();

						}
					}

					// Failures are ignored: no dialog and no message.
					public void handleFailure(String error) {

					}

				});
	}
	
	public void showCopyDialog(String message) {
		String url = mActive.getLink_urlV2() != null ? (mActive
				.getLink_urlV2().length() > 0 ? mActive
				.getLink_urlV2() : mActive.getLink_url())
				: mActive.getLink_url();
		
		// The link is copied as soon as the dialog opens; confirming later replaces the clipboard
		// with the SMS text.
		ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(url);
		
		// This fragment is the confirm listener, so the user's confirmation arrives in
		// `onCopySmsConfirm`.
		DialogTypeFragment.newInstance(
				activity,
				getResources().getString(R.string.text_product_copy),
				64, "", message, 33, 49, this).show(getFragmentManager(),
				"mDialogTypeEditFragment");
	}

	@Override
	public void onCopySmsConfirm(int id, int flags, String content) {
		// Copies the stored SMS text and then opens WeChat. When no text was fetched, the
		// copy-failure toast is shown instead.
		if (!StringUtils.isEmpty(commondSms)) {
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(commondSms);
			ShareHelper.getInstance(activity).openWechat();
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called by `onActiveUplodImage` on success with the caller's type and the server's relative and full
	 * URLs; subclasses store them where they need.
	 */
	public void initUploadImage(int type, String relativeImageUrl,
			String imageUrl) {
		
	}

	public void onLinkResult(String link) {
		
	}

	@Override
	public void onShareCancel() {
		
	}
}
