/*
 * Shows a dialog for changing the signed-in user's password. The click handler checks three things
 * in turn: the new password matches its confirmation, all three fields are filled, and a
 * connection exists. Only then does it send the current and new passwords, with the stored
 * username, through UserInfo. A non-cancelable progress dialog covers the request and is closed by
 * the listener callbacks or by onDestroyView. After a successful change the fragment dismisses
 * itself.
 */
package com.qualanex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualanex.R;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import ir.velvotia.karinautils.Utils;

public class ChangePassword extends DialogFragment implements View.OnClickListener {

	EditText etUser, etCurrentPass, etNewPass, etConfirmNewPass;
	Button btChange;
	/**
	 * Set in onCreateView, then used by the click handler and the request callbacks, so those rely
	 * on the view having been created first.
	 */
	Context context;
	ProgressDialog prgDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		getDialog().getWindow().setTitle(
				getResources().getString(R.string.change_password));
		// Inflated with no parent because the DialogFragment's own dialog hosts the view.
		View v = inflater.inflate(R.layout.fragment_change_password, null);
		initForm(v);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applied on each resume so the dialog spans the screen width while its height follows the
		// form.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initForm(View v) {

		etCurrentPass = (EditText) v.findViewById(R.id.etCurrentPass);
		etNewPass = (EditText) v.findViewById(R.id.etNewPassword);
		etConfirmNewPass = (EditText) v.findViewById(R.id.etConfirmNewPassword);
		btChange = (Button) v.findViewById(R.id.btChange);
		btChange.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any check, so the toast or the offline dialog that follows
		// is not covered by it.
		imm.hideSoftInputFromWindow(etNewPass.getWindowToken(), 0);

		// Matching runs first, and a mismatch only shows the toast without checking for empty
		// fields. Two empty fields are equal, so they pass here and are flagged by checkFillData;
		// "abc " and "abc" also match after trimming.
		if (etNewPass.getText().toString().trim().equals(etConfirmNewPass.getText().toString().trim())) {
			
			if(checkFillData()){
				
				if (Utils.isConnected(context))
					sendChangePassRequest();
				else
					ir.velvotia.karinautils.main.Utils
							.showNoInternetConnectionDialogOfflineMsg(context,false,getString(R.string.cancel));				
			}
			

		} else {
			
			Toast.makeText(context, getResources().getString(R.string.error_confirm_pass), Toast.LENGTH_LONG).show();

		}

	}
	
	/**
	 * Clears old errors, then checks each field on its own, so every empty field gets its error in
	 * one pass. Text made only of spaces trims to length 0 and counts as empty. Returns false if
	 * any field is empty.
	 */
	private boolean checkFillData() {

		boolean isFill = true;
		etConfirmNewPass.setError(null);
		etCurrentPass.setError(null);
		etNewPass.setError(null);
		etConfirmNewPass.setError(null);

		if (etCurrentPass.getText().toString().trim() == ""
				|| etCurrentPass.getText().toString().trim().length() == 0) {

			etCurrentPass.setError(getResources().getString(
					R.string.error_fill_password));
			// setFocusable only keeps the field focusable; unlike requestFocus it does not move
			// the cursor there.
			etCurrentPass.setFocusable(true);
			isFill = false;
		}
		if (etNewPass.getText().toString().trim() == ""
				|| etNewPass.getText().toString().trim().length() == 0) {

			etNewPass.setError(getResources().getString(
					R.string.error_fill_new_pass));
			etNewPass.setFocusable(true);
			isFill = false;
		}

		if (etConfirmNewPass.getText().toString().trim() == ""
				|| etConfirmNewPass.getText().toString().trim().length() == 0) {

			etConfirmNewPass.setError(getResources().getString(
					R.string.error_fill_confirm_new_pass));
			etConfirmNewPass.setFocusable(true);
			isFill = false;
		}

		return isFill;
		
	}
	
	/**
	 * Built once and reused for later requests. It is not cancelable, so the user cannot dismiss
	 * it while a request is pending; only the listener callbacks or onDestroyView close it.
	 */
	private void initialProgressDialog() {
		if (prgDialog == null) {
			prgDialog = new ProgressDialog(context);
			prgDialog.setCustomTitle(null);
			prgDialog.setMessage(getString(R.string.connecting_server));
			prgDialog.setCancelable(false);
		}
		prgDialog.show();
	}
	
	/**
	 * The progress dialog is dismissed with the view, so that it does not outlive its activity when
	 * the activity is recreated while a request is on its way.
	 */
	@Override
	public void onDestroyView() {
		if (prgDialog != null)
			prgDialog.dismiss();
		super.onDestroyView();
	}

	private void sendChangePassRequest()
	{
		// Shown before the call and closed in whichever callback answers.
		initialProgressDialog();
		
		// Sent trimmed, the same way the match check compared them, so spaces around a password
		// are dropped.
		String currentPass = etCurrentPass.getText().toString().trim();
		String newPass = etNewPass.getText().toString().trim();
		
		UserInfo uI = new UserInfo();
		// The username comes from the stored values, not from the form.
		uI.ChangePasswordUser(context, AppValueManager.getUsername(context), currentPass,newPass , new UserInfo.UserListener() {
			@Override
			public void onError(String response) {
				
				prgDialog.dismiss();
				// The server's text is shown as it was received.
				Toast.makeText(context, response, Toast.LENGTH_LONG).show();
				
			}
			@Override
			public void onDone() {
				prgDialog.dismiss();
				Toast.makeText(context, R.string.chenage_pass_done, Toast.LENGTH_LONG).show();
				// An answer that comes after the activity was recreated finds this fragment
				// detached, with nothing left to close.
				if (!isAdded())
					return;
				dismiss();
			}
		});
		
	}

}
