/*
 * Encodes bytes to standard padded Base64 text and decodes such text back, using two lookup tables
 * filled once in the static block. encode walks the input in three-byte groups, turning each into
 * four characters, then pads a one- or two-byte remainder with '='. decode compacts whitespace out
 * of its char copy, then checks length, alphabet and padding, and returns null on any violation
 * instead of throwing.
 */
package com.jallenix.cloudmaster.crypto;

public final class Base64 {
    private static char PAD_CHAR = '=';
    /**
     * Indexed by char code; -1 marks every character outside the alphabet, including '='.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    static {
        int i;
        int index;

        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        // Each character's 6-bit value: A-Z give 0-25, a-z 26-51 and 0-9 52-61.
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // The last two values, 62 and 63, go to the symbols that ENCODE_TABLE assigns below, so
        // the two tables stay inverse.
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (i = 26, index = 0; i <= 51; i++, index++) {
            ENCODE_TABLE[i] = (char) ('a' + index);
        }

        for (i = 52, index = 0; i <= 61; i++, index++) {
            ENCODE_TABLE[i] = (char) ('0' + index);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }


    private static boolean isPadding(char ch) {
        return ch == PAD_CHAR;
    }


    private static boolean isBase64Char(char ch) {
        // The short-circuit keeps chars at or above 128 from indexing past the end of
        // DECODE_TABLE.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }

        // Counted in bits, so mod can only be 0, 8 or 16: zero, one or two bytes left after c full
        // three-byte groups, each leftover still taking a whole four-char block.
        int len = data.length * 8;

        if (len == 0) {
            return "";
        }

        int mod = len % 24;
        int c = len / 24;
        char cadd[];

        if (mod != 0) {
            cadd = new char[(c + 1) * 4];
        } else {
            cadd = new char[c * 4];
        }

        int index = 0;
        int d = 0;

        for (int i = 0; i < c; i++) {
            byte b1 = data[d++];
            byte b2 = data[d++];
            byte b3 = data[d++];
            byte l1 = (byte) (b2 & 0xf);
            byte l2 = (byte) (b1 & 0x3);
            byte l3 = (byte) (b3 & 0x3f);
            // Java's >> sign-extends, so for a negative byte the XOR clears the copied sign bits
            // and leaves a 0-63 index; b1 = -1 gives 63, '/'.
            byte h1 = (byte) ((b1 & 0xffffff80) == 0 ? b1 >> 2
                    : ((b1) >> 2) ^ 0xc0);
            byte h2 = (byte) ((b2 & 0xffffff80) == 0 ? b2 >> 4
                    : ((b2) >> 4) ^ 0xf0);
            byte h3 = (byte) ((b3 & 0xffffff80) == 0 ? b3 >> 6
                    : ((b3) >> 6) ^ 0xfc);
            cadd[index++] = ENCODE_TABLE[h1];
            // Each char packs 6 bits: the second takes b1's low 2 bits above b2's high 4, the
            // third b2's low 4 above b3's high 2.
            cadd[index++] = ENCODE_TABLE[(h2 | (l2 << 4))];
            cadd[index++] = ENCODE_TABLE[(l1 << 2) | h3];
            cadd[index++] = ENCODE_TABLE[l3];
        }

        // One leftover byte fills two chars plus two pads; {77} gives 19 and 1<<4 = 16, so "TQ==".
        if (mod == 8) {
            byte b1 = data[d++];
            byte l2 = (byte) (b1 & 0x03);
            byte h1 = (byte) ((b1 & 0xffffff80) == 0 ? b1 >> 2
                    : ((b1) >> 2) ^ 0xc0);
            cadd[index++] = ENCODE_TABLE[h1];
            cadd[index++] = ENCODE_TABLE[l2 << 4];
            cadd[index++] = PAD_CHAR;
            cadd[index++] = PAD_CHAR;
        } else if (mod == 16) {
            byte b1 = data[d++];
            byte b2 = data[d++];
            byte l2 = (byte) (b1 & 0x3);
            byte l1 = (byte) (b2 & 0xf);
            byte h1 = (byte) ((b1 & 0xffffff80) == 0 ? b1 >> 2
                    : ((b1) >> 2) ^ 0xc0);
            byte h2 = (byte) ((b2 & 0xffffff80) == 0 ? b2 >> 4
                    : ((b2) >> 4) ^ 0xf0);
            cadd[index++] = ENCODE_TABLE[h1];
            cadd[index++] = ENCODE_TABLE[(h2 | (l2 << 4))];
            cadd[index++] = ENCODE_TABLE[l1 << 2];
            cadd[index++] = PAD_CHAR;
        }

        return new String(cadd);
    }


    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] base64Data = encoded.toCharArray();

        // Strips spaces, tabs, CR and LF in place; only the first len chars count afterwards.
        int len = removeWhitespace(base64Data);

        // Text whose non-whitespace length is not a multiple of 4, including unpadded input,
        // yields null.
        if (len % 4 != 0) {
            return null;
        }

        int groups = len / 4;

        if (groups == 0) {
            return new byte[0];
        }

        // Sized for full groups; a padded last group makes a shorter copy get returned instead.
        byte[] decodedData = new byte[groups * 3];

        int i = 0;

        int ibase64Data = 0;
        int x = 0;

        // Every group but the last must be four alphabet chars, so '=' here is rejected by its -1
        // table entry.
        for (i = 0; i < groups - 1; i++) {
            char char0 = base64Data[ibase64Data++];
            char char1 = base64Data[ibase64Data++];
            char char2 = base64Data[ibase64Data++];
            char char3 = base64Data[ibase64Data++];

            if (!isBase64Char(char0) || !isBase64Char(char1) ||
                    !isBase64Char(char2) || !isBase64Char(char3)) {
                return null;
            }

            byte byte0 = DECODE_TABLE[char0];
            byte byte1 = DECODE_TABLE[char1];
            byte byte2 = DECODE_TABLE[char2];
            byte byte3 = DECODE_TABLE[char3];

            // Rebuilds three bytes from four 6-bit values, reversing the packing in encode.
            decodedData[x++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            decodedData[x++] = (byte) ((byte1 & 0xf) << 4 | ((byte2 >> 2) & 0xf));
            decodedData[x++] = (byte) ((byte2 << 6) | byte3);
        }

        byte byte0;
        byte byte1;
        byte byte2;
        byte byte3;
        char c0, c1, c2, c3;

        // The last group is handled apart because only it may end in padding.
        c0 = base64Data[ibase64Data++];
        c1 = base64Data[ibase64Data++];
        if (!isBase64Char(c0) || !isBase64Char(c1)) {
            return null;
        }
        byte0 = DECODE_TABLE[c0];
        byte1 = DECODE_TABLE[c1];
        c2 = base64Data[ibase64Data++];
        c3 = base64Data[ibase64Data++];
        if (!isBase64Char(c2) || !isBase64Char(c3)) {
            // "xx==" carries one byte; byte1's low 4 bits are unused, and nonzero ones mean
            // non-canonical input, which is rejected.
            if (isPadding(c2) && isPadding(c3)) {
                if ((byte1 & 0xf) != 0) {
                    return null;
                }
                byte[] lastData = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, lastData, 0, i * 3);
                lastData[x] = (byte) ((byte0 << 2) | (byte1 >> 4));
                return lastData;

            } else if (isBase64Char(c2) && isPadding(c3)) {
                // "xxx=" carries two bytes; "TWE=" gives 19, 22 and 4, decoding to 77 and 97.
                // byte2's low 2 bits must be zero.
                byte2 = DECODE_TABLE[c2];
                if ((byte2 & 0x3) != 0) {
                    return null;
                }
                byte[] lastData = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, lastData, 0, i * 3);
                lastData[x++] = (byte) ((byte0 << 2) | (byte1 >> 4));
                lastData[x] = (byte) (((byte1 & 0xf) << 4) | ((byte2 >> 2) & 0xf));
                return lastData;
            } else {
                // A pad followed by a data char, or any other non-alphabet char, is invalid.
                return null;
            }
        } else { //No PAD e.g 3cQl
            byte2 = DECODE_TABLE[c2];
            byte3 = DECODE_TABLE[c3];
            decodedData[x++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            decodedData[x++] = (byte) ((byte1 & 0xf) << 4 | ((byte2 >> 2) & 0xf));
            decodedData[x++] = (byte) ((byte2 << 6) | byte3);
        }
        return decodedData;
    }


    /**
     * Shifts kept chars left over removed ones, overwriting the array, and returns how many were
     * kept.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;

        int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }


}
