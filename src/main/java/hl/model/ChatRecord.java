/*
 * Plain mutable record of one chat message between myName and friendName, with numeric codes for
 * the message kind and its direction. It is built either with the all-fields constructor or with
 * the empty one plus setters.
 */
package hl.model;

/**
 * 聊天记录：type 0 文字、1 商品、2 图片、3 语音；state 0 我发的、1 收到的
 */
public class ChatRecord {
	private int id;
	private String friendName;
	private String myName;
	/**
	 * The time is kept as text, so sorting records by it depends on the text layout the caller
	 * chooses.
	 */
	private String time;
	private String content;
	private String url;
	private int type;
	private int state;

	public ChatRecord() {
	}

	/**
	 * Argument order matters. type comes before state and both are ints, so swapping them compiles
	 * without complaint but flips their meaning.
	 */
	public ChatRecord(int id, String friendName, String myName, String time, String content, String url, int type, int state) {
		this.id = id;
		this.friendName = friendName;
		this.myName = myName;
		this.time = time;
		this.content = content;
		this.url = url;
		this.type = type;
		this.state = state;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
