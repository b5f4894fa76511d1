/*
 * Binds the title and pager fields and the back-button click of NewReceiveCardTwoActivity to views
 * found under a source view, and undoes that binding. The constructor looks each view up by id,
 * failing if a required one is absent, and wraps the back click in a debouncing listener. unbind
 * clears the fields and the listener and throws if called a second time.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class NewReceiveCardTwoActivity_ViewBinding implements Unbinder {
    private NewReceiveCardTwoActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View backView;

    public NewReceiveCardTwoActivity_ViewBinding(final NewReceiveCardTwoActivity target, View source) {
        this.target = target;

        View view;
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        target.my_view_paper = Utils.findRequiredViewAsType(source, R.id.my_view_paper, "field 'my_view_paper'", ViewPager.class);

        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewReceiveCardTwoActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.my_view_paper = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
