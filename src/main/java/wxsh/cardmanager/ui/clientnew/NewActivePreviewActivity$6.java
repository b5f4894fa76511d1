package wxsh.cardmanager.ui.clientnew;

import android.webkit.WebView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtils;

class NewActivePreviewActivity$6 extends NewActivePreviewActivity.PreviewChromeClient {

    final NewActivePreviewActivity activity;

    NewActivePreviewActivity$6(NewActivePreviewActivity outer)
    {
        outer.super();
        activity = outer;
    }


    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
        if (StringUtils.isEmpty(title) || view.getTitle().equals(view.getUrl()))
            activity.titleView.setText(activity.getResources().getString(R.string.text_webview_title));
        else
            activity.titleView.setText(title);
    }
}
