/*
 * Holds one card's value and suit, plus a dealt flag starting false.
 */
package meltaVia;

class Card {

	public int value;
	public String suit;
	public boolean dealt;


	public Card(int value, String suit) {
		this.value = value;
		this.suit = suit;
		this.dealt = false;
	}

}
