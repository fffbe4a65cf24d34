/*
 * Reads and writes the two chat tables defined by DBHelper, mapping rows to LatelyMessage and
 * ChatRecord objects. The constructor opens one writable connection that every method shares, so
 * closeDataBase must be the last call on an instance. Recent-message rows are added, deleted by
 * time or owner, updated by id and listed. Chat records are added, deleted, counted and read
 * newest-first in growing pages, then handed back oldest-first.
 */
package hl.view.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hl.model.ChatRecord;
import hl.model.LatelyMessage;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private SQLiteDatabase db;
	private DBHelper mDbHelper;
	private String TABLE_LATELY_MESSAGE = "t_latelymessage";
	private String TABLE_CHAT_RECORD = "t_chatrecord";
	
	public DBManager(Context context){
		mDbHelper = new DBHelper(context);
		// Opening here means DBHelper's schema creation or upgrade happens when the manager is
		// built, not on the first query.
		db = mDbHelper.getWritableDatabase();
	}
	
	/**
	 * 添加一条最近消息
	 * @param mLatelyMessage
	 */
	public void addLatelyMessage(LatelyMessage mLatelyMessage){
		// The single insert runs inside a transaction that is marked successful before
		// endTransaction, so it is committed.
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("friendName", mLatelyMessage.getFriendName());
		values.put("myName", mLatelyMessage.getMyName());
		values.put("content", mLatelyMessage.getContent());
		values.put("time", mLatelyMessage.getTime());
		values.put("number", mLatelyMessage.getNumber());
		db.insert(TABLE_LATELY_MESSAGE, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Matches on the time string only, so every recent-message row with exactly that time is
	 * removed, whatever its names.
	 */
	public void deleteLatelyMessageByTime(LatelyMessage mLatelyMessage){
		String[] time = new String[]{mLatelyMessage.getTime()};
		db.delete(TABLE_LATELY_MESSAGE, "time=?", time);
	}
	
	public void deleteLatelyMessageByName(String myName){
		String[] name = new String[]{myName};
		db.delete(TABLE_LATELY_MESSAGE, "myName=?", name);
	}
	
	public void updateLatelyMessageById(LatelyMessage mLatelyMessage){
		ContentValues values = new ContentValues();
		// Writing _id back with the same value leaves the key unchanged. The row is chosen by the
		// id in the where clause, e.g. message id 7 becomes the argument "7", and nothing changes
		// if no row has that id.
		values.put("_id", mLatelyMessage.getMessageId());
		values.put("friendName", mLatelyMessage.getFriendName());
		values.put("myName", mLatelyMessage.getMyName());
		values.put("content", mLatelyMessage.getContent());
		values.put("time", mLatelyMessage.getTime());
		values.put("number", mLatelyMessage.getNumber());
		String[] id = new String[]{mLatelyMessage.getMessageId()+""};
		db.update(TABLE_LATELY_MESSAGE, values, "_id=?", id);
	}
	
	public List<LatelyMessage> queryLatelyByMyName(String myName){
		String[] names = new String[]{myName};
		List<LatelyMessage> list = new ArrayList<LatelyMessage>();
		// No ordering is requested, so rows come back in whatever order SQLite returns; an unknown
		// name yields an empty list.
		Cursor c = db.query(TABLE_LATELY_MESSAGE, null, "myName=?", names, null, null, null);
		while (c.moveToNext()) {
			// Columns are looked up by name, so the mapping does not depend on the table's column
			// order.
			int messageId = c.getInt(c.getColumnIndex("_id"));
			String friendName = c.getString(c.getColumnIndex("friendName"));
			String myName_ = c.getString(c.getColumnIndex("myName"));
			String content = c.getString(c.getColumnIndex("content"));
			String time = c.getString(c.getColumnIndex("time"));
			int number = c.getInt(c.getColumnIndex("number"));
			LatelyMessage mLatelyMessage = new LatelyMessage(messageId,friendName,myName_,content,time,number);
			list.add(mLatelyMessage);
		}
		c.close();
		return list;
	}
	
	public List<LatelyMessage> queryLatelyByMyNameAndFriendName(String myName,String friendName){
		String[] names = new String[]{myName,friendName};
		List<LatelyMessage> list = new ArrayList<LatelyMessage>();
		// Arguments bind in placeholder order: myName first, then friendName.
		Cursor c = db.query(TABLE_LATELY_MESSAGE, null, "myName=? and friendName=?", names, null, null, null);
		while (c.moveToNext()) {
			int messageId = c.getInt(c.getColumnIndex("_id"));
			String friendName_ = c.getString(c.getColumnIndex("friendName"));
			String myName_ = c.getString(c.getColumnIndex("myName"));
			String content = c.getString(c.getColumnIndex("content"));
			String time = c.getString(c.getColumnIndex("time"));
			int number = c.getInt(c.getColumnIndex("number"));
			LatelyMessage mLatelyMessage = new LatelyMessage(messageId,friendName_,myName_,content,time,number);
			list.add(mLatelyMessage);
		}
		c.close();
		return list;
	}
	
	public List<LatelyMessage> queryAllLatelyMessage(){
		List<LatelyMessage> list = new ArrayList<LatelyMessage>();
		
		Cursor c = db.query(TABLE_LATELY_MESSAGE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			int messageId = c.getInt(c.getColumnIndex("_id"));
			String friendName = c.getString(c.getColumnIndex("friendName"));
			String myName = c.getString(c.getColumnIndex("myName"));
			String content = c.getString(c.getColumnIndex("content"));
			String time = c.getString(c.getColumnIndex("time"));
			int number = c.getInt(c.getColumnIndex("number"));
			LatelyMessage mLatelyMessage = new LatelyMessage(messageId,friendName,myName,content,time,number);
			list.add(mLatelyMessage);
		}
		c.close();
		
		return list;
	}
	
	/**
	 * 添加一条聊天信息
	 * @param mChatRecord
	 */
	public void addChatRecord(ChatRecord mChatRecord){
		// Unlike addLatelyMessage, this insert runs without an explicit transaction; _id is left
		// for SQLite to assign.
		ContentValues values = new ContentValues();
		values.put("state", mChatRecord.getState());
		values.put("friendName", mChatRecord.getFriendName());
		values.put("content", mChatRecord.getContent());
		values.put("time", mChatRecord.getTime());
		values.put("type", mChatRecord.getType());
		values.put("myName", mChatRecord.getMyName());
		values.put("url", mChatRecord.getUrl());
		db.insert(TABLE_CHAT_RECORD, null, values);
	}
	
	public void deleteChatRecordByTime(ChatRecord mChatRecord){
		String[] time = new String[]{mChatRecord.getTime()};
		db.delete(TABLE_CHAT_RECORD, "time=?", time);
	}
	
	public void deleteChatRecordByName(String myName){
		String[] name = new String[]{myName};
		db.delete(TABLE_CHAT_RECORD, "myName=?", name);
	}
	
	public List<ChatRecord> queryChatRecord(String myName,String friendName,int currentPage){
		String[] names = new String[]{friendName, myName};
		List<ChatRecord> list = new ArrayList<ChatRecord>();
		List<ChatRecord> listData = new ArrayList<ChatRecord>();
		// The limit grows with the page instead of using an offset, so each call refetches
		// everything up to that page: page 1 gives the 5 newest, page 3 the 15 newest and page 0
		// nothing. Ordering compares time as text, which matches chronology only when the stored
		// strings sort that way.
		Cursor c = db.query(TABLE_CHAT_RECORD, null, "friendName=? and myName=?", names, null, null, "time DESC limit " + currentPage * 5);
		while (c.moveToNext()) {
			int recordId = c.getInt(c.getColumnIndex("_id"));
			String friendName_ = c.getString(c.getColumnIndex("friendName"));
			String myName_ = c.getString(c.getColumnIndex("myName"));
			String time = c.getString(c.getColumnIndex("time"));
			String content = c.getString(c.getColumnIndex("content"));
			String url = c.getString(c.getColumnIndex("url"));
			int type = c.getInt(c.getColumnIndex("type"));
			int state = c.getInt(c.getColumnIndex("state"));
			ChatRecord mChatRecord = new ChatRecord(recordId, friendName_, myName_, time, content, url, type, state);
			list.add(mChatRecord);
		}
		c.close();
		// Reversing the descending result returns the fetched messages oldest-first. With times t1
		// to t7 and page 1, the query yields t7..t3 and the caller gets t3..t7.
		for(int i = list.size()-1;i>=0;i--){
			listData.add(list.get(i));
		}
		return listData;
	}
	
	public int getChatRecord_Count(String myName,String friendName){
		String[] names = new String[]{friendName, myName};
		// Every matching row is fetched only to read the cursor's count.
		Cursor c = db.query(TABLE_CHAT_RECORD, null, "friendName=? and myName=?", names, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDataBase(){
		this.db.close();
	}

}
