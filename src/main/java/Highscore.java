import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The highscore screen: the player's name and the top five entries, kept in RecordStores named
 * after the application's title.
 */
public class Highscore extends Canvas
{
	/**
	 * True while no player name is stored.
	 */
	public boolean needsName = true;
	
	/**
	 * The form in which the player types a name.
	 */
	public Form nameForm;
	
	private TextField nameField;
	
	private Display display;
	
	private String nameStore, scoreStore;
	
	private String playerName = "";
	
	/**
	 * The dictionary keeps no score, so every entry scores 0.
	 */
	private int score = 0;
	
	/**
	 * The entries read by the last getTopFive, best first, as "name score".
	 */
	String[] topFive = new String[0];
	
	public Highscore(String appTitle, Display display)
	{
		this.display = display;
		nameStore = appTitle + "Player";
		scoreStore = appTitle + "Scores";
		
		try
		{
			RecordStore store = RecordStore.openRecordStore(nameStore, true);
			if(store.getNumRecords() > 0)
			{
				playerName = new String(store.getRecord(1), "UTF-8");
				needsName = false;
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	public void highscoreNameChange()
	{
		nameForm = new Form("Player Name");
		nameField = new TextField("Name:", playerName, 20, TextField.ANY);
		nameForm.append(nameField);
		nameForm.addCommand(new Command("Next", Command.OK, 1));
		display.setCurrent(nameForm);
	}
	
	/**
	 * Stores the name typed in nameForm as record 1 of the player store.
	 */
	public void highscoreSubmitName()
	{
		playerName = nameField.getString();
		try
		{
			RecordStore store = RecordStore.openRecordStore(nameStore, true);
			byte[] data = playerName.getBytes("UTF-8");
			if(store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	public void highscore()
	{
		display.setCurrent(this);
	}
	
	/**
	 * Records the player's name and score as one entry.
	 */
	public void submitScore()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(playerName);
			out.writeInt(score);
			byte[] data = bytes.toByteArray();
			
			RecordStore store = RecordStore.openRecordStore(scoreStore, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * Reads every entry and keeps the five best, best first. Of equal scores the earlier entry
	 * comes first.
	 */
	public void getTopFive()
	{
		String[] names = new String[5];
		int[] scores = new int[5];
		int count = 0;
		
		try
		{
			RecordStore store = RecordStore.openRecordStore(scoreStore, true);
			// Entries are never deleted, so their ids run from 1 in the order they were recorded.
			for(int id = 1; id < store.getNextRecordID(); id++)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				String name = in.readUTF();
				int entryScore = in.readInt();
				
				// Insert the entry after those with an equal or better score.
				int position = count;
				while(position > 0 && scores[position - 1] < entryScore)
				{
					position--;
				}
				if(position < 5)
				{
					for(int j = Math.min(count, 4); j > position; j--)
					{
						names[j] = names[j - 1];
						scores[j] = scores[j - 1];
					}
					names[position] = name;
					scores[position] = entryScore;
					count = Math.min(count + 1, 5);
				}
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		
		topFive = new String[count];
		for(int index = 0; index < count; index++)
		{
			topFive[index] = names[index] + " " + scores[index];
		}
		repaint();
	}
	
	protected void paint(Graphics g)
	{
		g.setColor(16777215);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(4325461);
		g.drawString("Player: " + playerName, 3, 0, 0);
		for(int index = 0; index < topFive.length; index++)
		{
			g.drawString((index + 1) + ". " + topFive[index], 3, 20 + index * 15, 0);
		}
	}
}
