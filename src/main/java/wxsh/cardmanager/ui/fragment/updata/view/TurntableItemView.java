/*
 * Binds one prize row of a lottery turntable list to an ActiveCommon.Item wrapped in ItemViewData.
 * prepareView inflates the row and finds its image, name, percent, quantity and delete views, and
 * setItemData fills them and wires the listeners. Three inner TextWatchers write edits back into
 * the item's data and post a Message to the item's Handler, with arg1 set to the row position. The
 * watchers act only while the name field's tag equals their own position, and setItemData
 * refreshes both on each bind.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

/**
 * 自定义抽奖转盘控件
 */
public class TurntableItemView extends BaseItemView<ItemViewData<ActiveCommon.Item>>
		implements ItemTurntableInterface<ItemViewData<ActiveCommon.Item>> {
	private ImageView mIvImg;
	private EditText mEtName;
	private EditText mEtPer;
	private EditText mEtNum;
	private ImageView mIvDel;

	private NameTextWatcher mNameTextWatcher;
	private NumTextWatcher mNumTextWatcher;
	private PerTextWatcher mPerTextWatcher;

	public TurntableItemView(Context context) {
		super(context);
	}

	/**
	 * Must run before setItemData, which uses the five views found here. The layout is inflated
	 * with the application-wide context from AppVarManager rather than the constructor's context.
	 */
	public void prepareView() {
		mParentView = createCellFromXml(AppVarManager.getInstance()
				.getBaseContext(),
				R.layout.listview_active_turntablegoods_item, this);

		mIvImg = (ImageView) mParentView
				.findViewById(R.id.listview_active_turntablegoods_item_img);
		mEtName = (EditText) mParentView
				.findViewById(R.id.listview_active_turntablegoods_item_name);
		mEtPer = (EditText) mParentView
				.findViewById(R.id.listview_active_turntablegoods_item_per);
		mEtNum = (EditText) mParentView
				.findViewById(R.id.listview_active_turntablegoods_item_num);
		mIvDel = (ImageView) mParentView
				.findViewById(R.id.listview_active_turntablegoods_item_delete);

		setParentView(this);
		setSubContentView(mParentView, mIvImg, mEtName, mEtPer, mEtNum, mIvDel);
	}

	@Override
	public void setItemData(final ItemViewData<ActiveCommon.Item> object) {
		try {
			if (null != object) {
				setItem(object);
				if (null != getItem() && null != getItem().getData()) {
					// When gift_thumb is empty, the URL falls back to gift_thumb_base, so a prize
					// without its own thumbnail still shows the base image.
					String url = "";
					if (StringUtil.isEmpty(getItem().getData()
							.getGift_thumb())) {
						url = getItem().getData().getGift_thumb_base();
					} else {
						url = getItem().getData().getGift_thumb();
					}

					ImageLoader.getInstance().displayImage(url, mIvImg);
					// These setText calls fire any watchers left attached by an earlier bind.
					// Because setItem ran first, the text normally matches the new item's own
					// values, so the watchers find nothing changed.
					mEtName.setText(getItem().getData().getGift_name());
					// The zero branch and the plain quantity render the same digits, e.g. 0 gives
					// "0" and 5 gives "5".
					mEtNum.setText(String.valueOf(getItem().getData()
							.getLottery_qty() == 0 ? "0" : getItem().getData()
							.getLottery_qty()));
					// The percent is shown with a suffix, e.g. 12.5 becomes "12.5%", and
					// PerTextWatcher strips the sign again when it parses.
					mEtPer.setText(String.valueOf(getItem().getData()
							.getPercent()) + "%");
					// All three fields get the current position as tag. The watchers compare the
					// name field's tag with the position of the latest bind.
					mEtName.setTag(getItem().getPosition());
					mEtPer.setTag(getItem().getPosition());
					mEtNum.setTag(getItem().getPosition());

					// Each watcher is created and attached only once per view; its position is
					// refreshed on every bind. Without this guard each rebind would add
					// another listener.
					if (null == mNameTextWatcher) {
						mNameTextWatcher = new NameTextWatcher(getItem()
								.getPosition());
						mEtName.addTextChangedListener(mNameTextWatcher);
					}
					if (null == mPerTextWatcher) {
						mPerTextWatcher = new PerTextWatcher(getItem()
								.getPosition());
						mEtPer.addTextChangedListener(mPerTextWatcher);
					}
					if (null == mNumTextWatcher) {
						mNumTextWatcher = new NumTextWatcher(getItem()
								.getPosition());
						mEtNum.addTextChangedListener(mNumTextWatcher);
					}
					mNameTextWatcher.position = getItem().getPosition();
					mPerTextWatcher.position = getItem().getPosition();
					mNumTextWatcher.position = getItem().getPosition();

					// A new focus listener replaces the previous one on each bind. On losing
					// focus, the field is reset to the stored percent with its % sign. The watcher
					// is detached around setText so that this reset is not parsed and posted
					// again.
					mEtPer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus == false) {
								Toast.makeText(mContext, "设置百分比", Toast.LENGTH_SHORT).show();
								mEtPer.removeTextChangedListener(mPerTextWatcher);
								mEtPer.setText(String.valueOf(getItem().getData()
										.getPercent()) + "%");
								mEtPer.addTextChangedListener(mPerTextWatcher);
							}
						}
					});

					// Deletion posts a Message with only arg1 set to the row position and obj left
					// null, while the edit messages set obj to the new value.
					mIvDel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (null != getItem().getHandler()) {
								Message msg = new Message();
								msg.arg1 = getItem().getPosition();
								getItem().getHandler().sendMessage(msg);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a trimmed, non-empty name that differs from the stored one into the item and posts it
	 * as msg.obj. Empty text leaves the stored name as it was.
	 */
	private class NameTextWatcher implements TextWatcher {
		private int position = 0;

		public NameTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// All three watchers compare against the name field's tag, not their own field's
				// tag. A mismatch means the view was rebound to another position, and the event is
				// dropped.
				int position = (Integer) mEtName.getTag();
				if (position == this.position) {
					String item_value = s.toString().trim();

					if (!StringUtil.isEmpty(item_value)
							&& !item_value.equals(getItem().getData()
									.getGift_name())) {
						getItem().getData().setGift_name(item_value);
						if (null != getItem().getHandler()) {
							Message msg = new Message();
							msg.arg1 = getItem().getPosition();
							msg.obj = item_value;
							getItem().getHandler().sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				// If anything in the update throws and a handler exists, the name is reset to an
				// empty string and that empty value is posted.
				e.printStackTrace();
				if (null != getItem().getHandler()) {
					getItem().getData().setGift_name("");
					Message msg = new Message();
					msg.arg1 = getItem().getPosition();
					msg.obj = "";
					getItem().getHandler().sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Parses the quantity as an int. Text that parses to zero, or to the stored quantity, is
	 * ignored, so typing "0" never posts.
	 */
	private class NumTextWatcher implements TextWatcher {
		private int position = 0;

		public NumTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				int position = (Integer) mEtName.getTag();
				if (position == this.position) {
					String item_value = s.toString().trim();

					if (!StringUtil.isEmpty(item_value)) {
						int value = Integer.parseInt(item_value);

						if (value != 0
								&& value != getItem().getData()
										.getLottery_qty()) {
							getItem().getData().setLottery_qty(value);
							if (null != getItem().getHandler()) {
								Message msg = new Message();
								msg.arg1 = getItem().getPosition();
								msg.obj = value;
								getItem().getHandler().sendMessage(msg);
							}
						}
					}
				}
			} catch (Exception e) {
				// Input such as "12a" or "99999999999" makes parseInt throw. The quantity is then
				// set to 0 whether or not a handler exists, and 0 is posted only if one does.
				e.printStackTrace();
				getItem().getData().setLottery_qty(0);
				if (null != getItem().getHandler()) {
					Message msg = new Message();
					msg.arg1 = getItem().getPosition();
					msg.obj = 0;
					getItem().getHandler().sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Accepts the percent with or without a % sign: "12.5%" and "12.5" both parse to 12.5. The raw
	 * parsed value is compared with the stored percent, and the value stored and posted is
	 * Util.saveDataDecimal(value, 2).
	 */
	private class PerTextWatcher implements TextWatcher {
		private int position = 0;

		public PerTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				int position = (Integer) mEtName.getTag();
				if (position == this.position) {
					// Reads mEtPer directly instead of the Editable argument; both refer to the
					// text of the same field here.
					String item_value = mEtPer.getText().toString().trim();

					if (!StringUtil.isEmpty(item_value)) {
						if (item_value.contains("%")) {
							double value = Double.parseDouble(item_value.replace("%", ""));

							if (value != getItem().getData().getPercent()) {
								getItem().getData().setPercent(
										Util.saveDataDecimal(value, 2));
								if (null != getItem().getHandler()) {
									Message msg = new Message();
									msg.arg1 = getItem().getPosition();
									msg.obj = Util.saveDataDecimal(value, 2);
									getItem().getHandler().sendMessage(msg);
								}
							}
						} else {
							double value = Double.parseDouble(item_value);

							if (value != getItem().getData().getPercent()) {
								getItem().getData().setPercent(
										Util.saveDataDecimal(value, 2));
								if (null != getItem().getHandler()) {
									Message msg = new Message();
									msg.arg1 = getItem().getPosition();
									msg.obj = Util.saveDataDecimal(value, 2);
									getItem().getHandler().sendMessage(msg);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// A parse failure, e.g. "abc%", sets the percent to 0.0 and posts msg.obj as the
				// integer 0 rather than as a double.
				e.printStackTrace();
				getItem().getData().setPercent(0.0);
				if (null != getItem().getHandler()) {
					Message msg = new Message();
					msg.arg1 = getItem().getPosition();
					msg.obj = 0;
					getItem().getHandler().sendMessage(msg);
				}
			}
		}
	}
}
