/*
 * A fragment that shows the "more" menu over a Goods screen and turns each tap into an action on
 * that screen's goods. Every item first closes the menu through Goods.HideMoreBtn, then shares,
 * returns to the main screen, opens the dialer or shows a QR code dialog. Sharing takes two hops:
 * an asynchronous lookup of the goods type, then myHandler, which builds the share text. The
 * fragment must be created with its Goods, because onCreateView reads goods.data from it.
 */
package hl.view.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.GType;
import hl.model.goods;
import hl.tools.UmengShareUtils;
import hl.uiservice.common.ResponseCallback;
import hl.uiservice.getGoodsTypeAsyncTask;
import hl.view.i.ShareDialog;

/**
 *  功能:商品页面的"更多"按钮
 */
public class GoodsMoreBtn extends BackFragment{
	
	/**
	 * Static, so every instance shares it. It holds the view inflated most recently.
	 */
	private static View layout = null;
	private UmengShareUtils umengShareUtils;
	/**
	 * A copy of goods.data taken in onCreateView, read later by the listener and the handler.
	 */
	private goods data = null;
	private Goods goods = null;
	
    @Override
	public boolean onBackPressed() {
        // Returning true consumes the back press, so back only closes the menu.
        goods.HideMoreBtn();
        return true;
    }
    
    /** The system restores the fragment through this constructor, without its goods. */
    public GoodsMoreBtn(){
    }

    public GoodsMoreBtn(Goods goods){
    	this.goods = goods;
    }
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) { 
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing.
		if (goods == null) {
			leaveRestoredCopy();
			// Returning null gives this copy no view.
			return null;
		}
		layout = inflater.inflate(R.layout.goods_morebtn, container, false);
		data = goods.data;
		initGoodsMoreBtn();
		return layout;
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share helper that myHandler creates, so a share started
		// through WeChat or QQ can complete.
		umengShareUtils.authSSO(requestCode, resultCode, data);  // 分享到wx或qq
	}
    
    /**
	 * 初始化更多按钮
	 */
	public void initGoodsMoreBtn(){
		btnListener bl = new btnListener();
		ImageView moreBtn = (ImageView) layout.findViewById(R.id.goods_moreBg);
		moreBtn.setOnClickListener(bl);
		RelativeLayout more1 = (RelativeLayout) layout.findViewById(R.id.goods_more1);
		more1.setOnClickListener(bl);
		RelativeLayout more2 = (RelativeLayout) layout.findViewById(R.id.goods_more2);
		more2.setOnClickListener(bl);
		RelativeLayout more3 = (RelativeLayout) layout.findViewById(R.id.goods_more3);
		more3.setOnClickListener(bl);
		RelativeLayout more4 = (RelativeLayout) layout.findViewById(R.id.goods_more4);
		more4.setOnClickListener(bl);
	}
	
	/**
	 * 更多按钮的事件监听器
	 *
	 */
	class btnListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_moreBg://关闭更多
				goods.HideMoreBtn();
				break;
			case R.id.goods_more1://分享
				goods.HideMoreBtn();
				//获取商品分类
				getGoodsTypeAsyncTask.getGoodsType(null, data.getGoodsId(), new ResponseCallback() {
					@Override
					public void onFinish(String responseStr) {
						GType gType = getGoodsTypeAsyncTask.handleData(responseStr);
						Message m = new Message();
						m.obj = gType.getTypename();//分类名称
						myHandler.sendMessage(m);
					}
					@Override
					public void onError() {
						
					}
				});
				break;
			case R.id.goods_more2://主页
				goods.HideMoreBtn();
				MainActivity.tempDlg = 1;
				goods.goMain();
				break;
			case R.id.goods_more3://电话
				goods.HideMoreBtn();
				// ACTION_DIAL only fills in the number; the user still has to press call.
				Intent compnayMobile = new Intent(
						Intent.ACTION_DIAL, Uri
								.parse("tel:" + data.getShopMobile()));
				compnayMobile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(compnayMobile);
				break;
			case R.id.goods_more4://二维码
				goods.HideMoreBtn();
				// For example, goods id 42 gives .../goods/qrcode/42.jpg.
				String qcUrl = "http://www.shop.example/goods/qrcode/" + data.getGoodsId()+".jpg";
				String title = "扫一扫上面的二维码，即可分享";
				ShareDialog dialog = new ShareDialog(GoodsMoreBtn.this.getActivity(),qcUrl,title);
				dialog.show();
				break;
			}
		}
	}
    
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String typename = msg.obj.toString().trim();//分类名称
            String urlImg = null;
            // The first goods image is used only when there is one; otherwise urlImg stays null.
            if (data.getGoodsImages().size() > 0) {
            	urlImg = AppUrlReadUtil.imageUrl + data.getGoodsImages().get(0);
            }
            //分享标题
            String title = data.getShopName() + "-" + typename;
            //分享内容
            String content = "示例商城";
            //链接URL
            String targetUrl = "http://www.shop.example/goods/detail/" + data.getGoodsId()+".htm";
            umengShareUtils = new UmengShareUtils(goods,title, content, targetUrl, urlImg,0);   
            umengShareUtils.share();   // 分享
	}};
	
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	// Drops any message still pending, so a type lookup that finishes late does not start a
    	// share after the fragment is gone.
    	myHandler.removeCallbacksAndMessages(null);
    }
}
