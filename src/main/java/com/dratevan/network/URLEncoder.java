/*
 * Percent-encodes text for use in URLs, one char at a time. ASCII letters and digits pass through,
 * while each listed ASCII symbol and the space become a fixed %XX escape from the constants at the
 * end. A line feed becomes %0A, or %0D%0A when it follows a carriage return. Every other char,
 * including a lone carriage return, tab and any non-ASCII char, is copied as is, so no multi-byte
 * character encoding is applied. The String overload wraps its input in a StringBuffer and
 * delegates here.
 */
package com.dratevan.network;

/**
 * This class implements the functionality of the Java URLEncoder class.
 */
public class URLEncoder {
    
    /**
     * Method to URLEncode the contents of a StringBuffer
     * @param input - input String Buffer
     * @return  String - the encoded string
     */
    public static String encode(StringBuffer input){

        // Null in gives null out, unlike the String overload.
        if(input == null)
            return null;

        // The input length is only a starting capacity; each escape adds two chars, so "a b" (3
        // chars) grows to "a%20b" (5).
        StringBuffer resultStr  = new StringBuffer(input.length());
        for (int ix = 0; ix < input.length(); ix++)
        {
        
            char tmpChar = input.charAt(ix);

            // Plain char comparisons, so only the ASCII ranges match; accented letters fall
            // through to default and are copied raw.
            if(((tmpChar >= 'A') && (tmpChar <= 'Z')) || ((tmpChar >= 'a') && (tmpChar <= 'z')) || ((tmpChar >= '0') && (tmpChar <= '9')))
            {
                resultStr.append(tmpChar);
                continue;
			}

			// Space becomes %20, not '+', and even '-', '.', '_' and '~' are escaped; for example,
			// "a-b.c" becomes "a%2Db%2Ec".
			switch (tmpChar)
			{
                case '!':
                    resultStr.append(per21_str);        // % 21 !
                    break;

                case '"':
                    resultStr.append(per22_str);        // % 22 "
                    break;

                case '#':
                    resultStr.append(per23_str);        // % 23 #
                    break;

                case '$':
                    resultStr.append(per24_str);        // % 24 $
                    break;

                case '%':
                    resultStr.append(per25_str);        // % 25 %
                    break;

                case '&':
                    resultStr.append(per26_str);        // % 26 &
                    break;

                case '\'':
                    resultStr.append(per27_str);        // % 27 '
                    break;

                case '(':
                    resultStr.append(per28_str);        // % 28 (
                    break;

                case ')':
                    resultStr.append(per29_str);        // % 29 )
                    break;

                case '*':
                    resultStr.append(per2a_str);        // % 2 A *
                    break;

                case '+':
                    resultStr.append(per2b_str);        // % 2 B +
                    break;

                case ',':
                    resultStr.append(per2c_str);        // % 2 C ,
                    break;

                case '-':
                    resultStr.append(per2d_str);        // % 2 D -
                    break;

                case '.':
                    resultStr.append(per2e_str);        // % 2 E .
                    break;

                case '/':
                    resultStr.append(per2f_str);        // % 2 F /
                    break;

                case ':':
                    resultStr.append(per3a_str);        // % 3 A :
                    break;

                case ';':
                    resultStr.append(per3b_str);        // % 3 B ;
                    break;

                case '<':
                    resultStr.append(per3c_str);        // % 3 C <
                    break;

                case '=':
                    resultStr.append(per3d_str);        // % 3 D =
                    break;

                case '>':
                    resultStr.append(per3e_str);        // % 3 E >
                    break;

                case '?':
                    resultStr.append(per3f_str);        // % 3 F ?
                    break;

                case '@':
                    resultStr.append(per4o_str);        // % 40 @
                    break;

                case '[':
                    resultStr.append(per5b_str);        // % 5 B [
                    break;

                case '\\':
                    resultStr.append(per5c_str);        // % 5 C \
                    break;

                case ']':
                    resultStr.append(per5d_str);        // % 5 D ]
                    break;

                case '^':
                    resultStr.append(per5e_str);        // % 5 E ^
                    break;

                case '_':
                    resultStr.append(per5f_str);        // % 5 F _
                    break;

                case '`':
                    resultStr.append(per6o_str);        // % 60 `
                    break;

                case '{':
                    resultStr.append(per7b_str);        // % 7 B {
                    break;

                case '|':
                    resultStr.append(per7c_str);        // % 7 C |
                    break;

                case '}':
                    resultStr.append(per7d_str);        // % 7 D }
                    break;

                case '~':
                    resultStr.append(per7e_str);        // % 7 E ~
                    break;

                case ' ':
                    resultStr.append(per20_str);        // % 20 space
                    break;

                // The ix == 0 test keeps charAt(ix - 1) from reading index -1. The look-back reads
                // input, not resultStr, so it sees the original '\r' rather than any escape.
                case '\n':
                    if (ix == 0)
                        resultStr.append(peroa_str);
                    else if (input.charAt(ix -1) == '\r')
                    {
                        // drop the raw '\r' appended just before
                        resultStr.deleteCharAt(resultStr.length() - 1);
                        // This works because a '\r' always goes through default and adds exactly
                        // one char, so it is the last char of resultStr. Trace for "a\r\nb": 'a'
                        // is copied, '\r' is copied raw, then the '\n' removes it and appends
                        // %0D%0A, and 'b' follows, giving "a%0D%0Ab".
                        resultStr.append(perod_peroa_str);  // %0D + %0A = \r + \n
                    }
                    else
                        resultStr.append(peroa_str);
                    break;

                // Reached by '\r', tab, other control chars and every non-ASCII char; each is
                // appended unchanged.
                default:
                    resultStr.append(tmpChar);
                    break;
    	    }
        }
		
        return resultStr.toString();
    }
    /**
     * Overload that encodes a String
     * @param input
     * @return  String - the encoded string
     */

