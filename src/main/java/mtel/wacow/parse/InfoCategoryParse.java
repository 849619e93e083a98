/*
 * Holds one info category: an int ID, an int selection type, two localized names and a validity
 * flag.
 */
package mtel.wacow.parse;

public class InfoCategoryParse {
	/**
	 * The field is categoryId, but its accessors are setCategoryID and getCategoryID.
	 */
	private int categoryId;
	private int selectType;
	private String categoryNameTW;
	private String categoryNameCN;
	private boolean isVaild;
	public void setCategoryID(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryNameTW(String categoryNameTW) {
		this.categoryNameTW = categoryNameTW;
	}
	public void setCategoryNameCN(String categoryNameCN) {
		this.categoryNameCN = categoryNameCN;
	}
	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}
	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}
	public int getCategoryID() {
		return categoryId;
	}
	public int getSelectType() {
		return selectType;
	}
	public String getCategoryNameTW() {
		return categoryNameTW;
	}
	public String getCategoryNameCN() {
		return categoryNameCN;
	}
	/**
	 * Read through getIsVaild here, not isVaild() as in AreaParse, CategoryParse and OrderParse.
	 */
	public boolean getIsVaild() {
		return isVaild;
	}
	
}
