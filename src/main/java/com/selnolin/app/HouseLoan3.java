/*
 * Runs the last step of a listing form: the user photographs a certificate, picks how many
 * agencies (1 to 3) may take the listing, adds optional notes, and the shared
 * ZKJApplication.smBaseListData is filled and uploaded through CreateListProtocol. A photo goes
 * from the camera to a crop activity, is decoded, and is then copied as a PNG by saveMyBitmap into
 * the download folder under path. The next-step button checks for that copy before it uploads.
 * SAVE_AVATORNAME is shared state that names both the camera file in the storage root and that
 * copy, and mHandler receives the upload result.
 */
package com.selnolin.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.layout.Dialog_Chose.onConfirmListener;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.CreateListProtocol;
import com.selnolin.app.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HouseLoan3 extends BaseFragmentActivity {
	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
	 */
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int RESULT_REQUEST_CODE = 2;
	private RelativeLayout nextstep;
	private TextView getlist_tips;
	private ImageView photo1_image;
	private TextView photo1_top;
	private TextView photo1_bottom;
	private RelativeLayout getlistlayout;
	private Dialog_Chose countDialog;
	private EditText editfeedback;
	private CreateListProtocol createListProtocol;
	/**
	 * Receives CreateListProtocol's result messages on the main thread; other message codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CreateListProtocol.MSG_WHAT_OK:
				showToast("甩单成功");
				// Removes the saved copy before moving on, so a later visit must take a new photo
				// to pass the next-step check.
				DeleteFile();
				hideWaitDialog();
				Intent intent = new Intent(HouseLoan3.this,ThrowPool4Activity.class);
				startActivity(intent);
				break;
			case CreateListProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				// The failure reason is the msg field that the protocol instance filled before
				// sending the message.
				showToast("甩单失败,原因："+createListProtocol.msg);
				break;
			}
		}
	};
	private String SAVE_AVATORNAME = "";
	/**
	 * Folder where saveMyBitmap stores the processed photo; the camera and crop write to the
	 * storage root instead.
	 */
	String path = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "zhikeji" + File.separator + "download";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseloan3);
		initUI();

	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我要甩单");
		initTextview();
	}

	/**
	 * A new protocol is built on each upload, and getUploadString reflects the fields the
	 * next-step click has just set on smBaseListData.
	 */
	private void upInfo() {
		createListProtocol = new CreateListProtocol(CommUtils.APPURL, null,
				mHandler);
		LogUtils.d("carLoan3 upInfo str " + ZKJApplication.smBaseListData.getUploadString());
		createListProtocol.refresh(ZKJApplication.smBaseListData.getUploadString());
	}

	private void initTextview() {
		nextstep = (RelativeLayout) findViewById(R.id.nextstep);
		nextstep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the copy in path counts, so the camera shot alone is not enough; crop and
				// saveMyBitmap must both have succeeded.
				File f = new File(path + File.separator + SAVE_AVATORNAME);
				if (!f.isFile()) {
					showToast("请拍摄房本照片");
				} else {
					String getlist = getlist_tips.getText().toString();
					// The tips text stays empty until a value is chosen in the count dialog.
					if (TextUtils.isEmpty(getlist)) {
						showToast("请选择最多允许接单机构数");
					} else {
						showWaitDialog("图片以及房贷信息正在上传，请稍后。。。");
						// These fields must be set before upInfo, since the upload string is built
						// from them; addpoints is always sent as "0".
						ZKJApplication.smBaseListData.addpoints="0";
						ZKJApplication.smBaseListData.agenciesnumber = getlist;
						String otherInfo = editfeedback.getText().toString();
						ZKJApplication.smBaseListData.otherinfo = otherInfo;
						upInfo();
					}
				}
			}
		});
		getlist_tips = (TextView) findViewById(R.id.getlist_tips);
		getlistlayout = (RelativeLayout) findViewById(R.id.getlistlayout);
		getlistlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on first tap and reused, so the choices are set only once.
				if (countDialog == null) {
					countDialog = new Dialog_Chose(HouseLoan3.this);
					countDialog.init(new String[] { "1", "2", "3" },
							new onConfirmListener() {
								@Override
								public void onConfirmClick(String result) {
									getlist_tips.setText(result);
								}
							});
				}
				countDialog.show();
			}
		});
		photo1_bottom = (TextView) findViewById(R.id.photo1_bottom);
		photo1_bottom.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		editfeedback = (EditText) findViewById(R.id.editfeedback);

		TextView tips1 = (TextView) findViewById(R.id.tips1);
		String url_0_text = "核实确认";
		tips1.setText("注意：点击立即发布，后台将在10分钟内和您");
		// The span only colours the phrase and drops its underline; its onClick does nothing.
		SpannableString spStr = new SpannableString(url_0_text);
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#c91623"));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {

			}
		}, 0, url_0_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tips1.append(spStr);
		tips1.append("，通过后，将立即发布至甩单池。");
		TextView tips2 = (TextView) findViewById(R.id.tips2);
		String url_1_text = "我的甩单和佣金";
		tips2.setText("佣金会因领取机构的不同而不同，审批状态和佣金等详细信息请在“");
		SpannableString spStr1 = new SpannableString(url_1_text);
		spStr1.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#c91623"));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {

			}
		}, 0, url_1_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tips2.append(spStr1);
		tips2.append("”功能中查询。");

		RelativeLayout photo1 = (RelativeLayout) findViewById(R.id.photo1);
		photo1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "house" is both the file name and the key that getImageToView checks to fill
				// photo1_image.
				takePhoto("house");
			}
		});
		photo1_image = (ImageView) findViewById(R.id.photo1_image);
		photo1_top = (TextView) findViewById(R.id.photo1_top);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void takePhoto(String photoName) {
		SAVE_AVATORNAME = photoName;
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to a file named photoName in the storage root instead
		// of returning a thumbnail.
		intentFromCapture.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), SAVE_AVATORNAME)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery branch crops the picked content Uri; data must be non-null here.
				startPhotoZoom(data.getData()); 
				break;
			case CAMERA_REQUEST_CODE:
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						SAVE_AVATORNAME);
				// Rebuilds the same storage-root file the camera was told to write and sends it to
				// crop.
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case RESULT_REQUEST_CODE:
				// Crop can return no Intent, in which case nothing is saved or shown.
				if (data != null) {
					getImageToView(data);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截取照片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); 
		intent.putExtra("crop", "true"); // 可以裁剪
		
		// Output is the input Uri, so the crop overwrites the camera file in place, and
		// getImageToView can decode it from there when no bitmap comes back.
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false); // true:不返回uri，false：返回uri
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 获取到照片数据
	 * 
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// Crop is started with return-data false, so the extras or their "data" may be absent;
		// the cropped file in the storage root is then decoded instead.
		Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
		if (photo == null) {
			photo = BitmapFactory
					.decodeFile(Environment.getExternalStorageDirectory()
							.toString() + "/" + SAVE_AVATORNAME);
		}
		saveMyBitmap(photo);
		
		// 设置图片
		if (SAVE_AVATORNAME.equals("house")) {
			photo1_bottom.setVisibility(View.GONE);
			photo1_top.setVisibility(View.GONE);
			photo1_image.setImageBitmap(photo);
		}
	}
	/**
	 * Returns true only when external storage is mounted and the path folder exists or could be
	 * created.
	 */
	private boolean check() {
		boolean canUse;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File firstfile = new File(path);
			if (firstfile.exists()) {
				canUse = true;
			} else {
				canUse = firstfile.mkdirs();
			}
		} else {
			canUse = false;
		}
		return canUse;
	}
	/**
	 * Failures while deleting are ignored, and the camera file in the storage root is left in
	 * place.
	 */
	private void DeleteFile() {
		try {
			File f = new File(path + File.separator + SAVE_AVATORNAME);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
		}
	}

	public void saveMyBitmap(Bitmap bitmap) {
		if (!check()) {
			return;
		}
		File f = new File(path + File.separator + SAVE_AVATORNAME);
		try {
			// If a file of that name already exists, createNewFile returns false and nothing is
			// written, so the existing copy stays.
			boolean ret = f.createNewFile();
			if (ret) {
				FileOutputStream fOut = new FileOutputStream(f);
				// PNG is lossless, so Android ignores the quality value of 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				System.out.println("图片路径" + f.getPath());
				fOut.flush();
				fOut.close();
			} else {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
