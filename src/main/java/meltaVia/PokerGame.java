package meltaVia;

import java.util.Date;
import java.util.Random;

/**
 * Game logic run on its own thread: commands are queued as strings and handled about once a
 * second.
 */
public class PokerGame implements Runnable {
    private PokerGame2 screen;
    private boolean running; 

    // Command codes
    public static final int CMD_DEAL = 1;
    public static final int CMD_DOUBLE = 2;
    public static final int CMD_HOLD = 3;
    public static final int CMD_SET_BET = 4;
    
    // Hand rankings, best first
    public static final int ROYAL_FLUSH = 0;
    public static final int STRAIGHT_FLUSH = 1;
    public static final int FOUR_OF_A_KIND = 2;
    public static final int FULL_HOUSE = 3;
    public static final int FLUSH = 4;
    public static final int STRAIGHT = 5;
    public static final int THREE_OF_A_KIND = 6;
    public static final int TWO_PAIR = 7;
    public static final int ONE_PAIR = 8;
    public static final int HIGH_CARD = 9;
    /**
     * Two no-rank values so settle can tell whose empty hand it is; both sort below every real
     * rank.
     */
    public static final int NO_RANK_PLAYER = 10;
    public static final int NO_RANK_DEALER = 11;
    
    // Hand size limit
    private static final int HAND_SIZE_LIMIT = 7;
    
    // Shuffled deck order and the two hands
    public int[] deckOrder = new int[52];
    public String[] playerHand = new String[5];
    public String[] dealerHand = new String[5];
    public int dealIndex;
    
    private int playerRank;
    private int playerKicker;
    
    private int dealerRank;
    private int dealerKicker;
    
    
    // Final hand stuff.
    public int payout;
    public int bet;
    /**
     * 1 player won, 0 tie, -1 not yet settled.
     */
    public int result = -1;
    
    // Commands for the command loop
    private String pendingCommand;
    private String lastCommand;
    
    // Deck
    private Deck deck;

	
    public PokerGame(PokerGame2 screen)
    {
    	// The game screen
        this.screen = screen;
        // The starting bet
        bet = 5;
        // Initialise the deck class
        deck = new Deck();
        // Reset values for a new game
        reset();
        // Start the command loop
        start();
    }

    /**
     * Starts the command-processing thread.
     */
    public void start()
    {
        // Guard stops a second command thread from starting.
        if(!running)
        {
            running = true;
            Thread t = new Thread(this);
            t.start();
        }
    }

    public void stop()
    {
        if(running)
            running = false;
    }

    /**
     * Reset all class variables ready for a new deal.
     */
    public void reset()
    {
        // reset calls into the screen, so screen must be set before the constructor calls it.
        screen.setBetTwo(false);
        screen.setBetThree(false);
        pendingCommand = "";
        lastCommand = "";
        for(int deckCount = 0; deckCount < 52; deckCount++)
            deckOrder[deckCount] = 0;

        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
            playerHand[slaveCount] = "";
       
        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
            dealerHand[slaveCount] = "";
       
        dealIndex = 0;
        playerRank = -1;
        playerKicker = -1;
        dealerRank = -1;
        dealerKicker = -1;
        result = -1;
        payout = 0;
    }

    /**
     * Marks every card in the deck as not yet dealt.
     */
    private void clearDrawnCards()
    {   
    	Card newCard = null;
        // Every card must be marked undealt before shuffle, which only picks cards with dealt
        // false.
        for(int deckCount = 1; deckCount < 53; deckCount++)        //cycle through all cards (index 0 is the card back)
        {
            newCard = (Card)deck.cards.elementAt(deckCount);
            newCard.dealt = false;
            deck.cards.setElementAt(newCard, deckCount);
        }
    }

    /**
     * Queues a command for the command loop.
     */
    public void setCommand(String command)
    {
        pendingCommand = command;
    }

    /**
     * Parses and executes the pending command, if any.
     */
    private void processCommand()
    {
        if(pendingCommand.length() > 0)
        {
            // Separator is the two-character string shown; the text before it is the command code.
            Tokenizer cmdTokenizer = new Tokenizer(pendingCommand, "0|");
            // A non-numeric code throws, which ends the command loop through run's catch.
            switch(Integer.parseInt(cmdTokenizer.nextToken()))
            {
            case CMD_DEAL:
                deal();
                break;
            case CMD_DOUBLE:
                finishRound();
                break;
            case CMD_HOLD:
                revealDealer();
                break;
            case CMD_SET_BET:
                // The bet is whatever follows the separator, e.g. "4" + separator + "10" sets bet
                // to 10.
                setBet(Integer.parseInt(cmdTokenizer.remainder()));
                break;
            }
        }
    }

