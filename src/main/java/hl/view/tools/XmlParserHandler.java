/*
 * Builds a three-level area tree from SAX events over RECORD elements whose id, pid, name and
 * depth children carry text. startElement opens a new Model at each RECORD, and characters gathers
 * trimmed text into one buffer. endElement stores that text in the field named by the last opened
 * tag, then files each finished record by depth 1, 2 or 3 into a list and an id-to-name map.
 * endDocument attaches each city and district to its parent through the id index, then publishes
 * the lists and maps through AreaModel's static setters.
 */
package hl.view.tools;

import hl.model.AreaModel;
import hl.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * 解析三级联动地区选择里的地区数据，生成<例如：省，市，区>不同样式的集合
 *
 */
public class XmlParserHandler extends DefaultHandler {

	private static final String TAG_RECORD = "RECORD";
	private static final String TAG_ID = "id";
	private static final String TAG_PID = "pid";
	private static final String TAG_NAME = "name";
	private static final String TAG_DEPTH = "depth";

	/**
	 * Name of the most recently opened element; endElement uses it to pick which field receives
	 * the buffered text.
	 */
	private String lastTag = null;

	private Map<String, Model> indexMap;// 用id索引所有model

	private Model currentModel = null;

	private List<Model> provinceList;// 省
	private Map<String, String> pId_pName;

	private List<Model> cityList;// 市
	private Map<String, String> cId_cName;

	private List<Model> districtList;// 区县
	private Map<String, String> dId_dName;

	private StringBuilder sb;

	AreaModel mAreaModel;

	/**
	 * 功能 :此方法将三级联动中的市级包括区县级
	 * 划分到其上级中<按照id-pid的形式>，pid为"0"的不做划分
	 *
	 * @param model
	 *            要被划分的model
	 */
	private void bindToParent(Model model) {
		// A record whose pid is missing from the index is left unattached, without error.
		if (!model.getPid().equals("0")) {
			Model p = indexMap.get(model.getPid());// 用pid作为索引获取上一系列的数据(市级，省级等)
			if (p != null) {
				p.getSubModels().add(model);// 存入其所属省数据，或其所属市数据(针对区等数据)
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// Creates fresh collections for each parse, so reusing the handler for a second document
		// does not mix the results.
		indexMap = new HashMap<String, Model>();
		provinceList = new ArrayList<Model>();
		cityList = new ArrayList<Model>();
		districtList = new ArrayList<Model>();
		mAreaModel = new AreaModel();
		pId_pName = new HashMap<String, String>();
		cId_cName = new HashMap<String, String>();
		dId_dName = new HashMap<String, String>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Binding waits until the end so that every parent is indexed, whatever the record order.
		// Children join a parent's sub-models in document order.
		for (Model m : districtList) {
			bindToParent(m);
		}
		for (Model m : cityList) {
			bindToParent(m);
		}
		AreaModel.setpList(provinceList);
		AreaModel.setcList(cityList);
		AreaModel.setdList(districtList);
		AreaModel.setpId_pName(pId_pName);
		AreaModel.setcId_cName(cId_cName);
		AreaModel.setdId_dName(dId_dName);
	}

	/**
	 * 标签开始解析
	 *
	 * @param uri
	 *            命名空间
	 * @param localName
	 *            去掉前缀的标签名
	 * @param qName
	 *            标签名
	 * @param attributes
	 *            标签里属性实例
	 * @throws SAXException
	 *             异常
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Parsers that are not namespace-aware may report an empty localName, so the qualified
		// name is used instead.
		if (localName == null || localName.isEmpty())
			localName = qName;
		if (TAG_RECORD.equals(localName)) {
			currentModel = new Model();// 解析到<RECORD>，内存中创建一个新model存入数据
			sb = new StringBuilder();

		}
		lastTag = localName;

	}

	/**
	 * 标签结束解析完
	 * 
	 * @param uri
	 *            命名空间
	 * @param localName
	 *            去掉前缀的标签名
	 * @param qName
	 *            标签名
	 * @throws SAXException
	 *             异常
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String str = sb.toString();
		sb.delete(0, sb.length());// 清空
		// When RECORD closes, lastTag still names its last child. The buffer was already cleared
		// at that child's end, so no field is overwritten.
		if (currentModel != null && !str.isEmpty()) {
			if (TAG_ID.equals(lastTag)) {
				currentModel.setId(str);
			} else if (TAG_PID.equals(lastTag)) {
				currentModel.setPid(str);
			} else if (TAG_NAME.equals(lastTag)) {
				currentModel.setName(str);
			} else if (TAG_DEPTH.equals(lastTag)) {
				currentModel.setDepth(str);
			}
		}
		if (localName == null || localName.isEmpty())
			localName = qName;
		if (TAG_RECORD.equals(localName)) {
			indexMap.put(currentModel.getId(), currentModel);
			// depth must parse as an integer. A value such as 4 is indexed by id but lands in no
			// list or map.
			switch (Integer.parseInt(currentModel.getDepth())) {
			case 1:
				provinceList.add(currentModel);
				pId_pName.put(currentModel.getId(), currentModel.getName());
				break;
			case 2:
				cityList.add(currentModel);
				cId_cName.put(currentModel.getId(), currentModel.getName());
				break;
			case 3:
				districtList.add(currentModel);
				dId_dName.put(currentModel.getId(), currentModel.getName());
				break;
			}
			currentModel = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 解析到的不是回车、空、空格，不然会创建一个空model
		String s = new String(ch, start, length).trim();
		if (s != null && s != "" && !s.equals("")) {
			sb.append(s);
		}
	}

	public List<Model> getProvinceList() {
		return provinceList;
	}

	public List<Model> getCityList() {
		return cityList;
	}

	public List<Model> getDistrictList() {
		return districtList;
	}



}
