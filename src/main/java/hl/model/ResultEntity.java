package hl.model;

/**
 * 返回结果
 */
public class ResultEntity {
}
