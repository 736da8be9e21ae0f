/*
 * Empty response type for Api.setLog; it carries no fields.
 */
package ir.velvotia.ads.widget.model;

public class AdsLog {
}
