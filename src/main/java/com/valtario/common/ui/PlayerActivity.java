package com.valtario.common.ui;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.bean.StudyCourseModel;
import com.valtario.common.bean.StudyFeedback;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

/**
 * 课程学习页：上方播放视频，下方"目录"（VideoListFragment）、"详情"（PlayerStudycourseDetailFragment）、
 * "学员"（PlayerHistoricalLearnerFragment）三个页签。
 * <p>
 * 启动时extra "StudyCourseModel"为课程（KnowledgeType）。目录中打开视频内容时调用initData播放，
 * 详情和学员页随当前内容重建；视频播放完成后保存学习反馈（isFinish=Y），成功后目录刷新并前进到下一项。
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ApiRequestListener,
        MediaPlayer.OnCompletionListener {

    private KnowledgeType course;
    /**
     * 当前播放的内容，未播放时为null
     */
    private StudyCourseModel model;
    private VideoView videoView;
    private TextView videoTip;
    private TextView tabList;
    private TextView tabDetail;
    private TextView tabLearner;
    private int currentTab = R.id.tab_list;
    private VideoListFragment videoListFragment;
    private PlayerStudycourseDetailFragment detailFragment;
    private PlayerHistoricalLearnerFragment learnerFragment;
    /**
     * 开始播放的时间
     */
    private String startTime;
    private long startMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_player);
        course = (KnowledgeType) getIntent().getSerializableExtra("StudyCourseModel");
        ((TextView) findViewById(R.id.title)).setText(course.getTypeName());
        findViewById(R.id.nav_btn_back).setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoTip = (TextView) findViewById(R.id.video_tip);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);

        tabList = (TextView) findViewById(R.id.tab_list);
        tabDetail = (TextView) findViewById(R.id.tab_detail);
        tabLearner = (TextView) findViewById(R.id.tab_learner);
        tabList.setOnClickListener(this);
        tabDetail.setOnClickListener(this);
        tabLearner.setOnClickListener(this);

        // 目录页的参数是课程本身（KnowledgeType）
        videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("StudyCourseModel", course);
        videoListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.player_content, videoListFragment).commit();
        setTabColor(R.id.tab_list);
    }

    /**
     * 播放目录中选中的视频内容，并以它重建详情和学员页
     */
    public void initData(StudyCourseModel courseData) {
        model = courseData;

        // 详情页的参数是当前内容（StudyCourseModel）
        PlayerStudycourseDetailFragment newDetail = new PlayerStudycourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("StudyCourseModel", courseData);
        newDetail.setArguments(bundle);
        PlayerHistoricalLearnerFragment newLearner = new PlayerHistoricalLearnerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (detailFragment != null) {
            transaction.remove(detailFragment);
        }
        if (learnerFragment != null) {
            transaction.remove(learnerFragment);
        }
        transaction.add(R.id.player_content, newDetail);
        transaction.add(R.id.player_content, newLearner);
        // 保持当前页签
        if (currentTab != R.id.tab_detail) {
            transaction.hide(newDetail);
        }
        if (currentTab != R.id.tab_learner) {
            transaction.hide(newLearner);
        }
        transaction.commitNowAllowingStateLoss();
        detailFragment = newDetail;
        learnerFragment = newLearner;
        learnerFragment.request(courseData);

        videoTip.setVisibility(View.GONE);
        startTime = Utils.getCurrentDateTime();
        startMillis = System.currentTimeMillis();
        videoView.setVideoURI(Uri.parse(MarketAPI.API_BASE_URL + "/" + courseData.getFileUrl()));
        videoView.start();
    }

    /**
     * 当前播放的内容，未播放时为null
     */
    public StudyCourseModel getModel() {
        return model;
    }

    /**
     * 显示选中的页签；详情、学员页在播放内容之前还没有
     */
    private void selectTab(int tabId) {
        Fragment selected;
        if (tabId == R.id.tab_detail) {
            selected = detailFragment;
        } else if (tabId == R.id.tab_learner) {
            selected = learnerFragment;
        } else {
            selected = videoListFragment;
        }
        if (selected == null) {
            Utils.makeEventToast(this, "请先选择要学习的视频", false);
            return;
        }
        currentTab = tabId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment[] fragments = {videoListFragment, detailFragment, learnerFragment};
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment == selected) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        setTabColor(tabId);
    }

    private void setTabColor(int tabId) {
        int selectedColor = getResources().getColor(R.color.title_bg);
        int normalColor = getResources().getColor(R.color.caption_color);
        tabList.setTextColor(tabId == R.id.tab_list ? selectedColor : normalColor);
        tabDetail.setTextColor(tabId == R.id.tab_detail ? selectedColor : normalColor);
        tabLearner.setTextColor(tabId == R.id.tab_learner ? selectedColor : normalColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.tab_list:
            case R.id.tab_detail:
            case R.id.tab_learner:
                selectTab(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 视频播放完成：保存学习反馈，标记该内容已学完
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        StudyFeedback mStudyFeedback = new StudyFeedback();
        mStudyFeedback.setEmpId(sp.getString("empId", ""));
        mStudyFeedback.setEmpName(sp.getString("empName", ""));
        mStudyFeedback.setRelNo(model.getId());
        mStudyFeedback.setVideoDuration(mp.getDuration() / 1000);
        mStudyFeedback.setViewTotalTime((int) ((System.currentTimeMillis() - startMillis) / 1000));
        mStudyFeedback.setStartTime(startTime);
        mStudyFeedback.setEndTime(Utils.getCurrentDateTime());
        MarketAPI.postRequest(this, this, JSON.toJSONString(mStudyFeedback), MarketAPI.ACTION_STUDYFEEDBACKSAVE, "?isFinish=Y");
    }

    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if (MarketAPI.ACTION_STUDYFEEDBACKSAVE.equals(method)) {
            // 刷新目录（解锁下一项），下一项是视频时自动播放
            videoListFragment.getData(1);
        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        Utils.makeEventToast(this, error, false);
    }

    /**
     * 从内容页（文档、考试等）回来时刷新目录，学完的内容解锁下一项
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        videoListFragment.getData(-1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