    /**
     * Shuffles, deals a hand to the player and the dealer and 
     * evaluates the player's hand.
     */
    private void deal()
    {
        // reset also clears the pending command and screen flags, so a fresh round starts clean.
        reset();
        clearDrawnCards();
        shuffle();
        dealCards();
        // Only the player's hand is scored now, so payout is fixed from the player's hand alone.
        evaluateHand(true, playerHand);
        screen.setBetTwo(true);
        screen.setBetThree(true);
        screen.setReelSelected(1);
        pendingCommand = "";
    }

    /**
     * Evaluates the dealer's hand, settles the round and shows the cards.
     */
    private void finishRound()
    {
        evaluateHand(false, dealerHand);
        settle();
        screen.setShowCards(true);
        screen.setBetOne(false);
        screen.setBetTwo(false);
        screen.setBetThree(false);
        pendingCommand = "";
    }

    /**
     * Evaluates the dealer's hand, lets the screen settle the round 
     * and shows the cards.
     */
    private void revealDealer()
    {
        evaluateHand(false, dealerHand);
        screen.endGame();
        screen.setShowCards(true);
        screen.setBetOne(false);
        screen.setBetTwo(false);
        screen.setBetThree(false);
        pendingCommand = "";
    }

    /**
     * Sets the bet amount.
     */
    private void setBet(int amount)
    {
        bet = amount;
        pendingCommand = "";
    }

    /**
     * Fills the deck order array with a random order of the card 
     * indexes; the deal index then just moves through this array 
     * as the next card is needed.
     */
    private void shuffle()
    {
        Date rightNow = new Date();                                 //<- instance of Date class
        Random generator = new Random(rightNow.getTime());          //<- instance of random class with seed
        // Number of cards not yet placed; each pass places one more.
        int Last_available = 52;                               
        int Generated_no = 0;                                       // <- position of the next card among the undealt ones
        int Counter = 0;                                            //<- next free slot in the deck order
        Card newCard = null;
       
        while(Last_available > 0)
        {
            // nextInt may be negative, so the remainder is in -(n-1)..n-1; adding 1 then wrapping
            // gives 1..n. Example: n=52, nextInt %52 = -5 gives -4, wrapped to 48.
            Generated_no = (generator.nextInt() % Last_available) + 1;    //bring the number into the range 1..Last_available
            if(Generated_no <= 0)
                Generated_no = Generated_no + Last_available;
       
            int Avail_count = 0;
            // Walks to the Generated_no-th undealt card, so every pass picks a different card and
            // 52 passes fill deckOrder.
            for(int deckCount = 1; deckCount <= 52; deckCount++)      //cycle through all cards
            {   
                newCard = (Card)deck.cards.elementAt(deckCount);
                if(newCard.dealt == false)
                    Avail_count++;

                if(Avail_count == Generated_no)
                {
                    deckOrder[Counter++] = deckCount;
                    newCard.dealt = true;
                    break;
                }
            }
            Last_available--;           
        }
    }

    /**
     * Deal the cards using the pre-shuffled deck, alternating 
     * between player and dealer, and let the screen show each card.
     */
    private void dealCards()
    {
        Card nextCard = null;
        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
        {
            // Cards go player, dealer, player... so dealIndex reaches 10 after the loop.
            nextCard = (Card)deck.cards.elementAt(deckOrder[dealIndex]);
            // The hand string is the suit code then the value, e.g. "MC12"; evaluateHand relies on
            // that layout.
            playerHand[slaveCount] = nextCard.suit + nextCard.value;
            dealIndex++;
            screen.setCanPlay(true);
            screen.onPlayerCard(cardIndex(nextCard.suit, nextCard.value));
           
            // Waits for the screen to finish showing the card before dealing the next.
            while(screen.player) {
            }                                                       //Busy-wait while the screen flag is set
           
            nextCard = (Card)deck.cards.elementAt(deckOrder[dealIndex]);
            dealerHand[slaveCount] = nextCard.suit + nextCard.value;
            dealIndex++;
            screen.setCanPlay(false);
            screen.onComputerCard(cardIndex(nextCard.suit, nextCard.value));
           
            while(screen.computer) {
            }                                                       //Busy-wait while the screen flag is set
        }
    }
   
