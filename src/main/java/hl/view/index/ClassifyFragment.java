/*
 * Fills the right pane of ClassifyActivity with the subcategories of one category. receiveTypeid
 * stores the id in the arguments; onViewCreated reads it back and requests the list through
 * ClassifyHttpBiz, and on success initView builds one titled block per entry, each with a
 * FlowGroupView of the children from getOne(). Every title and child TextView carries its typeid
 * as its tag, and a click opens CommodityFiltrateActivity with that id, its text and pfid 1.
 * initView needs rootView and inflater from onCreateView, which is why the request starts only in
 * onViewCreated.
 */
package hl.view.index;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.model.maingoodstype;
import hl.tools.DialogUtil;
import hl.uiservice.ClassifyHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.tools.FlowGroupView;

import java.util.List;

/***
 * 商城分类，右侧选项卡
 * 
 * 
 */
@SuppressLint("NewApi")
public class ClassifyFragment extends Fragment {
	private View rootView;
	private LayoutInflater inflater;
	private FlowGroupView flowGroupView;// 流式布局
	private List<maingoodstype> classifyList;// 主页分类listview数据，未收到回应前为null

	/**
	 * Factory to use instead of the constructor: the id lives in the arguments bundle, which the
	 * system keeps when it recreates the fragment.
	 */
	public static ClassifyFragment receiveTypeid(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		ClassifyFragment fragment = new ClassifyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initView can inflate item layouts later, when the network answer arrives.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.classify_fragment, container,
				false);
		return rootView;
	}

	private void requestClassifyList(final int typeid) {
		ClassifyHttpBiz.classifyList(getActivity(), typeid,
				new ResponseCallback() {
					@Override
					public void onFinish(String json) {
						// A fragment replaced before its answer has no activity left to show it in.
						if (getActivity() == null) {
							return;
						}
						classifyList = ClassifyHttpBiz.handClassifyList(json);
						initView();
					}

					@Override
					public void onError() {
						// The dialog appears only while no list has arrived and the fragment is
						// still attached; Back finishes the host activity, Retry repeats the
						// request with the same typeid.
						if (classifyList == null && getActivity() != null) {
							DialogUtil.hintNetworkDialog(getActivity(),
									new DialogUtil.OnClickBackListener() {
										@Override
										public void onClickBack() {
											getActivity().finish();
										}
									},
									new DialogUtil.OnClickReTryListener() {
										@Override
										public void onClickReTry() {
											requestClassifyList(typeid);
										}
									});
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// "id" is the key written by receiveTypeid; getInt returns 0 if it is absent.
		int id = getArguments().getInt("id");
		requestClassifyList(id);
	}

	public void initView() {

		LinearLayout ll_mymain = (LinearLayout) rootView
				.findViewById(R.id.ll_classify_fragment);
		// Each pass adds one block: its title gets the category name with its typeid as tag, then
		// each entry of getOne() becomes a chip. For 2 categories with 3 and 0 children this
		// builds 2 blocks and 3 chips.
		for (int j = 0; j < classifyList.size(); j++) {
			View myitem = inflater
					.inflate(R.layout.classify_fragment_item, null);
			LinearLayout myFirst = (LinearLayout) myitem
					.findViewById(R.id.ll_myitem);
			ll_mymain.addView(myFirst);

			TextView tv_myitem = (TextView) myFirst
					.findViewById(R.id.tv_classify_title); // 设置标题

			tv_myitem.setText(classifyList.get(j).getTypename());
			tv_myitem.setTag(classifyList.get(j).getTypeid());
			initEvents(tv_myitem);
			// flowGroupView must point at this group's flow layout before the inner loop, because
			// addTextView adds into whatever flowGroupView holds.
			flowGroupView = (FlowGroupView) myFirst
					.findViewById(R.id.fgv_classify_content);// 流式布局
			for (int i = 0; i < classifyList.get(j).getOne().size(); i++) {
				addTextView(
						classifyList.get(j).getOne().get(i).getTypename(),
						classifyList.get(j).getOne().get(i).getTypeid());
			}
		}
	}

	/***
	 * 为流式布局添加文字
	 * 
	 * @param str
	 * @param id
	 */
	private void addTextView(final String str, final int id) {
		// Builds one chip with 15 px margins, 20/15 px padding and 15 sp black text; the tag holds
		// the id so the click handler can read it back.
		TextView child = new TextView(getActivity());
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 15, 15, 15);
		child.setLayoutParams(params);
		child.setTextColor(Color.BLACK);
		child.setPadding(20, 15, 20, 15);
		child.setBackgroundResource(R.drawable.textview_search_filtrate_up);
		child.setText(str);
		child.setTextSize(15f);
		child.setTag(id);
		initEvents(child);
		flowGroupView.addView(child);
		// Asks the flow layout to measure and place its children again now that one more has been
		// added.
		flowGroupView.requestLayout();
	}

	private void initEvents(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CommodityFiltrateActivity.class);
				// The tag is the Integer set by initView or addTextView; toString and
				// Integer.valueOf turn it back into an int for the extra.
				intent.putExtra("typeid", Integer.valueOf(v.getTag()
						.toString()));
				intent.putExtra("pfid", 1);
				intent.putExtra("typename", tv.getText().toString());
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
