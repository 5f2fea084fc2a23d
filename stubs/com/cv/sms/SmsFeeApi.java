/*
 * Stand-in for the SMS billing SDK (com.cv.sms), an outside library that cannot be had here.
 * It knows no fee point's price, and it charges nothing: every charge fails, as an unpaid one
 * does, unless a test's own call to setPaid has made it succeed. Nothing in the game calls
 * setPaid.
 */
package com.cv.sms;

import javax.microedition.midlet.MIDlet;

public abstract class SmsFeeApi extends MIDlet {
    private static boolean paid;

    /**
     * For tests only: whether the next charges go through.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * The price of a fee point; the stand-in knows none and gives "".
     */
    public static String a(int feePoint) {
        return "";
    }

    /**
     * Charges count times the fee code; throws when the charge is not paid.
     */
    public void a(String feeCode, int count) {
        if (!paid) {
            throw new SecurityException("fee " + feeCode + " not paid");
        }
    }
}
