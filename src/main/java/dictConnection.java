import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Talks to the DICT server named by the DICT-Server attribute and keeps parsed results for
 * dictPanel to draw.
 */
public class dictConnection implements Runnable
{

	private SocketConnection sc = null;
	private InputStream is = null;
	private OutputStream os = null;
	
	// Pointer to the parent object.
	private dictPanel parent;
	
	// The number of definitions for the word searched.
	String number = "";
	
	// Lines of the last response block from the server.
	private String[] lines;
	
	/**
	 * Starts with one empty entry, so the array is non-null until a 150 line replaces it.
	 */
	String[] definitions = new String[1];
	
	// String array of the explanations.
	String[] explanation;
	
	// Integer to hold our position in the definition array.
	private int definitionIndex = 0;
	
	// Height of the area needed to draw the results.
	int resultsHeight = 1000;
	
	// Boolean to keep track if the program is looking for and explanation.
	private boolean needExplanation = false;
	
	boolean complete = false;

	private StringBuffer incomingBuffer;
	
	private StringBuffer explanationBuffer;
	
	boolean noMatch = false;
	
	// Set when the connection fails or the server closes it. Lookups then stop waiting for it and
	// dictPanel shows the failure.
	boolean failed = false;
	
	public dictConnection(dictPanel parent, int panelWidth)
	{
		// Set the panel pointer to the parent object.
		this.parent = parent;
		
		definitions[0] = "";
		
		incomingBuffer = new StringBuffer();
		explanationBuffer = new StringBuffer();
	}
	
