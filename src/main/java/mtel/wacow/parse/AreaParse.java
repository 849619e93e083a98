/*
 * Holds one area record with an int ID, a name, a validity flag and a list of SubAreaParse
 * children; accessors set and return fields unchecked.
 */
package mtel.wacow.parse;

import java.util.List;

public class AreaParse {
	private int areaID;
	private String areaName;
	private boolean isVaild;
	private List<SubAreaParse> subArea;

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}
	public void setSubArea(List<SubAreaParse> subArea) {
		// Keeps the caller's list reference; no copy is made.
		this.subArea = subArea;
	}
	public boolean isVaild() {
		return isVaild;
	}
	public String getAreaName() {
		return areaName;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getAreaID() {
		return areaID;
	}
	public List<SubAreaParse> getSubArea() {
		return subArea;
	}
}
