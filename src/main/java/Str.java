import java.util.Vector;

/**
 * String helper for CLDC, which has no String.split.
 */
public class Str
{
	/**
	 * Returns the pieces of text between the delimiters. A piece after the last delimiter is
	 * kept only when it is not empty, so "a\nb\n" gives "a" and "b".
	 */
	public String[] split(String text, String delimiter)
	{
		Vector pieces = new Vector();
		int start = 0;
		int end = text.indexOf(delimiter);
		
		while(end != -1)
		{
			pieces.addElement(text.substring(start, end));
			start = end + delimiter.length();
			end = text.indexOf(delimiter, start);
		}
		
		if(start < text.length())
		{
			pieces.addElement(text.substring(start));
		}
		
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
