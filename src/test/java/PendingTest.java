/*
 * Checks the pending list of "Auto Xabar" and its editor: order by time, refusal of incomplete
 * input, edit with the unsaved-change prompt, on/off toggle and its alarm, delete with
 * confirmation, and duplicate. All test classes share one running app and store, so the list may
 * hold rows left by other tests; rows are therefore found by title plus a newline rather than by
 * position, and counts are compared with a count taken at the start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PendingTest extends AppHarness {
	private static final long HOUR = 3600000;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own now.
	 */
	private long now = System.currentTimeMillis();

	/** Saves the editor shown and returns the refusal's text. */
	private static String refused() throws Exception {
		press("Saqlash");
		String text = ((Alert) current()).getString();
		dismiss();
		return text;
	}

	@Test
	public void newMessagesAreListedEarliestFirst() throws Exception {
		select(0);
		// "New late" is saved first, yet "New early" must be listed just above it; a count of 3
		// shows as "3 msgs", a count of 1 as "1 msg".
		assertEquals("Xabar saqlandi", saveNew("New late", now + 9 * HOUR, "1", "x", 3));
		saveNew("New early", now + 8 * HOUR, "2", "y", 1);
		List pending = (List) current();
		int early = indexOf(pending, "New early\n");
		assertEquals("New early\n1 msg " + midlet.getTime(now + 8 * HOUR), pending.getString(early));
		assertEquals("New late\n3 msgs " + midlet.getTime(now + 9 * HOUR), pending.getString(early + 1));
	}

	@Test
	public void editorRefusesIncompleteInputAndStoresNothing() throws Exception {
		select(0);
		RecordStoreWrapper store = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
		// Counted first so the check at the end holds whatever other tests stored.
		int before = store.countRecords(false);
		press("Yangi");
		// Each fill leaves one field bad: empty title, empty phone, a time an hour past, then an
		// empty count; each refusal returns to the same editor, so the next fill works on that
		// form.
		fill("", now + HOUR, "1", "v", "1");
		assertEquals("Nomini kiriting", refused());
		fill("V", now + HOUR, "", "v", "1");
		assertEquals("Telefon raqamini kiriting", refused());
		fill("V", now - HOUR, "1", "v", "1");
		assertEquals("Bu dan ortiq vaqt bo`lmaydi", refused());
		fill("V", now + HOUR, "1", "v", "");
		assertEquals("Kamida bir xabar jo`natish kerak", refused());
		press("Bekor qilish");
		assertEquals(before, store.countRecords(false));
	}

	@Test
	public void editOverwritesOnlyThatMessageAndCancelAsks() throws Exception {
		select(0);
		saveNew("Edit me", now + 30 * HOUR, "30", "old", 1);
		saveNew("Edit other", now + 31 * HOUR, "31", "other", 1);
		List pending = (List) current();
		int i = indexOf(pending, "Edit me\n");
		select(i);
		Form editor = (Form) current();
		assertEquals("Edit me", editor.getTitle());
		assertEquals("old", ((TextField) editor.get(3)).getString());
		press("Bekor qilish");
		assertTrue(current() instanceof MessageListForm);

		select(i);
		TextField count = (TextField) ((Form) current()).get(4);
		count.setString("4");
		// A value set by code is not reported to the form's listener, so the change is reported
		// here as typing would; only then does cancel ask to save.
		count.notifyStateChanged();
		press("Bekor qilish");
		assertEquals("O`zgartirishni saqlash?", ((Alert) current()).getString());
		// Answering "Yo`q" drops the change, so the reopened editor still shows count 1.
		press("Yo`q");
		select(i);
		count = (TextField) ((Form) current()).get(4);
		assertEquals("1", count.getString());
		count.setString("4");
		// Saving writes the new count even without a reported change.
		press("Saqlash");
		dismiss();
		// "Edit me\n4 msgs" is 7 + 1 + 6 = 14 characters; the next row is still "Edit other" with
		// count 1, so only that message changed and the order held.
		assertEquals("Edit me\n4 msgs", pending.getString(i).substring(0, 14));
		assertEquals("Edit other\n1 msg", pending.getString(i + 1).substring(0, 16));
	}

	@Test
	public void toggleSwitchesOffAndOnAndMovesTheAlarm() throws Exception {
		select(0);
		saveNew("Toggle A", now + HOUR, "1", "a", 1);
		saveNew("Toggle B", now + 2 * HOUR, "2", "b", 1);
		List pending = (List) current();
		int a = indexOf(pending, "Toggle A\n");
		pending.setSelectedIndex(a, true);
		// Switching A off moves the alarm to B, two hours ahead.
		press("Ochiq/Yopiq");
		assertEquals("Alarm for AutoMsgMidlet at " + new Date(now + 2 * HOUR), last("Alarm"));
		select(a);
		// Item 5 of the editor is the on/off choice; index 1 is off.
		assertEquals(1, ((ChoiceGroup) ((Form) current()).get(5)).getSelectedIndex());
		press("Bekor qilish");
		// A is still selected after the cancel, so this switches it back on and the alarm returns
		// to A.
		press("Ochiq/Yopiq");
		assertEquals("Alarm for AutoMsgMidlet at " + new Date(now + HOUR), last("Alarm"));
	}

	@Test
	public void deleteRemovesOnlyTheConfirmedMessageAndDeleteAllEmptiesTheList() throws Exception {
		select(0);
		saveNew("Delete 1", now + 50 * HOUR, "1", "a", 1);
		saveNew("Delete 2", now + 51 * HOUR, "2", "b", 1);
		List pending = (List) current();
		pending.setSelectedIndex(indexOf(pending, "Delete 1\n"), true);
		press("O`chirish");
		// The first delete is refused with "Yo`q" and keeps the row; the second is confirmed with
		// "Ha".
		press("Yo`q");
		press("O`chirish");
		press("Ha");
		dismiss();
		assertEquals(-1, indexOf(pending, "Delete 1\n"));
		assertTrue(indexOf(pending, "Delete 2\n") >= 0);

		press("O`chirish hammasin");
		press("Ha");
		dismiss();
		assertEquals(0, pending.size());
		// With no rows left, the single-row delete command is removed from the list.
		assertNull(find(pending, "O`chirish"));
	}

	@Test
	public void duplicateAddsACopyAndKeepsTheOriginal() throws Exception {
		select(0);
		saveNew("Twin", now + 60 * HOUR, "60", "twin text", 2);
		List pending = (List) current();
		int i = indexOf(pending, "Twin\n");
		pending.setSelectedIndex(i, true);
		// The duplicate opens an editor already filled from the selected message.
		press("Ikki ta qilish");
		assertEquals("twin text", ((TextField) ((Form) current()).get(3)).getString());
		press("Saqlash");
		dismiss();
		// The saved copy has the same text and time, so it lands right after the original, which
		// keeps its index.
		assertEquals(pending.getString(i), pending.getString(i + 1));
		assertEquals(i, indexOf(pending, "Twin\n"));
	}
}
