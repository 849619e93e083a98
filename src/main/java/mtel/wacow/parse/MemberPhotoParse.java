/*
 * Pairs a string named base64string with an extension string; nothing here encodes, decodes or
 * checks either value.
 */
package mtel.wacow.parse;

public class MemberPhotoParse {
    String base64string;
    String extension;

    public String getBase64string() {
        return base64string;
    }

    public void setBase64string(String base64string) {
        this.base64string = base64string;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
