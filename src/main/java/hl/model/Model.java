/*
 * One region record (a province, city or district). pid points at the parent's id, so records can
 * be linked into a tree through subModels.
 */
package hl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据(c.xml 的一条 RECORD)：省、市或区县
 */
public class Model {
	private String id;
	private String pid;
	private String name;
	private String depth;
	/**
	 * Created empty for every record and returned live by getSubModels, so children are added
	 * through the returned list.
	 */
	private List<Model> subModels = new ArrayList<Model>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepth() {
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public List<Model> getSubModels() {
		return subModels;
	}
}
