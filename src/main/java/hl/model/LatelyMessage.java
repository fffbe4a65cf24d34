/*
 * Mutable summary row for one conversation: the latest message text and time with friendName, plus
 * a count in number. It is filled through the full constructor or through setters.
 */
package hl.model;

/**
 * 最近消息：与一个好友的最后一条消息及未读条数
 */
public class LatelyMessage {
	private int messageId;
	private String friendName;
	private String myName;
	private String content;
	private String time;
	/**
	 * Unread count. Nothing here keeps it non-negative or in step with the stored chat records.
	 */
	private int number;

	public LatelyMessage() {
	}

	/**
	 * Parameters follow the field order. content comes before time here, which is the reverse of
	 * ChatRecord's constructor, so take care when copying arguments between the two.
	 */
	public LatelyMessage(int messageId, String friendName, String myName, String content, String time, int number) {
		this.messageId = messageId;
		this.friendName = friendName;
		this.myName = myName;
		this.content = content;
		this.time = time;
		this.number = number;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
