/*
 * Lets the user change the cloud account password: submit checks the three fields on the UI
 * thread, and only if they pass does ChangePasswordTask send the old and new password through
 * EZVIZAccountBusiness on a background thread. The confirm button is disabled while the task runs
 * and enabled again when it ends. Success shows a toast, sets RESULT_OK and closes; failure shows
 * the error message and leaves the form open for another try.
 */
package com.elvoro.iVMS.ui.control.ezviz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import unnamed.AppErrorManager;

/**
 * 修改云账号密码：旧密码、新密码、确认新密码
 */
public class EZVIZChangePWDActivity extends BaseActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ezviz_change_pwd_activity);
        // centerTitle, rightButton and leftButton are inherited from BaseActivity; the right
        // button is hidden but keeps its space.
        centerTitle.setText(R.string.kModifyPassword);
        rightButton.setVisibility(View.INVISIBLE);
        oldPasswordEdit = (EditText) findViewById(R.id.ezviz_change_pwd_old_edit);
        newPasswordEdit = (EditText) findViewById(R.id.ezviz_change_pwd_new_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.ezviz_change_pwd_confirm_edit);
        confirmButton = (Button) findViewById(R.id.ezviz_change_pwd_confirm_btn);
        // Masks the typed characters in all three fields.
        int passwordType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        oldPasswordEdit.setInputType(passwordType);
        newPasswordEdit.setInputType(passwordType);
        confirmPasswordEdit.setInputType(passwordType);
        confirmButton.setText(android.R.string.ok);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        // The confirm field needs no empty check of its own: it must equal the new password, which
        // is non-empty by now.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            CustomToast.makeText(this, R.string.kErrorApplicationPasswordNull, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: new "abc" with confirm "abc " fails here, since no field is trimmed.
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            CustomToast.makeText(this, R.string.kErrorApplicationPasswordNotMatch, Toast.LENGTH_SHORT).show();
            return;
        }
        new ChangePasswordTask(oldPassword, newPassword).execute();
    }

    final class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {
        private final String oldPassword;
        private final String newPassword;
        /**
         * Filled on the worker thread and read in onPostExecute; AsyncTask makes writes in
         * doInBackground visible there.
         */
        private int errorCode = 0;

        ChangePasswordTask(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            // Blocks a second tap from starting another request while this one runs.
            confirmButton.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = EZVIZAccountBusiness.getInstance().updatePassword(oldPassword, newPassword);
            if (!success) {
                // Read right after the failing call, before the task returns to the UI thread.
                errorCode = AppErrorManager.getInstance().getLastError();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Re-enabled on both outcomes; on success the activity finishes anyway.
            confirmButton.setEnabled(true);
            if (success) {
                CustomToast.makeText(EZVIZChangePWDActivity.this, R.string.kResetPasswordSucceed, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToast.makeText(EZVIZChangePWDActivity.this,
                        AppErrorManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
