/*
 * Shows an update prompt built from intent extras, then either installs a package already in the
 * downloads folder or queues a download of it. onCreate reads the three extras into fields, and
 * the button labels follow those flags. packageFile derives one path from the URL's last segment,
 * and both download and install use it, so a finished download is later found by that name. With
 * force set, the update button leaves the prompt open, and declining goes through onBackPressed,
 * which closes the app's screens.
 */
package com.hikvision.hikconnect.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CustomApplication;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.RemoteVersion;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityStack;

/**
 * Offers a newer version of the app ("client_version_info"). A package already downloaded
 * ("update_is_exist") is installed, otherwise it is downloaded to the downloads folder. A forced
 * update ("update_force") cannot be put off: declining closes the app.
 */
public class UpdateActivity extends RootActivity implements View.OnClickListener {
    private RemoteVersion remoteVersion;
    private boolean force;
    private boolean packageExists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_notify);
        remoteVersion = (RemoteVersion) getIntent().getSerializableExtra("client_version_info");
        force = getIntent().getBooleanExtra("update_force", false);
        packageExists = getIntent().getBooleanExtra("update_is_exist", false);
        // Without a version or URL the screen ends before any view is bound, since packageFile and
        // download both parse that URL.
        if (remoteVersion == null || TextUtils.isEmpty(remoteVersion.getApkUrl())) {
            finish();
            return;
        }

        TextView titleText = (TextView) findViewById(R.id.update_title_tv);
        TextView contentText = (TextView) findViewById(R.id.update_content_tv);
        Button updateButton = (Button) findViewById(R.id.update_now_btn);
        Button laterButton = (Button) findViewById(R.id.update_later_btn);
        titleText.setText(R.string.update_dialog_title);
        contentText.setText(R.string.update_new_version);
        updateButton.setText(packageExists ? R.string.update_intstall_now : R.string.update_download_now);
        laterButton.setText(force ? R.string.update_exit : R.string.cancel);
        updateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    /**
     * Where the package is kept: the downloads folder, under the name the server gives it.
     */
    private File packageFile() {
        // For a URL ending in /files/app-2.apk the name is app-2.apk; a URL with no path gives no
        // segment, so the default name is used instead.
        String name = Uri.parse(remoteVersion.getApkUrl()).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_now_btn:
                // The extra alone is not trusted: if the file has since gone, a download is queued
                // instead of an install.
                if (packageExists && packageFile().exists()) {
                    install(packageFile());
                } else {
                    download();
                }
                // A forced prompt stays up after the click, so the only way to leave it is the
                // exit button.
                if (!force) {
                    finish();
                }
                break;
            case R.id.update_later_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (force) {
            // declining a forced update closes every screen of the app, the main tab too
            ActivityStack stack = ActivityStack.getInstance();
            stack.finishAll();
            // Iterates over a copy, so changes to the stack's own list during the loop cannot
            // disturb the iteration.
            for (Activity activity : new ArrayList<Activity>(stack.activities)) {
                activity.finish();
            }
            // The main tab is held by the application object and is finished on its own here.
            MainTabActivity main = ((CustomApplication) getApplication()).mainTabActivity;
            if (main != null) {
                main.finish();
            }
        }
        finish();
    }

    private void download() {
        File target = packageFile();
        // An older file of the same name is removed, so the new download lands under the exact
        // name packageFile returns.
        if (target.exists()) {
            target.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(remoteVersion.getApkUrl()));
        request.setTitle(getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(target));
        // The notification stays after completion, so the user can tap it to open the package.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, and then only a failure toast is shown.
        if (manager != null) {
            manager.enqueue(request);
            showToastRes(R.string.update_download_now);
        } else {
            showToastRes(R.string.update_fail);
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The installer is started in a new task, so it can outlive this prompt, which may finish
        // right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastRes(R.string.update_fail);
        }
    }
}
