/*
 * Holds the outcome of a token request: a success flag and the token ID string, set and read
 * through accessors.
 */
package mtel.wacow.parse;

public class TokenIDParse {

	private boolean isSuccess;
	private String tokenID;
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

}
