/*
 * Carries one shop's profile: pfid, shop id, follower count, logo, facade, name, score, mobile,
 * address, shop user name and a list of shopgoods. Each accessor only reads or replaces its field,
 * with no checks and no copying, so the goods list it returns is the same list that was stored.
 * The numbers are primitives, so fields that are never set read 0 rather than null.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class shopinfo implements Serializable {
    /**
     * 商家Id
     */
    private int pfid;
    /**
     * 店铺ID
     */
    private long shopId;
    /**
     * 关注人数
     */
    private int followNum;
    /**
     * 店铺LOGO
     */
    private String shopLogo;
    /**
     * 商户用户名
     */
    private String shopUserName;
    /**
     * 店铺招牌
     */
    private String shopFacade;
    /**
     * 店铺名称
     */
    private String shopName;
    /**
     * 店铺评分
     */
    private int shopScore;
    /**
     * 商户电话
     */
    private String shopMobile;
    /**
     * 商品表
     */
    private List<shopgoods> shopGoodses;
    /**
     * 商铺地址
     */
    private String shopAddress;

    public int getPfid() {
        return pfid;
    }

    public void setPfid(int pfid) {
        this.pfid = pfid;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    /**
     * followNum is a stored value, not a computed one; it changes only through setFollowNum.
     */
    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopFacade() {
        return shopFacade;
    }

    public void setShopFacade(String shopFacade) {
        this.shopFacade = shopFacade;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * The score is an int here but a double in nearbyshop, so a value such as 4.5 cannot be held
     * here without rounding or truncation.
     */
    public int getShopScore() {
        return shopScore;
    }

    public void setShopScore(int shopScore) {
        this.shopScore = shopScore;
    }

    public String getShopMobile() {
        return shopMobile;
    }

    public void setShopMobile(String shopMobile) {
        this.shopMobile = shopMobile;
    }

    /**
     * Returns the stored list itself, which is null until setShopGoodses is called, so code that
     * iterates it must check for null first.
     */
    public List<shopgoods> getShopGoodses() {
        return shopGoodses;
    }

    public void setShopGoodses(List<shopgoods> shopGoodses) {
        this.shopGoodses = shopGoodses;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopUserName() {
        return shopUserName;
    }

    public void setShopUserName(String shopUserName) {
        this.shopUserName = shopUserName;
    }
}
