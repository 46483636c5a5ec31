/*
 * Places an unlock check in front of the poker MIDlet. A state string is kept in a record store:
 * "true" starts the game through PokerMidlet.startApp, and anything else shows a lock form. When
 * the state is not "Connect", a user id is built from "194" plus three time digits and saved. The
 * buy command sends that id to the server through HttpUnlockFetcher, and the reply stores "true",
 * "Connect" or "NotConnect". In the "Connect" state the user types a numeric code, which
 * verifyCode checks against a formula over the id. All store helpers share one store field, so
 * openStore must come before each read or write.
 */
package meltaVia;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends PokerMidlet implements CommandListener {
    public static Display  lockDisplay;
    private Form           lockForm;
    private Command        exitCommand;
    private Command        submitCommand;
    private Command        buyCommand;
    private TextField      codeField;

    /**
     * Loaded or generated in checkUnlock; verifyCode checks codes against it and the buy command
     * sends it to the server.
     */
    private static String userId;
    private static String enteredCode;

    /**
     * Names of the two record stores; writeStore keeps each to a single string record.
     */
    private static String unlockKey                 = "rms_isUnlock";
    private static String lockCodeKey               = "rms_lockCode";

    private RecordStore store;
    /**
     * Gates commandAction; it is set true only together with storing "true".
     */
    private boolean unlocked = false;

    private void showLockScreen() {

        // Obtained here because PokerMidlet.display is assigned only when super.startApp runs.
        lockDisplay = Display.getDisplay(this);
        lockForm = new Form(" NODERA ");
        exitCommand = new Command("CIKIS", Command.EXIT, 0);
        lockForm.addCommand(exitCommand);
        lockForm.setCommandListener(this);
        lockDisplay.setCurrent(lockForm);
    }

    /**
     * Builds an id from the last three digits and one to three leading digits; e.g. "194527":
     * prefix 1,9,4 plus 5,2,7 mod 10 gives 6,1,1, so "7"+"611"+"527" = "7611527", and the last
     * digit becomes the digit-sum check: 7+6+1+1+5+2 = 22, giving "7611522". An id shorter than
     * three or with non-digits, or any other prefix length, returns "".
     */
    private String generateCode(String id) {
        String localId = "";
        try{
            int idLenght = id.length();
            String prefix = id.substring(0,idLenght-3);
            String unlockCode = id.substring(idLenght-3);
            // These three parse the third-last, second-last and last digit individually; firstCode
            // is the third-last.
            int lastCode = Integer.parseInt(unlockCode.substring(unlockCode.length()-1));
            int middleCode = Integer.parseInt(unlockCode.substring(unlockCode.length()-2,unlockCode.length()-1));
            int firstCode = Integer.parseInt(unlockCode.substring(unlockCode.length()-3,unlockCode.length()-2));

            int myfirst = 0;
            int mymiddle = 0;
            int mylast = 0;
            if(prefix.length() ==1) {
                mylast = Integer.parseInt(prefix);
                mymiddle = (lastCode+mylast)%10;
                localId = localId + lastCode + mymiddle + unlockCode;
             }else if (prefix.length() == 2) {
                int first = Integer.parseInt(prefix.substring(0,1));
                int last = Integer.parseInt(prefix.substring(1));
                int middle = (middleCode+first)%10;
                last = (lastCode+last)%10;
                localId = localId + lastCode + middle + last +unlockCode;
             }else if (prefix.length() == 3) {
                 int first = Integer.parseInt(prefix.substring(0,1));
                 int middle = Integer.parseInt(prefix.substring(1,2));
                 int last = Integer.parseInt(prefix.substring(2));
                 first = (firstCode+first)%10;
                 middle = (middleCode+middle)%10;
                 last = (lastCode+last)%10;
                 localId = localId + lastCode + first + middle + last + unlockCode;
             }

             // Drops the final digit so the check digit can take its place.
             localId = localId.substring(0,localId.length()-1);
             int controlCode = 0;
             for (int i = 0; i<localId.length(); i++) {
                    String s = ""+localId.charAt(i);
                    int val = Integer.parseInt(s);
                    controlCode += val;
                }
             // Check digit is the sum of all preceding digits mod 10.
             controlCode = controlCode%10;
             localId+=controlCode;
             return localId;

        }catch (Exception exception) { }
        return localId;
    }

    /**
     * The expected code is (10421*id+1) mod 10^len(id), computed in long; for "7611522" that is
     * 79319670763 mod 10^7 = 9670763. parseInt ignores leading zeros, and an empty or non-numeric
     * id or code gives false.
     */
    private boolean verifyCode(String code) {
        try {
            int code2 = Integer.parseInt(code);
            String localId = userId;
            int pow = localId.length();
            int powVal = 1;
            for (int i = 0; i < pow; i++) {
                powVal*=10;
            }
            long id = Long.parseLong(localId);
            int mod = (int)((10421*id+1)%powVal);
            if (mod == code2) return true;
        } catch (Exception e) {  }
        return false;
    }

    /**
     * States read from the store are "true", "Connect", "NotConnect", or "" when nothing has been
     * stored yet.
     */
    private void checkUnlock() {
        try {
            String isUnlock;
            openStore(unlockKey);
            isUnlock = readStore();
            if(isUnlock.equals("true")) {
                unlocked = true;
                /**
                 * Game Started
                 */
                super.startApp();
            } else {
                // The form is created first, because every later screen method edits lockForm.
                showLockScreen();
                openStore(lockCodeKey);
                userId = readStore();
                // Reuses the saved id, so a code received for it still passes verifyCode.
                if(isUnlock.equals("Connect")&&userId.length()>0) {
                    /*
                     * User already had connected to server
                     */
                    showCodeEntry(false);
                }else {
                    /*
                     * User started this game first time
                     */
                     try {
                        openStore(unlockKey);
                         writeStore("NotConnect");
                     }catch (Exception e) { }
                    // A fresh id replaces any saved one whenever the state is not "Connect",
                    // including after a failed request and on each restart while locked.
                    userId = generateCode("194"+timeSuffix(3));
                    try {
                        openStore(lockCodeKey);
                        writeStore(userId);
                    }catch (Exception e) { }
                    // Clears the form before adding the welcome text.
                    while (lockForm.size() > 0) {
                        lockForm.delete(0);
                    }
                    lockForm.append("Poker");
                    buyCommand = new Command("DEVAM", Command.SCREEN, 1);

                    lockForm.append("Hosgeldiniz.");
                    lockForm.append("\nOyununuz, Nodera Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    lockForm.append("\nDetayli bilgi: www.nodera.example");
                    lockForm.addCommand(exitCommand);
                    lockForm.addCommand(buyCommand);
                }
            }
        }catch (Exception exception) {
           System.out.println(exception.getMessage());
        }
    }

    /**
     * Takes the last n digits of the millisecond clock.
     */
    private String timeSuffix(int n) {
        /**
         * return last n digits from system time
         */
        String time = "";
        String localizedTime  = Long.toString((new Date()).getTime());
        time = localizedTime.substring(localizedTime.length()-n);
        return time;
    }

    private void showSetupMessage() {
        while (lockForm.size() > 0) {
            lockForm.delete(0);
        }
        lockForm.append("Poker");
        lockForm.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        lockForm.append("\nLutfen bekleyin...");
    }

    /**
     * Rebuilds the code form; isAgain chooses the wrong-code message and retry label.
     */
    private void showCodeEntry(boolean isAgain) {
        while (lockForm.size() > 0) {
            lockForm.delete(0);
        }
        // Each removal is guarded on its own so that one failure does not skip the others.
        try {
            lockForm.removeCommand(submitCommand);
        }catch (Exception exception){ }
        try {
            lockForm.removeCommand(buyCommand);
        }catch (Exception exception){ }
        try {
            lockForm.removeCommand(exitCommand);
        }catch (Exception exception){ }

        if(isAgain) {
            lockForm.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            submitCommand = new Command("Tekrar dene", Command.SCREEN, 0);
        } else {
            lockForm.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            submitCommand = new Command("Devam", Command.SCREEN, 0);
        }
        // Numeric, up to 10 characters; its text goes to verifyCode on submit.
        codeField = new TextField("Sifre : ", "",10, TextField.NUMERIC);
        lockForm.append(codeField);
        // New command objects replace the fields, so commandAction's identity checks match only
        // these.
        buyCommand = new Command("Yeni sifre al", Command.SCREEN, 1);
        exitCommand = new Command("CIKIS", Command.SCREEN, 2);
        lockForm.addCommand(submitCommand);
        lockForm.addCommand(buyCommand);
        lockForm.addCommand(exitCommand);
    }

    // api to deliver network response
    public void onServerReply(String response) {
              if(response.equals("true")) {
                /*
                 * Operation successful. Unlock the game
                 */
                  try {
                        openStore(unlockKey);
                        writeStore("true");
                  }catch (Exception exception){ }
                // Set after storing "true", so the next start unlocks at once even if startApp
                // fails here.
                unlocked = true;
                try {
                    super.startApp();
                }catch (Exception exception){ }
            }else if (response.equals("false")) {
                /**
                 * Server reached but not unlocked. Ask the user for the code.
                 */
                  try {
                        openStore(unlockKey);
                        writeStore("Connect");
                  }catch (Exception exception){ }
                showCodeEntry(false);
            }else {
                /**
                 * Unexpected reply, handled as a connection problem
                 */

                  try {
                        openStore(unlockKey);
                        writeStore("NotConnect");
                  }catch (Exception exception){ }
                showConnectionError();
            }
    }

    /**
     * Every start re-runs the check; once the menu exists, super.startApp returns early on resume.
     */
    public void startApp() {
        checkUnlock();
    }


    public void pauseApp() {
        try {
            super.pauseApp();
        }catch (Exception e) { }
    }


    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        }catch (Exception e) { }
    }

    public void exitApp() {
    	destroyApp(true);
    	notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // Once unlocked, all commands go to the parent's menu handling.
        if(unlocked) {
            super.commandAction(c, d);
        }else {
            if(c == exitCommand) {
                    exitApp();
            } else if( c == submitCommand) {
                /**
                 * Entered code will be checked and if is true then application
                 * will be unlocked and save in memory
                 */
                enteredCode = codeField.getString();
                // Checked against the static userId that checkUnlock loaded or generated.
                if (verifyCode(enteredCode)) {
                    /**
                     *  Code is correct. Unlock game
                     */

                        try {
                            openStore(unlockKey);
                            writeStore("true");
                        }catch (Exception exception){ }
                    unlocked = true;
                    try{
                         super.startApp();
                    }catch (Exception exception){ }
                } else {
                    /**
                     * User entered wrong code. Show unlock screen again.
                     */
                    showCodeEntry(true);
                }
            } else if (c==buyCommand) {
                // The form keeps the setup message until the fetcher reports back through
                // onServerReply or showConnectionError.
                showSetupMessage();
                // The constructor starts the request; if a previous fetch is still running, no new
                // request is made.
                new HttpUnlockFetcher(this, userId );
            }
        }
    }
    /**
     * Called from the fetcher thread and from onServerReply for unexpected replies.
     */
    public void showConnectionError() {
            while (lockForm.size() > 0)
                lockForm.delete(0);
            lockForm.append("Poker");
		lockForm.append("\nBaglanti Hatasi!\n");
		lockForm.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
                try {
                     lockForm.removeCommand(buyCommand);
                }catch (Exception exception) { }
                // The retry command is stored in buyCommand, so pressing it starts another fetch.
                buyCommand = new Command("Tekrar dene", Command.SCREEN, 1);
                lockForm.addCommand(buyCommand);
    }


private void openStore(String storeName) {
  try {
      // Creates the store if missing; on failure the field keeps its previous value.
      store = RecordStore.openRecordStore(storeName, true);
  }catch (Exception exception) { }
}

private boolean writeStore(String info) throws Exception {

  boolean result = true;
  String temp = info;
  byte[] data = temp.getBytes();
    // Overwrites record 1 once any record exists, because the first addRecord in a fresh store
    // gets id 1.
    if (store.getNumRecords() > 0) {
      store.setRecord(1,data,0,data.length);
    }else {
       store.addRecord(data,0,data.length);
    }
    // Closed after each write, so the next access must call openStore again.
    closeStore();
  return result;
}

private String readStore() throws Exception
{
  String info = "";
  byte[] recData = new byte[100];
  int len;
  // Concatenates all records, each read into a 100-byte buffer and decoded with the default
  // encoding; it closes the store only when it is empty.
  if (store.getNumRecords() > 0) {
    for (int i = 1; i <= store.getNumRecords(); i++) {
        len = store.getRecord(i,recData,0);
        info = info + new String(recData, 0, len);
    }
  }else
  closeStore();
  return info;
}

  private void closeStore(){
     try {
        store.closeRecordStore();
    } catch (Exception exception) {}
  }

}
