// Stand-in for the emojicon library's Emojicon (com.rockerhieu.emojicon): one emoji, with the set the panel shows.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

    /** The faces U+1F600..U+1F64F and a few hands and hearts. */
    public static final Emojicon[] DATA;

    static {
        int[] extra = { 0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F389, 0x1F339 };
        DATA = new Emojicon[0x50 + extra.length];
        for (int i = 0; i < 0x50; i++) {
            DATA[i] = fromCodePoint(0x1F600 + i);
        }
        for (int i = 0; i < extra.length; i++) {
            DATA[0x50 + i] = fromCodePoint(extra[i]);
        }
    }

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
