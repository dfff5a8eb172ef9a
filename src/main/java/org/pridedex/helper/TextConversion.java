/*
 * Rewrites delimiter-separated lines as fixed-column lines. fieldPosition holds each field's
 * 1-based starting column, and the line converter pads or truncates each field so that the next
 * field begins at its column. convertFile streams a whole file through convertLine into a
 * temporary file. Each conversion routes on conversionType, whose default 0 selects the only
 * conversion provided.
 */
package org.pridedex.helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TextConversion {
  private static Log log = LogFactory.getLog(TextConversion.class);
  /**
   * Must be set, with at least two entries, before converting; the last entry is the column from
   * which the rest of the line is copied verbatim.
   */
  private int[] fieldPosition;
  private char delimiter = '\t';
  private int conversionType;
  public static final int DELIMITER_SEPARATED_TO_FIXED_LENGTH = 0;

  /**
   * Convert a delimiter separed entry line into a fixed lenght line
   */
  private String convertDelimiterSeparatedToFixedLength(String line) {
    StringBuffer sb = new StringBuffer();
    int maxFieldPos = fieldPosition[0] - 1;
    int pos = 0;

    for (; pos < maxFieldPos; pos++)
      sb.append(' ');

    int delimiterIndex = 1;

    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      // fieldPosition[delimiterIndex]-1 is the 0-based column where the next field starts, so
      // characters of the current field beyond it are dropped.
      maxFieldPos = fieldPosition[delimiterIndex] - 1;

      if (line.charAt(i) == delimiter) {
        for (; pos < maxFieldPos; pos++)
          sb.append(' ');

        // Worked: with positions {1,5,10}, "ab\tcdefgh\txyz" gives "ab  " then "cdefg" (the "h" is
        // cut); at the second tab the index is already at the last entry, so "xyz" and anything
        // after it is appended unchanged, yielding "ab  cdefgxyz".
        if (delimiterIndex < (fieldPosition.length - 1))
          delimiterIndex++;
        else if ((i + 1) < line.length()) {
          sb.append(line.substring(i + 1));
          break;
        }
      } else if (pos < maxFieldPos) {
        sb.append(c);
        pos++;
      }
    }

    return sb.toString();
  }

  public String convertLine(String line) {
    String result = null;

    switch (conversionType) {
    case DELIMITER_SEPARATED_TO_FIXED_LENGTH:
      result = convertDelimiterSeparatedToFixedLength(line);

      break;
    }

    return result;
  }

  public void convertFile(String file) {
    convertFile(file, file);
  }

  public void convertFile(String sourceFile, String targetFile) {
    try {
      // Output goes to a ".tmp" file beside the target, so the source is not overwritten while it
      // is still being read, as when convertFile(file) passes one path for both.
      File tmpFile = new File(targetFile + ".tmp");
      BufferedReader reader = new BufferedReader(new FileReader(sourceFile));
      BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
      String line;

      while ((line = reader.readLine()) != null) {
        String convertedLine;

        switch (conversionType) {
        case DELIMITER_SEPARATED_TO_FIXED_LENGTH:
          convertedLine = convertLine(line);

          break;
        default:
          convertedLine = null;
        }

        // For an unknown conversionType every line is null and skipped, so the output file is
        // empty.
        if (convertedLine != null) {
          writer.write(convertedLine);
          writer.newLine();
        }
      }

      reader.close();
      writer.close();
      FileUtils.moveFile(tmpFile, new File(targetFile));
    } catch (FileNotFoundException e) {
      log.error("File not found.", e);
    } catch (IOException e) {
      log.error("File not found.", e);
    }
  }

  /**
   * @return Returns the delimiter.
   */
  public char getDelimiter() {
    return delimiter;
  }

  /**
   * @param delimiter The delimiter to set.
   */
  public void setDelimiter(char delimiter) {
    this.delimiter = delimiter;
  }

  /**
   * Gets the fieldPositions value
   *
   * @return the fieldPositions
   */
  public int[] getFieldPosition() {
    return fieldPosition;
  }

  /**
   * Sets the fieldPositions value
   *
   * @param fieldPos the fieldPositions to set
   */
  public void setFieldPosition(int[] fieldPos) {
    fieldPosition = fieldPos;
  }

  /**
   * Gets the conversionType value
   *
   * @return the conversionType
   */
  public int getConversionType() {
    return conversionType;
  }

  /**
   * Sets the conversionType value
   *
   * @param conversionType the conversionType to set
   */
  public void setConversionType(int conversionType) {
    this.conversionType = conversionType;
  }
}
