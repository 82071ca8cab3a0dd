/*
 * Checks that the menu's "Chiqish" command ends the midlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends AppHarness {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		press("Chiqish");
		Thread.sleep(300);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AutoMsgMidlet);
	}
}
