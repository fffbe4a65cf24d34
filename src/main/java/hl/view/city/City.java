/*
 * Shows the province names from AreaModel's parsed list and opens CityStoreList for the tapped
 * one. The provinces and a parallel list of names are built once in onCreate, so a row position
 * indexes both lists the same way.
 */
package hl.view.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.AreaModel;
import hl.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Province picker for the nearby stores. The provinces are those parsed from c.xml at the splash
 * screen; a tap opens CityStoreList for that province. Nothing is returned to the caller.
 */
public class City extends BaseActivity {

	private ImageView ivBack;
	private ListView lvProvince;
	/**
	 * Filled once by addAll, so later changes to AreaModel's list do not reach this screen.
	 */
	private List<Model> provinces = new ArrayList<Model>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_city);
		ivBack = (ImageView) findViewById(R.id.Near_Back);
		lvProvince = (ListView) findViewById(R.id.City_L_View);

		// Null when c.xml could not be parsed.
		if (AreaModel.getpList() != null) {
			provinces.addAll(AreaModel.getpList());
		}
		List<String> names = new ArrayList<String>();
		for (Model model : provinces) {
			names.add(model.getName());
		}
		lvProvince.setAdapter(new ArrayAdapter<String>(this,
				R.layout.near_province, R.id.near_Province, names));

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This ListView has no header, so position is the index into provinces.
				Model province = provinces.get(position);
				Intent intent = new Intent(City.this, CityStoreList.class);
				// Parsed because CityStoreList reads the id with getIntExtra; an id that is not a
				// number throws NumberFormatException here.
				intent.putExtra("provinceId", Integer.parseInt(province.getId()));
				intent.putExtra("provinceName", province.getName());
				startActivity(intent);
			}
		});
	}
}
