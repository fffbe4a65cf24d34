// Stand-in for the ZXing-based QR code scanner screen: there is no camera decode; the user types
// the code's text and confirms, which opens hl.view.index.ScanResultActivity with the text in the
// String extra "result" and closes this screen.
package com.zxing.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hl.view.index.ScanResultActivity;

public class CaptureActivity extends Activity {

    private EditText etResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvHint = new TextView(this);
        tvHint.setText("请输入二维码内容");
        layout.addView(tvHint);
        etResult = new EditText(this);
        layout.addView(etResult);
        Button btnConfirm = new Button(this);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(etResult.getText().toString().trim());
            }
        });
        layout.addView(btnConfirm);
        setContentView(layout);
    }

    private void onScanned(String result) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);
        finish();
    }
}
