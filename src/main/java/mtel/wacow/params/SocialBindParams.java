/*
 * Collects the platform id and the member's profile for a bind request through setters alone. No
 * method of this class reads the fields back.
 */
package mtel.wacow.params;

/**
 * The body of the social-platform binding request: the platform and its id, and the member's
 * profile. pushStatus is sent as an int here.
 */
public class SocialBindParams {
    private int platformsType;
    private String platformsID;
    private String memberID;
    private String memberPhoto;
    private String memberNickname;
    /**
     * The int fields (platformsType, gender, cityID, language, pushStatus) default to 0 when their
     * setter is never called. A 0 therefore cannot be told apart from a value that was never
     * given.
     */
    private int memberGender;
    private int cityID;
    /**
     * The birthday is kept as text, and nothing here checks its format.
     */
    private String memberBirthday;
    private int language;
    private int pushStatus;
    /**
     * First and last name are stored separately from memberNickname and are not derived from it.
     */
    private String firstName;
    private String lastName;

    public void setPlatformsType(int platformsType) {
        this.platformsType = platformsType;
    }

    public void setPlatformsID(String platformsID) {
        this.platformsID = platformsID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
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

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public void setMemberBirthday(String memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
