/*
 * Builds a new Credits form on each call, holding the title without a label, then the labelled
 * version and year, plus a Back command.
 */
package QMobileEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The credits screen.
 */
public class credits
{
	public Form creditsView(String title, String version, String year)
	{
		Form form = new Form("Credits");
		form.append(new StringItem(null, title));
		form.append(new StringItem("Version:", version));
		form.append(new StringItem("Year:", year));
		// The form sets no command listener, so the caller that shows it has to handle Back.
		form.addCommand(new Command("Back", Command.BACK, 1));
		return form;
	}
}
