package hl.model;

import java.io.Serializable;

/**
 * 用户地址
 */
public class useraddressobject implements Serializable {
}
