/*
 * Drives push messaging for the host app: it obtains a GCM token via InstanceID, registers or
 * unregisters it with a backend through worker calls, turns incoming message bundles into system
 * notifications, and periodically asks the backend whether an app update is required or offered.
 * Registration state lives in GCMPrefsHelper and is shared between calls: register reads the
 * stored token, registerInBackground writes it, and onRegistered and unregisterInBackground record
 * the backend answer. Network work runs in AsyncTasks, so listener callbacks fired from
 * doInBackground arrive on a background thread. onCreateHomeActivity chains registration and the
 * version check, and the onMessage overloads funnel into the fuller versions with defaults.
 */
package com.galvimex.andpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.app.NotificationCompat;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.galvimex.andpush.bo.Version;
import com.galvimex.andpush.workers.CheckVersionNSApiWorker;
import com.galvimex.andpush.workers.RegisterManualAlertsNSApi;
import com.galvimex.andpush.workers.UnRegisterManualAlertsNSApi;

import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class GCMUtil {

	public static final String URL_PLAY_STORE = "market://details?id=";
	/**
	 * Request code handed to the Play Services error dialog; the resolution result comes back to
	 * the activity's onActivityResult under this code.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String FOOBAR = "foobar://";

	public static final String MSG = "msg";
	public static final String CONTENT = "content";
	public static final String APS = "aps";
	public static final String XID = "xid";

	/**
	 * Overloads taking a Class build an explicit intent for that activity. They pass -1 for no
	 * large icon and null for absent callbacks, ending in the seven-argument onMessage.
	 */
	@SuppressWarnings("unchecked")
	public static void onMessage(Context context, Bundle msgBundle, Class cls, int smallIconResid, int largeIconResid,
			NotificationSoundInterface notificationSoundInterface, NotificationIntentInterface notificationIntentInterface) {

		onMessage(context, msgBundle, new Intent(context, cls), smallIconResid, largeIconResid, notificationSoundInterface, notificationIntentInterface);
	}

	@SuppressWarnings("unchecked")
	public static void onMessage(Context context, Bundle msgBundle, Class cls, int smallIconResid,
			NotificationSoundInterface notificationSoundInterface, NotificationIntentInterface notificationIntentInterface) {

		onMessage(context, msgBundle, new Intent(context, cls), smallIconResid, -1, notificationSoundInterface, notificationIntentInterface);
	}

	/**
	 * Parses the JSON in the CONTENT extra into a PushAlert and posts one auto-cancelling
	 * notification titled with app_name. Any exception, including a missing or malformed CONTENT
	 * string, is swallowed and nothing is posted.
	 */
	public static void onMessage(Context context, Bundle msgBundle, Intent notificationIntent, int smallIconResiduint,
			int largeIconResid, NotificationSoundInterface notificationSoundInterface, NotificationIntentInterface notificationIntentInterface) {
		try {
			JSONObject jsonObject = new JSONObject(msgBundle.getString(GCMUtil.CONTENT));
			PushAlert pushAlert = new PushAlert(jsonObject);

			if (notificationIntentInterface != null) {
				Intent intent = notificationIntentInterface.getintentFromPushAlert(context, pushAlert);
				if (intent != null) {
					// A data URI built from the elapsed time makes each intent differ under
					// Intent.filterEquals, so PendingIntent.getActivity with request code 0
					// creates a new PendingIntent rather than returning an earlier one with stale
					// extras.
					intent.setData(Uri.parse(GCMUtil.FOOBAR + SystemClock.elapsedRealtime()));
					notificationIntent = intent;
				}
			}

			// Honeycomb and later use the platform builder. BigTextStyle is added only from Jelly
			// Bean, so between those versions the alert shows as collapsed text only.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setContentTitle(context.getString(R.string.app_name));
				builder.setAutoCancel(true);
				builder.setSmallIcon(smallIconResiduint);
				// -1 is the value the shorter overloads pass to mean no large icon.
				if (largeIconResid != -1) {
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResid));
				}
				builder.setContentText(pushAlert.alert);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					builder.setStyle(new Notification.BigTextStyle().bigText(pushAlert.alert));
				}
				builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0));
				// A custom sound is requested only when a callback exists and the alert names a
				// sound. If the callback returns null, DEFAULT_ALL gives default sound, vibration
				// and lights; when a URI is used, no defaults are set, so only that sound applies.
				if (notificationSoundInterface != null && !TextUtils.isEmpty(pushAlert.sound)) {
					Uri uri = notificationSoundInterface.getSoundFromName(context, pushAlert);
					if (uri != null) {
						builder.setSound(uri);
					} else {
						builder.setDefaults(Notification.DEFAULT_ALL);
					}
				} else {
					builder.setDefaults(Notification.DEFAULT_ALL);
				}
				Notification notification = builder.getNotification();
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// A random id keeps each alert as its own notification instead of replacing the
				// previous one, unless two draws happen to match.
				notificationManager.notify(new Random().nextInt(), notification);
			} else {
				// Pre-Honeycomb path repeats the branch above through the support builder, with
				// big text always set.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(context.getString(R.string.app_name));
				builder.setAutoCancel(true);
				builder.setSmallIcon(smallIconResiduint);
				if (largeIconResid != -1) {
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResid));
				}
				builder.setContentText(pushAlert.alert);
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushAlert.alert));
				builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0));
				if (notificationSoundInterface != null && !TextUtils.isEmpty(pushAlert.sound)) {
					Uri uri = notificationSoundInterface.getSoundFromName(context, pushAlert);
					if (uri != null) {
						builder.setSound(uri);
					} else {
						builder.setDefaults(NotificationCompat.DEFAULT_ALL);
					}
				} else {
					builder.setDefaults(NotificationCompat.DEFAULT_ALL);
				}
				Notification notification = builder.build();
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(new Random().nextInt(), notification);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same flow as the seven-argument version, but it always uses NotificationCompat, titles with
	 * notification_title, sets the accent colour and decodes largeIconResid with no -1 check.
	 */
	public static void onMessage(Context context, Bundle msgBundle, Intent notificationIntent, int smallIconResiduint,
			int largeIconResid, int colorIcon, NotificationSoundInterface notificationSoundInterface, NotificationIntentInterface notificationIntentInterface) {
		try {
			JSONObject jsonObject = new JSONObject(msgBundle.getString(GCMUtil.CONTENT));
			PushAlert pushAlert = new PushAlert(jsonObject);

			if (notificationIntentInterface != null) {
				Intent intent = notificationIntentInterface.getintentFromPushAlert(context, pushAlert);
				if (intent != null) {
					intent.setData(Uri.parse(GCMUtil.FOOBAR + SystemClock.elapsedRealtime()));
					notificationIntent = intent;
				}
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(context.getString(R.string.notification_title));
			builder.setAutoCancel(true);
			builder.setSmallIcon(smallIconResiduint);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResid));
			builder.setColor(colorIcon);
			builder.setContentText(pushAlert.alert);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushAlert.alert));
			builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0));
			if (notificationSoundInterface != null && !TextUtils.isEmpty(pushAlert.sound)) {
				Uri uri = notificationSoundInterface.getSoundFromName(context, pushAlert);
				if (uri != null) {
					builder.setSound(uri);
				} else {
					builder.setDefaults(NotificationCompat.DEFAULT_ALL);
				}
			} else {
				builder.setDefaults(NotificationCompat.DEFAULT_ALL);
			}
			Notification notification = builder.build();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(new Random().nextInt(), notification);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private static void showCustomNotification(PushAlert pushAlert, int resId, Context context,
			NotificationSoundInterface notificationSoundInterface, Intent notificationIntent) {
		Notification notification = new Notification(resId, pushAlert.alert, System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, resId);

		// bold
		SpannableString txt = new SpannableString(context.getString(R.string.notif_format,
				context.getString(R.string.app_name), pushAlert.alert));
		// Bold covers the first app_name-length characters, which is the app name only when
		// notif_format places it first.
		txt.setSpan(new StyleSpan(Typeface.BOLD), 0, context.getString(R.string.app_name).length(),
				0);
		contentView.setTextViewText(R.id.text, txt);

		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// FLAG_AUTO_CANCEL dismisses the notification once tapped, matching setAutoCancel in the
		// builder paths.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (notificationSoundInterface != null && !TextUtils.isEmpty(pushAlert.sound)) {
			Uri uri = notificationSoundInterface.getSoundFromName(context, pushAlert);
			if (uri != null) {
				notification.sound = uri;
			} else {
				notification.defaults = Notification.DEFAULT_ALL;
			}
		} else {
			notification.defaults = Notification.DEFAULT_ALL;
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(new Random().nextInt(), notification);
	}

	@SuppressWarnings("unchecked")
	public static void onMessage(Context context, Bundle msgBundle, Class cls, int smallIconResid, int largeIconResid, NotificationSoundInterface notificationSoundInterface) {

		onMessage(context, msgBundle, new Intent(context, cls), smallIconResid, largeIconResid, notificationSoundInterface, null);
	}

	@SuppressWarnings("unchecked")
	public static void onMessage(Context context, Bundle msgBundle, Class cls, int smallIconResid, int largeIconResid) {

		onMessage(context, msgBundle, cls, smallIconResid, largeIconResid, null);
	}

	@SuppressWarnings("unchecked")
	public static void onMessage(Context context, Bundle msgBundle, Class cls, int smallIconResid) {

		onMessage(context, msgBundle, cls, smallIconResid, -1, null);
	}

	public static void onMessage(Context context, Bundle msgBundle, Intent notificationIntent, int smallIconResiduint,
			int largeIconResid) {

		onMessage(context, msgBundle, notificationIntent, smallIconResiduint, largeIconResid, null, null);
	}

	public static void onMessage(Context context, Bundle msgBundle, Intent notificationIntent, int smallIconResiduint) {

		onMessage(context, msgBundle, notificationIntent, smallIconResiduint, -1, null, null);
	}

	public static void onMessage(Context context, Bundle msgBundle, Intent notificationIntent, int smallIconResiduint,
			NotificationIntentInterface notificationIntentInterface) {

		onMessage(context, msgBundle, notificationIntent, smallIconResiduint, -1, null, notificationIntentInterface);
	}

	/**
	 * Records the backend answer for a token on a background task. When registerManualPush is
	 * false it returns at once, leaving IS_REGISTERED and the listener untouched.
	 */
	public static void onRegistered(final Context context, final String secretKey, final String regid, final OnRegisteredListener listener,
			final boolean registerManualPush) {
		if (!registerManualPush) {
			return;
		}

		try {
			new AsyncTask<Boolean, Boolean, Boolean>() {
				@Override
				protected Boolean doInBackground(Boolean... args) {
					try {
						if (context == null) {
							return false;
						}

						// With need_only_regid the backend call is skipped: the listener gets the
						// token and IS_REGISTERED becomes 0, so needToRetryToSubscribe stays true
						// and later register calls come back here.
						if (context.getResources().getBoolean(R.bool.need_only_regid)) {
							if (listener != null) {
								listener.onRegistered(regid, false);
							}

							GCMPrefsHelper.responseReceived(context, false);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("KEY", secretKey);

							// The backend identifies the app by the secret key under KEY. Only a
							// non-null bundle with result true sets IS_REGISTERED to 1 and
							// notifies the listener; anything else stores 0 for a later retry.
							bundle = new RegisterManualAlertsNSApi(context).start(bundle);
							if (bundle != null && bundle.getBoolean("result")) {
								GCMPrefsHelper.responseReceived(context, true);
								if (listener != null) {
									listener.onRegistered(regid, false);
								}
							} else {
								GCMPrefsHelper.responseReceived(context, false);
							}
						}
					} catch (Exception e) {
						return false;
					}
					return true;
				}
			}.execute();
		} catch (Exception e) {
		}
	}

	public static String getUUID(Context context) {
		return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns true only when Play Services report SUCCESS. A user-recoverable error shows the
	 * resolution dialog once; DIALOG_SHOWN is set afterwards and never cleared here, so later
	 * calls return false silently.
	 */
	public static boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && !GCMPrefsHelper.getDialogShown(activity)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				GCMPrefsHelper.setDialogShown(activity);
			}

			return false;
		}

		return true;
	}

	/**
	 * Same availability test with no UI, usable with a plain Context.
	 */
	public static boolean checkPlayServicesNoPopup(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}

		return true;
	}

	// Registers to GCM if needed and checks the app version in background
	public static void onCreateHomeActivity(final Activity activity, final String senderId, final String secretKey) {
		onCreateHomeActivity(activity, senderId, null, secretKey);
	}

	// Registers to GCM if needed and checks the app version in background
	public static void onCreateHomeActivity(final Activity activity, final String senderId, final OnRegisteredListener listener, final String secretKey) {
		onCreateHomeActivity(activity, senderId, listener, secretKey, true);
	}

	// Registers to GCM if needed and checks the app version in background
	public static void onCreateHomeActivity(final Activity activity, final String senderId, final OnRegisteredListener listener, final String secretKey, final boolean registerManualPush) {
		// Registration only launches its background tasks and returns, so the version check below
		// starts without waiting for a token.
		try {
			// register to GCM if needed
			register(activity, senderId, listener, secretKey, registerManualPush);

			// make the version check call in background
			final long now = TimeAgoHelper.getCurrentTimestamp();
			final long lastCheck = GCMPrefsHelper.getLastVersionCheck(activity);
			final Resources resources = activity.getResources();
			// Checks only when enabled and more than check_version_period has passed since
			// lastCheck, in TimeAgoHelper timestamp units. Example: period 86400, lastCheck 1000
			// and now 80000 give 79000, which is not above the period, so the check is skipped.
			if (resources.getBoolean(R.bool.enable_check_version)
					&& now - lastCheck > resources.getInteger(R.integer.check_version_period)) {
				new AsyncTask<Boolean, Boolean, Version>() {
					@Override
					protected Version doInBackground(Boolean... args) {
						Bundle bundle = new Bundle();
						bundle.putString("KEY", secretKey);

						bundle = new CheckVersionNSApiWorker(activity).start(bundle);
						if (bundle != null) {
							return bundle.getParcelable("result");
						} else {
							return null;
						}
					}

					// Runs on the UI thread, so the dialog can be shown here. A non-empty
					// update_url from the backend is used in place of the Play Store page. The
					// timestamp is saved only when checkIsOkAppVersion returns true, so after a
					// forced-update prompt or an error the check repeats on the next launch.
					@Override
					protected void onPostExecute(Version result) {
						super.onPostExecute(result);
						if (result != null) {
							final String playStoreUrl = GCMUtil.getUrlPlayStore(activity);
							final boolean availableUpdate = !TextUtils.isEmpty(result.update_url);
							String url = availableUpdate ? result.update_url : playStoreUrl;
							if (checkIsOkAppVersion(activity, result.min_version, result.current_version, url)) {
								GCMPrefsHelper.setLastVersionCheck(activity, TimeAgoHelper.getCurrentTimestamp());
							}
						}
					}
				}.execute();
			}
		} catch (Exception e) {

		}
	}

	public static String getUrlPlayStore(Context context) {
		return URL_PLAY_STORE + context.getPackageName();
	}

	/**
	 * When Play Services are unavailable nothing happens and the listener is not called. Otherwise
	 * a stored token is reused: the backend subscription is retried if the last answer was not
	 * success, and the listener hears isSuccess true.
	 */
	public static void register(Activity activity, String senderId, OnRegisteredListener listener, String secretKey,
			boolean registerManualPush) {
		// Check device for Play Services APK
		if (checkPlayServices(activity)) {
			String registrationId = getRegistrationId(activity);
			// A new token is requested when none is valid (missing, or invalidated by a version
			// change in getRegistrationId) or when the stored one contains no colon.
			if (TextUtils.isEmpty(registrationId) || (!TextUtils.isEmpty(registrationId) && !registrationId.contains(":"))) {
				registerInBackground(activity, senderId, listener, secretKey, registerManualPush);
			} else {
				if (registerManualPush && GCMPrefsHelper.needToRetryToSubscribe(activity)) {
					onRegistered(activity, secretKey, registrationId, listener, registerManualPush);
				}
				if (listener != null) {
					listener.onRegistered(registrationId, true);
				}
			}
		}
	}

	/**
	 * Differs from the Activity version by never showing the Play Services dialog and by reusing
	 * any non-empty token, with or without a colon.
	 */
	public static void register(Context context, String senderId, OnRegisteredListener listener, String secretKey,
			boolean registerManualPush) {
		// Check device for Play Services APK
		if (checkPlayServicesNoPopup(context)) {
			String registrationId = getRegistrationId(context);
			if (TextUtils.isEmpty(registrationId)) {
				registerInBackground(context, senderId, listener, secretKey, registerManualPush);
			} else {
				if (registerManualPush && GCMPrefsHelper.needToRetryToSubscribe(context)) {
					onRegistered(context, secretKey, registrationId, listener, registerManualPush);
				}
				if (listener != null) {
					listener.onRegistered(registrationId, true);
				}
			}
		}
	}

	/**
	 * With no valid token stored, the listener hears failure at once with a null id; without Play
	 * Services nothing is called.
	 */
	public static void unregister(Activity activity, OnUnregisteredListener listener, String secretKey) {
		// Check device for Play Services APK
		if (GCMUtil.checkPlayServices(activity)) {
			String registrationId = getRegistrationId(activity);
			if (!TextUtils.isEmpty(registrationId)) {
				unregisterInBackground(activity, listener, secretKey);
			} else {
				if (listener != null) {
					listener.onUnregistered(registrationId, false);
				}
			}
		}
	}

	public static void unregisterInBackground(final Context context, final OnUnregisteredListener listener, final String secretKey) {
		try {
			new AsyncTask<Boolean, Boolean, Boolean>() {
				@Override
				protected Boolean doInBackground(Boolean... args) {
					try {
						if (context == null) {
							return false;
						}

						// Read before the backend call, so the listener receives the old token
						// even after it is cleared below.
						String registrationId = getRegistrationId(context);

						Bundle bundle = new Bundle();
						bundle.putString("KEY", secretKey);

						bundle = new UnRegisterManualAlertsNSApi(context).start(bundle);
						if (bundle != null && bundle.getBoolean("result")) {
							// On backend success the token is wiped, its version is set to -1 and
							// IS_REGISTERED is set to 0; on failure all stored state stays as it
							// was.
							GCMPrefsHelper.responseReceived(context, false);
							GCMPrefsHelper.setRegistrationId(context, null);
							GCMPrefsHelper.setRegistrationIdVersion(context, -1);

							if (listener != null) {
								listener.onUnregistered(registrationId, true);
							}
						} else {
							if (listener != null) {
								listener.onUnregistered(registrationId, false);
							}
						}
					} catch (Exception e) {
						return false;
					}
					return true;
				}
			}.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the installed versionCode. If the app's own package is not found, it throws an
	 * unchecked RuntimeException, which getRegistrationId passes on.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Gets the current registration id for application on GCM service.
	 * <p>
	 * If result is null, there is no valid registration.
	 *
	 * @return registration id, or null if none is stored or the app version
	 *         has changed since the registration.
	 */
	public static String getRegistrationId(Context context) {
		String registrationId = GCMPrefsHelper.getRegistrationId(context);
		if (TextUtils.isEmpty(registrationId)) {
			return null;
		}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = GCMPrefsHelper.getRegistrationIdVersion(context);
		int currentVersion = getAppVersion(context);

		// On a mismatch the stored token stays in place but is treated as absent. IS_REGISTERED
		// resets to -1 so the next token gets a fresh backend subscription; a version never stored
		// reads -1 and also mismatches.
		if (registeredVersion != currentVersion) {
			GCMPrefsHelper.resetResponseReceived(context);
			return null;
		}

		return registrationId;
	}

	/**
	 * Fetches a token for senderId with scope GCM on a background thread and strips its prefix if
	 * need_remove_prefix is set. It passes the token to onRegistered, then stores it with the
	 * current version code.
	 */
	private static void registerInBackground(final Context context, final String senderId,
			final OnRegisteredListener listener, final String secretKey, final boolean registerManualPush) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				InstanceID instanceID = InstanceID.getInstance(context);
				String token = null;
				try {
					token = instanceID.getToken(senderId, "GCM", null);
					if (context.getResources().getBoolean(R.bool.need_remove_prefix)) {
						token = GCMUtil.removePrefixIdExist(token);
					}
					// The token is stored whatever the backend answers; that answer only sets
					// IS_REGISTERED.
					onRegistered(context, secretKey, token, listener, registerManualPush);
					GCMPrefsHelper.setRegistrationId(context, token);
					GCMPrefsHelper.setRegistrationIdVersion(context, getAppVersion(context));
				} catch (IOException e) {
					// On IOException nothing is stored and the listener is not called, so the next
					// register call requests a token again.
					e.printStackTrace();
				}
				return token;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	// sometime the register process return an id with a prefix
	// example -> 1:1224321312313
	// this value is not valid, we need to remove the prefix
	private static String removePrefixIdExist(String idWithPrefix) {
		// Splits on colons and drops the first part; with more than two parts, the rest are
		// rejoined with colons, so 1:abc:def becomes abc:def. An id with no colon comes back
		// unchanged. String.split drops trailing empty parts, so a lone colon yields no parts and
		// is returned as is.
		if (idWithPrefix != null) {
			String values[] = idWithPrefix.split(":");
			if (values.length == 1) {
				return values[0];
			} else if (values.length == 2) {
				return values[1];
			} else if (values.length > 2) {
				String value = "";
				for (int i = 1; i < values.length; i++) {
					value = value + values[i] + ((i == values.length - 1) ? "" : ":");
				}
				return value;
			} else {
				return idWithPrefix;
			}
		} else {
			return idWithPrefix;
		}
	}

	/**
	 * Returns true when the app is already up to date or an optional update was offered. A forced
	 * update or an error returns false.
	 */
	private static boolean checkIsOkAppVersion(Activity activity, int minVersion, int currentVersion, String url) {
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			int localVersionCode = pInfo.versionCode;
			// Example: installed 10, backend current 12 and min 11 give a forced dialog and false;
			// with min 9 the dialog is optional and true is returned; installed 12 shows nothing
			// and returns true.
			if (localVersionCode < currentVersion) {
				boolean mustUpdate = false;
				if (minVersion > localVersionCode) {
					mustUpdate = true;
				}
				showUpdateDialog(activity, mustUpdate, url);
				return !mustUpdate;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The download button opens url and finishes the activity in both modes; if no app can open
	 * the URL, a toast appears and the activity stays. A forced dialog has no cancel button and
	 * finishes the activity when cancelled; an optional one adds a button that just closes it.
	 */
	private static void showUpdateDialog(final Activity activity, final boolean mustUpdate, final String url) {
		try {
			Builder b = new Builder(activity).setTitle(R.string.version_update_dialog_title)
					.setPositiveButton(R.string.version_update_dialog_telecharger, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								activity.startActivity(goToMarket);
								activity.finish();
							} catch (ActivityNotFoundException anfe) {
								Toast.makeText(activity, R.string.version_market_not_found, Toast.LENGTH_LONG).show();
							}
						}
					}).setCancelable(true);

			if (mustUpdate) {
				b.setMessage(R.string.version_must_update_dialog_message);
				b.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				});
			} else {
				b.setMessage(R.string.version_can_update_dialog_message);
				b.setNegativeButton(R.string.version_dialog_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
			b.create().show();
		} catch (Exception e) {
		}
	}
}
