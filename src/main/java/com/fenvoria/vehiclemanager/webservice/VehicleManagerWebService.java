/*
 * init must run first, because it fills the static context, preferences, main-thread handler and
 * service address that every other method reads. login stores the token, and call adds the stored
 * token to every request. Each public call hands its parameters and a Reply to call. call runs
 * post on the executor, parses the reply and posts the outcome to the main thread. There "000"
 * with a payload goes to onSuccess, "401" goes to onTokenExpired, and anything else goes to
 * onError. Reply turns token expiry into onError unless a call overrides it, so only some
 * listeners hear of expiry separately.
 */
package com.fenvoria.vehiclemanager.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenvoria.fsysalesperson.ActivityLogin;
import com.fenvoria.fsysalesperson.R;
import com.fenvoria.fsysalesperson.app.App;
import com.fenvoria.vehiclemanager.bean.BaseDicInfo;
import com.fenvoria.vehiclemanager.bean.GetBaseLogoResponse;
import com.fenvoria.vehiclemanager.bean.GetRentDetailResponse;
import com.fenvoria.vehiclemanager.bean.GetUserRentListResponse;
import com.fenvoria.vehiclemanager.bean.LoginResponse;
import com.fenvoria.vehiclemanager.bean.RentInfo;
import com.fenvoria.vehiclemanager.bean.Response;
import com.fenvoria.vehiclemanager.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Client of the vehicle service. Each call posts a JSON object to the service's address (the
 * manifest's meta-data "service_url") plus the call's name, off the main thread; the reply is
 * {"data": {"error_code", "error_message", payload}, "result"}, and the listener is called back on
 * the main thread. The login name, MD5 password, token and logo data are kept in preferences.
 */
public class VehicleManagerWebService {

	/**
	 * Any other code counts as failure, including a non-error one such as "600" from getBaseLogo,
	 * so it reaches onError.
	 */
	private static final String SUCCESS = "000";
	/** The service does not hold the token that was sent. */
	private static final String TOKEN_EXPIRED = "401";

	private static final String PREFS_NAME = "vehicle_manager";
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_LOGO_UPDATE_TIME = "logo_update_time";
	private static final String KEY_LOGO_TITLE = "logo_title";

	/**
	 * One Gson instance is shared by all threads, both for building parameters and for reading
	 * replies.
	 */
	private static final Gson gson = new Gson();
	/**
	 * A cached pool takes an idle thread or starts a new one. Calls therefore run in parallel, and
	 * their callbacks may come back in any order.
	 */
	private static final Executor mExecutor = Executors.newCachedThreadPool();
	/**
	 * These four stay null until init runs.
	 */
	private static Context mContext;
	private static SharedPreferences mPreference;
	private static Handler mHandler;
	private static String mServiceUrl;

