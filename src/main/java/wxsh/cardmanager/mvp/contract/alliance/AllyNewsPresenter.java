/*
 * Gives the inherited alliance message operations the names the screen calls. Each method passes
 * its arguments unchanged to one superclass method.
 */
package wxsh.cardmanager.mvp.contract.alliance;

/**
 * 商业联盟消息：即mvp.alliance.AllyNewsPresenter，方法用界面调用的名字。
 */
public class AllyNewsPresenter extends wxsh.cardmanager.mvp.alliance.AllyNewsPresenter {

    public AllyNewsPresenter(AllyNewsView view) {
        super(view);
    }

    public void loadNews(int pageNum, int pageSize) {
        loadMessages(pageNum, pageSize);
    }

    public void markRead(String messageId) {
        markMessageRead(messageId);
    }

    /**
     * 恢复与该门店的联盟（重新邀请）。
     */
    public void recoverStore(String fStoreId) {
        checkAllianceState(fStoreId);
    }

    /**
     * 查询续费所需金额，position原样回到goToRecharge。
     */
    public void loadPage(int position) {
        loadMoney(position);
    }
}
