/*
 * Runs the login screen: it refills saved credentials from the shared preferences `sp`, offers a
 * drop-down of recent user names, and posts the typed credentials. It also keeps a
 * semicolon-delimited client header in the "headparam" preference. A successful login is a chain
 * of requests. The login response stores the employee profile, then requests auth resources, whose
 * response builds the menu table and opens `TabMenuActivity`. Every response arrives in
 * `onSuccess` or `onError` and is routed by comparing the request path string. The in-memory
 * `userNameList` and the comma-joined "allUserName" preference are kept in step by `onCreate`,
 * `onSuccess` and `delete`.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtario.MyApplication;
import com.valtario.common.adapter.UserNameAdapter;
import com.valtario.common.bean.AuthResource;
import com.valtario.common.bean.ClientEmp;
import com.valtario.common.bean.ErrorMsg;
import com.valtario.common.bean.VersionBean;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.UpgradeManager;
import com.valtario.common.util.Utils;
import com.valtario.common.util.encrypt.AESCoder;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Receives clicks, network callbacks keyed by request path, and the adapter's per-row delete
 * callback, all on this one instance.
 */
public class LoginActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener, UserNameAdapter.deleteListenering {
    private EditText etUserName, etUserPwd, etTenantId;
    private CheckBox cbsavePwd;
    private Button btnLogin;
    /**
     * Captured when the login button is clicked, with spaces stripped; `onSuccess` reuses them to
     * build the session header and save credentials, so that path relies on a prior click.
     */
    private String userName, pwd, tenantId;
    /**
     * Filled by `getClientInfo` in `onCreate`, before any header is built.
     */
    private String appVersion, osVersion, productModel, versionName;
    private String imsi, imei;
    private static final String appKey = "YOUR_APP_KEY";
    private Boolean isPush = false;
    /**
     * Set from the launching intent and consumed once in `onResume`.
     */
    private boolean autoLogin = false;
    private String empId = "";
    /**
     * Tap counter state for the hidden settings gesture on the logo.
     */
    long firstClickTime = 0;
    int count = 0;
    private TextView username;
    private RelativeLayout pwd_rl;
    // 用户名弹出列表＆弹出框
    private PopupWindow mPopup;
    private ListView mListView;
    /**
     * True while the user-name popup is on screen; the popup's dismiss listener resets it, so
     * outside touches also clear it.
     */
    private boolean mShowing;
    /**
     * Ensures the popup is built only once, on the first arrow tap that finds saved names.
     */
    private boolean mInitPopup;
    /**
     * Recent user names, most recent first, capped at five entries when a login saves the
     * password.
     */
    private ArrayList<String> userNameList = new ArrayList<>();
    private UserNameAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login2);
        MyApplication.myApp.addActivity(this);
        // The flag is written every time this screen is created.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FIRSTINCOME", true);
        editor.commit();
        username = findViewById(R.id.username);
        pwd_rl = findViewById(R.id.pwd_rl);
        isPush = getIntent().getBooleanExtra("isPush", false);
        etUserPwd = (EditText) findViewById(R.id.et_pwd);
        etTenantId = ( EditText ) findViewById( R.id.tenantId_et );

        etUserPwd.setTypeface(Typeface.DEFAULT);
        etUserPwd.setTransformationMethod(new PasswordTransformationMethod());
        cbsavePwd = (CheckBox) findViewById(R.id.cb_checkBox);
        // Parses "allUserName": "a,b" gives [a, b], and a value without a comma is added as a
        // single name; an empty value leaves the list empty.
        String userNames = sp.getString("allUserName","");
        if (!TextUtils.isEmpty(userNames)){
            if (userNames.contains(",")){
                String[] strs = userNames.split(",");
                for (String str:strs){
                    userNameList.add(str);
                }
            }else {
                userNameList.add(userNames);
            }
        }

        etUserName = (EditText) findViewById(R.id.et_username);
        // Fields are restored only when an encrypted "tenantId" exists. The checkbox is ticked
        // only if "PASSWORD" is non-empty. A decrypt failure is logged and leaves the remaining
        // fields unfilled.
        if (!sp.getString("tenantId", "").equals("")) {
            try {
                etUserName.setText(AESCoder.decrypt(sp.getString("USER_NAME", "")));
                etTenantId.setText( AESCoder.decrypt(sp.getString( "tenantId", "" )) );
                if (!sp.getString("PASSWORD", "").equals("")) {
                    cbsavePwd.setChecked(true);
                    etUserPwd.setText(AESCoder.decrypt(sp.getString("PASSWORD", "")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.arrow_right).setOnClickListener(this);
        // Registered after the restore above, so the restored password is not overwritten. From
        // here on, every user-name edit first clears the password field and then refills it from
        // that name's own saved entry, or leaves it empty.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etUserPwd.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                etUserPwd.setText(readSavedPassword(etUserName.getText().toString()));
            }
        });


        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        // When started with "fromActivity" = "AUTO_LOGIN", `onResume` presses the login button on
        // the user's behalf.
        autoLogin = "AUTO_LOGIN".equals(getIntent().getStringExtra("fromActivity"));

        getClientInfo();

        // The update check runs only once a plain "tenant" is stored, which happens after a
        // successful login. Its header leaves the tenant, user and password fields empty and is
        // saved to "headparam" before the request is sent.
        if (!TextUtils.isEmpty(sp.getString("tenant", ""))) {
            StringBuffer headParam = new StringBuffer(19);// 生成请求头

            headParam.append("Android;");
            headParam.append(";");
            headParam.append(";;");
            headParam.append(";;;");
            headParam.append(imsi);
            headParam.append(";");
            headParam.append(imei);
            headParam.append(";;;");
            headParam.append(appVersion);
            headParam.append(";");
            headParam.append(osVersion);
            headParam.append(";");
            headParam.append(productModel);
            headParam.append(";");
            headParam.append(appKey);
            headParam.append(";");
            headParam.append("zh-CN");

            sp.edit().putString("headparam", headParam.toString()).commit();
            // The reply is handled by the upgrade branch of `onSuccess`.
            MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/core/common/upgrade/", sp.getString("tenant", "") + "/" + "psvep@posun" + "/" + "ANDROID");
        }

        // logo快速点击五次进入设置页面
        findViewById(R.id.logo_rl).setOnClickListener(this);
    }

    /**
     * Looks up the preference whose key is the user name itself, which `onSuccess` writes when
     * "save password" is ticked. It returns "" when nothing is stored and the raw stored text if
     * decryption throws.
     */
    private String readSavedPassword(String name) {
        String stored = sp.getString(name, "");
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return AESCoder.decrypt(stored);
        } catch (Exception e) {
            return stored;
        }
    }

    /**
     * A null `versionName` becomes the literal "null". If the package lookup fails, `appVersion`
     * stays null. A null IMSI is turned into "", while IMEI is kept as returned.
     */
    private void getClientInfo() {

        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                versionName = pi.versionName == null ? "null" : pi.versionName;
                appVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        osVersion = android.os.Build.VERSION.RELEASE;
        productModel = Build.MANUFACTURER + " " + Build.MODEL;
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imsi = mTelephonyMgr.getSubscriberId();
        imei = mTelephonyMgr.getDeviceId();
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
    }

    @SuppressLint( "DefaultLocale" )
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.logo_rl:
                // A tap counts if it comes within 800 ms of the previous counted tap, or if it is
                // the first. The fourth tap toasts a hint and the fifth and later taps open
                // `SettingIPActivity`. Example: taps at 0, 300, 600, 900 and 1200 ms reach count
                // 5. A gap of 800 ms or more resets both fields without counting that tap, so the
                // next tap starts again at 1.
                long secondClickTime = SystemClock.uptimeMillis();
                if (secondClickTime - firstClickTime < 800 || firstClickTime == 0) {
                    count++;
                    if (count == 4) {
                        Utils.makeEventToast(getApplicationContext(), "再点击一次进入设置页面", false);
                    } else if (count >= 5) {
                        Intent setIntent = new Intent(getApplicationContext(), SettingIPActivity.class);
                        startActivity(setIntent);
                    }
                    firstClickTime = SystemClock.uptimeMillis();
                } else {
                    firstClickTime = 0;
                    count = 0;
                }
                break;
            case R.id.arrow_right:
                // With no saved names the popup is never built and the arrow does nothing.
                // Otherwise each tap toggles the popup; dismissal flips `mShowing` back through
                // the listener.
                if (userNameList.size()>0) {
                    if (!mInitPopup) {
                        mInitPopup = true;
                        initPopup();
                    }
                }
                if (mPopup != null) {
                    if (!mShowing) {
                        mPopup.showAsDropDown(etUserName, 0, 2);
                        mShowing = true;
                    } else
                        mPopup.dismiss();
                }
                break;
            case R.id.btn_login:
                // All spaces are removed and the tenant is lower-cased. User, password and tenant
                // are checked in that order, each showing its own hint and stopping at the first
                // empty one.
                userName = etUserName.getText().toString().replaceAll(" ", "");
                pwd = etUserPwd.getText().toString().replaceAll(" ", "");
                tenantId = etTenantId.getText().toString().toLowerCase().replaceAll(" ","");

                if (TextUtils.isEmpty(userName)) {
                    Utils.makeEventToast(getApplicationContext(), getString(R.string.et_user_hint), false);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Utils.makeEventToast(getApplicationContext(), getString(R.string.et_pwd_hint), false);
                    return;
                }
                if (TextUtils.isEmpty(tenantId)) {
                    Utils.makeEventToast(getApplicationContext(), getString(R.string.et_tenant_hint), false);
                    return;
                }

                boolean sameTenantEmp = (tenantId +"_"+ userName).equals(sp.getString( "tenant", "" ) +"_" + sp.getString( "empId", "" ));
                // The pre-login header carries the tenant, user and password, and takes its
                // language from the "language" preference, defaulting to zh-CN. It is committed
                // together with the client info before `Login()` sends the request.
                StringBuffer headParam = new StringBuffer(19);// 生成请求头

                headParam.append("Android;");
                headParam.append(tenantId);
                headParam.append(";");
                headParam.append(userName);
                headParam.append(";;");
                headParam.append(pwd);
                headParam.append(";;;");
                headParam.append(imsi);
                headParam.append(";");
                headParam.append(imei);
                headParam.append(";;;");
                headParam.append(appVersion);
                headParam.append(";");
                headParam.append(osVersion);
                headParam.append(";");
                headParam.append(productModel);
                headParam.append(";");
                headParam.append(appKey);
                headParam.append(";");
                headParam.append(sp.getString("language","zh-CN"));

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("appVersion", appVersion);
                editor.putString("osVersion", osVersion);
                editor.putString("productModel", productModel);
                editor.putString("headparam", headParam.toString());
                editor.commit();
                Login();
                break;
            case R.id.register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 1000);
                break;
            default:
                break;
        }

    }

    /**
     * The popup width is taken from the user-name field's current width. The popup is focusable
     * and closes on outside touches.
     */
    private void initPopup() {
        mAdapter = new UserNameAdapter(this, userNameList, this);
        mListView = new ListView(this);
        mListView.setPadding(Utils.dip2px(this, 10), 0,
                Utils.dip2px(this, 10), 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Setting the name fires the text watcher, which fills in that user's saved
                // password.
                etUserName.setText(userNameList.get(position));

                mPopup.dismiss();
            }

        });
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        int width = etUserName.getWidth();
        mPopup = new PopupWindow(mListView, width, height, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mShowing = false;
            }

        });
    }

    /**
     * Shows a progress dialog and posts a JSON body with userName, password and tenantId. The
     * dialog is cancelled in `onError`, in the error path of `onSuccess`, or after the
     * auth-resource reply.
     */
    private void Login() {
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
//		工号+租户ID方式登陆
        JSONObject params = new JSONObject();
        params.put("userName", userName);
        params.put("password", pwd);
        params.put("tenantId", tenantId);
        MarketAPI.postRequest(getApplicationContext(), this, params.toJSONString(), "/eidpws/system/user/login");

    }

    /**
     * When "userStatus" is set, the offline request is sent and all activities are then finished
     * at once, without waiting for its reply.
     */
    public void onBackPressed() {
        if (sp.getBoolean("userStatus", false)) {
            MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/system/onlineUser/offline");
        }
        MyApplication.myApp.finishAll();
    }

    @SuppressLint( "NewApi" )
    @Override
    public void onSuccess(String method, Object obj) throws JSONException, Exception {
        if ("/eidpws/system/user/login".equals(method)) {
            // Any login reply whose text contains "errorMsg" is treated as a failure; only its
            // message is toasted.
            if (obj.toString().contains("errorMsg")) { // 公共错误提示
                ErrorMsg errorMsg = FastJsonUtils.getSingleBean(obj.toString(), ErrorMsg.class);
                Utils.makeEventToast(getApplicationContext(), errorMsg.getErrorMsg(), false);
                if (progressUtils != null)
                    progressUtils.cancel();
            } else {
                ClientEmp emp = FastJsonUtils.getSingleBean(obj.toString(), ClientEmp.class);
                empId = emp.getEmpId();
                // Compares the new tenant and employee id with the stored pair; for example,
                // stored "a"/"1" against a login as "a"/"2" differs. A difference wipes every
                // preference, including "allUserName" and saved passwords. The in-memory
                // `userNameList` survives and is written back only if "save password" is ticked.
                boolean isChooseEmp = (tenantId + "_" + empId).equals(sp.getString( "tenant", "" ) + "_" + sp.getString( "empId", "" ));
                SharedPreferences.Editor editor = sp.edit();
                if (!isChooseEmp) {
                    editor.clear().commit();
                }
                // The session header replaces the pre-login one. Its employee id, name, password
                // and organisation fields come from the login response.
                StringBuffer headParam = new StringBuffer(25);// 生成请求头
                headParam.append("Android;");
                headParam.append(tenantId);
                headParam.append(";");
                headParam.append(emp.getEmpId());
                headParam.append(";");
                headParam.append(emp.getEmpName());
                headParam.append(";");
                headParam.append(emp.getPassword());
                headParam.append(";");
                headParam.append(emp.getEmpOrg());

                headParam.append(";");
                headParam.append(emp.getEmpOrgName());

                headParam.append(";");
                headParam.append(imsi);
                headParam.append(";");
                headParam.append(imei);
                headParam.append(";;;");
                headParam.append(appVersion);
                headParam.append(";");
                headParam.append(osVersion);
                headParam.append(";");
                headParam.append(productModel);
                headParam.append(";");
                headParam.append(appKey);
                headParam.append(";");
                headParam.append(sp.getString("language","zh-CN"));

                editor.putString("headparam", headParam.toString());
                editor.putString("empId", emp.getEmpId());
                editor.putString("password", emp.getPassword());
                editor.putString("empName", emp.getEmpName());
                editor.putString("orgId", emp.getEmpOrg());
                editor.putString("orgName", emp.getEmpOrgName());
                editor.putString("position", emp.getPosition());
                editor.putString("imsi", imsi);
                editor.putString("imei", imei);
                editor.putString("sysPwd", emp.getSysPwd());
                editor.putString("sex", emp.getSex());
                editor.putString("workPhone", emp.getWorkPhone());
                editor.putString("mobilePhone", emp.getMobilePhone());
                editor.putString("email", emp.getEmail());
                editor.putString("tmpVarchar6", emp.getIdCard());// 用于保存身份证号
                editor.putString("tmpVarchar7", emp.getHeadPortrait());// 用于保存头像
                editor.putBoolean("userStatus", true);
                editor.putString("startWorkTime", emp.getStartWorkTime());
                editor.putString("offWorkTime", emp.getOffWorkTime());
                editor.putString("superiorId", emp.getSuperiorId());
                editor.putString("superiorName", emp.getSuperiorName());
                editor.putString("tenantName", emp.getTenant().getTenantName());// 公司名
                editor.putString("tenantLogo", emp.getTenant().getTenantLogo());// 存放Logo
                editor.putString("tenantTitle", emp.getTenant().getTenantTitle());// 存放标题
                editor.putString("enableIm", emp.getTenant().getEnableIm());
                editor.putString("i18nSupport", emp.getTenant().getI18nSupport());

                editor.putString("tenant_udf5", emp.getTenant().getUdf5());
                editor.putString("tenant_udf10", emp.getTenant().getUdf10());

                editor.putString("REL_CUSTOMER_ID", emp.getRelCustomerId());

                editor.putString("REL_STORE_ID", emp.getRelStoreId());
                editor.putString("USER_NAME",AESCoder.encrypt(userName));
                editor.putString("tenantId",AESCoder.encrypt(tenantId));
                // The plain "tenant" written here is what later gates the update check in
                // `onCreate`.
                editor.putString("tenant",tenantId);
                // Ticked: the name's own key and "PASSWORD" hold the encrypted password. The name
                // moves to the front of the list, the list is trimmed to five and joined with
                // commas. Example: [b,c,d,e,f] plus a new login as "a" gives [a,b,c,d,e,f], then f
                // is dropped. With an empty list, only the single name is written.
                if (cbsavePwd.isChecked()) {
                    editor.putString(userName, AESCoder.encrypt(pwd));
                    // 先去除记录中相同的用户名 按先后顺序取5条
                    if (userNameList.size()==0){
                        editor.putString("allUserName",userName);
                    }else {
                        if (userNameList.contains(userName)){
                            userNameList.remove(userName);
                            userNameList.add(0,userName);
                        }else {
                            userNameList.add(0,userName);
                        }
                        if (userNameList.size()>5){
                            userNameList.remove(userNameList.size()-1);
                        }
                        String userNames ="";
                        for (String str : userNameList) {
                            userNames += str+",";
                        }
                        userNames = userNames.substring(0,userNames.length()-1);
                        editor.putString("allUserName",userNames);
                        Log.i("ALL_USERNAME",userNames);
                    }
                    editor.putString("PASSWORD", AESCoder.encrypt(pwd));
                    editor.commit();
                } else {
                    // Unticked: the name's saved password and "PASSWORD" are cleared, but the name
                    // stays in "allUserName".
                    editor.remove(userName);
                    editor.putString("PASSWORD", "");
                    editor.commit();
                }

                // The second step of the login chain; its reply is handled in the auth-resource
                // branch below.
                MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/system/auth/findAuthResource", "?empId=" + emp.getEmpId());
            }
        } else if ("/eidpws/core/common/upgrade/".equals(method)) {
            VersionBean versionBean = FastJsonUtils.getSingleBean(obj.toString(), VersionBean.class);

            // `versionCode` must parse as an integer; a `NumberFormatException` is not caught here
            // and propagates out of `onSuccess`. An update is offered only when the installed code
            // is strictly lower, and the download path is prefixed with `API_BASE_URL`.
            int serverVersion = Integer.parseInt(versionBean.getVersionCode());
            try {
                PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                int localVersion = packageInfo.versionCode;

                if (localVersion < serverVersion) {
                    String downUrl = versionBean.getUrl();
                    downUrl = MarketAPI.API_BASE_URL + downUrl;
                    new UpgradeManager(LoginActivity.this, downUrl, versionBean.getRemark()).checkUpdateInfo();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else if ("/eidpws/system/auth/findAuthResource".equals(method)) {
            // Permissions are stored as a string set. With zero menu entries the user sees a toast
            // and stays on this screen. Otherwise the menu table is created before
            // `TabMenuActivity` starts. This screen is not finished here.
            AuthResource authResource = FastJsonUtils.getSingleBean(obj.toString(), AuthResource.class);
            sp.edit().putStringSet("authResource", authResource.getPermissions()).commit();
            int count = authResource.getMenuInfos().size();
            if (progressUtils != null)
                progressUtils.cancel();
            if (count == 0) {
                Utils.makeEventToast(this, getResources().getString(R.string.nomenu), false);
            } else {
                DatabaseManager.getInstance().createMenuTab(authResource.getMenuInfos());

                if (obj != null) {

                    Intent intent = new Intent();

                    intent.setClass(getApplicationContext(), TabMenuActivity.class);

                    startActivity(intent);
                }
            }
        } else if ("/eidpws/system/onlineUser/offline".equals(method)) {
        }

    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        // Cancels progress for every failed request, but shows the error text only for the login
        // and auth-resource paths, and only when it is non-null.
        btnLogin.setClickable(true);
        if (progressUtils != null)
            progressUtils.cancel();

        if (getApplication() != null && errorInfo != null) {
            if ("/eidpws/system/user/login".equals(method)||"/eidpws/system/auth/findAuthResource".equals(method)) {
                Utils.makeEventToast(getApplicationContext(), errorInfo, false);
            } else if ("/eidpws/system/onlineUser/offline".equals(method)) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the simulated click so that a later resume does not log in again; the
        // click uses the fields restored in `onCreate`.
        if (autoLogin) {
            autoLogin = false;
            onClick(btnLogin);
        }
    }

    @Override
    public void delete(int position) {

        // The saved password is removed by the name before the list entry is removed, since the
        // position is only valid until then. The remaining names are re-joined, or "" when none
        // are left, and the popup is closed.
        sp.edit().remove(userNameList.get(position)).commit();
        userNameList.remove(position);
        if (userNameList.size()>0) {
            String userNames = "";
            for (String str : userNameList) {
                userNames += str + ",";
            }
            userNames = userNames.substring(0, userNames.length() - 1);
            sp.edit().putString("allUserName", userNames).commit();
        }else {
            sp.edit().putString("allUserName", "").commit();
        }
        mAdapter.notifyDataSetChanged();

        mPopup.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is the `RegisterActivity` result. Setting the user name fires the
        // watcher, which resets the password; the returned password is set afterwards, so it wins.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                String phone = data.getStringExtra("phone");
                String password = data.getStringExtra("password");
                etUserName.setText(phone);
                etUserPwd.setText(password);
            }
        }
    }
}
