/*
 * Bundles the data for one order: shop user name and shop name, order id, user address, the basic
 * orderlist record, item details that each carry their skus, order logs, detail address, phone and
 * logistics. Every accessor only reads or replaces a field. Because of this, the id here and any
 * id held inside model stay in step only if whoever fills the object sets both. The lists are
 * stored and returned by reference.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so field changes alter the computed one and
 * break reading older serialized orders.
 */
public class orderobject implements Serializable {
    /**
     * 商户用户名
     */
    private String shopUserName;
    /**
     * 订单id
     */
    private long id;
    /**
     * 用户地址
     */
    private OrderobjAddress useraddress;
    /**
     * 订单基本信息
     */
    private orderlist model;//order基本信息
    /**
     * 订单商品详细
     */
    private List<orderdetailobject> details;
    /**
     * 订单日志
     */
    private List<orderlog> orderlogs;
    /**
     * 店铺名称
     */
    private String shopName;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * 联系电话
     */
    private String phone;

    /**
     * The field has the same name as its type; Java keeps type names and variable names apart, so
     * orderlogistics in the accessor signatures still means the class, while the bodies use the
     * field.
     */
    private orderlogistics orderlogistics;

    public String getShopUserName() {
        return shopUserName;
    }

    public void setShopUserName(String shopUserName) {
        this.shopUserName = shopUserName;
    }

    /**
     * The id is a primitive long, so an order built without calling setId reports id 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public OrderobjAddress getUseraddress() {
        return useraddress;
    }

    public void setUseraddress(OrderobjAddress useraddress) {
        this.useraddress = useraddress;
    }

    public orderlist getModel() {
        return model;
    }

    public void setModel(orderlist model) {
        this.model = model;
    }

    public List<orderdetailobject> getDetails() {
        return details;
    }

    public void setDetails(List<orderdetailobject> details) {
        this.details = details;
    }

    public List<orderlog> getOrderlogs() {
        return orderlogs;
    }

    public void setOrderlogs(List<orderlog> orderlogs) {
        this.orderlogs = orderlogs;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public orderlogistics getOrderlogistics() {
        return orderlogistics;
    }

    public void setOrderlogistics(orderlogistics orderlogistics) {
        this.orderlogistics = orderlogistics;
    }
}
