// Stand-in for ZBar's net.sourceforge.zbar.Config (the native library cannot load here): the
// setting codes that ScanningSurfaceView and dm7's ZBarScannerView pass to ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
