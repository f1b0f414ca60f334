/*
 * Lists two fixed analysis choices for an organisation and opens AnalysisStudyActivity2 for the
 * one tapped, forwarding the orgId and curse extras this screen was started with.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.psvep.R;

public class OrgAnalysisListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView title;
    private ArrayAdapter<String> adapter;
    private String orgId,curse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_analysis_list);
        title = (TextView)findViewById(R.id.title);
        title.setText("公司列表");
        // getStringExtra gives null when the caller omitted an extra, and both values are passed
        // on unchanged.
        orgId=getIntent().getStringExtra("orgId");
        curse=getIntent().getStringExtra("curse");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,new String[]{"员工观看率","考试通过率"});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Only the back button is registered with this listener, so any click finishes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped label becomes the next screen's title extra, so the two strings in the
        // adapter are also what that screen receives.
        Intent it = new Intent(this,AnalysisStudyActivity2.class);
        it.putExtra("title",(String)adapterView.getItemAtPosition(position));
        it.putExtra("orgId",orgId);
        it.putExtra("curse",curse);
        startActivity(it);
    }
}
