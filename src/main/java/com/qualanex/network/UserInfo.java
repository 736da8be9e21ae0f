/*
 * Wraps the account, post-interaction and comment endpoints of a remote JSON service in
 * asynchronous calls that report back through UserListener or CommentListener. Each request method
 * puts its form fields in RequestParams, sends them with a fresh AsyncHttpClient, and parses a
 * two-level reply in the response handler: an outer object whose "result" value is parsed again to
 * read error, errorCode and message. An errorCode of 0 usually writes credentials, user state,
 * confirmation flags or profile fields to AppValueManager before onDone; other codes go through
 * Result.parse to a message for onError. Later calls depend on those stored values: like, unlike,
 * comment, logout and delete read the stored username and password, and the verify methods clear
 * flags that register and forgot-password set.
 */
package com.qualanex.network;

import android.content.Context;

import com.qualanex.R;
import com.qualanex.database.DBHelper;
import com.qualanex.model.CommentDBModel;
import com.qualanex.model.CommentObject;
import com.qualanex.util.AppValueManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no state of their own; every method except getComments is an instance method, yet
 * all of them write the one static client field.
 */
public class UserInfo {

	/**
	 * Every request method overwrites this with a new AsyncHttpClient, so after several calls it
	 * refers only to the client of the most recent one.
	 */
	private static AsyncHttpClient client;

	/**
	 * Result callback for the account and post methods: onDone follows an errorCode of 0 and
	 * onError carries a message ready to show; every method checks for a null listener before
	 * calling either.
	 */
	public interface UserListener {
		/**
		 * Carries no data; anything the reply produced, such as profile fields or a new avatar, is
		 * read afterwards from AppValueManager.
		 */
		public void onDone();

		/**
		 * The text is either the string Result.parse returns for a code or one of the error_code,
		 * error_server or error_avatar string resources.
		 */
		public void onError(String error);
	}

