/*
 * Holds a store summary as parsed data: intro text, address, business-time lines, a branch count,
 * a branch array and a QR code string. isNull reports whether every content field except the QR
 * code is absent.
 */
package mtel.wacow.parse;

public class StoreSummaryParse {

	private String intro;
	private String address;
	private int branchesCount;
	private String[] businessTime;
	private BranchesParse[] branches;
	private String storeQRCode;

	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setBranchesCount(int branchesCount) {
		this.branchesCount = branchesCount;
	}
	public void setBusinessTime(String[] businessTime) {
		this.businessTime = businessTime;
	}
	public void setBranches(BranchesParse[] branches) {
		this.branches = branches;
	}
	public String getIntro() {
		return intro;
	}
	public int getBranchesCount() {
		return branchesCount;
	}

	public String[] getBusinessTime() {
		return businessTime;
	}
	public BranchesParse[] getBranches() {
		return branches;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * storeQRCode plays no part in this test. An unset array counts as empty.
	 */
	public boolean isNull() {
		// Null and empty strings count the same here. For example, intro "" with branchesCount 0
		// and nothing else set gives true, while branchesCount 1 alone gives false.
		if( ( intro == null || intro.equals("") ) && branchesCount == 0 && ( address == null || address.equals("") ) && ( businessTime == null || businessTime.length == 0 ) && ( branches == null || branches.length == 0 ) )
			return true;
		else
			return false;
	}
	public String getStoreQRCode() {
		return storeQRCode;
	}
	public void setStoreQRCode(String storeQRCode) {
		this.storeQRCode = storeQRCode;
	}

}
