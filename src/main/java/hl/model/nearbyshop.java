/*
 * Carries one shop's listing data: id, main image, name, address parts from province down to
 * street plus a full address, score, bail amount, latest event name, a distance and the
 * coordinates x and y. Each getter returns its field and each setter overwrites it with no checks.
 * Nothing here computes distance or keeps it consistent with x and y. Numeric fields are
 * primitives, so any that is never set reads 0 or 0.0.
 */
package hl.model;

import java.io.Serializable;

public class nearbyshop implements Serializable {

    /**
     * 店铺id
     */
    private long shopid;
    /**
     * 主图链接
     */
    private String shopmainimage;
    /**
     * 店名
     */
    private String shopname;
    /**
     * 省份
     */
    private String shopprovince;
    /**
     * 城市
     */
    private String shopcity;
    /**
     * 地区
     */
    private String shoparea;
    /**
     * 街道
     */
    private String shopstreet;
    /**
     * 详细地址
     */
    private String shopaddress;
    /**
     * 店铺评分
     */
    private double shopscore;
    /**
     * 保证金
     */
    private double shopbail;
    /**
     * 最新活动
     */
    private String shopneweventname;

    /**
     * 距离
     */
    private double distance;
    /**
     * x and y are stored exactly as given; no code here reads, converts or derives distance from
     * them, so distance must be set on its own.
     */
    private double x;
    private double y;

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    public String getShopmainimage() {
        return shopmainimage;
    }

    public void setShopmainimage(String shopmainimage) {
        this.shopmainimage = shopmainimage;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopprovince() {
        return shopprovince;
    }

    public void setShopprovince(String shopprovince) {
        this.shopprovince = shopprovince;
    }

    public String getShopcity() {
        return shopcity;
    }

    public void setShopcity(String shopcity) {
        this.shopcity = shopcity;
    }

    public String getShoparea() {
        return shoparea;
    }

    public void setShoparea(String shoparea) {
        this.shoparea = shoparea;
    }

    public String getShopstreet() {
        return shopstreet;
    }

    public void setShopstreet(String shopstreet) {
        this.shopstreet = shopstreet;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public double getShopscore() {
        return shopscore;
    }

    /**
     * The score is a double here, while shopinfo keeps its score as an int, so moving a value
     * across needs an explicit cast that drops the fraction, e.g. 4.7 becomes 4.
     */
    public void setShopscore(double shopscore) {
        this.shopscore = shopscore;
    }

    public double getShopbail() {
        return shopbail;
    }

    public void setShopbail(double shopbail) {
        this.shopbail = shopbail;
    }

    public String getShopneweventname() {
        return shopneweventname;
    }

    public void setShopneweventname(String shopneweventname) {
        this.shopneweventname = shopneweventname;
    }

    /**
     * Returns whatever setDistance last stored, or 0.0 if it was never called; the value is not
     * recalculated on read.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