    /**
     * Works out which card index should be used for
     * a particular card in order for the displayed card to relate
     * to the image used.
     * @param suit = Two letter code representing suit type.
     * @param value = The card number
     * @return The index of the card image.
     */
    private int cardIndex(String suit, int value)
    {
        // Maps a suit and value 1..13 to image index 1..52; an unknown suit gives value 0.
        int result = 0;
        if(suit.equals("KR"))
            result = value;
        else if(suit.equals("KP"))
            result = 13 + value;
        else if(suit.equals("MC"))
            result = 26 + value;
        else if(suit.equals("SN"))
            result = 39 + value;
        return result;
    }
       
    /**
     * Sorts the first five values in place in ascending order 
     * with a simple exchange sort.
     * @param values = The values to be placed in ascending order.
     * @return = The sorted ascending array.
     */
    private int[] sortAscending(int[] values)
    {
        // Same array, sorted in place; only the first five entries are sorted.
        int[] result = values;
        int tmpSwap = 0;
        for(int slaveCount = 0; slaveCount < 4; slaveCount++)
        {
            for(int masterCount = slaveCount + 1; masterCount < 5; masterCount++)
            {
                if(result[slaveCount] > result[masterCount])
                {
                    tmpSwap = result[slaveCount];
                    result[slaveCount] = result[masterCount];
                    result[masterCount] = tmpSwap;
                }
            }
        }
        return result;
    }
   
