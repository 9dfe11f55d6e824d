import QMobileEngine.Activation;
import QMobileEngine.Sound;
import QMobileEngine.SplashScreen;
import QMobileEngine.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * Main class which all the functionality of the program is bound by.
 */
public class dict extends MIDlet implements CommandListener 
	
{
	
	/**
	 * This is used for the title of the application and used by other classes for compatibility and intergration.
	 * 
	 */
	private String appTitle = "Q-Dictionary";
	
	/**
	 * This is used to control the display.
	 */
	static Display display;

	/**
	 * Form that will be displayed if the application needs activating.
	 */
	 private Form activationForm;
	 
	 /**
	  * Real instance of the activation class.
	  */
	private Activation activation;
	
	/**
	 * Maintains the activation status of the application. 
	 */
	private boolean activated = false;
	
	/**
	 * Basic commands for navigating back through screens and looking up another word.
	 */
	private Command backCommand, backToMenuCommand, lookupAnotherCommand;
	
	/**
	 * This is the main menu of the application, which is displayed after (if needed) the activation has been completed.
	 */
	private List menuList;
	
	/**
	 * This is the ticker which will be displayed within the main Screen.
	 */
	private Ticker menuTicker;
	
	/**
	 * Instance of the panel class which handles the canvas processes of the dictionary lookup.
	 */
	 dictPanel panel;
	
	/**
	 * Menu icons. If loading fails in the constructor they stay null and the menu entries show
	 * text only.
	 */
	private Image logoImage, creditsImage, exitImage;

	private Highscore highscore;
	
	private Sound sound;
	
	/**
	 * Its lookupCommand is compared by identity in commandAction, so this single instance must
	 * stay the one whose form is shown.
	 */
	private dictForm lookupForm;
	
	/**
	 * Read by the lookup threads when they run and by dictPanel for the "Word:" header, so it
	 * holds the word of the latest lookup.
	 */
	String lookupWord;
	
	/**
	 * Constructor for the midlet class, which handles the appliations attributes before the appliations is passed to the startApp method.
	 * 
	 * Also used for initialising the internal components of the application.
	 */
	 public dict()
	 {
		/**
		 * Assigning the display variable to display.
		 */
		display = Display.getDisplay(this);

		/**
		 * Creating new instances of the back commands and the 'Lookup Another' command.
		 */
		backCommand = new Command("Back", Command.ITEM, 2);
		// Shares the label "Back" with backCommand, so both are handled by the label-based Back
		// branch in commandAction.
		backToMenuCommand = new Command("Back", Command.ITEM, 2);
		lookupAnotherCommand = new Command("Lookup Another", Command.ITEM, 1); 
		
		/**
		 * Creating the lookup form and listening to its commands.
		 */
		lookupForm = new dictForm(this);
		lookupForm.form.setCommandListener(this);
		
		/**
		 * Try/ catch statment for initialising the application images and other resources.
		 */
		 try
		 {
		 	logoImage = Image.createImage("/Q-Dictionary.png");
		 	creditsImage = Image.createImage("/credits.png");
		 	exitImage = Image.createImage("/off.png");
	 	 }
	 	catch(Exception ex)
	 	{
	 	}
  	
	 }
	 
