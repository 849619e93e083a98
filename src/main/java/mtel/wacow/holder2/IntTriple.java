/*
 * A mutable holder for three int values, each read and written through its own getter and setter;
 * all start at zero.
 */
package mtel.wacow.holder2;

public class IntTriple {

	private int first;
	private int second;
	private int third;
	public int getFirst() {
		return first;
	}
	public void setFirst(int first) {
		this.first = first;
	}
	public int getThird() {
		return third;
	}
	public void setThird(int third) {
		this.third = third;
	}
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}

}
