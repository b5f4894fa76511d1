/*
 * Backs the sticky-header product list on the checkout screen. Each row shows one Goods entry's
 * name, unit price, count and thumbnail, and passes add, reduce, remove and delete clicks to the
 * activity, which owns the cart logic. Externally supplied section start positions serve
 * SectionIndexer, and each row's class id groups rows under sticky headers. Rows flagged for
 * checkout get two watchers that keep a custom-price field and a discount field in step: a price
 * sets the discount to price ÷ list price × 10, and a discount sets the price to discount ÷ 10 ×
 * list price. Watchers are attached only while their field has focus, and each one detaches the
 * other before writing to the other field.
 */
package wxsh.cardmanager.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.listview.stickylistheaders.StickyHeadersAdapter;

public class CheckoutProductAdapter2 extends BaseAdapter implements
        SectionIndexer, StickyHeadersAdapter {
    /**
     * 所有商品
     */
    private ArrayList<Goods> goodsList;
    /**
     * Receives every cart change (select, add, reduce, remove, delete, updateCustomPrice). The
     * adapter itself only writes discount and custom price back onto the shared Goods objects.
     */
    private CheckoutDemoFoodAccountActivity activity;
    /**
     * 每个分类标头所在的位置
     */
    ArrayList<Integer> sectionPositions;
    /**
     * 商品图片显示配置
     */
    private DisplayImageOptions displayOptions;
    List<BaseListItem> baseItems;
    /**
     * Passed unchanged to the activity's select, add, reduce and remove calls, and never changed
     * inside this class.
     */
    private int mode = 0;//0正常,1为搜索
    /**
     * Holds the watcher of the row whose field most recently gained focus: each focus listener
     * sets it to its own row's instance before attaching it, and removes it on focus loss.
     */
    private PriceWatcher priceWatcher;
    private DiscountWatcher discountWatcher;
    /**
     * Any value other than 1 locks both edit fields: the watchers restore the text from before the
     * change instead of updating prices.
     */
    private float ratio = 1f;

    /**
     * The listener may be null; the add handler checks for it before use.
     */
    public CheckoutProductAdapter2(CheckoutDemoFoodAccountActivity activity,
                                   ArrayList<Goods> goodsList, ProductActionListener listener) {
        super();
        this.activity = activity;
        this.goodsList = goodsList;
        this.listener = listener;
        initDisplayOptions();
    }

    private ProductActionListener listener;

    /**
     * The same placeholder covers loading, empty URI and failure. Images are cached in memory and
     * on disk, EXIF orientation is applied, loading starts after a 200 ms delay, and corners are
     * rounded with radius 200.
     */
    private void initDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.foodaccount_icon)
                    .showImageForEmptyUri(R.drawable.foodaccount_icon)
                    .showImageOnFail(R.drawable.foodaccount_icon)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).delayBeforeLoading(200)
                    .displayer(new RoundedBitmapDisplayer(200)).build();
        }
    }

    public void setSectionPositions(ArrayList<Integer> sectionPositions) {
        this.sectionPositions = sectionPositions;
    }

    public void setBaseItems(List<BaseListItem> baseItems) {
        this.baseItems = baseItems;
    }

    /**
     * Only the goods list is replaced and redrawn. sectionPositions is left as it was, so it has
     * to be updated separately if the grouping changes.
     */
    public void setGoodsList(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    /**
     * Triggers no redraw; the new value is read on the next text change in either edit field.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public Goods getGoods(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView without a holder, so every bind repeats the view lookups. The checked
     * view, checkout panel and delete icon are hidden first, so a recycled row never keeps state
     * from a previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewItem = null;
        if (convertView == null) {
            viewItem = LayoutInflater.from(activity).inflate(
                    R.layout.listview_productselectedlist_item, null);
        } else {
            viewItem = convertView;
        }
        ImageView productImageView = (ImageView) viewItem.findViewById(R.id.listview_productdemo_item_img);
        LinearLayout checkedView = (LinearLayout) viewItem.findViewById(R.id.listview_productselectedlist_item_checkedview);
        LinearLayout contentView = (LinearLayout) viewItem.findViewById(R.id.listview_productselectedlist_item_contentview);
        TextView nameView = (TextView) viewItem.findViewById(R.id.listview_productselectedlist_item_name);
        TextView fPriceView = (TextView) viewItem.findViewById(R.id.listview_productselectedlist_item_price);
        ImageView reduceView = (ImageView) viewItem.findViewById(R.id.listview_productselectedlist_item_reduce);
        TextView countView = (TextView) viewItem.findViewById(R.id.listview_productselectedlist_item_count);
        ImageView addView = (ImageView) viewItem.findViewById(R.id.listview_productselectedlist_item_add);
        LinearLayout linear_selected = (LinearLayout) viewItem.findViewById(R.id.linear_item_selected);
        ImageView image_item = (ImageView) viewItem.findViewById(R.id.image_view_item);
        RelativeLayout relative_checkout_drop = (RelativeLayout) viewItem.findViewById(R.id.relative_item_checkoutdrop);
        RelativeLayout relative_checkout_up = (RelativeLayout) viewItem.findViewById(R.id.relative_item_checkoutup);
        EditText edit_olddis = (EditText) viewItem.findViewById(R.id.activity_checkoutproduct_olddiscount);
        EditText edit_dis = (EditText) viewItem.findViewById(R.id.activity_checkoutproduct_dis);
        checkedView.setVisibility(View.GONE);
        relative_checkout_drop.setVisibility(View.GONE);
        image_item.setVisibility(View.GONE);
        // Tagging both fields with the bound position lets a watcher see whether its field has
        // since been rebound to another row.
        edit_olddis.setTag(position);
        edit_dis.setTag(position);
        Goods goods = getGoods(position);
        if (goods != null) {
            nameView.setText(goods.getGoods_name());
            fPriceView.setText(String.format("%s元/%s", StringUtils.formatPrice(goods.getGoods_price()),
                    goods.getUnit_name()));
            countView.setText(String.valueOf(goods.getCount()));
            // When both custom price and discount are positive, the discount is recomputed from
            // the custom price and stored on the goods entry. For example, custom price 8 on list
            // price 10 gives 0.8, then 8 after ×10, formatted and parsed back.
            if (goods.getCustom_price() > 0.0 && goods.getDiscount() > 0) {
                edit_olddis.setText(StringUtils.formatPrice(goods.getCustom_price()));
                float ratio10 = (float) (goods.getCustom_price() / goodsList.get(position).getGoods_price());
                goodsList.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(ratio10 * 10)));
                edit_dis.setText(StringUtils.formatDiscount(goods.getDiscount()));
            } else {
                edit_olddis.setText("");
                edit_dis.setText("");
            }

            if (goodsList.get(position).getIs_Selected() == 1) {
                reduceView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                image_item.setVisibility(View.VISIBLE);
            } else {
                reduceView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                image_item.setVisibility(View.GONE);
            }
            // A count of 0 hides the reduce, count and delete controls even when the item is
            // selected.
            if (goodsList.get(position).getCount() == 0) {
                reduceView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                image_item.setVisibility(View.GONE);
            }
            // A null thumbnail hides the image; otherwise ImageLoader loads it asynchronously with
            // the shared options.
            if (goods.getThumb() == null) {
                productImageView.setVisibility(View.GONE);
            } else {
                productImageView.setVisibility(View.VISIBLE);
                // 加载商品图片
                ImageLoader.getInstance().displayImage(goods.getThumb(),
                        productImageView, displayOptions);
            }
            // Fresh watchers are seeded with the formatted custom price as their last value, so
            // their mismatch branch knows a custom price was set.
            final PriceWatcher rowPriceWatcher;
            final DiscountWatcher rowDiscountWatcher;
            if (goodsList.get(position).getIs_Checkout()) {
                relative_checkout_drop.setVisibility(View.VISIBLE);
                rowPriceWatcher = new PriceWatcher(position, edit_olddis, edit_dis, StringUtils.formatPrice(goods.getCustom_price()));
                rowDiscountWatcher = new DiscountWatcher(position, edit_olddis, edit_dis, StringUtils.formatPrice(goods.getCustom_price()));
            } else {
                relative_checkout_drop.setVisibility(View.GONE);
                rowPriceWatcher = null;
                rowDiscountWatcher = null;
            }
            checkedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // 获得焦点时才监听输入，失去焦点时移除监听
            edit_olddis.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean isFocus) {
                    if (isFocus) {
                        priceWatcher = rowPriceWatcher;
                        edit_olddis.addTextChangedListener(priceWatcher);
                    } else {
                        edit_olddis.clearFocus();
                        edit_olddis.removeTextChangedListener(priceWatcher);
                    }

                }
            });
            edit_dis.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean isFocus) {
                    if (isFocus) {
                        discountWatcher = rowDiscountWatcher;
                        edit_dis.addTextChangedListener(discountWatcher);
                    } else {
                        edit_dis.clearFocus();
                        edit_dis.removeTextChangedListener(discountWatcher);
                    }

                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (goodsList.get(position).getIs_Selected() == 1) {
                    }
                }
            });
            // Acts only on selected items. At a count of 1 or less the item is removed outright
            // instead of being decremented.
            reduceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (goodsList.get(position).getIs_Selected() == 1) {
                        if (goodsList.get(position).getCount() <= 1) {
                            activity.removeGoods(position, mode);
                        } else {
                            activity.reduceGoods(position, mode);
                        }
                    }
                }
            });
            // Deletes without checking the selection state.
            image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteGoods(position);
                }
            });
            // A selected item is incremented up to a cap of 99999, and the tapped view is then
            // handed to the listener. An unselected item is selected instead of being incremented.
            addView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (goodsList.get(position).getIs_Selected() == 1) {
                        if (goodsList.get(position).getCount() >= 99999) {
                            Toast.makeText(activity, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        activity.addGoods(position, mode);
                        if (listener != null) {
                            listener.addAction(v);
                        }
                    } else {
                        activity.selectGoods(position, v, mode);
                    }
                }
            });

        }
        return viewItem;
    }

    /**
     * The section objects are the start positions themselves.
     */
    @Override
    public Object[] getSections() {
        return sectionPositions.toArray();
    }

    /**
     * Out-of-range indexes are clamped. With 3 sections, index 5 becomes 2 and a negative index
     * becomes 0. An empty list yields position 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (ListUtil.isEmpty(sectionPositions)) {
            return 0;
        }

        if (sectionIndex >= sectionPositions.size()) {
            sectionIndex = sectionPositions.size() - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions.get(sectionIndex);
    }

    /**
     * Returns the section just before the first start greater than position. With starts [0,4,9],
     * position 6 stops at i=2 and returns 1. A position past the last start returns the last
     * index, and one before a first start above 0 returns -1.
     */
    @Override
    public int getSectionForPosition(int position) {

        for (int i = 0; i < sectionPositions.size(); i++) {
            if (position < sectionPositions.get(i)) {
                return (i - 1);
            }
        }
        return sectionPositions.size() - 1;
    }

    /**
     * The class id is the header id, so rows with the same class share one header.
     */
    @Override
    public long getHeaderId(int position) {
        return goodsList.get(position).getClass_id();
    }

    /**
     * Holder pattern: the title view is found once and kept in the header view's tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.view_stickylist_header, parent, false);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.view_stickylist_header_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        holder.titleView.setText(goodsList.get(position).getClass_name());

        return convertView;
    }

    class HeaderHolder {
        TextView titleView;
    }

    /**
     * Receives the add view that was clicked, as the starting view for whatever the listener does
     * with it.
     */
    public interface ProductActionListener {
        void addAction(View start);
    }

    /**
     * Bound to one row position and that row's two fields. lastText keeps the field's content
     * before each edit so the ratio lock can restore it. lastValue starts as the custom price and
     * is emptied on every reset to full price, so repeat resets are skipped.
     */
    class PriceWatcher implements TextWatcher {
        private EditText priceEdit, discountEdit;
        private int position;
        private String lastValue;
        private String lastText = "";

        public PriceWatcher(int position, EditText priceEdit, EditText discountEdit, String price) {
            this.priceEdit = priceEdit;
            this.discountEdit = discountEdit;
            this.position = position;
            this.lastValue = price;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            this.lastText = String.valueOf(charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * The typed price is compared with the list price: empty input or a price above the list
         * price resets to full price (discount 10), and anything else sets the discount from the
         * price.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // 比例不为1时不允许修改，恢复原内容
            if (ratio != 1) {
                // Both watchers are removed before setText so restoring the text does not re-enter
                // this method. The fields stay unwatched until they regain focus.
                discountEdit.removeTextChangedListener(discountWatcher);
                priceEdit.removeTextChangedListener(priceWatcher);
                priceEdit.setText(lastText);
                return;
            }
            // Stops the discount watcher from reacting to the discount text written below. It is
            // not re-added here; the focus listener adds it again later.
            discountEdit.removeTextChangedListener(discountWatcher);
            try {
                // A tag that differs from position means the field now shows another row, so the
                // reset branch below runs instead.
                if ((Integer) priceEdit.getTag() == position) {
                    if (editable.length() > 0) {
                        // Non-numeric text such as "." throws here. The catch below then leaves
                        // the goods entry unchanged.
                        double priceEditString = Double.valueOf(editable.toString().trim());
                        String s1 = editable.toString().trim();
                        if (StringUtils.isEmpty(s1)) {
                            return;
                        }
                        // A price above the list price clears the custom price in the activity and
                        // writes the stored custom price back into the price field, with this
                        // watcher detached. The discount is recomputed from that value, and NaN
                        // from 0 ÷ 0 becomes 0.
                        if (priceEditString > goodsList.get(position).getGoods_price()) {
                            discountEdit.setText(StringUtils.formatDiscount(10));
                            lastValue = "";
                            goodsList.get(position).setDiscount(10f);
                            if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                                activity.updateCustomPrice(position, "");
                            }
                            priceEdit.removeTextChangedListener(priceWatcher);
                            priceEdit.setText(StringUtils.formatPrice(goodsList.get(position).getCustom_price()));
                            float discoun = (float) (goodsList.get(position).getCustom_price() / goodsList.get(position).getGoods_price());
                            discoun = Float.isNaN(discoun) ? 0 : discoun;
                            goodsList.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(discoun * 10)));
                            discountEdit.setText(StringUtils.formatDiscount(goodsList.get(position).getDiscount()));
                            priceEdit.addTextChangedListener(priceWatcher);
                        } else {
                            // The discount is price ÷ list price × 10. For example, 7.5 on a list
                            // price of 10 gives 7.5. The activity receives the trimmed text as
                            // typed.
                            float discoun = (float) (priceEditString / goodsList.get(position).getGoods_price());
                            goodsList.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(discoun * 10)));
                            discountEdit.setText(StringUtils.formatDiscount(goodsList.get(position).getDiscount()));
                            if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                                activity.updateCustomPrice(position, s1);
                            }
                        }
                    } else {
                        // An emptied price field means full price: discount 10 and the custom
                        // price is cleared.
                        discountEdit.setText(StringUtils.formatDiscount(10));
                        lastValue = "";
                        goodsList.get(position).setDiscount(10f);
                        if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                            activity.updateCustomPrice(position, "");
                        }
                    }
                } else {
                    // An empty lastValue means the reset below has already run, so it is not
                    // repeated.
                    if (StringUtils.isEmpty(lastValue)) {
                        return;
                    }
                    discountEdit.setText(StringUtils.formatDiscount(10));
                    lastValue = "";
                    goodsList.get(position).setDiscount(10f);
                    if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                        activity.updateCustomPrice(position, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors PriceWatcher for the discount field: a typed discount sets the custom price, and
     * out-of-range or empty input resets to full price.
     */
    class DiscountWatcher implements TextWatcher {
        private EditText priceEdit, discountEdit;
        private int position;
        private String lastValue;
        private String lastText = "";

        public DiscountWatcher(int position, EditText priceEdit, EditText discountEdit, String price) {
            this.priceEdit = priceEdit;
            this.discountEdit = discountEdit;
            this.position = position;
            this.lastValue = price;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            this.lastText = String.valueOf(charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 比例不为1时不允许修改，恢复原内容
            if (ratio != 1) {
                // Same lock as in PriceWatcher, restoring the discount text instead.
                discountEdit.removeTextChangedListener(discountWatcher);
                priceEdit.removeTextChangedListener(priceWatcher);
                discountEdit.setText(lastText);
                return;
            }
            // Prevents the price text written below from triggering a price-based recalculation.
            priceEdit.removeTextChangedListener(priceWatcher);
            try {
                if ((Integer) discountEdit.getTag() == position) {
                    if (editable.length() > 0) {
                        float discountString = Float.parseFloat(editable.toString().trim());
                        String s1 = editable.toString().trim();
                        if (StringUtils.isEmpty(s1)) {
                            return;
                        }
                        // A discount above the formatted value of 10 is clamped to 10 and the
                        // custom price is cleared. Each setText on this watcher's own field is
                        // wrapped in remove/add so it cannot re-enter. The discount is then
                        // recomputed from the stored custom price.
                        if (discountString > Float.parseFloat(StringUtils.formatDiscount(10))) {
                            discountEdit.removeTextChangedListener(discountWatcher);
                            discountEdit.setText(StringUtils.formatDiscount(10));
                            discountEdit.addTextChangedListener(discountWatcher);
                            lastValue = "";
                            goodsList.get(position).setDiscount(10f);
                            if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                                activity.updateCustomPrice(position, "");
                            }
                            priceEdit.setText(StringUtils.formatPrice(goodsList.get(position).getCustom_price()));
                            float discoun = (float) (goodsList.get(position).getCustom_price() / goodsList.get(position).getGoods_price());
                            discoun = Float.isNaN(discoun) ? 0 : discoun;
                            goodsList.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(discoun * 10)));
                            discountEdit.removeTextChangedListener(discountWatcher);
                            discountEdit.setText(StringUtils.formatDiscount(goodsList.get(position).getDiscount()));
                            discountEdit.addTextChangedListener(discountWatcher);
                        } else {
                            // The price is discount ÷ 10 × list price. For example, 8 on a list
                            // price of 25 gives 20. Both stored values pass through the
                            // formatters, and the activity receives the formatted amount.
                            double d1 = Double.valueOf(s1);
                            float price = (float) (d1 / 10 * goodsList.get(position).getGoods_price());
                            goodsList.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscountValue(d1)));
                            goodsList.get(position).setCustom_price(Double.valueOf(StringUtils.formatAmount(price)));
                            priceEdit.setText(StringUtils.formatPrice(goodsList.get(position).getCustom_price()));
                            if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                                activity.updateCustomPrice(position, StringUtils.formatAmount(price));
                            }
                        }
                    } else {
                        // An emptied discount means full price. The custom price is cleared, the
                        // discount field stays blank, and the price field shows the stored custom
                        // price.
                        lastValue = "";
                        goodsList.get(position).setDiscount(10f);
                        if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                            activity.updateCustomPrice(position, "");
                        }
                        discountEdit.removeTextChangedListener(discountWatcher);
                        discountEdit.setText("");
                        discountEdit.addTextChangedListener(discountWatcher);
                        priceEdit.setText(StringUtils.formatPrice(goodsList.get(position).getCustom_price()));
                    }
                } else {
                    // Reached when the field has been rebound to another row. The reset runs only
                    // once, guarded by lastValue.
                    if (StringUtils.isEmpty(lastValue)) {
                        return;
                    }
                    lastValue = "";
                    goodsList.get(position).setDiscount(10f);
                    if (MoneyUtil.isInstanceOf(activity, CheckoutDemoFoodAccountActivity.class)) {
                        activity.updateCustomPrice(position, "");
                    }
                    discountEdit.removeTextChangedListener(discountWatcher);
                    discountEdit.setText("");
                    discountEdit.addTextChangedListener(discountWatcher);
                    priceEdit.setText(StringUtils.formatPrice(goodsList.get(position).getCustom_price()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
