/*
 * Serializable bean tying a primitive long id and one HomeSort to a list of TradeSort values; the
 * id defaults to 0 while the other two start null.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class HomeTrede implements Serializable {
	private long id;
	private HomeSort homeSort;
	private List<TradeSort> value;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public HomeSort getHomeSort() {
		return homeSort;
	}

	public void setHomeSort(HomeSort homeSort) {
		this.homeSort = homeSort;
	}

	public List<TradeSort> getValue() {
		return value;
	}

	public void setValue(List<TradeSort> value) {
		this.value = value;
	}
}
