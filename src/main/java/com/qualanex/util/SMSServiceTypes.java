/*
 * Enum of SMS service categories: SINGER, LOCAL, MOOD and SABK.
 */
package com.qualanex.util;

public class SMSServiceTypes {
    public enum servicesTypes {

        SINGER,
        LOCAL,
        MOOD,
        SABK;

    }
}
