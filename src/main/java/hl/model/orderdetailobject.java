/*
 * Groups one orderdetail with its orderdetailsku list; nothing here checks that the skus match
 * that detail, and getSkus returns the stored list itself, not a copy.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单商品及其规格
 */
public class orderdetailobject implements Serializable {
    /**
     * 订单商品详细
     */
    private orderdetail model;
    /**
     * 商品规格
     */
    private List<orderdetailsku> skus;

    public orderdetail getModel() {
        return model;
    }

    public void setModel(orderdetail model) {
        this.model = model;
    }

    public List<orderdetailsku> getSkus() {
        return skus;
    }

    public void setSkus(List<orderdetailsku> skus) {
        this.skus = skus;
    }
}
