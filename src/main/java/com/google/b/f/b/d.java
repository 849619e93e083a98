package com.google.b.f.b;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * <p>Encapsulates penalty calculation for QR mask pattern.</p>
 */
final class d {

  /**
   * Rule 1 is scored over rows and over columns separately, so a run is counted once in each
   * direction it lies in.
   */
  static int a(ByteMatrix matrix) {
    return a(matrix, true) + a(matrix, false);
  }

  /**
   * Every 2x2 block of one colour scores 3. Overlapping blocks count separately, so a solid 3x3
   * area holds four blocks and scores 12.
   */
  static int b(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        byte value = array[y][x];
        if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
          penalty++;
        }
      }
    }

    return penalty * 3;
  }

  /**
   * Each 1:0:1:1:1:0:1 run scores 40 per direction when the four cells on at least one side are
   * white. Cells beyond the edge count as white.
   */
  static int c(ByteMatrix matrix) {
    int penalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] arrayY = array[y]; // We can at least optimize this access
        // x + 6 < width keeps the seven-cell window inside the row; the vertical check below does
        // the same with height.
        if (x + 6 < width &&
            arrayY[x] == 1 &&
            arrayY[x + 1] == 0 &&
            arrayY[x + 2] == 1 &&
            arrayY[x + 3] == 1 &&
            arrayY[x + 4] == 1 &&
            arrayY[x + 5] == 0 &&
            arrayY[x + 6] == 1 &&
            (a(arrayY, x - 4, x) ||
                a(arrayY, x + 7, x + 11))) {
          penalty++;
        }
        if (y + 6 < height &&
            array[y][x] == 1 &&
            array[y + 1][x] == 0 &&
            array[y + 2][x] == 1 &&
            array[y + 3][x] == 1 &&
            array[y + 4][x] == 1 &&
            array[y + 5][x] == 0 &&
            array[y + 6][x] == 1 &&
            (a(array, x, y - 4, y) ||
                a(array, x, y + 7, y + 11))) {
          penalty++;
        }
      }
    }
    return penalty * 40;
  }

  /**
   * @param array a matrix row.
   * @return true if all pixels in the range [begin, end) are white.
   * @see #a(byte[][], int, int, int)
   * @see #c(ByteMatrix)
   */
  private static boolean a(byte[] array, int begin, int end) {
    boolean clear = true;
    for (int i = begin; i < end; i++) {
      // Indices outside the row are treated as white rather than failing, so patterns that touch
      // the edge still match.
      if (0 <= i && i < array.length && array[i] == 1) {
        clear = false;
        break;
      }
    }
    return clear;
  }

  /**
   * @param array A matrix as byte[][].
   * @param col The column we're checking.
   * @return true if all the pixels in the range [begin, end) of the given column,
   *         {@code col}, are white.
   * @see #a(byte[], int, int)
   */
  private static boolean a(byte[][] array, int col, int begin, int end) {
    boolean clear = true;
    for (int line = begin; line < end; line++) {
      if (0 <= line && line < array.length && array[line][col] == 1) {
        clear = false;
        break;
      }
    }
    return clear;
  }

  /**
   * total must be non-zero; an empty matrix throws ArithmeticException at the division below.
   */
  static int d(ByteMatrix matrix) {
    int dark = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int y = 0; y < height; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width; x++) {
        if (arrayY[x] == 1) {
          dark++;
        }
      }
    }
    int total = matrix.getHeight() * matrix.getWidth();
    // Integer division counts whole 5% steps away from half dark. Example: 21x21 with 260 dark
    // gives |520 - 441| * 10 / 441 = 1, so the penalty is 10.
    int fivePercentVariances = Math.abs((dark * 2) - total) * 10 / total;
    return fivePercentVariances * 10;
  }

  /**
   * @return true if the given i and j satisfy the condition of the given maskPattern.
   */
  static boolean a(int maskPattern, int i, int j) {
    int temp;
    switch (maskPattern) {
      case 0:
        temp = (i + j) & 0x01;
        break;
      case 1:
        temp = j & 0x01;
        break;
      case 2:
        temp = i % 3;
        break;
      case 3:
        temp = (i + j) % 3;
        break;
      case 4:
        temp = ((j / 2) + (i / 3)) & 0x01;
        break;
      case 5:
        int temp1 = j * i;
        // Both terms are non-negative, so temp is 0 only when i * j is even and also a multiple of
        // 3.
        temp = (temp1 & 0x01) + (temp1 % 3);
        break;
      case 6:
        int temp2 = j * i;
        temp = (((temp2 & 0x01) + (temp2 % 3)) & 0x01);
        break;
      case 7:
        temp = (((i * j) % 3) + ((i + j) & 0x01)) & 0x01;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return temp == 0;
  }

  /**
   * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
   * give penalty to them. Example: 00000 or 11111.
   */
  private static int a(ByteMatrix matrix, boolean isHorizontal) {
    int numSameBitCells;
    int prevBit;
    int iLimit;
    int jLimit;
    int penalty = 0;
    if (isHorizontal) {
      iLimit = matrix.getHeight();
      jLimit = matrix.getWidth();
    } else {
      iLimit = matrix.getWidth();
      jLimit = matrix.getHeight();
    }
    byte[][] array = matrix.getArray();
    for (int i = 0; i < iLimit; i++) {
      // -1 matches no cell value, so the first cell of each line always starts a new run.
      prevBit = -1;  // No previous bit yet.
      numSameBitCells = 0;
      for (int j = 0; j < jLimit; j++) {
        int bit;
        if (isHorizontal) {
          bit = array[i][j];
        } else {
          bit = array[j][i];
        }
        if (bit == prevBit) {
          numSameBitCells++;
        } else {
          if (numSameBitCells >= 5) {
            // A run of five scores 3 and each extra cell adds 1, so a run of 7 scores 5.
            penalty += 3 + (numSameBitCells - 5);
          }
          numSameBitCells = 1;  // Include the cell itself.
          prevBit = bit;
        }
      }
      // The last run in a line is not closed by a change of colour, so it has to be scored here.
      if (numSameBitCells >= 5) {
        penalty += 3 + (numSameBitCells - 5);
      }
    }
    return penalty;
  }
}
