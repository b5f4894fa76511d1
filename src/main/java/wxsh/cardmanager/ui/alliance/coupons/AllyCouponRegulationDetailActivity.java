/*
 * Lets the user edit a single piece of coupon text, either usage rules or product details, and
 * returns it to the calling screen. onCreate reads the mode and any existing text from the
 * launching Intent, buildMenuDialog sets the title, hint and prefill for that mode, and
 * bindListeners wires the back bar, the save button and a 300-character limit. Saving passes the
 * text back under the same extra key it arrived with, or shows a prompt if the text is empty.
 */
package wxsh.cardmanager.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;

/**
 * 联盟券，编辑使用规则或者产品详情
 */
public final class AllyCouponRegulationDetailActivity extends BaseNewActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView lengthView;
    private Button saveButton;
    private EditText editText;
    /**
     * Regulation mode is the default when the launching Intent carries no mode extra.
     */
    private int type = KEY_BUNDLE_DATA_REGULATION;
    private String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupons_regulation_detail);

        // Mode 1 means usage rules and mode 2 means product details; any other value leaves the
        // layout's own title and hint in place.
        type = getIntent().getIntExtra(KEY_BUNDLE_DATA, KEY_BUNDLE_DATA_REGULATION);
        text = getIntent().getStringExtra(KEY_BUNDLE_DATA_DETAIL);
        buildMenuDialog();
        bindListeners();
    }

    private void buildMenuDialog() {
        editText = (EditText) findViewById(R.id.ally_coupons_regulation_et);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        saveButton = (Button) findViewById(R.id.ally_coupons_regulation_save_btn);
        titleView = (TextView) findViewById(R.id.commonbar_title);
        lengthView = (TextView) findViewById(R.id.ally_coupons_regulation_text_length);

        switch (type) {
            case KEY_BUNDLE_DATA_REGULATION:
                if (titleView != null) {
                    titleView.setText("使用规则");
                }
                if (editText != null) {
                    editText.setHint(R.string.ally_coupon_text_hint_regulation);
                }
                break;
            case KEY_BUNDLE_DATA_PRODUCT_DETAIL:
                if (titleView != null) {
                    titleView.setText("产品详情");
                }
                if (editText != null) {
                    editText.setHint(R.string.ally_coupon_text_hint_product_detail);
                }
                break;
            default:
                break;
        }
        // The counter is only filled in here when there is prefilled text, so "abc" shows "3/300";
        // otherwise it keeps the layout's initial text until the first edit.
        if (text != null && text.length() > 0) {
            if (editText != null) {
                editText.setText(text);
            }
            if (lengthView != null) {
                lengthView.setText(String.format("%d/%d", text.length(), 300));
            }
        }
    }


    private void bindListeners() {
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRegulation();
                }
            });
        }
        if (editText != null) {
            editText.addTextChangedListener(new LengthLimitWatcher(editText, 300, lengthView));
        }

    }

    /**
     * Holds an EditText at or below maxLength by deleting the excess characters just before the
     * cursor when an edit goes over, and updates a "current/max" counter after every change.
     */
    public static final class LengthLimitWatcher implements TextWatcher {

        private EditText editText;
        private TextView lengthView;
        private int maxLength;

        public LengthLimitWatcher(EditText editText, int maxLength, TextView textView) {
            this.editText = editText;
            this.lengthView = textView;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before any deletion so the cursor can be placed back by the
            // number of removed characters afterwards.
            Integer selectionStart = editText != null ? editText.getSelectionStart() : null;
            Integer selectionEnd = editText != null ? editText.getSelectionEnd() : null;

            Integer length = s != null ? s.length() : null;
            // For example, with maxLength 300, typing a 301st character at the end gives a
            // selection of 301 to 301, so delete(300, 301) drops that character and the cursor
            // moves to 300.
            if (length != null && length > maxLength) {
                int deleteStart = Math.max(selectionEnd - (length - maxLength), 0);
                s.delete(deleteStart, deleteStart + (length - maxLength));
                length = s.length();
                if (editText != null) {
                    editText.setText(s);
                }
                if (editText != null) {
                    editText.setSelection(deleteStart);
                }
            }

            if (lengthView != null) {
                lengthView.setText(String.format("%d/%d", length, maxLength));
            }
        }

    }

    /**
     * On success the text goes back as RESULT_OK under KEY_BUNDLE_DATA_DETAIL and the screen
     * closes; on empty input the toast appends the current title, so the user sees which field is
     * missing and the screen stays open.
     */
    private void saveRegulation() {
        text = String.valueOf(editText != null ? editText.getText() : null);
        if (!StringUtils.isEmpty(text)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_BUNDLE_DATA_DETAIL, text);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast("请输入" + (titleView != null ? titleView.getText() : null));
        }
    }

    private final static int KEY_BUNDLE_DATA_REGULATION = 1;
    private final static int KEY_BUNDLE_DATA_PRODUCT_DETAIL = 2;
    private final static String KEY_BUNDLE_DATA = "key_bundler_ally_coupon_regulation";
    /**
     * This one key is used both for the incoming prefill and for the returned result.
     */
    private final static String KEY_BUNDLE_DATA_DETAIL = "key_bundle_ally_coupon_regulation_text";
}
