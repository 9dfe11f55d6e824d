package QMobileEngine;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The application's licence check. The licence server named by the system property
 * "licence.server" decides whether an activation code is accepted.
 */
public class Activation
{
	/**
	 * Record 1 of the store holds this installation's request code, record 2 the accepted
	 * activation code.
	 */
	private String storeName;
	
	private RecordStore store;
	
	/**
	 * The code the user asks the licence server for.
	 */
	private String requestCode = "";
	
	/**
	 * The field in which the user types the activation code.
	 */
	public TextField cf2;
	
	/**
	 * True while the code form of the first "Get Code" press is showing.
	 */
	public boolean getCodeStatus = false;
	
	private Form codeForm;
	
	public Activation(String appTitle)
	{
		storeName = appTitle + "Activation";
	}
	
	/**
	 * Opens the activation store, creating it and this installation's request code if needed.
	 */
	public void initRecordStore()
	{
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
			
			if(store.getNumRecords() == 0)
			{
				// Eight digits, made once and kept for this installation.
				Random random = new Random(System.currentTimeMillis());
				requestCode = String.valueOf(10000000 + random.nextInt(90000000));
				store.addRecord(requestCode.getBytes(), 0, requestCode.length());
			}
			else
			{
				requestCode = new String(store.getRecord(1));
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * True only when the store holds a successful activation.
	 */
	public boolean needActivating()
	{
		try
		{
			return store.getNumRecords() >= 2;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public Form activationForm()
	{
		Form form = new Form("Activation");
		cf2 = new TextField("Activation Code:", "", 20, TextField.NUMERIC);
		form.append(cf2);
		form.addCommand(new Command("Submit Code", Command.ITEM, 1));
		form.addCommand(new Command("Get Code", Command.ITEM, 2));
		form.addCommand(new Command("Exit", Command.EXIT, 3));
		return form;
	}
	
	public Form getCodeForm()
	{
		if(codeForm == null)
		{
			codeForm = new Form("Get Code");
			codeForm.append(new StringItem("Request Code:", requestCode));
			codeForm.append("Press Get Code to send it to the licence server.");
			codeForm.addCommand(new Command("Get Code", Command.ITEM, 1));
			codeForm.addCommand(new Command("Back", Command.BACK, 2));
		}
		return codeForm;
	}
	
	/**
	 * Sends the request code to the licence server.
	 */
	public void sendCode()
	{
		ask("?request=" + requestCode);
	}
	
	/**
	 * Sends the request code and the typed code. Only when the server accepts is the activation
	 * recorded.
	 */
	public boolean submitCode()
	{
		String code = cf2.getString();
		
		if(!ask("?request=" + requestCode + "&code=" + code))
		{
			return false;
		}
		
		try
		{
			store.addRecord(code.getBytes(), 0, code.length());
			return true;
		}
		catch(Exception e)
		{
			System.out.println(e);
			return false;
		}
	}
	
	/**
	 * True when the licence server answers 200 with the body "ACCEPTED".
	 */
	private boolean ask(String query)
	{
		HttpConnection connection = null;
		InputStream is = null;
		
		try
		{
			connection = (HttpConnection) Connector.open(System.getProperty("licence.server") + query);
			if(connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				return false;
			}
			
			is = connection.openInputStream();
			StringBuffer reply = new StringBuffer();
			int b;
			while((b = is.read()) != -1)
			{
				reply.append((char) b);
			}
			return reply.toString().trim().equals("ACCEPTED");
		}
		catch(Exception e)
		{
			System.out.println(e);
			return false;
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
				if(connection != null)
				{
					connection.close();
				}
			}
			catch(Exception e)
			{
			}
		}
	}
}