    /**
     * Poker hand evaluation requires a rank and a kicker to be used 
     * to determine the winner and the size of the payout. Consider 
     * the method to be broken down into sections for each potential 
     * hand type, from royal flush down to high card.
     * @param isPlayer = Whether this is a player or dealer hand to evaluate.
     * @param hand = The array of hand card names in short form.
     */
    private void evaluateHand(boolean isPlayer, String[] hand)
    {
        //Outcome flags for hand types
        boolean rankRoyalFlush = false;
        boolean rankStraightFlush = false;
        boolean rankFourOfAKind = false;
        boolean rankFlush = false;
        boolean rankStraight = false;
        boolean rankThreeOfAKind = false;
        boolean rankOnePair = false;
        boolean rankTwoPair = false;

        //The result rank and the card value that decides ties
        int resultRank = 0;
        int resultKicker = -1;

        //Arrays for processing
        String[] cardSuitAbbrev = new String[5];
        // Sized 7, but only indexes 0..4 are filled and used; the rest stay 0.
        int[] cardValues = new int[HAND_SIZE_LIMIT];
       
        //Counts cards in sequence matching the suit of the first card
        int seriesCount = 0;
        /*
        Retrieve the suit abbreviation and card number, converting the
        latter from the string to an integer for easier comparison later.
        */
        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
        {
            cardSuitAbbrev[slaveCount] = hand[slaveCount].substring(0, 2);
            cardValues[slaveCount] = Integer.parseInt(hand[slaveCount].substring(2));          
        }

        // Counts how many of cards 1..4 share card 0's suit, stopping at the first mismatch; 4
        // means a flush.
        for(int slaveCount = 1; slaveCount < 5 && cardSuitAbbrev[0].equals(cardSuitAbbrev[slaveCount]); slaveCount++)
            seriesCount++;
       
        //Flip the flag for a flush result if all 5 matched.
        if(seriesCount == 4)
            rankFlush = true;
       
        //Flush competitor or not so sort ascending
        cardValues = sortAscending(cardValues);

        //Check a flush for a royal or straight flush
        if(rankFlush)
        {
            // After sorting, ace (1) then ten means the hand is ace, ten, jack, queen, king in one
            // suit.
            if((cardValues[0] == 1) && (cardValues[1] == 10))
            {   //hi aces
                rankRoyalFlush = true;
                resultKicker = 1;
            }
            else
            {
                // Sorted five-card flush spanning exactly 4 values, e.g. 5..9, counts as a
                // straight flush.
                if(cardValues[4] == (cardValues[0] + 4))
                {                   //HI CARD
                    rankStraightFlush = true;
                    resultKicker = cardValues[4];
                }
            }

            //Sever the flush if not a straight flush.
            if(!rankRoyalFlush && !rankStraightFlush)
                rankFlush = false;
        }

        //Compare the sorted values against each other for pairs and sets.
        if(!rankFlush)
        {   //Evaluate for four of a kind
            int matchCount = 0;
            // Four of a kind after sorting must start at index 0 or 1.
            for(int slaveCount = 0; slaveCount < 2; slaveCount++)
            {
                matchCount = 0;
                for(int masterCount = slaveCount + 1; masterCount < 5; masterCount++)
                    if(cardValues[slaveCount] == cardValues[masterCount])
                            matchCount++;
                
                if(matchCount == 3)
                {
                    rankFourOfAKind = true;
                    resultKicker = cardValues[slaveCount];
                    break;
                }
            }
           
            if(rankFourOfAKind != true)
            {   //Check neighbouring values for three of a kind and pairs
                int cardMultiples = 0;
               
                for(int masterCount = 0; masterCount < 4; masterCount++)
                {
                    // Pairs and triples are found as equal neighbours in the sorted values.
                    if(cardValues[masterCount] == cardValues[masterCount + 1])
                    {
                        if(masterCount < 3)
                        {
                            if(cardValues[masterCount] == cardValues[masterCount + 2])
                            {
                                rankThreeOfAKind = true;
                                resultKicker = cardValues[masterCount];
                                // Skips the rest of the triple so it is not counted again as a
                                // pair.
                                masterCount += 2;
                            }
                            else
                            {
                                if(cardMultiples == 0)
                                {                           //One pair so keep
                                    rankOnePair = true;
                                    cardMultiples++;
                                    if(rankThreeOfAKind == false)
                                        resultKicker = cardValues[masterCount];
                                }
                                else
                                {   //Two pair variant
                                rankTwoPair = true;
                                // Keeps an ace pair as the kicker once found, since aces count
                                // high.
                                if(resultKicker != 1)     //Aces pair high not something else (2 pair+)
                                    resultKicker = cardValues[masterCount];
                                }
                                masterCount++;
                            }
                        }
                        else
                        {
                            if(cardMultiples == 0)
                            {                                   //One pair so keep
                                rankOnePair = true;
                                cardMultiples++;
                                if(rankThreeOfAKind == false)
                                    resultKicker = cardValues[masterCount];
                            }
                            else
                            {   //Two pair variant
                            rankTwoPair = true;
                            if(resultKicker != 1)         //Aces pair high not something else (2 pair+)
                                resultKicker = cardValues[masterCount];
                            }
                            masterCount++;
                        }
                    }
                }
            }
        }

        //Check again for all cards of the same suit
        seriesCount = 0;
        // Suit check again: the first pass cleared rankFlush for plain flushes before the pair
        // checks.
        for(int slaveCount = 1; slaveCount < 5 && cardSuitAbbrev[0].equals(cardSuitAbbrev[slaveCount]); slaveCount++)
            seriesCount++;

        if(seriesCount == 4)
        {
            rankFlush = true;
            // An ace in a flush makes it the kicker, otherwise the highest value.
            if(cardValues[0] == 1)
            {
                resultKicker = 1;
            }
            else
            {
                resultKicker = cardValues[4];
            }
        }
        
        if(!rankFlush)
        {   //Not a flush but could still be a straight, with the ace high or low.
            int highCard = cardValues[0];
            seriesCount = 1;
            for(int slaveCount = 1; slaveCount < 5; slaveCount++)
            {
                if(cardValues[slaveCount] > highCard)
                    highCard = cardValues[slaveCount];
            }
           
            // With a king, the ace may be the high end of ten..ace.
            if(highCard == 13)
            {
                boolean aceLow = false;
                for(int slaveCount = 0; slaveCount < 5; slaveCount++)
                {
                    if(cardValues[slaveCount] == 1)
                    {
                        aceLow = true;
                        seriesCount++;
                        break;
                    }
                }
               
                if(aceLow)
                {   //ace counts high: look for queen, jack and ten
                    // Looks for 12, 11 and 10; with king and ace that makes five distinct values.
                    for(int masterCount = 1; masterCount < 4; masterCount++)
                    {
                        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
                        {
                            if(cardValues[slaveCount] == (13 - masterCount))
                            {
                                seriesCount++;
                                break;
                            }
                        }
                    }
                }
                else
                {   //king high without an ace: look for queen down to nine
                    for(int masterCount = 1; masterCount < 5; masterCount++)
                    {
                        for(int slaveCount = 0; slaveCount < 5; slaveCount++)
                        {
                            if(cardValues[slaveCount] == (13 - masterCount))
                            {
                                seriesCount++;
                                break;
                            }
                        }
                    }
                }
            }
            else
            {   //All other straights
                // Counts values one to four below the highest; five hits means a run of five.
                for(int masterCount = 1; masterCount < 5; masterCount++)
                {
                    for(int slaveCount = 0; slaveCount < 5; slaveCount++)
                    {
                        if(cardValues[slaveCount] == (highCard - masterCount))
                        {
                            seriesCount++;
                            break;
                        }
                    }
                }
            }

            if(seriesCount == 5)
            {
                rankStraight = true;
                if(cardValues[0] == 1)
                {
                    resultKicker = 1;
                }
                else
                {
                    resultKicker = cardValues[4];
                }
            }
        }

        // Checked best first, so a hand takes only its top rank. Payout is bet times multiplier
        // times 2 plus the bet: bet 5 with a flush gives 5*5*2+5 = 55.
        if(rankRoyalFlush)
        {
            resultRank = ROYAL_FLUSH;
            if(isPlayer)
                payout = (bet * 100 * 2) + bet;
        }
        else if(rankStraightFlush)
        {
            resultRank = STRAIGHT_FLUSH;
            if(isPlayer)
                payout = (bet * 50 * 2) + bet;
        }
        else if(rankFourOfAKind)
        {
            resultRank = FOUR_OF_A_KIND;
            if(isPlayer)
                payout = (bet * 20 * 2) + bet;
        }
        else if(rankThreeOfAKind && rankOnePair)
        {
            resultRank = FULL_HOUSE;
            if(isPlayer)
                payout = (bet * 7 * 2) + bet;
        }
        else if(rankFlush)
        {
            resultRank = FLUSH;
            if(isPlayer)
                payout = (bet * 5 * 2) + bet;
        }
        else if(rankStraight)
        {
            resultRank = STRAIGHT;
            if(isPlayer)
                payout = (bet * 4 * 2) + bet;
        }
        else if(rankThreeOfAKind)
        {
            resultRank = THREE_OF_A_KIND;
            if(isPlayer)
                payout = (bet * 3 * 2) + bet;
        }
        else if(rankOnePair && rankTwoPair)
        {
            resultRank = TWO_PAIR;
            if(isPlayer)
                payout = (bet * 2 * 2) + bet;
        }
        else if(rankOnePair)
        {
            resultRank = ONE_PAIR;
            if(isPlayer)
                payout = (bet * 1 * 2) + bet;
        }
        else if(cardValues[0] == 1 && cardValues[4] == 13)
        {
            resultRank = HIGH_CARD;
            if(isPlayer)
                payout = (bet * 1 * 2) + bet;
        }
        else
        {   // No rank for this hand.
            if(isPlayer)
                resultRank = NO_RANK_PLAYER;
            else
                resultRank = NO_RANK_DEALER;
        }

        if(isPlayer)
        {
            playerRank = resultRank;
            playerKicker = resultKicker;
        }
        else
        {
            dealerRank = resultRank;
            dealerKicker = resultKicker;
        }
    }
   
