/*
 * Serializable bean for one refund record: ids, two money amounts as double, a status code, text
 * and photo fields, and several start and end times kept as strings. The type code and deletion
 * flag are ints whose meanings are fixed only by comments, so the class itself accepts any int.
 * Every field has a plain getter and setter with no validation or derived values.
 */
package hl.model;

import java.io.Serializable;

public class RefundOder implements Serializable {

	/**
	 * Boxed Long, so it may be null, while orderid, sellerid and uid are primitives that default
	 * to 0.
	 */
	private Long refundid;
	private long orderid;
	/**
	 * Stored as double alongside paidmoney; the class relates the two in no way.
	 */
	private double refundmoney;
	/**
	 * Every time field in this class is a plain string stored unparsed, so its format is whatever
	 * the caller supplies.
	 */
	private String applytime;
	private String overtime;
	/**
	 * An int status with no range check; refundstatus and refundtype are separate fields.
	 */
	private int refundstatus;
	private String returnaddress;
	private String refundreason;
	private String returndelivery;
	/**
	 * Photo fields are single strings rather than lists, so several entries would have to share
	 * one string.
	 */
	private String returnphotos;
	private String refundphotos;
	private String refundexplain;
	private double paidmoney;
	private String endtime;
	private String refuseReason;
	/**
	 * Start and end values come in pairs (ps, return, uncertain); each half has its own setter, so
	 * setting one never updates the other.
	 */
	private String psstarttime;
	private String psendtime;
	private String returnstarttime;
	private String returnendtime;
	private String uncertainstarttime;
	private String uncertainendtime;
	/**
	 * Any int is accepted; values outside 0 to 2 are not rejected here.
	 */
	private int refundtype;// 退款类型：0：未确定（退款、退款货），1：只退款，2：退款退货）

	/**
	 * Any int is accepted; the setter does not limit it to 0 or 1.
	 */
	private int isDel;// 是否可以删除：0否，1是
	
	/**
	 * consignee and phone are free strings with no format check.
	 */
	private String consignee;
	
	private String phone;
	/**
	 * 商家id
	 */
	private long sellerid;
	
	/**
	 * 用户id
	 */
	private long uid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getSellerid() {
		return sellerid;
	}

	public void setSellerid(long sellerid) {
		this.sellerid = sellerid;
	}

	public Long getRefundid() {
		return refundid;
	}

	public void setRefundid(Long refundid) {
		this.refundid = refundid;
	}

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public double getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(double refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public int getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(int refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getReturnaddress() {
		return returnaddress;
	}

	public void setReturnaddress(String returnaddress) {
		this.returnaddress = returnaddress;
	}

	public String getRefundreason() {
		return refundreason;
	}

	public void setRefundreason(String refundreason) {
		this.refundreason = refundreason;
	}

	public String getReturndelivery() {
		return returndelivery;
	}

	public void setReturndelivery(String returndelivery) {
		this.returndelivery = returndelivery;
	}

	public String getReturnphotos() {
		return returnphotos;
	}

	public void setReturnphotos(String returnphotos) {
		this.returnphotos = returnphotos;
	}

	public String getRefundphotos() {
		return refundphotos;
	}

	public void setRefundphotos(String refundphotos) {
		this.refundphotos = refundphotos;
	}

	public String getRefundexplain() {
		return refundexplain;
	}

	public void setRefundexplain(String refundexplain) {
		this.refundexplain = refundexplain;
	}

	public double getPaidmoney() {
		return paidmoney;
	}

	public void setPaidmoney(double paidmoney) {
		this.paidmoney = paidmoney;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public String getPsstarttime() {
		return psstarttime;
	}

	public void setPsstarttime(String psstarttime) {
		this.psstarttime = psstarttime;
	}

	public String getPsendtime() {
		return psendtime;
	}

	public void setPsendtime(String psendtime) {
		this.psendtime = psendtime;
	}

	public String getReturnstarttime() {
		return returnstarttime;
	}

	public void setReturnstarttime(String returnstarttime) {
		this.returnstarttime = returnstarttime;
	}

	public String getReturnendtime() {
		return returnendtime;
	}

	public void setReturnendtime(String returnendtime) {
		this.returnendtime = returnendtime;
	}

	public String getUncertainstarttime() {
		return uncertainstarttime;
	}

	public void setUncertainstarttime(String uncertainstarttime) {
		this.uncertainstarttime = uncertainstarttime;
	}

	public String getUncertainendtime() {
		return uncertainendtime;
	}

	public void setUncertainendtime(String uncertainendtime) {
		this.uncertainendtime = uncertainendtime;
	}

	public int getRefundtype() {
		return refundtype;
	}

	public void setRefundtype(int refundtype) {
		this.refundtype = refundtype;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}


	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
