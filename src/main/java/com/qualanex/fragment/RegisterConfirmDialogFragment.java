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
import com.qualanex.util.AppValueManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

/**
 * Dialog that submits the registration confirmation code. It asks for username and password too
 * when either stored value is missing, and on success replaces the hosting activity with
 * ProfileActivity.
 */
public class RegisterConfirmDialogFragment extends DialogFragment implements
		View.OnClickListener {

	TextView tvSendConfirmRegister, tvInfo;
	EditText etCodeConfirm, etPass, etUser;
	Context context;
	ProgressDialog prgDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		getDialog().getWindow().setTitle(
				getResources().getString(R.string.register_confirm));
		View v = inflater.inflate(R.layout.fragment_dialog_register_confirm,
				null);

		initForm(v);

		return v;
	}

	/**
	 * Builds the progress dialog once and reuses it on later sends. It cannot be cancelled, so it
	 * stays up until onError, onDone or onDestroyView dismisses it.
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
		// Makes the dialog full screen width each time it resumes, with height following its
		// content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private void initForm(View v) {
		etUser = (EditText) v.findViewById(R.id.etUser);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		etPass = (EditText) v.findViewById(R.id.etPass);
		etCodeConfirm = (EditText) v.findViewById(R.id.etConfirmCode);
		tvSendConfirmRegister = (TextView) v
				.findViewById(R.id.tvSendConfirmRegister);
		etUser.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvInfo.setTypeface(FontFace.getInstance(context).getYEKAN());
		etPass.setTypeface(FontFace.getInstance(context).getYEKAN());
		etCodeConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());

		// The credential fields show only when either stored value is null, using the same test
		// that sendConfirmRequest uses to pick its source.
		if (AppValueManager.getUsername(context) == null
				|| AppValueManager.getUserPass(context) == null) {
			etUser.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);
		}

		tvSendConfirmRegister.setTypeface(FontFace.getInstance(context)
				.getYEKAN());
		tvSendConfirmRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etCodeConfirm.getWindowToken(), 0);
		// The request is sent only when validation passes and a connection exists; otherwise the
		// offline dialog is shown.
		if (checkFillData()) {
			if (Utils.isConnected(context))
				sendConfirmRequest();
			else
				ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialogOfflineMsg(context, false,
						getString(R.string.cancel));
		}

	}

	private void sendConfirmRequest() {
		initialProgressDialog();
		String username;
		String password;
		if (AppValueManager.getUsername(context) != null
				&& AppValueManager.getUserPass(context) != null) {
			username = AppValueManager.getUsername(context);
			password = AppValueManager.getUserPass(context);
		} else {
			username = etUser.getText().toString().trim();
			password = etPass.getText().toString().trim();
		}

		// Copied to a final local so the anonymous listener can use it as the analytics event
		// label.
		final String finalUsername = username;
		UserInfo user = new UserInfo();
		user.VerifyLoginUser(context, username, password, etCodeConfirm
				.getText().toString().trim(), new UserInfo.UserListener() {

			@Override
			public void onError(String response) {
				prgDialog.dismiss();
				Toast.makeText(context, response, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onDone() {
				prgDialog.dismiss();
				// An answer that comes after the activity was recreated finds this fragment
				// detached, with no activity to finish.
				if (!isAdded())
					return;
				// The current activity is finished before the profile starts, so back does not
				// lead to this screen.
				getActivity().finish();
				Intent i = new Intent(context, ProfileActivity.class);
				i.putExtra("from_login", true);
				startActivity(i);
				dismiss();
				EasyTracker easyTracker = EasyTracker.getInstance(context);
				// MapBuilder.createEvent().build() returns a Map of event fields
				// and values
				// that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("user", // Event category
																// (required)
						"verify_register", finalUsername, // Event label
						null) // Event value
						.build());
				
			}
		});
	}

	private boolean checkFillData() {
		boolean isFill = true;
		etCodeConfirm.setError(null);

		if ((etCodeConfirm.getText().toString().trim() == "")
				|| (etCodeConfirm.getText().toString().trim().length() == 0)) {
			etCodeConfirm.setError(getResources().getString(
					R.string.error_fill_confirm_register));
			isFill = false;
		}
		// Username is required only when stored credentials are missing; the password field is not
		// checked here.
		if ((AppValueManager.getUsername(context) == null || AppValueManager
				.getUserPass(context) == null)
				&& ((etUser.getText().toString().trim() == "")
						|| (etUser.getText().toString().trim().length() == 0))) {

			etUser.setError(getResources()
					.getString(R.string.error_fill_username));
			isFill = false;

		}

		return isFill;
	}
}
