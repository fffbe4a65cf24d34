/*
 * Exercises DBManager against a Robolectric application context in one round trip. Two chat rows
 * and one recent-conversation row are written, then read back, counted, updated and deleted. The
 * database is closed last, after every query has run.
 */
package hl.view.mydb;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hl.model.ChatRecord;
import hl.model.LatelyMessage;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void chatRecordsAndRecentRowsRoundTrip() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.addChatRecord(new ChatRecord(0, "seller", "me", "2026-01-01 10:00:00", "hello", "", 0, 1));
		db.addChatRecord(new ChatRecord(0, "seller", "me", "2026-01-01 10:01:00", "hi", "", 0, 0));
		db.addLatelyMessage(new LatelyMessage(0, "seller", "me", "hi", "2026-01-01 10:01:00", 1));

		// Page 1 holds both rows, and the row stamped earlier comes first with its state of 1
		// kept.
		List<ChatRecord> page = db.queryChatRecord("me", "seller", 1);
		assertEquals(2, page.size());
		assertEquals("hello", page.get(0).getContent());
		assertEquals(1, page.get(0).getState());
		assertEquals(2, db.getChatRecord_Count("me", "seller"));

		LatelyMessage row = db.queryLatelyByMyName("me").get(0);
		// The number is changed on the object that was read back, so the update can find its row
		// by what that object carries from the database.
		row.setNumber(3);
		db.updateLatelyMessageById(row);
		assertEquals(3, db.queryLatelyByMyNameAndFriendName("me", "seller").get(0).getNumber());
		db.deleteLatelyMessageByName("me");
		assertEquals(0, db.queryAllLatelyMessage().size());
		db.closeDataBase();
	}
}
