/*
 * Lists organization names fetched from the findAll endpoint and lets the user narrow them by
 * name. onCreate builds the list and fires an unfiltered request, and the search button repeats
 * the request with the typed name. onSuccess parses the reply into Organization beans and copies
 * their names into the adapter's string list. Tapping a row opens CourseListActivity with that
 * organization's id. The displayed names and the bean list are parallel lists that must keep the
 * same order.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.entity.Organization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ListActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ApiRequestListener, AdapterView.OnItemClickListener{
    private TextView title;
    private ArrayAdapter<String> adapter;
    private List<String> list;
    private EditText search_view;
    /**
     * Holds the Organization beans in server order, where index i matches row i of list;
     * onItemClick relies on this match.
     */
    private List<Organization> oganizationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        title = (TextView)findViewById(R.id.title);
        title.setText("公司列表");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        search_view = (EditText)findViewById(R.id.search_view);
        findViewById(R.id.search_btn).setOnClickListener(this);
        ListView listView = (ListView)findViewById(R.id.listview);
        list = new ArrayList<>();
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        request();
    }

    /**
     * Shows the shared progress dialog, creating it on first use, then requests organizations with
     * the search text URL-encoded as orgName. An empty box sends an empty value. The reply arrives
     * in onSuccess or onError, and both dismiss the dialog.
     */
    public void request() {
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(this);
        }
        progressUtils.show();
        String orgName = search_view.getText().toString();
        MarketAPI.getRequest(this,this,"/eidpws/system/organization/findAll","?orgName="+Utils.encodeParam(TextUtils.isEmpty(orgName)?"":orgName));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.search_btn:
                // Manual searches need text, even though the first request from onCreate goes out
                // with an empty name.
                if (TextUtils.isEmpty(search_view.getText().toString())) {
                    Utils.makeEventToast(this, "请输入要查询的公司名称", false);
                    return;
                }
                request();
                break;
        }
    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException, Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        switch (method) {
            case "/eidpws/system/organization/findAll":
                // Rebuilds the display strings from the parsed beans before notifying the adapter,
                // which keeps both lists in step.
                oganizationList = FastJsonUtils.getBeanList(obj.toString(), Organization.class);
                list.clear();
                for(Organization organization : oganizationList){
                    list.add(organization.getOrgName());
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        if (progressUtils != null)
            progressUtils.cancel();
        Utils.makeEventToast(this, errorInfo, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes oganizationList directly, which holds only while it and list are filled
        // together in onSuccess.
        Organization organization = oganizationList.get(position);
        Intent intent = new Intent(this,CourseListActivity.class);
        intent.putExtra("orgId",organization.getId());
        startActivity(intent);
    }
}
