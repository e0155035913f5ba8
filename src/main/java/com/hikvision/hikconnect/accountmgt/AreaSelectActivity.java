/*
 * Shows a list of areas parsed from the bundled area.xml asset and, once one is picked, acts
 * according to the requestCode extra. It can return the area to the caller, save it to the server,
 * register a weak user with it, fetch a domain for it, or forward it to another activity. onCreate
 * reads the extras, wires the list, the title-bar buttons and the side index, then starts
 * LoadAreaTask. That task takes the list from the AreaListLoader singleton, fills the RecordLayout
 * adapter and restores a stored choice. The complete button dispatches on requestCode:
 * SaveAreaTask and two Rx chains do network work off the main thread, and results of weak-user
 * validation reach the UI through MessageHandler.
 */
package com.hikvision.hikconnect.accountmgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.domain.IGetDomainBiz;
import com.videogo.pre.biz.weakUser.IWeakUserBiz;
import com.videogo.restful.bean.req.SaveArea;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.accountmgr.SaveAreaReq;
import com.videogo.restful.model.accountmgr.SaveAreaResp;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import unnamed.AppConfig;
import rx.Observable;
import unnamed.CameraListController;
import unnamed.CloudApi;
import unnamed.LoadingDialog;
import unnamed.PreferenceKey;
import unnamed.UserInfoManager;
import unnamed.RecordLayout;

/**
 * Every branch below compares against requestCode. The field defaults to REQUEST_SAVE_AREA, but
 * onCreate falls back to REQUEST_PICK_AREA when the intent lacks the extra, so that fallback is
 * what a bare launch gets.
 */
public class AreaSelectActivity extends RootActivity {
    /** 选择地区后跳转到指定页面 */
    public static int REQUEST_FORWARD = 1;
    /** 选择地区并保存到服务器 */
    public static int REQUEST_SAVE_AREA = 2;
    /** 选择地区并返回结果 */
    public static int REQUEST_PICK_AREA = 3;
    /** 弱信任用户注册时选择地区 */
    public static int REQUEST_WEAK_USER_REGISTER = 4;
    /** 选择地区并获取对应域名 */
    public static int REQUEST_SELECT_DOMAIN = 5;

    /**
     * 地区列表
     */
    private ListView areaListView;
    /**
     * 地区列表Adapter
     */
    private RecordLayout adapter;
    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 完成按钮
     */
    private Button completeButton;
    /**
     * 地区来源
     */
    private int requestCode = REQUEST_SAVE_AREA;
    /**
     * 待启动的Activity 当地区选择完成之后 需要跳转的Activity
     */
    private Class<?> forwardClass = null;
    /**
     * 用户类型
     */
    private int userType = Integer.MAX_VALUE;
    /**
     * Set as the list's empty view only after a load returns no areas, so the retry control
     * appears only then.
     */
    private View emptyView;
    /**
     * Shown after a non-empty load, and hidden with GONE whenever requestCode is
     * REQUEST_PICK_AREA.
     */
    private View unModifiableView;
    /**
     * Tapping it reruns LoadAreaTask. Its clickable state is turned off while a load runs and back
     * on when the load ends or is cancelled.
     */
    private TextView retryView;
    private SideBar sideBar;
    /**
     * Defaults to -1 when the extra is absent. Only values above zero are used, to scroll the pick
     * list to the area with that id.
     */
    private int regionalCountry;

