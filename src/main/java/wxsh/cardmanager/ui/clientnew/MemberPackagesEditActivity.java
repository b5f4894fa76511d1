/*
 * Read-only view of one package passed in the "packages" extra: its name fills the title and its
 * items fill a list, with the adapter chosen by package type. The screen closes when it is
 * restored or when no package was supplied.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.adapter.PackageGiftAddAdapter;
import wxsh.cardmanager.ui.adapter.PackageItemEditAdapter;

/**
 * <p>会员端套餐内容：买赠套餐(001)列出商品与数量，储值等套餐列出商品与折扣</p>
 */
public class MemberPackagesEditActivity extends NewBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Packages packages = null;
        if (getIntent().getExtras() != null) {
            packages = getIntent().getExtras().getParcelable("packages");
        }
        if (savedInstanceState != null || packages == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_memberpackagesedit);
        findViewById(R.id.activity_memberpackagesedit_backview).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_memberpackagesedit_title)).setText(packages.getPackage_name());
        ListView listView = (ListView) findViewById(R.id.activity_memberpackagesedit_listview);
        // Hands the adapter a new list rather than the package's own, and turns a null item list
        // into an empty one.
        ArrayList<Packages.Item> items = packages.getItems() == null ? new ArrayList<Packages.Item>() : new ArrayList<>(packages.getItems());
        // Only type "001" uses the gift adapter; any other type, null included, uses the item edit
        // adapter.
        if ("001".equals(packages.getType())) {
            listView.setAdapter(new PackageGiftAddAdapter(this, items));
        } else {
            listView.setAdapter(new PackageItemEditAdapter(this, items));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_memberpackagesedit_backview) {
            finish();
        }
    }
}
