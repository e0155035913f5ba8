/*
 * Lets the user choose between two registration types, either of which needs the agreement
 * checkbox ticked, and then opens area selection with the next registration step to forward to.
 * The agreement text opens in a separate screen. Back, from the title bar or the hardware key,
 * goes through a confirmation dialog instead of closing directly, and every close plays a
 * fade-down exit animation.
 */
package com.hikvision.hikconnect.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class RegisterSelectUserType extends RootActivity implements View.OnClickListener
{
    private LinearLayout familyTypeLayout, serviceLayout;
    private CheckBox agreeCheckBox;
    private TextView viewDealText;
    private TitleBar titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_page);
        
        familyTypeLayout = (LinearLayout)findViewById(R.id.family_type);
        serviceLayout = (LinearLayout)findViewById(R.id.service_ll);
        
        agreeCheckBox = (CheckBox)findViewById(R.id.agree_deal_cb);
        viewDealText = (TextView)findViewById(R.id.view_deal);
        
        titleBar = (TitleBar)findViewById(R.id.title_bar);
       
        // Making the service section visible turns on the agreement check in onClick; if it were
        // hidden, either type could be chosen without ticking the box.
        serviceLayout.setVisibility(View.VISIBLE);
        titleBar.addBackButton(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showAbortDialog();
            }
        });
        
        viewDealText.setOnClickListener(this);
        familyTypeLayout.setOnClickListener(this);
        // The checkbox shares this listener, but onClick has no case for its id, so a tap only
        // toggles its checked state.
        agreeCheckBox.setOnClickListener(this);
        findViewById(R.id.enterprise_type).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.family_type:
                // The guard returns with a toast before any intent is built, so nothing is started
                // while the box is unticked; the enterprise case repeats the same check.
                if ((serviceLayout.getVisibility() == View.VISIBLE) && agreeCheckBox.isChecked() == false)
                {
                    showToastRes(R.string.register_must_agree);
                    return;
                }
                // Area selection gets REQUEST_FORWARD and the class to open next; the OAuth extra
                // from the launching intent is copied through, and it is null if the launcher set
                // none.
                intent = new Intent(this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REQUEST_FORWARD);
                intent.putExtra("forwardclass", RegisterPhoneOneStep.class);
                intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                startActivity(intent);
                
                break;
            case R.id.enterprise_type:
                
                if ((serviceLayout.getVisibility() == View.VISIBLE) && agreeCheckBox.isChecked() == false)
                {
                    showToastRes(R.string.register_must_agree);
                    return;
                }
                
                intent = new Intent(this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REQUEST_FORWARD);
                intent.putExtra("forwardclass", RegisterStepOne.class);
                intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                // RegisterStepOne reads this with getInt and hands it to the following step; the
                // family path sets no such extra.
                intent.putExtra("usertype", 0);
                startActivity(intent);
                break;
            case R.id.view_deal:
                startActivity(new Intent(RegisterSelectUserType.this, RegisterDealActivity.class));
                break;
            
            default:
                break;
        }
    }
    
    /**
     * The positive button closes this screen through finish, so the exit animation below runs; the
     * negative button only closes the dialog. Dismissing is skipped once the activity is already
     * finishing.
     */
    final void showAbortDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                if ( !RegisterSelectUserType.this.isFinishing())
                {
                    dialog.dismiss();
                }
                RegisterSelectUserType.this.finish();
            }
        });

        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if ( !RegisterSelectUserType.this.isFinishing())
                    {
                        dialog.dismiss();
                    }
                }
            });

        builder.create().show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Returning true consumes the back key, so the default handling that would close the
        // screen does not run; the screen then closes only through the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            showAbortDialog();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void finish()
    {
        // The transition override follows super.finish so it applies to this exit; every close
        // path goes through here, including the dialog's positive button.
        super.finish();

        // 添加Activity关闭动画
        overridePendingTransition(0, R.anim.fade_down);
    }

}
