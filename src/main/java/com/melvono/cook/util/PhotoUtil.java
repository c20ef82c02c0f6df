package com.melvono.cook.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar picture: take it (request 12, written to DCIM/image.jpg), pick it from the album
 * (request 11), crop it (request 13, the bitmap comes back in the "data" extra) and save it.
 */
public class PhotoUtil {

	public static void getPhotoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// The result comes back with request code 11, which onActivityResult must match.
		activity.startActivityForResult(intent, 11);
	}

	public static void getPhotoFromCarema(Activity activity) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// mkdirs returns false when the folder already exists, and its result is not needed.
		dir.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the picture to this file, so read DCIM/image.jpg rather than the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "image.jpg")));
		activity.startActivityForResult(intent, 12);
	}

	public static void zoomPhoto(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// The cropped bitmap travels inside the result Intent's "data" extra, so keep outputX and
		// outputY small.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 13);
	}

	/**
	 * Saves the bitmap as a JPEG beside the camera picture and returns the file's path.
	 */
	public static String saveBitmapFile(Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// A fixed name, so each save replaces the previous avatar file.
		File file = new File(dir, "avator.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// Even on failure the path is still returned, though the file may be missing or
			// partial.
			e.printStackTrace();
		}
		return file.getPath();
	}
}
