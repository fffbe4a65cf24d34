/*
 * Offers logout. Tapping the top back bar or its icon just closes the screen, and the logout
 * button opens a confirm dialog. Confirming clears the static user id and the "UserInfo"
 * preferences, starts MainActivity, disconnects the shared chat connection and reruns the main
 * activity's network task on a new thread, then closes. Choosing cancel passes a null listener, so
 * the dialog simply dismisses.
 */
package hl.view.i;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.main.OpenMainActivity;

public class ExitLoginActivity extends BaseActivity implements OnClickListener{
	
	private Button btnUserExit;
	private RelativeLayout ll_indent_top_black;
	private ImageView bt_indent_top_black;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题
		setContentView(R.layout.user_exit);
		initView();
		setListener();
		
	}
	
	private void initView() {
		btnUserExit = (Button) findViewById(R.id.btn_user_exit);
		ll_indent_top_black = (RelativeLayout) findViewById(R.id.ll_indent_top_black);
		bt_indent_top_black = (ImageView) findViewById(R.id.bt_indent_top_black);
	}
	private void setListener() {
		btnUserExit.setOnClickListener(this);
		bt_indent_top_black.setOnClickListener(this);
		ll_indent_top_black.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar and its icon share one case, so a tap on either falls through to the same
		// finish.
		case R.id.ll_indent_top_black:
		case R.id.bt_indent_top_black:
			finish(); 
			break; 
		case R.id.btn_user_exit:
			new AlertDialog.Builder(this)  
			.setTitle("确认要退出登录吗？") 
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		  
			    public void onClick(DialogInterface dialog, int whichButton){  
			    	MainActivity.setUserid(0L);
					SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
					// commit writes the cleared preferences synchronously, so the emptied
					// "UserInfo" file is already saved when the next screen starts.
					Editor spEd = sp.edit();
					spEd.clear();
					spEd.commit();
					Intent intent = new Intent();
					intent.setClass(ExitLoginActivity.this,MainActivity.class);
					MainActivity.tempDlg = 4;
					MainActivity.setUserid(0L);
					startActivity(intent);
					OpenMainActivity.XMPPConnection.disconnect();
					// setReset(false) runs before the network task's thread is started, so the
					// task begins with that flag already set.
					OpenMainActivity.getOpenMainActivity().setReset(false);
					new Thread(OpenMainActivity.getOpenMainActivity().networkTask).start();
					ExitLoginActivity.this.finish();
			    	}  
			}).setNegativeButton("取消", null).show();  
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