	 /**
	  * Overiding method from the commandListener class, which handles the backbone of the application.
	  * 
	  * The OnCommand methood basically handles the main use of the application, where every input from the user is sorted into appliation responses.
	  * 
	  * @param command The command that is sent to the method, created from certain commands as it is composed by either the user or system.
	  * 
	  * @param displayable The displayable is a Screen that has been displayed at the time of the command.
	  */
	 public void commandAction(Command command, Displayable displayable)
	 {
	 	// Most branches dispatch on label text rather than on the Command instance, so any command
	 	// with the same label takes the same branch.
	 	String label = command.getLabel();
	 	
	 	// These three labels come from the commands added to the highscore screen in startApp.
	 	if (label == "Retrieve Top Five")
	 	{
	 		highscore.getTopFive();
	 	}
	 	
	 	if (label == "Submit Score")
	 	{
	 		highscore.submitScore();
	 	}
	 	
	 	if (label == "Next")
	 	{
	 		highscore.highscoreSubmitName();
	 		highscore.needsName = false;
	 		highscore.highscore();
	 		highscore.repaint();
	 	}
	 	
		if (label == "Change Player Name")
	 	{
	 		highscore.needsName = true;
	 		highscore.highscoreNameChange();
	 		highscore.nameForm.setCommandListener(this);
	 	}
		
		if ( label == "Exit" )
		{
			destroyApp ( true );
		}	
		
		/**
		 * Checks to see if back button has been selected.
		 */
		if (label == "Back")
		{
			/**
			 * If statement which checks to see if you are currently in the middle of activation or not.
			 */
			if (!activated)
			{
				/**
				 * As part of the If statement, it displays the form that was earlier assigned through the intialisation of the class.
				 */
				display.setCurrent(activationForm);
			}
			else
			{
				/**
				 * Else, the user will get passed back to the Mainmenu.
				 */
				MainMenu();
			}
	 	}
	 	
	 	/**
	 	 * Checks to see if the 'Submit Code' button has been selected.
	 	 */
	 	if (label == "Submit Code")
	 	{
	 		/**
	 		 * Only continues further if the submitted code is accepted.
	 		 */
				if(activation.submitCode())
				{
					/**
					 * If it is accepted, then the user is passed into the main menu of the application.
					 */
					MainMenu();
					// From here on Back returns to the main menu instead of the activation form.
					activated = true;
				}
	 	 }
	 	 
	 	 /**
	 	  * If statement which checks if the activation process is waiting for the user to obtain the code.
	 	  */
	 	 if(label == "Get Code")
	 	 {
	 	 	/**
	 	 	 * Checks to see if getCodeStatus is false.
	 	 	 */
	 	 	if(!activation.getCodeStatus)
	 	 	{
	 	 		/**
	 	 		 * If it is false, then the get code form is display and setCommandListener is also set to the new form.
	 	 		 */
	 	 		Form codeForm = activation.getCodeForm();
	 	 		// The first press shows the code form and sets getCodeStatus. The next press, from
	 	 		// that form, sends the code, clears the flag and returns to the activation form.
	 	 		codeForm.setCommandListener(this);
	 	 		display.setCurrent(codeForm);
	 	 		activation.getCodeStatus = true;
	 	 	}
	 	 	else
	 	 	{
	 	 		/**
	 	 		 * Else, then the user has already retrieved the code.
	 	 		 * 
	 	 		 * Then the code is sent and the activation form is displayed again.
	 	 		 */
	 	 		activation.sendCode();
	 	 		activation.getCodeStatus = false;
	 	 		display.setCurrent(activationForm);
	 	 	}
	 	 }
	 	 
	 	 // sound is created in startApp, so this comparison relies on startApp having run first.
	 	 if(command == sound.saveCommand)
	 	 {
	 		int volume = sound.volumeChoice.getSelectedIndex();
	 	 	sound.setSound(volume);
	 	 	MainMenu();
	 	 }
	 	 
	 	 if(command == lookupAnotherCommand)
	 	 {
	 		 lookupForm.wordField.setString("");
	 	 	 display.setCurrent(lookupForm.form);
	 	 }
	 	 
	 	 // The first lookup builds the panel. That also opens the single socket, through
	 	 // dictPanel's constructor, that every later lookup reuses.
	 	 if(command == lookupForm.lookupCommand)
	 	 {
	 		 // Check if the panel thread has been created already..
	 		 if(panel == null)
	 		 {
	 			 panel = new dictPanel(this);
	 				
	 				// Add more commands to the new panel.
	 			 	panel.addCommand(lookupAnotherCommand);
	 			 	 panel.setCommandListener(this);
	 			 	 panel.addCommand(backCommand);
	 				 panel.setCommandListener(this);
	 				 
	 				// Display the panel and start the thread.
	 				display.setCurrent(panel);
	 				/*
	 				 *  This section is a thread, which retrieved the input from 
	 				 *  within the lookupForm and then passes it to the connection,
	 				 *  which then is used by the panel for display.
	 				 */
	 				
	 				Thread panelThread = new Thread(panel);
	 				panelThread.start();
	 				
	 				// Captured before lookupThread starts, because lookupThread reads the lookupWord
	 				// field when it runs rather than this value.
	 				lookupWord = lookupForm.returnLookupWord();
	 				
	 				/*
	 				 * This thread passes the word to the connection, and then the search
	 				 * for that request is executed!
	 				 */
	 				Thread lookupThread = new Thread(new Runnable() { public void run()
	 				  {
	 						panel.connection.getWord(lookupWord);
	 					  }
	 						} );
	 														
	 				lookupThread.start();
	 				
	 				// Clear the wordField and set it to being the enter word field.
	 				lookupForm.wordField.setString("");
	 				// The form returns with an empty field. The connection thread switches the
	 				// display back to the panel as each server line arrives.
	 				display.setCurrent(lookupForm.form);
	 			}
	 			else
	 			{
	 				// The panel and its connection already exist, so only a new request is sent.
	 				lookupWord = lookupForm.returnLookupWord();
	 				
	 				/*
	 				 * This thread passes the word to the connection, and then the search
	 				 * for that request is executed!
	 				 */
	 				Thread lookupThread = new Thread(new Runnable() { public void run()
	 				  {
	 						panel.connection.getWord(lookupWord);
	 					  }
	 						} );
	 				
	 				lookupThread.start();
	 				
	 				sound.getSoundStatus();
	 				display.setCurrent(panel);
	 				
	 			}
	 		
	 	 }
	 	 
	 	 // Before MainMenu has run, menuList is null and equals returns false, so no menu branch
	 	 // is taken.
	 	 if(displayable.equals(menuList))
	 	 {
	 		if(command == List.SELECT_COMMAND)
	 		 {
	 		 if(displayable.equals(menuList))
	 		 {
	 			 int item = ((List) displayable).getSelectedIndex();
	 			 
	 			 // Indices follow the append order in MainMenu: 0 Dictionary, 1 Credits, 2 Exit.
	 			 if(item == 0)
	 			 {
	 				display.setCurrent(lookupForm.form);
	 			 }
	 			 else if(item == 1)
	 			 {
	 				 	credits creditsScreen = new credits();
  			
					    Form creditsForm = creditsScreen.creditsView(appTitle, "1.0", "2008");
					    creditsForm.setCommandListener(this);
					    display.setCurrent(creditsForm);
	 			 }
	 			 else if(item == 2)
				 {
					 destroyApp(true);
				 }
	 		 }
	 		}
	 	 }
	 }
	 
	 
	 /**
	  * Method which builds and displays the main menu of the application.
	  */
	 public void MainMenu()
	 {
		 // The list and ticker are rebuilt on every call, so returning to the menu always starts
		 // at the first entry.
		 menuTicker = new Ticker(appTitle);
		 menuList = new List(appTitle, List.IMPLICIT);
		 menuList.append("Dictionary", logoImage);
		 menuList.append("Credits", creditsImage);
		 menuList.append("Exit", exitImage);
		 menuList.setTicker(menuTicker);
		 menuList.setCommandListener(this);
		 display.setCurrent(menuList);
	 }
	 
