/*
 * Runs the member sign-up screen: it collects a phone number, a Chinese name, a password typed
 * twice, a baby's sex and birthday, and optional certify and recommend codes. Pressing OK runs the
 * input checks one after another, then the network check, then hands a form map to a worker thread
 * that calls the register API. The worker reports back through the inherited handler, and
 * handleMsg closes the progress dialog and shows the server message. The shared isHttping flag
 * blocks a second submit while a request is running. A gallery pick only shows the chosen photo in
 * imgBaby and is not added to the form.
 */
package com.syrorio.austore.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvevio.common.utils.MD5Util;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.listiner.BirthDatePicker;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.BitmapUtil;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.RequestCode;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.util.StoreUtil;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ActivityVipReg extends TopBarBaseActivity implements View.OnClickListener {

	LabelEditText editPhone, editName,editPwd, editPwdCheck, editRecomCode,editBirthcode;
	LabelEditText editBirth;
	ImageView imgBaby;
	RadioGroup rgSex;
	TextView txtMsgCode;
	/**
	 * Holds the last accepted birthday so the picker reopens on that date; it starts at today.
	 */
	Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_reg);
		calendar = Calendar.getInstance();
		initView();
	}

	private void initView() {
		// Must run after setContentView, because the top bar and its child views are looked up in
		// the inflated layout.
		intiTopBar(false);
		imgBaby = (ImageView) findViewById(R.id.img_baby);
		rgSex = (RadioGroup) findViewById(R.id.radiog_sex);
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rad_male) {
					// 0 is sent for rad_male and 1 for any other checked button; it stays 0 if the
					// user never touches the group.
					sex = 0;
				} else {
					sex = 1;
				}
			}
		});

		editPhone = (LabelEditText) findViewById(R.id.edit_vip_username);
		editPhone.geteditView().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(11) });
		editPhone.geteditView().setInputType(InputType.TYPE_CLASS_NUMBER);

		editName = (LabelEditText) findViewById(R.id.edit_vip_name);
		editPwd = (LabelEditText) findViewById(R.id.edit_vip_regpwd);
		editPwd.geteditView().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(16) });

		editPwdCheck = (LabelEditText) findViewById(R.id.edit_vip_regpwd_check);
		editPwdCheck.geteditView().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(16) });
		editRecomCode = (LabelEditText) findViewById(R.id.edit_vip_recommcode);
		editBirthcode = (LabelEditText) findViewById(R.id.edit_certify_code);
		editBirth = (LabelEditText) findViewById(R.id.edit_vip_baby_birthday);
		// Not focusable, so the keyboard never opens here and the date picker is the only way to
		// fill this field.
		editBirth.geteditView().setFocusable(false);
		editBirth.geteditView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popPicker(getString(R.string.bith_datepicker_tile), calendar);
			}
		});
		txtMsgCode=(TextView)findViewById(R.id.btn_remsg);
		txtMsgCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
 
	}

	private void popPicker(String title, Calendar calen) {
		BirthDatePicker birthdialog = new BirthDatePicker(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newc = Calendar.getInstance();
						newc.set(year, monthOfYear, dayOfMonth);
						if (checkDateLegal(newc)) {
							// The shared calendar only moves when the date is accepted, and
							// checkDateLegal has already written the formatted date into the
							// field.
							calendar.set(year, monthOfYear, dayOfMonth);
						} 
					}

				}, calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
				calen.get(Calendar.DATE));

		birthdialog.setTitle(title);
		birthdialog.show();
	}

	/**
	 * Writes the date as text using AndroidTool.dateformat_ymd1 and returns true for every date,
	 * so each picked date is kept.
	 */
	private boolean checkDateLegal(Calendar c) {
		  
			editBirth.setEditTxt(AndroidTool.dateformat_ymd1.format(c.getTime()));
		return true;
	}

	private boolean inputLegality() {
		// The checks short-circuit: the first one that fails shows its own toast and the later
		// ones are not run. For example, an empty phone shows only the phone warning, and the name
		// is never checked.
		return checkPhoneFormat(editPhone)
				&& !editName
						.checkEditEmpty(getString(R.string.warn_vip_chinaese_name_empty))
				&& checkIsChinaese(editName.getEditTxt(), "会员姓名必须是中文")
				&& checkregPwd(editPwd)
				&& checkpwdSame(editPwd, editPwdCheck, "两次输入的密码不一致")
				&& !editBirth
						.checkEditEmpty(getString(R.string.warn_baby_birth_empty));
	}

	private void vipReg() {
		// The network check comes after the input checks, so the offline toast only appears once
		// every field has passed.
		if (inputLegality() && checkNetworkAvailable(true)) {
			doRegister();
		}
	}

	private int sex = 0;

	public void doRegister() {
		String phone = editPhone.getEditTxt();
		String name = editName.getEditTxt();
		String pass1 = editPwd.getEditTxt();
		String sexS = sex + "";
		String births = editBirth.getEditTxt();
		String recomCodes = editRecomCode.getEditTxt();
		String birthCodes=editBirthcode.getEditTxt();
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("user", phone);
		// Only the 32-character MD5 hex digest of the password is put in the form; the
		// confirmation field is not sent.
		map.add("pass", MD5Util.get32BitMD5String(pass1));
		map.add("realName", name);
		map.add("babySex", sexS);
		map.add("babyBirth", births);
		map.add("birthCode", birthCodes);
		map.add("recommandPersonId", recomCodes);
		map.add("storeId", GlobalVars.curStoreId);
		// The company id is turned into a string because every value in the map is a String.
		map.add("companyId", "" + GlobalVars.curCompanyId);
		doRegister(handler, map);
	}

	private void doRegister(final Handler handler,
			final MultiValueMap<String, String> map) {
		// Ignores the call while a request is in flight, so a double tap sends only one
		// registration.
		if (isHttping)
			return;
		else {
			isHttping = true;
			AppContext.getInstance().hideKeyboard(getWindow());
			showProgressDialog(getString(R.string.ing_vip_reg), false);
			new Thread(new Runnable() {
				// Obtained when the Runnable is built on the calling thread, then filled in on the
				// worker thread and sent once.
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					// what: 1 registered, 0 rejected by server, -1 request failed
					try {
						SimpleResp resp = AppContext.getInstance()
								.getApiClient()
								.register(AppContext.getInstance(), map);
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS;
							message.obj = resp;
						} else {
							message.what = MsgWhat.FAIL;
							message.obj = resp;
						}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					// Cleared before the message is posted, so a new submit is possible as soon as
					// the result is queued.
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// The base class handles MsgWhat.APP_EXCEPTION, including closing the dialog and resetting
		// isHttping; only the server-answer cases are handled here.
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.FAIL:
			dimissProDialog();
			SimpleResp resp1 = (SimpleResp) msg.obj;
			showCenterToast(resp1.getMessage());
			break;
		case MsgWhat.SUCCESS:
			saveLoginInfo();
			SimpleResp resp = (SimpleResp) msg.obj;
			showCenterToast(resp.getMessage());
			dimissProDialog();
			// On success the screen closes after the toast; on failure it stays open so the user
			// can correct the input.
			finish();
			break;
		}
	}

	protected void saveLoginInfo() {

	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_remsg:
			
			break;
		case R.id.btn_ok:
			vipReg();
			break;
		case R.id.btn_add:
			// The gallery is only opened when StoreUtil reports an SD card; otherwise a toast
			// explains why nothing happens.
			if (StoreUtil.hasSdcard())
				doPickPhotoFromGallery();
			else {
				showCenterToast("没有发现存储卡");
			}
			break;
		default:
			break;
		}

	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		return intent;
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent,
					RequestCode.REQUESTCODE_GALLERY);
		} catch (ActivityNotFoundException e) {
			showCenterToast("error");
		}
	}

	private boolean checkBitmp(byte[] bs) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the current image unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {

		case RequestCode.REQUESTCODE_GALLERY:
			Uri imgoath = data.getData();
			if (imgoath != null) {
				try {
					Bitmap bit = MediaStore.Images.Media.getBitmap(
							getContentResolver(), imgoath);
					// The bitmap is turned into bytes only to pass them to checkBitmp; the decoded
					// Bitmap itself is what gets displayed.
					byte[] bytes = BitmapUtil.getBitmapByte(bit);
					if (checkBitmp(bytes)) {
						imgBaby.setImageBitmap(bit);
					}
				} catch (FileNotFoundException e) {
					// A missing or unreadable image is only logged, and the previous picture stays
					// in place.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