	// login
	public void LoginUser(final Context ctx, final String username,
			final String password, final UserListener listener) {
		String url = "http://news-portal.example/wp-json/user/login";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", username);
		params.add("password", password);

		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					// The reply is read in two steps: the outer object's "result" value is taken
					// as text and parsed again, so it may arrive as a JSON string or as a nested
					// object.
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					// All three keys use the throwing getters, so a reply missing error or message
					// ends in the catch with error_code even when errorCode is 0.
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					// Code 0 stores the credentials as a logged-in user and clears both
					// confirmation flags.
					switch (errorCode) {
					case 0:// done !
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Login);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, password);
						AppValueManager.setHasConfirmLogin(ctx, false);
						AppValueManager.setHasConfirmForgetPass(ctx, false);
						// get information
						GetProfileUser(ctx, username, password, null);
						if (listener != null) {
							listener.onDone();
						}
						// Returning here skips the shared error path after the switch, which every
						// other code reaches.
						return;
					// Codes 14 and 16 store the credentials with the Register state and the
					// confirm-login flag set, then break rather than return, so the caller still
					// gets onError; code 14, for example, both records the user and reports an
					// error.
					case 14:// not verify
					case 16:// not verify
						AppValueManager.setHasConfirmLogin(ctx, true);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Register);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, password);
						break;
					default:
						break;
					}
					// Every code other than 0 ends here, including 14 and 16, with the message
					// Result.parse gives for it.
					Result r = new Result(ctx);
					String strMessage = r.parse(errorCode);
					if (listener != null) {
						listener.onError(strMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				// Any transport failure or HTTP error status maps to the single error_server
				// message; neither the status code nor the body reaches the listener.
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// register
	public void RegisterUser(final Context ctx, final String username,
			final String mobile, final String password,
			final UserListener listener) {
		// Sends username, password and mobile; on code 0 the user is recorded in the Register
		// state and awaits a code rather than being logged in.
		client = new AsyncHttpClient();
		String url = "http://news-portal.example/wp-json/user/register";
		RequestParams rp = new RequestParams();
		rp.add("username", username);
		rp.add("password", password);
		rp.add("mobile", mobile);

		client.post(ctx, url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:// done
						// Success stores the credentials and the mobile with the confirm-login
						// flag set, which VerifyLoginUser clears once the code is accepted.
						AppValueManager.setHasConfirmLogin(ctx, true);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Register);
						AppValueManager.setUserPass(ctx, password);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserMobile(ctx, mobile);

						if (listener != null) {
							listener.onDone();
						}
						return;
					// Handled like LoginUser's codes 14 and 16: the credentials are kept for the
					// verification step, but the caller still receives onError.
					case 14:// Username exist but not verify
					case 16:// Username exist but not verify
						AppValueManager.setHasConfirmLogin(ctx, true);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Register);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, password);
						break;

					default:
						break;
					}
					Result r = new Result(ctx);
					String strMessage = r.parse(errorCode);
					if (listener != null) {
						listener.onError(strMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}
				}
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

		return;

	}

	// varify request forget
	public void VerifyPasswordUser(final Context ctx, final String username,
			final String confirmCode, final String newPass,
			final UserListener listener) {
		// Second step of password recovery: the code goes in "code" and the new password is sent
		// under the "password" field.
		String url = "http://news-portal.example/wp-json/user/password/forgot/verify";
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", newPass);
		params.add("code", confirmCode);
		client = new AsyncHttpClient();
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					// On acceptance the new password becomes the stored one, both confirmation
					// flags are cleared and the state becomes Login; unlike LoginUser, no profile
					// fetch follows.
					case 0:
						// done
						AppValueManager.setHasConfirmForgetPass(ctx, false);
						AppValueManager.setHasConfirmLogin(ctx, false);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Login);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, newPass);
						if (listener != null) {
							listener.onDone();
						}
						break;
					// The default branch reports the error itself, so there is no shared tail
					// after the switch; most of the methods below use the same layout.
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString((R.string.error_code)));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});
	}

	// Verify request login
	public void VerifyLoginUser(final Context ctx, final String username,
			final String password, final String confirmCode,
			final UserListener listener) {
		// The confirmation code is sent along with the username and password it applies to.
		String url = "http://news-portal.example/wp-json/user/verify";
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("code", confirmCode);
		client = new AsyncHttpClient();
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					// Success turns the confirm-login flag off and sets the Login state; on an
					// error the stored state and flags stay as they were.
					case 0:
						AppValueManager.setUserPass(ctx, password);
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setHasConfirmLogin(ctx, false);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Login);

						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// Forget password
	public void ForgetPasswordUser(final Context ctx, final String mobile,
			final UserListener listener) {
		// First step of password recovery, keyed only by mobile number; no username is sent or
		// stored here.
		String url = "http://news-portal.example/wp-json/user/forgot";
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		client = new AsyncHttpClient();
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						// The confirm-forget flag set here is cleared by VerifyPasswordUser or
						// LoginUser when either succeeds.
						AppValueManager.setHasConfirmForgetPass(ctx, true);
						AppValueManager.setUserMobile(ctx, mobile);

						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// logout user
	public void LogOutUser(final Context ctx, final UserListener listener) {
		// Logout authenticates with the stored username and password, so it has to run while they
		// are still set; they are cleared only after the server confirms.
		String url = "http://news-portal.example/wp-json/user/logout";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", AppValueManager.getUsername(ctx));
		params.add("password", AppValueManager.getUserPass(ctx));
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						// Code 0 sets the Logout state and wipes every stored profile field and
						// both credentials, resets the id to 0 and clears the profile flag; on any
						// error the local session is kept.
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Logout);

						AppValueManager.setUserLname(ctx, null);
						AppValueManager.setUserFname(ctx, null);
						AppValueManager.setUserEmail(ctx, null);
						AppValueManager.setUserAvatar(ctx, null);
						AppValueManager.setUserBio(ctx, null);
						AppValueManager.setUserMobile(ctx, null);
						AppValueManager.setUsername(ctx, null);
						AppValueManager.setUserPass(ctx, null);
						AppValueManager.setUserId(ctx, 0);
						AppValueManager.setProfile(ctx, false);
						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// like post
	public void LikePost(final Context ctx, int postID,
			final UserListener listener) {
		// The post id goes in the path, and the stored credentials identify the user.
		String url = "http://news-portal.example/wp-json/posts/" + postID + "/like";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", AppValueManager.getUsername(ctx));
		params.add("password", AppValueManager.getUserPass(ctx));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					// Success stores nothing locally; only the listener learns of it.
					case 0:
						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// unlike post
	public void unLikePost(final Context ctx, int postID,
			final UserListener listener) {
		// Mirrors LikePost against the unlike path, with the same parameters and the same reply
		// handling.
		String url = "http://news-portal.example/wp-json/posts/" + postID + "/unlike";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", AppValueManager.getUsername(ctx));
		params.add("password", AppValueManager.getUserPass(ctx));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// comment post
	public void CommentPost(final Context ctx, int postID, String commentMsg,
			final UserListener listener) {
		// The comment text goes in the "text" field alongside the stored credentials; this method
		// does not write the new comment to the local database.
		String url = "http://news-portal.example/wp-json/posts/" + postID + "/comment";
		RequestParams params = new RequestParams();
		params.add("text", commentMsg);
		params.add("username", AppValueManager.getUsername(ctx));
		params.add("password", AppValueManager.getUserPass(ctx));
		client = new AsyncHttpClient();
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);
				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// avatar get
	public void getAvatar(final Context ctx, String username,
			final UserListener listener) {
		// Reads the avatar with a GET that carries only the username as a query parameter, with no
		// password.
		String url = "http://news-portal.example/wp-json/user/avatar";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", username);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);
				try {
					// This reply carries avatar at the top level, with no result wrapper and no
					// errorCode to check.
					JSONObject objMain = new JSONObject(str);
					String avatar = objMain.getString("avatar");
					// An empty avatar leaves the stored value unchanged but still counts as
					// success, so onDone fires either way; a missing avatar key throws and reports
					// error_code.
					if (!"".equals(avatar))
						AppValueManager.setUserAvatar(ctx, avatar);

					if (listener != null) {
						listener.onDone();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// avatar set
	public void setAvatar(final Context ctx, String username, String password,
			File file, final UserListener listener)
			throws FileNotFoundException {
		String url = "http://news-portal.example/wp-json/user/avatar";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();
		params.add("username", username);
		params.add("password", password);
		// put throws FileNotFoundException when the file cannot be opened, before any request is
		// sent, which is why the method declares it; the file then goes out as a multipart part.
		params.put("file", file);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);
				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						try {
							// The new avatar comes back inside the result object; an empty value
							// is reported as error_avatar, and a missing key is caught by the
							// inner catch and also reported as error_avatar rather than
							// error_code.
							String avatar = objDetail.getString("avatar");
							if (!"".equals(avatar))
								AppValueManager.setUserAvatar(ctx, avatar);
							if (listener != null) {
								if (!"".equals(avatar))
									listener.onDone();
								else
									listener.onError(ctx
											.getString(R.string.error_avatar));
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onError(ctx
										.getString(R.string.error_avatar));
							}
						}
						break;

					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	// update profile information
	public void UpdateProfileUser(final Context ctx, final String username,
			final String password, final String fname, final String lname,
			final String bio, final String email, final UserListener listener) {
		// Sends all profile fields in one request; nothing is read back from the reply except the
		// status.
		client = new AsyncHttpClient();
		String url = "http://news-portal.example/wp-json/user/profile";
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("first_name", fname);
		params.add("last_name", lname);
		params.add("bio", bio);
		params.add("email", email);
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);
				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						// done
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, password);
						AppValueManager.setUserBio(ctx, bio);
						AppValueManager.setUserEmail(ctx, email);
						AppValueManager.setUserFname(ctx, fname);
						AppValueManager.setUserLname(ctx, lname);

						if (listener != null) {
							listener.onDone();
						}
						return;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

		return;

	}

	// get profile information
	public void GetProfileUser(final Context ctx, final String username,
			final String password, final UserListener listener) {

		// Fetches the profile with a GET that carries the credentials as query parameters; on code
		// 0 it copies every field into AppValueManager, and LoginUser calls it with a null
		// listener.
		client = new AsyncHttpClient();
		String url = "http://news-portal.example/wp-json/user/profile";
		RequestParams rp = new RequestParams();
		rp.add("username", username);
		rp.add("password", password);
		client.get(ctx, url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					// Unlike the other replies, this one need not carry message; only error and
					// errorCode are read before the switch.
					switch (errorCode) {
					case 0:// done
							// id
						try {
							int id = objDetail.getInt("id");
							AppValueManager.setUserId(ctx, id);

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Credentials are written before the profile keys are read, so a reply
						// missing email, bio or another key still leaves them stored, while the
						// profile flag stays unset and error_code is reported.
						AppValueManager.setUsername(ctx, username);
						AppValueManager.setUserPass(ctx, password);

						// The id is read a second time as text and stored through Integer.valueOf,
						// overwriting the earlier value; for a reply id of 42 both steps store 42.
						String user_id = objDetail.getString("id");
						String email = objDetail.getString("email");
						String first_name = objDetail.getString("first_name");
						String last_name = objDetail.getString("last_name");
						String bio = objDetail.getString("bio");
						String mobile = objDetail.getString("mobile");

						AppValueManager
								.setUserId(ctx, Integer.valueOf(user_id));
						AppValueManager.setUserMobile(ctx, mobile);
						AppValueManager.setUserBio(ctx, bio);
						AppValueManager.setUserEmail(ctx, email);
						AppValueManager.setUserFname(ctx, first_name);
						AppValueManager.setUserLname(ctx, last_name);

						// The profile flag is set only after every field is stored; LogOutUser
						// clears it.
						AppValueManager.setProfile(ctx, true);

						if (listener != null) {
							listener.onDone();
						}
						return;
					default:
						String strMessage = new Result(ctx).parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

		return;

	}

	// change password
	public void ChangePasswordUser(final Context ctx, final String username,
			final String currentPass, final String newPass,
			final UserListener listener) {

		// The current password goes in the "password" field used for authentication and the new
		// one in "new_password".
		String url = "http://news-portal.example/wp-json/user/password/change";
		RequestParams params = new RequestParams();
		params.add("new_password", newPass);
		params.add("username", username);
		params.add("password", currentPass);
		client = new AsyncHttpClient();
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						// Only the stored password is replaced; the username and the other stored
						// values are left as they were.
						AppValueManager.setUserPass(ctx, newPass);

						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						if (listener != null) {
							listener.onError(strMessage);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});
	}

	// verify register user
	public void NewVerifyRegisterUser(final Context ctx, final String username,
			final String password, final UserListener listener) {
		client = new AsyncHttpClient();
		// Posts the credentials to the new-pin path; on success the user is put back into the
		// Register state with the confirm-login flag set.
		String url = "http://news-portal.example/wp-json/user/newpin";
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);

		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				if (responseBody != null)
					str = new String(responseBody);

				try {
					JSONObject objMain = new JSONObject(str);
					String result = objMain.getString("result");
					JSONObject objDetail = new JSONObject(result);
					Boolean error = objDetail.getBoolean("error");
					int errorCode = objDetail.getInt("errorCode");
					String message = objDetail.getString("message");
					switch (errorCode) {
					case 0:
						AppValueManager.setHasConfirmLogin(ctx, true);
						AppValueManager.setUserState(ctx,
								AppValueManager.userStates.Register);
						AppValueManager.setUserPass(ctx, password);
						AppValueManager.setUsername(ctx, username);
						if (listener != null) {
							listener.onDone();
						}
						break;
					default:
						Result r = new Result(ctx);
						String strMessage = r.parse(errorCode);
						// Code 12 alone also clears the stored username and password; the message
						// is resolved before that and reported after.
						if (errorCode == 12) {
							AppValueManager.setUserPass(ctx, null);
							AppValueManager.setUsername(ctx, null);
						}

						if (listener != null) {
							listener.onError(strMessage);
						}

						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_code));
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String errorResponse = null;
				if (responseBody != null) {
					errorResponse = new String(responseBody);
				}
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}

			}
		});
	}

	/**
	 * Static, so it needs no instance, but it still overwrites the shared client field.
	 */
	public static void getComments(final Context ctx, int postID, int offset,
			final CommentListener listener) {
		// The offset follows the post id in the path, so post 7 from offset 20 requests
		// post/7/comments/20.
		String url = "http://news-portal.example/wp-json/post/" + postID + "/comments/" + offset;
		client = new AsyncHttpClient();
		client.get(ctx, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = null;
				if (responseBody != null) {
					res = new String(responseBody);
				}
				// The body is mapped onto CommentObject with Gson; there is no result wrapper or
				// errorCode here.
				Gson g = new Gson();
				try {
					// Gson returns null for a null body, and an empty comment array also skips the
					// database, so in both cases the listener receives an empty list rather than
					// an error.
					CommentObject cms = g.fromJson(res, CommentObject.class);
					ArrayList<CommentDBModel> arr = new ArrayList<CommentDBModel>();
					if (cms != null && cms.getComments() != null
							&& cms.getComments().length > 0) {
						DBHelper db = DBHelper.getInstance(ctx);
						// The list insertComments returns, typed as CommentDBModel, is the one
						// handed to the listener, not the parsed Gson objects.
						arr = db.insertComments(cms);
					}
					if (listener != null) {
						listener.onDone(arr);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(ctx.getString(R.string.error_server));
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}

	public void sendViewPost(final Context ctx, int postID) {
		// A final copy is needed because the anonymous handler below reads the post id, and postID
		// is not declared final.
		final int id = postID;
		String username = null;
		// The username goes into the path only in the Login state; otherwise the variable stays
		// null and string concatenation writes the text null into that path segment.
		if (AppValueManager.getUserState(ctx) == AppValueManager.userStates.Login) {
			username = AppValueManager.getUsername(ctx);
		}
		String url = "http://news-portal.example/wp-json/count/" + postID + "/" + username;
		client = new AsyncHttpClient();
		// This is the only request that sets a custom user agent on its client.
		client.setUserAgent("news-portal");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// done
				DBHelper db = DBHelper.getInstance(ctx);
				// Success records the view in the local database with the value 1; a failure
				// changes nothing, and this method has no listener to tell.
				db.updateViewPost(id, 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// failed

			}
		});
	}

	/**
	 * Callback for getComments; onDone receives the list from the database insert, which is empty
	 * when the reply held no comments.
	 */
	public interface CommentListener {
		public void onDone(ArrayList<CommentDBModel> comments);

		public void onError(String error);
	}

	/**
	 * Deletes by comment id, sent as a decimal string in the "id" field, with the post id in the
	 * path and the stored credentials.
	 */
	public void deleteComment(final Context ctx, int postID, final int commentID,
			final UserListener listener) {
		String username = AppValueManager.getUsername(ctx);
		String password = AppValueManager.getUserPass(ctx);
		String url = "http://news-portal.example/wp-json/posts/" + postID + "/trashcomment";
		RequestParams params = new RequestParams();
		client = new AsyncHttpClient();

		params.add("username", username);
		params.add("password", password);
		params.add("id", "" + commentID);
		client.post(ctx, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// With a null body nothing is parsed and neither listener method is called, unlike
				// the other handlers.
				if (responseBody != null) {
					String str = new String(responseBody);

					try {
						JSONObject objMain = new JSONObject(str);
						String result = objMain.getString("result");
						JSONObject objDetail = new JSONObject(result);
						Boolean error = objDetail.getBoolean("error");
						int errorCode = objDetail.getInt("errorCode");
						String message = objDetail.getString("message");
						switch (errorCode) {
						// The local copy is deleted only after the server confirms, so on any
						// error the comment stays in the database.
						case 0:
							DBHelper cdb = DBHelper.getInstance(ctx);
							cdb.deleteComment(commentID);
							if (listener != null) {
								listener.onDone();
							}
							break;
						default:
							Result r = new Result(ctx);
							String strMessage = r.parse(errorCode);
							if (listener != null) {
								listener.onError(strMessage);
							}
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
						if (listener != null) {
							listener.onError(ctx.getString(R.string.error_code));
						}

					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String str = new String(responseBody);

				}
				// A failed request also leaves the local comment in place.
				if (listener != null) {
					listener.onError(ctx.getString(R.string.error_server));
				}
			}
		});

	}
}
