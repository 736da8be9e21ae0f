/*
 * Builds an alert dialog that, when confirmed, sends the code by SMS to the number in the
 * sms_no_free resource and reports the outcome to the given SMSListener. The builder is made once
 * in the constructor, and show can display it again later. Title and message are applied to the
 * builder at construction, so changing them afterwards alters only the getters. The code and
 * listener are read at click time.
 */
package com.qualanex.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qualanex.R;

import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.telephony.SmsSender;

public class DialogShower {

	private Context ctx;
	private String title;
	private String message;
	private String code;
	
	private SMSListener listener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DialogShower(final Context ctx, String title ,String message, String code , SMSListener listener){	
		this.ctx = ctx;
		this.title = title;
		this.message = message;
		this.code = code;
		this.listener = listener;
		// Created here, so show never finds it null.
		dlg = new AlertDialog.Builder(ctx);
		dlg.setTitle(this.title).setMessage(this.message).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		}).setPositiveButton("تایید", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					// The code and listener are read at click time, so setCode after construction
					// still takes effect. A send that throws is reported to the listener as not sent.
					SmsSender.sendSMS(DialogShower.this.ctx,ctx.getString(R.string.sms_no_free),DialogShower.this.code,DialogShower.this.listener);
				} catch (Exception e){
					e.printStackTrace();
					if (DialogShower.this.listener != null)
						DialogShower.this.listener.OnNotSent();
				}

			}
		});
	}
	private AlertDialog.Builder dlg;
	public void show(){
		dlg.show();
	}

}
