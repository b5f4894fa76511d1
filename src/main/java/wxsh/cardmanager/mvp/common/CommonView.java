/*
 * Declares a single detach() callback for views to implement.
 */
package wxsh.cardmanager.mvp.common;

public interface CommonView {
    void detach();
}
