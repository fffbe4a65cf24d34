package hl.model;

/**
 * 商品类型
 */
public class GoodsType {
}
