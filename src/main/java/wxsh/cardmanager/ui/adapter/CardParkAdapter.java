/*
 * Shows the member's cards as a zig-zag list. Each row holds a card image and a pocket panel with
 * the store name, card number, card type name and balance, placed on opposite sides. Even
 * positions put the card on the left and the pocket on the right, and odd positions mirror this.
 * The constructor builds all layout parameters from the screen width, plus the image options,
 * once, and every row shares them. Tapping the card or the pocket opens NewCardDetialsActivity
 * with the card under "card", and the phone icon opens NewBranchActivity with it under
 * "card_content".
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.ui.clientnew.HomeageActivity;
import wxsh.cardmanager.ui.clientnew.NewBranchActivity;
import wxsh.cardmanager.ui.clientnew.NewCardDetialsActivity;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 自定义会员卡包数据适配器
 */
public class CardParkAdapter extends BaseAdapter {
	private HomeageActivity activity;
	private ArrayList<Card> cards;
	/** 会员卡图片的参数 */
	private RelativeLayout.LayoutParams leftCardParams,rightCardParams;
	/** 会员卡内容包裹的参数 */
	private RelativeLayout.LayoutParams leftPackageParams,rightPackageParams;
	/** 会员卡包内容的边距参数 */
	private RelativeLayout.LayoutParams leftContentParams,rightContentParams;
	/** 会员卡包的背景图片参数 */
	private DisplayImageOptions leftBgOptions,rightBgOptions,homeageOptions;
	
	/**
	 * 自定义会员卡包列表适配器构造函数
	 * @param activity 
	 * @param cards 要显示的会员卡数组列表
	 */
	public CardParkAdapter(HomeageActivity activity, ArrayList<Card> cards) {
		this.activity = activity;
		this.cards = cards;
		// Both init steps have to finish before any getView call, because every row reuses the
		// objects they build. The image options use delayed loading with placeholders and memory
		// and disk caching.
		initLayoutParams();
		initImageOptions();
	}
	
