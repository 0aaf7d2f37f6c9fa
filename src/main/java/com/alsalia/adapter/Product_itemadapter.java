/*
 * Backs a list of product rows, each a HashMap of string fields, showing name, label, image and a
 * check box, with a Filter that narrows rows by product name. getView binds each row and attaches
 * a tap listener whose effect depends on proFlag and on the static Utils.doit_hireproFlag. In
 * selection mode a tap toggles the row and updates itemChecked, pro_count, the count label and
 * static lists or fields in AddItemBasedOnSearch, ByeServiceHireAPro or AdditionalServices. In
 * display mode a tap removes the product from ByeServiceDoItYourSelf or ByeServiceHireAPro lists.
 * Camera and gallery helpers start activities on the hosting Activity, whose onActivityResult
 * receives the results by request code.
 */
package com.alsalia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallario.CustomListHeight;
import com.dallario.PickImage;
import com.dallario.Utils;
import com.squareup.picasso.Picasso;
import com.alsalia.movir.AddItemBasedOnSearch;
import com.alsalia.movir.AdditionalServices;
import com.alsalia.movir.ByeServiceDoItYourSelf;
import com.alsalia.movir.ByeServiceHireAPro;
import com.alsalia.movir.R;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Product_itemadapter extends BaseAdapter implements Filterable {
	private Activity context = null;
	private LayoutInflater inflater = null;
	public ArrayList<HashMap<String, String>> arrayHash;
	public ValueFilter valueFilter;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it; sized to
	 * the list passed to the constructor and indexed by row position in getView and the listeners.
	 */
	public static boolean[] itemChecked;
	public ArrayList<String> selectedId;
	/**
	 * Static running count of rows selected through the non-image path, shown in
	 * AddItemBasedOnSearch.count_add_item_list; the constructor does not reset it, so it carries
	 * over between adapters.
	 */
	public static int pro_count = 0;
	/**
	 * Unfiltered source for ValueFilter; the constructor points it at the same list object as
	 * arrayHash, so filtering always starts from the full list while arrayHash may be swapped for
	 * a filtered one.
	 */
	ArrayList<HashMap<String, String>> mStringFilterList = new ArrayList<HashMap<String, String>>();
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int SELECT_PICTURE = 1;
	public static final int CROP_FROM_CAMERAGallry = 2;
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Static so the target file of the camera intent set in captureImage can still be read when
	 * the result arrives.
	 */
	public  static Uri fileUri; // file url to store image
	 static File mediaFile;
	ImageView imgDisplayPhoto;
	String  Response_code;
	Bitmap rotatedBMP;
	private PickImage action;
	String selectedImagePath;
	String file_extention;
	String key_item="item",all_item="All Item",asse_item="Assemble Item";
	AddItemBasedOnSearch AddIObj;
	Boolean isUploadPhoto,proFlag;
	String ServerUploadPath = "";
	String TAG = "Final Image";
	InputStream in;
	/**
	 * Computed once per adapter from the external storage root; captureImage creates the directory
	 * before writing into it.
	 */
	String ImgRootDirectory = Environment.getExternalStorageDirectory()
			.toString() + "/movir_image";
	/**
	 * IsProDisplay picks the row behaviour in getView: true gives selectable rows, false gives
	 * rows with a delete icon that remove their product when tapped.
	 */
	public Product_itemadapter(Activity context,
			ArrayList<HashMap<String, String>> arrhash, Boolean IsProDisplay) {
		super();
		
		this.context = context;
		proFlag=IsProDisplay;
		arrayHash = arrhash;
		mStringFilterList = arrhash;
		
		itemChecked = new boolean[arrayHash.size()];
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		Log.e("Array Checked", "All:-" + itemChecked.length);
		selectedId = new ArrayList<String>();
		// Obtained once here and reused by every getView call.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return arrayHash.size();
	}

	public Object getItem(int position) {
		return arrayHash.get(position);
	}

	public long getItemId(int position) {

		return 0;
	}

	/**
	 * The ViewHolder is stored as the view's tag so a recycled view reuses it; the findViewById
	 * lookups below still run on every bind and refresh the holder's fields.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.rows_select_item_based_on_search,
					null);
			holder = new ViewHolder();
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.txtTitle = (TextView) vi.findViewById(R.id.items_name);
		holder.items_asse = (TextView) vi.findViewById(R.id.items_asse);
		holder.lyt_product = (LinearLayout) vi.findViewById(R.id.lyt_product);
		holder.mCheckBox = (CheckBox) vi.findViewById(R.id.chk);
		holder.imageView = (ImageView) vi.findViewById(R.id.imageViewItems);

		holder.txtTitle.setText(arrayHash.get(position).get(
				AddItemBasedOnSearch.key_pro_name));
		// This label decides the removal path in display mode, where it is compared with all_item
		// and asse_item.
		holder.items_asse.setText(arrayHash.get(position).get(key_item));

		// An image is loaded when the row has a non-empty image URL and searchInageFlag is off,
		// and a row without one is cleared. While searchInageFlag is on, the image view is left
		// as it was.
		if (!arrayHash.get(position).get(AddItemBasedOnSearch.key_pro_image)
				.isEmpty() && !AddItemBasedOnSearch.searchInageFlag) {
			Picasso.with(context)
					.load(arrayHash.get(position).get(
							AddItemBasedOnSearch.key_pro_image)).resize(100, 100)
							.into(holder.imageView);
		} else if (!AddItemBasedOnSearch.searchInageFlag) {
			Picasso.with(context).cancelRequest(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}
		
		Log.e("itemChecked", "All:-" + itemChecked.length);
		Log.e("pos", "pos:-" + position);
		// The array keeps its constructor size, so a position past its end throws; the catch
		// absorbs that and the check box keeps whatever state the recycled view had.
		try {
			if (itemChecked[position]== true) {
				holder.mCheckBox.setChecked(true);
				
			} else {
				holder.mCheckBox.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Mode "4" hides the check box, and the selection listener below returns early in that
		// mode, so rows become read-only.
		if (Utils.doit_hireproFlag == "4")
			holder.mCheckBox.setVisibility(View.GONE);

		// Registering a listener makes the title clickable, so taps on the title text are consumed
		// here and never reach the row listener on lyt_product.
		holder.txtTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// The check box is made unclickable so its state changes only through the row listener,
		// which keeps itemChecked, pro_count and the shared lists in step with it.
		if (proFlag) {
			holder.lyt_product.setClickable(true);
			holder.mCheckBox.setClickable(false);
			holder.lyt_product.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if (Utils.doit_hireproFlag == "4") {
							return;
						}
					
					// A checked row is being unselected; an unchecked row is being selected in the
					// else branch further down.
					if (holder.mCheckBox.isChecked()) {

						if (Utils.doit_hireproFlag == "5") {
							
							// AddServiceId holds ids each preceded by a comma. Removing 1 from
							// ",12,1" leaves ",12": only the whole id goes. Mode "5" touches
							// neither itemChecked nor pro_count.
							AdditionalServices.AddServiceId=AdditionalServices.AddServiceId.replaceAll(","+arrayHash.get(position).get(
									AddItemBasedOnSearch.key_pro_id)+"(?=,|$)","");
							
							Log.e("proId Remove", ":-"
									+ arrayHash.get(position).get(
											AddItemBasedOnSearch.key_pro_id));
							
							Log.e("AddServiceId", ":-"
									+ AdditionalServices.AddServiceId);

							
							holder.mCheckBox.setChecked(false);
							
							

						} else {
							
							Log.e("doit_hireproFlag", "Flag:-"
									+ Utils.doit_hireproFlag);
							
							// Outside mode "5" the slot is cleared and pro_count drops by one
							// before the mode-specific list cleanup below.
							itemChecked[position] = false;
							holder.mCheckBox.setChecked(false);

							pro_count--;
							AddItemBasedOnSearch.count_add_item_list
									.setText("" + pro_count);

							// Modes "1" and "2" remove from AddItemBasedOnSearch.TempProList and
							// mode "3" from ByeServiceHireAPro.ProductAssembleList; each removes
							// only the first entry whose name equals the row title, then breaks
							// because the list has shifted.
							if (Utils.doit_hireproFlag == "1") {

								for (int i = 0; i < AddItemBasedOnSearch.TempProList
										.size(); i++) {

									if (holder.txtTitle.getText().toString().equals(AddItemBasedOnSearch.TempProList.get(i).get(AddItemBasedOnSearch.key_pro_name))) 
									{
										AddItemBasedOnSearch.TempProList.remove(i);
										Log.e("TempProList", "size=="+ AddItemBasedOnSearch.TempProList.size());
										break;
									}
								}
							}else if (Utils.doit_hireproFlag == "2") 
							{

								for (int i = 0; i < AddItemBasedOnSearch.TempProList
										.size(); i++) {

									if (holder.txtTitle.getText().toString().equals(AddItemBasedOnSearch.TempProList.get(i).get(AddItemBasedOnSearch.key_pro_name))) 
									{
										Log.e("Remove", "item");
										AddItemBasedOnSearch.TempProList.remove(i);
										Log.e("TempProList", "size=="+ AddItemBasedOnSearch.TempProList.size());
										break;
									}

								}
							}else if (Utils.doit_hireproFlag == "3") 
							{

								for (int i = 0; i < ByeServiceHireAPro.ProductAssembleList
										.size(); i++) {
									
									if (holder.txtTitle.getText().toString().equals(ByeServiceHireAPro.ProductAssembleList
											.get(i)
											.get(AddItemBasedOnSearch.key_pro_name))) 
									{
										ByeServiceHireAPro.ProductAssembleList.remove(i);
										break;
									}

								}
							}
						}

					} 
					else 
					{
						  
						// Appends ",id" so AddServiceId keeps the comma-before-each-id format that
						// the removal regex above expects; e.g. ",12" becomes ",12,1" after
						// selecting id 1.
						if (Utils.doit_hireproFlag == "5") {
							holder.mCheckBox.setChecked(true);
							AdditionalServices.AddServiceId = AdditionalServices.AddServiceId + ","
									+ arrayHash.get(position).get(AddItemBasedOnSearch.key_pro_id);
						} else {

							// Utils.vechicletype "1", "2" or "3" selects the row's minivan, pickup
							// or truck field; any other value leaves serverType empty, so the row
							// falls to the vehicle_not_support alert.
							String serverType = "";
							if (Utils.vechicletype.equals("1")) 
							{

								serverType = arrayHash.get(position).get(AddItemBasedOnSearch.key_minivan);

							} else if (Utils.vechicletype.equals("2"))
							{
								serverType = arrayHash.get(position).get(AddItemBasedOnSearch.key_pickup);
							}
							else if (Utils.vechicletype.equals("3")) 
							{
								serverType = arrayHash.get(position).get(AddItemBasedOnSearch.key_truck);
							}
							
							Log.e("vehicleType", ":-" + Utils.vechicletype);
							Log.e("serverType", ":-" + serverType);
							// Only the value "1" lets the row be selected for the current vehicle
							// type.
							if (serverType.equals("1"))
							{

								// Outside modes "1" and "2" the row is selected at once and also
								// copied into ByeServiceHireAPro.ProductAssembleList, whose
								// adapter and list height are refreshed.
								if (Utils.doit_hireproFlag != "1" && Utils.doit_hireproFlag != "2") {

									pro_count++;
									itemChecked[position] = true;

									holder.mCheckBox.setChecked(true);
									AddItemBasedOnSearch.count_add_item_list
											.setText("" + pro_count);

									// The copy keeps id, name, image, description, weight, length
									// and height; the three vehicle fields go to static
									// AddItemBasedOnSearch fields instead of into the copy.
									HashMap<String, String> proHash = new HashMap<String, String>();

									proHash.put(
											AddItemBasedOnSearch.key_pro_id,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_id));
									proHash.put(
											AddItemBasedOnSearch.key_pro_name,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_name));
									proHash.put(
											AddItemBasedOnSearch.key_pro_image,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_image));
									proHash.put(
											AddItemBasedOnSearch.key_pro_description,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_description));
									
									AddItemBasedOnSearch.minivan=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_minivan);
									AddItemBasedOnSearch.pickup=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_pickup);
									AddItemBasedOnSearch.truck=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_truck);
									proHash.put(
											AddItemBasedOnSearch.key_pro_weight,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_weight));
									proHash.put(
											AddItemBasedOnSearch.key_pro_length,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_length));
									proHash.put(
											AddItemBasedOnSearch.key_pro_height,
											arrayHash.get(position).get(
													AddItemBasedOnSearch.key_pro_height));
									// Labelling the copy asse_item sends it down the assemble-list
									// removal path when it is tapped in display mode.
									proHash.put(key_item, asse_item);

									ByeServiceHireAPro.ProductAssembleList.add(proHash);
									ByeServiceHireAPro.adapterAssemble.notifyDataSetChanged();
									CustomListHeight
											.setListViewHeightBasedOnChildren(ByeServiceHireAPro.list_hire_pro_items_assemble);
									Log.e("ByeServiceHireAPro.ProductAssembleList.",
											":-"
													+ ByeServiceHireAPro.ProductAssembleList);

									Log.e("ByeServiceHireAPro.ProductList.", ":-"
											+ ByeServiceHireAPro.ProductList);

								}
								else 
								{
								
									// In modes "1" and "2" selection is not finished here: the
									// image chooser opens and the row's fields and views are
									// handed to AddItemBasedOnSearch statics for the image result
									// to complete. pro_count is not changed here, and itemChecked
									// is set only while selectedId is still empty, that is on the
									// first pick made through this adapter.
									action = new PickImage(context);
									action.createImageChooser();
									if(selectedId.size() <= 0)
										itemChecked[position] = true;
									
									// Kept so the image result can show the photo in this row and
									// set its check box.
									AddItemBasedOnSearch.imgDisplayPhoto = holder.imageView;
									AddItemBasedOnSearch.CheckBox = holder.mCheckBox;

									selectedId.add(arrayHash.get(position).get(
											AddItemBasedOnSearch.key_pro_id));
									AddItemBasedOnSearch.pro_id = arrayHash.get(
											position).get(
											AddItemBasedOnSearch.key_pro_id);
									AddItemBasedOnSearch.pro_name = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_name);
									AddItemBasedOnSearch.pro_image = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_image);
									AddItemBasedOnSearch.pro_description = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_description);
									AddItemBasedOnSearch.minivan=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_minivan);
									AddItemBasedOnSearch.pickup=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_pickup);
									AddItemBasedOnSearch.truck=arrayHash.get(position).get(
											AddItemBasedOnSearch.key_truck);
									AddItemBasedOnSearch.pro_weight = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_weight);
									AddItemBasedOnSearch.pro_length = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_length);
									AddItemBasedOnSearch.pro_height = arrayHash
											.get(position)
											.get(AddItemBasedOnSearch.key_pro_height);
								}
							}
							else{
								Utils.displayAlert(
										context,
										context.getString(R.string.app_name),
										context.getString(R.string.vehicle_not_support));
							}
						}
					}

					// Dumps every slot after each tap, in both the select and unselect paths.
					Log.e("itemChecked", ":-" + itemChecked.length);
					for (int i = 0; i < itemChecked.length; i++) {
						Log.e("check", ":-" + i + itemChecked[i]);

					}

				}
			});
			

		} 
		else 
		{
			// Display mode: the check box becomes a delete icon and a row tap removes the product
			// instead of toggling it.
			Log.e("Display", "==");
			holder.lyt_product.setClickable(false);
			holder.mCheckBox.setClickable(false);
			holder.mCheckBox
					.setButtonDrawable(R.drawable.deleteicon);

			holder.lyt_product.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Removes by this adapter's position, so it hits the intended entry only while
					// this adapter is showing ByeServiceDoItYourSelf.ProductList in the same
					// order.
					if (Utils.doit_hireproFlag == "1") {
						ByeServiceDoItYourSelf.ProductList.remove(position);
						ByeServiceDoItYourSelf.adapter.notifyDataSetChanged();
						CustomListHeight
								.setListViewHeightBasedOnChildren(ByeServiceDoItYourSelf.listview_all_items);
					} else {

						// Rows labelled all_item remove the product, and the assemble entry with
						// the same product id when there is one. Rows labelled asse_item remove
						// from the assemble list by position.
						if (holder.items_asse.getText().toString()
								.equals(all_item)) {

							// Looks for the assemble entry whose key_pro_id equals the tapped
							// product's; an exception on one entry, such as a null id, is logged
							// and the loop moves to the next.
							if (ByeServiceHireAPro.ProductAssembleList.size() > 0) {
								for (int i = 0; i < ByeServiceHireAPro.ProductAssembleList
										.size(); i++) {

									try {
										if (ByeServiceHireAPro.ProductList
												.get(position)
												.get(AddItemBasedOnSearch.key_pro_id)
												.equals(ByeServiceHireAPro.ProductAssembleList
														.get(i)
														.get(AddItemBasedOnSearch.key_pro_id))) {
											ByeServiceHireAPro.ProductAssembleList
													.remove(i);
											CustomListHeight
													.setListViewHeightBasedOnChildren(ByeServiceHireAPro.list_hire_pro_items_assemble);
											// Stops right after removing, since the list has
											// shifted.
											break; 
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
							// Removed only after the assemble search, because that search reads
							// ProductList.get(position) for the id to match.
							ByeServiceHireAPro.ProductList.remove(position);

							ByeServiceHireAPro.adapter.notifyDataSetChanged();
							CustomListHeight
									.setListViewHeightBasedOnChildren(ByeServiceHireAPro.listview_all_items);
						} else if (holder.items_asse.getText().toString()
								.equals(asse_item)) {

							// The assemble entry is removed by position, so the row's position
							// must match its index in ProductAssembleList.
							ByeServiceHireAPro.ProductAssembleList.remove(position);
							ByeServiceHireAPro.adapterAssemble.notifyDataSetChanged();
							CustomListHeight
									.setListViewHeightBasedOnChildren(ByeServiceHireAPro.list_hire_pro_items_assemble);
						}

					}

				}
			});

		}

		return vi;
	}
	/**
	 * Shows a three-option dialog: "Take Photo" calls AddItemBasedOnSearch.captureImage, not this
	 * class's method, "Choose from Gallery" opens the picker, and "Cancel" unchecks the given box
	 * so a row is not left checked without a photo.
	 */
	private void CameraAndGallaryCapture(final CheckBox mCheckBox) {
		

		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Choices are matched by their text, so any change to a label in options must be
				// made here too.
				if (options[item].equals("Take Photo")) {
					AddItemBasedOnSearch.captureImage();
				} else if (options[item].equals("Choose from Gallery")) {
					takePhotoGallery();
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
					mCheckBox.setChecked(false);
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Opens the system image picker on external images; the picked image comes back to the
	 * Activity's onActivityResult with SELECT_PICTURE (1).
	 */
	private void takePhotoGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intent, SELECT_PICTURE);
	}

	

	 /**
	  * Reports whether the device declares the camera feature.
	  */
	 private boolean isDeviceSupportCamera() {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
	 
	 /**
	  * Names the output file Imag_ plus the current milliseconds in ImgRootDirectory, keeps its
	  * Uri in static fileUri and passes it as EXTRA_OUTPUT so the camera writes the full image
	  * there; the result returns with code 100. If no app handles the intent, the exception is
	  * only logged.
	  */
	 private void captureImage() {
			final Intent intentCrop = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			File myDir;

			myDir = new File(ImgRootDirectory);
			// mkdirs does nothing when the directory already exists, so repeated captures reuse
			// it.
			myDir.mkdirs();

			fileUri = Uri.fromFile(new File(myDir, "Imag_"
					+ System.currentTimeMillis() + ".jpg"));
			
			Log.d("first Image Uri", "firstUri" + fileUri);
			intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			try {

				intentCrop.putExtra("return-data", true);

				context.startActivityForResult(intentCrop,
						CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

			} catch (ActivityNotFoundException e) {

				e.printStackTrace();
			}

		}
  
    /**
     * Turns the file chosen by getOutputMediaFile into a file Uri.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*
     * returning image file, or null for other media types
     */
    private static File getOutputMediaFile(int type) {
        // External storage
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create a storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the Pictures/Hello Camera directory cannot be created.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME,
                        "Oops! Failed create "
                                + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // Only MEDIA_TYPE_IMAGE (1) yields a file; the name has second resolution, so two calls
        // within the same second give the same path. The file is also kept in static mediaFile.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            Log.e("path", "media file:-" + mediaFile);
        } else {
            return null;
        }

        return mediaFile;
    }

	@Override
	public Filter getFilter() {

		// Created lazily and then reused, so every getFilter call returns the same ValueFilter.
		if (valueFilter == null) {

			valueFilter = new ValueFilter();
		}

		return valueFilter;
	}

	private class ValueFilter extends Filter {

		// Invoked in a worker thread to filter the data according to the
		// constraint.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Matching is a case-insensitive substring test on key_pro_name: "sofa" matches "Large
			// Sofa" because "LARGE SOFA" contains "SOFA". A null or empty constraint returns the
			// full source list object itself.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < mStringFilterList.size(); i++) {
					if ((mStringFilterList.get(i)
							.get(AddItemBasedOnSearch.key_pro_name).toUpperCase())
							.contains(constraint.toString().toUpperCase())) {
						filterList.add(mStringFilterList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = mStringFilterList.size();
				results.values = mStringFilterList;
			}
			return results;

		}

		// Invoked in the UI thread to publish the filtering results in the user
		// interface.
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the displayed list with the filter result; itemChecked and selectedId are
			// left unchanged, so their slots and ids are not remapped to the new positions.
			arrayHash = (ArrayList<HashMap<String, String>>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches one row's views; getView refills these fields on every bind.
	 */
	private class ViewHolder {
		TextView txtTitle;
		TextView items_asse;
		ImageView imageView;
		LinearLayout lyt_product;
		CheckBox mCheckBox;
	}

}
