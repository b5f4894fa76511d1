/*
 * A click callback that closes one NormalDialog: the static create wraps the given dialog, and
 * each button press calls its dismiss.
 */
package wxsh.cardmanager.ui.alliance;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

final class DialogDismissListener implements OnBtnClickL {

    private final NormalDialog dialog;

    private DialogDismissListener(NormalDialog dialog) {
        this.dialog = dialog;
    }

    static OnBtnClickL create(NormalDialog dialog) {
        return new DialogDismissListener(dialog);
    }

    @Override
    public void onBtnClick() {
        dialog.dismiss();
    }
}
