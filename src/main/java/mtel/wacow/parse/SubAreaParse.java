/*
 * A plain holder for one sub-area read from parsed data: its numeric ID, its name and a validity
 * flag, each reached through its accessors.
 */
package mtel.wacow.parse;

public class SubAreaParse {

	private int subAreaID;
	private String subAreaName;
	private boolean isVaild;

	public void setSubAreaID(int subAreaID) {
		this.subAreaID = subAreaID;
	}
	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}
	public String getSubAreaName() {
		return subAreaName;
	}
	public void setSubAreaName(String subAreaName) {
		this.subAreaName = subAreaName;
	}
	public int getSubAreaID() {
		return subAreaID;
	}
	public boolean isVaild() {
		return isVaild;
	}

}
