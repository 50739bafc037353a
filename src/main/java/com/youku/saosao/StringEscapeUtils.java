/*
 * Writes the escaped form of a string straight to the writer, one char at a time.
 */
package com.youku.saosao;

import java.io.IOException;
import java.io.Writer;

/**
 * Java-string escaping (as Apache commons-lang's escapeJava): quotes, backslashes and control characters
 * are written as escapes, other characters below 0x20 and above 0x7f as \\uXXXX; "/" stays as it is.
 */
public class StringEscapeUtils {

    public static void escapeJava(Writer out, String str) throws IOException {
        // A null writer is an error, while a null or empty string writes nothing.
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) {
            return;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch > 0x7f) {
                out.write(String.format("\\u%04X", (int) ch));
            } else if (ch < 32) {
                switch (ch) {
                    case '\b':
                        out.write("\\b");
                        break;
                    case '\n':
                        out.write("\\n");
                        break;
                    case '\t':
                        out.write("\\t");
                        break;
                    case '\f':
                        out.write("\\f");
                        break;
                    case '\r':
                        out.write("\\r");
                        break;
                    default:
                        out.write(String.format("\\u%04X", (int) ch));
                        break;
                }
            } else if (ch == '"') {
                out.write("\\\"");
            } else if (ch == '\\') {
                out.write("\\\\");
            } else {
                // Writer.write(int) writes this printable ASCII char unchanged.
                out.write(ch);
            }
        }
    }
}