    public static String encode(String input){

        // new StringBuffer(null) throws NullPointerException, so a null String fails here instead
        // of returning null as the StringBuffer overload does.
        StringBuffer  tempStr   = new StringBuffer(input);
        return encode(tempStr);
    }

    /**
     * Escape strings used by the switch above; each is a percent sign plus two uppercase hex
     * digits, except the combined CR LF pair.
     */
    private static final String per2d_str       = "%2D";
    private static final String per2c_str       = "%2C";
    private static final String per2e_str       = "%2E";
    private static final String per2b_str       = "%2B";
    private static final String per2a_str       = "%2A";
    private static final String per2f_str       = "%2F";
    private static final String per29_str       = "%29";
    private static final String per28_str       = "%28";
    private static final String per3a_str       = "%3A";
    private static final String per27_str       = "%27";
    private static final String per26_str       = "%26";
    private static final String per3b_str       = "%3B";
    private static final String per25_str       = "%25";
    private static final String per24_str       = "%24";
    private static final String per3c_str       = "%3C";
    private static final String per23_str       = "%23";
    private static final String per22_str       = "%22";
    private static final String per3d_str       = "%3D";
    private static final String per21_str       = "%21";
    private static final String per20_str       = "%20";
    private static final String per3e_str       = "%3E";
    private static final String perod_peroa_str = "%0D%0A";
    private static final String peroa_str       = "%0A";
    private static final String per3f_str       = "%3F";
    

    /**
     * Escapes for the brace, bar, tilde and at-sign cases.
     */
    private static final String per7e_str       = "%7E";
    private static final String per7d_str       = "%7D";
    private static final String per4o_str       = "%40";
    private static final String per7c_str       = "%7C";
    private static final String per7b_str       = "%7B";
    
    /**
     * Escapes for the bracket, backslash, caret, underscore and backtick cases.
     */
    private static final String per5b_str       = "%5B";
    private static final String per6o_str       = "%60";
    private static final String per5f_str       = "%5F";
    private static final String per5c_str       = "%5C";
    private static final String per5e_str       = "%5E";
    private static final String per5d_str       = "%5D";
    
}
