import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines that fit a width in pixels of the default font.
 */
public class wrapedString
{
	private StringBuffer wrapped = new StringBuffer();
	
	/**
	 * Breaks text at spaces. Carriage returns, newlines and tabs count as spaces, so the server's
	 * line ends leave no stray characters. A word wider than width is broken between characters.
	 */
	public wrapedString(String text, int width)
	{
		Font font = Font.getDefaultFont();
		String line = "";
		
		String[] words = new Str().split(text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' '), " ");
		
		for(int index = 0; index < words.length; index++)
		{
			String word = words[index];
			
			if(word.length() == 0)
			{
				continue;
			}
			
			String joined = (line.length() == 0) ? word : line + " " + word;
			if(font.stringWidth(joined) <= width)
			{
				line = joined;
				continue;
			}
			
			addLine(line);
			line = "";
			
			// The word alone is too wide, so it is broken at the last character that fits.
			while(font.stringWidth(word) > width && word.length() > 1)
			{
				int fit = word.length() - 1;
				while(fit > 1 && font.stringWidth(word.substring(0, fit)) > width)
				{
					fit--;
				}
				addLine(word.substring(0, fit));
				word = word.substring(fit);
			}
			line = word;
		}
		
		addLine(line);
	}
	
	private void addLine(String line)
	{
		if(line.length() == 0)
		{
			return;
		}
		if(wrapped.length() > 0)
		{
			wrapped.append("\n");
		}
		wrapped.append(line);
	}
	
	/**
	 * The wrapped lines joined by "\n".
	 */
	public String returnString()
	{
		return wrapped.toString();
	}
}
