package com.calmevia;

/**
 * Helper class representing the pair key-value used
 * as a parameter of the Event object
 */
class CoreDataKeyValue {

    private String Key;
    private String Value;
    /**
     * The constant defining the bad characters that must be escaped
     * Lines are grouped in pairs which are composed, first part represents
     * the bad characters and the second part represents the part that should
     * replace it
     */
    private static final String[][] BAD_CHARACTERS = {{"\\", "\\\\"}, {"\n", "\\n"}};

    /**
     * Constructor that takes key and value as parameters
     * @param Key String representing the key of the parameter
     * @param Value String representing the value of the parameter
     */
    CoreDataKeyValue(String Key, String Value) {
        this.Key = Key;
        // Only the value is escaped; the key is stored as given. getValue returns the escaped
        // form. A null value throws NullPointerException in cleanString.
        this.Value = cleanString(Value);
    }

    /**
     * Overriden toString method, used to parse the key-value to string format
     * @return string in format key=value
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(Key);
        sb.append("=");
        sb.append(Value);
        return sb.toString();
    }

    /**
     * Get the name of the parameter
     *
     * @return key of the parameter
     */
    String getKey() {
        return Key;
    }

    /**
     * Change the key of the parameter
     *
     * @param key the key to set to the parameter
     */
    void setKey(String key) {
        this.Key = key;
    }

    /**
     * Get the value of the parameter
     *
     * @return the value of the parameter
     */
    String getValue() {
        return Value;
    }

    /**
     * Change the value of the parameter, escaping the bad characters
     *
     * @param value the value to set to the parameter
     */
    void setValue(String value) {
        this.Value = cleanString(value);
    }

    /**
     * Method used only internally by the class. Used to escape the bad characters
     * using the BAD_CHARACTERS constant
     *
     * @param toParse string necessary to parse
     * @return parse string, without the bad characters
     */
    private static String cleanString(String toParse) {

        // The backslash row runs first so the backslash added for a newline is not doubled again.
        // With the rows swapped, a newline would become three characters: two backslashes and n.
        for (int i = 0; i < BAD_CHARACTERS.length; i++) {

            StringBuffer sb = new StringBuffer();
            int position = 0;
            int offset = 0;
            int diff = 0;
            // position moves past each match, so replaced text is never matched again. offset
            // marks the first input character not yet copied.
            while (toParse.indexOf(BAD_CHARACTERS[i][0], position) != -1) {
                position = toParse.indexOf(BAD_CHARACTERS[i][0], position);
                sb.append(toParse.substring(offset, position));
                position += BAD_CHARACTERS[i][0].length();
                offset = position;
                sb.append(BAD_CHARACTERS[i][1]);
                // diff is how much longer sb is than the input consumed so far.
                diff += BAD_CHARACTERS[i][1].length() - BAD_CHARACTERS[i][0].length();
            }
            // sb stays empty only when nothing matched, and then toParse is unchanged. Example:
            // for a, newline, b, sb holds a, backslash, n (length 3) and diff is 1. Copying
            // resumes at input index 3-1=2 and appends b.
            if (sb.length() > 0) {
                sb.append(toParse.substring(sb.length() - diff));
                toParse = sb.toString();
            }
        }
        return toParse;
    }
}
