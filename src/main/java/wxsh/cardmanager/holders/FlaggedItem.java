/*
 * Pairs a title with an enabled flag set at construction; only the flag has a getter.
 */
package wxsh.cardmanager.holders;

public class FlaggedItem {
    String title;
    boolean enabled;

    public FlaggedItem(String title, boolean enabled) {
        this.enabled = enabled;
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
