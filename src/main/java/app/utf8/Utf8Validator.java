/*
 * Checks UTF-8 bytes one code point at a time and measures the UTF-16 length of a prefix capped at
 * a code point count. Each step matches the lead byte, checks its continuation bytes, rejects
 * overlong forms, values past 1114111, 55296 to 57343, 65533 and control characters, then adds one
 * char below 65536 or two above. Runs of one-byte characters take a tighter inner loop.
 */
package app.utf8;

import kotlin.Unit;

public abstract class Utf8Validator {
    /**
     * Lowercase hex digits, index equals digit value.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * A maxCodePoints of 0 gives 0 for any non-empty array, even a malformed one; a negative limit
     * never matches the counter, so the whole array is checked.
     */
    public static final int validUtf8Length(byte[] bytes, int maxCodePoints) {
        return computeUtf8Length(bytes, maxCodePoints);
    }


    // Counts the UTF-16 chars before the code point at index maxCodePoints; returns -1 when an
    // earlier code point is malformed or a control character other than \n and \r.
    private static final int computeUtf8Length( byte[] bytes,  int maxCodePoints) {
        
        int length = bytes.length;
        int pos = 0;
        int utf8Length = 0;
        // Compared with maxCodePoints before each new code point is checked, so bytes past the
        // limit are never validated.
        int codePoints = 0;
        // Example: bytes 65, 10, 226, 130, 172, 240, 144, 128, 128 with maxCodePoints 3. The two
        // ASCII bytes give 2, the next three decode to 8364 and give 3, then the last four decode
        // to 65536 but codePoints is 3, so 3 is returned; with maxCodePoints 10 they add 2 and 5
        // is returned.
        while (pos < length) {
            byte first = bytes[pos];
            if (first >= 0) {
                int nextCount = codePoints + 1;
                if (codePoints == maxCodePoints) {
                    return utf8Length;
                }
                // For a byte this rejects 0 to 31 other than 10 and 13, and 127.
                if ((first != 10 && first != 13 && ((first >= 0 && first < 32) || (127 <= first && first < 160))) || first == 65533) {
                    return -1;
                }
                utf8Length += first < 65536 ? 1 : 2;
                pos++;
                // Takes further ASCII bytes without going back to the outer loop; codePoints picks
                // up nextCount at the top of each pass, so after the break it already counts the
                // last byte taken.
                while (true) {
                    codePoints = nextCount;
                    if (pos < length) {
                        byte nextByte = bytes[pos];
                        if (nextByte >= 0) {
                            pos++;
                            nextCount = codePoints + 1;
                            if (codePoints == maxCodePoints) {
                                return utf8Length;
                            }
                            if ((nextByte != 10 && nextByte != 13 && ((nextByte >= 0 && nextByte < 32) || (127 <= nextByte && nextByte < 160))) || nextByte == 65533) {
                                return -1;
                            }
                            utf8Length += nextByte < 65536 ? 1 : 2;
                            continue;
                        }
                    }
                    break;
                }
            } else {
                int codePoint;
                int nextCount;
                // The lead byte is sign-extended, so shifting right gives -2 for top bits 110, a
                // two-byte sequence; 1110 and 11110 are matched the same way below.
                if (first >> 5 == -2) {
                    int nextPos = pos + 1;
                    // Truncated sequence: if the limit is already reached it is ignored and the
                    // count returned, otherwise the input is rejected. Every failure below keeps
                    // this order.
                    if (length <= nextPos) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte second = bytes[nextPos];
                    // Continuation bytes must have top bits 10.
                    if ((second & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    codePoint = ((first << 6) ^ (second ^ 3968));
                    // Below 128 fits one byte, so this two-byte form is overlong.
                    if (codePoint < 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    nextCount = codePoints + 1;
                    if (codePoints == maxCodePoints) {
                        return utf8Length;
                    }
                    // Two-byte values are 128 to 2047, so this rejects 128 to 159.
                    if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160))) || codePoint == 65533) {
                        return -1;
                    }
                    utf8Length += codePoint < 65536 ? 1 : 2;
                    Unit unit = Unit.INSTANCE;
                    pos += 2;
                } else if (first >> 4 == -2) {
                    int nextPos2 = pos + 2;
                    if (length <= nextPos2) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte second = bytes[pos + 1];
                    if ((second & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte third = bytes[nextPos2];
                    if ((third & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    codePoint = (((first << 12) ^ (((third ^ -123008) ^ (second << 6)))));
                    // Below 2048 a three-byte form is overlong.
                    if (codePoint < 2048) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    if (55296 <= codePoint && codePoint < 57344) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    nextCount = codePoints + 1;
                    if (codePoints == maxCodePoints) {
                        return utf8Length;
                    }
                    // Three-byte values start at 2048, so only 65533 can match here.
                    if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160))) || codePoint == 65533) {
                        return -1;
                    }
                    utf8Length += codePoint < 65536 ? 1 : 2;
                    Unit unit2 = Unit.INSTANCE;
                    pos += 3;
                } else if (first >> 3 == -2) {
                    int nextPos3 = pos + 3;
                    if (length <= nextPos3) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte second = bytes[pos + 1];
                    if ((second & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte third = bytes[pos + 2];
                    if ((third & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    byte fourth = bytes[nextPos3];
                    if ((fourth & 192) != 128) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    }
                    codePoint = (((first << 18) ^ ((((fourth ^ 3678080) ^ (third << 6)) ^ (second << 12)))));
                    // 1114111 is the largest Unicode code point.
                    if (codePoint > 1114111) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    } else if (55296 <= codePoint && codePoint < 57344) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    } else if (codePoint < 65536) {
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        return -1;
                    } else {
                        nextCount = codePoints + 1;
                        if (codePoints == maxCodePoints) {
                            return utf8Length;
                        }
                        if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160))) || codePoint == 65533) {
                            return -1;
                        }
                        // Four-byte values are at least 65536, so each adds two UTF-16 chars.
                        utf8Length += codePoint < 65536 ? 1 : 2;
                        Unit unit3 = Unit.INSTANCE;
                        pos += 4;
                    }
                } else if (codePoints == maxCodePoints) {
                    return utf8Length;
                } else {
                    return -1;
                }
                // Counts the multi-byte code point just accepted; the ASCII path updates
                // codePoints in its inner loop.
                codePoints = nextCount;
            }
        }
        // Bytes ran out before the limit: the UTF-16 length of the whole array, 0 when empty.
        return utf8Length;
    }

    /**
     * Returns the class's own array, not a copy.
     */
    public static final char[] getHexDigits() {
        return HEX_DIGITS;
    }

}
