/*
 * Shows the data-analysis menu page and routes taps to the screens that fill it. onCreateView
 * inflates the layout and calls initView, which sets the title, gives the header button a menu
 * icon and registers this fragment as the click listener for all four views. onClick then uses the
 * tapped view's id to either open the side menu held by TabMenuActivity or start a chart or list
 * activity.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.psvep.R;

public class AnalysisDataFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AnalysisDataFragment.class
            .getSimpleName();

    private View rootView;
    private ImageView nav_btn_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_analysis_data,container,false);
        initView();
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        ((TextView)rootView.findViewById(R.id.title)).setText("数据分析");
        nav_btn_back = (ImageView)rootView.findViewById(R.id.nav_btn_back);
        nav_btn_back.setImageResource(R.drawable.oprea_btn_sel);
        nav_btn_back.setOnClickListener(this);
        // The same listener handles the header button and all three menu rows, so every id
        // registered here needs a case in onClick.
        rootView.findViewById(R.id.eaxm_analysis_tv).setOnClickListener(this);
        rootView.findViewById(R.id.study_analysis_tv).setOnClickListener(this);
        rootView.findViewById(R.id.study3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the branches that start an activity assign this; the back and default branches
        // leave it null and never use it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.nav_btn_back:
                // Reads the static menuLayout of TabMenuActivity directly, so it must already be
                // set before the header button is tapped.
                TabMenuActivity.menuLayout.open();
                break;
            case R.id.eaxm_analysis_tv:
                intent = new Intent(getActivity(), AnalysisExamActivity.class);
                // Both analysis rows end up opening AnalysisStudyActivity2, told apart only by the
                // "title" extra.
                intent = new Intent(getActivity(), AnalysisStudyActivity2.class);
                intent.putExtra("title", "考试通过率");
                startActivity(intent);
                break;

            case R.id.study_analysis_tv:
                intent = new Intent(getActivity(), AnalysisStudyActivity.class);
                intent = new Intent(getActivity(), AnalysisStudyActivity2.class);
                intent.putExtra("title", "学习合格率");
                startActivity(intent);
                break;
            case R.id.study3:
                intent = new Intent(getActivity(), ListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
