/*
 * Pairs one orderlogistics model with a list of orderdelivery entries; getDeliveryinfos hands back
 * the stored list itself, so changes made through it show up in this object.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class orderdeliveryobject implements Serializable {
    private orderlogistics model;
    private List<orderdelivery> deliveryinfos;

    public orderlogistics getModel() {
        return model;
    }

    public void setModel(orderlogistics model) {
        this.model = model;
    }

    public List<orderdelivery> getDeliveryinfos() {
        return deliveryinfos;
    }

    public void setDeliveryinfos(List<orderdelivery> deliveryinfos) {
        this.deliveryinfos = deliveryinfos;
    }
}
