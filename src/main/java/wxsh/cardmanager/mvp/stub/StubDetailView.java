/*
 * Empty interface that serves as StubDetailPresenter's view type.
 */
package wxsh.cardmanager.mvp.stub;

public interface StubDetailView {
}
