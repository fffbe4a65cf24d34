/*
 * Parses the c.xml region asset with XmlParserHandler on a SAX parser, then checks the province,
 * city and district data left in AreaModel's static lists and maps. Code 35 names 福建省, and the
 * second province's first city and district are 福州市 and 鼓楼区. The city id-to-name map has as many
 * entries as the city list has cities.
 */
package hl.view.tools;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hl.model.AreaModel;
import hl.model.Model;

@RunWith(RobolectricTestRunner.class)
public class XmlParserHandlerTest {

	@Test
	public void regionAssetParsesIntoProvincesCitiesAndDistricts() throws Exception {
		InputStream input = RuntimeEnvironment.getApplication().getAssets().open("c.xml");
		SAXParserFactory.newInstance().newSAXParser().parse(input, new XmlParserHandler());

		List<Model> provinces = AreaModel.getpList();
		assertEquals("福建省", AreaModel.getpId_pName().get("35"));
		Model fujian = provinces.get(1);
		assertEquals("福州市", fujian.getSubModels().get(0).getName());
		assertEquals("鼓楼区", fujian.getSubModels().get(0).getSubModels().get(0).getName());
		assertEquals(AreaModel.getcList().size(), AreaModel.getcId_cName().size());
	}
}
