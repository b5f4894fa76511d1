/*
 * Event object that carries a single int count, which is zero until setCount is called.
 */
package wxsh.cardmanager.holders;

public class BEStateEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
