/*
 * Shows one marketing activity, passed in as the "active" extra, inside a detail fragment picked
 * by its type code, and drives the share and member-card actions for it. onCreate reads the
 * extras, binds the header views, then syncs the type fields so that setTitleForType and
 * showFragmentForType agree on the code. The share button opens a SharePopup whose callbacks go
 * out to QQ, Qzone, SMS, a copied link or a share-code screen, while fetchVipId fills vipId in the
 * background. Each path that completes a share ends in submitShareRecord, which posts the activity
 * id, plus vipId once it has arrived. The field activeCommon is shared by every step and is
 * refreshed from contentFragment.getActive() before sharing or opening the card.
 */
package wxsh.cardmanager.ui.clientnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.ActiveShareCodeActivity;
import wxsh.cardmanager.ui.fragment.ArticleDetialsFragment;
import wxsh.cardmanager.ui.fragment.NewBaseActiveFragment;
import wxsh.cardmanager.ui.fragment.PrizeDetialsFragment;
import wxsh.cardmanager.ui.fragment.RedbagDetialsFragment;
import wxsh.cardmanager.ui.fragment.TurntableDetialsFragment;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.MemberDialogTypeFragment;
import wxsh.cardmanager.view.popup.SharePopup;

public class NewActiveNewDetialsActivity extends NewBaseActivity implements View.OnClickListener, MemberDialogTypeFragment.DialogTypeListener, SharePopup.ShareCallback {
	private LinearLayout backView, shareView,packageView;
	private TextView titleView;
	IUiListener shareListener;
	private SharePopup shareDialog;
	public Tencent tencent;
	private ActiveCommon activeCommon;
	private Vips vip;
	private NewBaseActiveFragment contentFragment;
	private Handler handler;
	/**
	 * Bit flags sent as "cflag" in the QQ request; bits are only ever ORed in, so they stay set
	 * for the life of the activity.
	 */
	private int shareFlags = 0;
	private String commandSms, smsText, placeholderText = "";
	/**
	 * Guards the handler's what == 1 branch so that path calls submitShareRecord at most once per
	 * activity instance.
	 */
	private boolean dataLoaded = false;
	/**
	 * Filled in asynchronously by fetchVipId; stays null until that response arrives, and
	 * submitShareRecord leaves vip_id out while it is empty.
	 */
	private String vipId;
	/**
	 * Reused by every openVipCard success; only its id is set before it is parcelled into the card
	 * screen.
	 */
	private Card card = new Card();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenewdetials_new);
		// Without extras, activeCommon stays null and the initActiveType call below throws inside
		// its own try, so no fragment is added.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			activeCommon = b.getParcelable("active");
			vip = b.getParcelable("vip");

		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (!dataLoaded) {
						dataLoaded = true;
						submitShareRecord();
					}

				}
			}

		};
		// Order matters: the views must be found here before bindClickListeners attaches to them
		// and before initActiveType toggles their visibility.
		buildDialog();
		bindClickListeners();
		initActiveType();
	}


	/**
	 * 通过活动ID拉取会员ID
	 */
	private void fetchVipId() {
		// Network failures are ignored by the empty handleError, so vipId keeps its previous
		// value. A reply with a non-zero error code or no data only shows a toast.
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getMemberActivity(String.valueOf(activeCommon.getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				handleError((String) result);

			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);

			}

			private void handleResponse(String content) {
				try {
					DataEntity mResults = new Gson().fromJson(content, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
					}.getType());
					if (mResults != null && mResults.getErrorCode() == 0 && mResults.getData() != null) {
						// String.valueOf turns a missing id into the text "null", which is then
						// non-empty, so it would still be sent as vip_id.
						vipId = String.valueOf(((ActiveEntity<ActiveCommon>) mResults.getData()).getVip_id());
					} else {
						Toast.makeText(context, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void handleError(String content) {

			}

		});
	}

	private void openVipCard() {
		// Uses the same member-activity request as fetchVipId, but here the vip id becomes a card
		// id and opens NewCardDetialsActivity instead of being stored.
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getMemberActivity(String.valueOf(activeCommon.getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				handleError((String) result);

			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);

			}

			private void handleResponse(String content) {
				try {
					DataEntity mResults = new Gson().fromJson(content, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
					}.getType());
					if (mResults != null && mResults.getErrorCode() == 0 && mResults.getData() != null) {
						String mVipId = String.valueOf(((ActiveEntity<ActiveCommon>) mResults.getData()).getVip_id());				
						// An id that is not numeric, such as "null", makes parseLong throw; the
						// catch below shows the error_prompt toast and no screen opens.
						card.setId(Long.parseLong(mVipId));
						Bundle bundle = new Bundle();
						bundle.putParcelable("card", card);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context, NewCardDetialsActivity.class);
						context.startActivity(intent);

					} else {
						Toast.makeText(context, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void handleError(String content) {

			}

		});
	}

	public void buildDialog() {
		backView = (LinearLayout) findViewById(R.id.activity_activenewdetials_backview);
		shareView = (LinearLayout) findViewById(R.id.activity_activenewdetials_shareview);
		titleView = (TextView) findViewById(R.id.activity_activenewdetials_title);
		packageView=(LinearLayout) findViewById(R.id.activity_activenewdetials_packageview);
		// Receives results of the QQ and Qzone share calls; only onComplete records the share on
		// the server.
		shareListener = new IUiListener() {

			@Override
			public void onCancel() {
				Toast.makeText(NewActiveNewDetialsActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError arg0) {
				Toast.makeText(NewActiveNewDetialsActivity.this, "分享错误：" + arg0.errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object arg0) {
				submitShareRecord();
				Toast.makeText(NewActiveNewDetialsActivity.this, "分享成功：" + arg0.toString(), Toast.LENGTH_SHORT).show();
			}
		};

	}

	private void initActiveType() {
		try {
			// Keeps type and activity_type equal, preferring activity_type when it is set.
			// Example: activity_type "" and type "003" become "003" and "003"; activity_type "001"
			// with type "002" becomes "001" for both.
			if (StringUtils.isEmpty(activeCommon.getActivity_type())) {
				activeCommon.setActivity_type(activeCommon.getType());
			} else {
				activeCommon.setType(activeCommon.getActivity_type());
			}
			String type = activeCommon.getActivity_type();
			applyActiveType(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		packageView.setOnClickListener(this);
	}

	private void applyActiveType(String type) {
		// The fragment is chosen first because showFragmentForType also hides packageView for some
		// types, while setTitleForType only touches the title and shareView.
		showFragmentForType(type);
		setTitleForType(type);
	}

	private void setTitleForType(String type) {
		// Hidden by default and shown again only for the article type "003", so the whole share
		// flow is reachable only from article activities.
		shareView.setVisibility(View.GONE);
		if ("001".equals(type)) {
			titleView.setText("红包");
		} else if ("002".equals(type)) {
			titleView.setText("转盘-奖品");
		}  else if ("005".equals(type)) {
			titleView.setText("报名");
		} else if ("004".equals(type)) {
			titleView.setText("投票");
		} else if ("006".equals(type)) {
			titleView.setText("拉票");
		} else if ("003".equals(type)) {
			titleView.setText("文章");
			shareView.setVisibility(View.VISIBLE);
		} else if ("099".equals(type)) {
			titleView.setText("奖品");
		}
	}

	/**
	 * Called from QQ/Qzone onComplete, from onDialogConfirm and from the dataLoaded-guarded
	 * handler. A parse failure is only printed, and a non-zero error code gives a toast.
	 */
	private void submitShareRecord() {
		RequestParams mParams = new RequestParams();
		mParams.put("activity_id", String.valueOf(activeCommon.getId()));
		if (!StringUtils.isEmpty(vipId)) {
			mParams.put("vip_id", vipId);
		}
		// Because vipId comes from a separate request, a record sent before fetchVipId's reply
		// arrives goes out with activity_id alone.
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().shareActivity(), mParams, new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);

			}

			@Override
			public void onFailure(Object result) {
				handleError((String) result);

			}

			private void handleResponse(String content) {
				try {
					DataEntity mResults = new Gson().fromJson(content, new TypeToken<DataEntity>() {
					}.getType());
					if (mResults.getErrorCode() != 0) {
						Toast.makeText(NewActiveNewDetialsActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
					System.out.print(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void handleError(String content) {
				Toast.makeText(NewActiveNewDetialsActivity.this, content, Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void showFragmentForType(String type) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Only "001", "002" and "099" receive the vip through setVip(vip); types "005", "004" and "006"
		// reuse RedbagDetialsFragment without it, and "003" gets the article fragment. packageView
		// is hidden for "001" and "099" only.
		if ("001".equals(type)) {
			packageView.setVisibility(View.GONE);
			RedbagDetialsFragment fragment = new RedbagDetialsFragment();
			fragment.setVip(vip);
			contentFragment = fragment;
		} else if ("002".equals(type) ) {
			TurntableDetialsFragment fragment = new TurntableDetialsFragment();
			fragment.setVip(vip);
			contentFragment = fragment;
		}else if ("099".equals(type)) {
			packageView.setVisibility(View.GONE);
			PrizeDetialsFragment fragment = new PrizeDetialsFragment();
			fragment.setVip(vip);
			contentFragment = fragment;
		} else if ("003".equals(type)) {			
			contentFragment = new ArticleDetialsFragment();
		} else if ("005".equals(type)) {			
			contentFragment = new RedbagDetialsFragment();
		} else if ("004".equals(type)) {			
			contentFragment = new RedbagDetialsFragment();
		} else if ("006".equals(type)) {			
			contentFragment = new RedbagDetialsFragment();
		}
		// Every branch has to leave contentFragment set before this call.
		contentFragment.setActive(activeCommon);
		mFragmentTransaction.add(R.id.activity_activenewdetials_contentview, contentFragment);
		// 	界面未销毁时才提交
		if (!getSupportFragmentManager().isDestroyed()) {
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved; the isDestroyed check skips the commit altogether once the fragment
			// manager is torn down.
			mFragmentTransaction.commitAllowingStateLoss();// 异步处理fragment
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_activenewdetials_backview:
			finish();
			break;
		case R.id.activity_activenewdetials_packageview:
			if (contentFragment != null) {
				// activeCommon is replaced with whatever the fragment returns before the request,
				// so openVipCard reads that id.
				activeCommon = contentFragment.getActive();
				openVipCard();

			}
			break;
		case R.id.activity_activenewdetials_shareview:
			// The popup opens and fetchVipId starts at the same moment, so a share picked quickly
			// may be recorded before vipId is known.
			showShareDialog();
			fetchVipId();
			break;

		default:
			break;
		}
	}

	private void showShareDialog() {
		if (contentFragment != null) {
			// Same refresh as the package button, so the share texts and links built later come
			// from the fragment's activeCommon.
			activeCommon = contentFragment.getActive();
		}
		if (shareDialog == null) {
			shareDialog = new SharePopup(this, this);
		}
		shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the window behind the popup to 60% opacity.
		ViewUtil.setBackgroundAlpha(this, 0.6f);
	}

	@Override
	public void hideBottomView() {
		// When the popup's bottom view is hidden, the command text is fetched, and its reply
		// drives showEditDialog and later onDialogConfirm.
		fetchCommandSms();
	}

	@Override
	public void onSmsShareClick() {
		if (StringUtils.isEmpty(String.valueOf(activeCommon.getId()))) {
			return;
		}
		requestSmsShare();
	}

	/**
	 * qq分享
	 */
	@Override
	public void onQqShareClick() {
		try {
			if (tencent == null) {
				// The Tencent instance is created once and then reused by both QQ and Qzone
				// shares; the runnables in shareToQq/shareToQzone check it for null before use.
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(buildShareTitle());
			// Summary falls back to the generated title when content is null or "".
			if (activeCommon.getContent() != null && !"".equals(activeCommon.getContent())) {
				share.setContent(activeCommon.getContent());
			} else {
				share.setContent(buildShareTitle());
			}
			// Link choice: getLink_urlV2 when it is non-null and non-empty, otherwise getLink_url.
			// Example: V2 "" falls back to link_url; V2 null also falls back.
			share.setShareUrl(LinkUtil.buildShareUrl(activeCommon.getLink_urlV2() != null?(activeCommon.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2() : activeCommon.getLink_url()):activeCommon.getLink_url(), activeCommon.getStore_id(), "other"));
			String image = "";
			// The single image is thumb when it is set, otherwise activity_thumb; it is used as
			// is, without going through buildImageUrl.
			if(StringUtils.isEmpty(activeCommon.getThumb())){
				image = activeCommon.getActivity_thumb();
			}else{
				image = activeCommon.getThumb();
			}
			share.setShareImage(image);

			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", share.getTitle());
			params.putString("summary", share.getContent());
			params.putString("targetUrl", share.getShareUrl());
			params.putString("imageUrl", share.getShareImage());
			params.putString("appName", AppVarManager.getInstance().getMember().getMember_name());

			// Example: shareFlags 0 becomes 2 on the first QQ share and stays 2 on later ones.
			shareFlags = shareFlags | 0x02;
			params.putInt("cflag", shareFlags);
			shareToQq(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 空间分享
	 */
	@Override
	public void onQzoneShareClick() {
		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(buildShareTitle());
			if (activeCommon.getContent() != null && !"".equals(activeCommon.getContent())) {
				share.setContent(activeCommon.getContent());
			} else {
				share.setContent(buildShareTitle());
			}
			share.setShareUrl(LinkUtil.buildShareUrl(activeCommon.getLink_urlV2() != null?(activeCommon.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2() : activeCommon.getLink_url()):activeCommon.getLink_url(), activeCommon.getStore_id(), "other"));
			// The image list always starts with thumb (or activity_thumb), followed by each entry
			// of getImages passed through LinkUtil.buildImageUrl. Example: thumb empty,
			// activity_thumb set, two images gives a list of three.
			ArrayList<String> tempImages = new ArrayList<String>();
			tempImages.clear();
			String image = "";
			if(StringUtils.isEmpty(activeCommon.getThumb())){
				image = activeCommon.getActivity_thumb();
			}else{
				image = activeCommon.getThumb();
			}
			tempImages.add(image);
			if (!ListUtil.isEmpty(activeCommon.getImages())) {
				for (int i = 0; i < activeCommon.getImages().size(); i++) {
					tempImages.add(LinkUtil.buildImageUrl(activeCommon.getImages().get(i).getThumb_url()));
				}
			}
			share.setShareImages(tempImages);

			// Unlike the QQ bundle, only non-empty title, summary, link and image list are put
			// here, so empty values leave those keys out.
			final Bundle p = new Bundle();
			p.putInt("req_type", 1);
			p.putString("appName", AppVarManager.getInstance().getMember().getMember_name());
			if (!TextUtils.isEmpty(share.getTitle())) {
				p.putString("title", share.getTitle());
			}
			if (!TextUtils.isEmpty(share.getContent())) {
				p.putString("summary", share.getContent());
			}
			if (!TextUtils.isEmpty(share.getShareUrl())) {
				p.putString("targetUrl", share.getShareUrl());
			}
			if (!ListUtil.isEmpty(share.getShareImages())) {
				p.putStringArrayList("imageUrl", share.getShareImages());
			}

			shareToQzone(p);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void shareToQq(final Bundle bundle) {
		// Posted as a Runnable through ThreadManager.getMainHandler() rather than run inline; shareListener gets the result
		// and records the share on completion.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != tencent) {
					tencent.shareToQQ(NewActiveNewDetialsActivity.this, bundle, shareListener);
				}
			}
		});
	}

	private void shareToQzone(final Bundle bundle) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != tencent) {
					tencent.shareToQzone(NewActiveNewDetialsActivity.this, bundle, shareListener);
				}
			}
		});
	}

	/**
	 * 构建分享标题
	 */
	private String buildShareTitle() {
		// The store name and the title prefixed with "~" fill the two format arguments. Example:
		// store "Shop" and title "Sale" pass "Shop" and "~Sale".
		String shareTitle = String.format(getResources().getString(R.string.text_coupon_sharetitle), activeCommon.getStore_name(), "~" + activeCommon.getTitle());
		return shareTitle;
	}

	public static void sendSms(String smsText, Activity activity) {
		// Opens the system SMS composer with the text prefilled and no recipient; empty text only
		// shows a toast.
		if (!(smsText.length() == 0)) {
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", smsText);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "短信分享内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private void requestSmsShare() {
		// The progress dialog is dismissed on every exit path: success, bad error code, parse
		// failure and network failure.
		showProgress(getResources().getString(R.string.progress_submit));
		RequestParams mParams = new RequestParams();
		mParams.put("activity_id", String.valueOf(activeCommon.getId()));
		HttpRequester.getInstance(context).postParams(ApiClient.getInstance().getActivitySms(), mParams, new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);
			}

			@Override
			public void onFailure(Object result) {
				String errorInfo = (String) result;
				handleError(errorInfo);
			}

			private void handleResponse(String content) {
				dismissProgress();
				try {
					DataEntity mResults = new Gson().fromJson(content, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (mResults != null && mResults.getErrorCode() == 0) {
						// The composer opens only when the server returns non-empty sms_str;
						// otherwise the progress closes with no message.
						if (!StringUtils.isEmpty(((Share) mResults.getData()).getSms_str())) {
							smsText = ((Share) mResults.getData()).getSms_str();
							sendSms(smsText, NewActiveNewDetialsActivity.this);
						}
						dismissProgress();

					} else {
						dismissProgress();
					}
				} catch (Exception e) {

					dismissProgress();
					return;
				}
			}

			private void handleError(String content) {
				dismissProgress();
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 该方法用来拉取指令信息
	 */
	private void fetchCommandSms() {
		// Network failures are ignored here and parse errors only show a toast, so showEditDialog
		// never opens and commandSms keeps its previous value.
		HttpRequester.getInstance(context).getString(ApiClient.getInstance().getBdVipCommand(String.valueOf(activeCommon.getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				handleError((String) result);

			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);

			}

			private void handleResponse(String content) {
				try {
					DataEntity mResults = new Gson().fromJson(content, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (mResults != null && mResults.getErrorCode() == 0) {
						commandSms = ((Share) mResults.getData()).getCommondSMS();
						showEditDialog(commandSms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			private void handleError(String content) {

			}

		});
	}

	public void showEditDialog(String command) {
		// Copies the preferred share link to the clipboard before the dialog opens;
		// onDialogConfirm later overwrites the clipboard with the command text.
		String shareUrl = activeCommon.getLink_urlV2() != null?(activeCommon.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2() : activeCommon.getLink_url()):activeCommon.getLink_url();
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(shareUrl);
		MemberDialogTypeFragment.newInstance(NewActiveNewDetialsActivity.this, "", "", "", "", 69, command, this)
				.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
	}

	@Override
	public void onDialogConfirm(int id, int who, String value) {
		// Depends on fetchCommandSms having stored commandSms; when it is empty only a failure
		// toast shows and no share is recorded.
		if (!StringUtils.isEmpty(commandSms)) {
			ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(commandSms); 
			submitShareRecord();
			// The share is recorded before ShareHelper launches, so the record is sent whatever
			// happens after the launch.
			ShareHelper.getInstance(this).launch();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDialogDismiss() {

	}

	@Override
	public void onCopyLinkClick() {
		String shareUrl = activeCommon.getLink_urlV2() != null?(activeCommon.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2() : activeCommon.getLink_url()):activeCommon.getLink_url();
		// The check uses the preferred link (V2 first), and the same link is put on the clipboard
		// below.
		if (!StringUtils.isEmpty(shareUrl)) {
			ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(shareUrl); 
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onShareCodeClick() {
		String link = activeCommon.getLink_urlV2() != null?(activeCommon.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2() : activeCommon.getLink_url()):activeCommon.getLink_url();
		if (!StringUtils.isEmpty(link)) {
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("store_name", activeCommon.getStore_name());
			bundle.putString("activity_id", String.valueOf(activeCommon.getId()));
			// vip_id is sent only when a vip came in through the extras; link, store name and
			// activity id are always sent.
			if (vip != null) {
				bundle.putString("vip_id", String.valueOf(vip.getId()));
			}
			Intent intent = new Intent(context, ActiveShareCodeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void handleBack() {

	}

}
