/*
 * Dialog showing a share image loaded from shareUrl and a description text. The constructor only
 * stores the two strings, and onCreate binds the views when the dialog is first shown. A tap on
 * the layout or the image, or any touch that reaches onTouchEvent, dismisses it.
 */
package hl.view.i;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.view.tools.ImageLoaderHelper;

/**
 * 分享弹出框
 */
public class ShareDialog extends Dialog implements View.OnClickListener{
	private LinearLayout ll_user_share;
	/**
	 * Set to this same dialog in onCreate; the click and touch handlers dismiss through it.
	 */
	private ShareDialog dialog;
	private ImageView user_iv_share;
	private TextView user_tv_share;
	private String describe;
	private String shareUrl;

	public ShareDialog(Context context,String shareUrl,String describe) {
		super(context);
		this.shareUrl = shareUrl;
		this.describe = describe;
	}
	
	/**
	 * 自定义接口
	 */
	public interface  OnCustomDialogListener{
		public void back(String str);
	}

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share);
		dialog = this; 
		ll_user_share = (LinearLayout) findViewById(R.id.ll_user_share);
		ll_user_share.setOnClickListener(this); 
		setTitle("分享");
		user_iv_share = (ImageView) findViewById(R.id.user_iv_share);
		//设置图片
		ImageLoaderHelper.getInstance().setImage(user_iv_share, shareUrl);
		user_iv_share.setOnClickListener(this);
		user_tv_share = (TextView) findViewById(R.id.user_tv_share);
		user_tv_share.setText(describe);
		
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_share:
			dialog.dismiss();
			break;
		case R.id.user_iv_share:
			dialog.dismiss();
			break;
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		dialog.dismiss();
        return true;
    }
}
