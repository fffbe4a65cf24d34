/*
 * Lets the user pick a province, city and district on three linked wheels and returns the chosen
 * ids to the caller. onCreate finds the wheels, registers the listeners and then loads the data,
 * in that order. Data flows downward: updateCities refills the city wheel for the selected
 * province and calls updateDistrict, which refills the district wheel and calls updateStreet,
 * which records the district name and id. The current ids and the area lists live in
 * SelectProvincesBaseActivity, and the confirm button sends the three ids back and finishes.
 */
package hl.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torratix.R;

import hl.model.AreaModel;
import hl.model.Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择收货地址
 */
public class SelectProvincesActivity extends SelectProvincesBaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**地区Map**/
    private AreaModel mAreaModel;

    public AreaModel getmAreaModel() {
        return mAreaModel;
    }

    public void setmAreaModel(AreaModel mAreaModel) {
        this.mAreaModel = mAreaModel;
    }

    /** 省份**/
    private WheelView mViewProvince;
    /** 城市**/
    private WheelView mViewCity;
    /** 地区**/
    private WheelView mViewDistrict;
    /** 确定按钮**/
    private Button mBtnConfirm;
    /**
     * Result code passed to setResult together with the chosen ids.
     */
    private final int resultCode = 1;
    /**
     * City names and ids are keyed by province id, and district names and ids by city id; within
     * each pair the arrays are parallel and follow wheel order.
     */
    private Map<String, String[]> mCitisNamesMap = new HashMap<String, String[]>();
    private Map<String, String[]> mCitisIdsMap = new HashMap<String, String[]>();
    private Map<String, String[]> mDistrictNamesMap = new HashMap<String, String[]>();
    private Map<String, String[]> mDistrictIdsMap = new HashMap<String, String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_select_province);
        setUpViews();
        setUpListener();
        setUpData();
    }

    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // The caller's extras supply the ids to preselect, replacing the defaults that
        // initProvinceDatas set.
        Bundle bundle = this.getIntent().getExtras();
        mCurrentProviceId = bundle.getString("mCurrentProviceId");
        mCurrentCityId = bundle.getString("mCurrentCityId");
        mCurrentDistrictId = bundle.getString("mCurrentDistrictId");
        mViewProvince.setCurrentItem(0);
        if (mCurrentProviceId != "") {
            // The province whose id matches is selected; if none matches, the wheel stays on the
            // first province.
            for (int i = 0; i < provinceList.size(); i++) {
                if (mCurrentProviceId.equals(provinceList.get(i).getId())) {
                    mViewProvince.setCurrentItem(i);
                }
            }
        }
        // Cascades through cities and districts so all three wheels show the preselected place.
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes only the wheels below it; a province change reaches the districts
        // because updateCities calls updateDistrict.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistrict();
        } else if (wheel == mViewDistrict) {
            updateStreet();
        }
    }

    /**
     * 根据区WheelView当前选中项，更新当前区的名称和ID
     */
    private void updateStreet() {

        int pCurrent = mViewDistrict.getCurrentItem();
        // Nothing is read until updateDistrict has stored a district array.
        if (mDistrictNamesMap == null || mDistrictNamesMap.size() == 0) {
            return;
        } else {
            // Reads from the arrays stored for the current city, at the district wheel's index.
            mCurrentDistrictName = mDistrictNamesMap.get(mCurrentCityId)[pCurrent];
            mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId)[pCurrent];
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistrict() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityId = mCitisIdsMap.get(mCurrentProviceId)[pCurrent];
        mCurrentCityName = mCitisNamesMap.get(mCurrentProviceId)[pCurrent];
        // cityList is searched by id for the selected city; if no entry matches, the district
        // wheel and the district id are left unchanged.
        Model currentCity = null;
        int cLength = cityList.size();
        for (int i = 0; i < cLength; i++) {
            if (cityList.get(i).getId().equals(mCurrentCityId)) {
                currentCity = cityList.get(i);
            }
        }
        if (currentCity != null) {
            List<Model> list = currentCity.getSubModels();
            int dLength = list.size();
            String[] districtNames = new String[dLength];
            String[] districtIds = new String[dLength];
            int k = 0;
            if (!list.isEmpty()) {
                mViewDistrict.setVisibility(View.VISIBLE);
                for (int i = 0; i < dLength; i++) {
                    districtNames[i] = list.get(i).getName();
                    districtIds[i] = list.get(i).getId();
                    // The district wheel returns to the previously chosen district when it belongs
                    // to this city, and otherwise starts at index 0.
                    if (mCurrentDistrictId.equals(districtIds[i])) {
                        k = i;
                    }
                }
                mDistrictNamesMap.put(mCurrentCityId, districtNames);
                mDistrictIdsMap.put(mCurrentCityId, districtIds);
                mViewDistrict
                        .setViewAdapter(new ArrayWheelAdapter<String>(this,
                                districtNames));
                mViewDistrict.setCurrentItem(k);
                updateStreet();
            } else {
                // With no districts, the wheel is hidden and the district id returned is empty, not
                // the one chosen under another city.
                mViewDistrict.setVisibility(View.GONE);
                mCurrentDistrictId = "";
            }
        }
    }

    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceId = provinceList.get(pCurrent).getId();
        mCurrentProviceName = provinceList.get(pCurrent).getName();
        List<Model> list = provinceList.get(pCurrent)
                .getSubModels();
        int length = list.size();
        String[] cityNames = new String[length];
        String[] cityIds = new String[length];
        // k stays 0 when the current city id is not in this province, so switching to another
        // province starts at its first city; a preselected city found at index 2 opens the wheel
        // at 2.
        int k = 0;
        for (int i = 0; i < length; i++) {
            cityNames[i] = list.get(i).getName();
            cityIds[i] = list.get(i).getId();
            if (mCurrentCityId.equals(cityIds[i])) {
                k = i;
            }
        }
        mCitisNamesMap.put(mCurrentProviceId, cityNames);
        mCitisIdsMap.put(mCurrentProviceId, cityIds);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
                cityNames));
        mViewCity.setCurrentItem(k);
        // The city wheel's index is set first, and updateDistrict is then called directly to
        // refresh the districts for that city.
        updateDistrict();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showSelectedResult();
                break;
        }
    }

    private void showSelectedResult() {
        // This intent only carries the result back through setResult; its target class is not
        // started here.
        Intent data = new Intent(SelectProvincesActivity.this, Goods.class);
        Bundle bundle = new Bundle();
        bundle.putString("mCurrentProviceId", mCurrentProviceId);
        bundle.putString("mCurrentCityId", mCurrentCityId);
        bundle.putString("mCurrentDistrictId", mCurrentDistrictId);
        data.putExtras(bundle);
        setResult(resultCode, data);
        finish();
    }

}
