/*
 * Screen that turns a Wi-Fi network name, password and encryption type into a QR code image.
 * onCreate fills in the name and type from the connected network's scan entry and sets up a bottom
 * popup for choosing the type. It also adds listeners to both text fields. After each type change
 * refreshEncryptionType and updateGenerateButton run, and text edits rerun updateGenerateButton,
 * so the password field and generate button match the current type. Generating builds a WiFi
 * entity and asks WiFiConfigBusiness for a square bitmap. A mask view covers the screen while the
 * popup is open.
 */
package com.elvoro.iVMS.ui.control.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.LocalConfigConstant;
import com.elvoro.iVMS.business.wifiConfig.WiFiConfigBusiness;
import com.elvoro.iVMS.entity.WiFi;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.List;

public class WiFiQRGenrateActivity extends BaseActivity {
	private EditText wifiNameEdit, passwordEdit;
	private TableRow encryptionTypeRow;
	private TextView generateText;
	TextView encryptionTypeText;
	PopupWindow encryptionPopup;
	ImageView qrImage;
	/**
	 * WEP stays the type when Wi-Fi is off or no scan entry matches the connected SSID.
	 */
	LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP;
	Handler handler = new Handler();
	View maskView;
	RelativeLayout wepLayout, wpaLayout, noneLayout;
	ImageView wepTag, wpaTag, noneTag;

	/**
	 * Returns "" while the field is unset, and trims the text, so a name of only spaces counts as
	 * empty and keeps the button disabled.
	 */
	final String getWifiName() {
		if (wifiNameEdit == null)
			return "";

		return wifiNameEdit.getText().toString().trim();
	}

