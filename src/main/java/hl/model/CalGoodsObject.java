/*
 * Mutable request body for one freight calculation. It describes a single goods line: its id, unit
 * price in fen, weight, volume and quantity, plus an optional template id.
 */
package hl.model;

/**
 * 计算运费的请求参数
 */
public class CalGoodsObject {
	/**
	 * 重量
	 */
	private long weight;
	/**
	 * 商品id
	 */
	private long goodsid;
	/**
	 * 单价（分）
	 */
	private long price;
	/**
	 * 体积
	 */
	private long volume;
	/**
	 * 数量
	 */
	private int amount;
	/**
	 * 运费模板id，可为空
	 */
	private Integer templateid;

	public long getWeight() {
		return weight;
	}

	public void setWeight(long weight) {
		this.weight = weight;
	}

	public long getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Boxed, so null can stand for "no template". Unboxing a null value into an int would throw.
	 */
	public Integer getTemplateid() {
		return templateid;
	}

	public void setTemplateid(Integer templateid) {
		this.templateid = templateid;
	}
}
