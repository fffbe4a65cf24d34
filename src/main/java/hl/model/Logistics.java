/*
 * Serializable bean grouping one deliveryinfo, one orderdeliveryobject and a list of orderdetail
 * records so they travel as one object.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 物流对象
 * 
 */
public class Logistics implements Serializable {
	/**
	 * The field has the same name as its type; Java reads the name as the type in declarations and
	 * as the field in expressions.
	 */
	private deliveryinfo deliveryinfo;
	private List<orderdetail> orderdetailList;
	private orderdeliveryobject orderdelivery;

	public deliveryinfo getDeliveryinfo() {
		return deliveryinfo;
	}

	public void setDeliveryinfo(deliveryinfo deliveryinfo) {
		this.deliveryinfo = deliveryinfo;
	}

	public List<orderdetail> getOrderdetailList() {
		return orderdetailList;
	}

	public void setOrderdetailList(List<orderdetail> orderdetailList) {
		this.orderdetailList = orderdetailList;
	}

	public orderdeliveryobject getOrderdelivery() {
		return orderdelivery;
	}

	public void setOrderdelivery(orderdeliveryobject orderdelivery) {
		this.orderdelivery = orderdelivery;
	}

}
