// Stand-in for ZBar's net.sourceforge.zbar.Symbol: one decoded code, its type given as the ZBar
// symbology id that me.dm7.barcodescanner.zbar.BarcodeFormat.getFormatById expects.
package net.sourceforge.zbar;

public class Symbol {
    /** Symbology 0: with setConfig it means every symbology. */
    public static final int NONE = 0;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