	public void run()
	{
		// Integer to hold the byte read in from the connection.
		int b = 0;
		// First lets connect to the dictonary server.
		try
		{
			// Open a socket connection to the host and port that the JAD attribute DICT-Server names.
			sc = (SocketConnection) Connector.open("socket://" + parent.app.getAppProperty("DICT-Server"));
			
			// A value of 0 turns the keep-alive option off.
			sc.setSocketOption(SocketConnection.KEEPALIVE, 0);
        
        	// Open and assign the InputStream and OutputStream.
        	is = sc.openInputStream();
        	// getWord busy-waits on os, so this assignment is what lets requests be written.
        	os = sc.openOutputStream();
        	
        	b = 0;
			
			while (true)
			{
				// Read the input from the server and store it in the buffer.
				while (b != 10)
				{
					// Collects bytes up to and including a newline (10). The buffer is cleared
					// after each pass, so each loop handles one server line.
					b = is.read(); 
					// -1 is the end of the stream: the server has closed the connection.
					if(b == -1)
					{
						throw new IOException("Connection closed by the server");
					}
					incomingBuffer.append((char) b);
				}
				b = 0;
									    
					  /**
				       * Algorithim to read the input from the socket connection!
				       * 
				       * Basically, it searches for a line that starts with the code: 151.
				       * When found, converts the format of the buffer into a string, and then
				       * uses Str to split the string and then extract the specific
				       *  elements required from the definition line.
					   */ 
						
						  	lines = parent.splitter.split(incomingBuffer.toString(), "\n");
						  String words[];

						  for(int lineIndex = 0; lineIndex < lines.length; lineIndex++)
						  {
							  // 150 is the DICT reply announcing the definition count, for example
							  // "150 2 definitions retrieved", where index 1 gives "2".
							  if(lines[lineIndex].startsWith("150"))
							  {
								  number = parent.splitter.split(lines[lineIndex], " ")[1];
								  
								  // Results from the previous word are dropped here. ensureLength
								  // then regrows both arrays from length 0.
								  definitions = new String[0];
								  explanation = new String[0];
								  
								  parent.repaint();
								  resultsHeight += 15;
							  }
							  else if(lines[lineIndex].startsWith("151"))
							  {
								  // A 151 header starts a new definition. It closes the previous
								  // explanation, if any, into slot definitionIndex - 1.
								  noMatch = false;
								  if(!needExplanation)
								  {
									  needExplanation = true;
								  }
								  else
								  {
									  explanation[definitionIndex - 1] = explanationBuffer.toString();
								   	  explanationBuffer.delete(0, explanationBuffer.length());
								  }
								  
								  words = parent.splitter.split(lines[lineIndex], " ");
								  definitions = ensureLength(definitions, definitionIndex + 1);
								  explanation = ensureLength(explanation, definitionIndex + 1);
								  definitions[definitionIndex] = "";
								  for(int j = 3; j < words.length; j++)
								  {
									  definitions[definitionIndex] = definitions[definitionIndex] + " " + words[j];
								  }
								  
								  // Drops the first two and last two characters: the leading space
								  // and opening quote, and the line's final two characters. For
								  // example, ' "Foo Bar"' plus one trailing character becomes "Foo
								  // Bar".
								  definitions[definitionIndex] = definitions[definitionIndex].substring(2, definitions[definitionIndex].length() - 2);
								  definitionIndex++;
								  resultsHeight += 15;
								  parent.repaint();
							  }
							  else if((needExplanation) && !lines[lineIndex].startsWith("250"))
							  {
								  // Body lines are appended without a separator, so an explanation
								  // is one continuous string.
								  explanationBuffer.append(lines[lineIndex]);
							  }
							  else if(lines[lineIndex].startsWith("552"))
							  {
								  // 552 is the DICT no-match reply. It is only reached while no
								  // definition text is being collected.
								  noMatch = true;
								  parent.repaint();
							  }
							  // 250 ends the reply. The last explanation is stored, and the guard
							  // covers a 250 that arrives before any 151 or before the arrays
							  // exist.
							  if(lines[lineIndex].startsWith("250"))
							  {
								  needExplanation = false;
								  complete = true;
								  if(definitionIndex > 0 && explanation != null && definitionIndex <= explanation.length)
								  {
									  explanation[definitionIndex - 1] = explanationBuffer.toString();
								  }
							   	  explanationBuffer.delete(0, explanationBuffer.length());
							   	  parent.repaint();
							  }
						  }
						  
						  // Runs after every line, so the panel returns to the front even while
						  // the lookup form is showing.
						  dict.display.setCurrent(parent.app.panel);
						  
						  		// resultsHeight is the off-screen image height. It grows 18 per line
						  		// read plus 15 per 150 or 151 line, so ten lines including one 150
						  		// and two 151 reach 1000 + 45 + 180 = 1225.
						  		resultsHeight += 18;
						  		incomingBuffer.delete(0, incomingBuffer.length());  
			}
				
	     } // END try
	     catch (Exception ex)
	     {
	       // catch any exceptions here
	    	System.out.println(ex);
	    	ex.printStackTrace();
	    	failed = true;
	    	dict.display.setCurrent(parent);
	     } // END catch
	}
	
	/**
	 * Returns the same array if it is already long enough. Otherwise it copies into a new array of
	 * exactly length, with the new slots null. For example, length 2 grown to 3 copies two
	 * entries.
	 */
	private static String[] ensureLength(String[] array, int length)
	{
		if(array != null && array.length >= length)
		{
			return array;
		}
		String[] grown = new String[length];
		if(array != null)
		{
			System.arraycopy(array, 0, grown, 0, array.length);
		}
		return grown;
	}
	
	public void getWord(String input)
	{
		incomingBuffer.delete(0, incomingBuffer.length()); 
		explanationBuffer.delete(0, explanationBuffer.length());
		// Resets the parser state that run() shares, so the next reply fills definitions from
		// index 0.
		definitionIndex = 0;
		complete = false;
		needExplanation = false;
		
		try
		{
			// Wait until the connection has been opened, or has failed.
			while(os == null && !failed)
			{
				// The socket is opened on the connection thread, which may not have finished when
				// the first lookup arrives.
				Thread.sleep(1);
			}
			
			// Asks the gcide database for the word, for example: Define gcide "cat".
			String combinedString = "Define gcide \"" + input + "\"\n";
			
			os.write(combinedString.getBytes());
			os.flush();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
