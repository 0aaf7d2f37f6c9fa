package com.dallario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.alsalia.movir.R;

/**
 * Asks whether to take a photo or choose one from the gallery (R.array.chooser) and starts that
 * for a result returned to the activity that opened it: the camera with
 * CAMERA_CAPTURE_IMAGE_REQUEST_CODE (thumbnail in the extra "data"), the gallery with
 * SELECT_PICTURE (the picture's Uri in getData()). Cancel only closes the dialog.
 */
public class PickImage {

	public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int SELECT_PICTURE = 1;

	Activity activity;

	public PickImage(Activity activity) {
		this.activity = activity;
	}

	public void createImageChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(R.array.chooser, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (which == 0) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						activity.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
					} else if (which == 1) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						activity.startActivityForResult(intent, SELECT_PICTURE);
					} else {
						dialog.dismiss();
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}
}
