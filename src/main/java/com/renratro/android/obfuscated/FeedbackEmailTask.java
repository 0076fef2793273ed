/*
 * Prepares a feedback email. doInBackground merges the analytics super properties with the extra
 * properties, writes them as pretty-printed JSON to a private file and returns a content URI for
 * it. onPostExecute then builds a mailto intent whose subject and body come from app, device and
 * account details. It attaches the file only when that URI is not null. The context is held
 * weakly, so either step quietly stops if it has been collected.
 */
package com.renratro.android.obfuscated;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import androidx.core.content.FileProvider;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.CarrierName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackEmailTask extends AsyncTask<Void, Void, Uri> {
  /**
   * Name of the file written under the context's files directory; each run replaces its contents.
   */
  public static String profileFileName = ".user_profile.txt";
  public Logger logger = LoggerFactory.getLogger(FeedbackEmailTask.class);
  /**
   * Weak so that a pending task does not keep the context alive.
   */
  public WeakReference<Context> contextRef;

  public FeedbackEmailTask(Context context) {
    contextRef = new WeakReference<>(context);
  }

  @Override
  public Uri doInBackground(Void... data) {
    Context appContext = contextRef.get();
    if (appContext == null) {
      return null;
    }

    MixpanelManager mixpanelManager = MixpanelManager.getInstance(contextRef.get());
    JSONObject superProperties = mixpanelManager.getSuperProperties();
    JsonObject superPropertiesObj = (JsonObject) new JsonParser().parse(superProperties.toString());

    // Added after parsing; addProperty replaces an existing member of the same name, so an extra
    // property wins over a super property with the same key.
    HashMap<String, Object> extraProperties = MixpanelManager.extraProperties;
    for (String key : extraProperties.keySet()) {
      Object value = extraProperties.get(key);
      superPropertiesObj.addProperty(key, value.toString());
    }

    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.setPrettyPrinting();
    Gson gson = gsonBuilder.create();
    String superPropertiesJson = gson.toJson(superPropertiesObj);

    File file = new File(appContext.getFilesDir(), profileFileName);
    FileOutputStream out = null;

    try {
      if (file.exists()) {
        // The old file is removed first so that the new JSON goes into a fresh file.
        file.delete();
      }

      out = new FileOutputStream(file);
      out.write(superPropertiesJson.getBytes());
      out.flush();
    } catch (Exception e) {
      logger.error("Either file IO error or file not created.", e);
      // A null result still lets the email go out, only without the attachment.
      return null;
    } finally {
      CloseUtil.closeQuietly((AutoCloseable) out);
    }

    // The authority must match a FileProvider declared for the app, or getUriForFile throws.
    return FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
  }

  @Override
  public void onPostExecute(Uri result) {
    Context applicationContext = contextRef.get();
    if (applicationContext == null) {
      return;
    }
    String appShortName = applicationContext.getString(R.string.app_name);
    String appVersion = AppVersions.getVersionName(applicationContext);
    String manufacturer = AppUtils.capitalize(Build.MANUFACTURER);
    if (manufacturer == null) {
      manufacturer = applicationContext.getString(R.string.not_available_text);
    }

    Intent devIntent = new Intent(Intent.ACTION_SENDTO);
    devIntent.setData(Uri.parse("mailto:"));
    // Needed because the held context may not be an Activity.
    devIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    devIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    devIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {applicationContext.getString(R.string.feedback_emailId)});
    devIntent
        .putExtra(Intent.EXTRA_SUBJECT, String.format(applicationContext.getString(R.string.feedback_email_subject_text), appShortName, appVersion, manufacturer));

    String carrierId = applicationContext.getString(R.string.carrier_id);

    // When the configured carrier id equals the Att carrier name, ignoring case, the body carries
    // the asset id instead of the device id.
    DeviceSetting idKey = CarrierName.Att.toString().equalsIgnoreCase(carrierId) ? DeviceSetting.AssetId : DeviceSetting.DeviceId;
    String idValue = (String) idKey.getValue(applicationContext);

    devIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(applicationContext.getString(R.string.feedback_email_body_text), appShortName, appVersion,
        manufacturer, Build.MODEL, Build.VERSION.RELEASE, DeviceSetting.AccountId.getValue(applicationContext), idValue)).toString());

    if (result != null) {
      devIntent.putExtra(Intent.EXTRA_STREAM, result);
      // The ClipData carries the URI so that the read and write grant flags reach the receiving
      // app.
      devIntent.setClipData(ClipData.newRawUri("", result));
    }

    logger.info("StartActivity for FeedbackEmail");

    // Checked first so that startActivity is not called when no app can handle the mailto intent.
    if (devIntent.resolveActivity(applicationContext.getPackageManager()) != null) {
      applicationContext.startActivity(devIntent);
    }
  }
}
