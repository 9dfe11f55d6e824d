/*
 * Each test starts dict, reaches the main menu through Emulator.mainMenu and destroys the MIDlet
 * afterwards. select picks an entry and sends SELECT_COMMAND the way the host does for a List. The
 * tests check the ticker and the three entries with icons, the credits texts and Back, Exit, and
 * that the sound level and player name persist, since new Sound and Highscore objects read back
 * what was saved. Highscore state is read from dict's highscore field by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import QMobileEngine.Sound;

/**
 * Jobs 4, 6, 7, 8 and 9, behind the activation check.
 */
public class MenuTest
{
	private dict midlet;

	private List menu;

	@Before
	public void startDict() throws Exception
	{
		midlet = Emulator.start();
		menu = Emulator.mainMenu(midlet);
	}

	@After
	public void stopDict()
	{
		midlet.destroyApp(true);
	}

	private void select(int entry)
	{
		menu.setSelectedIndex(entry, true);
		Emulator.host().commandAction(List.SELECT_COMMAND, menu);
	}

	@Test
	public void mainMenuHasTickerAndEntriesWithIcons()
	{
		assertEquals("Q-Dictionary", menu.getTicker().getString());
		String[] entries = { "Dictionary", "Credits", "Exit" };
		assertEquals(entries.length, menu.size());
		for(int index = 0; index < entries.length; index++)
		{
			assertEquals(entries[index], menu.getString(index));
			assertNotNull(menu.getImage(index));
		}
	}

	@Test
	public void creditsShowTitleVersionYearAndBackReturns() throws Exception
	{
		select(1);
		Form credits = (Form) Emulator.waitFor("Credits");
		StringBuffer shown = new StringBuffer();
		for(int index = 0; index < credits.size(); index++)
		{
			shown.append(((StringItem) credits.get(index)).getText()).append('|');
		}
		// Each item's text is followed by "|", so title, version and year give
		// "Q-Dictionary|1.0|2008|". The title's null label adds nothing.
		assertEquals("Q-Dictionary|1.0|2008|", shown.toString());

		Emulator.press("Back");
		Emulator.waitFor(List.class);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		select(2);
		Emulator.waitUntil("dict to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof dict));
	}

	@Test
	public void soundSaveStoresTheSelectedLevel() throws Exception
	{
		Sound sound = (Sound) Emulator.field(midlet, "sound");
		// The sound form is shown directly through dict's static display, not through a menu
		// entry.
		dict.display.setCurrent(sound.soundForm);
		Emulator.waitFor(sound.soundForm);
		// Index 2 is "Medium". Save is expected to store it and return to the menu list.
		sound.volumeChoice.setSelectedIndex(2, true);
		Emulator.press(sound.soundForm, "Save");
		Emulator.waitFor(List.class);

		assertEquals(2, sound.getSoundStatus());
		// A new Sound reads the stored level in its constructor and preselects it, so both checks
		// give 2.
		assertEquals(2, new Sound("Q-Dictionary").volumeChoice.getSelectedIndex());
	}

	@Test
	public void highscoreStoresNameAndListsTopFive() throws Exception
	{
		Highscore highscore = (Highscore) Emulator.field(midlet, "highscore");
		dict.display.setCurrent(highscore);
		Emulator.waitFor(highscore);

		Emulator.press("Change Player Name");
		Emulator.waitFor("Player Name");
		((TextField) highscore.nameForm.get(0)).setString("Ann");
		Emulator.press("Next");
		Emulator.waitFor(highscore);
		// A new Highscore reads record 1 of the player store, so needsName false means the name
		// was saved.
		assertFalse(new Highscore("Q-Dictionary", dict.display).needsName);

		// Every entry scores 0, so six submissions give more than five entries. getTopFive keeps
		// five and, on ties, puts earlier entries first, each shown as "name score".
		for(int entry = 0; entry < 6; entry++)
		{
			Emulator.press("Submit Score");
		}
		Emulator.press("Retrieve Top Five");
		assertEquals(5, highscore.topFive.length);
		assertEquals("Ann 0", highscore.topFive[0]);

		Emulator.press("Back");
		Emulator.waitFor(List.class);
	}
}
