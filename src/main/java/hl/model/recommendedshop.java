/*
 * Holds a shop with its logo, name, address, one main featuredproduct and a list of further
 * featuredproduct entries, each stored and returned as given. Nothing links mainfeatured to
 * featuredlist, so the main item may or may not also appear in the list. An unset list reads as
 * null rather than empty.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class recommendedshop implements Serializable{
    /**
     * 店铺id
     */
    private long shopid;
    /**
     * 店铺LOGO
     */
    private String shoplogo;
    /**
     * 店铺名
     */
    private String shopname;
    /**
     * 精选商品列表
     */
    private List<featuredproduct> featuredlist;
    /**
     * 主打商品
     */
    private featuredproduct mainfeatured;
    /**
     * 店铺地址
     */
    private String shopaddress;

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    /**
     * Returns the stored list itself, so adding to it changes this shop's list; it is null until
     * setFeaturedlist is called.
     */
    public List<featuredproduct> getFeaturedlist() {
        return featuredlist;
    }

    public void setFeaturedlist(List<featuredproduct> featuredlist) {
        this.featuredlist = featuredlist;
    }

    public featuredproduct getMainfeatured() {
        return mainfeatured;
    }

    public void setMainfeatured(featuredproduct mainfeatured) {
        this.mainfeatured = mainfeatured;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }
}
