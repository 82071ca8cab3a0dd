/*
 * Checks the main menu after the splash, that "Yordam" and "Dastur haqida" open and return to it,
 * and that rows 0 to 3 each open their screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuTest extends AppHarness {

	@Test
	public void startShowsMainMenuAfterSplash() throws Exception {
		List menu = (List) current();
		assertEquals("AutoSMS", menu.getTitle());
		// rows ends each row with "|", so this string lists all six labels in menu order.
		assertEquals("Auto Xabar|Jo`natilgan xabar|Tarix|Sozlash|Yordam|Dastur haqida|", rows(menu));
	}

	@Test
	public void helpShowsThreeSectionsAndGoesBack() throws Exception {
		select(4);
		Form help = (Form) current();
		assertEquals("Yordam", help.getTitle());
		assertEquals(3, help.size());
		press("Ortga");
		assertTrue(current() instanceof MainMenu);
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		select(5);
		assertTrue(((Alert) current()).getString().startsWith("AutoMsg v1.0"));
		// Dismissing the about alert leads back to the menu.
		dismiss();
		assertTrue(current() instanceof MainMenu);
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		select(0);
		assertTrue(current() instanceof MessageListForm);
		press("Ortga");
		select(1);
		assertTrue(current() instanceof SentMessagesList);
		press("Ortga");
		select(2);
		Form log = (Form) current();
		assertEquals("(bosh)", ((StringItem) log.get(0)).getText());
		// The log screen's back command is labelled "Ortaga", unlike the "Ortga" of the other
		// screens.
		press("Ortaga");
		select(3);
		assertTrue(current() instanceof SettingsForm);
		press("Ortga");
		assertTrue(current() instanceof MainMenu);
	}
}
