/*
 * Empty interface that serves as StubPresenter's view type.
 */
package wxsh.cardmanager.mvp.stub;

public interface StubView {
}
