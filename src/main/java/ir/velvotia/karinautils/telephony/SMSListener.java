/*
 * Callbacks for one SMS's progress: sending, then sent or not, then delivered or not.
 */
package ir.velvotia.karinautils.telephony;

public interface SMSListener {
	void OnSending();

	void OnSent();

	void OnNotSent();

	void OnDelivered();

	void OnNotDelivered();
}
