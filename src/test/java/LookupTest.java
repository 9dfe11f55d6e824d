/*
 * Each test starts dict from a descriptor and gets past activation through Emulator.mainMenu. It
 * then selects the first menu entry and waits for the lookup form read from dict's lookupForm
 * field. lookup types a word, presses Lookup and polls dict's panel and its connection's flags
 * until the reply ends or reports no match. The tests cover definitions and wrapped lines that fit
 * the panel, reuse of one connection and socket, 15-pixel scrolling clamped at both ends, and
 * lookups that fail when the server refuses or drops the connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 5 against the dictd that .ci/run starts on 127.0.0.1:2628 (local.jad names it), behind
 * the activation check.
 */
public class LookupTest
{
	private dict midlet;

	private dictForm lookupForm;

	@Before
	public void startDict() throws Exception
	{
		open("local.jad");
	}

	private void open(String jad) throws Exception
	{
		// The failure test calls this again with a temporary descriptor, so nothing here may
		// depend on local.jad.
		midlet = Emulator.start(jad);
		List menu = Emulator.mainMenu(midlet);
		// Selecting index 0 and sending SELECT_COMMAND is what the host does when the user picks
		// the first entry.
		menu.setSelectedIndex(0, true);
		Emulator.host().commandAction(List.SELECT_COMMAND, menu);
		lookupForm = (dictForm) Emulator.field(midlet, "lookupForm");
		Emulator.waitFor(lookupForm.form);
	}

	@After
	public void stopDict()
	{
		midlet.destroyApp(true);
	}

	/**
	 * Looks the word up from the word form and waits for the server's reply to end.
	 */
	private dictConnection lookup(final String word) throws Exception
	{
		// A reply's 150 line replaces the explanation array.
		final String[] before = (midlet.panel == null) ? null : midlet.panel.connection.explanation;
		// Checking lookupWord keeps a panel left from the previous lookup from satisfying the
		// wait. complete can still be true from that lookup, so a new explanation array is also
		// required.
		lookupForm.wordField.setString(word);
		Emulator.press(lookupForm.form, "Lookup");
		Emulator.waitUntil("the reply for " + word, () -> midlet.panel != null && word.equals(midlet.lookupWord)
			&& (midlet.panel.connection.noMatch || (midlet.panel.connection.complete && midlet.panel.connection.explanation != before)));
		// Even after the reply ends, the panel has to become the current screen before the tests
		// press its commands or keys.
		Emulator.waitFor(midlet.panel);
		return midlet.panel.connection;
	}

	private int position() throws Exception
	{
		// panelPosition is read by reflection. It is 0 at the top and falls by 15 for each step
		// down.
		return (Integer) Emulator.field(midlet.panel, "panelPosition");
	}

	@Test
	public void lookupShowsDefinitionsAndLaterLookupsReuseTheConnection() throws Exception
	{
		dictConnection connection = lookup("cat");
		// number holds the count of definitions as text, for example "2" for two entries.
		assertEquals(String.valueOf(connection.definitions.length), connection.number);
		assertTrue(connection.definitions.length > 1);
		assertEquals("The Collaborative International Dictionary of English v.0.48", connection.definitions[0]);
		assertTrue(connection.explanation[0].contains("Felidae"));

		// The drawn lines fit the panel and show none of the server's line ends.
		int width = midlet.panel.getWidth();
		// The explanation is wrapped at the panel's width and split back on "\n". Because
		// wrapedString turns "\r", "\n" and tabs into spaces, no line may hold "\r" or start with
		// a space.
		String[] lines = new Str().split(new wrapedString(connection.explanation[0], width).returnString(), "\n");
		assertTrue(lines.length > 3);
		for(int index = 0; index < lines.length; index++)
		{
			assertTrue(lines[index], Font.getDefaultFont().stringWidth(lines[index]) <= width);
			assertFalse(lines[index], lines[index].indexOf('\r') >= 0 || lines[index].startsWith(" "));
		}

		Emulator.press("Lookup Another");
		Emulator.waitFor(lookupForm.form);
		assertEquals("", lookupForm.wordField.getString());

		// sc is captured before the second lookup. Getting back the same connection object and the
		// same sc shows that the lookup reused the open link.
		Object socket = Emulator.field(connection, "sc");
		assertSame(connection, lookup("dog"));
		assertSame(socket, Emulator.field(connection, "sc"));
		assertTrue(connection.explanation[0].contains("dog"));
		assertFalse(connection.explanation[0].contains("Felidae"));

		Emulator.press("Back");
		Emulator.waitFor(List.class);
	}