	 public void startApp() 
	 {	 
		 SplashScreen newScreen = new SplashScreen();

	     try
	     {
	         // Show the splash screen for a moment.
	         display.setCurrent(newScreen);
	         // Blocks startApp for 1.5 seconds so the splash screen stays visible.
	         Thread.sleep(1500);
	     }
	     catch(Exception e)
	     {
	         System.out.println(e);
	     }
		 
		// Instantiate new instance of activation.
			activation = new Activation(appTitle);
			
			// Intialise the activation variables and needed attributes.
			activation.initRecordStore();
			
			sound = new Sound(appTitle);
			sound.soundForm.setCommandListener(this);
			
			// A true result is treated as already activated. False shows the activation form.
			activated = activation.needActivating();
			
			// Check to see if activation is needed or not.
			if (!activated)
			{	
			// Assign the activationForm to the form created with the activation class.
			activationForm = activation.activationForm();
			activationForm.setCommandListener(this);
		  	
		  	display.setCurrent(activationForm);
		  	
		  	try
		  	{
		  		// If the property is absent, startsWith throws and the catch leaves focus
		  		// unchanged.
		  		String platform = System.getProperty("microedition.platform");
		  		if(!(platform.startsWith("Nokia")))
		  		{
		  			// Moves focus to cf2 on the activation form, except on platforms whose name
		  			// has the prefix checked above.
		  			display.setCurrentItem(activation.cf2);
		  		}
		  	}
		  	catch(Exception e)
		  	{
		  		
		  	}
			}
			else
			{ 
				// Load the main menu.
				MainMenu();
			}
			
			// Built after the activation or menu screen is shown, so the highscore commands are
			// registered only once startApp reaches this point.
			highscore = new Highscore(appTitle, display);
		    
		    Command retrieveTopFiveCommand = new Command("Retrieve Top Five", Command.ITEM, 0);
		  	Command submitScoreCommand = new Command("Submit Score", Command.ITEM, 0);
		  	Command changeNameCommand = new Command("Change Player Name", Command.ITEM, 0);
		  	
		  	/**
	     	 * Adds the commands to the highscore screen.
	     	 */
	    	highscore.addCommand(submitScoreCommand);
	    	highscore.addCommand(retrieveTopFiveCommand);
	    	highscore.addCommand(changeNameCommand);
	    	highscore.addCommand(backCommand);
	    	highscore.setCommandListener(this);
	 }
	 
	 /**
	  * Overiding method from the MIDlet class, called when the application is paused.
	  */
	 public void pauseApp() 
	 {
	 }
	 
	 /**
	  * Overiding method from the MIDlet class, which ends the application.
	  * 
	  * Method is passed a bool by the system, with the condition being whether or not the appliation is allowed to destroy itself.
	  * 
	  * @param cond Boolean variable.
	  */
	 public void destroyApp(boolean cond) 
	 {
		 // Exits whatever the value of cond.
		 notifyDestroyed();
	 }
}
