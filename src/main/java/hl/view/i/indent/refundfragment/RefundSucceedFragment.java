/*
 * Shows a completed refund by reading the "refundOder" arguments and writing its end time into the
 * time view. The state and return-time views are looked up, but no text is set on them here, so
 * they keep the layout's content.
 */
package hl.view.i.indent.refundfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torratix.R;

import hl.model.RefundOder;

public class RefundSucceedFragment extends Fragment {
	
	private View view;
	private RefundOder refundOder;
	private TextView refund_state,refund_time,refund_returnTime;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.refundsucceed_fragment, container,false) ;
		refundOder=(RefundOder)getArguments().getSerializable("refundOder");

		initView();
		initData();
		return view;
	}
	private void initView(){
		refund_state=(TextView)view.findViewById(R.id.refund_state);
		refund_time=(TextView)view.findViewById(R.id.refund_time);
		refund_returnTime=(TextView)view.findViewById(R.id.refund_returnTime);
	}
	private void initData(){
		refund_time.setText(refundOder.getEndtime());
	}
}
