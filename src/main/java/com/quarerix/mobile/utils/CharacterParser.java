package com.quarerix.mobile.utils;

import java.io.UnsupportedEncodingException;

/**
 * The spelling of a name for sorting and searching by letter: each Chinese character gives the
 * first letter of its pinyin, found from its place in GB2312 (whose first level is ordered by
 * pinyin); other characters stay as they are.
 */
public class CharacterParser {

    /** GB2312 codes where the characters of each letter start; the last ends the first level. */
    private static final int[] LETTER_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297,
            47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
            52698, 52980, 53689, 54481, 55290};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** E.g. "张三" gives "zs", "Tom" stays "Tom". */
    public String getInitials(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char letter = c < 128 ? 0 : getLetter(c);
            sb.append(letter == 0 ? c : letter);
        }
        return sb.toString();
    }

    private char getLetter(char c) {
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length != 2) {
                return 0;
            }
            int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
                    return LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // no GB2312 on the device: the character stays
        }
        return 0;
    }
}
