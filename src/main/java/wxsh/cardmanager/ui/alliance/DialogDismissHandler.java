/*
 * Button callback for a flyco NormalDialog that only dismisses the dialog it was built with;
 * create returns it typed as OnBtnClickL.
 */
package wxsh.cardmanager.ui.alliance;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

final class DialogDismissHandler implements OnBtnClickL {

    private final NormalDialog dialog;

    private DialogDismissHandler(NormalDialog dialog) {
        this.dialog = dialog;
    }

    static OnBtnClickL create(NormalDialog dialog) {
        return new DialogDismissHandler(dialog);
    }

    @Override
    public void onBtnClick() {
        dialog.dismiss();
    }
}
