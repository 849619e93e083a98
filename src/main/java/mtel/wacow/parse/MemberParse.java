/*
 * Holds a member's profile: string ID, last and first names, int city ID, birthday text, int
 * gender and language codes, nickname, photo string and a push status flag. All fields are set and
 * read one by one through accessors with no checks or conversions.
 */
package mtel.wacow.parse;

public class MemberParse {
    /**
     * A String, while the other ID fields in this package, apart from the member ID in
     * StoreSearchCinditionParse, are ints.
     */
    private String memberID;
    private String lastName;
    private String firstName;
    private int cityID;
    /**
     * Stored as text; no date format is parsed or enforced here.
     */
    private String memberBirthday;
    /**
     * Gender and language are plain ints with no range checks; both read as 0 until set.
     */
    private int memberGender;
    private int language;
    private String memberNickname;
    private String memberPhoto;
    private boolean pushStatus;

    public void setLanguage(int language) {
        this.language = language;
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

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public boolean isPushStatus() {
        return pushStatus;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public int getLanguage() {
        return language;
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

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMemberID() {
        return memberID;
    }
}