	public static void init(Context context) {
		// Keeps the application context rather than the caller's, since the static field lives as
		// long as the process.
		mContext = context.getApplicationContext();
		mPreference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Bound to the main looper, so every listener runs on the UI thread whatever thread the
		// request used.
		mHandler = new Handler(Looper.getMainLooper());
		try {
			// post joins this value directly to the call name. A value ending in "/api/" therefore
			// posts to ".../api/login", so the separator has to be part of the meta-data.
			mServiceUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("service_url");
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is of the app's own package. If it fails anyway, init throws unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String getLoginName() {
		// Returns an empty string, not null, when nothing has been stored.
		return mPreference.getString(KEY_LOGIN_NAME, "");
	}

	public static void saveLoginName(String loginName) {
		// commit writes at once and blocks the calling thread until the value is stored.
		mPreference.edit().putString(KEY_LOGIN_NAME, loginName).commit();
	}

	/** The MD5 of the password of the last sign-in. */
	public static String getPassword() {
		return mPreference.getString(KEY_PASSWORD, "");
	}

	public static void savePassword(String password) {
		mPreference.edit().putString(KEY_PASSWORD, password).commit();
	}

	public static void saveToken(String token) {
		mPreference.edit().putString(KEY_TOKEN, token).commit();
	}

	public static void SaveMlogoupdatetime(String updateTime) {
		mPreference.edit().putString(KEY_LOGO_UPDATE_TIME, updateTime).commit();
	}

	public static void SaveMLogoTitle(String title) {
		mPreference.edit().putString(KEY_LOGO_TITLE, title).commit();
	}

	public static String getmLogoTitle() {
		return mPreference.getString(KEY_LOGO_TITLE, "");
	}

	/** password is already MD5; on success the name, password and token are kept. */
	public static void login(final String loginName, final String password, final LoginListener listener) {
		// The request also carries whatever token is already stored, as every call does. On
		// success, the name, the password as passed, and the new token are all saved before the
		// listener runs.
		call("login", params("login_name", loginName, "password", password), LoginResponse.class,
				new Reply<LoginResponse>() {
					@Override
					void onSuccess(LoginResponse r, String code, String msg) {
						saveLoginName(loginName);
						savePassword(password);
						saveToken(r.getData().getAccess_token());
						listener.onSuccess(code, msg, r.getData());
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}
				});
	}

	public static void changePassword(String oldPassword, String newPassword, String rePassword,
			final ChangePasswordListener listener) {
		// All three values are hashed here, so only MD5 forms leave the device. Nothing here
		// checks the new password against the repeat.
		call("changePassword", params("old_password", MD5Util.GetMD5Code(oldPassword),
				"new_password", MD5Util.GetMD5Code(newPassword), "re_password", MD5Util.GetMD5Code(rePassword)),
				Response.class, changePasswordReply(listener));
	}

	/** Sets a new password for the account of mobile, with a code sent for "find_password". */
	public static void findPassword(String mobile, String password, String code,
			final ChangePasswordListener listener) {
		// Only the password is hashed. The mobile number and code are sent as given.
		call("findPassword", params("mobile", mobile, "password", MD5Util.GetMD5Code(password), "code", code),
				Response.class, changePasswordReply(listener));
	}

	/**
	 * Shared by changePassword and findPassword. It does not override token expiry, so a "401"
	 * reaches listener.onError.
	 */
	private static Reply<Response> changePasswordReply(final ChangePasswordListener listener) {
		return new Reply<Response>() {
			@Override
			void onSuccess(Response r, String code, String msg) {
				listener.onSuccess(code, msg);
			}

			@Override
			void onError(String code, String msg) {
				listener.onError(code, msg);
			}
		};
	}

	public static void sendRegisterCode(String mobile, String purpose, final SendRegisterCodeListener listener) {
		// Only the code and message matter here, so the plain Response type is enough. The purpose
		// string is passed through as given.
		call("sendRegisterCode", params("mobile", mobile, "purpose", purpose), Response.class,
				new Reply<Response>() {
					@Override
					void onSuccess(Response r, String code, String msg) {
						listener.onSuccess(code, msg);
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}
				});
	}

	public static void register(String mobile, String password, String validateCode, final RegisterListener listener) {
		// As in findPassword, only the password is hashed before sending.
		call("register", params("mobile", mobile, "password", MD5Util.GetMD5Code(password), "code", validateCode),
				Response.class, new Reply<Response>() {
					@Override
					void onSuccess(Response r, String code, String msg) {
						listener.onSuccess(code, msg);
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}
				});
	}

	/** Sends the stored update time; "600" says the logo has not changed since. */
	public static void getBaseLogo(final GetBaseLogoListener listener) {
		// Until an update time has been saved, "" is sent. A "600" answer is not "000", so it
		// reaches listener.onError with code "600".
		call("getBaseLogo", params("update_time", mPreference.getString(KEY_LOGO_UPDATE_TIME, "")),
				GetBaseLogoResponse.class, new Reply<GetBaseLogoResponse>() {
					@Override
					void onSuccess(GetBaseLogoResponse r, String code, String msg) {
						// Hands over the logo detail and its title. Nothing here stores them;
						// SaveMLogoTitle and SaveMlogoupdatetime do that when they are called.
						listener.onSuccess(r.getLogo_detail(), r.getLogo_detail().getLogo_title());
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}
				});
	}

	public static void getNetBitmap(final String url, final GetNetBitmapListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The download runs on a pool thread. A null bitmap counts as failure and is
				// reported through onError on the main thread.
				final Bitmap bitmap = ActivityLogin.getBitmapFromURL(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							listener.onSuccess(bitmap);
						} else {
							listener.onError();
						}
					}
				});
			}
		});
	}

	public static void getBaseDic(String parent, final GetBaseDicListener listener) {
		// A TypeToken keeps the list's element type, which a plain Class would lose. This lets
		// Gson build BaseDicInfo items.
		Type type = new TypeToken<Response<List<BaseDicInfo>>>() {}.getType();
		// This call overrides onTokenExpired, so a "401" here reaches listener.onTokenExpired
		// instead of onError.
		call("getBaseDic", params("parent", parent), type, new Reply<Response<List<BaseDicInfo>>>() {
			@Override
			void onSuccess(Response<List<BaseDicInfo>> r, String code, String msg) {
				listener.onSuccess(code, msg, r.getData());
			}

			@Override
			void onError(String code, String msg) {
				listener.onError(code, msg);
			}

			@Override
			void onTokenExpired(String code, String msg) {
				listener.onTokenExpired();
			}
		});
	}

	/** status "" lists every status; the listener's Boolean is true on the last page. */
	public static void getUserRentList(int pageSize, int pageIndex, String status,
			final GetUserRentListListener listener) {
		// Ints go out as JSON numbers. For example, 20, 1 and "" become
		// {"page_size":20,"page_index":1,"vr_status":""} before call adds "token".
		call("getUserRentList", params("page_size", pageSize, "page_index", pageIndex, "vr_status", status),
				GetUserRentListResponse.class, new Reply<GetUserRentListResponse>() {
					@Override
					void onSuccess(GetUserRentListResponse r, String code, String msg) {
						listener.onSuccess(code, msg, r.getRent_list(), r.getIs_finish());
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}

					@Override
					void onTokenExpired(String code, String msg) {
						listener.onTokenExpired();
					}
				});
	}

	public static void applyRent(RentInfo rentInfo, final ApplyRentListener listener) {
		// The body is rentInfo's fields as Gson writes them. The token is then added to that same
		// object, as with any call.
		call("applyRent", gson.toJsonTree(rentInfo).getAsJsonObject(), Response.class, new Reply<Response>() {
			@Override
			void onSuccess(Response r, String code, String msg) {
				listener.onSuccess(code, msg);
			}

			@Override
			void onError(String code, String msg) {
				listener.onError(code, msg);
			}

			@Override
			void onTokenExpired(String code, String msg) {
				listener.onTokenExpired();
			}
		});
	}

	public static void getRentDetail(int vrId, final GetRentDetailListener listener) {
		call("getRentDetail", params("vr_id", vrId), GetRentDetailResponse.class,
				new Reply<GetRentDetailResponse>() {
					@Override
					void onSuccess(GetRentDetailResponse r, String code, String msg) {
						listener.onSuccess(code, msg, r.getData());
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}

					@Override
					void onTokenExpired(String code, String msg) {
						listener.onTokenExpired();
					}
				});
	}

	/** Registers this device (model, OS version, app version) with the signed-in account. */
	public static void saveDevice(final SaveDeviceListener listener) {
		// These values are read each time the method is called. The token sent with them tells the
		// service which account they belong to.
		call("saveDevice", params("model", Build.MODEL, "os_version", Build.VERSION.RELEASE,
				"app_version", App.getVersionName()), Response.class, new Reply<Response>() {
					@Override
					void onSuccess(Response r, String code, String msg) {
						listener.onSuccess(code, msg);
					}

					@Override
					void onError(String code, String msg) {
						listener.onError(code, msg);
					}

					@Override
					void onTokenExpired(String code, String msg) {
						listener.onTokenExpired();
					}
				});
	}

	/** What a call does with the service's answer, on the main thread. */
	private abstract static class Reply<T> {
		/**
		 * Called only with a parsed response whose code is "000".
		 */
		abstract void onSuccess(T response, String code, String msg);

		abstract void onError(String code, String msg);

		/**
		 * By default an expired token counts as an ordinary error. Calls that report expiry
		 * separately override this.
		 */
		void onTokenExpired(String code, String msg) {
			onError(code, msg);
		}
	}

	/**
	 * Arguments alternate key then value. Keys must be Strings and the count must be even, or the
	 * cast or the index throws.
	 */
	private static JsonObject params(Object... keysAndValues) {
		JsonObject params = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Each value goes through Gson, so numbers stay numbers, strings stay strings, and
			// null becomes JSON null.
			params.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
		}
		return params;
	}

	private static <T> void call(final String method, final JsonObject params, final Type type, final Reply<T> reply) {
		// Changes the object that was passed in. Before any login, the stored token is the empty
		// string.
		params.addProperty("token", mPreference.getString(KEY_TOKEN, ""));
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// code stays null when posting or parsing fails. The listener then gets a null
				// code with one of the local messages below.
				String code = null, msg;
				T response = null;
				try {
					// Any of these throws a RuntimeException, caught below as a data problem: a
					// body that is not JSON, no "data" object, or a missing error field.
					JsonObject data = JsonParser.parseString(post(method, params)).getAsJsonObject().getAsJsonObject("data");
					code = data.get("error_code").getAsString();
					msg = data.get("error_message").getAsString();
					// The same "data" object is read again as the whole Response type. So
					// error_code, error_message and the payload field all come from it.
					response = gson.fromJson(data, type);
				} catch (IOException e) {
					// Failures to connect, timeouts, and HTTP status 400 or above all arrive here
					// as IOException.
					msg = mContext.getString(R.string.network_unavailable);
				} catch (RuntimeException e) {
					msg = mContext.getString(R.string.data_exception);
				}
				final String resCode = code, resMessage = msg;
				final T res = response;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Success needs both a parsed response and code "000". A "401" goes to
						// onTokenExpired even if parsing failed. Everything else goes to onError,
						// including a null code.
						if (res != null && SUCCESS.equals(resCode)) {
							reply.onSuccess(res, resCode, resMessage);
						} else if (TOKEN_EXPIRED.equals(resCode)) {
							reply.onTokenExpired(resCode, resMessage);
						} else {
							reply.onError(resCode, resMessage);
						}
					}
				});
			}
		});
	}

	private static String post(String method, JsonObject params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mServiceUrl + method).openConnection();
		// Allows 10 s to connect and 10 s for each blocking read. A silent server therefore fails
		// with IOException after about 10 s.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		// Asks for the connection to be closed after this one exchange instead of kept for reuse.
		conn.setRequestProperty("Connection", "close");
		try {
			OutputStream out = conn.getOutputStream();
			// With doOutput set, writing the body makes this a POST.
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop. The whole body is
			// collected before decoding, so UTF-8 characters split between reads are not broken.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, releasing the connection.
			conn.disconnect();
		}
	}
}
