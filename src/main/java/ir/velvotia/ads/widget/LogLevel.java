/*
 * Lists four logging levels, from NONE up to ALL.
 */
package ir.velvotia.ads.widget;

public enum LogLevel {
    NONE, HTTP, NETWORK, ALL
}
