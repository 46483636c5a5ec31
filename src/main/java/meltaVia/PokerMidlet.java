package meltaVia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The startup MIDlet that lets the user choose between playing the game,
 * turning the sound on/off, reading the help pages and exiting.
 */
public class PokerMidlet extends MIDlet implements CommandListener  {
    public static Display display;
    public static GameState game;

	private List mainList; // main menu
	private List helpList; // help sub-menu
	private Command helpMenuCommand;
	private Form helpForm;
	private Command gameMenuCommand;
	private Command backCommand;
	private int helpIndex;
        private boolean fromGameHelp;

/**
	 * Constructs a PokerMidlet object. 
         * 
	 */
	public PokerMidlet() {
		// Registers this instance for GameUtil. Sound starts unmuted on every launch.
		GameUtil.midlet = this;
		PokerGame2.m_bMuted = false;
                fromGameHelp = false;
	}

/**
	 * Loads the resources and shows the splash screen. Once the main menu has been shown, a
	 * resume after a pause keeps the current screen.
	 */
	public void startApp() {
            if (mainList != null) return;
            loadResources();
            display = Display.getDisplay(this);
            display.setCurrent(new SplashCanvas("splash"));

	}

/**
	 * Load all the images and sounds needed to the game.
	 */
	private void loadResources() {
		// Each resource is loaded only once, so a second call reuses what is already loaded.
		if (GameUtil.splashImage == null) {
			GameUtil.splashImage = GameUtil.loadImage("/meltaVia/res/poker.png");
		}
		if (GameUtil.soundMain == null) {
			GameUtil.soundMain = GameUtil.loadSound("/meltaVia/res/buttonsound.wav", 25);
		}
		if (GameUtil.soundAlt == null) {
			GameUtil.soundAlt = GameUtil.loadSound("/meltaVia/res/deal.wav", 25);
		}
		
	}
  /**
	 * Shows the main menu list on the screen.
         * 
	 */
	private void showMainMenu() {

		// The list is rebuilt on every visit so the sound entry shows the current mute state.
		// Entry order gives the indexes handled in dispatch: 0 start, 1 sound, 2 help, 3 exit.
		mainList = new List("Poker", List.IMPLICIT);
		mainList.append("Başla", null);

		if (PokerGame2.m_bMuted == true) mainList.append("Ses (Kapalı)", null);
		else mainList.append("Ses (Açık)", null);
		mainList.append("Yardım", null);
		mainList.append("Çıkış", null);

		mainList.setCommandListener(this);
		display.setCurrent(mainList);


	}
/**
	 * Display the help sub-menu on the screen.
         * 
	 */
	private void showHelpMenu() {
		// Entry order fixes helpIndex: 0 goal, 1 how to play, 2 rules.
		helpList = new List("Yardım", List.IMPLICIT);
		helpList.append("Oyunun amacı nedir?", null);
		helpList.append("Nasıl oynanır?", null);
		helpList.append("Oyunun kuralları nedir?", null);
		helpMenuCommand = new Command("Menu", Command.BACK, 0);
                helpList.addCommand(helpMenuCommand);
		helpList.setCommandListener(this);
		display.setCurrent(helpList);
	}

	/**
	 * Displays a help form on the screen.
	 */
	private void showHelpPage() {
		// New commands are made for each page. commandAction matches them by reference, so only
		// the latest page's commands are recognised.
		helpForm = new Form("");

		gameMenuCommand = new Command("Menu", Command.SCREEN, 0);
		backCommand = new Command("Geri", Command.SCREEN, 1);
		helpForm.addCommand(gameMenuCommand);
		helpForm.addCommand(backCommand);


		helpForm.setCommandListener(this);
		
			// An index outside 0 to 2 leaves the form empty with a blank title.
			switch (helpIndex) {
			case 0:	 showGoalHelp();
				break;
			case 1: showHowToPlay();
				break;
			case 2: showRules();
				break;
			}
		display.setCurrent(helpForm);

	}

	private void showGoalHelp() {
		helpForm.setTitle("Oyunun Amaci");
		String text =
			"Oyuna ortaya para sürülerek başlanır "+
                        ". Oyuncuya beş kart, kasaya da dört kapalı ve" +
                        " bir açık kart dağıtılır. " +
			"Oyuncu elini değerlendirerek ya çekilir ve " +
			"sürdüğü parayı kaybeder yada ortaya koyduğu " +
                        "paranın iki katını ortaya sürerek devam eder." +
			" Eğer oyuncu oyuna devam etmiş " +
			"ise eller açılır ve karşılaştırır. " + 
                        "Kasanın elinde en az bir As/Papaz veya" +
			" daha iyi bir kağıt yoksa oyuncu " +
			"sürdüğü kadar parayı geri alır . " +
			"Kasanın eli oyuncuyu geçerse " +
			"oyuncu kaybeder; e" +
			"ğer oyuncunun eli dağıtıcının elinden daha iyi ise, " +
                        "oyuncu ortadaki parayı ve iddia için sürülmüş olan" +
 			" para üzerinden " +
			"elinin durumuna göre bir ikramiye kazanır.";

		helpForm.append(new StringItem("", text));
		
	}
	private void showHowToPlay() {
		helpForm.setTitle("Nasıl Oynanır");
		String text =  
			"Oyun [joystick] veya [4] Sol, [6] Sağ, [2] Yukarı ve [8] Aşağı tuşları ile oynanır. [5] tuşu ile seçim yapabilir"+
                        " ve [0] tuşu ile seçeneklere geçebilirsiniz.";
		helpForm.append(new StringItem("", text));
	}

