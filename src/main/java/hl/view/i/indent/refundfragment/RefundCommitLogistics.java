/*
 * Shows the details of a return-by-shipping refund and collects the tracking number plus up to
 * three photos before handing them to a host callback. Tapping the photo grid opens a multi-image
 * picker. Its result in onActivityResult decodes each file at reduced size and passes it to
 * sendPicture, which compresses, Base64-encodes and uploads it. Each successful upload posts a
 * message whose handler appends the server path to imgUrl and the local file to imgPath, then
 * refreshes the grid. The submit button joins imgUrl and calls commite, so setCommite must be
 * called before the button is clicked.
 */
package hl.view.i.indent.refundfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.bumptech.glide.Glide;
import com.torratix.R;

import hl.model.RefundOder;
import hl.tools.ImageCompress;
import hl.uiservice.SendPictureAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.tools.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class RefundCommitLogistics extends Fragment{
	
	private View view;
	private RefundOder refundOder;
	/**
	 * Host-supplied receiver of the submit action, set through setCommite; it receives the refund
	 * id, the tracking text and the joined photo paths.
	 */
	private Commite commite;
	
	private TextView refund_state,refund_time,refund_consignee,refund_cause
	,refund_phone,refund_address,refund_logisticsCommitTime,refund_commitLogisticsText;
	/**
	 * Read from the arguments; 4 relabels the submit button, and any other value, including the
	 * default 0 when the key is absent, keeps the layout text.
	 */
	private int state;
	private EditText refund_oderNum;//物流单号
	private GridView photoGridView;//照片
	private LinearLayout refund_commitLogistics;//提交物流
	//用来存放图片路径
	private ArrayList<String> mSelectPath=new ArrayList<>();
	/**
	 * Server paths from finished uploads in completion order; its size drives the grid's cell
	 * count and the string sent on submit.
	 */
	private List<String> imgUrl=new ArrayList<>();
	/** The picked file of each upload in imgUrl, at the same index. */
	private List<String> imgPath=new ArrayList<>();
	private GridAdapter adapter;
	private final int SELECT_PHOTO=1;
	/**
	 * Holds the uploaded paths, joined anew on each submit.
	 */
	private StringBuffer bf=new StringBuffer();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.refundcommitlogistics_fragment, container,false) ;
		// The arguments must carry a Serializable "refundOder", or the cast yields null and the
		// log call below throws.
		refundOder=(RefundOder)getArguments().getSerializable("refundOder");
		state=getArguments().getInt("state");
		Log.d("RefundCommitLogistics",refundOder.toString());
		
		initView();
		initData();
		initEvent();
		return view;
	}
	private void initView(){
		refund_state=(TextView)view.findViewById(R.id.refund_state);
		refund_time=(TextView)view.findViewById(R.id.refund_time);
		refund_consignee=(TextView)view.findViewById(R.id.refund_consignee);
		refund_cause=(TextView)view.findViewById(R.id.refund_cause);
		refund_phone=(TextView)view.findViewById(R.id.refund_phone);
		refund_address=(TextView)view.findViewById(R.id.refund_address);
		refund_oderNum=(EditText) view.findViewById(R.id.refund_oderNum);
		photoGridView=(GridView) view.findViewById(R.id.noScrollgridview);
		refund_logisticsCommitTime=(TextView)view.findViewById(R.id.refund_logisticsCommitTime);
		refund_commitLogistics=(LinearLayout)view.findViewById(R.id.refund_commitLogistics);
		refund_commitLogisticsText=(TextView)view.findViewById(R.id.refund_commitLogisticsText);
		switch (state) {
		case 4:
			refund_commitLogisticsText.setText("修改物流信息");
			break;

		default:
			break;
		}
		adapter=new GridAdapter(getActivity());
		photoGridView.setAdapter(adapter);
	}
	private void initData(){
		
		// Only refund type 2 gets the return label; every other type shows an empty state text.
		if (refundOder.getRefundtype()==2) {
			refund_state.setText("退货");
		}else{
			refund_state.setText("");
		}
		refund_time.setText(refundOder.getOvertime());
		refund_consignee.setText(refundOder.getConsignee());
		refund_cause.setText(refundOder.getRefundreason());
		refund_phone.setText(refundOder.getPhone());
		refund_address.setText(refundOder.getReturnaddress());
		refund_logisticsCommitTime.setText("您必须在"+refundOder.getPsendtime()+"之前完成这个操作，否则退款将失败");
	}
	private void initEvent(){
		refund_commitLogistics.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Reset before joining so repeated clicks do not pile up paths; with imgUrl
				// ["a","b"] the loop builds a\;b\; with a trailing separator, because the Java
				// literal "\\;" is a backslash followed by a semicolon.
				bf.setLength(0);
				for (String url : imgUrl) {
					bf.append(url+"\\;");
				}
				Log.d("imgUrl",bf+"");
				// The second argument is the tracking number text.
				commite.commite(refundOder.getRefundid(), refund_oderNum.getText().toString(), bf+"");
			}
		});

		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//开启多选相册
				Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
				// 是否显示拍摄图片
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
				// 最大可选择图片数量
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
				// 选择模式
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
				// 默认选择
				intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
				startActivityForResult(intent, SELECT_PHOTO);
			}
		});
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode==SELECT_PHOTO&&data!=null) {
			mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// Defaults to 0 when the picker sends no "position"; it rides through sendPicture as
			// its type argument.
			int mAdaptersSelectIndex=data.getIntExtra("position", 0);
			// Both lists are emptied because every selected file is uploaded again below, so the
			// new selection replaces the old photos instead of adding to them.
			imgUrl.clear();
			imgPath.clear();
			for (int i = 0; i < mSelectPath.size(); i++) {
				// 入参为 BitmapFactory.Options 的方法会返回一个 Bitmap，同时将图片的长宽放在 Options 变量中
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Bounds-only pass: with inJustDecodeBounds set, decodeFile fills outWidth and
				// outHeight without allocating pixels, which the sample size computation needs.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mSelectPath.get(i), opts);
				// 解码后的像素总数不超过 1638400
				opts.inSampleSize = ImageCompress.computeSampleSize(opts, -1, 1638400);
				// Must be cleared before the second decode, or it would again return no bitmap.
				opts.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeFile(mSelectPath.get(i), opts);
				sendPicture(bmp, mAdaptersSelectIndex, mSelectPath.get(i));
			}
		}
	}
	// 实现setCommite方法来获取commite，从而实例化接口回调方法
	public void setCommite(Commite commite) {
		this.commite = commite;
	}
	public interface Commite {
		void commite(Long refundid,String returndelivery,String photos);
	}
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; //视图容器
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		private int selectedPosition = -1;//选中的位置
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Adds one trailing add cell until three photos exist: 0 uploads give 1 cell, 2 give
			// 3, and 3 give 3 with no add cell.
			return imgUrl.size()==3?imgUrl.size():imgUrl.size()+1;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}
		/**
		 * GridView Item设置
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells through the tag, so only newly inflated cells look up their
			// child views.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_photos_item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last upload is the add cell, drawn from a local drawable with
			// its delete icon hidden.
			if (position ==imgUrl.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_zx));
				holder.img_del.setVisibility(View.GONE);
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Upload cells load the server image by prefixing the stored relative path with
				// the picture base URL.
				if (imgUrl.size()!=0) {
					Glide.with(getActivity())
							.load(AppUrlReadUtil.pictureURL+imgUrl.get(position))
							.into(holder.image);
					holder.img_del.setVisibility(View.VISIBLE);
				}
			}
			holder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the upload from imgUrl and its picked file from mSelectPath. Clearing
					// bf makes the next submit rebuild it from the remaining paths.
					imgUrl.remove(position);
					bf.setLength(0);
					// remove(int) returns the removed local path, which is then removed from
					// mSelectPath by value, so the picker's default list loses the same file.
					mSelectPath.remove(imgPath.remove(position));
					// Refreshing rebuilds every cell, so each delete listener captures the
					// position that matches the shortened lists.
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public ImageView image;
			public ImageView img_del;
		}
	}
	/**
	 * 计算采样率：不大于8时取不小于初始值的2的幂，否则向上取8的倍数
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
										int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	/**
	 * 根据最大像素数和最小边长计算初始采样率，-1 表示不限制
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
												int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math
				.min(Math.floor(w / minSideLength), Math.floor(h
						/ minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits disabled no downsampling is needed; otherwise the bound of the one
		// active limit wins, preferring the side-length bound when both are given.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	//	发送图片给服务器
	private void sendPicture(Bitmap bitmap, final int type, final String local) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality-reduced bitmap is re-encoded at quality 100 to get the bytes that are sent.
		compressImage(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] images = out.toByteArray();
		// Base64.DEFAULT inserts line breaks into the encoded text.
		byte[] encode = Base64.encode(images, Base64.DEFAULT);
		String imgstr = new String(encode);
		// The upload is named from the current time, so each call sends a fresh name.
		final String imgFilePath = TimeUtil.getTime(System.currentTimeMillis());
		SendPictureAsyncTask.uploadPicture(getActivity(),imgstr,
				imgFilePath,new ResponseCallback() {
					@Override
					public void onFinish(String json) {
						try {

							// A parse failure lands in the catch below, so no message is posted
							// and the photo is not added.
							String path=SendPictureAsyncTask.handleData(json);

							Log.e("上传图片",path);

							// Posting through the handler moves the list update onto the handler's
							// thread, so imgUrl, imgPath and the adapter are changed there.
							Message msg= handler.obtainMessage();
							msg.what=4;
							Bundle bundle = new Bundle();
							bundle.putInt("type",type);
							bundle.putString("path",path);
							bundle.putString("local",local);
							msg.setData(bundle);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onError() {
						Log.e("onError", "onError");
						Message msg= handler.obtainMessage();
						msg.what=0;
						handler.sendMessage(msg);
					}

				});
	}
	/**
	 * Lowers JPEG quality in steps of 10 until the size in whole kilobytes is at most 400; for
	 * example 411,648 bytes count as 402 KB and trigger another pass, while 410,000 bytes count as
	 * 400 KB and stop it.
	 */
	private Bitmap compressImage(Bitmap image) {


		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 >400) {	//循环判断如果压缩后图片是否大于400kb,大于继续压缩

			baos.reset();//重置baos即清空baos
			options -= 10;//每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 4:
					String path=msg.getData().getString("path");
					// Both lists grow together in this one place, which keeps imgUrl and imgPath
					// index-aligned for the delete button.
					imgUrl.add(path);
					imgPath.add(msg.getData().getString("local"));
					Log.d("获取图片路径",path);
					adapter.notifyDataSetChanged();
					break;
			}
		};
	};
}
