/*
 * Lets a member edit phone, real name, baby birthday and baby sex, starting from a UserDataResp
 * and a password passed in the launching Intent. onCreate reads the extras, initView wires the
 * widgets, and fillData copies the record into them. The birthday field opens a date picker
 * instead of taking typed input, and the chosen date is kept in the shared calendar field. On
 * submit the input is validated and the form, plus the original birthday, is sent from a worker
 * thread. The result comes back through handler to handleMsg, which closes the screen on success.
 */
package com.syrorio.austore.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.bean.UserDataResp;
import com.syrorio.au.listiner.BirthDatePicker;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ActivityVipEdit  extends TopBarBaseActivity implements View.OnClickListener{

	LabelEditText editPhone,editName,editBirth;
	RadioGroup rgSex;
	/**
	 * Sex code sent as babySex: 0 while the male button is checked and 1 for any other choice. It
	 * stays 0 until the radio group reports a change.
	 */
	int sex = 0;
	/**
	 * Date the picker opens on. fillData sets it from the stored birthday, and each picked date
	 * updates it, so the next opening starts at the last choice.
	 */
	Calendar calendar ;
	UserDataResp userdata;
	/**
	 * Password from the launching Intent, sent back unchanged as "pass" with the update.
	 */
	String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_edit);
		calendar = Calendar.getInstance();
		// Both extras are read only when "object" is present; otherwise userdata and pwd stay null
		// and the form starts empty.
		if(getIntent().getSerializableExtra("object") != null){
			userdata = (UserDataResp) getIntent().getSerializableExtra("object");
			pwd = (String)getIntent().getStringExtra("pwd");
		}
		
		calendar = Calendar.getInstance();
		initView();
	}

	private void initView() {
		intiTopBar(false);
		editPhone = (LabelEditText) findViewById(R.id.edit_vip_phone_num);
		// Phone keypad, with input capped at 13 characters by the length filter.
		editPhone.geteditView().setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] filters = { new InputFilter.LengthFilter(13) };
		editPhone.geteditView().setFilters(filters);
		
		editName = (LabelEditText) findViewById(R.id.edit_vip_name);
		editBirth = (LabelEditText) findViewById(R.id.edit_vip_baby_birthday);
		// The field is not focusable, so no keyboard opens; a date can only be entered through the
		// picker.
		editBirth.geteditView().setFocusable(false);
		editBirth.geteditView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPicker(getString(R.string.bith_datepicker_tile),calendar);
			}
		});
		rgSex = (RadioGroup) findViewById(R.id.radiog_sex);
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rad_male, including -1 when the group is cleared, maps to 1.
				if(checkedId == R.id.rad_male){
					sex = 0;
				} else {
					sex = 1;
				}
				
			}
		});
		
		// fillData runs last because it needs the widgets and the sex listener in place. Its
		// rgSex.check call fires that listener, so sex matches the stored value.
		fillData();
	}
	
	private void fillData() {
        if(userdata != null){
            editPhone.geteditView().setText(userdata.getMobile());
            editName.geteditView().setText(userdata.getRealName());
            editBirth.geteditView().setText(userdata.getBabyBirth());
            try {
                // The stored birthday must match dateformat_ymd1. If parsing fails, the stack
                // trace is printed and calendar keeps today's date, while the text field still
                // shows the raw string.
                Date d = AndroidTool.dateformat_ymd1.parse(userdata.getBabyBirth());
                calendar.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // babySex 0 checks the male button; any other value checks rad_fmale.
            if(userdata.getBabySex() == 0){
                rgSex.check(R.id.rad_male);
            } else
                rgSex.check(R.id.rad_fmale);
        }
    }
	private void popPicker(String t,Calendar calen) {
		BirthDatePicker birthdialog = new BirthDatePicker(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picked date is built in a fresh Calendar, so the shared calendar changes
				// only after checkDateLegal returns true.
				Calendar newc = Calendar.getInstance();
				newc.set(year, monthOfYear, dayOfMonth);
				if (checkDateLegal(newc)) {
					calendar.set(year, monthOfYear, dayOfMonth);
				}
			}
		}, calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH));
		birthdialog.setTitle(t);
		birthdialog.show();
	}

	/**
	 * Always returns true. Its effect is to write the date, formatted with dateformat_ymd1, into
	 * the birthday field.
	 */
	private boolean checkDateLegal(Calendar c) {
		boolean islegal = true;
		Date d = c.getTime();
		editBirth.setEditTxt(AndroidTool.dateformat_ymd1.format(d));
		return islegal;
	}
	private boolean checkInputEmpty(){
		return editName.checkEditEmpty(getString(R.string.warn_name_empty))
				||editPhone.checkEditEmpty(getString(R.string.warn_phone_empty))
				||editBirth.checkEditEmpty(getString(R.string.warn_baby_birth_empty));
	}
	/**
	 * Short-circuit chain: the name must be non-empty and pass checkIsChinaese, the phone must
	 * pass checkTellgality, and the birthday must be non-empty. Evaluation stops at the first
	 * failing check.
	 */
	private boolean checkInputLegality(){
		return !editName.checkEditEmpty(getString(R.string.warn_name_empty)) 
				&&checkIsChinaese(editName.getEditTxt(), "真实姓名必须是中文")
				&&checkTellgality(editPhone, true)
				&&!editBirth.checkEditEmpty(getString(R.string.warn_baby_birth_empty));
	}
	
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if(viewid == R.id.btn_back)
			finish();
		else if(viewid == R.id.btn_submit){
			// Input is validated before the network check, so input warnings come first.
			if(!checkInputLegality())
				return;
			if(!checkNetworkAvailable(true))
				return;
			doUpdate();
		}
	}
	public void doUpdate() {
		// isHttping blocks a second request while one is running. It is set in doSubmit and
		// cleared by the worker thread.
		if(!isHttping){
			final String phone = editPhone.getEditTxt();
			final String realName = editName.getEditTxt();
			final String sexS = "" + sex;
			final String births = editBirth.getEditTxt();
			final MultiValueMap<String, String> map = new LinkedMultiValueMap<String,String>();
			map.add("user", userdata.getUserName());
			map.add("pass", pwd);
			map.add("mobile", phone);
			map.add("realName", realName);
			map.add("babySex", sexS);
			map.add("babyBirth", births);
			// The birthday loaded at start is sent alongside the new one, so the server receives
			// both values.
			map.add("oldBabyBirth", userdata.getBabyBirth());
			map.add("companyId", ""+GlobalVars.curCompanyId);
			doSubmit(handler,map);	
		}
	}
	
	private void doSubmit(final Handler handler,final MultiValueMap<String, String> map){
		isHttping = true;
		AppContext.getInstance().hideKeyboard(getWindow());
		showProgressDialog(getString(R.string.ing_submit), false);
		new Thread(new Runnable() {
			// The Message is obtained when the Runnable is built, on the calling thread, and run
			// fills it in on the worker thread.
			Message message = handler.obtainMessage();
			@Override
			public void run() {
				try {
					SimpleResp resp = AppContext.getInstance().getApiClient().doUpdateUserdata(AppContext.getInstance(),map);
					// Only RETURN_OK counts as success; any other status goes to FAIL with the
					// response attached.
					if(resp.getStatusCode() == ServerRetCode.RETURN_OK){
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
				// The flag is cleared before the message is sent, so a new submit can start as
				// soon as the result is queued.
				isHttping = false;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
        // FAIL shows a fixed warning rather than the server's message. APP_EXCEPTION and other
        // codes get no handling here beyond super.handleMsg.
        case MsgWhat.FAIL:
            dimissProDialog();
            showCenterToast(getString(R.string.warn_user_updata));
            break;
        case MsgWhat.SUCCESS:
            dimissProDialog();
            SimpleResp resp = (SimpleResp)msg.obj;
            // On success the server's message is shown and the screen closes.
            showCenterToast(resp.getMessage());
            finish();
            
            break;
        case MsgWhat.APP_EXCEPTION:
        default:
            break;
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
