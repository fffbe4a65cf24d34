package hl.model;

import java.io.Serializable;

/**
 * 订单日志
 */
public class orderlog implements Serializable {
}
