/*
 * Groups cart lines by shop: shop id and name, a freight amount, the shoppingcartinfo items, and
 * flags for editing and group selection. The accessors only read and write fields. Nothing here
 * updates isGroupSelected when items change, so callers must keep that flag in step.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class shoppingcart implements Serializable {
    /**
     * The fixed serialVersionUID keeps the class's stream id stable across compatible field
     * changes, so carts serialized earlier still load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否正在编辑
     */
    private boolean isEditing;
    /**
     * 是否该店商品被选中
     */
    private boolean isGroupSelected;
    /**
     * 店铺Id
     */
    private long shopId;
    /**
     * 店铺名
     */
    private String shopName;
    /**
     * 运费
     */
    private long freightMoney;
    /**
     * 商品集合
     */
    private List<shoppingcartinfo> shopGoodses;

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Under JavaBeans naming, isEditing() reads as a property called editing, but setIsEditing
     * reads as a property called isEditing, so tools that pair accessors by name do not match
     * these two.
     */
    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setIsGroupSelected(boolean isGroupSelected) {
        this.isGroupSelected = isGroupSelected;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getFreightMoney() {
        return freightMoney;
    }

    public void setFreightMoney(long freightMoney) {
        this.freightMoney = freightMoney;
    }

    public List<shoppingcartinfo> getShopGoodses() {
        return shopGoodses;
    }

    public void setShopGoodses(List<shoppingcartinfo> shopGoodses) {
        this.shopGoodses = shopGoodses;
    }
}
