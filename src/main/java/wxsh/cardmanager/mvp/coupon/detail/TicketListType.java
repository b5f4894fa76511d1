package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;

/**
 * Gson 解析券列表所用的类型
 */
public final class TicketListType extends TypeToken<DataEntity<TicketEntity<List<? extends Ticket>>>> {
}
