/*
 * Builds the spec-selection panel for one goods item: a row of chips per spec name, a quantity
 * counter, and buttons for attention, buy and add to cart. Tapping a chip records the chosen value
 * id under its name id in skuStatus. Once every name has a choice, the ids are joined with "_" to
 * find the matching sell entry, which supplies the price and stock. Buy and add-to-cart check the
 * chosen rows (only when any spec has values), login and stock, then send the goods id, the joined
 * key and the quantity to the server. The host Goods screen supplies the data, hides the panel and
 * shows the order.
 */
package hl.view.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.OrderInfoConfirm;
import hl.model.goods;
import hl.model.goodssell;
import hl.model.goodsskuname;
import hl.model.goodsskuvalue;
import hl.uiservice.AddattentionAsyncTask;
import hl.uiservice.AddshopcarAsyncTask;
import hl.uiservice.OrderInfoConfirmHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.LoginActivity;
import hl.view.tools.FlowGroupView;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.NumberInputDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class GoodsSKU extends BackFragment  {



	//规格名id -> 已选规格值id（0表示未选）
	private  LinkedHashMap<Long,Long> skuStatus=null;
	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsSKU()
	{
	}
	/**
	 * goods is the host screen that owns the data and the hide and order calls, and goodFreight is
	 * shown as given after "￥".
	 */
	public GoodsSKU(Goods goods,String goodFreight)
	{
		this.goods=goods;
		this.goodFreight=goodFreight;
	}
	private OrderInfoConfirm confirm;
	/**
	 * Holds this fragment once onCreateView runs, so the button listener can pass it to
	 * AddattentionAsyncTask, since inside the listener "this" is the listener.
	 */
	private GoodsSKU goodsSKU;
	private skuListener listener;
	public void setListener(skuListener listener)
	{
		this.listener=listener;
	}
	private Map<String,String> map;
	private ImageView goods_sku_image;
	boolean isAllSelect=false;		//是否全部选择
	private boolean isVerify=false;
	private	goods data=null;
	private View layout=null;
	private LayoutInflater inflater=null;
	private TextView count=null;
	private NumberInputDialog mDialog;
	private TextView price=null;
	/**
	 * Set to the price of the last matched sell entry, in the same unit as getPrice(), which is
	 * shown divided by 100.
	 */
	private long MyPrice=0;
	private int number=1;
	private TextView goods_sku_allCount=null;
	/**
	 * Starts at the goods stock and is replaced by the matched sell entry's stock. It bounds the
	 * add button, is passed to the number dialog, and is checked before buy and add-to-cart.
	 */
	private int inventoryCount=0;
	/**
	 * Maps a value id to its chip, so tapping a new value in a row can reset the chip of the
	 * previously chosen one.
	 */
	private Map<Long, TextView> SKUTV=new LinkedHashMap<Long, TextView>();
	private Map<Long,ImageView> SKUIV = new HashMap<Long, ImageView>(); 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing.
		if (goods == null) {
			leaveRestoredCopy();
			return null;
		}
		layout = inflater.inflate(R.layout.goods_sku, container, false);
		this.inflater=inflater;
		context=this.getActivity();
		goodsSKU=this;
		map=new HashMap<String, String>();
		data=goods.data;
		// skuStatus is rebuilt on every view creation. Insertion order follows getGoodsSkuNames(),
		// and that order fixes the order of the "_"-joined keys built later.
		skuStatus=new LinkedHashMap<Long, Long>();
		initGoodsSKU();
		return layout;
	}
	/**
	 * Relies on count being set in initGoodsSKU, so it can only be called after the view is
	 * created.
	 */
	public void setNum(int num)
	{
		number=num;
		count.setText(number+"");
	}
	private Context context=null;
	private  Goods goods=null;
	/**
	 * Needs layout, data, inflater, context and skuStatus, which onCreateView assigns just before
	 * calling this.
	 */
	public   void initGoodsSKU()
	{
		TextView gname=(TextView)layout.findViewById(R.id.goods_s_title);
		gname.setText(data.getGoodsTitle());
		DecimalFormat df = new DecimalFormat("0.00");  
		// The stored price is divided by 100 and formatted with two decimals, e.g. 12345 becomes
		// "123.45".
		String priceStr = df.format(data.getGoodsPrice()/100.00);  
		price=(TextView)layout.findViewById(R.id.goods_s_price);
	     price.setText("￥"+ priceStr);
	     TextView freight=(TextView)layout.findViewById(R.id.goods_s_freight);
	     freight.setText("￥"+goodFreight);
	     goods_sku_image = (ImageView)layout.findViewById(R.id.goods_sku_image);
	     btnListener bl=new btnListener();
	     //显示商品图片
		if (data.getGoodsImages().size() > 0) {
			ImageLoaderHelper.getInstance().setImage(goods_sku_image, AppUrlReadUtil.imageUrl +
					data.getGoodsImages().get(0)); 
		}

		
	     ImageView skuclose=(ImageView)layout.findViewById(R.id.goods_skuclose);
	    skuclose.setOnClickListener(bl);
        RelativeLayout rl_all=(RelativeLayout)layout.findViewById(R.id.goods_sku_rl_all);
         rl_all.setOnClickListener(bl);
         RelativeLayout rl_content=(RelativeLayout)layout.findViewById(R.id.goods_sku_rl_content);
         rl_content.setOnClickListener(bl);
         ImageView add=(ImageView)layout.findViewById(R.id.goods_sku_add);
         add.setOnClickListener(bl);
         ImageView minus=(ImageView)layout.findViewById(R.id.goods_sku_minus);
         minus.setOnClickListener(bl);
         Attention=(ImageView)layout.findViewById(R.id.goods_skuAttention);
         Attention.setOnClickListener(bl);
         TextView Buy=(TextView)layout.findViewById(R.id.goods_skuBuy);
         TextView GetCar=(TextView)layout.findViewById(R.id.goods_skuGetCar);
         // With sell status 0, both buttons are greyed and get no listener, so tapping them does
         // nothing.
         if(data.getGoodsSellStatus()==0)
         {
        	 Buy.setTextColor(Color.parseColor("#999999"));
        	 GetCar.setTextColor(Color.parseColor("#999999"));
        	 
         }
         else
         {
	         Buy.setOnClickListener(bl);
	         GetCar.setOnClickListener(bl);
         }
           count=(TextView)layout.findViewById(R.id.goods_sku_count);
           count.setText("1");
           count.setOnClickListener(bl);
           goods_sku_allCount=(TextView)layout.findViewById(R.id.goods_sku_allCount);
           inventoryCount=data.getGoodsStock();
           goods_sku_allCount.setText(inventoryCount+"");
          LinearLayout  skuinfo=(LinearLayout)layout.findViewById(R.id.goods_skuinfo);
           
          // One row per spec name. Every name id with values starts at 0 (nothing chosen) in
          // skuStatus, and isSelected is keyed by the row index i, not the name id.
          for(int i=0;i<data.getGoodsSkuNames().size();i++)
          {
        	  goodsskuname model=data.getGoodsSkuNames().get(i);
        	  LinearLayout skulist=(LinearLayout)inflater.inflate(R.layout.goods_skulist, null).findViewById(R.id.goods_skulist);
        	  skuinfo.addView(skulist);
        	  TextView sn=(TextView)skulist.findViewById(R.id.goods_s_skuname);
        	  sn.setText(model.getName());
              // skulistin is reassigned for each row, and addTextView adds to whatever it holds
              // now, so each row's chips must be added before the next row is built.
              skulistin=(FlowGroupView)skulist.findViewById(R.id.goods_skulistin);
        	  // A name with no values gets a fixed "默认" chip that is already highlighted. It has
        	  // no tag or listener, its row counts as chosen in isSelected, and it has no part in
        	  // the sell key.
        	  if(model.getValues().size()==0)
        	  {
            	  TextView child=new TextView(this.getActivity());
            	  ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            	  params.setMargins(15, 15, 15, 15);
            	  child.setLayoutParams(params);
            	  child.setPadding(20, 10, 20, 10);
            	  child.setBackground(context.getResources().getDrawable(R.drawable.sku_menu));
        		  child.setText("默认");
        		  child.setTextSize((float) 15.0);
        	      child.setBackground(context.getResources().getDrawable(R.drawable.sku_menu_selected));
      			  child.setTextColor(Color.WHITE);
          		   skulistin.addView(child);
           		   skulistin.requestLayout();
           		   isSelected.put(i, true);
        	  }
        	  else
        	  {
        		  isSelected.put(i, false);
        		  skuStatus.put(model.getNameid(), 0L);
        	  }
        	    // For a name with no values this loop does not run, so that row only has the
        	    // default chip.
        	    for(int j=0;j<model.getValues().size();j++)
        	    {
        	    	goodsskuvalue lsku=model.getValues().get(j);
        	    	long lid=lsku.getValueid();
        	    	Map<String, Long> lss=new HashMap<String, Long>();
        		    lss.put("nid", model.getNameid());
        		    lss.put("sid", lid);
        		    sku_imgs.put(lid, lsku.getImgpath());
        		    // Becomes true once any spec has a value. The buy and cart buttons then
        		    // require every row in isSelected to be true.
        		    isVerify=true;
        	    	addTextView(lsku.getValue(), lss, lid,i);
        	    }
          }

	}
	 private void addTextView(String text,Map<String, Long> lss,Long id,int i)
	 {
		  TextView child=new TextView(this.getActivity());
     	  ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
     	  params.setMargins(15, 15, 15, 15);
     	  SKUTV.put(id, child);
     	  child.setLayoutParams(params);
     	  child.setPadding(20, 10, 20, 10);
     	  child.setBackground(context.getResources().getDrawable(R.drawable.sku_menu));
 		  child.setText(text);
 		  child.setTextSize((float) 15.0);
 	 		   child.setTag(lss);
 		   // The row index i is captured so the click can update isSelected and notify the
 		   // listener for the right row.
 		   setListener(child,i);
 		   skulistin.addView(child);
 		   skulistin.requestLayout();
	 }
	 private void setListener(TextView child,int i)
		 {
		 child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					@SuppressWarnings("unchecked")
					Map<String,Long> ss=(Map<String,Long>) child.getTag();
					// Never null here, because every name id with values was put into skuStatus
					// during init.
					long temp=skuStatus.get(ss.get("nid"));
		        	// temp is a long and the map value unboxes, so this compares the ids by
		        	// number. A match means the tapped chip is already chosen, and the tap clears
		        	// it.
		        	if(temp== ss.get("sid")) {
		                child.setBackground(context.getResources().getDrawable(R.drawable.sku_menu));
		      			child.setTextColor(Color.parseColor("#323232"));
		      			skuStatus.put(ss.get("nid"), 0L);   
		      		    isSelected.put(i, false);
		      		    if(listener!=null)
		             	{
		      		    	listener.skuSelected("", i);
		             	}     
		      		}
		        	else
		        	{
		        		// Another value in the same row was chosen, so its chip is reset first.
		        		// The listener hears "" for the row before it hears the new value.
		        		if(temp!=0)
		        		{
		                   SKUTV.get(temp).setBackground(context.getResources().getDrawable(R.drawable.sku_menu));
		     			   SKUTV.get(temp).setTextColor(Color.parseColor("#323232"));
		     			   if(listener!=null)
		                	{
		     			     listener.skuSelected("", i);
		                	}
		     			   isSelected.put(i, false);
		                	
		        		}
		                 child.setBackground(context.getResources().getDrawable(R.drawable.sku_menu_selected));
		      			  child.setTextColor(Color.WHITE);
		      			  skuStatus.put(ss.get("nid"), ss.get("sid"));
		      			  sku=child.getText().toString();
		      			  isSelected.put(i, true);
		                 if(listener!=null)
		                	{
		                	listener.skuSelected(sku, i);
		                	}
		            }

		        	 // Runs on both select and deselect and shows the image stored for the tapped
		        	 // value, unless its path is empty.
		        	 skuImg=sku_imgs.get(ss.get("sid"));
		        	 if(!skuImg.isEmpty())
		        	 {
		        		ImageLoaderHelper.getInstance().setImage(goods_sku_image,  AppUrlReadUtil.imageUrl+skuImg);
		        	 }
			    // The full key is rebuilt on every tap in skuStatus order. For names 1 and 2 with
			    // values 11 and 22 chosen, it builds "11_22_" and trims it to "11_22". If any name
			    // is still 0 the loop stops, and the price and stock shown stay as they were.
			    isAllSelect=true;
		    	String mySells="";
		    	 for(Long nid:skuStatus.keySet())
		    	    {
		    		 long sid=skuStatus.get(nid);
		    		 if(sid==0){
		    			 isAllSelect=false;
		    			 break;
		    		 }
		    		 else {
		    			   mySells+=sid+"_";
		    		 }
		    	}
		    	 if(isAllSelect)
		    	 {
		    		   mySells=mySells.substring(0,mySells.length()-1);
		    		   // The first sell entry whose sell value equals the key sets the price and
		    		   // stock. If none matches, nothing changes.
		    		   for(goodssell model:data.getGoodsSells())
		    		   {
		    			   if(mySells.equals(model.getSellvalue()))
		    			   {
		    				  
		    				   MyPrice=model.getPrice();
		    				   DecimalFormat df = new DecimalFormat("0.00");  
		    					String priceStr = df.format(model.getPrice()/100.00);  
		    					price.setText("￥"+priceStr);
		    					inventoryCount=model.getStock();
		    					goods_sku_allCount.setText(inventoryCount+"");
		    				     break;
		    			   }
		    			    
		    		   }
		    	 }

				}

				
			});
		 }
	
	/**
	 * Holds the text that AddshopcarAsyncTask.handleData returns, which is then shown as a toast.
	 */
	private String msg;
	public ImageView getAttention() {
		return Attention;
	}
	private String sku;
	private String skuImg;
	FlowGroupView skulistin;
	//各规格组是否已选择
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private String goodFreight;
	private Map<Long,String> sku_imgs=new HashMap<Long,String>();
	//加入购物车
    public void addShopCar()
    {
    	// Rebuilds the value-id key from skuStatus in spec-name order. A name with no values adds
    	// nothing, and a name whose stored value is 0 matches no value id and adds nothing either.
    	goods gm=goods.data;
    	String goodssellvalue="";
    	for(goodsskuname model:gm.getGoodsSkuNames())
    	{
    		for(goodsskuvalue sv:model.getValues())
    		{
    			if(sv.getValueid()==skuStatus.get(model.getNameid()))
    			{
    				goodssellvalue+=sv.getValueid()+"_";
    				break;
    			}
    		}
    	}
    	if(goodssellvalue.length()>0)
    	{
    		goodssellvalue=goodssellvalue.substring(0, goodssellvalue.length()-1);
    	}
	  // The quantity is sent as the text of the count view, not as the number field.
	  AddshopcarAsyncTask.uploadData(getActivity(), data.getGoodsId(),goodssellvalue, count.getText().toString(), new ResponseCallback(){

			@Override
			public void onFinish(String json) {
				try {
					msg=AddshopcarAsyncTask.handleData(json);
					Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(goods, "网络异常，加入购物车失败！", Toast.LENGTH_LONG).show();
			}});
	    }
	  
		private void ShowWindow(String msg)
		{
			 Toast toast =Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			 toast.show();
		}
		private  ImageView Attention;
		class btnListener implements View.OnClickListener
		{

			@Override
			public void onClick(View view) {
				
				switch(view.getId())
				{
				case R.id.goods_sku_rl_all:
					// A tap on the outer area asks the host to hide the panel. The inner content
					// area also uses this listener but has no case, so taps on it are absorbed.
					goods.HileSku();
					break;
					case R.id.goods_sku_minus:
					if(number>1) 
						{
						number--;
						count.setText(number+"");
						}
					break;
				case R.id.goods_sku_count: 
					 // The dialog gets the stock and the current count. MakeSure parses the
					 // confirmed text into number.
					 mDialog = new NumberInputDialog(context, "修改商品数量:",inventoryCount,count.getText().toString());
					 mDialog.setListener(new NumberInputDialog.MakeSureListener() {
							@Override
							public void MakeSure(String txt) {
								count.setText(txt);
								number=Integer.parseInt(txt);
							}
						});
					 mDialog.show();
					break;
				case R.id.goods_sku_add:
					// The count goes up first and comes back down if it passes stock, e.g. with
					// stock 3 and count 3, it goes to 4 and then back to 3 with a toast.
					number++;
					if(number>inventoryCount)
					{
						Toast.makeText(context, "亲，库存不足啦！", Toast.LENGTH_LONG).show(); 
						number--;
						
					}
					count.setText(number+"");
						break;
					case R.id.goods_skuAttention:
					      if(MainActivity.getIsLogin()){
							// The task gets this fragment and a JSON body with the logged-in user
							// id and the goods id. When not logged in, the login screen opens.
							AddattentionAsyncTask otask= new AddattentionAsyncTask(null,goodsSKU);		
							JsonObject param = new JsonObject();
							param.addProperty("userid", MainActivity.getUserid());
							param.addProperty("goodsid", data.getGoodsId());
							otask.execute(param);
						    }else{ 
						       Intent intent = new Intent(context, LoginActivity.class);
							   context.startActivity(intent);
						    }
			
						break;
					case R.id.goods_skuBuy:
						// With no spec values at all, the loop adds nothing, so skuIds stays ""
						// and the order is requested without a spec key.
						if(!isVerify){
						    if(MainActivity.getIsLogin()){
								if(number>inventoryCount)
								{
									ShowWindow("库存不足！");
									 break;
								}
								goods gm=goods.data;
								String skuIds="";
								for(goodsskuname model:gm.getGoodsSkuNames())
								{
									
									for(goodsskuvalue sv:model.getValues())
									{
										if(sv.getValueid()==skuStatus.get(model.getNameid()))
										{
											skuIds+=sv.getValue()+"_";
											break;
										}
									}
								}
								if(skuIds.length()>0)
								{
									skuIds=skuIds.substring(0, skuIds.length()-1);
								}
								
								 buyGoods(gm,skuIds);
						    }else{ 
						       Intent intent = new Intent(context, LoginActivity.class);
							   context.startActivity(intent);
						    }
						}
						else
						{
							
							// Every row must be true. Rows that only hold the default chip were
							// put in as true during init.
							Boolean isAllSelected = true;

					        // 1.遍厉Map集合
					        for ( Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
					             // 2.判断值
					             if (! entry.getValue()) {
					                  isAllSelected = false;
					                  break;
					            }
					       }
							if(isAllSelected)
							{
						    if(MainActivity.getIsLogin()){
								if(number>inventoryCount)
								{
									ShowWindow("库存不足！");
									 break;
								}
								goods gm=goods.data;
								String skuIds="";
								for(goodsskuname model:gm.getGoodsSkuNames())
								{
									
									for(goodsskuvalue sv:model.getValues())
									{
										if(sv.getValueid()==skuStatus.get(model.getNameid()))
										{
											// This path sends value ids joined with "_", the same
											// form as the sell key.
											skuIds+=sv.getValueid()+"_";
											break;
										}
									}
								}
								if(skuIds.length()>0)
								{
									skuIds=skuIds.substring(0, skuIds.length()-1);
								}
								
								 buyGoods(gm,skuIds);
						    }else{ 
						       Intent intent = new Intent(context, LoginActivity.class);
							   context.startActivity(intent);
						    }
							}
							else
							{
								ShowWindow("请选择商品属性");
							}
						}

						break;
					case R.id.goods_skuGetCar:
						
						if(!isVerify){
							
						    if(MainActivity.getIsLogin()){
						    	if(number>inventoryCount)
								{
									ShowWindow("库存不足！");
									break;
								}
								 addShopCar();
							 }
						     else
						     {
						       Intent intent = new Intent(context, LoginActivity.class);
							   context.startActivity(intent);
						    }
						}
						else
						{
							Boolean isAllSelected = true;

					        // 1.遍厉Map集合
					        for ( Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
					             // 2.判断值
					             if (! entry.getValue()) {
					                  isAllSelected = false;
					                  break;
					            }
					       }
							if(isAllSelected)
							{ goods.HileSku();
						    if(MainActivity.getIsLogin()){
						    	if(number>inventoryCount)
								{
									ShowWindow("库存不足！");
									break;
								}
								 addShopCar();
							 }
						    else
						     {
						       Intent intent = new Intent(context, LoginActivity.class);
							   context.startActivity(intent);
						    }
							}
							else
							{
								ShowWindow("请选择商品属性");
							}
						}
						break;
					case R.id.goods_skuclose:
						 goods.HileSku();
						break;
				}
			}

			
		}
		//立即购买
		public void buyGoods(goods gm,String skuIds)
		{
			// The current number is sent as the quantity. On success the parsed confirmation is
			// handed to the host to show the order.
			OrderInfoConfirmHttpBiz.OrderConfirmList(context,gm.getGoodsId(), skuIds, number,new ResponseCallback() {
				@Override
				public void onFinish(String json) {
					confirm = OrderInfoConfirmHttpBiz.handOrderConfirm(json);
					goods.ShowOrder(confirm);
				}
				@Override
				public void onError() {
					Toast.makeText(goods, "网络异常，购买失败！",Toast.LENGTH_LONG).show();
				}
			});	
		}
		@Override
		public boolean onBackPressed() {
			goods.HileSku();
			return true;
		}
		
		/**
		 * value is the chosen value text, or "" when a row's choice is cleared, and position is
		 * the row index.
		 */
		public interface skuListener
		{
			void skuSelected(String value,int position);
		}

}
