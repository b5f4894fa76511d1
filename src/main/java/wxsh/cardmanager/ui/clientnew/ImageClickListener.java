/*
 * On click, copies the images of owner.store into a new list and opens ImageActivity with that
 * list, the title "商家环境" and the clicked index. The index is stored under the key "positon",
 * spelled that way, which the receiving screen must read as is. Both owner and position must be
 * set before a click.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import wxsh.cardmanager.ui.ImageActivity;

/**
 * <p>查看商家环境图片</p>
 */
class ImageClickListener implements View.OnClickListener {
    int position;
    NewCardDetialsActivity owner;
    @Override
    public void onClick(View v) {
        ArrayList urls = new ArrayList<>();
        for(int i = 0; i<owner.store.getImages().size(); i++) {
            urls.add(owner.store.getImages().get(i));
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("image",urls);
        bundle.putString("title","商家环境");
        bundle.putInt("positon",position);
        Intent intent = new Intent();
        intent.setClass(owner, ImageActivity.class);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
