/*
 * Shows a popup of actions for one shop, whose shopinfo and type arrive as intent extras. The
 * actions are sharing a link to the shop page through UmengShareUtils, showing the shop's QR code
 * in a ShareDialog, jumping to the home page, and opening the dialer with the seller's number. Any
 * touch the rows do not take closes the popup.
 */
package hl.view.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.model.shopinfo;
import hl.tools.UmengShareUtils;
import hl.view.i.ShareDialog;
import hl.view.index.Home;

public class DialogActivity extends BaseActivity implements View.OnClickListener{
    private shopinfo data;
    /**
     * A value of 1, 2 or 3 picks the share title prefix in onClick. Any other value, including the
     * 0 read for a missing extra, leaves the prefix and content empty.
     */
    private int shop_type;
    /**
     * Created only in the share branch of onClick; onActivityResult forwards authorization results
     * to it.
     */
    private UmengShareUtils umengShareUtils;
    private RelativeLayout store_share_computer,store_share_code;
    private RelativeLayout store_share_index,store_call_seller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		initView();
        Intent intent = getIntent(); 
        Bundle bundle = intent.getExtras();
        // Extras must be present with a "shopinfo" entry. A missing "pfid" reads as 0.
        data = (shopinfo)bundle.getSerializable("shopinfo");
        shop_type = bundle.getInt("pfid");
	}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umengShareUtils.authSSO(requestCode, resultCode, data);
    }
	private void initView(){
		store_share_computer = (RelativeLayout) findViewById(R.id.store_share_computer);
		store_share_code = (RelativeLayout) findViewById(R.id.store_share_code);
		store_share_index = (RelativeLayout) findViewById(R.id.store_share_index);
		store_call_seller = (RelativeLayout) findViewById(R.id.store_call_seller);
		store_share_computer.setOnClickListener(this);
		store_share_code.setOnClickListener(this);
		store_share_index.setOnClickListener(this);
		store_call_seller.setOnClickListener(this);
	}
	
	// 点击弹窗外区域即关闭
	@Override 
	public boolean onTouchEvent(MotionEvent event) {  
		// Returns true for each touch that reaches the activity, so one touch both closes the
		// popup and is consumed.
		finish();  
        return true;  
    } 
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.store_share_computer:
		    String title = "";
		    String content = "";
            switch(shop_type){
            case 1:
                title = "【示例商城】";
                content = "示例商城";
                break;
            case 2:
                title = "【农林水特】";
                content = "农林水特";
                break;
            case 3:
                title = "【机材行】";
                content = "机材行";
                break;
            }
            // The share title is the prefix plus the shop name, so type 2 gives 【农林水特】 followed by
            // the name. The link is the shop page built from the shop id.
            String targetUrl = "http://www.shopsite.example/shop/"+data.getShopId()+"/index.htm";
            String WXtitle = title+data.getShopName();
            String WXthumbUrl = data.getShopLogo();
		    umengShareUtils = new UmengShareUtils(DialogActivity.this, WXtitle, content, targetUrl, WXthumbUrl,0);
		    umengShareUtils.share();
			break;
		case R.id.store_share_code:
		    // The QR image address is built from the shop id and shown with the scan hint.
		    String qrcodeUrl = "http://www.shopsite.example/goods/qrcode/shop/"+data.getShopId()+".jpg";
		    String describe = "扫一扫上面的二维码，即可分享";
            ShareDialog d = new ShareDialog(this, qrcodeUrl, describe);
            d.show();
			break;
		case R.id.store_share_index:
			// Sets two static fields on MainActivity and Home before the launch; CLEAR_TOP closes
			// any activities above an existing MainActivity.
			MainActivity.tempDlg = 1;
			Home.pageindex = 1;
			Intent i = new Intent();
			i.setClass(DialogActivity.this,MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.store_call_seller:
			// ACTION_DIAL opens the dialer with the shop's mobile number filled in; the user still
			// has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+data.getShopMobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DialogActivity.this.startActivity(intent);
			break;}
		
	}
}
