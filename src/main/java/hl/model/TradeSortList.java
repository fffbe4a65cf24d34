/*
 * Class with a single private long id and no methods to read or set it.
 */
package hl.model;

public class TradeSortList {
	private long id;
}
