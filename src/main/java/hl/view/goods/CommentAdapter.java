/*
 * Binds a list of product reviews to list rows, one review per row, and keeps a view holder as
 * each row's tag so recycled rows skip the view lookups. getView fills in the reviewer name
 * (masked or anonymous), the shop reply, the chosen specs, the date and the review text. It then
 * rebuilds the row's image strip and its follow-up review blocks from scratch, because a recycled
 * row still holds the child views of the review it showed before. Tapping any image opens
 * ShowBigPictrue with the URL list of that image group and the index of the tapped image.
 */
package hl.view.goods;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.EvaluateAdd;
import hl.model.EvaluateAddImages;
import hl.model.EvaluateDetails;
import hl.model.EvaluateImages;
import hl.model.orderdetailsku;
import hl.view.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Reviews in row order; getCount, getItem and getView all read this list directly, so a
	 * position is an index into it.
	 */
	private List<EvaluateDetails> data;

	/**
	 * Reassigned on every getView call, either to a new holder for a fresh row or to the holder
	 * tagged on a recycled row.
	 */
	ViewHolder holder = null;
	private Context mContext;

	public CommentAdapter(List<EvaluateDetails> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the review.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder set as its tag below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.goods_comments_one, null);
			
			holder.goods_comments_tv_shopname = (TextView) convertView.findViewById(R.id.goods_comments_tv_shopname);
			holder.goods_comments_sku = (TextView) convertView.findViewById(R.id.goods_comments_sku);
			holder.goods_comments_msg = (TextView) convertView.findViewById(R.id.goods_comments_msg);
			holder.goods_reply_msg = (TextView) convertView.findViewById(R.id.goods_reply_msg);
			holder.goods_comments_tv_time = (TextView) convertView.findViewById(R.id.goods_comments_tv_time);
			holder.goods_commentsImgList = (LinearLayout) convertView.findViewById(R.id.goods_commentsImgList);
			holder.goods_commentsAddMsg = (LinearLayout) convertView.findViewById(R.id.goods_commentsAddMsg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateDetails evaluateDetails = data.get(position);
		
		// An isname value of 1 shows a fixed anonymous label in place of the nickname.
		if(evaluateDetails.getIsname() == 1){
			holder.goods_comments_tv_shopname.setText("匿名");
		}else{
			String str = evaluateDetails.getNickname();
			
			// Names longer than two characters keep only the first and last character with one
			// star between them, e.g. "alice" gives "a*e"; names of two characters or fewer show
			// "***".
			if(evaluateDetails.getNickname().length()>2){
				holder.goods_comments_tv_shopname.setText(str.substring(0, 1) + "*"
						+ str.substring(str.length() - 1, str.length()));
			}else if(evaluateDetails.getNickname().length()<=2){
				holder.goods_comments_tv_shopname.setText("***");
			}
		}
		// A reply that is null or only whitespace clears the text, because a recycled row may
		// still show the previous review's reply.
		if (evaluateDetails.getReplylog() != null
				&& !"".equals(evaluateDetails.getReplylog().trim())) {
			holder.goods_reply_msg.setText("[掌柜回复]:"
					+ evaluateDetails.getReplylog());
		} else {
			holder.goods_reply_msg.setText("");
		}
		// 商品规格
		if (evaluateDetails.getSkus().size() > 0) {
			// Each spec adds "name:value;", so color/red and size/L give "color:red;size:L;".
			String skuStr = "";
			for (orderdetailsku sku : evaluateDetails.getSkus()) {
				skuStr += sku.getOrderSkuName() + ":" + sku.getOrderSkuValue()
						+ ";";
			}
			holder.goods_comments_sku.setText(skuStr);
		} else {
			holder.goods_comments_sku.setText("");
		}
		holder.goods_comments_tv_time.setText("评价日期:"
				+ evaluateDetails.getTime());
		holder.goods_comments_msg.setText(evaluateDetails.getLog());
		List<EvaluateImages> imagelist = evaluateDetails.getImagelist();

		// All URLs are gathered before any image view exists, so every click listener in this row
		// can hand over the whole group; all of them share this one list.
		final ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<imagelist.size();i++){
			list.add(imagelist.get(i).getImgurl());
		}
		
		// A recycled row still carries the previous review's images, so the strip is emptied
		// before the new ones are added.
		holder.goods_commentsImgList.removeAllViews();
		for (int i = 0; i < imagelist.size(); i++) {

			final EvaluateImages evaluateImages = imagelist.get(i);
			
			View imgView = LayoutInflater.from(mContext).inflate(R.layout.goods_comments_img, null);
			
			LinearLayout goods_commentsImg = (LinearLayout) imgView.findViewById(R.id.goods_commentsImg);
			holder.goods_commentsImgList.addView(goods_commentsImg);

			ImageView iv_goods_comments = (ImageView) goods_commentsImg.findViewById(R.id.iv_goods_comments);
			// The loop index is stored as the view id, and the click handler reads it back as the
			// starting position in the URL list, e.g. the third image opens at index 2.
			iv_goods_comments.setId(i);
			// The stored image paths get the shared base URL from AppUrlReadUtil prefixed before
			// loading.
			ImageLoaderHelper.getInstance().setImage( iv_goods_comments, AppUrlReadUtil.imageUrl+ evaluateImages.getImgurl());
			 //点击查看大图
		
			iv_goods_comments.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShowBigPictrue.class);
					intent.putExtra("type", 0);
					intent.putExtra("position", v.getId());
					intent.putStringArrayListExtra("imageUrls", list);
					mContext.startActivity(intent);
				}
			});
		}

		// 加入追评
		List<EvaluateAdd> addevaluatelist = evaluateDetails.getAddevaluatelist();
		int evaluate_nums = addevaluatelist.size();
		// Cleared for the same reason as the image strip; each follow-up gets a newly inflated
		// block, so its own fields need no clearing.
		holder.goods_commentsAddMsg.removeAllViews();
		if (evaluate_nums != 0) {
			for (int i = 0; i < evaluate_nums; i++) {
				View addmsg_view = LayoutInflater.from(mContext).inflate(R.layout.goods_comments_addmsg, null);

				TextView goods_commentsAddMsgText = (TextView) addmsg_view.findViewById(R.id.goods_commentsAddMsgText);
				TextView goods_addreply_msg = (TextView) addmsg_view.findViewById(R.id.goods_addreply_msg);
				TextView tv_evaluate_add_time = (TextView) addmsg_view.findViewById(R.id.tv_evaluate_add_time);
				LinearLayout goods_commentsAMImgList = (LinearLayout) addmsg_view.findViewById(R.id.goods_commentsAMImgList);
				holder.goods_commentsAddMsg.addView(addmsg_view); //加入主容器
				
				EvaluateAdd evaluateAdd = addevaluatelist.get(i);
				goods_commentsAddMsgText.setText(evaluateAdd.getAddlog());
				// The reply line is written only when it is non-empty; because the block is fresh,
				// it otherwise keeps its layout default.
				if (evaluateAdd.getReplylog() != null&& !"".equals(evaluateAdd.getReplylog().trim())) {
					goods_addreply_msg.setText("[掌柜回复]:"+ evaluateAdd.getReplylog());
				}
				
				tv_evaluate_add_time.setText("评价日期:"+ evaluateAdd.getAddtime());
				// 追评图片添加
				List<EvaluateAddImages> add_ImagesList = evaluateAdd.getAddimagelist();
				// Follow-up images use the big-image URL for both the thumbnail and the viewer
				// list, and each follow-up keeps its own list, so an index from this group never
				// points into the main review's images.
				final ArrayList<String> list2 = new ArrayList<String>();
				for(int j=0;j<add_ImagesList.size();j++){
					list2.add(add_ImagesList.get(j).getBigimage());
				}
				for (int k = 0; k < add_ImagesList.size(); k++) {
					final EvaluateAddImages evaluateImages = add_ImagesList.get(k);
					View addImgView = LayoutInflater.from(mContext).inflate(
							R.layout.goods_comments_img, null);
					LinearLayout goods_commentsImg = (LinearLayout) addImgView
							.findViewById(R.id.goods_commentsImg);
					goods_commentsAMImgList.addView(goods_commentsImg);

					ImageView iv_goods_comments = (ImageView) goods_commentsImg.findViewById(R.id.iv_goods_comments);
					
					// Indices restart at 0 for each follow-up, matching the positions in list2.
					iv_goods_comments.setId(k);
					ImageLoaderHelper.getInstance().setImage( iv_goods_comments, AppUrlReadUtil.imageUrl+ evaluateImages.getBigimage());
					 //点击查看大图
				
					iv_goods_comments.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ShowBigPictrue.class);
							intent.putExtra("type", 0);
							intent.putExtra("position", v.getId());
							intent.putStringArrayListExtra("imageUrls", list2);
							mContext.startActivity(intent);
						}
					});
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; it is filled once per inflated row and reused for every review
	 * later bound to that row.
	 */
	private class ViewHolder {
		private TextView goods_comments_tv_shopname; // 评价人名称
		private TextView goods_comments_sku; // 商品sku
		private TextView goods_comments_msg; // 评价文字
		private TextView goods_reply_msg; // 掌柜回复留言
		private TextView goods_comments_tv_time; // 评价日期
		private LinearLayout goods_commentsImgList; // 图片列表，包含多张图片
		private LinearLayout goods_commentsAddMsg;// 追评容器
	}
}
