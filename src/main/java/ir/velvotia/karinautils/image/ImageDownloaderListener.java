/*
 * Callback with two outcomes, onSuccess and onError, neither taking arguments.
 */
package ir.velvotia.karinautils.image;

public interface ImageDownloaderListener {
	void onSuccess();

	void onError();
}
