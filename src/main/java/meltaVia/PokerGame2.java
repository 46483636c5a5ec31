/*
 * Runs the table screen of a five-card betting game: each update call draws one frame into
 * PokerCanvas.bufferGraphics from the one splash image atlas, reads key bits from
 * GameUtil.inputState and advances frame-counted animations. Bet, double, hold and bet-size keys
 * become string commands for the PokerGame built in the constructor, whose result field picks the
 * win, draw or loss ending. onPlayerCard, onComputerCard and setShowCards only store cards and set
 * flags, and update animates them over later frames. The balance is the static m_iMoney, saved
 * under the "money" record after changes, and m_bBlock holds back bet changes and the menu from a
 * bet until the result shows.
 */
package meltaVia;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PokerGame2 extends GameState
{
    /**
     * Built last in the constructor with this screen. Its result field is read as 1 for a win, 0
     * for a draw and any other value for a loss, and onBet sets it to -1 before each deal.
     */
    private PokerGame gameLink;
    /**
     * When set, every sound call in this class is skipped. It is static, so all instances share
     * it.
     */
    public static boolean m_bMuted;
    /**
     * Static balance: init loads it from the record store, and saveMoney writes it back after each
     * addWinnings, bet-time reset and menu exit. The on-screen digits cap it at 99999.
     */
    public static int m_iMoney;
    /**
     * Screen positions of the five money digits and of the bet digits. Each digit cell is
     * m_iDigitW by m_iDigitH.
     */
    private int m_iMoneyX;
    private int m_iMoneyY;
    private int m_iBetX;
    private int m_iBetY;
    /**
     * Static. After init and every bet change it equals anBets[m_iBetIndex], so it is one of 5,
     * 10, 25 or 50.
     */
    private static int m_iBet;
    /**
     * Tens and ones digits drawn when m_iBet is 10 or more. updateBetDigits sets them, and the
     * one-digit bet 5 never reads them.
     */
    private int m_iBetTens;
    private int m_iBetOnes;
    /**
     * Starting balance when no record is stored, and the value onBet restores when the balance is
     * below three bets.
     */
    private static final int MONEY = 500;
    private int numWheels = 0;
    /**
     * Index 0..3 of the highlighted button slot, or -1 for none. update indexes the slot arrays
     * with it whenever it is above -1.
     */
    private int m_iSelectedWheel = 0;
    /**
     * Per-slot arrays, each numWheels (4) long. ix1 and iy1 give the slot's screen position, w1
     * and h1 its clip size, and ix2 and iy2 where its highlighted graphic sits in splashImage. The
     * dimmed graphic sits one slot width to the right of the highlighted one.
     */
    private int[] w1;
    private int[] h1;
    private int[] ix2;
    private int[] iy2;
    private int[] ix1;
    private int[] iy1;
    /**
     * Inactive slots are drawn dimmed and skipped by the arrow keys. Only setBetOne, setBetTwo and
     * setBetThree change it, and only for slots 0 to 2, so slot 3 stays active and the wrap search
     * in update always ends.
     */
    private boolean[] active;
    private int m_iDigitW;
    /**
     * Size of one digit in the atlas, where digit d starts at x m_iDigitX + d*m_iDigitW on row
     * m_iDigitY. For example, 5 starts at 181+20 = 201.
     */
    private int m_iDigitH;
    private int m_iDigitX;
    private int m_iDigitY;
    /**
     * false draws the table and runs the game. true draws the three-item soft-key menu instead.
     */
    private boolean m_bIntroDone = false;
    private static final int screenW = 172;
    private static final int cardTop = 70;
    private static final int cardLeft = 49;
    private static final int chipH = 23;
    private static final int chipW = 5;
    /**
     * Highlighted menu row, 0 to 2. Soft-right resets it to 0 when the menu opens.
     */
    private static int m_iMenuY = 0;
    private String m_strMessage;
    /**
     * Width test for scrolling: the message moves only when this exceeds the screen width. In this
     * class only showWelcome sets it that high (500).
     */
    private int m_iMessageLen;
    private int m_iMessageX;
    private RecordStoreHelper rsHelper;
    public static final String MONEY_KEY = "money";
    private int bonusTick = 0;
    private static final int FIRST_CARD_X = 39;
    /**
     * Set by onPlayerCard and onComputerCard, and cleared by update when that card's animation
     * ends. Being volatile, writes made on another thread are visible to update.
     */
    public volatile boolean player = false;
    public volatile boolean computer = false;
    private int x2ticks;
    private int x1ticks;
    /**
     * Bet sizes that nextBet and previousBet cycle through. m_iBetIndex also picks the chip image,
     * at atlas x 145+index*9.
     */
    private int[] anBets = {5, 10, 25, 50};
    private int m_iBetIndex = 0;
    private int cardW;
    private int cardH;
    private int wheelX;
    private int firstY;
    private int firstX;
    private int iconY;
    private int m_iWinTicks;
    private int initialCount;
    private static final int CARD_OFFSET = 8;
    /**
     * Cards in the row at y firstY (45), filled left to right. 0 marks an empty slot, and drawing
     * stops at the first 0.
     */
    private int[] anHand = new int[5];
    private int playerCardCount = 0;
    /**
     * Cards in the row at y iconY (5), filled the same way. This is the row that setShowCards
     * sorts and reveals.
     */
    private int[] anUserCards = new int[5];
    /**
     * After sortHands, holds the anUserCards indexes in display order. The reveal moves card
     * anOrder[k] into position k of the lower row.
     */
    private int[] anOrder = new int[5];
    private int computerCardCount = 0;
    /**
     * Card waiting to be placed by the player or computer arrival animation. It is set back to 0
     * once placed.
     */
    private int m_iPlayerCard;
    private int m_iComputerCard;
    /**
     * Set by setShowCards. While it is true, one more dealt card turns face up every 15 frames.
     */
    private boolean m_bYer;
    /**
     * Highest dealt-row index drawn face up. It starts at 0, so the first dealt card always shows
     * face up, and reaching 5 starts the sort animation.
     */
    private int m_iCardX;
    /**
     * Frame counter for the flips, running 0..14.
     */
    private int m_iCardY;
    private boolean m_bRevealing;
    /**
     * Sort animation state: sortIndex is the sorted position being filled, sortFrame counts frames
     * of the current move, and sortStepX/sortStepY are its per-frame step. A sortStepY of 0 means
     * no move is running.
     */
    private int sortFrame = 0;
    private int sortIndex = 0;
    private int sortStepX;
    private int sortStepY;
    /**
     * sortPlaced[k] marks sorted position k as finished. sortTaken[j] hides dealt card j from the
     * upper row once it starts moving.
     */
    private boolean[] sortPlaced = new boolean[5];
    private boolean[] sortTaken = new boolean[5];
    /**
     * Frames counted after all five sorted cards are placed. At 10 the result is shown.
     */
    private int revealTicks;
    private boolean m_bMessage;
    private static final int LEFTMID_X = 52;
    private static final int DOUBLE_SOFT_OFFY = 70;
    /**
     * Set by onBet. The base stake chip is drawn at (52,70) until the result animation clears it.
     */
    private boolean actLeft;
    private static final int RIGHTMID_X = 68;
    private static final int lightH = 70;
    /**
     * Set by onDouble. The double-stake chips are drawn from x 68.
     */
    private boolean actRight;
    /**
     * Set 10 frames after the sort ends. It switches the chip drawing from the stake display to
     * the result animation.
     */
    private boolean resultShown;
    /**
     * Static frame counter of the result chip animation, advanced once per frame while
     * resultShown. Each step moves a chip 3 px.
     */
    private static int m_iBell;
    /**
     * Frames counted after the result chips are cleared. At 20 the table resets for the next bet.
     */
    private static int m_iEndFrames;
    private static int m_iPlayX;
    /**
     * Amount of the last addWinnings call, reset to 0 by setActive. The win animation compares it
     * with m_iBet to choose between one falling chip and a larger group.
     */
    private static int m_iPlayEnd;
    /**
     * Frames the dropped win chips rest at y 70 before every chip slides down. Reaching 10 ends
     * the pause.
     */
    private static int m_iClose;
    /**
     * While set, nextBet, previousBet, toMainMenu and onBet do nothing.
     */
    private boolean m_bBlock;
    /**
     * Limits the card-arrival sound to one play per card. onPlayerCard and onComputerCard clear
     * it.
     */
    private boolean bPlaying;
    /**
     * Limits the chip sound in the same way: onBet and onDouble clear it, and the first chip frame
     * plays sound1 and sets it again.
     */
    private boolean bBellPlaying;
    /**
     * Text of the last addWinnings amount, appended to the win message.
     */
    private String m_strKazanc;
    private boolean m_bCanPlay;
    /**
     * Atlas rows of the four 13-card strips. A card id's strip is (id-1)/13 and its column is
     * (id-1)%13.
     */
    private static final int CARD_ROW1_Y = 128;
    private static final int CARD_ROW4_Y = 194;
    private static final int CARD_ROW2_Y = 150;
    private static final int CARD_ROW3_Y = 172;
    /**
     * Atlas position of the card back image.
     */
    private static final int CARD_BACK_X = 128;
    private static final int CARD_BACK_Y = 106;
    /**
     * Atlas x of slot 3's highlighted graphic.
     */
    public static final int CLICK = 145;
    private static final int CARD_BACKS_Y = 119;
    /**
     * Built in init from arrayBell and played by the chip drawing.
     */
    private Sound sound1;

    /**
     * Tone-format data handed to the Sound constructor in init.
     */
    public byte[] arrayBell = {2, 74, 58, 93, 81, -55, -123, -115, -84, -128, -60, 4, 0, 75, 42, -59, -109, -95, 58, 21, -95,
            106, 24, -95, -86, 28, -94, 8, -47, 103, 40, 106, -122, 40, 90, -123, 104, 78, -124, -24, 78, -124, -24, 86,
            -123, -88, 98, -122, -88, 114, -120, 35, 69, -100, -95, -86, 24, -95, 106, 21, -95, 58, 19, -96, 0};

    /**
     * init runs first and loads the balance, then initReels allocates the slot arrays, and
     * gameLink is created last. update and the button handlers dereference gameLink and the slot
     * arrays, so they need the constructor to have finished.
     */
    public PokerGame2(){
        this.init();
        this.initReels();
        gameLink = new PokerGame(this);
    }

    /**
     * Sets layout values and loads the saved balance. Any exception from the record store or from
     * parsing is swallowed, leaving m_iMoney at its previous static value. m_iBet starts at
     * anBets[0] = 5, which the one-digit path draws, so updateBetDigits is not needed yet.
     */
    private void init()
    {
        sound1 = new Sound( arrayBell, Sound.FORMAT_TONE );
        m_iBet = anBets[m_iBetIndex];
        cardW = 17;
        cardH = 22;
        m_iDigitW = 4;
        m_iDigitH = 6;
        m_iDigitX = 181;
        m_iDigitY = 108;
        m_iMoneyX = 105;
        m_iMoneyY = 104;
        m_iBetX = 24;
        m_iBetY = 104;
	try {
	    rsHelper = new RecordStoreHelper(MONEY_KEY);
	    String s = rsHelper.loadText();
	    // A stored record is parsed as the balance. The marker string "NO RECORD" means nothing
	    // was stored, so the game starts with MONEY.
	    if( !s.equals("NO RECORD") )
		m_iMoney = Integer.parseInt( s );
	    else
		m_iMoney = MONEY;
	}
	catch (Exception ex) {
	}
        m_strMessage = "";
        m_iMessageLen = 0;
        m_iMessageX = 24;
        wheelX = 39;
        firstY = 45;
        firstX = 39;
        iconY = 5;
        m_bCanPlay = true;
        for(int i=0;i<anHand.length;i++)
        {
            anHand[i] = 0;
            anUserCards[i] = 0;
        }
        // Starts true so the chip sound stays silent until onBet or onDouble clears it.
        bBellPlaying = true;
        showWelcome();
    }

    /**
     * Slots 0 to 2 are 22x12 at y 86, and slot 3 is 33x11 at (42,101). The highlighted graphics of
     * slots 0 to 2 are stacked at atlas x 128. update shifts the image by ix1-ix2 and iy1-iy2 so
     * that atlas point (ix2,iy2) lands on (ix1,iy1); for slot 0 the image origin is (26-128,
     * 86-82) = (-102, 4).
     */
    public void initReels()
    {
	numWheels = 4;
	ix1 = new int[numWheels];
	iy1 = new int[numWheels];
	w1 = new int[numWheels];
	h1 = new int[numWheels];
	ix2 = new int[numWheels];
	iy2 = new int[numWheels];
	active = new boolean[numWheels];

        for(int i=0;i<numWheels;i++)
        {
            active[i] = true;
            w1[i] = 22;
            h1[i] = 12;
        }

            // BET 1
            ix1[0] = 26;
            iy1[0] = 86;

            //BET 2
            ix1[1] = 53;
            iy1[1] = 86;
     
            // BET 3
            ix1[2] = 80;
            iy1[2] = 86;

            // Bonus
            ix1[3] = 42;
            iy1[3] = 101;
            w1[3] = 33;
            h1[3] = 11;

            ix2[0] = 128;
            iy2[0] = 82;
            ix2[1] = 128;
            iy2[1] = 70;
            ix2[2] = 128;
            iy2[2] = 94;
            ix2[3] = CLICK;
            iy2[3] = 108;
    }

    /**
     * Returns exactly five digits, left-padded with zeros; for example, 500 gives {0,0,5,0,0}. The
     * number must be non-negative; above 99999 it shows as 99999.
     */
    private int[] getDigits(int iNum)
    {
        if( iNum>99999 )
            iNum = 99999;
        String szNum = String.valueOf(iNum);
        char[] achNum = szNum.toCharArray();
        int[] a = {0,0,0,0,0};
        int z = 4;
        String szN;
        // Walks the decimal characters from the last one, filling a from index 4 leftward, so
        // unfilled leading entries stay 0. For example, 42 sets a[4]=2 and a[3]=4.
        for(int i=achNum.length-1;i>=0;i--)
        {
            szN = String.valueOf(achNum[i]);
            a[z] = Integer.parseInt(szN);
            z--;
        }
        return a;
    }

    /**
     * Runs one frame. With m_bIntroDone false it draws the table, handles keys and then advances,
     * in order, the dealt-row flips, the sort, the computer card, the player card and the chips.
     * With it true it runs the menu. The order matters: the two card-row loops set firstX, wheelX,
     * computerCardCount and playerCardCount, and the arrival code uses them in the same frame.
     */
    public void update()
    {
        if( !m_bIntroDone )
        {
            // Clears the screen and draws the whole splashImage at the origin, which gives every
            // fixed part of the table. Later draws overlay clipped pieces of the same image.
            PokerCanvas.bufferGraphics.setColor(161, 143, 120);
            PokerCanvas.bufferGraphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            PokerCanvas.bufferGraphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            PokerCanvas.bufferGraphics.setColor(255, 255, 255);
            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Soft-right opens the menu from the next frame on. The rest of this frame is still
            // drawn as the table.
            if ((GameUtil.inputState & GameUtil.SOFT_RIGHT_BIT) > 0) {
		        GameUtil.clearInput();
		        m_iMenuY = 0;
		        m_bIntroDone = true;
            }

            // Only slots 0 to 2 can be dimmed. A dimmed slot copies the graphic at (ix2+w1, iy2),
            // which for slot 0 is atlas x 150.
            for(int i=0;i<3;i++)
            {
                if( !active[i] )
                {
                    PokerCanvas.bufferGraphics.setClip(ix1[i], iy1[i], w1[i], h1[i]);
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, ix1[i] - (ix2[i]+w1[i]), iy1[i] - iy2[i], Graphics.TOP | Graphics.LEFT);
                }
            }
            
            // The selected slot is drawn after the dimmed ones so that its highlight shows. With
            // -1 nothing is highlighted.
            if( m_iSelectedWheel>-1 )
            {
                PokerCanvas.bufferGraphics.setClip(ix1[m_iSelectedWheel], iy1[m_iSelectedWheel], w1[m_iSelectedWheel], h1[m_iSelectedWheel]);
                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, ix1[m_iSelectedWheel] - ix2[m_iSelectedWheel], iy1[m_iSelectedWheel] - iy2[m_iSelectedWheel], Graphics.TOP | Graphics.LEFT);
            }

            boolean soft1 = false;
            boolean soft2 = false;

            if( (GameUtil.inputState & GameUtil.KEY_BIT_UP)>0 || (GameUtil.inputState & GameUtil.KEY_BIT_LEFT)>0 )
            {
                GameUtil.clearInput();
                soft1 = true;
            }
            if( (GameUtil.inputState & GameUtil.KEY_BIT_DOWN)>0 || (GameUtil.inputState & GameUtil.KEY_BIT_RIGHT)>0 )
            {
                GameUtil.clearInput();
                soft2 = true;
            }

            // Up or left steps back and down or right forward, wrapping and skipping inactive
            // slots. At least one slot must be active, or the search never ends.
            if( soft1 )
            {
                // From -1 (no selection), stepping back wraps to slot 3 and stepping forward lands
                // on slot 0.
                m_iSelectedWheel--;
                    if( m_iSelectedWheel<0 )
                        m_iSelectedWheel = numWheels-1;
                    while( !active[m_iSelectedWheel] )
                    {
                        m_iSelectedWheel--;
                        if( m_iSelectedWheel<0 )
                                m_iSelectedWheel = numWheels-1;
                    }
                if( GameUtil.soundMain!=null && !m_bMuted)
                    GameUtil.playSound(GameUtil.soundMain);
            }

            if( soft2 )
            {
                m_iSelectedWheel++;
                    if( m_iSelectedWheel>=numWheels )
                        m_iSelectedWheel = 0;
                    while( !active[m_iSelectedWheel] )
                    {
                        m_iSelectedWheel++;
                        if( m_iSelectedWheel>=numWheels )
                                m_iSelectedWheel = 0;
                    }
                if( GameUtil.soundMain!=null && !m_bMuted)
                    GameUtil.playSound(GameUtil.soundMain);
            }

            // Enter -> secimi onayla
            if ((GameUtil.inputState & GameUtil.KEY_BIT_FIRE) > 0) {
		        GameUtil.clearInput();
		        // Slot 0 places the bet, 1 doubles, 2 holds and 3 steps the bet size. -1 matches
		        // no case, so fire does nothing while nothing is selected.
		        switch(m_iSelectedWheel) {
                        case 0:
                            onBet();
                            break;
                        case 1:
                            onDouble();
                            break;
                        case 2:
                            onHold();
                            GameUtil.log("hold");
                            break;
                        case 3:
                            nextBet();
                            break;
                }
                // Returns right after prepareFrame, so the rest of this frame's drawing and the
                // collectGarbage call at the end are skipped.
                prepareFrame();
		return;
            }
            // The number keys are checked in an else-if chain, so at most one acts per frame. 0
            // leaves to the main menu, 1 opens help, and 7 and 9 step the bet down or up; the main
            // menu and both bet steps are refused while m_bBlock is set.
            if ((GameUtil.inputState & GameUtil.KEY_BIT_NUM0) > 0) {
                GameUtil.clearInput();
                toMainMenu();

            } else if ((GameUtil.inputState & GameUtil.KEY_BIT_NUM1) > 0) {
                GameUtil.clearInput();
                showHelp();

            } else if ((GameUtil.inputState & GameUtil.KEY_BIT_NUM7) > 0) {
                GameUtil.clearInput();
                previousBet();

            } else if ((GameUtil.inputState & GameUtil.KEY_BIT_NUM9) > 0) {
                GameUtil.clearInput();
                nextBet();
            }

                PokerCanvas.bufferGraphics.setClip(m_iBetX, m_iBetY, m_iDigitW, m_iDigitH);
                // Bet 5 is drawn from one digit cell. Larger bets draw the tens digit at m_iBetX
                // and the ones digit 4 px to the right. Because that clip already starts one cell
                // further right, subtracting (ones-1) cells lines it up: for bet 25 the origin is
                // 24-(181+16) = -173, so screen x 28 shows atlas x 201, the 5.
                if( m_iBet<10 )
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, m_iBetX - (m_iDigitX+(m_iBet*m_iDigitW)), m_iBetY - m_iDigitY, Graphics.TOP | Graphics.LEFT);
                else {
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, m_iBetX - (m_iDigitX+(m_iBetTens*m_iDigitW)), m_iBetY - m_iDigitY, Graphics.TOP | Graphics.LEFT);
                    PokerCanvas.bufferGraphics.setClip(m_iBetX+4, m_iBetY, m_iDigitW, m_iDigitH);
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, m_iBetX - (m_iDigitX+((m_iBetOnes-1)*m_iDigitW)), m_iBetY - m_iDigitY, Graphics.TOP | Graphics.LEFT);
                }

            // Five money digits, 4 px apart from x 105. 500 gives {0,0,5,0,0}, so the third cell
            // at x 113 shows atlas x 201.
            int[] a = getDigits(m_iMoney);
	        for (int i = 0; i < a.length; i++) {
                PokerCanvas.bufferGraphics.setClip(m_iMoneyX+i*m_iDigitW, m_iMoneyY, m_iDigitW, m_iDigitH);
                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, m_iMoneyX+i*m_iDigitW - (m_iDigitX+(a[i]*m_iDigitW)), m_iMoneyY - m_iDigitY, Graphics.TOP | Graphics.LEFT);
            }

            // Ortadaki mesaj
            PokerCanvas.bufferGraphics.setClip(24, 115, 100, 14);
            // Only a message wider than the screen scrolls, 3 px per frame to the left. Once it is
            // more than its length plus 6 px past the left edge, it restarts at the right edge.
            // Result messages set the length to 0 and stay still at x 24.
            if( m_strMessage.length()>0 )
            {
                if( m_iMessageX<-(m_iMessageLen+6) )
                    m_iMessageX = GameUtil.screenWidth;
                if( m_iMessageLen>GameUtil.screenWidth )
                    m_iMessageX -= 3;
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		PokerCanvas.bufferGraphics.setFont(f);
		PokerCanvas.bufferGraphics.drawString(m_strMessage, m_iMessageX, 116, Graphics.TOP | Graphics.LEFT);
	    }

            // firstX advances 8 px per drawn card. After the loop it points at the first empty
            // slot, where the computer card animation draws its card back.
            firstX = 39;
            for(int i=0;i<anUserCards.length;i++)
            {
                if( anUserCards[i]==0 )
                {
                    // Index of the first empty slot, where the pending computer card is stored.
                    computerCardCount = i;
                    break;
                }
                // Cards up to m_iCardX are drawn face up, the rest face down. Any card already
                // taken by the sort animation (sortTaken) is left out.
                if( i<=m_iCardX )
                {
                    if( !sortTaken[i] )
                    {
                        // The clip is one card wide, and the image is shifted so that column
                        // (id-1)%13 of the card's strip lines up with it. Example: id 30 falls in
                        // the third strip (27..39) at column 3, so atlas (51,172) shows at
                        // (firstX,5).
                        PokerCanvas.bufferGraphics.setClip(firstX, iconY, cardW, cardH);
                        // card ids 1..52, one atlas row per 13 cards
                        if( anUserCards[i]<14 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - (anUserCards[i]-1)*cardW, iconY - CARD_ROW1_Y, Graphics.TOP | Graphics.LEFT);
                        else if( anUserCards[i]>13 && anUserCards[i]<27 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - (anUserCards[i]-14)*cardW, iconY - CARD_ROW2_Y, Graphics.TOP | Graphics.LEFT);
                        else if( anUserCards[i]>26 && anUserCards[i]<40 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - (anUserCards[i]-27)*cardW, iconY - CARD_ROW3_Y, Graphics.TOP | Graphics.LEFT);
                        else if( anUserCards[i]>39 && anUserCards[i]<53 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - (anUserCards[i]-40)*cardW, iconY - CARD_ROW4_Y, Graphics.TOP | Graphics.LEFT);
                    }
                    // Cards step 8 px while being 17 px wide, so they overlap, and five cards span
                    // x 39 to 88.
                    firstX += 8;
                }
                else
                {
                    PokerCanvas.bufferGraphics.setClip(firstX, iconY, cardW, cardH);
                    // Face-down cards show the card back from atlas (128,106).
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - CARD_BACK_X, iconY - CARD_BACK_Y, Graphics.TOP | Graphics.LEFT);
                    firstX += 8;
                }
            }

            // Once setShowCards turns m_bYer on, m_iCardX rises by one every 15 frames. From 0 it
            // reaches 5 after 75 frames, which starts the reveal.
            if(m_bYer && m_iCardX<5)
            {
                m_iCardY++;
                if(m_iCardY==15)
                {
                    m_iCardY = 0;
                    m_iCardX++;
                    if( m_iCardX==5 )
                        m_bRevealing = true;
                }
            }

            if( m_bRevealing )
            {
                // Placed sorted cards always form a prefix of sortPlaced, so the loop stops at the
                // first unplaced position. It draws them in a second row at y 20 (iconY+15), 8 px
                // apart, in sorted order.
                for(int i=0;i<sortPlaced.length && sortPlaced[i];i++)
                {
                    int card = anUserCards[anOrder[i]];
                    int cardX = 39 + i*8;
                    int cardY = iconY + 15;
                    int col = (card-1)%13;
                    PokerCanvas.bufferGraphics.setClip(cardX, cardY, cardW, cardH);
                    if( card<14 )
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW1_Y, Graphics.TOP | Graphics.LEFT);
                    else if( card>13 && card<27 )
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW2_Y, Graphics.TOP | Graphics.LEFT);
                    else if( card>26 && card<40 )
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW3_Y, Graphics.TOP | Graphics.LEFT);
                    else if( card>39 && card<53 )
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW4_Y, Graphics.TOP | Graphics.LEFT);

                    // Only the last sorted slot counts revealTicks, so the result message appears
                    // 10 frames after all five cards are in place. Setting resultShown switches the
                    // chip drawing below to the result animation.
                    if( i==sortPlaced.length-1 )
                    {
                        revealTicks++;
                        if( revealTicks==10 )
                        {
                            resultShown = true;
                            // Clearing the block here lets bet changes and the main menu work
                            // again once the result shows.
                            m_bBlock = false;
                            // result 1 shows the win text followed by the last addWinnings amount,
                            // 0 shows the draw text, and any other value shows the loss text.
                            if( gameLink.result==1 )
                                m_strMessage = "Kazandınız!!! Kazanç = "+m_strKazanc;
                            else if( gameLink.result==0 )
                                m_strMessage = "Berabere!!";
                            else
                                m_strMessage = "Kaybettiniz!!! ";
                            m_iMessageLen = 0;
                            m_iMessageX = 24;
                        }
                    }
                }
                // Starts moving the next card in sorted order. sortStepX is its horizontal step
                // per frame, spread over 6 steps. Example: sortIndex=0, anOrder[0]=3 gives
                // (0-24)/6 = -4 px per frame toward slot 0. sortTaken hides that card in the dealt
                // row from now on.
                if( sortStepY==0 && sortIndex<5 )
                {
                    sortTaken[anOrder[sortIndex]] = true;
                    sortStepX = ((sortIndex*8)-(anOrder[sortIndex]*8))/6;
                    sortStepY = 2;
                }
                if( sortIndex<5 )
                {                    
                    // sortStepY=2 px per frame, so sortFrame runs 0..7 (sortFrame*2 < 15) and the
                    // card comes to rest about 14 px below the dealt row before the next card
                    // starts.
                    if( sortFrame*sortStepY<15 )
                    {
                        int card = anUserCards[anOrder[sortIndex]];
                        // The card moves from its dealt x toward its sorted slot while y drops 2
                        // px per frame from iconY. When the move ends, the placed loop above draws
                        // it at y 20.
                        int cardX = 39 + anOrder[sortIndex]*8 + sortFrame*sortStepX;
                        int cardY = iconY + sortFrame*sortStepY;
                        int col = (card-1)%13;
                        PokerCanvas.bufferGraphics.setClip(cardX, cardY, cardW, cardH);
                        if( card<14 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW1_Y, Graphics.TOP | Graphics.LEFT);
                        else if( card>13 && card<27 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW2_Y, Graphics.TOP | Graphics.LEFT);
                        else if( card>26 && card<40 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW3_Y, Graphics.TOP | Graphics.LEFT);
                        else if( card>39 && card<53 )
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, cardX - col*cardW, cardY - CARD_ROW4_Y, Graphics.TOP | Graphics.LEFT);
                        sortFrame++;
                    }
                    else
                    {
                        // After the move the card counts as placed and the steps reset to 0, so
                        // the start check above picks up the next card on the next frame.
                        sortPlaced[sortIndex] = true;
                        sortStepX = 0;
                        sortStepY = 0;
                        sortFrame = 0;
                        sortIndex++;
                    }
                }
            }

            // Frame trace from onComputerCard: x2ticks rises every second frame. On frames 4 and 5
            // it is 2, which together with the block below takes initialCount to 2 and then 4. The
            // card back therefore shows on frames 4 and 5, the card is stored at the end of frame
            // 5 and is drawn from frame 6. On frame 8 x2ticks reaches 4 and the flag clears.
            if( computer )
            {
                if( !bPlaying && !m_bMuted)
                {
                    GameUtil.playSound(GameUtil.soundAlt);
                    bPlaying = true;
                }
                x1ticks++;
                if( x1ticks==2 )
                {
                    x2ticks++;
                    x1ticks = 0;
                }

                if( x2ticks==2 )
                    initialCount++;
                else if( x2ticks==4 )
                {
                    computer = false;
                    x2ticks = 0;
                }
            }

            // While the card is in flight, draws a card back at firstX, the first empty dealt
            // slot. Once initialCount passes 3, the card is written there and the flight ends.
            if( initialCount>0 )
            {
                initialCount++;
                PokerCanvas.bufferGraphics.setClip(firstX, iconY, cardW, cardH);
                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, firstX - CARD_BACK_X, iconY - CARD_BACK_Y, Graphics.TOP | Graphics.LEFT);
                if( initialCount>3 )
                {
                    anUserCards[computerCardCount] = m_iComputerCard;
                    initialCount = 0;
                    m_iComputerCard = 0;
                }

            }

            wheelX = 39;
            // Uses the same layout as the dealt row, at y firstY. Afterwards wheelX points at the
            // first empty slot and playerCardCount holds its index.
            for(int i=0;i<anHand.length;i++)
            {
                if( anHand[i]==0 )
                {
                    playerCardCount = i;
                    break;
                }
                PokerCanvas.bufferGraphics.setClip(wheelX, firstY, cardW, cardH);
                if( anHand[i]<14 )
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, wheelX - (anHand[i]-1)*cardW, firstY - CARD_ROW1_Y, Graphics.TOP | Graphics.LEFT);
                else if( anHand[i]>13 && anHand[i]<27 )
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, wheelX - (anHand[i]-14)*cardW, firstY - CARD_ROW2_Y, Graphics.TOP | Graphics.LEFT);
                else if( anHand[i]>26 && anHand[i]<40 )
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, wheelX - (anHand[i]-27)*cardW, firstY - CARD_ROW3_Y, Graphics.TOP | Graphics.LEFT);
                else if( anHand[i]>39 && anHand[i]<53 )
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, wheelX - (anHand[i]-40)*cardW, firstY - CARD_ROW4_Y, Graphics.TOP | Graphics.LEFT);
                wheelX += 8;
            }

            // bonusTick counts frames from onPlayerCard. At 7 m_iWinTicks becomes 1, and the block
            // below raises it to 2 and draws a card back. On frame 8 it reaches 3, so the card is
            // stored in anHand at the end of that frame. At 11 the flag clears.
            if( player )
            {
                if( !bPlaying && !m_bMuted)
                {
                    GameUtil.playSound(GameUtil.soundAlt);
                    bPlaying = true;
                }
                bonusTick++;
                if( bonusTick==7 )
                    m_iWinTicks++;
                else if( bonusTick==11 )
                {
                    player = false;
                    bonusTick = 0;
                }
            }

            if( m_iWinTicks>0 )
            {
                m_iWinTicks++;
                PokerCanvas.bufferGraphics.setClip(wheelX, firstY, cardW, cardH);
                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, wheelX - CARD_BACK_X, firstY - CARD_BACK_Y, Graphics.TOP | Graphics.LEFT);
                if( m_iWinTicks>2 )
                {
                    anHand[playerCardCount] = m_iPlayerCard;
                    m_iWinTicks = 0;
                    m_iPlayerCard = 0;
                }

            }

            // Before the result, actLeft and actRight show the staked chips. The first frame
            // either is drawn plays sound1 once.
            if ( !resultShown ) {
		if (actLeft) {
                    if( !bBellPlaying && !m_bMuted) {
                        if( sound1!=null )
                            GameUtil.playSound(sound1);
                        bBellPlaying = true;
                    }
                    PokerCanvas.bufferGraphics.setClip(52, 70, 9, 9);
                    // Chip images are 9 px squares in a row at atlas y 119, one per bet index at x
                    // 145+index*9. The origin y of -49 puts atlas y 119 at screen y 70.
                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
		}

		if (actRight) {
                    if( !bBellPlaying && !m_bMuted) {
                        if( sound1!=null )
                            GameUtil.playSound(sound1);
                        bBellPlaying = true;
                    }
                    PokerCanvas.bufferGraphics.setClip(68, 70, 9, 9);
                    // For indexes 0 and 2, twice the bet equals the next entry of anBets (2*5 =
                    // 10, 2*25 = 50), so one chip of the next index is drawn. For indexes 1 and 3,
                    // two chips of the same index are drawn, at x 68 and 78.
                    if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                    {
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                        PokerCanvas.bufferGraphics.setClip(78, 70, 9, 9);
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), -49, Graphics.TOP | Graphics.LEFT);
                    }
		}
            } else {
                // kazandik
                if( gameLink.result==1 )
                {
                    // When the last addWinnings amount equals the bet, one chip falls at x 88, 3
                    // px per frame from y 22, while 22+3*m_iBell stays below 70 (m_iBell 0..15).
                    // It then rests at y 70 while m_iClose counts 10 frames, with the staked chips
                    // still shown.
                    if( m_iPlayEnd==m_iBet )
                    {
                        if( m_iClose < 10 )
                        {
                            if( 22+m_iBell*3 < 70 )
                            {
                                PokerCanvas.bufferGraphics.setClip(88, 20+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), 22+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                PokerCanvas.bufferGraphics.setClip(88, 70, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                m_iClose++;
                                // Setting -1 makes the m_iBell++ at the end of this frame produce
                                // 0, so the slide phase counts from 0.
                                if( m_iClose==10 )
                                    m_iBell = -1;
                            }
                            if( actLeft )
                            {
                                PokerCanvas.bufferGraphics.setClip(52, 70, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                            }
                            if( actRight )
                            {
                                PokerCanvas.bufferGraphics.setClip(68, 70, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(78, 70, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                        else
                        {
                            // Slide phase: all chips move down 3 px per frame from y 70. They are
                            // cleared once 70+3*m_iBell passes 86, at m_iBell 6 (y 88), and that
                            // test sits in the actLeft branch.
                            if( actLeft )
                            {
                                PokerCanvas.bufferGraphics.setClip(52, 70+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                PokerCanvas.bufferGraphics.setClip(88, 70+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                if( (86-(70+m_iBell*3))<0 )
                                {
                                    actLeft = false;
                                    actRight = false;
                                    m_iBell = 0;
                                }
                            }
                            if( actRight )
                            {
                                PokerCanvas.bufferGraphics.setClip(68, 70+m_iBell*3, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(78, 70+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                    else if( m_iPlayEnd>m_iBet )
                    {
                        if( m_iClose < 10 )
                        {
                            if( 22+m_iBell*3 < 70 )
                            {
                                PokerCanvas.bufferGraphics.setClip(88, 20+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), 22+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                PokerCanvas.bufferGraphics.setClip(98, 22+m_iBell*3, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+m_iBetIndex*9), 22+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(108, 22+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 108 - (145+m_iBetIndex*9), 22+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+(m_iBetIndex+1)*9), 22+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else
                            {
                                PokerCanvas.bufferGraphics.setClip(88, 70, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                PokerCanvas.bufferGraphics.setClip(98, 70, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(108, 70, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 108 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+(m_iBetIndex+1)*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                                m_iClose++;
                                if( m_iClose==10 )
                                    m_iBell = -1;
                            }
                            if( actLeft )
                            {
                                PokerCanvas.bufferGraphics.setClip(52, 70, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                            }
                            if( actRight )
                            {
                                PokerCanvas.bufferGraphics.setClip(68, 70, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(78, 70, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), -49, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
			else
                        {
                            if( actLeft )
                            {
                                PokerCanvas.bufferGraphics.setClip(52, 70+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                PokerCanvas.bufferGraphics.setClip(88, 70+m_iBell*3, 9, 9);
                                PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 88 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                if( (86-(70+m_iBell*3))<0 )
                                {
                                    actLeft = false;
                                    actRight = false;
                                    m_iBell = 0;
                                }
                            }
                            if( actRight )
                            {
                                PokerCanvas.bufferGraphics.setClip(68, 70+m_iBell*3, 9, 9);
                                if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(78, 70+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(98, 70+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(108, 70+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 108 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                    PokerCanvas.bufferGraphics.setClip(98, 70+m_iBell*3, 9, 9);
                                    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 98 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                }
                // berabere
                else if( gameLink.result==0)
                {
                    // A draw slides the staked chips down from y 70 by 3 px per frame and clears
                    // them once they pass y 86, at m_iBell 6.
                    if( actLeft )
                    {
                        PokerCanvas.bufferGraphics.setClip(52, 70+m_iBell*3, 9, 9);
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                        if( (86-(70+m_iBell*3))<0 )
                        {
                            actLeft = false;
                            actRight = false;
                            m_iBell = 0;
                        }
                    }
                    if( actRight )
                    {
                        PokerCanvas.bufferGraphics.setClip(68, 70+m_iBell*3, 9, 8);
                        if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                        {
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                            PokerCanvas.bufferGraphics.setClip(78, 70+m_iBell*3, 9, 9);
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), 70+m_iBell*3-119, Graphics.TOP | Graphics.LEFT);

                    }
                }
                else
                {
                    // A loss lifts the staked chips from y 70 by 3 px per frame. These row
                    // counters start at 1 every frame, so once a chip reaches y 22 it is clipped
                    // to the band y 27..31. At m_iBell 17 (y 19) the flags clear.
                    int leftRow = 1;
                    int rightRow = 1;
                    int extraRow = 1;
                    if( actLeft )
                    {
                        if( (70-m_iBell*3)>22 )
                        {
                            PokerCanvas.bufferGraphics.setClip(52, 70-m_iBell*3, 9, 9);
                        }
                        else
                        {
                            PokerCanvas.bufferGraphics.setClip(52, 22+leftRow*5, 9, 5);
                            leftRow--;
                        }
                        PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 52 - (145+m_iBetIndex*9), 70-m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                        if( (70-m_iBell*3)<22 )
                        {
                            // If actRight is still set, only actLeft is cleared here, so the right
                            // branch still draws this frame and then clears both flags.
                            if( !actRight )
                            {
                                actLeft = false;
                                actRight = false;
                                m_iBell = 0;
                            }
                            else
                                actLeft = false;
                        }
                    }
                    if( actRight)
                    {
                        if( (70-m_iBell*3)>22 )
                        {
                            PokerCanvas.bufferGraphics.setClip(68, 70-m_iBell*3, 9, 9);
                        }
                        else
                        {
                            PokerCanvas.bufferGraphics.setClip(68, 22+rightRow*5, 9, 5);
                            rightRow--;
                        }
                        if( m_iBetIndex!=0 && m_iBetIndex!=2 )
                        {
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+m_iBetIndex*9), 70-m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                            if( (70-m_iBell*3)>22 )
                            {
                                PokerCanvas.bufferGraphics.setClip(78, 70-m_iBell*3, 9, 9);
                            }
                            else
                            {
                                PokerCanvas.bufferGraphics.setClip(78, 22+extraRow*5, 9, 5);
                                extraRow--;
                            }
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 78 - (145+m_iBetIndex*9), 70-m_iBell*3-119, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                            PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, 68 - (145+(m_iBetIndex+1)*9), 70-m_iBell*3-119, Graphics.TOP | Graphics.LEFT);

                        if( (70-m_iBell*3)<22 )
                        {
                            actLeft = false;
                            actRight = false;
                            m_iBell = 0;
                        }
                    }
                }
                // Advances once per result frame, and every chip branch above shares it.
                m_iBell++;
                // After the chip flags clear, about 20 more frames pass before the table resets.
                // Slot 0 is then reactivated and selected and the welcome text returns, while
                // slots 1 and 2 stay as they are.
                if( !actLeft && !actRight )
                {
                    if( m_iEndFrames==20 )
                    {
                        m_iEndFrames = 0;
                        setBetOne(true);
                        m_iSelectedWheel = 0;
                        resultShown = false;
                        showWelcome();
                    }
                    m_iEndFrames++;
                }
	    }
	}
	else
	{
	    // The menu panel comes from atlas (172,70) and fills 49x23 at (39,40). The highlighted row
	    // is copied over it: screen rows are 7 px apart from y 42 and atlas rows 5 px apart from y
	    // 93, so row 1 copies atlas y 98 to screen y 49.
	    PokerCanvas.bufferGraphics.setClip(39, 40, 49, 23);
	    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, -133, -30, Graphics.TOP | Graphics.LEFT);
	    PokerCanvas.bufferGraphics.setClip(39, 42+m_iMenuY*5+m_iMenuY*2, 49, 5);
	    PokerCanvas.bufferGraphics.drawImage(GameUtil.splashImage, -133, 42+m_iMenuY*5+m_iMenuY*2-(93+m_iMenuY*5), Graphics.TOP | Graphics.LEFT);

            boolean soft1 = false;
            boolean soft2 = false;

            if( (GameUtil.inputState & GameUtil.KEY_BIT_UP)>0 || (GameUtil.inputState & GameUtil.KEY_BIT_LEFT)>0 )
            {
                GameUtil.clearInput();
                soft1 = true;
            }
            if( (GameUtil.inputState & GameUtil.KEY_BIT_DOWN)>0 || (GameUtil.inputState & GameUtil.KEY_BIT_RIGHT)>0 )
            {
                GameUtil.clearInput();
                soft2 = true;
            }

            if( soft1 )
            {
                    m_iMenuY--;
                    if( m_iMenuY<0 )
                        m_iMenuY = 2;
                if( GameUtil.soundMain!=null && !m_bMuted)
                    GameUtil.playSound(GameUtil.soundMain);
            }

            if( soft2 )
            {
                m_iMenuY++;
                    if( m_iMenuY>2 )
                        m_iMenuY = 0;
                if( GameUtil.soundMain!=null && !m_bMuted)
                    GameUtil.playSound(GameUtil.soundMain);
            }

            // Enter -> secimi onayla
            if ((GameUtil.inputState & GameUtil.KEY_BIT_FIRE) > 0) {
		        GameUtil.clearInput();
		        // Item 0 closes the menu and asks for the main menu, which is refused while
		        // blocked and leaves the table showing. Item 1 closes the menu and opens help, and
		        // item 2 only closes it.
		        switch(m_iMenuY) {
                        case 0 : 
                            m_bIntroDone = false;
                            toMainMenu();
                            break;
                        case 1 : 
                            m_bIntroDone = false;
                            showHelp();
                            break;
                        case 2 : 
                            m_bIntroDone = false;
                            break;

                    }
                prepareFrame();
		return;

		}
	}
        // Runs every frame except those that a fire press ended early.
        GameUtil.collectGarbage();
    }

    /**
     * Places the base bet. If money is below three bets, it is first reset to MONEY (500) and
     * saved. result is set to -1 before addWinnings, so endGame does not add the 3*bet return
     * for the stake itself.
     */
    private void onBet()
    {
        // Sets device light 0 to level 99 through the Nokia UI API. It runs before the block
        // check, so every press does it.
        DeviceControl.setLights(0, 99);
        if( !m_bBlock )
        {
        gameLink.result = -1;
        // Example: a bet of 25 with 70 left is below 75, so the balance becomes 500 before the 25
        // is taken.
        if( m_iMoney<(3*m_iBet) )
        {
            m_iMoney = MONEY;
            saveMoney();
        }
	// setActive then resets m_iPlayEnd to 0, so the stake does not count as a payout in the win
	// animation.
	addWinnings(-m_iBet);
	// setActive(false) clears the previous hand and sets m_bBlock. It stays set until the next
	// addWinnings/endGame call (after a double, until the result shows), and while it is set,
	// bet changes and the main menu are refused.
	setActive(false);
        actLeft = true;
        bBellPlaying = false;
        // All three action slots go dim and nothing is selected until setBetOne, setBetTwo or
        // setBetThree reactivate them.
        setBetOne(false);
        setBetTwo(false);
        setBetThree(false);
        m_iSelectedWheel = -1;
        gameLink.setCommand(String.valueOf(PokerGame.CMD_DEAL));
        }
    }

    /**
     * The double takes 2*bet and is allowed only while slot 1 is active. Its addWinnings clears
     * m_bBlock, so the block is set again until the result shows.
     */
    private void onDouble()
    {
        if( active[1] )
        {
            // actRight shows the double-stake chips, and clearing bBellPlaying lets the chip sound
            // play once more.
            actRight = true;
            m_iSelectedWheel = -1;
            bBellPlaying = false;
            addWinnings(-2*m_iBet);
            m_bBlock = true;
            gameLink.setCommand(String.valueOf(PokerGame.CMD_DOUBLE));
        }

    }

    /**
     * Sends the hold command while slot 2 is active. It changes neither the balance nor m_bBlock.
     */
    private void onHold()
    {
        if( active[2] )
        {
            m_iSelectedWheel = -1;
            gameLink.setCommand(String.valueOf(PokerGame.CMD_HOLD));
        }

    }
    private void showHelp()
    {
        GameUtil.midlet.dispatch(null, "gameHelp.Select", 2);
    }

    /**
     * Only stores the card and starts the arrival animation, and update stores it in anHand on the
     * 8th frame. One card can be pending at a time, so a second call before then replaces it.
     * Clearing bPlaying lets the arrival sound play.
     */
    public void onPlayerCard(int iCard)
    {
        GameUtil.log("Player card > "+iCard);
        player = true;
        bPlaying = false;
        m_iPlayerCard = iCard;
    }

    /**
     * Like onPlayerCard, but the card goes to the first empty dealt slot at the end of the 5th
     * frame.
     */
    public void onComputerCard(int iCard)
    {
        GameUtil.log("computer card > "+iCard);
        computer = true;
        bPlaying = false;
        m_iComputerCard = iCard;
    }


    /**
     * Sorts first so that anOrder is ready when the flips reach 5, and true then starts the flips.
     * sortHands reads all five dealt slots, so the row should be full.
     */
    public void setShowCards(boolean b)
    {
        sortHands();
        m_bYer = b;
    }


    /**
     * A selection sort on rank (id-1)%13, 0..12. Each pass finds the highest remaining rank at or
     * after i, keeping the first on ties, stores its index in anOrder and its rank in aSort2, and
     * marks it -1. i advances only when slot i itself has been taken. Example: ids 2,14,27,13,40
     * have ranks 1,0,0,12,0 and give anOrder {3,0,1,2,4}.
     */
    private void sortHands()
    {
        int[] aSort = new int[5];
        int[] aSort2 = new int[5];
        int iCount = 0;

        for(int i=0;i<anUserCards.length;i++)
        {
            aSort[i] = (anUserCards[i]-1)%13;
        }

        // order card indexes by rank, highest first
        int i = 0;
        while( i<5 )
        {
            int high = aSort[i];
            int iHigh = i;
            for(int k=i+1;k<5;k++)
            {
                if( aSort[k]>high )
                {
                    high = aSort[k];
                    iHigh = k;
                }
            }
            
            if( high>-1 )
            {
                anOrder[iCount] = iHigh;
                aSort2[iCount] = high;
                
                aSort[iHigh] = -1;
                iCount++;
            }
            if( aSort[i]==-1 )
                i++;
        }

        // rotate rank-0 cards from the end to the front
	int m = 4;
	// While the last entry has rank 0, each pass moves it to the front. In the example, the three
	// rank-0 cards rotate forward, giving anOrder {1,2,4,3,0} with ranks {0,0,0,12,1}.
	while( aSort2[m]==0 )
	{
            int holdC = anOrder[m];
            int holdS2 = aSort2[m];
            for(int n=m;n>0;n--)
            {
                aSort2[n] = aSort2[n-1];
                anOrder[n] = anOrder[n-1];
            }
            aSort2[0] = holdS2;
            anOrder[0] = holdC;
	}
    }


    /**
     * Resets all hand, reveal and animation state. false also blocks bet changes and the menu
     * until endGame; true readies the table for a new bet.
     */
    public void setActive(boolean b)
    {
        m_strMessage = "";
	m_iMessageLen = 0;
	m_iMessageX = 24;
        bonusTick = 0;
        player = false;
        computer = false;
        m_iWinTicks = 0;
        initialCount = 0;
        playerCardCount = 0;
        computerCardCount = 0;
        wheelX = 39;
        firstX = 39;
        for(int i=0;i<anHand.length;i++)
        {
            anHand[i] = 0;
            anUserCards[i] = 0;
            anOrder[i] = 0;
            sortPlaced[i] = false;
            sortTaken[i] = false;
        }
        // With false, the block set here lasts until the next addWinnings or endGame. With true,
        // slot 0 is reactivated and selected, and the welcome text is shown.
        if( !b )
            m_bBlock = true;
        else
        {
            setBetOne(true);
            m_iSelectedWheel = 0;
            showWelcome();
        }
        m_iPlayerCard = 0;
        m_iComputerCard = 0;
        x1ticks = 0;
        m_bYer = false;
        // Both start true, so no sound plays until a card callback, onBet or onDouble clears them.
        bPlaying = true;
        bBellPlaying = true;
        m_bCanPlay = true;
        m_iCardX = 0;
        m_iCardY = 0;
        m_bMessage = false;
        actLeft = false;
        actRight = false;
        resultShown = false;
        m_iBell = 0;
        m_iEndFrames = 0;
        m_iPlayX = 0;
        m_iPlayEnd = 0;
        m_iClose = 0;
        m_bRevealing = false;
        sortFrame = 0;
        sortIndex = 0;
        sortStepX = 0;
        sortStepY = 0;
        revealTicks = 0;
    }

    /**
     * Adds n (negative for stakes) and records it in m_iPlayEnd and m_strKazanc. endGame then
     * clears the block and, for result 0 or 1, adds 3*bet more, and the balance is saved
     * afterwards. Example: with result 1 and bet 10, addWinnings(40) raises the balance by 40 and
     * then by 30, while the message shows 40.
     */
    public void addWinnings(int n)
    {
        m_iMoney = m_iMoney + n;
        m_iPlayEnd = n;
        m_strKazanc = String.valueOf(n);
	endGame();
        GameUtil.log("m_strKazanc >> "+m_strKazanc);
	saveMoney();
    }

    /**
     * Clears m_bBlock, and for result 0 or 1 returns 3*m_iBet and saves, so a bet of 25 adds 75.
     * With result -1, as onBet sets it, only the block is cleared.
     */
    public void endGame()
    {
	m_bBlock = false;
        if( gameLink.result>-1 )
        {
            m_iMoney = m_iMoney + 3*m_iBet;
            saveMoney();
        }
    }


    /**
     * Opens a RecordStoreHelper under "money" on each call and writes the balance as decimal text,
     * the form init parses. Exceptions are swallowed, so after a failed write only the in-memory
     * balance holds the value.
     */
    private void saveMoney()
    {
	try {
	    rsHelper = new RecordStoreHelper(MONEY_KEY);
	    rsHelper.saveText(String.valueOf(m_iMoney));
	}
	catch (Exception ex) {
	}
    }

    /**
     * Cycles 5, 10, 25, 50 and wraps back to 5, and is refused while blocked. The new bet is sent
     * as the set-bet command followed by "0|" and the amount, such as "0|25".
     */
    private void nextBet()
    {
        if( !m_bBlock )
        {
            m_iBetIndex++;
            if( m_iBetIndex>=anBets.length )
                m_iBetIndex = 0;
            m_iBet = anBets[m_iBetIndex];
            updateBetDigits();
            gameLink.setCommand(PokerGame.CMD_SET_BET + "0|" + m_iBet);
        }
    }

    /**
     * Works like nextBet in reverse, so from 5 it wraps to 50.
     */
    private void previousBet()
    {
        if( !m_bBlock )
        {
            m_iBetIndex--;
            if( m_iBetIndex<0 )
                m_iBetIndex = anBets.length-1;
            m_iBet = anBets[m_iBetIndex];
            updateBetDigits();
            gameLink.setCommand(PokerGame.CMD_SET_BET + "0|" + m_iBet);
        }
    }

    // tens and ones digit of a two-digit bet
    private void updateBetDigits()
    {
        // 5 has no case and leaves the digits as they were. update draws bets below 10 from m_iBet
        // directly, so the old values are never shown.
        switch(m_iBet)
        {
                case 10:
                    m_iBetTens = 1;
                    m_iBetOnes = 0;
                    break;
                case 25:
                    m_iBetTens = 2;
                    m_iBetOnes = 5;
                    break;
                case 50:
                    m_iBetTens = 5;
                    m_iBetOnes = 0;
                    break;
        }
    }

    public void setCanPlay(boolean b)
    {
        m_bCanPlay = b;
    }

    /**
     * Enables or dims slot 0. onBet checks only m_bBlock, while onDouble and onHold check
     * active[1] and active[2].
     */
    public void setBetOne(boolean b)
    {
        active[0] = b;
    }

    public void setBetTwo(boolean b)
    {
        active[1] = b;
    }
    public void setBetThree(boolean b)
    {
        active[2] = b;
    }


    /**
     * Takes -1 for no highlight, or 0..3. update indexes the slot arrays with any value above -1.
     */
    public void setReelSelected(int i)
    {
        m_iSelectedWheel = i;
    }

    /**
     * The length of 500 is wider than the screen, so this text scrolls, starting from x 32.
     */
    private void showWelcome()
    {
        m_strMessage = "Bet'i artırmak için 9'a azaltmak için 7'ye, Ana Menüye dönmek için 0'a, Ödül tablosunu görmek için 1'e basınız. ";
	m_iMessageLen = 500;
	m_iMessageX = 32;
    }


    /**
     * Refused while blocked. Otherwise it saves the balance, clears the message and dispatches
     * "kasa.SelectMenu" to the midlet.
     */
    private void toMainMenu()
    {
        if( !m_bBlock )
        {
            saveMoney();
            GameUtil.collectGarbage();
            m_strMessage = "";
            m_iMessageLen = 0;
            m_iMessageX = 24;
            GameUtil.midlet.dispatch(null, "kasa.SelectMenu", -1);
        }
    }
}
