/*
 * Holds one exchange entry: an int ID, a point count and a reward string.
 */
package mtel.wacow.parse;

import java.io.Serializable;

/**
 * Serializable, which lets the list of these held by the Serializable PointParse be serialized
 * along with it.
 */
public class ExchangeParse implements Serializable {
	private int exchangeID;
	private int point;
	private String reward;

	public void setPoint(int point) {
		this.point = point;
	}


	public void setReward(String reward) {
		this.reward = reward;
	}

	public int getPoint() {
		return point;
	}


	public String getReward() {
		return reward;
	}

	public int getExchangeID() {
		return exchangeID;
	}

	public void setExchangeID(int exchangeID) {
		this.exchangeID = exchangeID;
	}
}
