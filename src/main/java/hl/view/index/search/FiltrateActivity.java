/*
 * Filter screen for the goods search, with three independent parts. Price uses three preset
 * buttons or typed limits. Shipping area uses a province grid and, once a province is picked, its
 * city grid. Category uses top-level buttons plus the children of the chosen one, fetched through
 * ClassifyHttpBiz. onCreate restores each part from the intent extras, the on-screen choices
 * change fields in place, confirm turns them into the result, and reset clears all three. The
 * price choice and area name live in static fields, so they outlast this activity and are read
 * again on the next open.
 */
package hl.view.index.search;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.ProvinceBean;
import hl.model.maingoodstype;
import hl.uiservice.ClassifyHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.tools.LvHeightUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选：价格、发货地区（省份/城市）、分类。结果以 resultCode 1 返回 CommodityFiltrateActivity：
 * commodity, minprice, maxprice, city, typeid, typeid1, typeName, tempPrice。
 */
public class FiltrateActivity extends BaseActivity implements View.OnClickListener {

	/** 是否选中了价格区间按钮（离开商品列表时复位） */
	public static boolean statePrice = false;
	/** 选中的价格区间：0 无，1 低，2 中，3 高 */
	public static int tempPrice = 0;
	/** 当前显示的地区名 */
	public static String area = "所有地区";

	/** 价格区间按钮对应的价格（元），"" 表示不限 */
	private static final String[][] PRICES = { { "", "" }, { "0", "50" }, { "50", "200" }, { "200", "" } };
	/** city0..city30 依次对应 province 的各项 */
	private static final int[] CITY_ARRAYS = { R.array.city0, R.array.city1, R.array.city2,
			R.array.city3, R.array.city4, R.array.city5, R.array.city6, R.array.city7,
			R.array.city8, R.array.city9, R.array.city10, R.array.city11, R.array.city12,
			R.array.city13, R.array.city14, R.array.city15, R.array.city16, R.array.city17,
			R.array.city18, R.array.city19, R.array.city20, R.array.city21, R.array.city22,
			R.array.city23, R.array.city24, R.array.city25, R.array.city26, R.array.city27,
			R.array.city28, R.array.city29, R.array.city30 };

	/**
	 * Both area grids use rows: each ProvinceBean[] holds up to four entries whose name reads
	 * id:name.
	 */
	private TextView tvFiltrateAddress, tvFiltratePresentCity;
	private TextView[] tvPrices;
	private EditText etLow, etTall;
	private ListView listViewFiltrateAddress, listViewFiltrateCitys;
	private ViewGroup fgvType1, fgvType2;
	private FiltrateAdapter filtrateAdapter;
	private CityAdapter cityAdapter;
	private List<ProvinceBean[]> provinceData;
	/**
	 * Starts empty so the city adapter has a list before any province is chosen; getCityData later
	 * replaces it with a new list.
	 */
	private List<ProvinceBean[]> cityData = new ArrayList<ProvinceBean[]>();

