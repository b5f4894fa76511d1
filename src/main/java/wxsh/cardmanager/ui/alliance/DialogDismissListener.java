package wxsh.cardmanager.ui.alliance;

import com.flyco.dialog.b.a;
import com.flyco.dialog.d.b_2;

/**
 * A callback that only dismisses the dialog it was built with. It can be created only through
 * create.
 */
final class DialogDismissListener implements a {

    private final b_2 dialog;

    private DialogDismissListener(b_2 dialog) {
        this.dialog = dialog;
    }

    static a create(b_2 dialog) {
        return new DialogDismissListener(dialog);
    }

    @Override
    public void a() {
        dialog.dismiss();
    }
}
