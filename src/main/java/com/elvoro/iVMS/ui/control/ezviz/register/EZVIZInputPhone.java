package com.elvoro.iVMS.ui.control.ezviz.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

/**
 * The acitivity to enter the phone number or E-mail account.
 */
public class EZVIZInputPhone extends BaseActivity implements View.OnClickListener{
	
	private View phoneView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ezviz_input_phone_nember);
		
		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		
		// This inflates a separate copy of the layout; it is not the view set by setContentView.
		phoneView = LayoutInflater.from(EZVIZInputPhone.this).inflate(R.layout.ezviz_input_phone_nember, null, false);
		
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_button:  // Close current activity
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes result code 2 back from request 11 or 12 and closes this page too, so a
		// successful registration or reset returns all the way to the caller.
		if (requestCode == 11 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputPhone.this.finish();
		}
		else if (requestCode == 12 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputPhone.this.finish();
		}
	}
}
