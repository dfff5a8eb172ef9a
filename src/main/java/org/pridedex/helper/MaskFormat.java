package org.pridedex.helper;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <p>A specialized Format for creating (and parsing) string masks. Masks are string patterns of characters. Each
 * character is either treated as a literal or a special placeholder character that indicates what kind
 * of data is beign formatted at that location.</p>
 *
 * <table border="0" cellpadding="0" cellspacing="0">
 * <tr><th>Placeholder</th><th>Meaning</th></tr>
 * <tr><td>#</td><td>Number or space</td></tr>
 * <tr><td>9</td><td>Number</td></tr>
 * <tr><td>U</td><td>Letter. Force upper case.</td></tr>
 * <tr><td>u</td><td>Alphanumeric character. Force upper case.</td></tr>
 * <tr><td>L</td><td>Letter. Force lower case.</td></tr>
 * <tr><td>l</td><td>Alphanumeric character. Force lower case</td></tr>
 * <tr><td>A</td><td>Alphanumeric character</td></tr>
 * <tr><td>?</td><td>Any letter</td></tr>
 * <tr><td>*</td><td>Any character (taken literally)</td></tr>
 * <tr><td>E</td><td>Any character. Letters are forced to uppercase.</td></tr>
 * <tr><td>e</td><td>Any character. Letters are forced to lowercase.</td></tr>
 * <tr><td>'x</td><td>The character following a single quote will be taken literally</td></tr>
 * </table>
 *
 * <b>Formatting example:</b>
 *
 * <pre>
 *  MaskFormat PHONE_MASK = new MaskFormat("(999) 999-9999");
 *
 *  // Format a telphone
 *  String phone = PHONE_MASK.format("5556667777");
 *
 *  // Format a telephone number using a 'Position' object to keep track of the cursor
 *  // position. If this is operated as a 'format as you type', then our underlying
 *  // text document will be "5556667777", while our "formatted text" will be the result
 *  // of passing that string to the MaskFormat object
 *  Position pos = new Position();
 *  String formattedPhone = PHONE_MASK.format("5556667777", pos);
 * </pre>
 *
 * <b>Parsing examples:</b>
 *
 * <pre>
 *  MaskFormat PHONE_MASK = new MaskFormat("(999) 999-9999");
 *
 *  // Parse a telphone into just it's number portion like '5556667777'
 *  String phone = PHONE_MASK.parse("(555) 666-7777");
 *
 *  // Parse a telephone number using a 'Position' object to keep track of the cursor
 *  // position.
 *  Position pos = new Position();
 *  String formattedPhone = PHONE_MASK.parse("(555) 666-7777", pos);
 * </pre>
 *
 */
public class MaskFormat extends Format {

    /**
     * This class provides a simple mechanism for customized parsing/formatting of
     * text (typically used within an editor when the cursor position would change
     * before and after formatting).
     */
    public static class Position implements Serializable {

        /**
         * The current index position at the start of operation.
         */
        private int beginIndex;
        /**
         * The current index position at the end of operation.
         */
        private int endIndex;
        /**
         * To be used to set the position of the last "placeholder" character in the mask
         */
        private int lastEditablePosition = -1;

        /**
         * Creates a Position with zero begin and end indexes and no last editable position.
         */
        public Position() {
        }

        /**
         * Creates a Position with zero begin and end indexes.
         *
         * @param lastEditablePosition The index position of the last placeholder character
         */
        public Position(int lastEditablePosition) {
            super();
            this.lastEditablePosition = lastEditablePosition;
        }

        /**
         * Creates a Position with the specified begin and end indexes.
         *
         * @param startIndex the begin index
         * @param endIndex the end index
         */
        public Position(int startIndex, int endIndex) {
            super();
            this.beginIndex = startIndex;
            this.endIndex = endIndex;
        }

        /**
         * A lastEditablePosition of -1 means not yet set; format and parse overwrite it whenever
         * they receive a Position.
         */
        public Position(int beginIndex, int endIndex, int lastEditablePosition) {
            this(beginIndex, endIndex);
            this.lastEditablePosition = lastEditablePosition;
        }

        /**
         * Builds a new instance instead of calling super.clone(). Position does not implement
         * Cloneable, so Object.clone would throw CloneNotSupportedException.
         */
        @Override
        public Object clone() {
            return new Position(this.beginIndex, this.endIndex, this.lastEditablePosition);
        }

