/*
 * Selectable region option. name packs the id and the label into one string, so callers split it
 * on the colon to get either part back.
 */
package hl.model;

/**
 * 省份/城市选项
 */
public class ProvinceBean {
	/**
	 * "id:名称"
	 */
	private String name;
	/**
	 * 是否选中
	 */
	private boolean choose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
