/*
 * Shows the login form. It validates the username and password, checks the connection, logs an
 * analytics event, sends the login through UserInfo and finishes the host activity on success. The
 * stored confirm-login flag decides whether the verify-code and resend-code buttons appear. After
 * a failed login with that flag set, the form switches to a verification mode in which the login
 * button acts as a way back. The forgot-password and verify actions open their own dialog
 * fragments. One non-cancelable progress dialog covers the login request and is closed by its
 * callbacks or by onDestroyView.
 */
package com.qualanex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class LoginFragment extends Fragment {

	/**
	 * tvLogin's text also holds the screen mode: the login label means login mode, and any other
	 * label (back) means verification mode.
	 */
	TextView tvLogin, tvForgotPass, tvForgotPassQuestion, tvVerifyCode, tvGetVerifyAgain;
	EditText etUser, etPass;
	Context context;
	View v;
	ProgressDialog prgDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		v = inflater.inflate(R.layout.fragment_login, null);
		context = getActivity();

		initForm(v);

		return v;
	}

	private void initForm(View v) {
		tvLogin = (TextView) v.findViewById(R.id.tvLogin);
		tvForgotPass = (TextView) v.findViewById(R.id.tvForgetPassAction);
		tvForgotPassQuestion = (TextView) v
				.findViewById(R.id.tvForgotPassQuestion);
		etUser = (EditText) v.findViewById(R.id.etUser);
		etPass = (EditText) v.findViewById(R.id.etPass);

		tvLogin.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvForgotPass.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvForgotPassQuestion.setTypeface(FontFace.getInstance(context)
				.getYEKAN());
		etUser.setTypeface(FontFace.getInstance(context).getYEKAN());
		etPass.setTypeface(FontFace.getInstance(context).getYEKAN());

		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				// Any text other than the login label restores the form. The resend button is left
				// as it is when going back.
				if (tvLogin.getText().equals(getString(R.string.login))) {
					login();
				} else {
					tvLogin.setText(getString(R.string.login));
					etUser.setVisibility(View.VISIBLE);
					etPass.setVisibility(View.VISIBLE);
					tvVerifyCode.setVisibility(View.GONE);
				}
			}
		});

		tvForgotPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				forgetPass();
			}
		});

		tvVerifyCode = (TextView) v.findViewById(R.id.tvVerifyCode);
		tvVerifyCode.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				showVerifyDialog();
			}
		});

		// Read once when the form is built; afterwards only the login error path changes the
		// buttons.
		if (AppValueManager.getHasConfirmLogin(context))
			tvVerifyCode.setVisibility(View.VISIBLE);
		else
			tvVerifyCode.setVisibility(View.GONE);

			
		tvGetVerifyAgain = (TextView) v.findViewById(R.id.tvGetVerifyAgain);
		tvGetVerifyAgain.setTypeface(FontFace.getInstance(context).getYEKAN());
		tvGetVerifyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				showVerifyAgainDialog();
			}
		});
		if (AppValueManager.getHasConfirmLogin(context))
			tvGetVerifyAgain.setVisibility(View.VISIBLE);
		else
			tvGetVerifyAgain.setVisibility(View.GONE);
		
	}
	
	/**
	 * Uses the stored credentials only when both are non-null and non-empty; otherwise both come
	 * from the form. For example, a stored username with an empty stored password means both
	 * values are taken from the form.
	 */
	private void showVerifyAgainDialog()
	{
		String username,password;
		if(AppValueManager.getUsername(context)!=null && AppValueManager.getUserPass(context)!=null && !AppValueManager.getUsername(context).equalsIgnoreCase("") && !AppValueManager.getUserPass(context).equalsIgnoreCase(""))
		{
			username= AppValueManager.getUsername(context);
			password=AppValueManager.getUserPass(context);
		}
		else
		{
			username=etUser.getText().toString().trim();
			password=etPass.getText().toString().trim();	
		}
		
		/*
		 * call user verify code again service
		 */
		if (username == null || username.equalsIgnoreCase("") || username.length() == 0) {

			// Both fields are shown again because verification mode may have hidden them.
			etUser.setError(getResources().getString(	R.string.error_fill_username));
			etUser.requestFocus();
			etUser.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);

		} else if (password == null || password.equalsIgnoreCase("") || password.length() == 0) {

			etPass.setError(getResources().getString(	R.string.error_fill_password));
			etPass.requestFocus();
			etUser.setVisibility(View.VISIBLE);
			etPass.setVisibility(View.VISIBLE);

		} else {
			
			// No progress dialog covers this request; its outcome is reported only by toasts.
			new UserInfo().NewVerifyRegisterUser(context, username, password, new UserInfo.UserListener() {

				@Override
				public void onError(String code) {
					// The toast uses the captured context, so it appears before the attached
					// check.
					Toast.makeText(context, code, Toast.LENGTH_LONG).show();
					// An answer that comes after the activity was recreated finds this fragment
					// detached.
					if (!isAdded())
						return;
					
					// Matches the error text against the resource string, so the server message
					// must be exactly that text. This error clears the stored values, so the retry
					// reads the form; it is made only when the form holds other credentials than
					// the ones just refused.
					if(code.equalsIgnoreCase(getString(R.string.error_wrong_user_password))
							&& !(username.equals(etUser.getText().toString().trim()) && password.equals(etPass.getText().toString().trim())))
					{
						
						// The retry reads the form; if that pair is refused too, the next check
						// compares it with itself and stops, so a second refusal of the same pair
						// ends the chain.
						showVerifyAgainDialog();
					}
					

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
		
	}

	private void showVerifyDialog() {

		RegisterConfirmDialogFragment regVerify = new RegisterConfirmDialogFragment();
		// Needs the fragment attached, since the dialog goes through the activity's support
		// fragment manager.
		regVerify.show(getActivity().getSupportFragmentManager(), "verify");
	}

	protected void forgetPass() {
		ForgetPassword dPass = new ForgetPassword();
		dPass.show(getActivity().getSupportFragmentManager(), "forget_pass");
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window supplies the same window token, so etPass serves for every
		// button.
		imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
	}

	private void login() {

		// isFillData marks the empty fields itself, so a false result needs no message here.
		if (isFillData()) {

			if (Utils.isConnected(context)) {
				
				// Shown before the analytics event and the request, and closed in either callback.
				initialProgressDialog();

				EasyTracker easyTracker = EasyTracker.getInstance(context);
				// The event label is the typed username, trimmed.
				easyTracker
						.send(MapBuilder
								.createEvent(
										"user",
										"login",
										etUser.getText().toString().trim(),
										null).build());

				UserInfo uI = new UserInfo();
				uI.LoginUser(context, etUser.getText().toString().trim(), etPass
						.getText().toString().trim(), new UserInfo.UserListener() {

					@Override
					public void onError(String response) {
						// An answer that comes after the activity was recreated finds this
						// fragment detached.
						if (!isAdded())
							return;
						// The flag is read when the error arrives, and its value then decides the
						// switch to verification mode. In that mode both fields are hidden, the
						// verify and resend buttons are shown, and the login button is relabelled
						// back.
						if (AppValueManager.getHasConfirmLogin(context)) {
							tvLogin.setText(getString(R.string.back));
							tvVerifyCode.setVisibility(View.VISIBLE);
							tvGetVerifyAgain.setVisibility(View.VISIBLE);
							etPass.setVisibility(View.GONE);
							etUser.setVisibility(View.GONE);

						}
						Toast.makeText(context, response, Toast.LENGTH_LONG).show();
						prgDialog.dismiss();

					}

					@Override
					public void onDone() {
						if (!isAdded())
							return;
						prgDialog.dismiss();
						Toast.makeText(context, getString(R.string.login_success),
								Toast.LENGTH_LONG).show();
						// Closing the host activity ends the login screen after the success toast.
						getActivity().finish();
					}
				});
			}
			else
				ir.velvotia.karinautils.main.Utils
						.showNoInternetConnectionDialogOfflineMsg(context,false,getString(R.string.cancel));				

		}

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

	/**
	 * Checks both fields on their own, so both errors appear at once. If both are empty, focus
	 * ends in the password field, because its requestFocus runs last.
	 */
	private boolean isFillData() {

		boolean isFill = true;

		etUser.setError(null);
		etPass.setError(null);

		String user = etUser.getText().toString().trim();
		String pass = etPass.getText().toString().trim();

		if (user.equalsIgnoreCase("") || user.length() == 0) {
			etUser.setError(getResources().getString(
					R.string.error_fill_username));
			etUser.requestFocus();
			isFill = false;
		}

		if (pass.equalsIgnoreCase("") || pass.length() == 0) {
			etPass.setError(getResources().getString(
					R.string.error_fill_password));
			etPass.requestFocus();
			isFill = false;
		}

		return isFill;

	}

}
