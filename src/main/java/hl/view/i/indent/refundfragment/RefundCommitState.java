/*
 * Shows a refund request that is waiting for the seller, with no actions. The photo field of the
 * refund arguments is split on semicolons into image paths, of which the first three go into three
 * image views. Status 1 is labelled as a return and status 6 as refund only. Any other status
 * leaves the views as inflated.
 */
package hl.view.i.indent.refundfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.bumptech.glide.Glide;
import com.torratix.R;

import hl.main.BackFragment;
import hl.model.RefundOder;

public class RefundCommitState extends BackFragment implements View.OnClickListener{
	
	private View view;

	private RefundOder refundOder;
	
	private TextView refund_state,refund_time,refund_type,refund_explain,refund_payPrice
	,refund_refundPrice,refund_cause;
	private ImageView refund_img1,refund_img2,refund_img3;

	private StringBuffer sb=new StringBuffer();

	private String[] urls;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.refundcontent_activity, container,false) ;
		refundOder=(RefundOder)getArguments().getSerializable("refundOder");
		// getRefundphotos must be non-null, since it is logged and then split below.
		Log.d("等待买家同意",refundOder.getRefundphotos());
		sb.append(refundOder.getRefundphotos());
		// split drops trailing empty strings: "a;b;" gives ["a", "b"], while an empty field gives
		// one empty entry, so img1 loads the bare base URL.
		urls=refundOder.getRefundphotos().split(";");

		initView();
		initData();
		return view;
	}
	private void initView(){
		refund_state=(TextView)view.findViewById(R.id.refund_state);
		refund_time=(TextView)view.findViewById(R.id.refund_time);
		refund_type=(TextView)view.findViewById(R.id.refund_type);
		refund_cause=(TextView)view.findViewById(R.id.refund_cause);
		refund_payPrice=(TextView)view.findViewById(R.id.refund_payPrice);
		refund_refundPrice=(TextView)view.findViewById(R.id.refund_refundPrice);
		refund_explain=(TextView)view.findViewById(R.id.refund_explain);
		refund_img1=(ImageView) view.findViewById(R.id.refund_img1);
		refund_img2=(ImageView) view.findViewById(R.id.refund_img2);
		refund_img3=(ImageView) view.findViewById(R.id.refund_img3);
	}
	private void initData(){

		// Statuses 1 and 6 fill the same fields and differ only in the type label.
		switch (refundOder.getRefundstatus()) {
			case 1:
				refund_state.setText("等待卖家同意退款");
				// Concatenating with "" turns a null value into the text "null" rather than
				// throwing.
				refund_time.setText(""+refundOder.getPsendtime());
				refund_type.setText("退货");
				refund_cause.setText(""+refundOder.getRefundreason());
				refund_payPrice.setText(""+refundOder.getPaidmoney());
				refund_refundPrice.setText(""+refundOder.getRefundmoney());
				refund_explain.setText(""+refundOder.getRefundexplain());
				// Paths past the third are skipped by the default case; with fewer than three, the
				// unused image views keep their layout content.
				for (int i=0;i<urls.length;i++){
					Log.d("单独url",urls[i]);
					switch (i) {
						case 0:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL + urls[0])
									.into(refund_img1);
							break;
						case 1:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL+urls[1])
									.into(refund_img2);
							break;
						case 2:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL+urls[2])
									.into(refund_img3);
							break;
						default:
							break;

					}
				}
				break;
			case 6:
				refund_state.setText("等待卖家同意退款");
				refund_time.setText(""+refundOder.getPsendtime());
				refund_type.setText("仅退款");
				refund_cause.setText(""+refundOder.getRefundreason());
				refund_payPrice.setText(""+refundOder.getPaidmoney());
				refund_refundPrice.setText(""+refundOder.getRefundmoney());
				refund_explain.setText(""+refundOder.getRefundexplain());
				for (int i=0;i<urls.length;i++){
					Log.d("单独url",urls[i]);
					switch (i) {
						case 0:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL + urls[0])
									.into(refund_img1);
							break;
						case 1:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL+urls[1])
									.into(refund_img2);
							break;
						case 2:
							Glide.with(getActivity())
									.load(AppUrlReadUtil.pictureURL+urls[2])
									.into(refund_img3);
							break;
						default:
							break;

					}
				}
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onBackPressed() {
		// Returns true for every back press, whatever the screen state.
		return true;
	}

	@Override
	public void onClick(View v) {
		// With only a default branch, every click is ignored.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
