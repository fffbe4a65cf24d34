/*
 * Backs a chat list view. Each ChatRecord becomes a row: on the right when its state is 0, on the
 * left otherwise. A row shows as text with clickable links, an image, a voice bubble or a
 * text-image-text card. setMarkerData must supply the records before the list renders; it also
 * builds imgPathList, the gallery that every image tap passes to ShowBigPictrue together with the
 * tapped image's index. getView rebinds a recycled row by first hiding the voice, card and right
 * picture views, then choosing a layout by state, the card pattern and type. Voice playback goes
 * through MediaManager, and the two viewanim fields remember which indicator is animating so a new
 * tap can reset it.
 */
package hl.view.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.main.MainActivity;
import hl.model.ChatRecord;
import hl.view.chat.voice.MediaManager;
import hl.view.goods.Goods;
import hl.view.goods.ShowBigPictrue;
import hl.view.i.RoundImageView;
import hl.view.mydb.DBManager;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ChatRecord> chatRecord = null;
	private DBManager mDbManager;
	// 自己的头像的地址
	private String myImagePath;
	private String shopHostImagePath;
	/**
	 * The indicator views of the right and left voice bubble now animating, or null. They are
	 * shared by every row, so a tap on any bubble can restore the previous one's still background.
	 */
	private View viewanim_right = null;
	private View viewanim_left = null;

	/**
	 * Width bounds for voice bubbles, set from the screen width in the constructor; showVoice
	 * widens a bubble from the minimum by a share of the maximum per second.
	 */
	private int mMaxItemWith;// 设置的最长长度
	private int mMinItemWith;// 设置的最小长度
	/**
	 * Gallery of image URLs gathered from the current records in record order. setMarkerData
	 * rebuilds it, and it is handed whole to the picture viewer, which opens at the tapped image's
	 * index.
	 */
	private ArrayList<String> imgPathList = new ArrayList<String>();
	/**
	 * Static, so each new adapter replaces the instance; the long-click handler fetches it again
	 * if it is still null.
	 */
	public static ClipboardManager mClipboardManager; // 粘贴

	/**
	 * Reads the display width once; for example a 1080-pixel-wide screen gives mMaxItemWith 756
	 * and mMinItemWith 162.
	 */
	public ChatAdapter(Context context, DBManager dbManager) {
		mContext = context;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		// 获取设置的最大和最小宽度
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
		// 复制
		mClipboardManager = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		mDbManager = dbManager;
	}

	/**
	 * Replaces the shown records and avatar paths and rebuilds imgPathList. String.matches is
	 * called on each record's content, so every content must be non-null. The method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setMarkerData(List<ChatRecord> ChatRecords, String myImage,
			String shopHostImage) {
		chatRecord = ChatRecords;
		imgPathList.clear();
		myImagePath = myImage;
		shopHostImagePath = shopHostImage;
		for (int i = 0; i < ChatRecords.size(); i++) {
			String msg = ChatRecords.get(i).getContent();
			// Matches a whole single-line message of the form text/c["url"]text. With greedy
			// groups, group 1 ends at the last /c[" and group 2 at the last "] after it. Because
			// the pattern is anchored and matches already succeeded, find yields exactly one
			// match.
			String reg = "^(.*)/c\\[\"(.*)\"](.*)$";
			if (msg.matches(reg)) {
				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(msg);
				while (m.find()) {
					String imgUrl = m.group(2);
					imgPathList.add(imgUrl);
				}
			}
			// Records with an attached url add it with the pictureURL prefix, except type 3, whose
			// url is the voice clip passed to MediaManager.
			if (ChatRecords.get(i).getUrl() != null && ChatRecords.get(i).getType() != 3) {
				imgPathList.add(AppUrlReadUtil.pictureURL
						+ ChatRecords.get(i).getUrl());
			}
		}
	}

	@Override
	public int getCount() {
		// Zero until setMarkerData has supplied a list.
		int count = 0;
		if (chatRecord != null)
			count = chatRecord.size();
		return count;
	}

	@Override
	public ChatRecord getItem(int position) {
		ChatRecord item = null;
		if (chatRecord != null)
			item = chatRecord.get(position);

		return item;
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id changes when an earlier record is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates and caches view references only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_item, null);
			viewHolder.tv_chatcontent_left = (TextView) convertView
					.findViewById(R.id.tv_chatcontent_left);
			viewHolder.tv_chatcontent_right = (TextView) convertView
					.findViewById(R.id.tv_chatcontent_right);
			viewHolder.rl_chat_left = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat_left);
			viewHolder.rl_chat_right = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat_right);
			viewHolder.ivPicture_left = (ImageView) convertView
					.findViewById(R.id.ivPicture_left);
			viewHolder.ivPicture_right = (ImageView) convertView
					.findViewById(R.id.ivPicture_right);

			viewHolder.ivUserImage = (RoundImageView) convertView
					.findViewById(R.id.ivUserImage);

			viewHolder.iv_friend_photo = (RoundImageView) convertView
					.findViewById(R.id.iv_friend_photo);

			viewHolder.tv_sendtime = (TextView)convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.rlVoice_right = (RelativeLayout) convertView
					.findViewById(R.id.rlVoice_right);
			viewHolder.flRecorder_right = (FrameLayout) convertView
					.findViewById(R.id.flRecorder_right);
			viewHolder.tvTime_right = (TextView) convertView
					.findViewById(R.id.tvTime_right);
			viewHolder.rlVoice_left = (RelativeLayout) convertView
					.findViewById(R.id.rlVoice_left);
			viewHolder.flRecorder_left = (FrameLayout) convertView
					.findViewById(R.id.flRecorder_left);
			viewHolder.tvTime_left = (TextView) convertView
					.findViewById(R.id.tvTime_left);
			
			viewHolder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
			viewHolder.tv2 = (TextView)convertView.findViewById(R.id.tv2);
			viewHolder.ivSend = (ImageView)convertView.findViewById(R.id.ivSend);
			viewHolder.lyBoss = (LinearLayout)convertView.findViewById(R.id.lyBoss);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ChatRecord mChatRecord = getItem(position);
		if (mChatRecord != null) {
			// Every row loads both avatars, since one layout holds both sides; a null path falls
			// back to the bundled default head.
			if (myImagePath != null) {
				ImageLoaderHelper.getInstance().setImage(viewHolder.ivUserImage,AppUrlReadUtil.pictureURL+myImagePath);
			} else {
				viewHolder.ivUserImage.setImageResource(R.drawable.text_head);
			}

			if (shopHostImagePath != null) {
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv_friend_photo,AppUrlReadUtil.pictureURL+shopHostImagePath);
			} else {

				viewHolder.iv_friend_photo
						.setImageResource(R.drawable.text_head);
			}
			// A recycled row keeps the visibility its previous record left, so these views are
			// reset before a layout is chosen.
			viewHolder.rlVoice_right.setVisibility(View.GONE);
			viewHolder.rlVoice_left.setVisibility(View.GONE);
			viewHolder.lyBoss.setVisibility(View.GONE);
			viewHolder.ivPicture_right.setVisibility(View.GONE);
			viewHolder.tv_chatcontent_right.setVisibility(View.VISIBLE);
			viewHolder.tv_chatcontent_left.setVisibility(View.VISIBLE);
			// State 0 is the user's own message, drawn on the right; any other state is drawn on
			// the left.
			if (mChatRecord.getState() == 0) {
				// 发送方
				viewHolder.rl_chat_right.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_left.setVisibility(View.GONE);
				// Type 0 is text; types 2 and 1 are pictures sized 500 by 350 and 400 by 350
				// pixels (height first); type 3 is a voice clip.
				if (mChatRecord.getType() == 0) {
					// 文字
					boolean flag = isUrl(mChatRecord.getContent(),
							viewHolder.tv_chatcontent_right);
					if (!flag) {
						viewHolder.ivPicture_right.setVisibility(View.GONE);
						viewHolder.tv_chatcontent_right
								.setVisibility(View.VISIBLE);
						SpannableString spannableString = FaceConversionUtil
								.getInstace().getExpressionString(mContext,
										mChatRecord.getContent());
						viewHolder.tv_chatcontent_right
								.setText(spannableString);
					}

				} else if (mChatRecord.getType() == 2) {
					// 图片
					showPicture(500, 350, viewHolder.ivPicture_right,
							viewHolder.tv_chatcontent_right,
							mChatRecord.getUrl());
				} else if (mChatRecord.getType() == 1) {
					// 商品
					showPicture(400, 350, viewHolder.ivPicture_right,
							viewHolder.tv_chatcontent_right,
							mChatRecord.getUrl());
				} else if (mChatRecord.getType() == 3) {
					// 语音
					showVoice(0, viewHolder.rlVoice_right,
							viewHolder.tv_chatcontent_right,
							viewHolder.ivPicture_right,
							viewHolder.flRecorder_right,
							viewHolder.tvTime_right, mChatRecord);

				}
				// Finds the tapped image's index by comparing the prefixed url against the
				// gallery. The last equal entry wins, and 0 is used when none matches; a gallery
				// [a, b, a] tapped on a opens at 2.
				viewHolder.ivPicture_right
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int k = 0;
								for (int i = 0; i < imgPathList.size(); i++) {
									if (imgPathList
											.get(i)
											.equals(AppUrlReadUtil.pictureURL
													+ mChatRecord.getUrl())) {
										k = i;
									}
								}
								Intent intent = new Intent(mContext,
										ShowBigPictrue.class);
								intent.putExtra("type", 1);
								intent.putExtra("position", k);
								intent.putStringArrayListExtra("imageUrls",
										imgPathList);
								mContext.startActivity(intent);
							}
						});
				// 加上一个长按
				setLongClickListener(viewHolder.tv_chatcontent_right,
						mChatRecord.getMyName(),
						mChatRecord.getContent(), position,
						mChatRecord.getTime());
			} else {
				// 接收方
				String str = mChatRecord.getContent();
				// A received message of the form text/c["url"]text is shown as a card: tv1 gets
				// group 1, ivSend loads the image and tv2 gets group 3.
				String reg = "^(.*)/c\\[\"(.*)\"](.*)$";
				if (str.matches(reg)) {
					viewHolder.lyBoss.setVisibility(View.VISIBLE);
					viewHolder.tv_chatcontent_left.setVisibility(View.GONE);
					String message1 = null;
					String message2 = null;
					String imgUrl = null;
					Pattern p = Pattern.compile(reg);
					Matcher m = p.matcher(str);
					while (m.find()) {
						message1 = m.group(1);
						message2 = m.group(3);
						imgUrl = m.group(2);
					}
					final String path = imgUrl; 
					viewHolder.tv1.setText(message1);
					viewHolder.tv2.setText(message2);
					// The image URL is loaded as written, without the pictureURL prefix. This
					// matches the raw entry setMarkerData put in imgPathList, so the index lookups
					// below find it.
					ImageLoaderHelper.getInstance().setImage(viewHolder.ivSend, imgUrl);
					// Both the left picture view and the card image open the gallery at this
					// message's image.
					viewHolder.ivPicture_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int k = 0;
							for (int i = 0; i < imgPathList.size(); i++) {
								if (imgPathList.get(i)
										.equals(path)) {
									k = i;
								}
							}
							Intent intent = new Intent(mContext,ShowBigPictrue.class);
							intent.putExtra("type", 1);
							intent.putExtra("position", k);
							intent.putStringArrayListExtra("imageUrls",imgPathList);
							mContext.startActivity(intent);
						}
					});
					viewHolder.ivSend.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int k = 0;
							for (int i = 0; i < imgPathList.size(); i++) {
								if (imgPathList.get(i)
										.equals(path)) {
									k = i;
								}
							}
							Intent intent = new Intent(mContext,ShowBigPictrue.class);
							intent.putExtra("type", 1);
							intent.putExtra("position", k);
							intent.putStringArrayListExtra("imageUrls",imgPathList);
							mContext.startActivity(intent);
						}
					});
				}else{
					// On the receiving side only voice clips and the card pattern get their own
					// layout; every other type, pictures included, goes through the text path.
					if (mChatRecord.getType() == 3) {
						// 语音
						showVoice(1, viewHolder.rlVoice_left,
								viewHolder.tv_chatcontent_left,
								viewHolder.ivPicture_left,
								viewHolder.flRecorder_left,
								viewHolder.tvTime_left, mChatRecord);
					} else {
						boolean flag = isUrl(str,
								viewHolder.tv_chatcontent_left);
						if (!flag) {
							// 文字
							viewHolder.lyBoss.setVisibility(View.GONE);
							viewHolder.tv_chatcontent_left.setVisibility(View.VISIBLE);
							SpannableString spannableString = FaceConversionUtil
									.getInstace().getExpressionString(mContext,
											mChatRecord.getContent());
							viewHolder.tv_chatcontent_left
									.setText(spannableString);
						}
						// Received text gets the copy/delete menu titled with the friend name;
						// received voice clips and cards get none.
						setLongClickListener(viewHolder.tv_chatcontent_left,
								mChatRecord.getFriendName(),
								mChatRecord.getContent(), position,
								mChatRecord.getTime());
					}
				} 
				viewHolder.rl_chat_left.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_right.setVisibility(View.GONE);
			}
			viewHolder.tv_sendtime.setText(mChatRecord.getTime());
		}
		return convertView;
	}

	// 录音设置
	private void showVoice(int type, View rlVoice, View tv_chatcontent,
			View ivPicture, View flRecorder, TextView tvTime,
			final ChatRecord mChatRecord) {
		rlVoice.setVisibility(View.VISIBLE);
		tv_chatcontent.setVisibility(View.GONE);
		ivPicture.setVisibility(View.GONE);
		// The duration comes from the content. For a sent clip (type 0) it is the part after the
		// first comma with "] removed, so x,12"] gives 12; for a received clip the whole content
		// must be an integer. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		int time = 0;
		if (type == 0) {
			time = Integer.parseInt(mChatRecord.getContent().split(",")[1]
					.replace("\"]", ""));
		} else if (type == 1) {
			time = Integer.parseInt(mChatRecord.getContent());
		}
		tvTime.setText(time + "\"");
		ViewGroup.LayoutParams lParams = flRecorder.getLayoutParams();
		// Width grows linearly with duration. With bounds 162 and 756, a 12-second clip gets 162 +
		// 756 / 60 * 12 = 313 pixels, and a 60-second clip reaches 162 + 756 = 918.
		lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * time);
		flRecorder.setLayoutParams(lParams);
		flRecorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Restores the still background of whichever bubble was animating, on either side,
				// before this one starts, so only the tapped bubble is shown playing.
				if (viewanim_right != null) {
					viewanim_right.setBackgroundResource(R.drawable.adj);
					viewanim_right = null;
				}
				if (viewanim_left != null) {
					viewanim_left.setBackgroundResource(R.drawable.adj_left);
					viewanim_left = null;
				}
				// The play drawable must be an AnimationDrawable for this cast; the completion
				// listener stops it and restores the still image once MediaManager finishes the
				// clip.
				if (type == 0) {
					viewanim_right = view.findViewById(R.id.id_recorder_anim_right);
					viewanim_right.setBackgroundResource(R.drawable.play);// 动画播放控件
					final AnimationDrawable drawable = (AnimationDrawable) viewanim_right.getBackground();
					drawable.start();
					// 播放音频
					MediaManager.playSound(mChatRecord.getUrl(), new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							drawable.stop();
							viewanim_right.setBackgroundResource(R.drawable.adj);
						}
					});
				} else if (type == 1) {
					viewanim_left = view.findViewById(R.id.id_recorder_anim_left);
					viewanim_left.setBackgroundResource(R.drawable.play_left);
					final AnimationDrawable drawable = (AnimationDrawable) viewanim_left.getBackground();
					drawable.start();
					// 播放音频
					MediaManager.playSound(mChatRecord.getUrl(), new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							drawable.stop();
							viewanim_left.setBackgroundResource(R.drawable.adj_left);
						}
					});
				}
			}
		});
	}

	/**
	 * Sizes the picture view (height, then width, in pixels), hides the text view and loads the
	 * prefixed URL into the picture.
	 */
	private void showPicture(int height, int width, ImageView ivPicture,
			View tv_chatcontent, String Url) {
		ViewGroup.LayoutParams mlParams = ivPicture.getLayoutParams();
		mlParams.height = height;
		mlParams.width = width;
		ivPicture.setLayoutParams(mlParams);
		// 加载网络图像
		tv_chatcontent.setVisibility(View.GONE);
		ivPicture.setVisibility(View.VISIBLE);
		ImageLoaderHelper.getInstance().setImage(ivPicture,AppUrlReadUtil.pictureURL+ Url);
	}

	// 长按弹出菜单：复制或删除消息
	private void setLongClickListener(TextView textView, final String name,
			final String content, final int position, final String time) {
		// The dialog is titled with the sender name; item 0 copies the original content as plain
		// text and item 1 deletes the message.
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mClipboardManager == null) {
					mClipboardManager = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(name);
				String[] choose = { "复制消息", "删除消息" };
				builder.setItems(choose, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 复制
							ClipData clip = ClipData.newPlainText("text",
									content);
							mClipboardManager.setPrimaryClip(clip);
							break;
						case 1:
							// Deletes the record at the position captured when the row was bound,
							// first from the database and then from the list. notifyDataSetChanged
							// rebinds every row, so the remaining rows capture their new
							// positions.
							mDbManager.deleteChatRecordByTime(chatRecord.get(position));
							chatRecord.remove(position);
							ChatAdapter.this.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
				builder.show();
				return true;
			}
		});
	}

	// 含有网址时把文字和可点击的链接写入textview并返回true，否则返回false
	private boolean isUrl(String msg, TextView textview) {
		textview.setText("");
		String HTTP = "http://";
		String HTTPS = "https://";
		String WWW = "www.";
		if (msg.contains(HTTP) || msg.contains(HTTPS) || msg.contains(WWW)) {
			// 包含关键字
			String head = WWW;
			String txt = "";
			String[] urls = msg.split(head);
			String frontText = urls[0];
			if (frontText.endsWith(HTTP)) {
				txt = HTTP;
				frontText = frontText.substring(0, frontText.length()
						- HTTP.length());
			}
			if (frontText.endsWith(HTTPS)) {
				txt = HTTPS;
				frontText = frontText.substring(0, frontText.length()
						- HTTPS.length());
			}
			textview.setText(frontText);

			String lastText = "";
			String nextHead = "";
			int flag = 0;
			for (int i = 1; i < urls.length; i++) {
				String url = urls[i];
				lastText = "";
				// 判断 是否能够按照中文 字符分割
				int k = -1;
				int url_length = url.length();
				String txtUrl = head + url;
				for (int j = 0; j < url_length; j++) {
					char c = url.charAt(j);
					if ((c >= 0x4e00) && (c <= 0x9fbb)) {
						k = j;
						break;
					}
				}
				if (k != -1) {
					// 有中文字符
					lastText = url.substring(k, url_length);
					txtUrl = head + url.substring(0, k);
				}
				if (i == 1)
					txtUrl = txt + txtUrl;
				// Only segment number flag gets nextHead, checked before this segment sets flag
				// again below. With no carried scheme, flag stays 0 and never equals i, since i
				// starts at 1.
				if (flag == i)
					txtUrl = nextHead + txtUrl;

				// A scheme at the end of the plain text belongs to the next link, so it is cut
				// here and carried in nextHead.
				if (lastText.endsWith(HTTP)) {
					flag = i + 1;
					nextHead = HTTP;
					lastText = lastText.substring(0, lastText.length()
							- HTTP.length());
				}
				if (lastText.endsWith(HTTPS)) {
					flag = i + 1;
					nextHead = HTTPS;
					lastText = lastText.substring(0, lastText.length()
							- HTTPS.length());
				}
				// The shop test runs on the whole piece, trailing text included. Group 3 holds a
				// store id from shop/N/index.htm and group 4 a goods id from goods/detail/N.htm;
				// for example a piece ending goods/detail/42.htm opens goods 42.
				String reg = "(.*)shopsite.example/(shop/(\\d*)/index|goods/detail/(\\d*)).htm(.*)";
				if (url.matches(reg)) {
					Pattern p = Pattern.compile(reg);
					Matcher m = p.matcher(url);
					while (m.find()) {
						// Only one alternative can match, so a null group 3 means the goods form.
						if (m.group(3) != null) {
							// 店铺
							setTextClick(txtUrl, textview, lastText, 2,
									Long.parseLong(m.group(3)));
						} else {
							// 商品
							setTextClick(txtUrl, textview, lastText, 1,
									Long.parseLong(m.group(4)));
						}
					}
				} else {
					// Other links to the shop site open the main screen (type 3); any other link
					// asks before opening an external browser (type 4). The id 0 passed for both
					// is not read.
					String regString = "shopsite.example";
					if (url.contains(regString)) {
						setTextClick(txtUrl, textview, lastText, 3, 0l);
					} else {
						setTextClick(txtUrl, textview, lastText, 4, 0l);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Appends url as one clickable span followed by lastText as plain text, so repeated calls
	 * build the message piece by piece after the leading text isUrl set. LinkMovementMethod is
	 * what lets the TextView route taps to the span.
	 */
	private void setTextClick(final String url, TextView textview,
			String lastText, final int type, final Long id) {
		SpannableString urlText = new SpannableString(url);
		urlText.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.BLUE);
				super.updateDrawState(ds);
			}

			@Override
			public void onClick(View widget) {
				// 在此处理您的点击事件
				switch (type) {
				case 1:
					// 商品
					Intent intent = new Intent(mContext, Goods.class);
					intent.putExtra("goodsid", id);
					mContext.startActivity(intent);
					break;
				case 2:
					// 店铺
					Intent intent2 = new Intent(mContext, Store.class);
					intent2.putExtra("storeid", id);
					mContext.startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(mContext, MainActivity.class);
					mContext.startActivity(intent3);
					break;
				case 4:
					Dialog dialog = new AlertDialog.Builder(mContext)
							.setIcon(R.drawable.ic_launcher)
							// 设置标题的图片
							.setTitle("提示")
							// 设置对话框的标题
							.setMessage("确定打开外部浏览器？")
							// 设置对话框的内容
							// 设置对话框的确定按钮
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String url0 = url;
											if (url.startsWith("www.")) {
												url0 = "http://" + url;
											}
											Intent intent = new Intent("android.intent.action.VIEW");
											Uri uri = Uri.parse(url0);
											intent.setData(uri);
											mContext.startActivity(intent); // 启动浏览器
										}
									})
							// 设置对话框的返回按钮
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();// 创建
					// 显示对话框
					dialog.show();
					break;
				default:
					break;
				}
			}
		}, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.append(urlText);
		textview.append(lastText);
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * View references of one chat_item row, which holds both sides; tv1, tv2, ivSend and lyBoss
	 * form the card used for received text/c["url"]text messages.
	 */
	private static class ViewHolder {
		RelativeLayout rl_chat_left;
		RelativeLayout rl_chat_right;
		TextView tv_chatcontent_left;
		TextView tv_chatcontent_right;
		TextView tv_sendtime;
		RoundImageView ivUserImage;
		RoundImageView iv_friend_photo;
		ImageView ivPicture_left;
		ImageView ivPicture_right;
		RelativeLayout rlVoice_right;
		FrameLayout flRecorder_right;
		TextView tvTime_right;
		RelativeLayout rlVoice_left;
		FrameLayout flRecorder_left;
		TextView tvTime_left;
		TextView tv1;
		TextView tv2;
		ImageView ivSend;
		LinearLayout lyBoss;
	}
}
