/*
 * Checks the sent list and its viewer, restore and delete, the log and its clear command, and the
 * auto-send setting across a new start. Each sent message is made through the pending list an hour
 * ahead and sent with "Jo`natish", so the sent list and the log hold real entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SentLogSettingsTest extends AppHarness {

	/** Makes a message in "Auto Xabar", sends it with "Jo`natish" and opens "Jo`natilgan xabar". */
	private List sendNew(String title, String phone, String body, int count) throws Exception {
		showMenu();
		select(0);
		saveNew(title, System.currentTimeMillis() + 3600000, phone, body, count);
		List pending = (List) current();
		pending.setSelectedIndex(indexOf(pending, title + "\n"), true);
		press("Jo`natish");
		showMenu();
		select(1);
		return (List) current();
	}

	@Test
	public void sentListShowsMessagesAndViewerShowsDetails() throws Exception {
		List sent = sendNew("Long title 1", "71", "Long body", 2);
		// The 12-letter title shows as its first 9 characters and "...", while the 10-letter
		// "Restore me" below is shown whole.
		int i = indexOf(sent, "Long titl... 2 msgs");
		assertTrue(i >= 0);
		sent.setSelectedIndex(i, true);
		press("Ko`rish");
		String text = ((StringItem) ((Form) current()).get(0)).getText();
		assertTrue(text.startsWith("Title: Long title 1\n\nTo: 71\n\n"));
		assertTrue(text.endsWith("\n\nMessage:\nLong body\n\nNo. of messages: 2"));
		press("Back");
		assertTrue(current() instanceof SentMessagesList);
	}

	@Test
	public void restoreMovesTheMessageBackSwitchedOff() throws Exception {
		List sent = sendNew("Restore me", "72", "r", 1);
		sent.setSelectedIndex(indexOf(sent, "Restore me 1 msg"), true);
		press("Qaytarish");
		// Restore takes the row off the sent list, and the message reappears in the pending list
		// switched off.
		assertEquals(-1, indexOf(sent, "Restore me"));
		showMenu();
		select(0);
		select(indexOf((List) current(), "Restore me\n"));
		assertEquals(1, ((ChoiceGroup) ((Form) current()).get(5)).getSelectedIndex());
	}

	@Test
	public void deleteRemovesOnlyTheConfirmedMessageAndDeleteAllEmptiesTheList() throws Exception {
		sendNew("Delete sent 1", "73", "d", 1);
		List sent = sendNew("Delete sent 2", "74", "d", 1);
		// Both rows read "Delete se... 1 msg", so indexOf picks the first.
		sent.setSelectedIndex(indexOf(sent, "Delete se... 1 msg"), true);
		press("O`chirish");
		press("Yo`q");
		press("O`chirish");
		press("Ha");
		dismiss();
		// Splitting on the shared prefix gives one piece more than the number of such rows, so
		// exactly one row remains.
		assertEquals(1, rows(sent).split("Delete se").length - 1);
		press("O`chirish hammasin");
		press("Ha");
		dismiss();
		assertEquals(0, sent.size());
		// With no rows left, the view command is removed.
		assertNull(find(sent, "Ko`rish"));
	}

	@Test
	public void logListsNewestFirstAndClearShowsEmpty() throws Exception {
		sendNew("Logged", "75", "l", 1);
		showMenu();
		select(2);
		Form log = (Form) current();
		// Item 0 is the newest entry, so "Sent" is logged after "Sending".
		assertTrue(((StringItem) log.get(0)).getText().endsWith("Sent Logged 1 msg\n"));
		assertTrue(((StringItem) log.get(1)).getText().endsWith("Sending Logged\n"));
		press("Tozalash");
		assertEquals(1, log.size());
		assertEquals("(bosh)", ((StringItem) log.get(0)).getText());
		// With the log empty, its clear command is removed.
		assertNull(find(log, "Tozalash"));
	}

	@Test
	public void settingsSwitchAutoSendOffAcrossAStartAndOnAgain() throws Exception {
		select(3);
		ChoiceGroup choice = (ChoiceGroup) ((Form) current()).get(0);
		assertEquals(0, choice.getSelectedIndex());
		choice.setSelectedIndex(1, true);
		press("Saqlash");
		assertTrue(current() instanceof MainMenu);
		assertFalse(AutoMsgMidlet.ON);

		// startApp reads the stored setting again, so the flag returns to false.
		AutoMsgMidlet.ON = true; // as a new start of the app finds it
		midlet.startApp();
		assertFalse(AutoMsgMidlet.ON);
		waitFor(MainMenu.class);
		select(3);
		choice = (ChoiceGroup) ((Form) current()).get(0);
		assertEquals(1, choice.getSelectedIndex());
		choice.setSelectedIndex(0, true);
		// Reported as a user change, so leaving with "Ortga" asks whether to save.
		choice.notifyStateChanged();
		press("Ortga");
		assertEquals("O`zgartirish saqlash?", ((Alert) current()).getString());
		// "Ha" saves the choice and switches auto-send back on.
		press("Ha");
		assertTrue(AutoMsgMidlet.ON);
	}
}
