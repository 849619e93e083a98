// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner (its native library cannot load here).
// It decodes the frame for real through ZXing core: the luminance plane goes through
// PlanarYUVLuminanceSource to MultiFormatReader, limited to the enabled symbologies. The scan
// densities are accepted but not used: ZXing reads the whole frame.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    // ZBar symbology ids (as me.dm7.barcodescanner.zbar.BarcodeFormat numbers them) and the ZXing
    // format read for each.
    // EAN-13 (13) comes before ISBN-10/13 (10, 14), so a decoded EAN-13 reports 13.
    private static final int[] IDS = {8, 9, 12, 13, 10, 14, 25, 34, 35, 38, 39, 57, 64, 93, 128};
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
            BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128};

    private final Set<Integer> enabled = new HashSet<Integer>();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        // As in ZBar, every symbology starts enabled.
        setConfig(Symbol.NONE, Config.ENABLE, 1);
    }

    /** Symbology NONE applies the setting to every symbology. */
    public void setConfig(int symbology, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        for (int id : IDS) {
            if (symbology == Symbol.NONE || symbology == id) {
                if (value != 0) {
                    enabled.add(id);
                } else {
                    enabled.remove(id);
                }
            }
        }
    }

    /** Returns the number of symbols found (0 or 1); getResults then holds them. */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (int i = 0; i < IDS.length; i++) {
            if (enabled.contains(IDS[i]) && !formats.contains(FORMATS[i])) {
                formats.add(FORMATS[i]);
            }
        }
        if (!formats.isEmpty() && image.data != null) {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
                    image.width, image.height, 0, 0, image.width, image.height, false);
            try {
                Result result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(source)), hints);
                found.add(new Symbol(idOf(result.getBarcodeFormat()), result.getText()));
            } catch (NotFoundException e) {
                // nothing readable in this frame
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int idOf(BarcodeFormat format) {
        for (int i = 0; i < IDS.length; i++) {
            if (FORMATS[i] == format) {
                return IDS[i];
            }
        }
        return Symbol.NONE;
    }
}