	/**
	 * search only goes back unchanged as commodity. cityId is the area id given on open, and later
	 * whatever setCityId stores.
	 */
	private String search, cityId;
	/**
	 * typeid1 is the chosen top-level category and typeid the chosen child; 0 means none.
	 */
	private int typeid, typeid1;
	private String typeName;
	/** 最近一次点击的选项序号（从1开始，每行4个） */
	private int intProvinceArr = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_filtrate);
		Intent intent = getIntent();
		search = intent.getStringExtra("search");
		typeid = intent.getIntExtra("typeid", 0);
		typeid1 = intent.getIntExtra("typeid1", 0);
		typeName = intent.getStringExtra("typeName");
		cityId = intent.getStringExtra("cityId");
		// With no extra, the static value from the last use stays, and statePrice is derived from
		// it.
		tempPrice = intent.getIntExtra("tempPrice", tempPrice);
		statePrice = tempPrice != 0;
		// initView must run first, since the later steps write to its views.
		initView();
		initPrice(intent.getStringExtra("minprice"), intent.getStringExtra("maxprice"));
		initArea();
		loadTypes(0, null);
	}

	private void initView() {
		findViewById(R.id.btn_filtrate_black).setOnClickListener(this);
		findViewById(R.id.btn_filtrate_confirm).setOnClickListener(this);
		findViewById(R.id.filtrate_btn_reset).setOnClickListener(this);
		// Slot 0 is empty so that tvPrices[i] matches tempPrice i.
		tvPrices = new TextView[] { null,
				(TextView) findViewById(R.id.tv_filtrate_price_low),
				(TextView) findViewById(R.id.tv_filtrate_price_center),
				(TextView) findViewById(R.id.tv_filtrate_price_tall) };
		for (int i = 1; i < tvPrices.length; i++) {
			tvPrices[i].setOnClickListener(this);
		}
		etLow = (EditText) findViewById(R.id.et_filtrate_low);
		etTall = (EditText) findViewById(R.id.et_filtrate_tall);
		tvFiltrateAddress = (TextView) findViewById(R.id.tv_filtrate_address);
		tvFiltratePresentCity = (TextView) findViewById(R.id.tv_filtrate_present_city);
		tvFiltratePresentCity.setOnClickListener(this);
		listViewFiltrateAddress = (ListView) findViewById(R.id.listView_filtrate_address);
		listViewFiltrateCitys = (ListView) findViewById(R.id.listView_filtrate_citys);
		fgvType1 = (ViewGroup) findViewById(R.id.fgvType1);
		fgvType2 = (ViewGroup) findViewById(R.id.fgvType2);
	}

	// ---------------------------------------------------------------- 价格

	private void initPrice(String minprice, String maxprice) {
		// Typed limits are restored only when no preset button was chosen, because confirm never
		// returns both.
		if (tempPrice == 0) {
			etLow.setText(minprice == null ? "" : minprice);
			etTall.setText(maxprice == null ? "" : maxprice);
		}
		showPrice();
	}

	private void showPrice() {
		for (int i = 1; i < tvPrices.length; i++) {
			setChoose(tvPrices[i], statePrice && tempPrice == i);
		}
	}

	private void choosePrice(int which) {
		// Tapping the chosen button again clears it. Choosing a button empties the typed limits,
		// which would otherwise override it in confirm.
		if (statePrice && tempPrice == which) {
			tempPrice = 0;
			statePrice = false;
		} else {
			tempPrice = which;
			statePrice = true;
			etLow.setText("");
			etTall.setText("");
		}
		showPrice();
	}

	// ---------------------------------------------------------------- 地区

	private void initArea() {
		// Each province string is split on ':' into id and name wherever it is used.
		provinceData = toRows(getResources().getStringArray(R.array.province));
		filtrateAdapter = new FiltrateAdapter(this);
		filtrateAdapter.filtrate(provinceData);
		listViewFiltrateAddress.setAdapter(filtrateAdapter);
		cityAdapter = new CityAdapter(this);
		cityAdapter.filtrate(cityData, "");
		listViewFiltrateCitys.setAdapter(cityAdapter);
		// 两个列表都在 ScrollView 里，内容变化后按行数重新撑开高度
		filtrateAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				LvHeightUtil.setListViewHeightBasedOnChildren(listViewFiltrateAddress);
			}
		});
		cityAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				LvHeightUtil.setListViewHeightBasedOnChildren(listViewFiltrateCitys);
			}
		});
		listViewFiltrateCitys.setVisibility(View.GONE);

		// 恢复上次选的地区：省份id为2位，城市id为4位且以省份id开头
		String provinceTitle = null;
		if (cityId != null && !"".equals(cityId)) {
			// The outer loop stops at the first province whose id prefixes cityId. Its 1-based
			// slot is row*4+1+column, so row 1, column 2 gives 7, which getCityData maps to city6.
			for (int i = 0; i < provinceData.size() && provinceTitle == null; i++) {
				ProvinceBean[] row = provinceData.get(i);
				for (int j = 0; j < row.length; j++) {
					String[] idName = row[j].getName().split(":");
					if (cityId.startsWith(idName[0])) {
						row[j].setChoose(true);
						provinceTitle = idName[1];
						setIntProvinceArr(i * 4 + 1 + j);
						break;
					}
				}
			}
		}
		// An empty cityId, or one that matches no province, falls back to no area at all.
		if (provinceTitle == null) {
			cityId = "";
			area = "所有地区";
		} else {
			area = provinceTitle;
			cityData = getCityData();
			for (ProvinceBean[] row : cityData) {
				for (ProvinceBean bean : row) {
					String[] idName = bean.getName().split(":");
					// If cityId is the province id itself, no city matches and the area name stays
					// the province.
					if (idName[0].equals(cityId)) {
						bean.setChoose(true);
						area = idName[1];
					}
				}
			}
			cityAdapter.filtrate(cityData, provinceTitle);
			listViewFiltrateCitys.setVisibility(View.VISIBLE);
		}
		tvFiltrateAddress.setText(area);
		// The all-areas button is lit here when no province was matched.
		setChoose(tvFiltratePresentCity, provinceTitle == null);
		filtrateAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
	}

	/** 每行4个 */
	private List<ProvinceBean[]> toRows(String[] names) {
		List<ProvinceBean[]> rows = new ArrayList<ProvinceBean[]>();
		for (int i = 0; i < names.length; i += 4) {
			// The last row is shorter: 10 names give rows of 4, 4 and 2.
			ProvinceBean[] row = new ProvinceBean[Math.min(4, names.length - i)];
			for (int j = 0; j < row.length; j++) {
				row[j] = new ProvinceBean();
				row[j].setName(names[i + j]);
			}
			rows.add(row);
		}
		return rows;
	}

	/** 清除地区选择，回到"所有地区" */
	private void clearArea() {
		for (ProvinceBean[] row : provinceData) {
			for (ProvinceBean bean : row) {
				bean.setChoose(false);
			}
		}
		// Province flags are cleared above and the cities here, so chosenAreaId returns ""
		// afterwards.
		cityData.clear();
		cityId = "";
		area = "所有地区";
		tvFiltrateAddress.setText(area);
		listViewFiltrateCitys.setVisibility(View.GONE);
		setChoose(tvFiltratePresentCity, true);
		filtrateAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
	}

	/** 选中的城市id，没有选城市时为选中的省份id，都没选时为 "" */
	private String chosenAreaId() {
		String provinceId = chosenId(provinceData);
		if (provinceId == null) {
			return "";
		}
		// The city case returns the cityId field rather than the flagged entry, so cityId has to
		// hold that city's id. With province 11 chosen, this gives cityId if a city is flagged and
		// "11" otherwise.
		return chosenId(cityData) != null ? cityId : provinceId;
	}

	private String chosenId(List<ProvinceBean[]> rows) {
		for (ProvinceBean[] row : rows) {
			for (ProvinceBean bean : row) {
				if (bean.isChoose()) {
					// Only the first flagged entry counts; its id is the part before ':'.
					return bean.getName().split(":")[0];
				}
			}
		}
		return null;
	}

	public TextView getTvFiltrateAddress() {
		return tvFiltrateAddress;
	}

	public TextView getTvFiltratePresentCity() {
		return tvFiltratePresentCity;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public ListView getListViewFiltrateCitys() {
		return listViewFiltrateCitys;
	}

	/**
	 * Expects the 1-based slot row*4+1+column, which getCityData turns back into an index.
	 */
	public void setIntProvinceArr(int intProvinceArr) {
		this.intProvinceArr = intProvinceArr;
	}

	/**
	 * 最近点选的省份（setIntProvinceArr 记下的序号）的城市，每行4个
	 */
	public List<ProvinceBean[]> getCityData() {
		int index = intProvinceArr - 1;
		// A slot outside city0..city30, including the initial 0, yields no cities.
		if (index < 0 || index >= CITY_ARRAYS.length) {
			cityData = new ArrayList<ProvinceBean[]>();
		} else {
			// cityData is replaced, not refilled, so anything still holding the old list keeps the
			// old rows.
			cityData = toRows(getResources().getStringArray(CITY_ARRAYS[index]));
		}
		return cityData;
	}

	public CityAdapter getCityAdapter() {
		return cityAdapter;
	}

	// ---------------------------------------------------------------- 分类

	/**
	 * parentId 为 0 时加载一级分类到 fgvType1，否则加载其下的分类到 fgvType2
	 */
	private void loadTypes(final int parentId, final String parentName) {
		ClassifyHttpBiz.classifyList(null, parentId, new ResponseCallback() {
			@Override
			public void onFinish(String response) {
				List<maingoodstype> types = ClassifyHttpBiz.handClassifyList(response);
				if (parentId == 0) {
					showTypes(fgvType1, types, null);
				} else if (parentId == typeid1) {
					showTypes(fgvType2, types, parentName);
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	private void showTypes(final ViewGroup group, List<maingoodstype> types, final String parentName) {
		// Emptied first so a reload never duplicates buttons; a null list leaves the row empty.
		group.removeAllViews();
		if (types == null) {
			return;
		}
		// 5dp in pixels: at density 2 this is 10, giving 10px margins and 20x10px padding.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (final maingoodstype type : types) {
			TextView tv = new TextView(this);
			tv.setText(type.getTypename());
			// The tag holds the typeid as an Integer, which showTypeChoice reads back.
			tv.setTag(type.getTypeid());
			tv.setPadding(margin * 2, margin, margin * 2, margin);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			group.addView(tv, lp);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null parentName marks the top-level row.
					if (parentName == null) {
						chooseType1(type);
					} else {
						chooseType2(type, parentName);
					}
				}
			});
		}
		showTypeChoice();
		// 打开时已选中一级分类，则一并显示其下的分类
		if (parentName == null && typeid1 != 0) {
			for (maingoodstype type : types) {
				if (type.getTypeid() == typeid1) {
					// This happens only after the top-level load; the child load passes a
					// parentName, so it never recurses.
					loadTypes(typeid1, type.getTypename());
				}
			}
		}
	}

	private void chooseType1(maingoodstype type) {
		// Any child choice belonged to the old parent, so the child row and typeid are cleared.
		// Tapping the chosen parent again deselects it.
		fgvType2.removeAllViews();
		typeid = 0;
		if (typeid1 == type.getTypeid()) {
			typeid1 = 0;
			typeName = "";
		} else {
			typeid1 = type.getTypeid();
			typeName = type.getTypename();
			loadTypes(typeid1, typeName);
		}
		showTypeChoice();
	}

	private void chooseType2(maingoodstype type, String parentName) {
		if (typeid == type.getTypeid()) {
			typeid = 0;
			// Deselecting a child falls back to the parent's name for typeName.
			typeName = parentName;
		} else {
			typeid = type.getTypeid();
			typeName = type.getTypename();
		}
		showTypeChoice();
	}

	private void showTypeChoice() {
		for (int i = 0; i < fgvType1.getChildCount(); i++) {
			TextView tv = (TextView) fgvType1.getChildAt(i);
			int id = (Integer) tv.getTag();
			// With no top-level choice, a top-level button whose id equals typeid is lit instead.
			setChoose(tv, id == typeid1 || (typeid1 == 0 && id == typeid));
		}
		for (int i = 0; i < fgvType2.getChildCount(); i++) {
			TextView tv = (TextView) fgvType2.getChildAt(i);
			// The Integer tag unboxes, so ids compare by value.
			setChoose(tv, (Integer) tv.getTag() == typeid);
		}
	}

	// ----------------------------------------------------------------

	private void setChoose(TextView tv, boolean choose) {
		if (choose) {
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_on);
		} else {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_up);
		}
	}

	/**
	 * Also clears the static price state, so the next open starts with no preset unless the caller
	 * passes tempPrice.
	 */
	private void reset() {
		tempPrice = 0;
		statePrice = false;
		etLow.setText("");
		etTall.setText("");
		showPrice();
		clearArea();
		typeid = 0;
		typeid1 = 0;
		typeName = "";
		fgvType2.removeAllViews();
		showTypeChoice();
	}

	private void confirm() {
		String minprice = etLow.getText().toString().trim();
		String maxprice = etTall.getText().toString().trim();
		if (!"".equals(minprice) || !"".equals(maxprice)) {
			// 自己输入的价格优先
			try {
				// Example: min 80 with max 30 is rejected, and 050 is sent as 50. A value like
				// 12.5, or one beyond int range, shows the price prompt.
				if (!"".equals(minprice) && !"".equals(maxprice)
						&& Integer.parseInt(minprice) > Integer.parseInt(maxprice)) {
					Toast.makeText(this, "最低价不能高于最高价", Toast.LENGTH_SHORT).show();
					return;
				}
				// 接口要求整数
				minprice = "".equals(minprice) ? "" : String.valueOf(Integer.parseInt(minprice));
				maxprice = "".equals(maxprice) ? "" : String.valueOf(Integer.parseInt(maxprice));
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
				return;
			}
			// Typed limits win, so the preset choice is dropped and tempPrice 0 goes back.
			tempPrice = 0;
			statePrice = false;
		} else if (statePrice) {
			// Example: preset 3 gives min 200 and an empty max, meaning no upper limit; with
			// nothing typed and no preset, both stay empty.
			minprice = PRICES[tempPrice][0];
			maxprice = PRICES[tempPrice][1];
		}
		Intent intent = new Intent();
		intent.putExtra("commodity", search);
		intent.putExtra("minprice", minprice);
		intent.putExtra("maxprice", maxprice);
		intent.putExtra("city", chosenAreaId());
		intent.putExtra("typeid", typeid);
		intent.putExtra("typeid1", typeid1);
		intent.putExtra("typeName", typeName);
		intent.putExtra("tempPrice", tempPrice);
		// Result code 1 with all eight extras is the only result this screen sets.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_filtrate_black:
			// No result is set, but the static price and area values changed here remain.
			finish();
			break;
		case R.id.btn_filtrate_confirm:
			confirm();
			break;
		case R.id.filtrate_btn_reset:
			reset();
			break;
		case R.id.tv_filtrate_price_low:
			choosePrice(1);
			break;
		case R.id.tv_filtrate_price_center:
			choosePrice(2);
			break;
		case R.id.tv_filtrate_price_tall:
			choosePrice(3);
			break;
		case R.id.tv_filtrate_present_city:
			clearArea();
			break;
		default:
			break;
		}
	}
}
