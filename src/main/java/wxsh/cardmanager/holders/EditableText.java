/*
 * Mutable holder for one String; the constructor goes through setText, so both paths store the
 * value the same way.
 */
package wxsh.cardmanager.holders;

public class EditableText {

    private String text;

    public EditableText(String text) {
        this.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
