/*
 * Pairs a label with a checked flag, both set in the constructor. There are no setters, but the
 * package-private fields can still be written from this package.
 */
package wxsh.cardmanager.holders;

public class CheckedLabel {
    String label;
    boolean checked;

    public CheckedLabel(String label, boolean checked) {
        this.checked = checked;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }
}
