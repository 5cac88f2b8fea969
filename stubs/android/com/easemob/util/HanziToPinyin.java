// Stand-in for the EaseMob IM SDK's util.HanziToPinyin (com.easemob): splits a name into tokens. A Chinese
// character's token carries only its initial letter (from the GB2312 order of the common characters), which is
// what the index letters need; other characters are kept as they are.
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {

    /** First GB2312 code of each initial letter, in the order of LETTERS; END closes the common range. */
    private static final int[] STARTS = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481 };
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final int END = 55290;
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static HanziToPinyin sInstance;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String initial = initialOf(c);
            if (initial == null) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            tokens.add(new Token(Token.PINYIN, String.valueOf(c), initial));
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    private static String initialOf(char c) {
        if (c < 0x4E00 || c > 0x9FA5) {
            return null;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return null;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < STARTS[0] || code >= END) {
            return null;
        }
        for (int i = STARTS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return null;
    }
}