    /**
     * Decide the winner of the round and pay out the player's winnings.
     */
    private void settle()
    {
        // Lower rank numbers are better, so playerRank < dealerRank means the player wins.
        if((playerRank == NO_RANK_PLAYER) && (dealerRank == NO_RANK_DEALER))
        {                               // Neither hand ranks: the player gets the bet.
            result = 1;
            screen.addWinnings(bet);
        }
        else if(playerRank < dealerRank)    //PW
        {
            result = 1;
            // Against an unranked dealer (11) the player gets only the bet back.
            if(dealerRank < 11)
                screen.addWinnings(payout);
            else
                screen.addWinnings(bet);
        }
        else if(playerRank == dealerRank)   //TIE - get highest kicker.
        {
            /*
            For identical ranks compare the kicker values;
            an ace kicker beats any other value.
            */
            if(((playerKicker > dealerKicker) && (dealerKicker != 1)) || ((playerKicker== 1) && (dealerKicker != 1)))
            {                           //PW
                result = 1;
                if(dealerRank < 11)
                    screen.addWinnings(payout);
                else
                    screen.addWinnings(bet);
            }
            else if(playerKicker == dealerKicker)
            {                           //No-one has payout
                result = 0;
                screen.addWinnings(0);
            }
        }
    }

    /**
     * Command loop: checks for a pending command once a second.
     */
    public void run()
    {   
        try
        {
            while(running)
            {
                Thread.sleep(1000);
                processCommand();
            }
        }
        catch(Exception e)
        {
            stop();
        }
    }

}
