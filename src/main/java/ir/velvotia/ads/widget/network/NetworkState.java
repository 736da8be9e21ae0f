/*
 * Enumerates three network states: WAITING, LOADING and ERROR.
 */
package ir.velvotia.ads.widget.network;

public enum NetworkState {
    WAITING, LOADING, ERROR
}
