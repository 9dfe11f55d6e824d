/*
 * Each test starts dict in the emulator, times the splash screen until a screen titled
 * "Activation" appears, and destroys the MIDlet afterwards. Commands are pressed through Emulator,
 * and Activation's state is read by reflection from dict's activation field. The licence server's
 * log file is shared across runs, so setup counts its lines first and waitForRequest only matches
 * lines logged after that. The tests check the splash length and initial focus, the request code
 * round trip, refused codes leaving the store unactivated, and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import QMobileEngine.Activation;
import QMobileEngine.SplashScreen;

/**
 * Jobs 1, 2, 3 and 7 on the activation form, against the stand-in licence server that
 * .ci/run starts (stubs/LicenceServer.java, logging to licence-server.log).
 */
public class ActivationTest
{
	private dict midlet;

	private Form activationForm;

	/**
	 * How long the splash screen showed.
	 */
	private long splashMillis;

	/**
	 * Lines the licence server had logged before the test's requests.
	 */
	private long logged;

	@Before
	public void startDict() throws Exception
	{
		// This must be counted before the MIDlet starts, or requests from this test could be
		// skipped.
		logged = log().count();
		midlet = Emulator.start();
		Emulator.waitFor(SplashScreen.class);
		// Timing starts only once the splash canvas is current and stops when the activation form
		// replaces it.
		long shown = System.currentTimeMillis();
		activationForm = (Form) Emulator.waitFor("Activation");
		splashMillis = System.currentTimeMillis() - shown;
	}

	@After
	public void stopDict()
	{
		midlet.destroyApp(true);
	}

	private Activation activation() throws Exception
	{
		return (Activation) Emulator.field(midlet, "activation");
	}

	private Stream<String> log() throws Exception
	{
		return Files.readAllLines(Paths.get("licence-server.log")).stream();
	}

	/**
	 * Waits for the licence server to log a new request that ends with the text.
	 */
	private void waitForRequest(final String text) throws Exception
	{
		// The whole log is reread on every poll, and skip drops the lines that were already there
		// at setup.
		Emulator.waitUntil("a request ending " + text, () -> log().skip(logged).anyMatch(line -> line.endsWith(text)));
	}

	@Test
	public void startShowsSplashThenActivationFormWithFocusOnCode() throws Exception
	{
		assertTrue("splash " + splashMillis, splashMillis > 1000);
		// focusItemIndex is a private field of the emulator's Form, so it is read by reflection.
		int focus = (Integer) Emulator.field(activationForm, "focusItemIndex");
		assertSame(activation().cf2, activationForm.get(focus));
	}

	@Test
	public void getCodeShowsCodeThenSendsItAndBackReturns() throws Exception
	{
		Emulator.press("Get Code");
		Form codeForm = (Form) Emulator.waitFor("Get Code");
		// The request code is the first item of the code form. A new code is 10000000 plus a value
		// below 90000000, so it has eight digits.
		String requestCode = ((StringItem) codeForm.get(0)).getText();
		assertEquals(8, requestCode.length());

		Emulator.press("Back");
		Emulator.waitFor(activationForm);

		// After Back the activation form is current, so the command is pressed on the kept code
		// form. The request must be logged and getCodeStatus must end false.
		Emulator.press(codeForm, "Get Code");
		waitForRequest("?request=" + requestCode);
		Emulator.waitFor(activationForm);
		assertFalse(activation().getCodeStatus);
	}

	@Test
	public void submittedCodesAreRefusedAndTheAppStaysLocked() throws Exception
	{
		activation().cf2.setString("4242");
		Emulator.press("Submit Code");
		waitForRequest("&code=4242");

		// An empty code is still sent, so its request ends in "&code=" with nothing after it.
		activation().cf2.setString("");
		Emulator.press("Submit Code");
		waitForRequest("&code=");

		// The pause gives a late screen change time to happen before the test checks that the form
		// is still current.
		Thread.sleep(300);
		assertSame(activationForm, Emulator.current());
		// A fresh Activation reads the same store. needActivating is true only with two or more
		// records, so false means no accepted code was recorded.
		Activation stored = new Activation("Q-Dictionary");
		stored.initRecordStore();
		assertFalse(stored.needActivating());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Emulator.press("Exit");
		Emulator.waitUntil("dict to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof dict));
	}
}
