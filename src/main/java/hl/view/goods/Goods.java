/*
 * Shows one product's detail screen: the activity loads the product named by the "goodsid" intent
 * extra and stacks fragment panels over it, namely specs with a dimmed background, info, comments,
 * a more-actions bar, a big image and the order page. downloadData runs GoodsAsyncTask, and the
 * parsed result is posted as message 1 to myHandler, which keeps it in data and adds the GoodsShow
 * panel. Each panel is created the first time it is shown and kept in a field; later shows reuse
 * it, and most hide calls restart goodsShow before hiding. isFinish records whether a panel was
 * opened since the last back press, and finishGoods drops every panel reference before closing the
 * activity.
 */
package hl.view.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torratix.R;

import hl.main.BackFragment;
import hl.main.BaseFragmentActivity;
import hl.main.MainActivity;
import hl.model.OrderInfoConfirm;
import hl.model.goods;
import hl.model.goodsskuname;
import hl.uiservice.GoodsAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.index.Home;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Goods extends BaseFragmentActivity implements BackFragment.BackInterface,GoodsSKU.skuListener{
	/**
	 * Stays 0 when the launching intent lacks the "goodsid" extra.
	 */
	private long goodsid=0;
	/**
	 * Null until the first successful load; HideOrder and HileSku read the spec names from it.
	 */
	public goods data=null;
	private FragmentManager fragmentManager=null;
	private GoodsShow goodsShow=null;//商品信息详情
	private GoodsOrder goodsOrder=null;//订单页面
	private GoodsSKU sku=null;//规格
	private GoodsSKUbg skubg=null;//规格背景
	private GoodsInfoClick gInfo=null;//商品信息
	private GoodsComments comments=null;//商品评论
	private GoodsMoreBtn moreBtn=null;//一键购买
	private GoodsImg goodsImg=null;//详情大图
	private BackFragment backFragment;
	/**
	 * 刷新数据
	 */
	Handler myHandler = new Handler() {
		// The handler is created with the activity on the main thread, so this runs there whatever
		// thread the download callback uses, and the panel setup it starts runs there too.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				data=(goods)msg.obj;
				// A null parse result leaves the screen without panels, and no retry starts here.
				if(data!=null){
					initGoods();
				}
				break;
			default:
				break;
			}
		}
	};
	private Context context=null;
	private boolean isFinish=true;//判断当前页面是否点击返回上一页
	/**
	 * 界面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, as the framework requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.goods);
		// Runs before downloadData, which hides rlError and needs the field set.
		initView();
		context=this;
		fragmentManager=getSupportFragmentManager();
		Intent intent = getIntent();
		if (intent != null) {
			goodsid = intent.getLongExtra("goodsid", 0);
		}
		isFinish=true;
		downloadData();
	}
	
	private RelativeLayout rlError;//主界面
	private Button btnRefresh;//刷新按钮
	private Button btnBack;//返回按钮
	private RelativeLayout rlBack;//返回图标
	
	private void initView() {
		rlError = (RelativeLayout) findViewById(R.id.rlError);
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnBack = (Button) findViewById(R.id.btnBack);
	}
	
	/**
	 * 异步下载模块
	 */
	private int errorCount = 2;// 剩余重试次数，用完后显示网络失败提示界面
	/**
	 * errorCount is shared by every attempt and never restored. With the starting value 2, a load
	 * is tried up to three times in total; once those retries are spent, each press of refresh
	 * gets a single attempt before the error layer returns.
	 */
	private void downloadData() {
		// Hides the error layer at the start of every attempt, including attempts started from the
		// refresh button.
		rlError.setVisibility(View.GONE);
		GoodsAsyncTask.download(Goods.this, goodsid,
				new ResponseCallback() {
					@Override
					public void onFinish(String response) {
						Message message = new Message();
						message.what = 1;
						// Parsing happens in the callback, and only the parsed object goes to the
						// handler.
						message.obj = GoodsAsyncTask.handleData(response);
						myHandler.sendMessage(message);
					}

					@Override
					public void onError() {
						if (errorCount != 0) {
							errorCount--;// 下载失败，重试下一次
							downloadData();
						} else {// 显示错误信息
							rlError.setVisibility(View.VISIBLE);
							btnRefresh.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									downloadData();
								}
							});
							btnBack.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									finish();
								}
							});
							rlBack.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									finish();
								}
							});
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "Goods-onDestroy");
		super.onDestroy();
		// Drops any queued load message so initGoods is not run for a destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 is forwarded, to the fragment that ShowOrder added under
		// the tag "goodsOrder". A screen that the system restored has none until the next order.
		if (requestCode == 1&&resultCode==1) {
			Fragment f=fragmentManager.findFragmentByTag("goodsOrder");
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * 初始化商品详情页
	 */
	public void initGoods() {
		// The detail panel is added once; later load results only replace data.
		if (goodsShow==null) {
			try {
				FragmentTransaction transaction=fragmentManager.beginTransaction();
				goodsShow=new GoodsShow(this);
				transaction.add(R.id.Goods_show,goodsShow);
				transaction.show(goodsShow);
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 隐藏商品详情
	 * 关闭详情页
	 */
	public void hideGoods() {
		if (goodsShow!=null) {
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.have_to_null);
			transaction.remove(goodsShow);
			transaction.commitAllowingStateLoss();
		}
		finishGoods();
	}
	/**
	 * 返回首页 
	 * 关闭详情页
	 */
	public void goMain(){
		finishGoods();
		// Set so the home screen opens on its page 1; CLEAR_TOP brings back an existing
		// MainActivity instead of stacking a new one.
		Home.pageindex=1;//返回首页 首页
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 关闭商品详情页
	 */
	public void finishGoods(){
		// Clears each panel reference so none is reused, then closes the activity through the
		// stored context.
		goodsShow=null;
		sku=null;
		skubg=null;
		gInfo=null;//商品信息
		comments=null;//商品评论
		moreBtn=null;//一键购买
		goodsImg=null;//详情大图
		goodsOrder=null;
		((Activity) context).finish();
	}
	
	/**
	 * 显示商品规格
	 */
	public void ShowSku(String freight) {
		// Each Show method clears isFinish, so the next back press resets the flag instead of
		// calling finishGoods.
		isFinish=false;
		showBG();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.bottom_in, R.anim.null_anim);
		// The panel is built once with the freight from the first call; later calls restart it
		// with onStart and ignore the new freight.
		if (sku==null) {
			sku=new GoodsSKU(this,freight);
			sku.setListener(Goods.this);
			transaction.add(R.id.Goods_sku, sku);
		}else {
			sku.onStart();
		}
		transaction.show(sku);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 显示更多操作按钮
	 */
	public void ShowMoreBtn() {
		isFinish=false;
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.null_to_have, R.anim.null_anim);
		if (moreBtn==null) {
			moreBtn=new GoodsMoreBtn(this);
		}
		// The same instance is added on every call, which works because HideMoreBtn removes it
		// instead of hiding it.
		transaction.add(R.id.Goods_info, moreBtn);
		transaction.show(moreBtn);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏更多操作按钮
	 */
	public void HideMoreBtn() {
		if (moreBtn!=null) {
			if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.have_to_null);
			transaction.remove(moreBtn);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示商品信息页面
	 */
	public void ShowGoodsInfo() {
		isFinish=false;
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_in, R.anim.null_anim);
		if (gInfo==null) {
			gInfo=new GoodsInfoClick(this);
			transaction.add(R.id.Goods_info, gInfo);			
		}else {
			gInfo.onStart();
			// On reuse, the info panel is restarted and asked to show its detail view again.
			gInfo.showMinuteInfo();
		}
		transaction.show(gInfo);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏商品信息页面
	 */
	public void HideGoodsInfo() {
		if (gInfo!=null) {
			if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.right_out);
			// Hidden rather than removed, so the panel and its state last until the activity ends.
			transaction.hide(gInfo);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示商品评论页面
	 */
	public void ShowComments() {
		isFinish=false;
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_in, R.anim.null_anim);
		if (comments==null) {
			comments=new GoodsComments(this);
			transaction.add(R.id.Goods_Comments, comments);
		}else {
			comments.onStart();
		}
		transaction.show(comments);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏商品评论
	 */
	public void HideComments() {
		if (comments!=null) {
			if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.right_out);
			transaction.hide(comments);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示大图
	 * @param img
	 */
	public void ShowBigImg(String img) {
		isFinish=false;
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.null_to_have, R.anim.null_anim);
		// Each call adds a new GoodsImg, and HideBigImg removes it again.
		goodsImg=new GoodsImg(this,img);
		transaction.add(R.id.Goods_BigImg, goodsImg);
		transaction.show(goodsImg);
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 隐藏大图
	 */
	public void HideBigImg() {
		if (goodsImg!=null) {
			if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.have_to_null);
			transaction.remove(goodsImg);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示订单页面
	 */
	public void ShowOrder(OrderInfoConfirm orderInfoConfirm) {
		isFinish=false;
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.null_to_have, R.anim.null_anim);
		if (goodsOrder==null) {
			goodsOrder=new GoodsOrder(this,orderInfoConfirm);
			transaction.add(R.id.Goods_Order, goodsOrder,"goodsOrder");
		}else {
			// On reuse, initView refreshes the kept panel with the new order details.
			goodsOrder.onStart();
			goodsOrder.initView(orderInfoConfirm);
		}
		transaction.show(goodsOrder);
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 隐藏订单页面
	 */
	public void HideOrder(int num) {
		if (goodsOrder!=null) {
			// Returning from an order goes back to the spec panel with the quantity passed in,
			// when that panel exists and the product has spec names; otherwise the detail panel is
			// restarted.
			if (sku!=null&&data.getGoodsSkuNames().size()>0) {
				sku.onStart();
				sku.setNum(num);
			}else if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.have_to_null);
			// Hidden rather than removed, so ShowOrder can reuse it and the tag lookup in
			// onActivityResult keeps finding it.
			transaction.hide(goodsOrder);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 隐藏商品规格，显示商品详情
	 */
	public void HileSku() {
		HileBG();
		String sku_str="";
		// Joins the chosen values, each followed by a space, in the map's iteration order; e.g.
		// red and L give "red L ".
		Iterator iter = skus.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sku_str+=entry.getValue()+" ";
		}
		// With nothing chosen, the label lists every spec group name joined by "、" with the last
		// separator cut off, e.g. color and size give "color、size"; a product without spec names
		// leaves the label unchanged.
		if (sku_str.isEmpty()) {
			List<goodsskuname> slist=data.getGoodsSkuNames();
			String skus_str="";
			for (int i = 0; i < slist.size(); i++) {
				skus_str+=slist.get(i).getName()+"、";
			}
			if (!skus_str.isEmpty()) {
				GoodsShowFragment.tvSKU.setText(skus_str.substring(0,skus_str.length()-1));
			}
		}else {
			GoodsShowFragment.tvSKU.setText(sku_str);
		}
		// The label above is updated even when the spec panel was never created; only the hide
		// step needs the panel.
		if (sku!=null) {
			if (goodsShow!=null) {
				goodsShow.onStart();
			}
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.bottom_out);
			transaction.hide(sku);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示商品规格背景
	 */
	public void showBG() {
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.null_to_have, R.anim.null_anim);
		// The background is added once and afterwards only shown by showBG and hidden by HileBG.
		if (skubg==null) {
			skubg=new GoodsSKUbg();
			transaction.add(R.id.Goods_skubg, skubg);
		}
		transaction.show(skubg);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏商品规格背景
	 */
	public void HileBG() {
		if (skubg!=null) {
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.null_anim, R.anim.have_to_null);
			transaction.hide(skubg);
			transaction.commitAllowingStateLoss();
		}
	}
	@Override
	public void setSelectedFragment(BackFragment selectedFragment) {
		backFragment = selectedFragment;
	} 
 
	@Override
	public void onBackPressed() {
		// The selected fragment may consume the press; otherwise the back stack is popped, or the
		// default handling runs when the stack is empty.
		if (backFragment == null || !backFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
		// A press while isFinish is set calls finishGoods; after a panel was opened, the press
		// only sets the flag again, so the next press calls finishGoods.
		if (isFinish) {
			finishGoods();
		}else {
			isFinish=true;
		}
		
	}
	
	/**
	 * Maps a spec group id to its selected value. Selecting again in the same group overwrites the
	 * earlier value; a group whose choice is cleared ("") is dropped.
	 */
	private Map<Integer,String> skus=new HashMap<Integer,String>();
	/**
	 * Called by the spec panel, which ShowSku registers with this activity as its listener.
	 */
	@Override
	public void skuSelected(String sku,int id) {
		if (sku.isEmpty()) {
			this.skus.remove(id);
		} else {
			this.skus.put(id, sku);
		}
	}
}