	private void showRules() {
            helpForm.setTitle("Kurallar");
            helpForm.append(new StringItem("","Poker elleri ve değerleri:\n"));
            helpForm.append(new StringItem("","RoyalFlush: (1'e 100) As-Papaz-Kız-Oğlan-Onlu .. sıralamasında aynı renkte sıralı beş kağıt. (FlaşRoyal)\n"));
            helpForm.append(new StringItem("","StraightFlush: (1'e 50) Aynı renkte sıralı beş kağıt.\n"));
            helpForm.append(new StringItem("","FourOfAKind: (1'e 20) Aynı değerde 4 kağıt. (Kare)\n"));
            helpForm.append(new StringItem("","FullHouse: (1'e 7) Aynı değerde 3 kağıt ile aynı değerde 2 kağıt. (Ful) \n"));
            helpForm.append(new StringItem("","Flush: (1'e 5) Aynı renkte sırasız beş kağıt. (Flaş)  \n"));
            helpForm.append(new StringItem("","ThreeOfaKind: (1'e 3)  Aynı değerde üç kağıt. (Üçlü) \n"));
            helpForm.append(new StringItem("","TwoPair: (1'e 2)Aynı değerde iki ikişer kağıtlı grup (dö Per)  \n"));
            helpForm.append(new StringItem("","Pair: (1'e 1)  Aynı değerde iki kağıt (Per)   \n"));
            helpForm.append(new StringItem("","AceKing: (1'e 1) Bir As ve bir papaz  \n"));
	}


/** (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {}

	/** (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {}
        /**
         * Exceptions from shutdown are swallowed, so the method always returns normally.
         */
        public void exitGame() {
            try {
            	destroyApp(true);
            	notifyDestroyed();
            }catch(Exception e) { }
        }


	/**
	 * Kept static so the canvas is built once and reused on every later start.
	 */
	public static PokerCanvas gameScreen = null;

/**
	 * Dispatcher for menu and screen events
	 * 
	 * @param gs
	 *            the game state; not used
	 * @param eventCode
	 *            the desired event code to handle
	 * @param eventParam
	 *            a parameter used for processing the eventCode
	 */
	public void dispatch(GameState gs, String eventCode, int eventParam) {
		
		if (eventCode.equals("mainMenu.Selected")) {
			switch (eventParam) {
			case 0:
			// Launch the game, reusing the game and its screen once created.
			 GameUtil.collectGarbage();
				if (game == null) {                                    
				    game = new PokerGame2();
				}
				// On reuse, the existing game is reactivated and bound to the canvas instead of
				// building a new screen.
				if (gameScreen == null) {
					gameScreen = new PokerCanvas(game);
				} else {
                                       game.setActive(true);
				    PokerCanvas.game = game;
				}
				display.setCurrent(gameScreen);
			break;

			case 1:
				// Only the flag flips here. The menu label was already updated in commandAction.
				if (PokerGame2.m_bMuted) PokerGame2.m_bMuted = false;
				else PokerGame2.m_bMuted = true;
			break;

			case 2:
				// Show the help menu
				showHelpMenu();
			break;

			case 3:
				exitGame();
			break;
			}


		} else if (eventCode.equals("splash.End")) {
			// Free memory before showing the main menu
			 GameUtil.collectGarbage();

			showMainMenu();

		} else if (eventCode.equals("kasa.SelectMenu")) {
			// Clear memory and display the main menu
			 GameUtil.collectGarbage();
			showMainMenu();

		}
		else if (eventCode.equals("help.Select")) {
                        GameUtil.collectGarbage();

			helpIndex = eventParam;
			showHelpPage();
		} else if (eventCode.equals("gameHelp.Select")) { 
                        // Marks that Back from the help page returns to the game screen rather
                        // than the help menu.
                        fromGameHelp = true;
                        GameUtil.collectGarbage();
			helpIndex = eventParam;
			showHelpPage();
		}
	}


	public void commandAction(Command c, Displayable d) {
		if (c == gameMenuCommand)
		{
			dispatch(null, "kasa.SelectMenu", -1);
		}
		else if ( c== backCommand)
		{
                     // fromGameHelp picks the return target: the help menu when the page came from
                     // it, otherwise the game screen.
                     if(!fromGameHelp) {
                        showHelpMenu(); 
                     }else{
                        PokerCanvas.game = game;
			PokerMidlet.display.setCurrent(gameScreen);
                     }
		}
		else if (c == helpMenuCommand)
		{
			dispatch(null, "kasa.SelectMenu", -1);
		}
		else if (d instanceof List) {
			// Build the command relative to the index of the command in the
			// main menu
			List list = (List) d;

			if (list == mainList) {
				int commandIndex = list.getSelectedIndex();
				// The label is set from the flag before dispatch flips it, so it shows the state
				// after the toggle. For example, muted true sets "Ses (Açık)", then the flag
				// becomes false.
				if (commandIndex == 1) {
					if (PokerGame2.m_bMuted == true)  mainList.set(1,"Ses (Açık)", null);
					else mainList.set(1,"Ses (Kapalı)", null);
				}
				dispatch(null, "mainMenu.Selected", commandIndex);
			}
			else if (list == helpList) {
                                // Clears the flag so Back from this page goes to the help menu.
                                fromGameHelp = false;
				dispatch(null, "help.Select", list.getSelectedIndex());
			}
		
		}
	}

        
        
}
