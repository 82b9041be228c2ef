/*
 * Opens the camera on resume and releases it on pause, feeding every preview frame through a ZXing
 * reader. Each decoded result goes through a result handler to get its text, then through
 * handleDecode's format, single-scan and duplicate checks. Two pieces of state last across frames:
 * the list of known codes and the count of codes added during this screen.
 */
package com.syrorio.au.twodimensioncode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.util.IntentKey;
import com.syrorio.austore.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Scanner screen: decodes the camera's preview frames and hands the codes to its caller. With
 * IntentKey.SCANNUM 1 the first code is the activity's result; otherwise each new code is
 * broadcast as Actions.ACTION_DECODE ("RESULT") until the caller's count is reached. Codes the
 * caller already has (CONTAIN_CODES), or not of CODE_PREFIX or CODE_LENGTH, are skipped.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Supplies the camera in onResume, so a fresh camera is opened each time the screen comes
	 * back.
	 */
	private final OpenCameraInterface openCameraInterface = new DefaultOpenCameraInterface();
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private TextView statusView;
	private int scanNum;
	private String codePrefix;
	private int codeLength;
	/**
	 * Seeded with the caller's codes, so they count toward scanNum and are never broadcast again.
	 */
	private ArrayList<String> codes = new ArrayList<String>();
	/**
	 * Counts only the codes found here, for the status text; the scan ends on codes.size().
	 */
	private int newCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		// A missing extras bundle becomes an empty one, so every default below applies.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// Defaults to 1, which is the single-result mode.
		scanNum = extras.getInt(IntentKey.SCANNUM, 1);
		codePrefix = extras.getString(IntentKey.CODE_PREFIX);
		codeLength = extras.getInt(IntentKey.CODE_LENGTH, 0);
		if (extras.getStringArrayList(IntentKey.CONTAIN_CODES) != null) {
			codes.addAll(extras.getStringArrayList(IntentKey.CONTAIN_CODES));
		}
		statusView = (TextView) findViewById(R.id.status_view);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preview starts here even before the surface exists; surfaceCreated attaches the display
		// once it does.
		camera = openCameraInterface.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release, so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface can appear before onResume opens the camera, so a null camera is
			// skipped.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame uses the full preview size with no crop and no mirroring, so the luminance
		// source covers every pixel.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			handleDecode(rawResult);
		} catch (ReaderException e) {
			// no barcode in this frame
		} finally {
			// The reader is reset after every frame, whether or not a code was found, so no state
			// carries into the next decode.
			reader.reset();
		}
	}

	void handleDecode(Result rawResult) {
		String code = ResultHandlerFactory.makeResultHandler(this, rawResult).getDisplayContents().toString();
		// Example: with CODE_LENGTH 12, a 10-character code is rejected. The prefix check applies
		// only when the prefix is non-empty.
		if ((codeLength > 0 && code.length() != codeLength)
				|| (codePrefix != null && codePrefix.length() > 0 && !code.startsWith(codePrefix))) {
			statusView.setText(code + "：码的格式不符");
			return;
		}
		// Single mode returns the first well-formed code even if the caller already has it,
		// because the duplicate check comes after this branch.
		if (scanNum == 1) {
			Intent intent = new Intent();
			intent.putExtra(IntentKey.SUCCESS_CODE, code);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		if (codes.contains(code)) {
			return;
		}
		codes.add(code);
		newCodes++;
		Intent intent = new Intent(Actions.ACTION_DECODE);
		intent.putExtra("RESULT", code);
		sendBroadcast(intent);
		statusView.setText("已扫描" + newCodes + "个：" + code);
		// Example: with scanNum 3 and one code passed in, the scan ends after two new codes, since
		// the list then holds 3.
		if (codes.size() >= scanNum) {
			Toast.makeText(this, "已达到扫描数量" + scanNum, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
