/*
 * Builds a vector of 53 cards: the card back at index 0, then values 1 to 13 for each suit code in
 * array order, so suit 2 with value 5 sits at index 1 + 26 + 4 = 31.
 */
package meltaVia;

import java.util.Vector;

class Deck {

	public Vector cards;
	private String[] suits = new String[4];

	public Deck() {
		cards = new Vector();
		suits[0] = "MC";
		suits[1] = "SN";
		suits[2] = "KP";
		suits[3] = "KR";

		// index 0 holds the card back
		Card newCard = null;
		newCard = new Card(0, "BO");
		cards.addElement(newCard);

		for (int masterCount = 0; masterCount < 4; masterCount++) {
			for (int slaveCount = 1; slaveCount < 14; slaveCount++) {
				newCard = new Card(slaveCount, suits[masterCount]);
				cards.addElement(newCard);
			}
		}
	}

}
