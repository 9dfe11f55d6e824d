/*
 * Paints the start-up screen: clears the whole canvas to one colour, then draws "Loading..." with
 * its middle and baseline at the canvas centre.
 */
package QMobileEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The plain screen shown while the application starts.
 */
public class SplashScreen extends Canvas
{
	protected void paint(Graphics g)
	{
		g.setColor(16777215);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(4325461);
		g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
	}
}