    /**
     * Every view and listener is set up before LoadAreaTask starts, because that task's
     * onPostExecute touches the adapter, side bar, complete button and empty views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_select);

        // Built here on the main thread, so the no-argument Handler delivers messages there. This
        // is what lets the io-thread validation callbacks update views safely through it.
        messageHandler = new MessageHandler();

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        areaListView = (ListView) findViewById(R.id.area_list);

        if(getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", REQUEST_PICK_AREA);
            forwardClass = (Class<?>) getIntent().getSerializableExtra("forwardclass");
            userType = getIntent().getIntExtra("usertype", Integer.MAX_VALUE);
            regionalCountry = getIntent().getIntExtra("regionalCountry", -1);
        }

        // The adapter is given the mode, so the mode is fixed for this activity instance.
        adapter = new RecordLayout(requestCode);
        areaListView.setAdapter(adapter);
        emptyView = findViewById(R.id.areaEmptyView);
        unModifiableView = findViewById(R.id.unModifiableArea);
        retryView = (TextView) findViewById(R.id.areaRetry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before starting so repeated taps cannot start overlapping loads.
                // onPreExecute disables it again, and onPostExecute or onCancelled turn it back
                // on.
                retryView.setClickable(false);
                new LoadAreaTask().execute(); // 加载地区列表
            }
        });

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((RecordLayout) parent.getAdapter()).selectItem(position);
                if(adapter.isItemSelected(position)) {    //已选取
                    // Full opacity marks the complete button as usable. Half opacity signals that
                    // nothing is selected, although the click handler checks
                    // RecordLayout.hasSelection on its own.
                    completeButton.setAlpha(1F);
                } else {    //未选取
                    completeButton.setAlpha(0.5F);
                }
                // In pick mode a single tap ends the screen at once, returning RESULT_OK with the
                // item, or RESULT_CANCELED if the adapter reports no selection. That is why the
                // complete button is hidden in this mode.
                if(requestCode == AreaSelectActivity.REQUEST_PICK_AREA) {
                    if(adapter.getSelectedItem() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("areaItem", adapter.getSelectedItem());
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    finish();
                }
            }
        });

        // completeButton is assigned after the item-click listener that uses it. This is safe
        // because clicks can only arrive after onCreate returns.
        backButton = titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        completeButton = titleBar.addRightButton(getText(R.string.account_area_complete_txt),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断是否在线 如果离线 关闭页面
                        if(!ConnectionDetector.isNetworkAvailable(AreaSelectActivity.this)) {
                            showToastRes(R.string.offline_warn_text);
                            finish();
                            return;
                        }

                        // 是否有选中地区
                        if(!RecordLayout.hasSelection) {
                            showToastRes(R.string.account_area_choose_toast);
                            return;
                        }

                        // REQUEST_SAVE_AREA saves through SaveAreaTask. The weak-user and domain
                        // modes use Rx chains. Every other code, including REQUEST_FORWARD, falls
                        // to the final else.
                        if(requestCode == REQUEST_SAVE_AREA) {
                            // 保存地区信息
                            new SaveAreaTask().execute(adapter.getSelectedItem());
                        }
                        else if (requestCode == REQUEST_WEAK_USER_REGISTER) {

                            showProgressDialog();

                            // Observed on the main scheduler, so the dismiss and finish calls in
                            // this subscriber run on the UI thread.
                            Observable observable = BizFactory.create(IWeakUserBiz.class).weakRegister(adapter.getSelectedItem().getId()).observeOn(Utils.getMainScheduler());

                            observable.subscribe(new Subscriber() {

                                @Override
                                public void onCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a registration error the dialog is dismissed and the
                                    // screen closes without a message.
                                    dismissProgressDialog();
                                    finish();
                                }

                                @Override
                                public void onNext(Object o) {
                                    //请求成功后需要立刻查询一次激活信息
                                    Observable validateObservable = BizFactory.create(IWeakUserBiz.class).weakValidate().subscribeOn(Schedulers.io());

                                    validateObservable.subscribe(new Subscriber() {
                                                     @Override
                                                     public void onNext(Object o) {
                                                         // Each value emitted by validation posts a success
                                                         // message. The handler then opens the main tab and
                                                         // finishes this screen.
                                                         messageHandler.obtainMessage(MessageHandler.MESSAGE_SET_REGION_SUCCESS, null).sendToTarget();
                                                     }

                                                     @Override
                                                     public void onCompleted() {

                                                     }

                                                     @Override
                                                     public void onError(Throwable e) {
                                                         // VideoGoNetSDKException posts a failure message with
                                                         // its error code. Any other error posts a failure
                                                         // message without a code.
                                                         if (e instanceof VideoGoNetSDKException) {
                                                             // The error code travels in arg1, but MessageHandler
                                                             // shows the same failure toast whatever arg1 holds.
                                                             VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                                                             messageHandler
                                                                     .obtainMessage(MessageHandler.MESSAGE_SET_REGION_FAILE, exception.getErrorCode(), 0, null)
                                                                     .sendToTarget();
                                                         } else {
                                                             messageHandler
                                                                     .obtainMessage(MessageHandler.MESSAGE_SET_REGION_FAILE, 0, 0, null)
                                                                     .sendToTarget();
                                                         }
                                                     }
                                                 });

                                }

                            });
                        }
                        else if (requestCode == REQUEST_SELECT_DOMAIN) {

                            showProgressDialog();

                            // Also observed on the main scheduler. As in the weak-user branch, an
                            // error only dismisses the dialog and closes the screen.
                            Observable observable = BizFactory.create(IGetDomainBiz.class).getDomain(adapter.getSelectedItem().getId()).observeOn(Utils.getMainScheduler());

                            observable.subscribe(new Subscriber() {

                                @Override
                                public void onCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissProgressDialog();
                                    finish();
                                }

                                @Override
                                public void onNext(Object o) {
                                    // The selected name is stored under PreferenceKey.USER_ID and
                                    // the id under PreferenceKey.USER_LEVEL. LoadAreaTask later
                                    // reads USER_ID back by name to restore this choice.
                                    PreferenceKey.USER_ID.set(adapter.getSelectedItem().getName());
                                    PreferenceKey.USER_LEVEL.set(Integer.valueOf(adapter.getSelectedItem().getId()));
                                    Intent intent = new Intent();
                                    Log.i("address", "onNext: " + AppConfig.getInstance().getAddress(false) + " id:"
                                            + String.valueOf(PreferenceKey.USER_LEVEL.get()));
                                    intent.putExtra("com.videogo.EXTRA_LOGIN_COUNTRY_NAME", adapter.getSelectedItem().getName());
                                    // The screen closes with the custom result code 101010, not
                                    // RESULT_OK, so the caller has to test for that value. The
                                    // country name travels in the extra set just above.
                                    setResult(101010, intent);
                                    finish();
                                }

                            });

                        }
                        else {
                            // With no forwardClass the screen simply closes. Otherwise the new
                            // activity receives this intent's OAuth extra, the selected item and,
                            // only when a real user type was passed, the usertype value.
                            if (forwardClass != null) {
                                Intent intent = new Intent(AreaSelectActivity.this, forwardClass);
                                intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
                                        getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                                intent.putExtra("areaItem", adapter.getSelectedItem());
                                if(userType != Integer.MAX_VALUE) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("usertype", userType);
                                    intent.putExtras(bundle);
                                }
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                });

        //地区索引栏
        sideBar = (SideBar) this.findViewById(R.id.areaSelectSideBar);
        // The side bar is given the floating index label and the list, presumably to scroll the
        // list by index.
        TextView indexText = (TextView) this.findViewById(R.id.indexText);
        sideBar.setTextView(indexText);
        sideBar.setListView(areaListView);

        // 是否显示返回，否则显示完成按钮
        if(requestCode == REQUEST_SAVE_AREA) {
            backButton.setVisibility(View.INVISIBLE);
        }
        else if(requestCode == REQUEST_FORWARD || requestCode == REQUEST_WEAK_USER_REGISTER) {
            backButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            titleBar.setTitle(R.string.account_area_txt);
        }
        else if(requestCode == REQUEST_PICK_AREA) {
            backButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.INVISIBLE);
            titleBar.setTitle(R.string.account_regionNum_txt_1);
            unModifiableView.setVisibility(View.GONE);
        }

        // Runs on every creation. The task reuses the cached list unless the last parse produced
        // nothing.
        new LoadAreaTask().execute(); // 加载地区列表
    }

    @Override
    public void onBackPressed() {
        // In save mode back is refused with a toast, so a choice must be saved. Pick, domain and
        // weak-register modes close normally. REQUEST_FORWARD and any other code ask for
        // confirmation first, and confirming returns RESULT_CANCELED.
        if(requestCode == REQUEST_SAVE_AREA) {
            showToastRes(R.string.account_area_choose_toast);
        }
        else if (requestCode == REQUEST_PICK_AREA || requestCode == REQUEST_SELECT_DOMAIN
                || requestCode == REQUEST_WEAK_USER_REGISTER) {
            super.onBackPressed();
        }
        else {
            new AlertDialog.Builder(this).setTitle(R.string.account_area_choose_hint)
                    .setMessage(R.string.account_confirm_cancel_choose)
                    .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * 启动地区选择Activity 并传递来源参数
     *
     * @param context
     * 启动的Activtiy Context
     * @param requestCode
     * 选择地区的来源参数
     */
    public static void startAreaSelect(Context context, int requestCode) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // The same code goes in the extra and serves as the request code, so the caller's
        // onActivityResult can tell the modes apart.
        Intent intent = new Intent(context, AreaSelectActivity.class);
        intent.putExtra("requestCode", requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Saves one AreaItem to the server with a loading dialog shown, then closes on success or
     * shows an error toast.
     */
    final class SaveAreaTask extends HikAsyncTask<AreaItem, Integer, Boolean> {
        private LoadingDialog progressDialog = new LoadingDialog(AreaSelectActivity.this);
        /**
         * Integer.MIN_VALUE marks that no exception was caught. It is kept when the server returns
         * an empty session.
         */
        private int errorCode = Integer.MIN_VALUE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Boolean doInBackground(AreaItem... params) {

            // Called without an item, the task reports failure and the toast falls to the default
            // retry message.
            if(params.length == 0) {
                return false;
            }

            boolean result = false;
            AreaItem item = params[0];
            try {
                CloudApi cloudApi = CloudApi.getInstance();
                SaveArea saveArea = new SaveArea();
                saveArea.setAreaId(item.getId());
                saveArea.setAreaName(item.getName());
                // A non-empty returned string becomes the new session id, and the cached user info
                // takes the area id and name. An empty string counts as failure with no error
                // code.
                String session = (String) cloudApi.apiClient.post(new SaveAreaReq().buidParams(saveArea),
                        "/api/user/area/save", new SaveAreaResp());
                if(!TextUtils.isEmpty(session)) {
                    cloudApi.setSessionId(session);
                    result = true;
                    // 更新缓存信息
                    UserInfoManager.getInstance().getUserInfo().setAreaId(item.getId());
                    UserInfoManager.getInstance().getUserInfo().setAreaInfo(item.getName());
                }
                else {
                    result = false;
                }
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            progressDialog.dismiss();

            // Success closes the screen without calling setResult.
            if(result) {
                finish();
            } else {

                // Each of the two listed codes picks its own message. Any other code, including
                // Integer.MIN_VALUE after an empty session, uses the retry message, so a failure
                // at 12345 would show the retry text with 12345.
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
        }
    }

    /**
     * Fetches the area list in the background, then fills the adapter, sets the visibility of each
     * view for the mode, and restores or positions the selection.
     */
    final class LoadAreaTask extends HikAsyncTask<Void, Integer, List<AreaItem>> {
        private LoadingDialog progressDialog = new LoadingDialog(AreaSelectActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            retryView.setClickable(false);
        }

        @Override
        protected List<AreaItem> doInBackground(Void... params) {

            // On the first call this builds the singleton and parses the asset on the background
            // thread. Later calls reuse the same list; after a load that found none, Retry reads
            // the file again.
            return AreaListLoader.getInstance(AreaSelectActivity.this).areaList;
        }

        @Override
        protected void onPostExecute(List<AreaItem> result) {

            super.onPostExecute(result);

            // The cast holds because AreaListLoader builds an ArrayList. The result is never null,
            // since that list is created with the loader.
            adapter.setAreaList((ArrayList<AreaItem>) result);
            // An empty result sets the empty view, which offers the retry control. A non-empty one
            // shows the side bar and the unmodifiable note.
            if(result.size() == 0) { // 是否显示重新加载
                areaListView.setEmptyView(emptyView);
                unModifiableView.setVisibility(View.INVISIBLE);
            }
            else {
                unModifiableView.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
            }
            // Pick mode overrides the visibility above: the note is always gone and the side bar
            // is always shown.
            if(requestCode == REQUEST_PICK_AREA) {
                unModifiableView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();

            retryView.setClickable(true);

            // 恢复已保存的地区选择
            if(requestCode == REQUEST_WEAK_USER_REGISTER || requestCode == REQUEST_SELECT_DOMAIN
                    || requestCode == REQUEST_FORWARD) {
                if(!TextUtils.isEmpty(PreferenceKey.USER_ID.get())) {    //已选取
                    completeButton.setAlpha(1F);
                    String areaName = PreferenceKey.USER_ID.get();
                    int areaID = -1;
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getName().equals(areaName)) {
                            areaID = i;
                            break;
                        }
                    }
                    adapter.selectItem(areaID);
                    areaListView.setSelection(areaID);
                } else {    //未选取
                    completeButton.setAlpha(0.5F);
                }
            }
            // 定位到传入的地区
            if(requestCode == REQUEST_PICK_AREA) {
                // Scrolls to the first item whose id equals regionalCountry. For example,
                // regionalCountry 7 matching index 40 scrolls to row 40. With no match, or with no
                // value passed, the list stays at row 0.
                if(regionalCountry > 0) {
                    int areaID = 0;
                    for(int i=0; i<result.size(); i++) {
                        if(result.get(i).getId() == regionalCountry) {
                            areaID = i;
                            break;
                        }
                    }
                    areaListView.setSelection(areaID);
                } else {
                    areaListView.setSelection(0);
                }
            }
        }

        /**
         * Cancelling closes the dialog and turns retry back on, so another load can be started.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.cancel();
            retryView.setClickable(true);
        }

    }

    /**
     * Process-wide cache of the parsed asset, shared by every instance of the activity.
     */
    public static class AreaListLoader {
        private static AreaListLoader instance = null;
        List<AreaItem> areaList = new ArrayList<AreaItem>();

        public static AreaListLoader getInstance(Context context) {
            // The instance is rebuilt not only when it is null but also when its list is empty, so
            // a failed or empty parse is attempted again on the next call. The check is repeated
            // inside the lock.
            if (instance == null || instance.areaList.isEmpty()) {
                synchronized (AreaListLoader.class) {
                    if (instance == null || instance.areaList.isEmpty()) {
                        instance = new AreaListLoader(context);
                    }
                }
            }

            return instance;
        }

        /**
         * Parses the asset once while the instance is built. Callers read areaList directly
         * afterwards.
         */
        private AreaListLoader(Context context) {
            DocumentBuilderFactory dbf;
            DocumentBuilder dbparser;
            InputStream in = null;
            try {
                // A parse or I/O failure is only logged. areaList keeps the items added so far;
                // an instance with none is built again on the next call.
                dbf = DocumentBuilderFactory.newInstance();
                dbparser = dbf.newDocumentBuilder();
                in = context.getAssets().open("area.xml");

                Document doc = dbparser.parse(in);
                Element docroot = doc.getDocumentElement();
                // Each bean element at any depth under the root becomes one AreaItem, in document
                // order.
                NodeList nodeList = docroot.getElementsByTagName("bean");

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element elementBean = (Element) nodeList.item(i);
                    AreaItem item = new AreaItem();
                    // Properties are matched on their name attribute. Unknown names are ignored,
                    // and an absent property leaves that field of the item unset.
                    NodeList propertyList = elementBean.getElementsByTagName("property");
                    for (int j = 0; j < propertyList.getLength(); j++) { // 循环结束代表一个Area已经解析完毕
                        Element property = (Element) propertyList.item(j);
                        String name = property.getAttribute("name");

                        if("id".equals(name)) {  //id
                            String value = property.getAttribute("value");
                            item.setId(Integer.valueOf(value));
                        }
                        if("name".equals(name)) { //地区名
                            item.setName(property.getAttribute("value"));
                        }
                        if("telephoneCode".equals(name)) { //地区的国家码
                            item.setTelephoneCode(property.getAttribute("value"));
                        }
                    }

                    // The item is added even when none of its properties matched.
                    areaList.add(item);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                // The asset stream is closed in finally so it is released whether or not parsing
                // failed. A failure to close is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreate before any chain that posts to it can start.
     */
    MessageHandler messageHandler = null;

    /**
     * Moves the weak-user validation results from the io thread onto the main thread, where views
     * and activities may be touched.
     */
    final class MessageHandler extends Handler {
        // 设置地区成功
        private static final int MESSAGE_SET_REGION_SUCCESS = 1;
        // 设置地区失败
        private static final int MESSAGE_SET_REGION_FAILE = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设置地区成功
                case MESSAGE_SET_REGION_SUCCESS:
                    // On success the main tab is started with CLEAR_TOP and the chosen area. The
                    // camera list refresh is tried, and its SDK exception is only printed. This
                    // screen then finishes.
                    Intent intent = new Intent(AreaSelectActivity.this, MainTabActivity.class);
                    intent.putExtra("areaItem", adapter.getSelectedItem());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    try {
                        CameraListController.getInstance().refreshCameraList();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                // 设置地区失败
                case MESSAGE_SET_REGION_FAILE:
                    // A failure only shows a generic toast and leaves the screen open, so the user
                    // can choose again.
                    showToastRes(R.string.operational_fail);
                    break;
                default:
                    break;
            }
        }
    }


}
