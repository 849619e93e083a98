/*
 * Member data holder that ParamsManager serializes with Gson for registration, profile updates and
 * the pocket-list request, each filling only some of the fields. Gson omits String fields left
 * null but always writes the primitive ones, so an unset deviceType, memberGender, cityID or
 * language becomes 0 and pushStatus becomes false. For example, getRegisterParams sets only
 * phoneNumber and language, yet its JSON also carries deviceType 0, memberGender 0, cityID 0 and
 * pushStatus false.
 */
package mtel.wacow.params;

public class MemberInfoParams {

     /*
        "deviceType":裝置類型,
        "deviceToken":裝置註冊用字串,
        "phoneNumber":該會員的電話號碼,
        "language":語系
     */

    private int deviceType;
    private String deviceToken;
    private String phoneNumber;
    private int language;
    /**
     * No ParamsManager builder fills this; getSMSParams sends the attest code through a map
     * instead.
     */
    private String attestCode;
    private String memberPhoto;
    private String memberNickname;
    private int memberGender;
    private String memberBirthday;
    private int cityID;
    private String firstName;
    private String lastName;
    /**
     * Filled from the stored member ID by the profile and pocket-list builders, but left null and
     * so omitted during registration.
     */
    private String memberID;
    /**
     * Only getSetMemberInfoParams copies the stored push setting here; in every other body this
     * serializes as false.
     */
    private boolean pushStatus;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setAttestCode(String attestCode) {
        this.attestCode = attestCode;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setMemberGender(int memberGender) {
        this.memberGender = memberGender;
    }

    public void setMemberBirthday(String memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getLanguage() {
        return language;
    }

    public String getAttestCode() {
        return attestCode;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public int getMemberGender() {
        return memberGender;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public int getCityID() {
        return cityID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberID() {
        return memberID;
    }

    public boolean isPushStatus() {
        return pushStatus;
    }
}