	@Test
	public void wordTheServerLacksShowsNoDefinitions() throws Exception
	{
		assertTrue(lookup("qwxzv").noMatch);
		// A word the server lacks sets noMatch and leaves complete false.
		assertFalse(midlet.panel.connection.complete);
	}

	@Test
	public void downAndUpScrollFifteenPixelsWithinBounds() throws Exception
	{
		lookup("cat");
		Emulator.key(Canvas.DOWN);
		Emulator.waitUntil("a step down", () -> position() == -15);
		Emulator.key(Canvas.DOWN);
		Emulator.waitUntil("two steps down", () -> position() == -30);
		Emulator.key(Canvas.UP);
		Emulator.waitUntil("a step up", () -> position() == -15);
		Emulator.key(Canvas.UP);
		Emulator.waitUntil("the top", () -> position() == 0);
		// A third UP at the top must leave the position at 0, and the sleep gives a wrong move
		// time to show.
		Emulator.key(Canvas.UP);
		Thread.sleep(200);
		assertEquals(0, position());

		// Held down, the panel scrolls until the end of the results is at the bottom of the screen.
		int down = midlet.panel.getKeyCode(Canvas.DOWN);
		// Only keyPressed is sent, so the key stays held and the panel is expected to keep
		// scrolling.
		Emulator.host().keyPressed(down);
		// The lowest position is -(contentHeight - height). Waiting until the position is within
		// one step of it allows for a last step that would overshoot.
		int end = (Integer) Emulator.field(midlet.panel, "contentHeight") - midlet.panel.getHeight();
		Emulator.waitUntil("the end of the results", () -> position() <= -end + 15);
		Thread.sleep(200);
		Emulator.host().keyReleased(down);
		// Even while held, the position must stop at the end and not pass it.
		assertTrue(position() >= -end);
	}

	/**
	 * A server that refuses the connection, and one that closes it, end the lookup with a failure
	 * for the panel to show.
	 */
	@Test
	public void connectionFailuresEndTheLookup() throws Exception
	{
		// Port 0 lets the system pick free ports. refusing is closed below so that connections to
		// it are refused, while closing accepts once and drops the socket at once.
		ServerSocket refusing = new ServerSocket(0);
		ServerSocket closing = new ServerSocket(0);
		new Thread(() ->
		{
			try
			{
				closing.accept().close();
			}
			catch(IOException e)
			{
			}
		}).start();
		refusing.close();
		String[] servers = { "127.0.0.1:" + refusing.getLocalPort(), "127.0.0.1:" + closing.getLocalPort() };
		for(int index = 0; index < servers.length; index++)
		{
			File jad = File.createTempFile("dict", ".jad");
			jad.deleteOnExit();
			// Only the dictd address in the descriptor changes, so the rest of the configuration
			// stays as in local.jad.
			Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("local.jad"))).replace("127.0.0.1:2628", servers[index]).getBytes());
			// The MIDlet from setup, or from the previous pass, is destroyed before a new one
			// starts.
			midlet.destroyApp(true);
			open(jad.getPath());
			lookupForm.wordField.setString("cat");
			Emulator.press(lookupForm.form, "Lookup");
			Emulator.waitUntil("the failure from " + servers[index], () -> midlet.panel != null && midlet.panel.connection.failed);
			// The test waits until no thread is inside a method named getWord, so the failed
			// lookup has fully ended before the next pass or teardown.
			Emulator.waitUntil("the lookup to end", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(frames -> Arrays.stream(frames).anyMatch(frame -> frame.getMethodName().equals("getWord"))));
		}
		closing.close();
	}
}
