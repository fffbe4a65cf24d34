package hl.model;

import java.io.Serializable;

/**
 * Both ids are primitive longs, so an unset id reads as 0 and looks the same as an explicit 0.
 */
public class orderdetailsku implements Serializable {
    /**
     * 订单详细id
     */
    private long orderDetailId;
    /**
     * 规格名
     */
    private String orderSkuName;
    /**
     * 规格值
     */
    private String orderSkuValue;
    /**
     * 订单id
     */
    private long orderId;

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getOrderSkuName() {
        return orderSkuName;
    }

    public void setOrderSkuName(String orderSkuName) {
        this.orderSkuName = orderSkuName;
    }

    public String getOrderSkuValue() {
        return orderSkuValue;
    }

    public void setOrderSkuValue(String orderSkuValue) {
        this.orderSkuValue = orderSkuValue;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
