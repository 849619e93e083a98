// Stand-in for ZBar's net.sourceforge.zbar.Image: a camera frame of the given size. Only the
// first width*height bytes are read, as 8-bit luminance ("Y800", which is also the Y plane at the
// start of an NV21 preview frame).
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
