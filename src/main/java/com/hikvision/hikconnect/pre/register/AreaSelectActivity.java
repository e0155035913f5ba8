/*
 * Lets the user pick an area from a list and then, depending on the requestCode intent extra,
 * saves it, forwards it or returns it. onCreate reads the mode and the forwarding extras, wires
 * the title bar buttons, list taps and side bar, then creates the presenter and pushes the loaded
 * area list through showAreaList into the RecordLayout adapter. The back handlers and the complete
 * button branch on the same mode: registration cannot be left without choosing, region number
 * selection returns on the first tap, and other modes confirm before cancelling.
 */
package com.hikvision.hikconnect.pre.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.SideBar;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import unnamed.AreaContract;
import unnamed.AreaListLoader;
import unnamed.RecordLayout;
import unnamed.RegisterPresenter;
import unnamed.RegisterCallback;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.UserInfoManager;

/**
 * 地区选择页面,按 requestCode 区分三种模式
 *
 */
public class AreaSelectActivity extends BaseActivity implements AreaContract.AreaView {

    public static int MODE_REGISTER = 2;

    public static int MODE_MODIFY = 1;

    /**
     * 区服号选择
     */
    public static int MODE_REGION_NUM = 3;


    public RegisterPresenter presenter;

    /**
     * Integer.MAX_VALUE means no usertype extra was given; only another value is passed on to
     * forwardClass.
     */
    int userType = Integer.MAX_VALUE;
    /**
     * Screen started by the complete button outside registration mode; when null, that button just
     * finishes.
     */
    Class<?> forwardClass = null;


    /**
     * Overwritten in onCreate from the intent, where a missing extra gives MODE_REGION_NUM rather
     * than this initial MODE_REGISTER.
     */
    int requestCode = MODE_REGISTER;
    public RecordLayout adapter;


    @Bind(R.id.title_bar)
    public TitleBar mTitleBar;

    @Bind(R.id.area_list)
    public ListView areaList;

    @Bind(R.id.areaEmptyView)
    public View emptyView;

    @Bind(R.id.unModifiableArea)
    public View unModifiableArea;

    @Bind(R.id.areaRetry)
    public TextView areaRetry;

    @Bind(R.id.areaSelectSideBar)
    public SideBar sideBar;

    @Bind(R.id.indexText)
    public TextView indexText;


