/*
 * Holder for a request that carries member, store, record type and language; its int fields
 * default to 0 when unset. ParamsManager's store-detail builder uses a map instead of this class.
 */
package mtel.wacow.params;

public class StoreDetailParams {

    private String memberID;

    private int storeID;

    private int recordType;

    private int language;

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public String getMemberID() {
        return memberID;
    }

    public int getStoreID() {
        return storeID;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
