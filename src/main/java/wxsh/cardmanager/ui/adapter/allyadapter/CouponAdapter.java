/*
 * Renders coupon tickets in a list. For each row, getView picks one of two contents by comparing
 * the ticket type with couponType. A match shows name, worth, thumbnail and published count; any
 * other type shows a voucher title with the remaining count. The card is then colored gray for
 * status 3, or cycles through four colors by position. Rows are cached per position in viewCache
 * instead of reusing convertView. The store name and the alliance logo come from the shared
 * AppVarManager state.
 */
package wxsh.cardmanager.ui.adapter.allyadapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.alliance.AllianceBitmapTransform;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 优惠券列表的适配器
 */
public class CouponAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<Ticket> tickets;
	/**
	 * Keeps one inflated view per position for the adapter's lifetime; setTickets does not clear
	 * it, so a position keeps its first view and only its content is rebound.
	 */
	private SparseArray<View> viewCache = new SparseArray<>();
	/**
	 * The ticket type that selects the first layout; every other type takes the voucher layout.
	 */
	private String couponType = "002";


	public CouponAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
	}

	/**
	 * The list must not be null here since size is called; an empty list invalidates the adapter
	 * instead of sending a change notice.
	 */
	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		if (tickets.size() > 0) {
			notifyDataSetChanged();
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		// When ListUtil.isEmpty reports the list as empty, the count is 0.
		if(ListUtil.isEmpty(tickets)){
			return 0;
		}
		return tickets.size();
	}

	public Ticket getTicket(int index) {
		return tickets.get(index);
	}

	@Override
	public Object getItem(int arg0) {
		return getTicket(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		// Four types, 0 to 3, matching the range getItemViewType returns.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if(ListUtil.isEmpty(tickets)){
			return 0;
		}
		int status = tickets.get(position).getStatus();
		// Status 1, 2 and 3 map to their own type; any other value, such as 0 or 5, maps to 0, so
		// every type stays below getViewTypeCount.
		return (status >= 1 && status <= 3) ? status : 0;
	}

	@Override
	public View getView(final int cur, View convertView, ViewGroup parent) {
		// The lookup is by position alone; convertView is never used.
		View view =viewCache.get(cur);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The parent supplies layout parameters, and attachToRoot is false because the
			// ListView attaches the row itself.
			view = LayoutInflater.from(context).inflate(R.layout.listview_alliance_coupon_item, parent, false);

			holder.nameView = (TextView) view.findViewById(R.id.ally_coupon_list_view_name);
			holder.thumbView = (ImageView) view.findViewById(R.id.ally_coupon_list_view_image_view);
			holder.moneyDescView = (TextView) view.findViewById(R.id.ally_coupon_list_view_money_desc);
			holder.storeNameView = (TextView) view.findViewById(R.id.ally_coupon_list_view_store_name);
			holder.timeView = (TextView) view.findViewById(R.id.ally_coupon_list_view_time);
			holder.amountView = (TextView) view.findViewById(R.id.ally_coupon_list_view_ticket_amount);
			holder.mainLayout = (ConstraintLayout) view.findViewById(R.id.ally_coupon_list_view_main_const);
			holder.stoppedView = (ImageView) view.findViewById(R.id.ally_coupon_list_view_stopped_publish);
			view.setTag(holder);
			viewCache.put(cur,view);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		final Ticket t = getTicket(cur);
		if (t != null) {
			if(StringUtils.isEqual(couponType,t.getTicket_type())){
				holder.nameView.setText(t.getTicket_name());
				holder.moneyDescView.setText(String.format(context.getString(R.string.text_unit_money_worth_yuan), StringUtils.formatMoney(t.getTicket_money())));
				Glide.with(context).load(t.getThumb()).transform(new AllianceBitmapTransform(context)).transform(AllianceLogoTransform.create(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.thumbView);
				holder.amountView.setText(String.format("%s份", t.getPublish_num()));
			}else {
				// If formatMoney yields "50", the text is "代金券¥50"; span 3..4 covers the ¥ sign,
				// which is drawn at 60% size.
				SpannableStringBuilder spannableString = new SpannableStringBuilder(String.format("代金券¥%s", StringUtils.formatMoney(t.getTicket_money())));
				spannableString.setSpan(new RelativeSizeSpan(0.6f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.nameView.setText(spannableString);
				holder.moneyDescView.setText(String.format("限定产品满%1$s元可用", StringUtils.formatMoney(t.getCondition_money())));
				// The condition text is set but the view is hidden in this layout.
				holder.moneyDescView.setVisibility(View.GONE);
				// Uses the alliance's own logo from app state instead of the ticket thumbnail, and
				// applies the two transforms in the reverse order of the other branch.
				String url = AppVarManager.getInstance().getAllyInfo().getLogo_img();
				Glide.with(context).load(url).transform(AllianceLogoTransform.create(context)).transform(new AllianceBitmapTransform(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.thumbView);
				// Shows the remaining count: with 100 published and 30 out, the text is "70张".
				holder.amountView.setText(String.format("%s张", t.getPublish_num() - t.getOut_num()));
			}

			
			holder.storeNameView.setText(AppVarManager.getInstance().getStoreInfo().getStore_name());
			// setPaintFlags replaces every paint flag with fake bold rather than adding to them.
			holder.storeNameView.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			holder.timeView.setText(String.format("有效期至%s", DateUtil.format(t.getEnd_time(), "yyyy.MM.dd")));

			// isIsno returns a string; only the exact value "true" shows the stopped marker, and
			// null or any other value hides it.
			if ("true".equals(t.isIsno())) {
				holder.stoppedView.setVisibility(View.VISIBLE);
			}else {
				holder.stoppedView.setVisibility(View.GONE);
			}

			//状态为已结束
			if (3 == t.getStatus()) {
				holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_gray);
				holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner);
				holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_gray));
			} else {
				// Position mod 4 cycles green, orange, purple and red; position 6 gives 2, which
				// is purple. Positions are never negative, so the default case is not reached.
				switch (cur % 4) {
					case 0:
						holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_green);
						holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_green_conner);
						holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_green));
						break;
					case 1:
						holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_orange);
						holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_orange_conner);
						holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_orange));
						break;
					case 2:
						holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_purple);
						holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_purple_conner);
						holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_purple));
						break;
					case 3:
						holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_red);
						holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_red_conner);
						holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_red));
						break;
					default:
						holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_orange);
						holder.amountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_orange_conner);
						holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_orange));
						break;
				}
			}
		}
		return view;
	}

	/**
	 * Holds the eight views bound on each getView call, stored as the row's tag.
	 */
	class ViewHolder {
		TextView nameView;
		TextView moneyDescView;
		ImageView thumbView;
		ConstraintLayout mainLayout;
		ImageView stoppedView;
		TextView amountView;
		TextView timeView;
		TextView storeNameView;
	}
}
