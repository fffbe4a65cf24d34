/*
 * Edits or deletes one saved delivery address, picking its region on province, city and district
 * wheels and its street from a list fetched for the district. onCreate reads the "addressid"
 * extra, fills the wheels, then asks the server for the user's addresses. Each server call posts
 * its parsed reply to myHandler under its own code: 1 for the address list, 0 for its failure, 2
 * for the saved street's name, 3 for the street picker, 4 for delete and 6 for save. The wheel
 * listeners and the confirm button keep the shared current province, city, district and street
 * ids, which the save request joins into one area string.
 */
package hl.view.goods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.model.Address;
import hl.model.AreaModel;
import hl.model.Model;
import hl.model.Street;
import hl.model.UserAddress;
import hl.model.VerificationCode;
import hl.tools.DialogUtil;
import hl.uiservice.AddressAddAsyncTask;
import hl.uiservice.AddressAsyncTask;
import hl.uiservice.AddressDeleteAsyncTask;
import hl.uiservice.AddressUpdateAsyncTask;
import hl.uiservice.StreetsGetAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Screen for one address: the handler fills the form from the server list, the wheels cascade from
 * province to district, and the click handler validates the form before it sends a save or delete
 * request.
 */
public class AddressUpdateActivity extends
        SelectProvincesBaseActivity implements View.OnClickListener,
        OnWheelChangedListener {

    Button btnProvince;
    EditText etUserName, etTel, etZipCode, etAddr;
    RelativeLayout rySelectProvince;
    ImageView ivMore, ivCencle, ivSetDefault;
    RelativeLayout back;
    Button btnSave, btnConfirm;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * 连接服务器，获取街道信息后填写的街道
     */
    TextView tvStreet;
    LinearLayout lyDelete, lySetDefault, street;
    /**
     * 选择后的街道ID
     */
    String mCurrentStreetId = "";
    /**
     * Parallel arrays built from the last street list, so index i names and identifies the same
     * street; the street dialog's confirm button indexes both with currentId.
     */
    String[] streetNames, streetIds;
    /**
     * streetClickable=1时 显示街道可以点击
     */
    int streetClickable = 1;
    /**
     * streetChosen=1时,把选择的街道传入参数
     */
    int streetChosen = 1;
    /**
     * 设置成默认地址
     */
    Boolean isSetDefault = false;
    /**
     * Holds the last list received for either the saved-street lookup (code 2) or the picker (code
     * 3); each new reply replaces it.
     */
    List<Street> currentStreetList;
    /**
     * 市ID和市名
     */
    private Map<String, String[]> mCitisNamesMap = new HashMap<String, String[]>();
    private Map<String, String[]> mCitisIdsMap = new HashMap<String, String[]>();

    /**
     * 区县ID和区县名
     */
    private Map<String, String[]> mDistrictNamesMap = new HashMap<String, String[]>();
    private Map<String, String[]> mDistrictIdsMap = new HashMap<String, String[]>();

    /**
     * Id taken from the "addressid" extra; the handler compares each server entry's id against it
     * to find the address to show.
     */
    private long chooesAddress = 0;
    private List<Address> data = null;
    private VerificationCode mVerificationCode;
    /**
     * Id of the shown address; the handler sets it, and the save and delete requests send it.
     */
    private Long useraddressid;
    /**
     * Result code handed back to the calling activity after a successful delete.
     */
    private final int resultCode = 1;
    /**
     * Index checked in the street dialog; the confirm button uses it to read streetNames and
     * streetIds.
     */
    int currentId;

    /**
     * The Handler is built with no Looper argument, so it binds to the thread that builds the
     * activity, and each request callback's reply is handled there whatever thread sent it.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen was left shows nothing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The list comes from AddressAsyncTask.handleAddress in initData.
                    data = (List<Address>) msg.obj;

                    for (Address amodel : data){
                        // Only the entry whose id equals the "addressid" extra fills the form. If
                        // no entry matches, every field stays empty and useraddressid stays null, so
                        // saving adds a new address.
                        if (amodel.getModel().getId() ==chooesAddress){
                            UserAddress uAddr =amodel.getModel();
                            // Province and city ids are read unconditionally; the district and
                            // street ids are only overwritten when the entry has them, so a null
                            // area3 or area4 keeps the earlier value.
                            mCurrentProviceId = uAddr.getArea1().toString();
                            mCurrentCityId = uAddr.getArea2().toString();
                            if (uAddr.getArea3() !=null) {
                                mCurrentDistrictId = uAddr.getArea3().toString();
                            }
                            if (uAddr.getArea4() !=null) {
                                mCurrentStreetId = uAddr.getArea4().toString();
                            }
                            // Names come from AreaModel's static id-to-name maps; updateCities
                            // below may overwrite them with the names of the wheel's selected
                            // items.
                            mCurrentProviceName = AreaModel
                                    .getpId_pName().get(mCurrentProviceId);
                            mCurrentCityName = AreaModel
                                    .getcId_cName().get(mCurrentCityId);

                            if (mCurrentDistrictId == null) {
                                mCurrentDistrictName = "";
                            } else {
                                mCurrentDistrictName = AreaModel
                                        .getdId_dName().get(mCurrentDistrictId);
                            }

                            // Province wheel is reset to item 0 and then moved to the index whose
                            // provinceList id equals the saved province id; the loop does not
                            // break, so if ids repeat the last match wins.
                            mViewProvince
                                    .setViewAdapter(new ArrayWheelAdapter<String>(AddressUpdateActivity.this, mProvinceDatas));

                            // 设置可见条目数量
                            mViewProvince.setVisibleItems(7);
                            mViewCity.setVisibleItems(7);
                            mViewDistrict.setVisibleItems(7);
                            mViewProvince.setCurrentItem(0);

                            if (mCurrentProviceId != "") {
                                for (int i = 0; i < provinceList.size(); i++) {
                                    if (mCurrentProviceId.equals(provinceList.get(i).getId())) {
                                        mViewProvince.setCurrentItem(i);
                                    }
                                }
                            }

                            // updateCities runs the province, city and district chain, moving each
                            // wheel to the saved id and setting the current ids and names from the
                            // wheel selection. The district check, the street lookup and the
                            // region label below therefore see those values.
                            updateCities();
                            if (mCurrentDistrictName != null) {
                                getCurrentStreet();
                            }
                            etUserName.setText(uAddr.getConsignee());
                            etTel.setText(uAddr.getMobile());
                            btnProvince.setText(mCurrentProviceName + " " + mCurrentCityName
                                    + " " + mCurrentDistrictName);
                            if (uAddr.getCode() != null) {

                                // 邮编为0时只作提示显示，避免保存时解析失败
                                if (uAddr.getCode() == 0) {
                                    etZipCode.setHint("邮政编码");
                                } else {
                                    etZipCode.setText(String.valueOf(uAddr.getCode()));
                                }
                            }

                            if (uAddr.getAddress() != null) {
                                etAddr.setText(uAddr.getAddress());
                            }
                            // The save and delete requests send this id.
                            useraddressid= uAddr.getId();
                            // The default flag and its icon are set together so that the toggle in
                            // onClick starts from the saved state.
                            isSetDefault=amodel.getModel().isDefaultaddress();
                            if (isSetDefault==true) {
                                ivSetDefault.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.user_automatic_login1));
                            }else{
                                ivSetDefault.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.user_automatic_login0));
                            }

                        }
                    }
                    break;

                case 0:
                    // Network failure on the first load: back closes the screen, and retry runs
                    // initData again.
                    DialogUtil.hintNetworkDialog(AddressUpdateActivity.this,
                            new DialogUtil.OnClickBackListener() {
                                @Override
                                public void onClickBack() {
                                    AddressUpdateActivity.this.finish();
                                }
                            }, new DialogUtil.OnClickReTryListener() {
                                @Override
                                public void onClickReTry() {
                                    initData();
                                }
                            });
                    break;

                case 2:
                    // Reply to getCurrentStreet: the label shows the street whose id equals
                    // mCurrentStreetId; if none matches, the label keeps its text.
                    currentStreetList = (List<Street>) msg.obj;
                    int sLength = currentStreetList.size();
                    for (int i = 0; i < sLength; i++) {
                        String streetId = currentStreetList.get(i).getId()
                                .toString();
                        if (mCurrentStreetId.equals(streetId)) {
                            tvStreet.setText(currentStreetList.get(i)
                                    .getName());
                        }
                    }
                    break;
                case 3:
                    // Reply to getStreetData: the names and ids are copied into the parallel
                    // arrays that the dialog's buttons read.
                    currentStreetList = (List<Street>) msg.obj;
                    int sLength2 = currentStreetList.size();

                    streetNames = new String[sLength2];
                    streetIds = new String[sLength2];
                    for (int i = 0; i < sLength2; i++) {
                        streetNames[i] = currentStreetList.get(i).getName();
                        streetIds[i] = currentStreetList.get(i).getId()
                                .toString();
                    }
                    // An empty street list sets streetChosen back to 1 so that saving is not blocked. No
                    // dialog is shown in that case.
                    if (streetIds.length == 0) {
                        streetChosen = 1;
                        Toast.makeText(AddressUpdateActivity.this, "没有街道可选", Toast.LENGTH_SHORT).show();
                    } else {

                        // Reset before each dialog so an earlier pick does not carry over: if a
                        // previous list had index 3 chosen and the new list has only 2 streets,
                        // confirming without a tap would otherwise read streetNames[3] and throw.
                        currentId = 0;
                        new AlertDialog.Builder(AddressUpdateActivity.this)
                                .setTitle("街道选择")
                                .setSingleChoiceItems(
                                        streetNames,
                                        0,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The confirm button reads currentId. The list opens
                                                // with item 0 checked and currentId at 0, and a tap
                                                // in it changes both.
                                                currentId = which;
                                            }
                                        })
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int position) {
                                                streetChosen = 1;
                                                tvStreet.setText(streetNames[currentId]);
                                                // Only the confirm button sets the street id; cancel
                                                // leaves the previous street id and label in place.
                                                mCurrentStreetId = streetIds[currentId];

                                            }
                                        })
                                .setNegativeButton("取消", null).show();
                    }
                    break;
                case 4:
                    // Delete reply from deleteAddr: the server message is always shown, and only
                    // the exact string "true" as success closes the screen.
                    mVerificationCode = (VerificationCode) msg.obj;
                    String message = mVerificationCode.getMsg();
                    String isSuccess = mVerificationCode.getSuccess();
                    Toast.makeText(AddressUpdateActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (isSuccess.equals("true")) {
                        Intent intent = new Intent(AddressUpdateActivity.this,
                                AddressManageActivity.class);
                        // setResult with code 1 reports the deletion to the activity that started
                        // this screen for a result.
                        setResult(resultCode, intent);
                        finish();
                    }

                    break;
                case 6:
                    // Save reply from saveUpdate: same toast, and on "true" the screen closes
                    // without setting a result.
                    mVerificationCode = (VerificationCode) msg.obj;
                    String message2 = mVerificationCode.getMsg();
                    String isSuccess2 = mVerificationCode.getSuccess();
                    Toast.makeText(AddressUpdateActivity.this, message2, Toast.LENGTH_SHORT).show();
                    if (isSuccess2.equals("true")) {
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, and adjust-pan keeps the focused
        // field visible above the keyboard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.shopcar_moreaddress_update);
        // Order matters: the extra is read before the request is sent, the views exist before the
        // wheels are filled, and updateCities needs the province list from initProvinceDatas.
        // Listeners are registered last, so the setup moves here do not also reach onChanged.
        getData();
        initView();
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        updateCities();
        initData();
        setListener();

    }

    /**
     * Bundle.getLong returns 0 when the "addressid" key is absent, and then only a server entry
     * with id 0 would be shown.
     */
    private void getData() {
        Intent intent = getIntent();
        chooesAddress = intent.getExtras().getLong("addressid");
    }

    /**
     * Asks the server for the user's address list and posts the parsed list as code 1, or code 0
     * on failure; retry in the failure dialog calls it again.
     */
    private void initData() {
        AddressAsyncTask.uploadAddress(this, new ResponseCallback() {

            @Override
            public void onFinish(String json) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = AddressAsyncTask.handleAddress(json);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                Message msg = new Message();
                msg.what = 0;
                myHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The handler also returns early while isFinishing is true, which covers replies that
        // arrive after finish but before destroy.
        super.onDestroy();
        // This drops messages that are still queued at destroy time. The handler drops those that
        // a request posts once the screen is finishing.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取用户原来地址中的街道对应的值
     */
    protected void getCurrentStreet() {

        // mCurrentDistrictId must hold a decimal integer here, since Integer.parseInt throws
        // otherwise. The reply posts code 2, and a failure is ignored, so the street label keeps
        // its text.
        StreetsGetAsyncTask.getStreets(this,
                Integer.parseInt(mCurrentDistrictId), new ResponseCallback() {
                    @Override
                    public void onFinish(String json) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = StreetsGetAsyncTask.handleStreets(json);
                        myHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Reads the province under the wheel, caches its city names and ids in the two maps, and
        // moves the city wheel to the city whose id equals mCurrentCityId. For example, sub-models
        // with ids "10" and "11" and mCurrentCityId "11" give k = 1; with no match k stays 0 and
        // the first city is shown. It then runs the district step.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceId = provinceList.get(pCurrent).getId();
        mCurrentProviceName = provinceList.get(pCurrent).getName();
        List<Model> list = provinceList.get(pCurrent).getSubModels();
        String[] cityNames = new String[list.size()];
        String[] cityIds = new String[list.size()];
        int k =0;
        for (int i = 0; i < cityNames.length; i++) {
            cityNames[i] = list.get(i).getName();
            cityIds[i] = list.get(i).getId();
            if (mCurrentCityId.equals(cityIds[i])){
                k =i;
            }
        }
        mCitisNamesMap.put(mCurrentProviceId, cityNames);
        mCitisIdsMap.put(mCurrentProviceId, cityIds);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
                cityNames));
        mViewCity.setCurrentItem(k);
        updateDistrict();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistrict() {
        // The city id and name are read from the cache at the wheel's index, and cityList is then
        // searched for the same id to get that city's district sub-models; if no city matches,
        // nothing else changes.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityId = mCitisIdsMap.get(mCurrentProviceId)[pCurrent];
        mCurrentCityName = mCitisNamesMap.get(mCurrentProviceId)[pCurrent];
        Model currentCity = null;

        int cLength = cityList.size();
        for (int i = 0; i < cLength; i++) {
            if (cityList.get(i).getId().equals(mCurrentCityId)) {
                currentCity = cityList.get(i);
            }
        }
        if (currentCity != null) {
            List<Model> list = currentCity.getSubModels();
            String[] district_name = new String[list.size()];
            String[] district_id = new String[list.size()];
            // Like the city step, k is the index of the district whose id equals
            // mCurrentDistrictId, or 0 when none matches.
            int k =0;
            if (!list.isEmpty()) {
                mViewDistrict.setVisibility(View.VISIBLE);
                for (int i = 0; i < district_name.length; i++) {
                    district_name[i] = list.get(i).getName();
                    district_id[i] = list.get(i).getId();
                    if (mCurrentDistrictId.equals(district_id[i])) {
                        k = i;
                    }
                }

                mDistrictNamesMap.put(mCurrentCityId, district_name);
                mDistrictIdsMap.put(mCurrentCityId, district_id);
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(
                        this, district_name));
                mViewDistrict.setCurrentItem(k);
                updateStreet();
            } else {
                // With no districts the wheel is hidden and updateStreet is not called, so
                // mCurrentDistrictId and mCurrentDistrictName keep the previous city's values.
                mViewDistrict.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据当前的区，更新选中的区县ID和区县名
     */
    private void updateStreet() {
        // Sets the current district id and name from the district wheel's index, looked up in the
        // arrays cached for mCurrentCityId.
        int pCurrent = mViewDistrict.getCurrentItem();
        if (mDistrictNamesMap != null && mDistrictNamesMap.size() != 0) {
            mCurrentDistrictName = mDistrictNamesMap.get(mCurrentCityId)[pCurrent];
            mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId)[pCurrent];
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistrict();
        } else if (wheel == mViewDistrict) {
            updateStreet();
        }
    }

    /**
     * The click listeners all go through onClick, and the wheel listeners all go through
     * onChanged.
     */
    private void setListener() {
        back.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        street.setOnClickListener(this);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        btnConfirm.setOnClickListener(this);
        lySetDefault.setOnClickListener(this);
        lyDelete.setOnClickListener(this);
        ivCencle.setOnClickListener(this);

    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.rlViewback);
        rySelectProvince = (RelativeLayout) findViewById(R.id.rySelectProvince);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etTel = (EditText) findViewById(R.id.etTel);
        etZipCode = (EditText) findViewById(R.id.etZipCode);
        etAddr = (EditText) findViewById(R.id.etAddr);
        btnProvince = (Button) findViewById(R.id.btnProvince);
        btnSave = (Button) findViewById(R.id.btnSave);
        street = (LinearLayout) findViewById(R.id.lyStreet);
        tvStreet = (TextView) findViewById(R.id.tvStreet);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        ivSetDefault = (ImageView) findViewById(R.id.ivSetDefault);
        ivCencle = (ImageView) findViewById(R.id.ivCencle);
        lySetDefault = (LinearLayout) findViewById(R.id.lySetDefault);
        lyDelete = (LinearLayout) findViewById(R.id.lyDelete);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.btn_confirm):
                // After a new region is confirmed, the street label goes back to the "街道"
                // placeholder. streetClickable goes back to 1 so the street row can be opened.
                tvStreet.setText("街道");
                mCurrentStreetId = "";
                // Save and delete buttons come back while the region panel closes, and the label
                // shows the wheels' current names.
                btnSave.setVisibility(View.VISIBLE);
                lyDelete.setVisibility(View.VISIBLE);
                rySelectProvince.setVisibility(View.GONE);
                btnProvince.setText(mCurrentProviceName + " " + mCurrentCityName
                        + " " + mCurrentDistrictName);
                streetClickable = 1;

                break;

            case (R.id.rlViewback):
                finish();

                break;

            case (R.id.btnProvince):

                // 收起输入法
                View keyboard = getWindow().peekDecorView();
                if (null != keyboard) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(keyboard.getWindowToken(),
                            0);
                }
                // While the region panel is open, the save and delete buttons are hidden so a
                // request cannot be sent mid-selection.
                btnSave.setVisibility(View.GONE);
                lyDelete.setVisibility(View.GONE);
                rySelectProvince.setVisibility(View.VISIBLE);

                break;

            case R.id.lyStreet:

                // streetClickable 1 opens the street picker for the current district, and 0 prompts the
                // user to choose a province first.
                if (streetClickable == 1) {
                    getStreetData();
                } else if (streetClickable == 0) {
                    Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnSave:
                // Checks run in order and stop at the first failure: consignee, address text,
                // address length, phone, then the street flag.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etAddr.getText().toString())) {
                    Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length counts characters, 5 to 120 inclusive; for example "abcd" with 4 fails
                // and a 5-character address passes.
                if (etAddr.getText().length() < 5
                        || etAddr.getText().length() > 120) {
                    Toast.makeText(this, "详细地址请输入5-120个字符",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Long code;
                // An empty zip field sends 0, which matches the load path: a stored 0 is shown
                // only as a hint, so the field stays empty and saving sends 0 again. Non-empty
                // text is passed to Long.parseLong, so it must be a plain decimal number.
                if (TextUtils.isEmpty(etZipCode.getText().toString())) {
                    code = (long) 0;
                } else {
                    code = Long.parseLong(etZipCode.getText().toString());
                }
                // streetChosen 0 blocks saving until a street is chosen. Both the street dialog's confirm
                // button and an empty street list set it to 1.
                if (streetChosen == 0) {
                    Toast.makeText(this, "请选择街道", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Area is the four ids joined by commas in province, city, district and street
                // order. For example, ids "11", "1101" and "110105" with no street chosen give
                // "11,1101,110105," with an empty last part.
                final String area = mCurrentProviceId + "," + mCurrentCityId
                        + "," + mCurrentDistrictId + "," + mCurrentStreetId;
                final String address = etAddr.getText().toString();
                final String consignee = etUserName.getText().toString();
                final String mobile = etTel.getText().toString();
                // Default flag goes to the server as 1 or 0.
                Long defaultaddress = (long) 0;
                if (isSetDefault == true) {
                    defaultaddress = (long) 1;
                }
                saveUpdate(address, area, code, consignee, mobile, defaultaddress);
                break;
            case R.id.lySetDefault:

                // Each tap flips isSetDefault and swaps the icon to match, so the image always
                // shows the flag that save will send.
                if(isSetDefault == true) {
                    ivSetDefault.setImageDrawable(getResources().getDrawable(
                            R.drawable.user_automatic_login0));
                    isSetDefault = !isSetDefault;
                }else{
                    ivSetDefault.setImageDrawable(getResources().getDrawable(
                            R.drawable.user_automatic_login1));
                    isSetDefault = !isSetDefault;
                }

                break;
            case R.id.ivCencle:
                // Cancel only closes the panel and leaves the label as it was. Wheel moves made
                // while the panel was open have already changed the current ids, and a later save
                // sends those ids.
                btnSave.setVisibility(View.VISIBLE);
                lyDelete.setVisibility(View.VISIBLE);
                rySelectProvince.setVisibility(View.GONE);
                break;
            case R.id.lyDelete:

                // Deletion only starts from the dialog's confirm button; cancel does nothing.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定删除该地址？")
                        .setIcon(R.drawable.ic_launcher)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddr();
                            }
                        }).create().show();
                break;
            default:
                break;
        }

    }

    /**
     * Fetches streets for the current district and posts them as code 3 for the picker; the
     * district id must parse as an integer.
     */
    private void getStreetData() {
        Integer districtId = Integer.parseInt(mCurrentDistrictId);
        StreetsGetAsyncTask.getStreets(this, districtId, new ResponseCallback() {

            @Override
            public void onFinish(String json) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = StreetsGetAsyncTask.handleStreets(json);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                // A failure that arrives after the screen starts finishing shows no dialog.
                // Otherwise retry calls this method again, and back closes the screen.
                if (isFinishing()) {
                    return;
                }
                DialogUtil.hintNetworkDialog(AddressUpdateActivity.this,
                        new DialogUtil.OnClickBackListener() {
                            @Override
                            public void onClickBack() {
                                AddressUpdateActivity.this.finish();
                            }
                        }, new DialogUtil.OnClickReTryListener() {
                            @Override
                            public void onClickReTry() {
                                getStreetData();
                            }
                        });
            }
        });
    }

    /**
     * Sends useraddressid to the delete request and posts the parsed reply as code 4; the failure
     * dialog's retry repeats the same request.
     */
    public void deleteAddr() {
        AddressDeleteAsyncTask.deleteAddress(this, useraddressid, new ResponseCallback() {
            @Override
            public void onFinish(String json) {

                Message msg = new Message();
                msg.what = 4;
                msg.obj = AddressDeleteAsyncTask.handleAddress(json);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                if (isFinishing()) {
                    return;
                }
                DialogUtil.hintNetworkDialog(AddressUpdateActivity.this,
                        new DialogUtil.OnClickBackListener() {
                            @Override
                            public void onClickBack() {
                                AddressUpdateActivity.this.finish();
                            }
                        }, new DialogUtil.OnClickReTryListener() {
                            @Override
                            public void onClickReTry() {
                                deleteAddr();
                            }
                        });
            }
        });
    }

    /**
     * Parameters are final so the failure dialog's retry can resend exactly the values that passed
     * validation; useraddressid is read again on each call.
     */
    public void saveUpdate(final String address, final String area, final Long code, final String consignee, final String mobile, final Long defaultaddress) {
        AddressUpdateAsyncTask.updateAddress(AddressUpdateActivity.this, useraddressid, address, area, code, consignee, mobile, defaultaddress, new ResponseCallback() {

            @Override
            public void onFinish(String json) {

                Message msg = new Message();
                msg.what = 6;
                // The save reply is parsed with AddressAddAsyncTask.handleAddress and posted as
                // code 6.
                msg.obj = AddressAddAsyncTask.handleAddress(json);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                // As with the other requests, a failure during finishing shows no dialog; back
                // closes the screen and retry resends the same fields.
                if (isFinishing()) {
                    return;
                }
                DialogUtil.hintNetworkDialog(AddressUpdateActivity.this, new DialogUtil.OnClickBackListener() {
                    @Override
                    public void onClickBack() {
                        AddressUpdateActivity.this.finish();
                    }
                }, new DialogUtil.OnClickReTryListener() {
                    @Override
                    public void onClickReTry() {
                        saveUpdate(address, area, code, consignee, mobile, defaultaddress);
                    }
                });
            }
        });
    }
}
