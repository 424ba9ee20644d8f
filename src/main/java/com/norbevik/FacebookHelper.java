package com.norbevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.Pro.NailDesignGame.R;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture of a design through the Facebook app, after asking the player. The result
 * comes back to the activity, which hands it on to onActivityRes.
 */
public class FacebookHelper {

	public static final int SHARE_REQUEST = 5001;
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	static final String SHARE_FILE = "NailDesign_share.jpg";
	Activity activity;
	Bitmap bitmap;

	public FacebookHelper(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	/**
	 * Without a network only internetCheck is shown. Otherwise the player is asked first, and Yes
	 * posts the picture.
	 */
	public void share() {
		if (!isOnline()) {
			Toast.makeText(activity, activity.getString(R.string.internetCheck), Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.facebookMessage))
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.facebookYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						post();
					}
				})
				.setNegativeButton(activity.getString(R.string.facebookNo), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Writes the picture as a JPEG and hands it to the Facebook app. A failed write or a missing
	 * app shows facebookError.
	 */
	void post() {
		FileIO files = new AndroidFileIO(activity);
		try {
			OutputStream outStream = files.writeFile(SHARE_FILE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.returnFile(SHARE_FILE)));
			intent.setPackage(FACEBOOK_PACKAGE);
			activity.startActivityForResult(intent, SHARE_REQUEST);
		} catch (IOException | ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.facebookError), Toast.LENGTH_LONG).show();
		}
	}

	public void onActivityRes(int requestCode, int resultCode, Intent data) {
		if (requestCode != SHARE_REQUEST) return;
		if (resultCode == Activity.RESULT_OK) {
			Toast.makeText(activity, activity.getString(R.string.facebookSuccessful), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.facebookError), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
