/*
 * Loads the province, city and district lists for the address picker and defaults the current
 * selection to the first entry of each list. initProvinceDatas takes the lists from AreaModel when
 * it has them, otherwise it parses them from an asset, and then fills mProvinceDatas with province
 * names for the wheel.
 */
package hl.view.goods;

import hl.main.BaseActivity;
import hl.model.AreaModel;
import hl.model.Model;
import hl.view.tools.XmlParserHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SelectProvincesBaseActivity extends BaseActivity {
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;

	/**
	 * Id of the selected province; the subclass overwrites it as the wheels move.
	 */
	protected String mCurrentProviceId;

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityId;

	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName;

	protected String mCurrentDistrictId;

	/**
	 * 解析省市区的XML数据
	 */
	protected List<Model> provinceList = null;
	/**
	 * The subclass searches cityList by id when a city is selected, and the first entry of each
	 * list gives the default city and district.
	 */
	protected List<Model> cityList = null;
	protected List<Model> districtList = null;


	protected void initProvinceDatas() {
		try {
			//先从数据中获取地址信息
			provinceList = AreaModel.getpList();
			cityList = AreaModel.getcList();
			districtList = AreaModel.getdList();
			// The AreaModel lists are used when present; only a null province list triggers
			// parsing the c.xml asset with the SAX handler.
			if (provinceList == null) {
				InputStream input = getAssets().open("c.xml");
				// 创建一个解析xml的工厂对象
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// 解析xml
				XmlParserHandler handler = new XmlParserHandler();
				SAXParser parser = spf.newSAXParser();
				parser.parse(input, handler);
				input.close();
				// 获取解析出来的数据
				provinceList = handler.getProvinceList();
				cityList = handler.getCityList();
				districtList = handler.getDistrictList();
			}
			// Each default is set only when its list is non-empty.
			if (provinceList != null && !provinceList.isEmpty()) {
				mCurrentProviceId = provinceList.get(0).getId();
				mCurrentProviceName = provinceList.get(0).getName();
			}
			if (cityList != null && !cityList.isEmpty()) {
				mCurrentCityId = cityList.get(0).getId();
				mCurrentCityName = cityList.get(0).getName();
			}
			if (districtList != null && !districtList.isEmpty()) {
				mCurrentDistrictId = districtList.get(0).getId();
				mCurrentDistrictName = districtList.get(0).getName();
			}
			// Province names follow provinceList order, so a wheel index is also an index into
			// provinceList.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				// 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
			}
		} catch (Throwable e) {
			// Any failure is printed and swallowed, so the fields keep whatever values had been
			// set before it.
			e.printStackTrace();
		}
	}

}
