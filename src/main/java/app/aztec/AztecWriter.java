/*
 * Encodes text as an Aztec barcode through ZXing. encode reads the charset, error-correction
 * percent and layer count from the hints, defaulting to Latin-1, 33 and 0. encodeAztec turns the
 * text into bytes and calls ZXing's Encoder. renderMatrix then scales the symbol by a whole-number
 * factor and centres it in the requested size.
 */
package app.aztec;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

  public static final Charset LATIN1 = Charset.forName("ISO-8859-1");

  public static BitMatrix encodeAztec(String contents, BarcodeFormat format,
                                      int width, int height, Charset charset, int minECCPercent,
                                      int layers) {
    // Any format other than AZTEC is rejected before encoding starts.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    AztecCode aztec = Encoder.encode(contents.getBytes(charset), minECCPercent,
        layers);
    return renderMatrix(aztec, width, height);
  }

  public static BitMatrix renderMatrix(AztecCode aztec,
      int width, int height) {
    BitMatrix code = aztec.getMatrix();
    if (code == null) {
      throw new IllegalStateException();
    }
    int inputWidth = code.getWidth();
    int inputHeight = code.getHeight();
    // The output is never smaller than the symbol, so the scale factor is at least 1.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // Example: a 23 by 23 symbol and a 100 by 80 request give multiple min(4, 3) = 3, a 69-pixel
    // image, left padding (100 - 69) / 2 = 15 and top padding 5. Integer division floors, so an
    // odd leftover pixel goes to the right or bottom.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (code.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    // Null hints mean every default applies.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
    Charset charset = LATIN1;
    int eccPercent = 33;
    int layers = 0;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so a Charset or a String both work; a non-numeric
        // number hint makes parseInt throw NumberFormatException.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }

    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

}
