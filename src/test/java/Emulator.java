import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts dict in MicroEmulator's Headless emulator, as a user starts it, and hands it commands
 * and keys the way the host does.
 */
public class Emulator
{
	static dict start() throws Exception
	{
		return start("local.jad");
	}

	/**
	 * Starts dict with the descriptor on a thread of its own, so that its start can be watched,
	 * and returns it.
	 */
	static dict start(final String jad) throws Exception
	{
		final Object before = MIDletBridge.getCurrentMIDlet();
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--propertiesjad", jad, "--appclassloader", "system", "dict" })).start();
		waitUntil("dict to start", () -> MIDletBridge.getCurrentMIDlet() instanceof dict && MIDletBridge.getCurrentMIDlet() != before);
		return (dict) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * The activation check stays in force, so the jobs behind it begin where an activated dict
	 * stands after startApp: activated, at its own MainMenu().
	 */
	static List mainMenu(dict midlet) throws Exception
	{
		waitFor("Activation");
		Field activated = dict.class.getDeclaredField("activated");
		activated.setAccessible(true);
		activated.setBoolean(midlet, true);
		midlet.MainMenu();
		return (List) waitFor(List.class);
	}

	static Displayable current()
	{
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/**
	 * Waits up to ten seconds for the display to show the screen: a Displayable, its title or its
	 * class.
	 */
	static Displayable waitFor(final Object screen) throws Exception
	{
		waitUntil("the screen " + screen, () ->
		{
			Displayable shown = current();
			return shown != null && (shown == screen || screen.equals(shown.getTitle()) || (screen instanceof Class && ((Class) screen).isInstance(shown)));
		});
		return current();
	}

	static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception
	{
		for(int wait = 0; wait < 200 && !condition.call(); wait++)
		{
			Thread.sleep(50);
		}
		if(!condition.call())
		{
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	static DisplayAccess host()
	{
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/**
	 * Presses the command with the label on the screen that shows now.
	 */
	static void press(String label) throws Exception
	{
		press(current(), label);
	}

	static void press(Displayable shown, String label) throws Exception
	{
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(shown);
		for(int index = 0; index < commands.size(); index++)
		{
			Command command = (Command) commands.elementAt(index);
			if(command.getLabel().equals(label))
			{
				host().commandAction(command, shown);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + shown.getTitle());
	}

	/**
	 * Presses and releases the key of a game action such as Canvas.DOWN.
	 */
	static void key(int gameAction) throws Exception
	{
		int keyCode = ((javax.microedition.lcdui.Canvas) current()).getKeyCode(gameAction);
		host().keyPressed(keyCode);
		host().keyReleased(keyCode);
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
