package hl.model;

import java.io.Serializable;

/**
 * 推荐商品
 */
public class featuredproduct implements Serializable {
}