    public Button titleLeftButton;
    public Button completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_select);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", MODE_REGION_NUM);
            forwardClass = (Class<?>) getIntent().getSerializableExtra("forwardclass");
            userType = getIntent().getIntExtra("usertype", Integer.MAX_VALUE);
        }
        // Same choice as onBackPressed: registration only shows a toast, region number mode uses
        // the default back handling, and any other mode asks before returning RESULT_CANCELED.
        titleLeftButton = mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == MODE_REGISTER) {
                    showToastRes(R.string.account_area_choose_toast);
                } else if (requestCode == MODE_REGION_NUM) {
                    AreaSelectActivity.super.onBackPressed();
                } else {
                    new AlertDialog.Builder(AreaSelectActivity.this)
                            .setTitle(R.string.account_area_choose_hint)
                            .setMessage(R.string.account_confirm_cancel_choose)
                            .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                }
            }
        });

        completeButton = mTitleBar.addRightButton(getText(R.string.account_area_complete_txt), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user taps complete before choosing any list item, the choose-area toast
                // is shown and the screen stays open.
                if (adapter.getSelectedItem() == null) {
                    showToastRes(R.string.account_area_choose_toast);
                    return;
                } else {
                    if (requestCode == MODE_REGISTER) {
                        // 保存所选地区到服务器
                        AreaItem item = AreaSelectActivity.this.adapter.getSelectedItem();
                        presenter.view.showWaitingDialog();
                        // The local user info is updated before the saveArea request finishes, so
                        // it already holds the new area even if the request fails.
                        UserInfoManager.getInstance().getUserInfo().setAreaId(item.getId());
                        UserInfoManager.getInstance().getUserInfo().setAreaInfo(item.getName());
                        // The save runs on the io scheduler and its result is delivered on the
                        // main thread to RegisterCallback, which is given the presenter.
                        presenter.subscribe(presenter.registerBiz.saveArea(String.valueOf(item.getId()))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                                new RegisterCallback(presenter));
                    } else {
                        if (forwardClass != null) {
                            Intent intent = new Intent(AreaSelectActivity.this, forwardClass);
                            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", AreaSelectActivity.this.getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                            intent.putExtra("areaItem", AreaSelectActivity.this.adapter.getSelectedItem());
                            // For the phone flow RegisterSelectUserType sends no usertype, so
                            // userType stays Integer.MAX_VALUE and no bundle is added; the email
                            // flow sends 1, which is passed on.
                            if (userType != Integer.MAX_VALUE) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("usertype", userType);
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                        }
                        // Finishes even when forwardClass is null, so a selection with no forward
                        // target simply closes the screen without a result.
                        AreaSelectActivity.this.finish();
                    }
                }
            }
        });
        // The adapter gets the mode at construction, so it has to be created after requestCode is
        // read.
        adapter = new RecordLayout(requestCode);
        areaList.setAdapter(adapter);
        areaRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is only assigned at the end of onCreate; taps can only arrive
                // after that.
                presenter.reloadAreaList();
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((RecordLayout) parent.getAdapter()).setSelectedPosition(position);
                //返回地区
                if (requestCode == MODE_REGION_NUM) {
                    // In region number mode a single tap ends the screen, returning the selected
                    // item with RESULT_OK, or RESULT_CANCELED if the adapter reports no selection.
                    if (AreaSelectActivity.this.adapter.getSelectedItem() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("areaItem", adapter.getSelectedItem());
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    AreaSelectActivity.this.finish();
                }
            }
        });
        sideBar.setTextView(indexText);
        sideBar.setListView(areaList);

        // Only region number mode hides the complete button and unModifiableArea; registration
        // mode only hides the back button, so registration cannot be cancelled from the title bar
        // either.
        if (requestCode == MODE_REGISTER) {
            titleLeftButton.setVisibility(View.INVISIBLE);
        } else if (requestCode == MODE_MODIFY) {
            titleLeftButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(R.string.account_area_txt);
        } else if (requestCode == MODE_REGION_NUM) {
            titleLeftButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.INVISIBLE);
            mTitleBar.setTitle(R.string.account_regionNum_txt_1);
            unModifiableArea.setVisibility(View.GONE);
        }

        presenter = new RegisterPresenter(this);
        presenter.view.showWaitingDialog();
        // The area list is read synchronously from the AreaListLoader singleton, so the waiting
        // dialog is shown and dismissed around it within the same call.
        List<AreaItem> areaItems = AreaListLoader.getInstance((Context) presenter.view).areaItems;
        presenter.view.dismissWaitingDialog();
        presenter.view.showAreaList(areaItems);
    }

    @Override
    public void onBackPressed() {
        if (requestCode == MODE_REGISTER) {
            showToastRes(R.string.account_area_choose_toast);
        } else if (requestCode == MODE_REGION_NUM) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.account_area_choose_hint)
                    .setMessage(R.string.account_confirm_cancel_choose)
                    .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void showAreaList(List<AreaItem> list) {
        // The list must be an ArrayList because of this cast, and a null list throws at
        // list.size().
        adapter.setAreaList((ArrayList<AreaItem>) list);
        // An empty list shows emptyView and hides unModifiableArea, leaving the side bar's
        // visibility unchanged except in region number mode.
        if (list.size() == 0) {
            areaList.setEmptyView(emptyView);
            unModifiableArea.setVisibility(View.INVISIBLE);
        } else {
            unModifiableArea.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        }

        // Region number mode always removes unModifiableArea and shows the side bar, overriding
        // the branch above, even for an empty list.
        if (requestCode == MODE_REGION_NUM) {
            unModifiableArea.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode) {
        // Two specific codes each pick their own message resource; any other code falls back to
        // the retry message, and every toast includes the code.
        switch (errorCode) {
            case 99991:
                showToastWithCode(R.string.account_area_failed_network, errorCode);
                break;
            case 99999:
                showToastWithCode(R.string.account_area_failed_server, errorCode);
                break;
            default:
                showToastWithCode(R.string.account_area_failed_retry, errorCode);
                break;
        }
    }

    @Override
    public void onSuccess() {
        // A successful outcome closes the screen without setting a result.
        finish();
    }
}
