import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class dictPanel extends GameCanvas implements Runnable
{
	private int width, height;
	
	private int textX, textY;
	
	private int padding = 0;
	
	// Holds the text to be displayed.
	private String text;
	
	// Connection to the host.
	dictConnection connection;
	
	// Holds the text to be displayed.
	private StringBuffer buffer;
	
	private wrapedString string;
	
	Str splitter;
	
	private Image upArrow, downArrow, upArrowP, downArrowP;
	private boolean upPressed = false, downPressed = false;
	
	private int gameStep = 0, panelPosition = 0;
	
	private String[] lines;
	
	// Height of the content, which bounds how far the panel may be scrolled down.
	private int contentHeight = 0;
	
	dict app;
	
	// Off-screen image and its graphics, drawn onto the screen in paint.
	private Image image;
	private Graphics graphics;
	
	/**
	 * super(true) suppresses key events, so scrolling relies on getKeyStates polling in run().
	 */
	public dictPanel(dict parent)
	{
		// Set up the the GameCanvas and the parent variable.
		super(true);
		
		// Get the height and width of the screen.
		width = getWidth();
		height = getHeight();
		
		app = parent;
		
		// Initial content height. paint replaces it with the height actually drawn once results
		// arrive.
		contentHeight = height * 3;
		
		try
		{
			upArrow = Image.createImage("/up.png");
			downArrow = Image.createImage("/down.png");
			upArrowP = Image.createImage("/upP.png");
			downArrowP = Image.createImage("/downP.png");
			// Same 1000 starting height as dictConnection.resultsHeight. paint replaces this image on
			// every repaint.
			image = Image.createImage(this.getWidth(), 1000);
		}
		catch(Exception e)
		{
			// Print out the exception.
			System.out.println(e);
		}
	
		// Starting the connection here opens the socket as soon as the panel exists, before any
		// word is sent.
		connection = new dictConnection(this, width);
		
		Thread connectionThread = new Thread(connection);
		connectionThread.start();
		
		buffer = new StringBuffer();
		
		// Initialise the splitter.
		splitter = new Str();
		
		Thread keyThread = new Thread(this);
		keyThread.start();
	}
	
	// Method used to update the message.
	public void updateMessage(String message)
	{
		// Create a new wrapedString, with the current text, and the width of the screen.
		string = new wrapedString(message, width);
		
		buffer.append(string.returnString());
		
		repaint();
	}
	
	public void run()
	{
		while(true)
		{
	    		int keyStates = getKeyStates();
	    		
				if ((keyStates & DOWN_PRESSED) != 0)
				{
					// panelPosition goes negative as the content scrolls up, 15 pixels per poll.
					// It stops once the end of the content is at the bottom of the screen.
					if(-(panelPosition - 15) <= contentHeight - height)
					{
						panelPosition = panelPosition - 15;
				    	downPressed = true;
				    	repaint();
					}
				}
				else
				{
					downPressed = false;
				}
						
				if ((keyStates & UP_PRESSED) != 0)
				{	
					if((panelPosition + 15) > 0)
				    {
						panelPosition = 0;
						upPressed = true;
						repaint();
				    }
					else
					{
						panelPosition = panelPosition + 15;
						upPressed = true;
						repaint();
					}
				}
				else
				{
					upPressed = false;
				}
			
			
				// Polls keys about 40 times a second.
				try
				{
					// Pause between key polls.
					Thread.sleep(25);
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
		}
	}
	
	public void paint(Graphics screen)
	{
		// The image is sized to connection.resultsHeight, so it grows as more response lines arrive.
		image = Image.createImage(this.getWidth(), connection.resultsHeight);
		graphics = image.getGraphics();

		// Clear the image to white.
		graphics.setColor(16777215);
	
		// Fill the background.
		graphics.fillRect(0, 0, width, image.getHeight());
		
		graphics.setColor(4325461);
		
		if((connection.complete == true) && (!connection.noMatch))
		{		
			image = Image.createImage(this.getWidth(), connection.resultsHeight);
			graphics = image.getGraphics();
			
			// Clear the image to white.
			graphics.setColor(16777215);
		
			// Fill the background.
			graphics.fillRect(0, 0, width, image.getHeight());
			
			graphics.setColor(4325461);
			
			// Set the initial text details..
			textX = 3;
			textY = 0;
			
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, width, height);
		
			// Get the message and assign it to the text variable.
			text = buffer.toString();
			
					graphics.setColor(4325461);
					// The two header lines sit at y 0 and 15, and definitions start at 40.
					textY = 40;
					graphics.drawString("Word: " + app.lookupWord, 3, 0, 0);
					
					graphics.drawString(connection.number + " definitions have been found." , 3, 15, 0);
			
				// Recomputed as 40 plus 15 per drawn line, which bounds downward scrolling in
				// run().
				contentHeight = 40;
		
				try
				{
					for(int index = 0; index < connection.definitions.length; index++)
					{
						lines = splitter.split(new wrapedString(connection.definitions[index], width).returnString(), "\n");
						
							graphics.setColor(278527);
							
							// Draw the lines in order.
							for(int i = 0; i < lines.length; i++)
							{
								contentHeight = contentHeight + 15;
								graphics.drawString(lines[i] + " ", textX, textY, 0);
								textY += 15;
							}
							
							// Assumes explanation has an entry for every definition index. Any
							// exception stops drawing and leaves the remaining lines out.
							lines = splitter.split(new wrapedString(connection.explanation[index], width).returnString(), "\n");
							
							graphics.setColor(0);
							
							// Draw the lines in order.
							for(int i = 0; i < lines.length; i++)
							{
								contentHeight = contentHeight + 15;
								graphics.drawString(lines[i] + " ", textX, textY, 0);
								textY += 15;
							}
					}
				}
				catch(Exception e)
				{
					// Catch any execption.
					System.out.println(e);
					e.printStackTrace();
				}
			}
			else if(connection.failed)
			{
				graphics.drawString("Connection failed.", 0, 0, 0);
			}
			else if((connection.complete == false) && (!connection.noMatch))
			{
				graphics.drawString("Searching for definitions...", 0, 0, 0);
			}
			else
			{
				graphics.drawString("Sorry no definitions found.", 0, 0, 0);
			}
			
			// A negative panelPosition shifts the image up, which scrolls the content.
			screen.drawImage(image, 0, panelPosition, 0);
			
			// The arrows are drawn after the content, so they stay fixed in the corners, 13 pixels
			// from the edges, while the content scrolls.
			if(!upPressed)
			{
				screen.drawImage(upArrow, getWidth() - 13, 1, 0);
			}
			else
			{
				screen.drawImage(upArrowP, getWidth() - 13, 1, 0);
			}
			
			if(!downPressed)
			{
				screen.drawImage(downArrow, getWidth() - 13, getHeight() - 13, 0);
			}
			else
			{
				screen.drawImage(downArrowP, getWidth() - 13, getHeight() - 13, 0);
			}
			
		}
	}
