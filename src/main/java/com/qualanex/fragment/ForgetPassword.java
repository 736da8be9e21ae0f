package com.qualanex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.R;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

/**
 * Two-step forgot-password dialog: first request a reset code by mobile number, then open
 * ResetPasswordDialogFragment to enter it.
 */
public class ForgetPassword extends DialogFragment implements
		View.OnClickListener {

	Context context;
	EditText etUserMailMobile;
	TextView tvSendForgetPass, tvSendForgetPassConfirm;
	ProgressDialog prgDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		getDialog().getWindow().setTitle(
				getResources().getString(R.string.forgot_pass));
		View v = inflater.inflate(R.layout.fragment_dialog_forget_pass, null);
		initForm(v);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initForm(View v) {

		etUserMailMobile = (EditText) v.findViewById(R.id.etUserMailMobile);
		tvSendForgetPass = (TextView) v.findViewById(R.id.tvSendForgetPass);

		etUserMailMobile
				.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvSendForgetPass.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvSendForgetPass.setOnClickListener(this);

		// second button and username
		tvSendForgetPassConfirm = (TextView) v
				.findViewById(R.id.tvSendForgetPassConfirm);
		tvSendForgetPassConfirm.setTypeface(FontFace.getInstance(context)
				.getYEKAN());
		tvSendForgetPassConfirm.setOnClickListener(this);
		// The flag is a Boolean that may be null, so it is null-checked before unboxing. Once a
		// request has been made, the confirm button appears and the send button is relabelled as a
		// repeat. The input is filled with the stored mobile number and hidden if one is stored, so
		// the repeat goes to that number.
		if (AppValueManager.getHasConfirmForgetPass(context) != null
				&& AppValueManager.getHasConfirmForgetPass(context)) {
			tvSendForgetPassConfirm.setVisibility(View.VISIBLE);
			tvSendForgetPass
					.setText(getString(R.string.send_forget_request_again));
			if (AppValueManager.getUserMobile(context) != null) {
				etUserMailMobile.setText(AppValueManager.getUserMobile(context));
				etUserMailMobile.setVisibility(View.GONE);
			} else
				etUserMailMobile.setVisibility(View.VISIBLE);
		} else {
			tvSendForgetPassConfirm.setVisibility(View.GONE);
			tvSendForgetPass.setText(getString(R.string.send_forget_request));
			etUserMailMobile.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etUserMailMobile.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.tvSendForgetPass:

			if (checkFillData()) {
				if (Utils.isConnected(context))
					sendForgetPassRequest();
				else
					ir.velvotia.karinautils.main.Utils
							.showNoInternetConnectionDialogOfflineMsg(context,false,getString(R.string.cancel));				
			}

			break;

		case R.id.tvSendForgetPassConfirm:
			// Goes straight to the reset step without sending a new request.
			ResetPasswordDialogFragment dPass = new ResetPasswordDialogFragment();
			dPass.show(getActivity().getSupportFragmentManager(), "reset_pass");
			break;

		default:
			break;
		}

	}

	private boolean checkFillData() {

		boolean isFill = true;

		etUserMailMobile.setError(null);

		// Trimmed input must be exactly 11 characters and start with "09", for example
		// "09123456789". Anything else is rejected, including email addresses despite the resource
		// names.
		if (etUserMailMobile.getText().toString().trim().equalsIgnoreCase("")
				|| etUserMailMobile.getText().toString().trim().length() == 0) {
			etUserMailMobile.setError(getResources().getString(
					R.string.error_fill_email));
			isFill = false;
		} else if (etUserMailMobile.getText().toString().trim().length() != 11
				|| !etUserMailMobile.getText().toString().trim()
						.startsWith("09")) {

			etUserMailMobile.setError(getResources().getString(
					R.string.error_correct_email_mobile));
			etUserMailMobile.requestFocus();
			isFill = false;

		}

		return isFill;

	}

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

	private void sendForgetPassRequest() {
		// The progress dialog is dismissed in the two callbacks below, or with the view.
		initialProgressDialog();

		UserInfo uI = new UserInfo();
		uI.ForgetPasswordUser(context, etUserMailMobile.getText().toString()
				.trim(), new UserInfo.UserListener() {

			@Override
			public void onError(String response) {
				prgDialog.dismiss();
				Toast.makeText(context, response, Toast.LENGTH_LONG).show();

			}

			@Override
			public void onDone() {

				// Reveals the confirm button so the user can later return to the reset step
				// without requesting a new code.
				tvSendForgetPassConfirm.setVisibility(View.VISIBLE);
				prgDialog.dismiss();
				// An answer that comes after the activity was recreated finds this fragment
				// detached, with no activity to show the next step in.
				if (!isAdded())
					return;
				ResetPasswordDialogFragment dPass = new ResetPasswordDialogFragment();
				dPass.show(getActivity().getSupportFragmentManager(),
						"reset_pass");

			}
		});

	}

}
