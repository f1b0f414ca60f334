/*
 * Screen that only shows the activity_analysis_exam2 layout, with no logic of its own.
 */
package com.valtario.common.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valtario.psvep.R;

public class AnalysisExamActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_exam2);


    }
}