	/**
	 * Not trimmed, so spaces are kept as part of the password.
	 */
	final String getWifiPassword() {
		if (passwordEdit == null)
			return "";

		return passwordEdit.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_config_layout);

		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.INVISIBLE);
		centerTitle.setText(R.string.kWiFiConfigTool);

		wifiNameEdit = (EditText) findViewById(R.id.wifi_name_edittext);
		passwordEdit = (EditText) findViewById(R.id.wifi_password_edittext);
		encryptionTypeRow = (TableRow) findViewById(R.id.encryption_type_tablerow);
		encryptionTypeText = (TextView) findViewById(R.id.encryption_type_textview);
		generateText = (TextView) findViewById(R.id.wifi_generate_textview);
		qrImage = (ImageView) findViewById(R.id.qr_image);
		// Inflated with no parent and added to rootView, then kept hidden until the popup is
		// shown; tapping it dismisses the popup.
		maskView = LayoutInflater.from(this).inflate(R.layout.empty_mask_layout, null);
		maskView.setVisibility(View.GONE);
		rootView.addView(maskView);

		// Prefill SSID and encryption type from the currently connected network
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				String currentSSID = wifiInfo.getSSID();
				// WifiInfo.getSSID wraps a UTF-8 SSID in double quotes while ScanResult.SSID has
				// none, so "\"Home\"" becomes "Home" before comparing.
				currentSSID = currentSSID.replace("\"", "");
				// startScan is asynchronous, so getScanResults may hold results from an earlier
				// scan.
				wifiManager.startScan();
				List<ScanResult> scanResultList = wifiManager.getScanResults();
				for (ScanResult scanResult : scanResultList) {
					if (currentSSID.equals(scanResult.SSID)) {
						wifiNameEdit.setText(scanResult.SSID);

						String capabilities = scanResult.capabilities;
						// WEP is tested first; "[WPA2-PSK-CCMP][ESS]" contains "wpa" and gives
						// WPA, while "[ESS]" alone gives NONE.
						if (capabilities.toLowerCase().indexOf("wep") != -1) {
							encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP;
						} else if (capabilities.toLowerCase().indexOf("wpa") != -1) {
							encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA;
						} else {
							encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE;
						}
						// Only the first entry whose SSID matches is used.
						break;
					}
				}
			}
		}
		// Applies the detected type and sets the button state before the text watchers are
		// attached.
		refreshEncryptionType();
		updateGenerateButton();

		View encryptionView = LayoutInflater.from(this).inflate(R.layout.wifi_encryption_type_layout, null);

		wepLayout = (RelativeLayout) encryptionView.findViewById(R.id.encryption_type_wep_layout);
		wpaLayout = (RelativeLayout) encryptionView.findViewById(R.id.encryption_type_wpa_layout);
		noneLayout = (RelativeLayout) encryptionView.findViewById(R.id.encryption_type_none_layout);
		wepTag = (ImageView) encryptionView.findViewById(R.id.encryption_type_wep_tag);
		wpaTag = (ImageView) encryptionView.findViewById(R.id.encryption_type_wpa_tag);
		noneTag = (ImageView) encryptionView.findViewById(R.id.encryption_type_none_tag);

		TextView cancelText = (TextView) encryptionView.findViewById(R.id.encryption_type_cancel);

		// The cancel text matches no branch, so the type stays the same, but the refresh and the
		// dismissal still run.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == wepLayout) {
					wepTag.setSelected(true);
					wpaTag.setSelected(false);
					noneTag.setSelected(false);

					encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP;
				} else if (v == wpaLayout) {
					wepTag.setSelected(false);
					wpaTag.setSelected(true);
					noneTag.setSelected(false);

					encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA;
				} else if (v == noneLayout) {
					wepTag.setSelected(false);
					wpaTag.setSelected(false);
					noneTag.setSelected(true);

					encryptionType = LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE;
				}

				refreshEncryptionType();
				updateGenerateButton();

				// Dismissal is posted so it runs after this click handler returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						encryptionPopup.dismiss();
					}
				});
			}
		};
		wepLayout.setOnClickListener(listener);
		wpaLayout.setOnClickListener(listener);
		noneLayout.setOnClickListener(listener);
		cancelText.setOnClickListener(listener);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// As wide as the screen, and created with focusable set to false.
		encryptionPopup = new PopupWindow(encryptionView, displayMetrics.widthPixels, LayoutParams.WRAP_CONTENT, false);
		encryptionPopup.setAnimationStyle(R.style.PopupAnimation);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wifiNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateGenerateButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateGenerateButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		encryptionTypeRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All tags are cleared and only the current type is marked, because the popup may
				// have been closed with a different tag selected.
				wepTag.setSelected(false);
				wpaTag.setSelected(false);
				noneTag.setSelected(false);

				switch (encryptionType) {
					case WEP: {
						wepTag.setSelected(true);
						break;
					}
					case WPA: {
						wpaTag.setSelected(true);
						break;
					}
					case NONE: {
						noneTag.setSelected(true);
						break;
					}
				}

				hideKeyboard(encryptionTypeText);
				encryptionPopup.showAtLocation(encryptionTypeText, Gravity.BOTTOM, 0, 0);
				// The mask appears 200 ms after the popup, and the popup's dismiss listener hides
				// it again.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						maskView.setVisibility(View.VISIBLE);
					}
				}, 200);
			}
		});

		generateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(encryptionTypeText);

				// qrSize is static, so it is measured once and shared by later instances. It takes
				// the shorter side: a 600x480 view gives 480. If the view has no size yet, it
				// stays 0 and is measured on the next click.
				if (qrSize == 0) {
					int width = qrImage.getWidth(), height = qrImage.getHeight();
					qrSize = width < height ? width : height;
				}

				WiFi wifi = new WiFi();
				wifi.ssid = getWifiName();
				wifi.password = getWifiPassword();
				// The ordinal is passed as an index, so createQrCode must read the constants in
				// the same order as encryptionNames below.
				wifi.encryptionType = encryptionType.ordinal();
				Bitmap bmp = WiFiConfigBusiness.getInstance().createQrCode(wifi, qrSize, qrSize);
				qrImage.setImageBitmap(bmp);
			}
		});

		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				encryptionPopup.dismiss();
			}
		});

		encryptionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setVisibility(View.GONE);
			}
		});
	}

	void refreshEncryptionType() {
		// encryptionNames is indexed by ordinal and needs one entry for each constant, in
		// declaration order.
		encryptionTypeText.setText(LocalConfigConstant.encryptionNames[encryptionType.ordinal()]);
		if (encryptionType != LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE) {
			passwordEdit.setEnabled(true);
		} else {
			// Clearing the text fires the password watcher once it is attached, which rechecks the
			// button.
			passwordEdit.setText("");
			passwordEdit.setEnabled(false);
		}
	}

	/**
	 * A non-empty name is always needed, and a non-empty password too unless the type is NONE; for
	 * example WPA with "Home" and no password leaves the button disabled.
	 */
	void updateGenerateButton() {
		if (encryptionType != LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE) {
			if (getWifiName().length() == 0 || getWifiPassword().length() == 0) {
				generateText.setEnabled(false);
			} else {
				generateText.setEnabled(true);
			}
		} else {
			if (getWifiName().length() == 0) {
				generateText.setEnabled(false);
			} else {
				generateText.setEnabled(true);
			}
		}
	}

	static int qrSize = 0;

	@Override
	public void onDestroy() {
		// Dismisses a still-open popup before the activity's window goes away.
		if (encryptionPopup != null && encryptionPopup.isShowing())
			encryptionPopup.dismiss();
		super.onDestroy();
	}

	void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks to hide the keyboard unless it was opened explicitly; the window
		// token of the given view identifies the window.
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
