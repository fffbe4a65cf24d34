/*
 * Lists the logged-in user's recent-chat rows from DBManager, newest time first, each with an
 * unread badge. The list is refilled and re-sorted in every onResume, so changes made elsewhere
 * appear on return. Tapping a row writes its unread number back as zero before opening
 * ChatMainActivity with the friend account. mList is the same object the adapter holds, so it is
 * cleared and filled in place, followed by notifyDataSetChanged.
 */
package hl.view.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.model.LatelyMessage;
import hl.view.mydb.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Recent chats of the logged-in user, newest first. A row opens the chat and clears its unread
 * number.
 */
public class LatelyMessageActivity extends BaseActivity {

	private ImageView ivBack;
	private ListView mListView;
	private View lyNull;
	private DBManager mDbManager;
	/**
	 * Shared by reference with the adapter; it must be changed in place and never reassigned.
	 */
	private List<LatelyMessage> mList = new ArrayList<LatelyMessage>();
	private LatelyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_lately_message);
		mDbManager = new DBManager(this);
		ivBack = (ImageView) findViewById(R.id.message_black);
		mListView = (ListView) findViewById(R.id.message_xlistview);
		lyNull = findViewById(R.id.message_ll_null);
		mAdapter = new LatelyAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This plain ListView has no header, so position indexes mList directly.
				LatelyMessage latelyMessage = mList.get(position);
				// 清零未读数目
				latelyMessage.setNumber(0);
				// The zero is stored before the chat opens; the badge disappears when onResume
				// reloads on return.
				mDbManager.updateLatelyMessageById(latelyMessage);
				// The recent row keeps only the account name, so it is also the title.
				Intent intent = new Intent(LatelyMessageActivity.this,
						ChatMainActivity.class);
				intent.putExtra("shopName", latelyMessage.getFriendName());
				intent.putExtra("shopUserName", latelyMessage.getFriendName());
				startActivity(intent);
			}
		});
	}

	/**
	 * Reloaded on every return, so numbers and texts changed by the chat or ChatService show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mList.clear();
		String myName = MainActivity.getUsername();
		// Without a user name the list stays empty and the empty view is shown.
		if (myName != null) {
			mList.addAll(mDbManager.queryLatelyByMyName(myName));
		}
		// Times are "yyyy-MM-dd HH:mm:ss", so text order is time order; rows without a time last.
		Collections.sort(mList, new Comparator<LatelyMessage>() {
			@Override
			public int compare(LatelyMessage a, LatelyMessage b) {
				if (a.getTime() == null) {
					return b.getTime() == null ? 0 : 1;
				}
				if (b.getTime() == null) {
					return -1;
				}
				// Comparing b to a reverses the natural order; the digits compare left to right,
				// so a later time sorts first.
				return b.getTime().compareTo(a.getTime());
			}
		});
		mAdapter.notifyDataSetChanged();
		// The empty view is visible exactly when there is no row.
		lyNull.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbManager.closeDataBase();
	}

	private static class LatelyAdapter extends BaseAdapter {
		private Context context;
		private List<LatelyMessage> list;

		LatelyAdapter(Context context, List<LatelyMessage> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public LatelyMessage getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; their views are looked up again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_message_item, parent, false);
			}
			LatelyMessage latelyMessage = list.get(position);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.message_list_tv_name);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.message_list_tv_content);
			TextView tvTime = (TextView) convertView
					.findViewById(R.id.message_list_tv_time);
			TextView tvNumber = (TextView) convertView
					.findViewById(R.id.message_list_tv_number);
			tvName.setText(latelyMessage.getFriendName());
			// Codes in the last message show as images only if the emoticon table was loaded.
			tvContent.setText(FaceConversionUtil.getInstace()
					.getExpressionString(context, latelyMessage.getContent()));
			tvTime.setText(latelyMessage.getTime());
			// Every branch sets the badge's visibility, so a recycled row never keeps an earlier
			// count.
			if (latelyMessage.getNumber() > 0) {
				tvNumber.setVisibility(View.VISIBLE);
				tvNumber.setText(String.valueOf(latelyMessage.getNumber()));
			} else {
				tvNumber.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
