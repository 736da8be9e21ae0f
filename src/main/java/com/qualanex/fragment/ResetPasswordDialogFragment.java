/*
 * Resets a password from a dialog. It sends the identifier, the confirmation code and the new
 * password to UserInfo.VerifyPasswordUser. A tap first hides the keyboard; checkFillData requires
 * all three fields to be non-empty, then connectivity is checked before the request. prgDialog is
 * shared by initialProgressDialog, both callbacks and onDestroyView. On success the dialog closes,
 * the host activity finishes, and ProfileActivity is started with from_login set to true.
 */
package com.qualanex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.ProfileActivity;
import com.qualanex.R;
import com.qualanex.network.UserInfo;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

public class ResetPasswordDialogFragment extends DialogFragment implements View.OnClickListener{

	TextView tvSendResetPass,tvExplain;
	EditText etCodeConfirm, etNewPassword, etUserMailMobile;
	Context context;
	ProgressDialog prgDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		getDialog().getWindow().setTitle(getResources().getString(R.string.forgot_pass));
		View v=inflater.inflate(R.layout.dialog_send_forget_pass_confirm, null);
		

		initForm(v);
		
		return v;
	}
	
	/**
	 * Built once and reused. It cannot be cancelled, so it stays up until onError, onDone or
	 * onDestroyView dismisses it.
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

	@Override
	public void onResume() {
		super.onResume();
		// The size is set in onResume, once the dialog's window exists. The dialog then spans the
		// full screen width and is as tall as its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	private void initForm(View v) {
		etUserMailMobile = (EditText) v.findViewById(R.id.etUserMailMobile);
		etNewPassword = (EditText) v.findViewById(R.id.etNewPassword);
		etCodeConfirm = (EditText) v.findViewById(R.id.etCodeConfirm);
		tvSendResetPass = (TextView) v.findViewById(R.id.tvSendResetPass);
		tvExplain = (TextView) v.findViewById(R.id.tvExplain);
		etUserMailMobile.setTypeface(FontFace.getInstance(context).getYEKAN());
		etNewPassword.setTypeface(FontFace.getInstance(context).getYEKAN());
		etCodeConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvSendResetPass.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvExplain.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvSendResetPass.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token from etNewPassword covers the whole dialog window, so the keyboard
		// hides whichever field had focus.
		imm.hideSoftInputFromWindow(etNewPassword.getWindowToken(), 0);
		// Validation comes before the connectivity check, so empty fields are flagged even when
		// offline.
		if (checkFillData()) {
			if(Utils.isConnected(context))
				sendResetRequest();
			else
				ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
		}

	}

	private void sendResetRequest() {
		initialProgressDialog();
		// The single identifier field is sent as the username argument, trimmed, with no check on
		// its format.
		String username =  etUserMailMobile.getText().toString().trim();
		UserInfo user = new UserInfo();
		user.VerifyPasswordUser(context, username, etCodeConfirm.getText()
				.toString().trim(), etNewPassword.getText().toString()
				.trim(), new UserInfo.UserListener() {

			@Override
			public void onError(String response) {
				prgDialog.dismiss();
				// The server's response text is shown as it is, and the dialog stays open so the
				// user can correct the fields and send again.
				Toast.makeText(context, response, Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onDone() {
				prgDialog.dismiss();
				Toast.makeText(context, R.string.recovery_pass_done,
						Toast.LENGTH_LONG).show();
				// An answer that comes after the activity was recreated finds this fragment
				// detached, with no activity to finish.
				if (!isAdded())
					return;
				// After the dialog closes and the host activity finishes, ProfileActivity starts
				// with from_login set to true, the same extra RegisterConfirmDialogFragment sends
				// after verifying.
				dismiss();
				getActivity().finish();
				Intent i=new Intent(context,ProfileActivity.class);
				i.putExtra("from_login", true);
				startActivity(i);
			}
		});
	}

	/**
	 * Old errors are cleared first, and each field is checked without stopping early. With only
	 * the code filled in, the new-password and identifier fields both get errors and false is
	 * returned.
	 */
	private boolean checkFillData() {
		boolean isFill = true;
		etCodeConfirm.setError(null);
		etNewPassword.setError(null);
		etUserMailMobile.setError(null);

		if ((etCodeConfirm.getText().toString().trim() == "")
				|| (etCodeConfirm.getText().toString().trim().length() == 0)) {
			etCodeConfirm.setError(getResources().getString(
					R.string.error_fill_confirm_new_pass));
			isFill = false;
		}
		if ((etNewPassword.getText().toString().trim() == "")
				|| (etNewPassword.getText().toString().trim().length() == 0)) {
			etNewPassword.setError(getResources().getString(
					R.string.error_fill_new_pass));
			isFill = false;
		}
		if ((etUserMailMobile.getText().toString().trim() == "")
				|| (etUserMailMobile.getText().toString().trim().length() == 0)) {
			etUserMailMobile.setError(getResources().getString(
					R.string.error_fill_user_email_mobile));
			isFill = false;
		}

		return isFill;
	}
}
