/*
 * Serializable base entity that carries a CheckBill list of MakeInventoryRecodeDetail items and a
 * ClassList of ProCategoryBig items. Each list is stored and returned as given, without copying.
 */
package wxsh.cardmanager.beans;

import java.io.Serializable;
import java.util.List;

import wxsh.cardmanager.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.cardmanager.beans.inventorymodel.ProCategoryBig;

public class BaseBeanEntityFormat extends BaseEntity implements Serializable {
    private List<MakeInventoryRecodeDetail> CheckBill;

    public List<MakeInventoryRecodeDetail> getCheckBill() {
        return CheckBill;
    }

    public void setCheckBill(List<MakeInventoryRecodeDetail> checkBill) {
        CheckBill = checkBill;
    }

    private List<ProCategoryBig> ClassList;

    public List<ProCategoryBig> getClassList() {
        return ClassList;
    }

    public void setClassList(List<ProCategoryBig> classList) {
        ClassList = classList;
    }


}
