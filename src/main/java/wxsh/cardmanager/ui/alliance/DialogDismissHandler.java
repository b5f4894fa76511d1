package wxsh.cardmanager.ui.alliance;

import com.flyco.dialog.b.a;
import com.flyco.dialog.d.b_2;

/**
 * A callback that only dismisses the dialog given to create.
 */
final class DialogDismissHandler implements a {

    private final b_2 dialog;

    private DialogDismissHandler(b_2 dialog) {
        this.dialog = dialog;
    }

    static a create(b_2 dialog) {
        return new DialogDismissHandler(dialog);
    }

    @Override
    public void a() {
        dialog.dismiss();
    }
}
