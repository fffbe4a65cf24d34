package hl.model;

import java.util.List;

/**
 * Not Serializable, unlike orderobject, which holds a list of these. Java serialization of such an
 * order fails once that list has an element.
 */
public class orderdetailobject {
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
