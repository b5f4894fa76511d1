/*
 * Holds one String set at construction and returned unchanged by getValue.
 */
package wxsh.cardmanager.holders;

public class StringBox {
    String value;

    public StringBox(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
