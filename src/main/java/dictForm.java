/*
 * Builds the word-entry screen: a 50-character text field with Lookup and Back commands, whose
 * events dict handles before reading the entered word through returnLookupWord.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class dictForm
{
	Form form;
	TextField wordField;
	/**
	 * Package-visible because dict compares incoming commands against this instance to start a
	 * lookup.
	 */
	Command lookupCommand = new Command("Lookup", Command.ITEM, 1);
	private Command backCommand = new Command("Back", Command.ITEM, 2);
		
	public dictForm(dict parent)
		{
			form = new Form("Q-Dictionary");
			
			wordField = new TextField("Enter Word:", "", 50, TextField.ANY);
			form.append(wordField);
			
			form.addCommand(lookupCommand);
			form.addCommand(backCommand);
		}
		
		public String returnLookupWord()
		{
			return wordField.getString();
		}
}
