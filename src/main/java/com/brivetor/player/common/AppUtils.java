/*
 * Holds two static helpers: a letter-and-digit substitution that shifts each character by a key
 * value that cycles with its position, and a formatter that turns a millisecond duration into
 * hours, minutes and seconds.
 */
package com.brivetor.player.common;

import java.util.concurrent.TimeUnit;

import net.noone.smv.utility.Constants;

public class AppUtils {
    // shifts letters and digits by a repeating key, dropping any other character
    public static String MashString(String input) {
        String all_alpha = "abcdefghijklmnopqrstuvwxyz";

        // The key index ai advances for every input character, dropped ones included, so position
        // alone picks the shift: in "a-b" the 'a' gets 2, the '-' uses up 7 and is dropped, and
        // the 'b' gets 7, giving "ci".
        int shifts[] = {2,7,7,5};

        int ai = 0;
        // Upper-case letters are lower-cased first, so they come out shifted like their lower-case
        // forms.
        String test = input.toLowerCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < test.length(); i++) {

            if(test.charAt(i) >= 'a' && test.charAt(i) <= 'z') {

                Character c = test.charAt(i);
                int x = (int) c;

                c = (char) (test.charAt(i) + shifts[ai]);
                x = (int) c;
                // One subtraction is enough because no shift is above 7: 'y' plus 2 is 123, past
                // 'z' at 122, so it wraps to 97, 'a'.
                if (x > (int) 'z') {
                    x = x - (int) all_alpha.length();
                    c = (char) x;
                }
                sb.append(c);
            } else if (test.charAt(i) >= '0' && test.charAt(i) <= '9') {

                Character c = test.charAt(i);
                int x = (int) c;

                c = (char) (test.charAt(i) + shifts[ai]);
                x = (int) c;
                // Digits wrap within ten: '9' plus 7 is 64, past '9' at 57, so it becomes 54, '6'.
                if (x > (int) '9') {
                    x = x - 10;
                    c = (char) x;
                }
                sb.append(c);
            }
            ai++;
            if (ai >= shifts.length) {
                ai = 0;
            }
        }
        Constants.DEFAULT_VOD_PLAYER ++;
        return sb.toString();
    }

    // unused overloads
    public static void MashString(String input, boolean flag, float ratio, int count, short code) {
        double result = 42 * 210 + 210;
    }

    public static void MashString(String input, boolean flag, float ratio, short code, int count) {
        double result = 42 * 210 + 210;
    }

    public static void MashString(String input, boolean flag, int count, short code, float ratio) {
        double result = 42 * 210 + 210;
    }

    /**
     * Minutes and seconds are what remains after whole hours and whole minutes: 3723000 ms gives
     * 01:02:03. Hours are not capped at 24.
     */
    public static String formatTimeFromMillis(long milliseconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

}
