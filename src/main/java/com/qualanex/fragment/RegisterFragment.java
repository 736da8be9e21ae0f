/*
 * Runs registration in two modes chosen by the label on tvRegister. In register mode the three
 * fields are shown; the button checks connectivity, then register() validates the fields, sends
 * RegisterUser and opens RegisterConfirmDialogFragment when the server accepts. In confirm mode
 * the fields are hidden, and the confirm and resend buttons are shown; resend calls
 * getVerifyAgain, which takes the stored credentials or the form. The stored confirm-login flag
 * picks the mode when the view is built, and the same back/register label switches between the
 * modes later. prgDialog is shared by register(), its callbacks and onDestroyView.
 */
package com.qualanex.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {

	/**
	 * Root view of the fragment, kept after inflation; initFrom receives it as a parameter and
	 * shadows it.
	 */
	View v;
	EditText etMailMobile, etUser, etPass;
	TextView tvRegister, tvInfo, tvRegisterConfirm, tvGetVerifyAgain,tvRules;
	/**
	 * Same object as context, cast so that registerConfirm and register's onDone can reach
	 * getSupportFragmentManager.
	 */
	ActionBarActivity act;
	ProgressDialog prgDialog;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		act = (ActionBarActivity) getActivity();
		v = inflater.inflate(R.layout.fragment_register, null);

		initFrom(v);

		return v;
	}

	private void initFrom(View v) {
		tvRegister = (TextView) v.findViewById(R.id.tvRegister);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		tvRegisterConfirm = (TextView) v.findViewById(R.id.tvRegisterConfirm);
		tvGetVerifyAgain = (TextView) v.findViewById(R.id.tvGetVerifyAgain);

		etMailMobile = (EditText) v.findViewById(R.id.etMailMobile);
		etUser = (EditText) v.findViewById(R.id.etUser);
		etPass = (EditText) v.findViewById(R.id.etPass);

		tvRegister.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvRegisterConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvInfo.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvGetVerifyAgain.setTypeface(FontFace.getInstance(context).getYEKAN());
		etMailMobile.setTypeface(FontFace.getInstance(context).getYEKAN());
		etUser.setTypeface(FontFace.getInstance(context).getYEKAN());
		etPass.setTypeface(FontFace.getInstance(context).getYEKAN());
		
		tvRules=(TextView)v.findViewById(R.id.tvRules);
		tvRules.setTypeface(FontFace.getInstance(context).getYEKAN());
		// The label's text comes from the layout and is wrapped in <u> tags, so it is shown
		// underlined as a link to the license dialog.
		tvRules.setText(Html.fromHtml("<u>"+tvRules.getText().toString().trim()+"</u>"));
		tvRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Dialog is built on every tap; nothing keeps it, so repeated taps each show
				// their own copy.
				Dialog d=new Dialog(context);
				d.setTitle(R.string.license_title);
				d.setContentView(R.layout.dialog_license);
				TextView tvText=(TextView)d.findViewById(R.id.tvText);
				tvText.setTypeface(FontFace.getInstance(context).getYEKAN());
				d.show();
			}
		});
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				// The label text is the mode flag. It submits only while it reads the register
				// string; any other text, such as back, switches the form back.
				if (tvRegister.getText().toString()
						.equalsIgnoreCase(getString(R.string.register))) {
					if (Utils.isConnected(context))
						register();
					else
						ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialogOfflineMsg(
								context, false, getString(R.string.cancel));
				} else {
					// Back was pressed in confirm mode: restore the register form and hide the
					// three confirm-mode views, the reverse of the confirm branch below.
					tvRegister.setText(R.string.register);
					etMailMobile.setVisibility(View.VISIBLE);
					etPass.setVisibility(View.VISIBLE);
					etUser.setVisibility(View.VISIBLE);

					tvGetVerifyAgain.setVisibility(View.GONE);
					tvRegisterConfirm.setVisibility(View.GONE);
					tvInfo.setVisibility(View.GONE);
				}
			}
		});
		tvRegisterConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				registerConfirm();
			}
		});
		tvGetVerifyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				getVerifyAgain();
			}
		});
		// if has confirm Login button is confirm and get code
		if (AppValueManager.getHasConfirmLogin(context) != null
				&& AppValueManager.getHasConfirmLogin(context)) {
			// Confirm mode: the registration fields are hidden and tvRegister becomes the back
			// button that handles the other branch of its click listener.
			tvRegisterConfirm.setVisibility(View.VISIBLE);
			tvInfo.setVisibility(View.VISIBLE);
			tvGetVerifyAgain.setVisibility(View.VISIBLE);

			tvRegister.setText(R.string.back);
			etMailMobile.setVisibility(View.GONE);
			etPass.setVisibility(View.GONE);
			etUser.setVisibility(View.GONE);

		} else {
			// now user not register before
			tvRegisterConfirm.setVisibility(View.GONE);
			tvInfo.setVisibility(View.GONE);
			tvGetVerifyAgain.setVisibility(View.GONE);
			tvRegister.setText(R.string.register);
			etMailMobile.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);
			etUser.setVisibility(View.VISIBLE);
		}
	}

	private void getVerifyAgain() {
		String username, password;
		// Stored credentials are used only when both are non-null and non-empty. Otherwise the
		// form is read, even though it may be hidden in confirm mode.
		if (AppValueManager.getUsername(context) != null
				&& AppValueManager.getUserPass(context) != null // check if set
																// password
																// before
				&& !AppValueManager.getUsername(context).equalsIgnoreCase("")
				&& !AppValueManager.getUserPass(context).equalsIgnoreCase("")) {
			username = AppValueManager.getUsername(context);
			password = AppValueManager.getUserPass(context);

		} else {
			username = etUser.getText().toString().trim();
			password = etPass.getText().toString().trim();
		}
		// Each failure shows both credential fields again, because in confirm mode they are GONE
		// and an error set on them would not be seen.
		if (username == null || username.equalsIgnoreCase("")
				|| username.length() == 0) {
			etUser.setError(getResources().getString(
					R.string.error_fill_username));
			etUser.requestFocus();
			etUser.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);
			return;
		}
		if (password == null || password.equalsIgnoreCase("")
				|| password.length() == 0) {
			etPass.setError(getResources().getString(
					R.string.error_fill_password));
			etPass.requestFocus();
			etUser.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);
			return;
		}

		UserInfo user = new UserInfo();
		// No progress dialog is shown for a resend; the only feedback is the toast in either
		// callback.
		user.NewVerifyRegisterUser(context, username, password,
				new UserInfo.UserListener() {

					@Override
					public void onError(String code) {
						// The toast uses the context captured in onCreateView, so it is shown
						// before the isAdded check.
						Toast.makeText(context, code, Toast.LENGTH_LONG)
								.show();
						// An answer that comes after the activity was recreated finds this fragment
						// detached.
						if (!isAdded())
							return;
						// This error clears the stored credentials, so getVerifyAgain runs again
						// and reads the form, when the form holds others than the ones refused.
						if (code.equalsIgnoreCase(getString(R.string.error_wrong_user_password))
								&& !(username.equals(etUser.getText().toString().trim()) && password.equals(etPass.getText().toString().trim())))
							getVerifyAgain();
					}

					@Override
					public void onDone() {
						if (!isAdded())
							return;
						Toast.makeText(context, getString(R.string.send_code_done),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void hideKeyboard() {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the fragment's window gives the window token that is needed; etPass is used
		// for all three buttons.
		imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
	}

	protected void registerConfirm() {
		RegisterConfirmDialogFragment regVerify = new RegisterConfirmDialogFragment();
		// Tag "verify"; register's onDone shows the same dialog under the tag "confirm_register".
		regVerify.show(act.getSupportFragmentManager(), "verify");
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

	private void register() {

		if (isFillData()) {
			// Connectivity was checked by the caller, so the progress dialog shows only for input
			// that passed validation.
			initialProgressDialog();
			// The event is sent before the request, so it counts attempts, not successful
			// registrations. Its label is the trimmed username.
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// MapBuilder.createEvent().build() returns a
			// Map of event fields and values that are set
			// and sent with the hit.
			easyTracker.send(MapBuilder
					.createEvent("user", // Event category (required)
							"register", // Event action (required)
							etUser.getText().toString().trim(), // Event label
							null) // Event value
					.build());
			UserInfo user = new UserInfo();
			user.RegisterUser(context, etUser.getText().toString().trim(),
					etMailMobile.getText().toString().trim(), etPass.getText()
							.toString().trim(), new UserInfo.UserListener() {

						@Override
						public void onError(String response) {
							// If the stored flag reads true after the failure, the form switches
							// to confirm mode, the same way initFrom does.
							if (AppValueManager.getHasConfirmLogin(context)) {
								tvRegisterConfirm.setVisibility(View.VISIBLE);
								tvGetVerifyAgain.setVisibility(View.VISIBLE);
								tvRegister.setText(R.string.back);
								etMailMobile.setVisibility(View.GONE);
								etPass.setVisibility(View.GONE);
								etUser.setVisibility(View.GONE);
							}

							prgDialog.dismiss();
							Toast.makeText(context, response, Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onDone() {
							Toast.makeText(context, R.string.registeration_done,
									Toast.LENGTH_LONG).show();
							prgDialog.dismiss();
							// Both buttons are shown even when the fragment is detached; only the
							// dialog below needs an attached activity.
							tvRegisterConfirm.setVisibility(View.VISIBLE);
							tvGetVerifyAgain.setVisibility(View.VISIBLE);
							// An answer that comes after the activity was recreated finds this
							// fragment detached, with no activity to show the dialog in.
							if (!isAdded())
								return;
							RegisterConfirmDialogFragment dPass = new RegisterConfirmDialogFragment();
							dPass.show(act.getSupportFragmentManager(),
									"confirm_register");
						}
					});
		}
	}

	/**
	 * Every check runs, so all bad fields get errors in one pass. Because each failure calls
	 * requestFocus, focus ends on the last failing field in the order user, password, mobile.
	 */
	private boolean isFillData() {
		boolean isFill = true;
		etUser.setError(null);
		etPass.setError(null);
		etMailMobile.setError(null);

		String user = etUser.getText().toString().trim();
		String pass = etPass.getText().toString().trim();
		String mobile = etMailMobile.getText().toString().trim();

		if (user.equalsIgnoreCase("") || user.length() == 0) {
			etUser.setError(getResources()
					.getString(R.string.error_fill_username));
			etUser.requestFocus();
			isFill = false;
		} else {
			// Lowercase letters, digits, dot, underscore and hyphen, from 2 to 25 characters:
			// "ali_22" passes, while "Ali" fails on the capital letter and "a" fails on the
			// length.
			String USERNAME_PATTERN = "^[a-z0-9._-]{2,25}$";
			Pattern pattern = Pattern.compile(USERNAME_PATTERN);
			Matcher matcher = pattern.matcher(user);
			if (!matcher.matches()) {
				etUser.setError(getResources().getString(
						R.string.error_correct_username));
				etUser.requestFocus();
				isFill = false;
			}
		}

		if (pass.equalsIgnoreCase("") || pass.length() == 0) {
			etPass.setError(getResources().getString(
					R.string.error_fill_password));
			etPass.requestFocus();
			isFill = false;
		}

		if (mobile.equalsIgnoreCase("") || mobile.length() == 0) {
			etMailMobile.setError(getResources().getString(R.string.error_fill_email));
			etMailMobile.requestFocus();
			isFill = false;
		} else {
			// Only the length and prefix are tested. "09121234567" has 11 characters and starts
			// with "09", so it passes, while "9121234567" has 10 characters and fails.
			if (mobile.length() != 11 || !mobile.startsWith("09")) {
				etMailMobile.setError(getResources().getString(
						R.string.error_correct_email_mobile));
				etMailMobile.requestFocus();
				isFill = false;
			}
		}

		return isFill;
	}
}
