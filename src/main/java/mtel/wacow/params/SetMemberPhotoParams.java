/*
 * Request body for a profile photo upload; ParamsManager.getSetMemberPhotoParams fills the member
 * ID and a nested MemberPhotoParse, which Gson writes as an object under memberPhoto.
 */
package mtel.wacow.params;

import mtel.wacow.parse.MemberPhotoParse;

public class SetMemberPhotoParams {
    /*
        "memberID": "該會員的識別碼",
        "memberPhoto":
        { 	"base64string":"圖片經Base64編碼的字串",
            "extension":"圖片的副檔名"
        }
     */

    String memberID;
    MemberPhotoParse memberPhoto;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public MemberPhotoParse getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(MemberPhotoParse memberPhoto) {
        this.memberPhoto = memberPhoto;
    }
}
