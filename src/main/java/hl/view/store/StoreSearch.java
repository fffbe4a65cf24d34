/*
 * Searches within one shop. It takes the shop id and pfid from the intent, and the user types or
 * dictates a keyword. The keyboard's search action opens CommodityFiltrateByShopActivity with the
 * keyword, pfid and shop id, while the search button opens CommodityFiltrateActivity with only the
 * keyword and shop id. A text watcher switches between the clear icon and the voice icon. A static
 * flag on CommodityFiltrateActivity makes onStart open dictation once.
 */
package hl.view.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torratix.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.index.search.CommodityFiltrateByShopActivity;

import java.util.ArrayList;

/**
 * 店铺搜索
 */

public class StoreSearch extends Activity implements OnClickListener {

    // 声明组件对象
    private ImageView ivBack, ivSearchLogo, ivSearchVoice, ivDeleteText;
    private EditText etSearch;
    private Button btnSearch;
    private RecognizerDialog rd;
    /**
     * Boxed from the long extra; it is 0 when the launching intent has none.
     */
    private Long shopid;
    private int pfid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置当前Activity的Content为布局文件
        setContentView(R.layout.shop_search);
        initView();
        // 初始化RecognizerDialog对象
        rd = new RecognizerDialog(this, "appid=YOUR_APP_ID");
        // Missing extras give 0 for both ids. The recognizer dialog above is created once, and
        // showReconigizerDialog reconfigures it each time it is shown.
        shopid = getIntent().getLongExtra("shopid", 0);
        pfid = getIntent().getIntExtra("pfid", 0);
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen comes back to the foreground, so the flag is cleared
        // after use; otherwise dictation would reopen again and again.
        if (CommodityFiltrateActivity.voice) {
            showReconigizerDialog();
            CommodityFiltrateActivity.voice = false;
        }
    }

    // 设置监听器对象
    private void setListener() {
        ivSearchVoice.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        ivDeleteText.setOnClickListener(this);
        editTextChangeListener();
    }

    /**
     * editText的监听事件
     */
    private void editTextChangeListener() {
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the voice icon, and any text shows the clear icon instead;
                // until the first edit, the layout decides which one is visible.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                    ivSearchVoice.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                    ivSearchVoice.setVisibility(View.GONE);
                }
            }
        });
        // 输入法搜索监听
        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, returning true; other actions return false
                // and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchStr = etSearch.getText().toString();
                    // TextUtils.isEmpty rejects only null or zero length, so a keyword of spaces
                    // still starts a search.
                    if (!TextUtils.isEmpty(searchStr)) {
                        Intent intent = new Intent();
                        intent.setClass(StoreSearch.this, CommodityFiltrateByShopActivity.class);
                        intent.putExtra("commodity", searchStr);
                        intent.putExtra("pfid", pfid);
                        intent.putExtra("shopid", shopid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(StoreSearch.this, "请输入关键字！", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化组件对象
     */
    private void initView() {
        ivSearchVoice = (ImageView) findViewById(R.id.iv_search_voice);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSearchLogo = (ImageView) findViewById(R.id.ivSearchLogo);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        ivDeleteText = (ImageView) findViewById(R.id.ivDelete);
    }

    /**
     * 显示讯飞听写框对象
     */
    private void showReconigizerDialog() {
        // 参数设置
        rd.setEngine("sms", null, null);
        // Dictation uses a 16 kHz sample rate. A fresh builder is made for each dialog, and
        // partial results are appended to it until onEnd.
        rd.setSampleRate(SpeechConfig.RATE.rate16k);
        final StringBuilder sb = new StringBuilder();
        rd.setListener(new RecognizerDialogListener() {

            @Override
            public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
                for (RecognizerResult recognizerResult : result) {
                    sb.append(recognizerResult.text);
                }
            }

            @Override
            public void onEnd(SpeechError error) {
                String str = sb.toString();
                // The last character of the recognized text is dropped: "abcd" becomes "abc". A
                // result of one character or none leaves the field empty, because it is cleared
                // before the dialog opens. onEnd takes this same path when it reports an error.
                if (str.length() > 1) {
                    etSearch.setText(str.substring(0, str.length() - 1));
                }

            }
        });
        // Clearing first means dictated text replaces what was typed rather than adding to it.
        etSearch.setText("");
        rd.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            finish();
            break;
        case R.id.btnSearch:
            // This path sends no pfid and opens the general filter screen, unlike the keyboard
            // action.
            String searchStr = etSearch.getText().toString();
            if (!TextUtils.isEmpty(searchStr)) {
                Intent intent = new Intent();
                intent.setClass(this, CommodityFiltrateActivity.class);
                intent.putExtra("commodity", searchStr);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请输入关键字！", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.iv_search_voice:
            showReconigizerDialog();
            break;
        case R.id.ivDelete:
            // Clearing the field makes the text watcher bring back the voice icon.
            etSearch.setText("");
            break;
        }

    }

}
