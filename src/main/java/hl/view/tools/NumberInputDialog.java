/*
 * Shows a modal number picker with a title, an editable number field, minus and plus buttons, and
 * Cancel and confirm buttons, all wired to this object's onClick. The field starts with the given
 * text, with the cursor at its end. Minus and plus step the parsed field value, keeping it at
 * least 1 and no higher than the stock limit. Confirm rejects values above stock or starting with
 * "0", then dismisses the dialog and passes the text to the listener, if one was set.
 */
package hl.view.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

/**
 *
 * 数字输入的Dialog
 *
 */
public class NumberInputDialog implements View.OnClickListener {
	/**
	 * Receives the confirmed field text, for example "3", only after the dialog has been
	 * dismissed.
	 */
	public interface MakeSureListener {
		public void MakeSure(String str);
	}

	private MakeSureListener listener;
	private Context mContext;
	private Dialog mDialog;
	private TextView tvTitle;
	private EditText etInput;
	private Button btnCancel, btnMakeSure;
	private ImageView ivReduce, ivAdd;
	private String title;
	private String currentNumber; // 点开Dialog时文本框显示的数字
	/**
	 * The three-argument constructor sets no stock, so no stock limit applies.
	 */
	private int number, stock = Integer.MAX_VALUE;

	public void setListener(MakeSureListener listener) {
		this.listener = listener;
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * Both constructors build the dialog and look up its views at once, so the title and starting
	 * text must be passed here.
	 */
	public NumberInputDialog(Context context, String title, int stock,
			String current) {
		mContext = context;
		this.title = title;
		this.stock = stock;
		this.currentNumber = current;
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.number_dialog);
		initView();
		setListener();
	}

	public NumberInputDialog(Context context, String title, String current) {
		mContext = context;
		this.title = title;
		this.currentNumber = current;

		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.number_dialog);
		initView();
		setListener();
	}

	private void setListener() {
		ivReduce.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnMakeSure.setOnClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
		etInput = (EditText) mDialog.findViewById(R.id.etInput);
		btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
		btnMakeSure = (Button) mDialog.findViewById(R.id.btnMakeSure);
		ivReduce = (ImageView) mDialog.findViewById(R.id.ivReduce);
		ivAdd = (ImageView) mDialog.findViewById(R.id.ivAdd);
		tvTitle.setText(title);
		etInput.setText(currentNumber);
		// Moves the cursor after the starting text so that typing appends to it.
		CharSequence text = etInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void onClick(View v) {
		// Every button, Cancel included, parses the field text before acting; an empty field
		// reads as "0".
		currentNumber = etInput.getText().toString();
		if (currentNumber.length() == 0) {
			currentNumber = "0";
		}
		number = Integer.parseInt(currentNumber);
		switch (v.getId()) {
		case R.id.ivReduce:
			// Values of 1 or less are not lowered. The field is still rewritten, so an empty field
			// becomes "0".
			if (number <= 1) {
				Toast.makeText(mContext, "宝贝不能再少了！", Toast.LENGTH_SHORT).show();
			} else {
				number--;
			}
			currentNumber = number + "";
			etInput.setText(currentNumber);
			break;
		case R.id.ivAdd:

			// With stock 5 and a field showing "5", plus shows the stock toast and leaves the
			// field unchanged.
			if (number < stock) {
				number++;
				currentNumber = number + "";
				etInput.setText(currentNumber);
			} else {
				Toast.makeText(mContext, "宝贝数目超出库存数目啦！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnMakeSure:
			// The typed text is checked again here because it can be edited directly. Both "0" and
			// "07" fail the leading-zero test.
			if (Integer.parseInt(currentNumber) > stock) {
				Toast.makeText(mContext, "宝贝数目超出库存数目啦！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (currentNumber.startsWith("0")) {
				Toast.makeText(mContext, "请输入正常数值！", Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			if (listener != null) {
				listener.MakeSure(currentNumber);
			}
			break;

		default:
			break;
		}

	}
}
