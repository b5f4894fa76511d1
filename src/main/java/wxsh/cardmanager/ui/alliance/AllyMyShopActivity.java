/*
 * Shows a shop's alliance coupon results. Three counts passed in through the launching Intent fill
 * the summary text views, and the presenter's callbacks fill an ExcelPanel table. On create, the
 * counts are read, a loading indicator is shown and two presenter loads start. showAchievement
 * builds the table from the bean's tickets, with one row per ticket and two fixed columns for
 * received and used counts. saveAchievement keeps its bean so a tap on the detail text can pass it
 * to CouponDetailActivity, and each of these two callbacks hides the loading indicator.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvemex.thirdpart.excelpanel.ExcelPanel;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AllyAchievementBaseBean;
import wxsh.cardmanager.beans.alliance.AllyTicket;
import wxsh.cardmanager.beans.alliance.Cell;
import wxsh.cardmanager.beans.alliance.ColumnTitle;
import wxsh.cardmanager.beans.alliance.RowTitle;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.alliance.AllyMyShopPresenter;
import wxsh.cardmanager.mvp.contract.alliance.AllyMyShopView;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.ui.adapter.excel.ExcelAdapter;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 功能描述：本店效果
 */

public class AllyMyShopActivity extends MvpActivity implements View.OnClickListener,AllyMyShopView{
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_coupon_total)
    TextView ally_coupon_total;
    @BindView(R.id.ally_coupon_has)
    TextView ally_coupon_has;
    @BindView(R.id.ally_coupon_use)
    TextView ally_coupon_use;
    @BindView(R.id.ally_myshop_detail)
    TextView ally_myshop_detail;
    @BindView(R.id.enroll_excel)
    ExcelPanel enrollExcelView;
    private ExcelAdapter ticketAdapter;
    /**
     * Tickets from the last bean given to showAchievement. buildRowTitles and buildCellGrid index
     * it by row, so it must hold at least as many entries as the row count they are given.
     */
    private List<AllyTicket> ticketList;
    private int receivedCount;
    private int usedCount;
    private int totalCount;
    /**
     * Set by saveAchievement. Until then it stays null, and the detail screen is opened without
     * the extra.
     */
    private AllyAchievementBaseBean achievementInfo;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter returns this object, and the casts to AllyMyShopPresenter in onCreate need
     * the presenter to be of that type.
     */
    protected AllyMyShopPresenter buildPresenter(){
        return new AllyMyShopPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_myshop);
        // Writes the counts into views from the layout, so it runs after setContentView.
        readIntentCounts();
        showLoading();
        ((AllyMyShopPresenter) presenter).loadAchievement();
        ((AllyMyShopPresenter) presenter).loadTickets();
        ally_myshop_detail.setOnClickListener(this);
    }

    protected void readIntentCounts(){
        Intent i = getIntent();
        // A missing extra defaults to 0, so the summary shows "0" for it.
        receivedCount = i.getIntExtra("received",0);
        usedCount = i.getIntExtra("used",0);
        totalCount = i.getIntExtra("total",0);
        // Appending "" turns the int into text. Passing the int itself to setText would be read as
        // a string resource id.
        ally_coupon_has.setText(receivedCount + "");
        ally_coupon_use.setText(usedCount + "");
        ally_coupon_total.setText(totalCount + "");
    }

    @Override
    protected void initTitle() {
       commonTitle.setText("本店效果");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }

    @Override
    public void reloadSelf() {
        hideLoading();
        DialogUtils.reloadActivity(this,AllyMyShopActivity.class);
    }

    @Override
    public void showAchievement(AllyAchievementBaseBean bean) {
        hideLoading();
        // A null bean leaves the table untouched; the loading indicator has already been hidden
        // above.
        if (bean != null){
            ticketList = bean.getTickets();
            // A new adapter is built on every call, so each result replaces any earlier table.
            ticketAdapter = new ExcelAdapter(this,null);
            enrollExcelView.setAdapter(ticketAdapter);
            ticketAdapter.setTitle("商盟优惠券类型");
            // With no tickets, the panel keeps the new titled adapter but gets no rows or columns.
            if (ticketList.size() > 0){
                // Rows are the tickets and 2 is the number of data columns, so three tickets give
                // a 3-row by 2-column table.
                fillExcelTable(ticketAdapter,ticketList.size(),2);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void saveAchievement(AllyAchievementBaseBean bean) {
       hideLoading();
       this.achievementInfo = bean;
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * Gathers column titles, row titles and one inner cell list per column (each holding a value
     * per row), then hands all three to the adapter and refreshes it. cells starts with
     * columnTitleNum empty lists, and buildCellGrid's lists are appended into them by index, so
     * columnTitleNum must be at least the two lists that buildCellGrid returns.
     */
    private void fillExcelTable(ExcelAdapter adapter,int rowTitleNum,int columnTitleNum){
        // 列标题行
        List<ColumnTitle> columnTitles = new ArrayList<ColumnTitle>();
        // 行标题列
        List<RowTitle> rowTitles = new ArrayList<RowTitle>();
        // 数据
        List<List<Cell>> cells = new ArrayList<List<Cell>>();
        for (int i = 0; i < columnTitleNum; i++) {
            cells.add(new ArrayList<Cell>());
        }
        // 初始化各列标题
        columnTitles.add(new ColumnTitle("已领取"));
        // This order must match buildCellGrid, whose first list holds received counts and whose
        // second holds used counts.
        columnTitles.add(new ColumnTitle("已使用"));
        // 初始化行标题
        rowTitles.addAll(buildRowTitles(rowTitleNum));
        // 初始化单元格数据
        List<List<Cell>> listData = buildCellGrid(columnTitleNum,rowTitleNum);
        for (int i = 0;i< listData.size();i++){
            cells.get(i).addAll(listData.get(i));
        }
        // 为表格提供数据源
        adapter.setData(rowTitles, columnTitles, cells);
        // 刷新表格
        adapter.notifyDataSetChanged();
    }

    /**
     * Each title is a ticket's name followed by its count in 张, taken from the first num tickets.
     * For example, a name "A" with count 5 gives "A(5张)".
     */
    private List<RowTitle> buildRowTitles(int num) {
        List<RowTitle> rowTitles = new ArrayList<RowTitle>();
        for (int i = 0;i< num;i++){
            rowTitles.add(new RowTitle(ticketList.get(i).getName() + "(" + ticketList.get(i).getCount() + "张)"));
        }
        return rowTitles;
    }

    /**
     * Returns two lists of rowTitleNum entries each, in ticketList order: received counts first,
     * then used counts; columnTitleNum is not read. For example, tickets with (received 3, used 1)
     * and (received 4, used 2) give [["3","4"],["1","2"]].
     */
    private List<List<Cell>> buildCellGrid(int columnTitleNum,int rowTitleNum) {
        List<List<Cell>> cellGrid = new ArrayList<List<Cell>>();
        List<Cell> cellRow = null;
        // 固定两列：已领取、已使用
        for (int i = 0; i < 2; i++) {
            cellRow = new ArrayList<Cell>();
            cellGrid.add(cellRow);
            if (i == 0){
                for (int j=0; j<rowTitleNum; j++){
                    cellRow.add(new Cell(ticketList.get(j).getReceived() + ""));
                }
            }else {
                for (int j=0; j<rowTitleNum; j++){
                    cellRow.add(new Cell(ticketList.get(j).getUsed() + ""));
                }
            }
        }
        return cellGrid;
    }

    @Override
    public void onClick(View v) {
        // The detail text is the only view given this listener in onCreate. The achievement extra
        // is added only once saveAchievement has stored a bean.
        Intent i = new Intent(context,CouponDetailActivity.class);
        if (achievementInfo != null){
            i.putExtra("alli_achievement_info",achievementInfo);
        }
        startActivity(i);
    }
}
