/*
 * A title-less activity that shows a fixed layout and reads a "url" extra.
 */
package com.valtario.common.poiprasefile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.valtario.psvep.R;

public class PosunTransPPTActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pptactivity);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // getExtras is null when the Intent has no extras.
        String url = bundle.getString("url");

    }

}
