/*
 * Captures, stores, shows and deletes photos for one document type of one credit proposal. The
 * "id_prakarsa" and "jenis" extras choose a private folder under the app files directory. The
 * camera writes each shot to a fixed DCIM file; onActivityResult scales that image to at most 1280
 * pixels high, saves it into the folder as a JPEG named by capture time, and then deletes the DCIM
 * file. reloadPhotos rebuilds the pager adapter from the folder listing after each save or delete,
 * so the folder alone records which photos exist. onCreate must bind the views and run initPaths
 * before reloadPhotos, because reloadPhotos uses both the pager and the folder.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FotoAktaPendiriandanSk extends android.support.v7.app.AppCompatActivity {

	@Bind(R.id.bCapture)
	Button									bfoto;

	@Bind(R.id.view_pager)
	ViewPager								pager;
	@Bind(R.id.pos)
	TextView								navigator;
	@Bind(R.id.hapus)
	TextView								btnHapus;

	private NetworkChecker					networkChecker;
	TextView								titleText;

	private Bitmap							bitmap;
	String									title;
	PhotoPagerAdapter						photoAdapter;
	String									photoName;
	Date									timestamp;
	String									photoPath		= "";
	String									baseDir;
	String									photoPrefix;
	String									documentType;
	File									photoFile;
	File									photoDir;
	/**
	 * Last listing of photoDir. It is null before reloadPhotos runs or while the folder does not
	 * exist, and the capture button treats null as no photos.
	 */
	private File[]							photoFiles;
	PersonalData							pendingData		= null;
	String									message			= "";
	String									detail			= "";
	String									fileLabel		= "";
	String									defaultCategory	= "TANAH RUMAH TINGGAL";
	String									extra			= "";
	JSONObject								jsonData		= new JSONObject();
	boolean									ready			= true;
	View									currentView		= null;
	String									prakarsaId;

	/**
	 * Set true after a photo is written, and false when the camera image cannot be decoded.
	 */
	private Boolean							saved			= false;
	private int								retryCount		= 0;

	private String[]						certificateTypes	= { "Sertifikat Hak Milik",
																 "Sertifikat Hak Guna Bangunan",
																 "Sertifikat Hak Pakai", "Girik/Petok", "Lainnya" };
	private String[]						statusOptions		= { "TERSEDIA", "INDENT" };
	private String							defaultType			= "TANAH RUMAH TINGGAL";
	private String							pendingNote			= "";
	private JSONObject						jsonCache			= new JSONObject();
	/**
	 * Page the pager jumps to after every reload.
	 */
	private int								pageIndex;

	/**
	 * file: URI of the fixed DCIM file the camera writes to. onActivityResult reads it back and
	 * deletes it once the copy is saved.
	 */
	private Uri								imageUri;
	DatabaseHelper							utilityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foto_dokumentasi_pendirian);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		titleText = (TextView) findViewById(R.id.txt_foto);
		utilityHelper = new DatabaseHelper(this);

		if (extras != null) {
			documentType = extras.getString("jenis");
		}

		// Titles cover four types; any other value, or a missing extra, leaves title null.
		if (documentType != null) {
			if (documentType.equalsIgnoreCase("sertifikatagunan")) {
				title = "Foto Sertifikat Agunan";
			} else if (documentType.equalsIgnoreCase("aktapendirian")) {
				title = "Foto Akta Pendirian Perusahaan";
			} else if (documentType.equalsIgnoreCase("aktaperubahan")) {
				title = "Foto Akta Perubahan Terakhir";
			} else if (documentType.equalsIgnoreCase("tempat_usaha")) {
				title = "Foto Usaha";
			}
		}

		getSupportActionBar().setTitle(title);
		ButterKnife.bind(this);
		// An empty VM policy turns off the StrictMode VM checks, including the one that can reject
		// handing a file: URI such as imageUri to the camera app on newer platforms.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		networkChecker = new NetworkChecker(this);
		timestamp = new Date();

		photoFiles = null;
		titleText.setText(title);
		// initPaths sets photoDir, which reloadPhotos lists, so it must run first.
		initPaths();
		reloadPhotos();
		bfoto.setOnClickListener(new View.OnClickListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.M)
			public void onClick(View v) {
				// The limit of five is checked against a fresh listing. A null listing means the
				// folder has not been created yet, so the camera opens without a count.
				if (photoFiles != null) {
					photoFiles = photoDir.listFiles();
					if (photoFiles.length < 5) {
						openCamera();
					} else {
						Toast.makeText(FotoAktaPendiriandanSk.this,
									   "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					openCamera();
				}
			}
		});
		btnHapus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(FotoAktaPendiriandanSk.this);
				dialog.setCancelable(true)
						.setTitle("Hapus Foto Agunan")
						.setMessage("Anda yakin ingin menghapus foto ini?")
						.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The pager position is used as an index into a fresh listing of
								// photoDir.
								File photo = getPhotoFile(pager.getCurrentItem());

								if (photo != null) {
									if (deletePhoto(photo)) {
										reloadPhotos();
										Toast.makeText(FotoAktaPendiriandanSk.this, "Berhasil menghapus foto",
													   Toast.LENGTH_LONG).show();
									} else {
										reloadPhotos();
										Toast.makeText(FotoAktaPendiriandanSk.this, "Gagal menghapus foto",
													   Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(FotoAktaPendiriandanSk.this, "Gagal menghapus foto",
												   Toast.LENGTH_LONG)
											.show();
								}
							}
						});
				dialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog.create().show();
			}
		});
	}

	/**
	 * Returns null when the folder is empty or missing. Otherwise it copies the names from a fresh
	 * listing and builds the File for entry pos; for example, pos 2 with three photos gives the
	 * third name listed.
	 */
	File getPhotoFile(int pos) {
		File file = null;
		photoFiles = photoDir.listFiles();
		if (photoFiles == null || photoFiles.length <= 0) {
			return file;
		}
		int i = 0;
		String[] arrayFiles = new String[photoFiles.length];
		File[] files = photoFiles;
		int length = files.length;
		for (int j = 0; j < length; j++) {
			arrayFiles[i++] = files[j].getName();
		}
		return new File(photoDir, arrayFiles[pos]);
	}

	/**
	 * Keeps the dot indicator in step with swipes. It is set on the pager itself, so it stays in
	 * place when reloadPhotos swaps the adapter.
	 */
	void setupPageListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int pos) {
				updatePageIndicator();
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Compresses at quality 100 into memory only to measure the size. Integer division drops the
	 * remainder, so 204,799 bytes reports 199.
	 */
	long getJpegSizeKb(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray.length / 1024;
	}

	/**
	 * Needs photoAdapter, so it is only called after reloadPhotos has created one; shows one full
	 * icon for the current page and an empty one for every other page.
	 */
	public void updatePageIndicator() {
		String tmp = "";
		for (int i = 0; i < photoAdapter.getCount(); i++) {
			if (i == pager.getCurrentItem()) {
				tmp += getString(R.string.material_icon_point_full) + "  ";
			} else {
				tmp += getString(R.string.material_icon_point_empty) + "  ";
			}
		}
		navigator.setText(tmp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int i = item.getItemId();
		if (i == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void openCamera() {
		String dirDCIM;
		// On API 23 and up, a missing camera permission only starts a request; the camera opens on
		// a later tap. Both paths point the camera at the same fixed DCIM file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (FotoAktaPendiriandanSk.this.checkSelfPermission(Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED) {
				// CEK PERMISSION
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 101);
			} else {
				// OPEN CAMERA
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				dirDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
				File photo = new File(dirDCIM, "CameraContentDemo.jpeg");
				imageUri = Uri.fromFile(photo);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				FotoAktaPendiriandanSk.this.startActivityForResult(intent, 101);
			}
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			dirDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
			File photo = new File(dirDCIM, "CameraContentDemo.jpeg");
			imageUri = Uri.fromFile(photo);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			FotoAktaPendiriandanSk.this.startActivityForResult(intent, 101);
		}
	}

	/**
	 * Drops the old adapter and builds a new one from a fresh listing, so added or deleted files
	 * appear. The delete button is shown only while at least one photo exists.
	 */
	public void reloadPhotos() {
		photoAdapter = null;
		photoFiles = null;
		pager.destroyDrawingCache();
		photoFiles = photoDir.listFiles();
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, photoDir);
		pager.setAdapter(photoAdapter);
		pager.setCurrentItem(pageIndex);
		photoAdapter.notifyDataSetChanged();
		updatePageIndicator();
		if (photoFiles != null && photoFiles.length != 0) {
			btnHapus.setVisibility(View.VISIBLE);
		} else {
			btnHapus.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only code 101 with RESULT_OK is handled. The intent is never read, because the image is
		// taken from imageUri; this lets onRequestPermissionsResult replay the call with null.
		long ts;
		FileOutputStream out;
		switch (requestCode) {
			case 101: // Open Camera
				if (resultCode == RESULT_OK) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Without write permission, the shot is left at imageUri and a request
							// with code 102 is made.
							if (FotoAktaPendiriandanSk.this.checkSelfPermission(
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// CEK PERMISSION
								requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 102);
							} else {
								bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
								if (bitmap != null) {
									try {
										ts = Calendar.getInstance().getTimeInMillis();
										if (bitmap.getHeight() > 1280) {
											// Scales by height alone and keeps the aspect ratio: a
											// 3000x4000 shot gives a scale of 3.125 and a 960x1280
											// result. The image is decoded again before scaling
											// because the first copy was recycled.
											double scale = ((double) bitmap.getHeight() / (double) 1280);
											double width = bitmap.getWidth() / scale;
											double height = bitmap.getHeight() / scale;
											bitmap.recycle();
											bitmap = null;
											bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
											bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
										}
										photoDir.mkdirs();
										// Math.abs of the epoch millis keeps a minus sign out of
										// the name. A file that already has this name is deleted
										// before writing.
										photoName = photoPrefix + "-" + Math.abs(ts) + ".jpg";
										photoPath = photoDir + "/" + photoName;
										photoFile = new File(photoDir, photoName);
										if (photoFile.exists()) {
											deletePhoto(photoFile);
										}
										out = new FileOutputStream(photoFile);
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										out.flush();
										out.close();
										bitmap.recycle();
										bitmap = null;
										saved = true;
										// The camera's DCIM file is removed only after the copy
										// has been written. The one-second pause on this thread
										// comes before the pager is rebuilt.
										new File(imageUri.getPath()).delete();
										Thread.sleep(1000);
										reloadPhotos();
									} catch (Exception e) {
										Toast.makeText(FotoAktaPendiriandanSk.this, e.getMessage(),
													   Toast.LENGTH_LONG).show();
									}
								} else {
									saved = false;
								}
							}
						} else {
							// Same steps as the branch above, for versions that grant storage
							// access at install time. This branch also shows the original image
							// size in KB.
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
							// getJpegSizeKb is called before the null check, so a null bitmap
							// throws here; the outer catch logs it and tells the user.
							Toast.makeText(this, "ukuran File ori : " + getJpegSizeKb(bitmap), Toast.LENGTH_LONG)
									.show();
							if (bitmap != null) {
								try {
									ts = Calendar.getInstance().getTimeInMillis();
									if (bitmap.getHeight() > 1280) {
										double scale = ((double) bitmap.getHeight() / (double) 1280);
										double width = bitmap.getWidth() / scale;
										double height = bitmap.getHeight() / scale;
										bitmap.recycle();
										bitmap = null;
										bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
										bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
									}
									photoDir.mkdirs();
									photoName = photoPrefix + "-" + Math.abs(ts) + ".jpg";
									photoPath = photoDir + "/" + photoName;
									photoFile = new File(photoDir, photoName);
									if (photoFile.exists()) {
										deletePhoto(photoFile);
									}
									out = new FileOutputStream(photoFile);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
									out.flush();
									out.close();
									bitmap.recycle();
									bitmap = null;
									saved = true;
									new File(imageUri.getPath()).delete();
									Thread.sleep(1000);
									reloadPhotos();
								} catch (Exception e) {
									Toast.makeText(FotoAktaPendiriandanSk.this, e.getMessage(), Toast.LENGTH_LONG)
											.show();
								}
							} else {
								saved = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FotoAktaPendiriandanSk.this, "Gagal menyimpan foto", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 102, the storage request, is acted on. A granted camera request (code 101)
		// does nothing until the button is tapped again.
		if (requestCode == 102 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The captured file is still at imageUri, so it is processed again now.
			onActivityResult(101, RESULT_OK, null);
		}
	}

	/**
	 * Returns true only when the file existed and was removed. On success it reloads the pager
	 * itself, and each failure shows its own toast.
	 */
	private boolean deletePhoto(File photo) {
		boolean result = false;
		if (photo.exists()) {
			result = photo.delete();
			if (result) {
				reloadPhotos();
			} else {
				Toast.makeText(this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * Reads the extras again and builds photoDir as
	 * filesDir/.../<id_prakarsa>/foto_dokumentasi_kredit/<jenis>/, so each proposal and document
	 * type gets its own folder. The folder is created only on the first save, through mkdirs.
	 */
	void initPaths() {
		Bundle extras = getIntent().getExtras();
		utilityHelper = new DatabaseHelper(this);
		if (extras != null) {
			prakarsaId = extras.getString("id_prakarsa");
			documentType = extras.getString("jenis");
		}

		baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
		photoDir = new File(baseDir + "/" + prakarsaId + "/foto_dokumentasi_kredit/" + documentType + "/");

		setupPageListener();
	}
}
