package QMobileEngine;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * Sound settings: the volume level chosen in soundForm, kept in a RecordStore across starts.
 */
public class Sound
{
	public Form soundForm;
	
	/**
	 * The volume levels. The selected index is the level that is stored.
	 */
	public ChoiceGroup volumeChoice;
	
	public Command saveCommand = new Command("Save", Command.SCREEN, 1);
	
	private String storeName;
	
	public Sound(String appTitle)
	{
		storeName = appTitle + "Sound";
		
		volumeChoice = new ChoiceGroup("Volume", ChoiceGroup.EXCLUSIVE);
		volumeChoice.append("Off", null);
		volumeChoice.append("Low", null);
		volumeChoice.append("Medium", null);
		volumeChoice.append("High", null);
		volumeChoice.setSelectedIndex(getSoundStatus(), true);
		
		soundForm = new Form("Sound");
		soundForm.append(volumeChoice);
		soundForm.addCommand(saveCommand);
	}
	
	/**
	 * Stores the level in record 1 of the sound store.
	 */
	public void setSound(int level)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			byte[] data = { (byte) level };
			if(store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, 1);
			}
			else
			{
				store.setRecord(1, data, 0, 1);
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * The stored level, or 0 (Off) when none is stored.
	 */
	public int getSoundStatus()
	{
		int level = 0;
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if(store.getNumRecords() > 0)
			{
				level = store.getRecord(1)[0];
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		return level;
	}
}
