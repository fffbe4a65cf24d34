/*
 * Renders the upper part of a product page: an image slider with a circle indicator, title, shop,
 * price or price range, review rate, comment count, seller contacts and SKU names. It also asks
 * FreightHttpBiz for the freight of one unit. A single BtnListener, created in the constructor,
 * serves these views and the parent GoodsShow's header buttons, dispatching by view id to Goods
 * methods or to login, chat and store activities. Tapping an image opens ShowBigPictrue. When it
 * returns result code 1 with a position, the slider is rebuilt at that page. The static tvSKU
 * points at the spec label of the most recently built fragment.
 */
package hl.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.FenroVex.HackyViewPager;
import com.google.gson.JsonObject;
import com.torratix.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.CalGoodsObject;
import hl.model.goods;
import hl.model.goodsskuname;
import hl.uiservice.AddattentionAsyncTask;
import hl.uiservice.FreightHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.chat.ChatMainActivity;
import hl.view.i.LoginActivity;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsShowFragment extends BackFragment {

	// 原始数据
	private goods data = null;
	private int[] starsArr = { R.drawable.stars00, R.drawable.stars01,R.drawable.stars02, R.drawable.stars03,
			R.drawable.stars04, R.drawable.stars05, R.drawable.stars06, R.drawable.stars07,R.drawable.stars08,R.drawable.stars09,R.drawable.stars10};
	private GoodsSlideImages slideImages = null;
	private ArrayList<View> allListView;
	private View layout = null;

	/**
	 * This is null for a copy made with the no-argument constructor, because only the two-argument
	 * constructor sets it.
	 */
	private BtnListener btnListener = null;
	private Goods goods = null;;
	private GoodsShowFragment goodsShow;
	/** viewpager下面小球表示指示器 **/
	private PageIndicator mIndicator;
	private HackyViewPager viewPager;
	/**
	 * This is the parent's attention icon, not a view from this fragment's layout.
	 */
	private ImageView goods_s_Attention;
	private int position = 0;
	/**
	 * freightStr stays null until the freight callback succeeds. A buy or SKU tap before then
	 * passes null to ShowSku.
	 */
	private String freightStr;
	public static TextView tvSKU;
	

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsShowFragment() {
	}

	public GoodsShowFragment(Goods goods,ImageView goods_s_Attention) {
		this.goods = goods;
		this.goods_s_Attention=goods_s_Attention;
		btnListener = new BtnListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Log.e("==========", "GoodsShowFragment");
		// A copy that the system restores has no goods and shows nothing.
		if (goods == null) {
			return null;
		}
		layout = inflater.inflate(R.layout.goods_show_fragment, container, false);
		data = goods.data;
		// The fragment keeps a reference to itself so that AddattentionAsyncTask, started from the
		// inner listener, receives the fragment.
		goodsShow=this;
		if (data != null) {
			initGoodsShow();
			initViewPager();
		}

		return layout;
	}
	@Override
	public void onDestroy() {
		Log.e("onDestroy", "GoodsShowFragment-onDestroy");
		super.onDestroy();
	}

	public BtnListener getBtnListener() {
		return btnListener;
	}

	class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (data != null) {
				switch (view.getId()) {
				case R.id.goods_ds_back:
					goods.finish();
					break;
				case R.id.goods_s_more:
					goods.ShowMoreBtn();
					break;
				case R.id.goods_s_Attention://加关注
					if (MainActivity.getIsLogin()){		
						   // The request carries the logged-in user id and this goods id as JSON.
						   // A user who is not logged in is sent to LoginActivity instead.
						   AddattentionAsyncTask otask=new AddattentionAsyncTask(goodsShow, null);
						   JsonObject param=new JsonObject();
						   param.addProperty("userid", MainActivity.getUserid());
						   param.addProperty("goodsid", data.getGoodsId());
	     			       otask.execute(param);		   

			        }else{
			        	Intent intent=new Intent(GoodsShowFragment.this.getActivity(),LoginActivity.class);
			    		getActivity().startActivity(intent);
					}
					break;
				case R.id.goods_s_buy:
				case R.id.goods_s_getCar:
					// Buy and add to cart do nothing for an off-sale item (status 0), while the
					// SKU row below shows a toast for the same state.
					if(data.getGoodsSellStatus()!=0){
						goods.ShowSku(freightStr);
					}
					break;
				case R.id.goods_s_suggest:
					goods.ShowGoodsInfo();
					break;
				case R.id.goods_commentBtn:
					goods.ShowComments();
					break;
				case R.id.goods_info:
					goods.ShowGoodsInfo();
					break;
				case R.id.goods_skuBtn:
					if(data.getGoodsSellStatus()==0){//为0就是下架
						Toast.makeText(getActivity(), "该商品已下架", Toast.LENGTH_LONG).show();
					}else{
						goods.ShowSku(freightStr);
					}
					break;
				case R.id.goods_s_find:
			          if (MainActivity.getIsLogin())
			          { 
			          	Intent intent =new Intent(getActivity(), ChatMainActivity.class); 
			          	intent.putExtra("shopName", data.getShopName());
			          	intent.putExtra("shopUserName", data.getShopusername());
			          	getActivity().startActivity(intent);	          	
			          }else{
			          	Intent intent=new Intent(GoodsShowFragment.this.getActivity(),LoginActivity.class);
			      		getActivity().startActivity(intent);
			      	}
					break;
				case R.id.goods_s_instore:
					Intent intent = new Intent(getActivity(),Store.class);
					intent.putExtra("storeid",  data.getShopId());
					getActivity().startActivity(intent);
					break;
				case R.id.rlShopName:
					Intent intent1 = new Intent(getActivity(),Store.class);
					intent1.putExtra("storeid",  data.getShopId());
					getActivity().startActivity(intent1);
					break;
				default:
					break;
				}
			}
		}
	}

	public void initGoodsShow() {
		RelativeLayout skuBtn = (RelativeLayout) layout.findViewById(R.id.goods_skuBtn);//商品已选择
		skuBtn.setOnClickListener(btnListener);
		tvSKU = (TextView) layout.findViewById(R.id.tvSKU);//商品规格
		List<goodsskuname> goodsSkuNames=data.getGoodsSkuNames();
	    String skuName="";
		// Names are joined with "、" and the trailing separator is cut off; for example, A and B
		// give "A、B、", shown as "A、B". With no names, the label keeps its layout text.
		for(int i=0;i<goodsSkuNames.size();i++){
			skuName=skuName+goodsSkuNames.get(i).getName()+"、";
		}
		if(!skuName.isEmpty()){
			tvSKU.setText(skuName.substring(0, skuName.length()-1));
		}
		
		RelativeLayout info = (RelativeLayout) layout.findViewById(R.id.goods_info);//商品基本信息
		info.setOnClickListener(btnListener);
		RelativeLayout comment = (RelativeLayout) layout.findViewById(R.id.goods_commentBtn);//商品评论
		comment.setOnClickListener(btnListener);
		RelativeLayout suggest = (RelativeLayout) layout.findViewById(R.id.goods_s_suggest);
		suggest.setOnClickListener(btnListener);
		ImageView instore = (ImageView) layout.findViewById(R.id.goods_s_instore);//进店逛逛
		instore.setOnClickListener(btnListener);
		ImageView find = (ImageView) layout.findViewById(R.id.goods_s_find);
		find.setOnClickListener(btnListener);
		RelativeLayout rlShopName = (RelativeLayout)layout.findViewById(R.id.rlShopName);
		rlShopName.setOnClickListener(btnListener);
		
		TextView title = (TextView) layout.findViewById(R.id.goods_s_title);
		title.setText(data.getGoodsTitle());
		
		TextView title2 = (TextView) layout.findViewById(R.id.tvShopName);
		title2.setText(data.getShopName());
		DecimalFormat  df = new DecimalFormat("0.00");
		// Prices are stored in cents and shown with two decimals; for example, 1990 shows as
		// "19.90".
		String priceStr = df.format(data.getGoodsPrice()/100.0);
		df.format(data.getGoodsFreightMoney()/100.0);
		TextView price = (TextView) layout.findViewById(R.id.goods_s_price);
		// A range is shown only when the maximum price exceeds the base price; for example, 1990
		// and 2990 give "￥19.90 ~ 29.90".
		if(data.getGoodsMaxPrice()>data.getGoodsPrice()){
			priceStr=priceStr+" ~ "+df.format(data.getGoodsMaxPrice()/100.0);
		}
		price.setText("￥"+priceStr);

		TextView commentsPer = (TextView) layout.findViewById(R.id.goods_s_commentsPer);//好评率
		// The rate is good reviews over all reviews; for example, 45 of 50 gives "90.00%". No good
		// reviews shows "0%" without calling getPercent.
		commentsPer.setText(data.getGoodsPjCount()==0?"0%":getPercent(data.getGoodsPjCount(),data.getPjCount()));
		TextView commentsCount = (TextView) layout.findViewById(R.id.goods_s_commentsCount);//评论数
		commentsCount.setText(data.getPjCount()+"条");
		TextView Address = (TextView) layout.findViewById(R.id.goods_s_Address);//卖家地址
		// A null address leaves the label with its layout text. An empty or null phone number
		// hides its label entirely.
		if ( data.getShopAddress()!=null){
			Address.setText("卖家地址："+data.getShopAddress());
		}
		TextView Mobile = (TextView) layout.findViewById(R.id.goods_s_Mobile);//卖家联系电话
		if (data.getShopMobile()!=null&&!data.getShopMobile().equals("")){
			Mobile.setText("联系电话："+data.getShopMobile());
		}else{
			Mobile.setVisibility(View.GONE);//商家联系电话为空，或者为null,隐藏字段
		}
		
		getOrderList();
	}
	
	/**
	 * The freight quote is for one unit at the base price. A null volume, weight or template id is
	 * sent as 0.
	 */
	public void getOrderList(){
		CalGoodsObject model= new CalGoodsObject();
		model.setAmount(1);
		model.setPrice(data.getGoodsPrice());
		model.setGoodsid(data.getGoodsId()); 
		model.setVolume(data.getVolume()==null?0L:data.getVolume().longValue());
		model.setWeight(data.getWeight()!=null?data.getWeight().longValue():0L);
		model.setTemplateid(data.getTemplateid()==null?0:data.getTemplateid().intValue());
		FreightHttpBiz.requestFreight(null, model, 3501, new ResponseCallback() {
			
			@Override
			public void onFinish(String json) {
				String freightText = FreightHttpBiz.handleFreight(json);
				// The handled text "0.0-1" is shown as "0.00". Any other text is shown and stored
				// as it comes.
				freightStr=freightText.equals("0.0-1")?"0.00":freightText;
				TextView freight = (TextView) layout.findViewById(R.id.goods_s_freight);//商家运费
				freight.setText("￥"+freightStr);
				
			}
			
			// On error, the freight label keeps its layout text and freightStr stays null.
			@Override
			public void onError() {
				
			}
		});
	}

	private void initViewPager() {
		// This method runs again after the big-picture viewer returns, so the old page views are
		// dropped and rebuilt.
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();
		for (String imageUrl : data.getGoodsImages()) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.pic_item, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ImageLoaderHelper.getInstance().setImage(imageView, AppUrlReadUtil.imageUrl+ imageUrl);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
			      	Intent intent = new Intent(getActivity(),ShowBigPictrue.class);
			    	intent.putExtra("type", 0);
			    	// position is read when the image is tapped, so the viewer opens at the page
			    	// last reported by onPageSelected.
			    	intent.putExtra("position", position);
		            intent.putStringArrayListExtra ("imageUrls", (ArrayList<String>) data.getGoodsImages());
			    	startActivityForResult(intent,55);
				}
			});
			allListView.add(view);
		}
		
		viewPager = (HackyViewPager)layout.findViewById(R.id.goods_show_slide_imageView);
		ViewPagerAdapter adapter=new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// This restores the page that was selected before the rebuild; it is 0 the first time.
		viewPager.setCurrentItem(position);
		mIndicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		 // The page listener is set through the indicator, which is attached to the pager, so
		 // position follows each page the user selects.
		 mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            
	            @Override
	            public void onPageSelected(int page) {
	            	  position=page;       
	            }
	            
	            @Override
	            public void onPageScrolled(int page, float positionOffset,
	                    int positionOffsetPixels) {
	            }
	            
	            @Override
	            public void onPageScrollStateChanged(int state) {
	            }
	        });

	}
	/**
	 * The pages are the prebuilt views in allListView. Each view is added on instantiate and
	 * removed on destroy, so one view is never attached twice, and a page matches its object by
	 * identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return allListView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==(View)arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=allListView.get(position);
			container.addView(view);
			return view;
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	// The result code is checked, not request code 55. The data parameter here is the returned
    	// Intent, not the goods field.
    	switch(resultCode){
	    	case 1://图片查看返回
	    		if (data != null) {
		            Bundle bundle=data.getExtras();
		            if (bundle!=null) {
		            	
		            	// If the extra is missing, getInt gives 0 and the slider restarts at the
		            	// first image.
		            	position=bundle.getInt("position");
		            	initViewPager();	
		            }
	    		}
	    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	}
	/**
	 * The count is divided as a double and formatted as a percentage with two decimals; for
	 * example, 3 of 4 gives "75.00%".
	 */
	public String getPercent(int x, int total) {  
        double x_double=x*1.0;  
        double tempresult=x_double/total;  
        //百分比格式，保留两位小数
        DecimalFormat df1=new DecimalFormat("0.00%");    
        return df1.format(tempresult);      
        }
	 public ImageView getAttention() {
			return goods_s_Attention;
		}
	@Override
	public boolean onBackPressed() {
		// Unlike GoodsShow, this fragment returns false and does not take the back key.
		return false;
	}

}