        /**
         * Returns the end index of the Position.
         *
         * @return the end index of this position
         */
        public int getEndIndex() {
            return endIndex;
        }

        /**
         * Sets the end index of the Position.
         *
         * @param endIndex
         *            the end index of this position
         */
        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        /**
         * Indicates the boundary within the text after which occurs the cursor
         * is not allowed to pass. This could be indicated as the index of the
         * last placeholder character within the mask.
         *
         * @return The index for which the cursor is not allowed to move
         * parse.
         */
        public int getLastEditablePosition() {
            return this.lastEditablePosition;
        }

        /**
         * Indicates the boundary within the text after which occurs the cursor
         * is not allowed to pass. This could be indicated as the index of the
         * last placeholder character within the mask.
         *
         * @param lastEditablePosition
         *            The index for which the cursor is not allowed to move
         *            parse.
         */
        public void setLastEditablePosition(int lastEditablePosition) {
            this.lastEditablePosition = lastEditablePosition;
        }

        /**
         * Returns the begin index of the Position.
         *
         * @return the begin index of this position
         */
        public int getBeginIndex() {
            return this.beginIndex;
        }

        /**
         * Sets the start index of the Position.
         *
         * @param startIndex
         *            the start index of this position
         */
        public void setBeginIndex(int startIndex) {
            this.beginIndex = startIndex;
        }
    }

    /**
     * The pattern that should be used for formatting
     */
    private String pattern;
    /**
     * Character written by the mask for every mask position after the value has run out of
     * characters. Meeting this character in the value also ends the value.
     */
    private char placeholder = ' ';
    /**
     * The number of mask characters in the pattern
     */
    private int maxUnformattedLength;

    /**
     * Constructs a MaskFormat without a pattern
     */
    public MaskFormat() {
        super();
    }

    /**
     * Constructs a MaskFormat with a pattern
     *
     * @param pattern String mask
     */
    public MaskFormat(String pattern) {
        super();
        setPattern(pattern);
    }

    /**
     * Formats the input value according to the stored patterm.
     *
     * @param value The string value to format
     * @return A string value that is the result of applying the pattern to the input value
     */
    public String format(String value) {
        // The cast selects this instance overload. A bare null would be ambiguous with the static
        // format(String, String).
        return format(value, (Position) null);
    }

    /**
     * Formats the input value according to the stored patterm.
     *
     * @param value The string value to format
     * @return A string value that is the result of applying the pattern to the input value
     */
    public String format(String value, Position pos) {
        String formatted = MaskFormat.format(pattern, value, placeholder, pos);

        return formatted;
    }

    /**
     * Formats the input value according to the specified patterm.
     *
     * @param pattern The format mask
     * @param value The string value to format
     * @return A string value that is the result of applying the pattern to the input value
     */
    public static String format(String pattern, String value) {
        // The static overloads without a placeholder argument always use ' ', not any instance
        // setting.
        return format(pattern, value, ' ', null);
    }

    /**
     * Formats the input value according to the specified patterm.
     *
     * @param pattern The format mask
     * @param value The string value to format
     * @return A string value that is the result of applying the pattern to the input value
     */
    public static String format(String pattern, String value, char placeholder) {
        return format(pattern, value, placeholder, null);
    }

