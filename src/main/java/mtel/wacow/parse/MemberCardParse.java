package mtel.wacow.parse;

/**
 * The member card: its image, its level name (memberCardType) and the text of its QR code.
 */
public class MemberCardParse {
    private String memberCard;
    private String memberCardType;
    private String qrcode;

    public String getMemberCard() {
        return memberCard;
    }

    public String getMemberCardType() {
        return memberCardType;
    }

    public String getQrcode() {
        return qrcode;
    }
}
