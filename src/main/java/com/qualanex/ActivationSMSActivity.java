/*
 * Waits for a tap on the send view, then texts an activation message to the number in the
 * sms_no_free string resource. It records the activation in app settings and replaces itself with
 * MainActivity. initForm builds the message once from the device ID and getDeviceName, so the
 * click handler only sends what is already prepared.
 */
package com.qualanex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.karinautils.main.AppSettings;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

public class ActivationSMSActivity extends ParentToolbarActivity {
	private TextView send;
	private String uid;
	private String message;

	@Override
	protected int getContentView() {
		return R.layout.activity_activation_sms;
	}

	@Override
	protected void initForm(Bundle savedInstanceState) {
		send = (TextView) findViewById(R.id.send);
		
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		uid = tManager.getDeviceId();

		// The SMS body is the fixed prefix, then the device name and the device ID, each after a
		// slash, e.g. "MAQualaNex /Samsung SM-X/<device id>".
		message = "MAQualaNex /" + getDeviceName() + "/" + uid;

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the view first keeps a second tap, queued before finish takes effect,
				// from sending another SMS.
				send.setClickable(false);
				Toast.makeText(getBaseContext(), "لطفا منتظر بمانید ...", Toast.LENGTH_SHORT).show();
				SmsManager smsManager = SmsManager.getDefault();
				// The sent and delivery intents are null, so nothing reports the outcome, and the
				// flag below is saved as soon as the message is handed to the system.
				smsManager.sendTextMessage(getString(R.string.sms_no_free), null, message, null, null);
				saveData();
				Intent activity = new Intent(ActivationSMSActivity.this, MainActivity.class);
				startActivity(activity);
				finish();
			}
		});
	}

	void saveData() {
		AppSettings.setValue(this, "ActivatedBySMS", true);
	}

	/**
	 * Joins manufacturer and model unless the model already starts with the manufacturer: "acme"
	 * and "X1" give "Acme X1", and model "acme X1" alone also gives "Acme X1".
	 */
	public String getDeviceName() {
		String deviceName = "";
		try {
			try {
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				if (model.startsWith(manufacturer)) {
					deviceName = capitalize(model);
				} else {
					deviceName = capitalize(manufacturer) + " " + model;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {

		}
		return deviceName;
	}

	/**
	 * Upper-cases only the first character. For null or empty input charAt throws, the catch
	 * swallows it and the method returns "".
	 */
	private String capitalize(String s) {
		String result = "";
		try {
			try {
				if (s == null || s.length() == 0) {
					result = "";
				}
				char first = s.charAt(0);
				if (Character.isUpperCase(first)) {
					result = s;
				} else {
					result = Character.toUpperCase(first) + s.substring(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {

		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