    /**
     * Formats the input value according to the specified patterm.
     *
     * @param pattern The format mask
     * @param value The string value to format
     * @param pos Cursor positions to translate; also receives the index of the last character prior to
     *            the placeholders inserted into the mask
     * @return A string value that is the result of applying the pattern to the input value
     */
    private static String format(String pattern, String value, char placeholder, Position pos) {

        // If the pattern is null, then the only thing to do is return the value as is
        if (pattern == null || pattern.length() == 0) {
            // With no pattern the value is returned untouched, null included, and all of it counts
            // as editable.
            if (pos != null) {
                pos.setLastEditablePosition(value == null ? 0 : value.length());
            }
            return value;
        }

        if (value == null) {
            // A null value formats like an empty one: the literals plus a placeholder for every
            // mask position.
            value = "";
        }

        // The formatted string is typically as long as the pattern
        StringBuilder sb = new StringBuilder(pattern.length());

        // Initialize a string pointer (index) that dictates which character from the
        // input string we are formatting
        int strIndex = 0;
        // Set once the input string has run out of characters
        boolean strEnd = false;
        // Initialize variable that holds the current character from the input string
        // that is being formatted
        char strChar = ' ';

        // Save the begin and end index from the input position
        int beginIndex = pos == null ? 0 : pos.getBeginIndex();
        int endIndex = pos == null ? 0 : pos.getEndIndex();

        // begin and end were read above because this loop overwrites the same Position, turning
        // value indexes into result indexes.
        for (int cIndex = 0; cIndex < pattern.length(); cIndex++) {

            // Set the cursor position if necessary
            if (!strEnd && pos != null) {
                // This check runs before the character at cIndex is handled, and literals do not
                // advance strIndex. So the check repeats across a run of literals and the cursor
                // lands after them: value index 0 maps to 1 with "(999) 999-9999". All positions
                // written to pos here are pattern indexes.
                if (strIndex == beginIndex) {
                    pos.setBeginIndex(cIndex);
                }
                if (strIndex == endIndex) {
                    pos.setEndIndex(cIndex);
                }
            }

            // Need to account for when the length of the string exceeds the length of the pattern
            if (strIndex < value.length()) {
                strChar = value.charAt(strIndex);
            } else {
                // If we've yet to encounter the end of the string, this is the position right before
                // the placeholders begin
                if (!strEnd) {

                    // A cursor beyond the end of the input is moved past the current position
                    if (pos != null) {
                        // A cursor past the end of the input goes one position beyond this point.
                        // The end index is moved with it whatever its own value was.
                        if (beginIndex > value.length()) {
                            pos.setBeginIndex(cIndex + 1);
                            pos.setEndIndex(cIndex + 1);
                        }
                        pos.setLastEditablePosition(cIndex);
                    }
                }

                // From here on only placeholders are written for mask characters
                strEnd = true;
            }

            char maskChar = pattern.charAt(cIndex);
            switch (maskChar) {
                case '\'':
                    // A quote writes the next pattern character as is and never consumes or
                    // compares an input character. A quote at the very end of the pattern writes
                    // nothing.
                    if (cIndex + 1 < pattern.length()) {
                        cIndex++;
                        sb.append(pattern.charAt(cIndex));
                    }
                    continue;
                // 'e', 'E' and '*' take any character, the placeholder included, so they never end
                // the value early.
                case 'e':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                        strIndex++;
                        continue;
                    }

                    sb.append(strChar);
                    strIndex++;
                    continue;
                case 'E':
                    if (strEnd) {
                        sb.append(placeholder);
                    } else if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                        strIndex++;
                    } else {
                        sb.append(strChar);
                        strIndex++;
                    }
                    continue;
                case 'U':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                        strIndex++;
                        continue;
                    }
                    // Meeting the placeholder in the value ends the value here. Later mask
                    // positions get placeholders, and the rest of the value is ignored. The letter
                    // test comes first, so a placeholder that is a letter is kept as data.
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    // The column reported here is the index in the value, whereas parse reports
                    // the pattern index.
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case 'u':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                        strIndex++;
                        continue;
                    }
                    if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case 'L':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case 'l':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                        strIndex++;
                        continue;
                    }
                    if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case '9':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case 'A':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar) || Character.isDigit(strChar)) {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case '?':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    if (Character.isLetter(strChar)) {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                case '*':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    sb.append(strChar);
                    strIndex++;
                    continue;
                case '#':
                    if (strEnd) {
                        sb.append(placeholder);
                        continue;
                    }
                    // With the default ' ' placeholder, a space passes this test as data, so '#'
                    // never ends the value on a space.
                    if (Character.isDigit(strChar) || strChar == ' ') {
                        sb.append(strChar);
                        strIndex++;
                        continue;
                    }
                    if (strChar == placeholder) {
                        sb.append(placeholder);
                        strEnd = true;
                        continue;
                    }
                    throw new MaskFormatException("Problem formatting " + value + ". Column " + strIndex + " (" + strChar
                                                  + "). Pattern: " + maskChar);
                // Literals are always written. An input character equal to the literal is consumed
                // with it, so already formatted input such as "(555) 666-7777" formats to itself,
                // and "(55" with "(999)" gives "(55 )".
                default:
                    sb.append(maskChar);
                    if (strChar == maskChar) {
                        strIndex++;
                    }
                    continue;
            }
        }

        // The input never ran out inside the pattern: the whole result is editable
        if (!strEnd && pos != null) {
            pos.setLastEditablePosition(sb.length());
            if (strIndex < value.length()) {
                pos.setBeginIndex(sb.length());
                pos.setEndIndex(sb.length());
            }
        }

        return sb.toString();
    }

    /**
     * Checks to see if the specified character represents a format character
     *
     * @param c Character to check
     * @return Boolean indication if the character is a pattern character
     */
    public static boolean isMaskPatternChar(char c) {
        // The quote is included, so it is counted as a mask character in setPattern even though it
        // takes no input itself.
        return (c == '#' || c == '9' || c == 'U' || c == 'u' || c == 'L' ||
                c == 'l' || c == 'A' || c == '?' || c == '*' || c == 'E' ||
                c == 'e' || c == '\'');
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

        String value = null;

        // A null object formats like an empty string. Only String and StringBuffer are formatted;
        // any other type returns null and leaves toAppendTo unchanged. The FieldPosition is not
        // used.
        if (obj == null) {
            value = "";
        } else if (obj instanceof String || obj instanceof StringBuffer) {
            value = obj.toString();
        } else {
            return null;
        }

        value = format(value, (Position) null);

        toAppendTo.append(value);

        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        String parsed = null;

        try {
            parsed = parse(source, (Position) null);
        } catch (ParseException e) {
            // On failure the index is reset to 0, the error index gets the pattern column from the
            // exception, and null is returned. On success the index is left where it was.
            pos.setIndex(0);
            pos.setErrorIndex(e.getErrorOffset());
        }

        return parsed;
    }

    public String parse(String formatted) throws ParseException {
        // The cast selects the instance overload. A bare null would be ambiguous with the static
        // parse(String, String).
        return parse(formatted, (Position) null);
    }

    public String parse(String formatted, Position pos) throws ParseException {
        // Uses this instance's pattern and placeholder. With no pattern set, the text is returned
        // unchanged.
        return parse(pattern, formatted, placeholder, pos);
    }

    /**
     * Parses the pattern
     */
    public static String parse(String pattern, String formatted) throws ParseException {
        return parse(pattern, formatted, ' ', null);
    }

    /**
     * Parses the pattern
     */
    public static String parse(String pattern, String formatted, char placeholder) throws ParseException {
        return parse(pattern, formatted, placeholder, null);
    }

    /**
     * Parses the pattern
     */
    private static String parse(String pattern, String formatted, char placeholder, Position pos) throws ParseException {

        // If the pattern is null, then the only thing to do is return the value as is
        if (pattern == null || pattern.length() == 0) {
            if (pos != null) {
                pos.setLastEditablePosition(formatted == null ? 0 : formatted.length());
            }
            return formatted;
        }

        // Go through the pattern placeholder by placeholder and parse each character
        int minLength = pattern.length();

        // Literals are dropped, so the result is at most as long as the pattern
        StringBuilder sb = new StringBuilder(minLength);

        int beginIndex = pos == null ? 0 : pos.getBeginIndex();
        int endIndex = pos == null ? 0 : pos.getEndIndex();

        // Set by an editable slot that meets the placeholder. The loop condition then stops, so
        // any formatted text after that point is ignored.
        boolean parseEnd = false;
        int shift = 0;
        for (int cIndex = 0; cIndex < minLength && !parseEnd; cIndex++) {

            // fIndex is the index into the formatted text. It trails cIndex by one for every quote
            // passed, because an escaped literal takes two pattern characters but only one
            // formatted character.
            int fIndex = cIndex - shift;
            // Cursor indexes come in as formatted-text indexes and leave as the count of data
            // characters before them. With "(999) 999-9999", a cursor at 6 in "(555) 666-7777"
            // becomes 3.
            if (pos != null && fIndex == beginIndex) {
                // Set the beginning cursor position
                pos.setBeginIndex(sb.length());
            }
            if (pos != null && fIndex == endIndex) {
                // Set the ending cursor position
                pos.setEndIndex(sb.length());
            }

            // Running out of formatted text, or having none, returns what was parsed so far at
            // once. The cursor clamp and last editable position below are then not applied; a null
            // text parses to "".
            if (formatted == null || fIndex >= formatted.length()) {
                return sb.toString();
            }

            // Store the actual string character
            char strChar = formatted.charAt(fIndex);

            // Store the existing pattern
            char maskChar = pattern.charAt(cIndex);
            switch (maskChar) {
                // Skips the quote and the character it escapes, and bumps shift so the next
                // pattern position lines up with the formatted text again. The escaped character
                // in the formatted text is stepped over without being compared.
                case '\'':
                    if (cIndex + 1 < pattern.length()) {
                        cIndex++;
                        shift++;
                    }
                    continue;
                case 'U':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        // The error offset is the pattern index cIndex, not the formatted index
                        // fIndex.
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case 'u':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                    } else if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case 'L':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case 'l':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                    } else if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                // 'e', 'E' and '*' accept the placeholder as data. So a short value formatted with
                // "*" parses back as " ".
                case 'e':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toLowerCase(strChar));
                    } else {
                        sb.append(strChar);
                    }
                    continue;
                case 'E':
                    if (Character.isLetter(strChar)) {
                        sb.append(Character.toUpperCase(strChar));
                    } else {
                        sb.append(strChar);
                    }
                    continue;
                case '9':
                    if (Character.isDigit(strChar)) {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case '?':
                    if (Character.isLetter(strChar)) {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case 'A':
                    if (Character.isLetter(strChar) || Character.isDigit(strChar)) {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case '#':
                    // With the default ' ' placeholder, a space is kept as data and never ends
                    // parsing: "12 " with "###" parses to "12 ".
                    if (Character.isDigit(strChar) || strChar == ' ') {
                        sb.append(strChar);
                    } else if (strChar == placeholder) {
                        // At the current position, the string ran out of characters
                        parseEnd = true;
                    } else {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid '" + strChar + "' character in column " + cIndex, cIndex);
                    }
                    continue;
                case '*':
                    sb.append(strChar);
                    continue;
                default:
                    // Literals must match exactly and are not copied to the result.
                    if (pattern.charAt(cIndex) != strChar) {
                        throw new ParseException("Could not parse " + formatted +
                                                 ". Invalid " + strChar + " character in column " + cIndex + "." +
                                                 " Expected: " + pattern.charAt(cIndex), cIndex);
                    }
                    continue;
            }
        }

        // Allow for when the beginning and ending index are at the end
        if (pos != null) {
            // Adjust the beginning position to make sure it is within bounds
            if (pos.getBeginIndex() > sb.length()) {
                // A cursor past the last position handled was never remapped and still holds its
                // formatted index. The clamp brings it to the data length, so 14 in "(555)
                // 666-7777" becomes 10.
                pos.setBeginIndex(sb.length());
            }
            // Adjust the end position to make sure it is within bounds
            if (pos.getEndIndex() > sb.length()) {
                pos.setEndIndex(sb.length());
            }
            pos.setLastEditablePosition(sb.length());
        }

        return sb.toString();
    }

    /**
     * Overridden because the inherited parseObject(String) treats an index still at 0 as failure,
     * and the two-argument version never advances it. The error index, -1 until set, decides
     * instead.
     */
    @Override
    public Object parseObject(String source) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Object result = parseObject(source, pos);

        if (pos.getErrorIndex() >= 0) {
            throw new ParseException("Format.parseObject(String) failed", pos
                    .getErrorIndex());
        }
        return result;
    }

    /**
     * Gets a String representing the MaskFormat's pattern.
     *
     * @return a String representing the MaskFormat's pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the pattern to be used by the MaskFormat and recounts its mask characters.
     *
     * @param pattern String mask
     */
    public void setPattern(String pattern) {
        // Nothing to do when the pattern is unchanged
        if (pattern != null && pattern.equals(this.pattern)) {
            return;
        }

        // A null pattern always resets the count to 0.
        this.pattern = pattern;
        this.maxUnformattedLength = 0;

        if (pattern != null) {
            // Now set the max length which is the number of placeholder characters in the pattern
            for (int cIndex = 0; cIndex < pattern.length(); cIndex++) {
                if (isMaskPatternChar(pattern.charAt(cIndex))) {
                    this.maxUnformattedLength++;
                }
            }
        }
    }

    /**
     * Gets the placeholder character
     *
     * @return the MaskFormat's placeholder character
     */
    public char getPlaceholder() {
        return placeholder;
    }

    /**
     * Sets the placeholder to be used by the MaskFormat. The placeholder is written for
     * every mask position after the value being formatted has run out of characters.
     *
     * @param placeholder the placeholder character
     */
    public void setPlaceholder(char placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns the number of mask characters in the pattern
     */
    public int getMaxUnformattedLength() {
        return this.maxUnformattedLength;
    }

}
