// Stand-in for the iFlytek speech SDK's voice input dialog: the user types what they would say
// and presses OK; the text comes back as one RecognizerResult (isLast true), then onEnd(null).
// Closing the dialog any other way reports nothing. Engine and sample rate are ignored.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;
    private EditText input;

    public RecognizerDialog(Context context, String params) {
        super(context);
    }

    public void setEngine(String engine, String params, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请输入要说的话");
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getContext());
        // The recognizer ends a sentence with a punctuation mark, so typing one keeps the text
        // the same as spoken input would give.
        input.setHint("例如：手机。");
        layout.addView(input);
        Button ok = new Button(getContext());
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithText(input.getText().toString());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Each session starts empty.
        input.setText("");
    }

    private void finishWithText(String text) {
        dismiss();
        if (listener != null) {
            ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
            results.add(new RecognizerResult(text));
            listener.onResults(results, true);
            listener.onEnd(null);
        }
    }
}