	/**
	 * 刷新适配器中的会员卡包数据
	 * @param cards
	 */
	public void setCards(ArrayList<Card> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	/**
	 * 获取索引为position位置的会员卡
	 * @param position
	 * @return Card
	 */
	public Card getCard(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化图片的显示设置
	 */
	private void initImageOptions() {
		//会员卡容器(在左边的)
		rightBgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_cardpackage_right)
		.showImageForEmptyUri(R.drawable.icon_cardpackage_right)
		.showImageOnFail(R.drawable.icon_cardpackage_right)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(200).build();
		
		//会员卡容器(在右边的)
		leftBgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_cardpackage_left)
		.showImageForEmptyUri(R.drawable.icon_cardpackage_left)
		.showImageOnFail(R.drawable.icon_cardpackage_left)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(200).build();
		
		//会员卡图片(在左边或右边都一样)
		homeageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_cardhomeage)
		.showImageForEmptyUri(R.drawable.icon_cardhomeage)
		.showImageOnFail(R.drawable.icon_cardhomeage)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(200).build();
	}

	/**
	 * 初始化布局参数
	 */
	private void initLayoutParams() {
		//左边会员卡图片的边距
		leftCardParams = new RelativeLayout.LayoutParams(
												AppVarManager.getInstance().getScreenWidth() * 12 / 18,
												AppVarManager.getInstance().getScreenWidth() * 8 / 20);
		// The card image is screenWidth*12/18 wide and screenWidth*8/20 high; on a 1080 px screen
		// that is 720 x 432. Multiplying before dividing keeps int arithmetic from truncating
		// 12/18 or 8/20 to zero.
		leftCardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftCardParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Margins are given in pixels, not dp, so the 25 px side gap looks different on screens of
		// different density.
		leftCardParams.setMargins(25, 0, 25, 0);
		
		//右边会员卡图片的边距
		rightCardParams = new RelativeLayout.LayoutParams(
												AppVarManager.getInstance().getScreenWidth() * 12 / 18,
												AppVarManager.getInstance().getScreenWidth() * 8 / 20);
		// These are the same size and margins as the left card parameters, but pinned to the right
		// edge for odd rows.
		rightCardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightCardParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rightCardParams.setMargins(25, 0, 25, 0);
		
		//左边会员卡包的布局边距参数
		leftPackageParams = new RelativeLayout.LayoutParams(
												AppVarManager.getInstance().getScreenWidth() * 23 / 36, 
												AppVarManager.getInstance().getScreenWidth() * 8 / 20+15);
		// The pocket is screenWidth*23/36 wide and screenWidth*8/20+15 high; on a 1080 px screen
		// that is 690 x 447, which is 15 px taller than the card image.
		leftPackageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftPackageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftPackageParams.setMargins(25, 5, 25, 5);
		
		//右边会员卡包的布局边距参数
		rightPackageParams = new RelativeLayout.LayoutParams(
												AppVarManager.getInstance().getScreenWidth() * 23 / 36, 
												AppVarManager.getInstance().getScreenWidth() * 8 / 20+15);
		// Mirror of the left pocket parameters, pinned right and used by even rows.
		rightPackageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightPackageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightPackageParams.setMargins(25, 5, 25, 5);
		
		//左边会员卡包内容的边距参数
		leftContentParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftContentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Pocket content on odd rows sits a fixed 10 px from the pocket's left edge.
		leftContentParams.leftMargin = 10;
		
		//右边会员卡包内容的边距参数
		rightContentParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightContentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Even rows indent the content by screenWidth*8/108; a 1080 px screen gives 80 px, again
		// multiplied before dividing so the int result is not zero.
		rightContentParams.leftMargin = AppVarManager.getInstance().getScreenWidth() * 8 / 108;
		
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		CardParkViewHolder cardViewHolder;
		if (view == null) {
			cardViewHolder = new CardParkViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.listview_cardpark_item, null);
			cardViewHolder.cardImage = (ImageView) view.findViewById(R.id.listview_cardpark_item_card);
			cardViewHolder.packageView = (RelativeLayout) view.findViewById(R.id.listview_cardpark_item_cardpackageview);
			cardViewHolder.bagBgImage = (ImageView) view.findViewById(R.id.listview_cardpark_item_cardpackagebg);
			cardViewHolder.contentView = (RelativeLayout) view.findViewById(R.id.listview_cardpark_item_contentview);
			cardViewHolder.phoneImage = (ImageView) view.findViewById(R.id.listview_cardpark_item_phone);
			cardViewHolder.shopNameText = (TextView) view.findViewById(R.id.listview_cardpark_item_shopName);
			cardViewHolder.cardNumberText = (TextView) view.findViewById(R.id.listview_cardpark_item_cardNumber);
			cardViewHolder.cardNameText = (TextView) view.findViewById(R.id.listview_cardpark_item_cardName);
			cardViewHolder.cardMoneyText = (TextView) view.findViewById(R.id.listview_cardpark_item_cardMoney);
			view.setTag(cardViewHolder);
		}else {
			cardViewHolder = (CardParkViewHolder) view.getTag();
		}
		
		final Card card = getCard(position);
		if (card != null) {
			// The card image uses homeageOptions on both sides, so only its position changes
			// between even and odd rows.
			ImageLoader.getInstance().displayImage(card.getTl_imgurl(), cardViewHolder.cardImage, homeageOptions);
			// Position 0 puts the card left and the pocket right with rightContentParams, the
			// getTl_bagurl1 background and leftBgOptions. Position 1 mirrors this and uses
			// getTl_bagurl with rightBgOptions.
			if(position % 2 == 0){
				cardViewHolder.cardImage.setLayoutParams(leftCardParams);
				cardViewHolder.packageView.setLayoutParams(rightPackageParams);
				cardViewHolder.contentView.setLayoutParams(rightContentParams);
				ImageLoader.getInstance().displayImage(card.getTl_bagurl1(), cardViewHolder.bagBgImage, leftBgOptions);
			}else{
				cardViewHolder.cardImage.setLayoutParams(rightCardParams);
				cardViewHolder.packageView.setLayoutParams(leftPackageParams);
				cardViewHolder.contentView.setLayoutParams(leftContentParams);
				ImageLoader.getInstance().displayImage(card.getTl_bagurl(), cardViewHolder.bagBgImage, rightBgOptions);
			}
			//设置会员卡数据
			cardViewHolder.shopNameText.setText(card.getStore_name());
			cardViewHolder.cardNumberText.setText(card.getCard_no());
			cardViewHolder.cardNameText.setText(card.getCardtype_name());
			// The balance text comes straight from getBalanceArray, with no formatting in this
			// adapter.
			cardViewHolder.cardMoneyText.setText(card.getBalanceArray());
			
			//点击会员卡事件
			cardViewHolder.cardImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The card and pocket taps build the same intent, so the detail screen opens
					// the same way from either target.
					bundle.putParcelable("card", card);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(activity, NewCardDetialsActivity.class);
					activity.startActivity(intent);
				}
			});
			//点击会员卡包事件
			cardViewHolder.packageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("card", card);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(activity, NewCardDetialsActivity.class);
					activity.startActivity(intent);
				}
			});
			
			//点击电话图标
			cardViewHolder.phoneImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, NewBranchActivity.class);
					Bundle bundle = new Bundle();
					// The card is looked up in the adapter's current list when the tap happens,
					// instead of using the card captured at bind time.
					bundle.putParcelable("card_content", cards.get(position));
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			
			
		}
		return view;
	}
	
	class CardParkViewHolder {
		ImageView cardImage,bagBgImage,phoneImage;
		RelativeLayout packageView, contentView;
		TextView shopNameText,cardNumberText,cardNameText,cardMoneyText;
	}

}
