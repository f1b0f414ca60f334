/*
 * Shows the study items of one course as a list, fetched by the course id taken from the fragment
 * arguments, and opens the item the user taps. Items unlock in order, each needing the previous
 * one to have status "20". A tap requests the item's detail, and the response is routed by file
 * type: "10" shows text and posts study feedback, "20" downloads a file on a worker thread and
 * hands its path to the handler for parsing, "40" passes the data to the hosting PlayerActivity,
 * and any other type opens an exam. A saved feedback triggers a list reload, and the fields
 * position, next and model decide whether that reload opens a video item on its own.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valtario.common.bean.Knowledge;
import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.bean.StudyCourseModel;
import com.valtario.common.bean.StudyFeedback;
import com.valtario.common.poiprasefile.PlainTextActivity;
import com.valtario.common.poiprasefile.PosunPraseDocmentManager;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.activity.SimulatedExamActivity;
import com.valtario.training.entity.Exams;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * Every request reports back through onSuccess or onError, which tell the calls apart by the
 * request path passed in as method.
 */
public class VideoListFragment extends Fragment implements ApiAsyncTask.ApiRequestListener {
    private View rootView;
    private ListView listView;
    private KnowledgeType course;
    private ImageView file_iv;
    private ProgressUtils progressUtils;
    private String onlineFileName;
    /**
     * The item last picked automatically from a list response, compared by id so that a reload
     * landing on the same item does not open it again.
     */
    private CourseModel model;
    private AlertDialog dialog;
    private String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
    /**
     * Index of the item to pick automatically on the next list response; queryModel sets it to the
     * tapped row and getData adds non-negative offsets to it.
     */
    private int position;
    /**
     * False after getData is called with a negative argument, which turns off the automatic pick
     * until a later call with zero or more.
     */
    private boolean next = true;
    private boolean isLoad;
    private static final int LOADFILE = 1;// 在线文档下载文件
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that built the fragment, so document parsing and toasts happen there
        // rather than on the download thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADFILE:
                    if (progressUtils != null) {
                        progressUtils.cancel();
                    }
                    // A null obj means the download returned no path; the progress view is still
                    // closed, but nothing is opened.
                    if (msg.obj != null) {
                        String path = msg.obj.toString();
                        Log.i("qing", "url= " + path);
                        try {
                            PosunPraseDocmentManager manager = new PosunPraseDocmentManager(
                                    new File(path), getActivity(), onlineFileName);
                            manager.getPraseTools();
                        } catch (Throwable e) {
                            Log.e("qing", "DocIndexActivity.handler="
                                    + e.getMessage());
                            Toast.makeText(getActivity(), "文档错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list, container,
                false);
        listView = (ListView) rootView.findViewById(R.id.list);
        // The arguments must hold a KnowledgeType under this key, because getData reads its id
        // straight away.
        course = (KnowledgeType) getArguments().getSerializable(
                "StudyCourseModel");
        // An offset of 0 keeps position as it is (0 for a new fragment) and turns on the automatic
        // pick.
        getData(0);
        return rootView;
    }


    /**
     * Example: with position 2, getData(1) makes it 3 and enables the pick, while getData(-1)
     * leaves it at 2 and disables the pick for the next response.
     */
    public void getData(int position) {
        if (position < 0) {
            next = false;
        } else {
            next = true;
            this.position += position;
        }
        MarketAPI.getRequest(getActivity(), this,
                "/eidpws/training/studyCourse/{id}/findByCourseId".replace("{id}", course.getId()));
    }

    @Override
    public void onSuccess(final String method, Object response) throws JSONException, Exception {
        if (method.endsWith("findByCourseId")) {
            final List<CourseModel> beanList = FastJsonUtils.getBeanList(response.toString(), CourseModel.class);
            if (!beanList.isEmpty()) {
                // Only an in-range index is picked, and only a video ("40") is opened on its own.
                // For example, on first load with position 0 and item 0 a video, model becomes
                // item 0 and queryModel opens it; a later reload still at index 0 finds the same
                // id and skips it.
                if (position < beanList.size() && next) {
                    CourseModel courseModel = beanList.get(position);
                    if (model == null || !TextUtils.equals(model.getId(), courseModel.getId())) {
                        model = courseModel;
                        if (courseModel.getFileType().equals("40")) {
                            queryModel(courseModel, position);
                        }
                    }
                }
                // A new adapter is built on each list response, so row positions always match
                // beanList indices.
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return beanList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return beanList.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = View.inflate(getActivity(), R.layout.item_video_list, null);
                            // The child views are stored as tags keyed by their own ids, so
                            // findViewById runs only when a row is first inflated.
                            convertView.setTag(R.id.title, convertView.findViewById(R.id.title));
                            convertView.setTag(R.id.left, convertView.findViewById(R.id.left));
                            convertView.setTag(R.id.right, convertView.findViewById(R.id.right));
                        }
                        TextView title = (TextView) convertView.getTag(R.id.title);
                        ImageView left = (ImageView) convertView.getTag(R.id.left);
                        ImageView right = (ImageView) convertView.getTag(R.id.right);
                        final CourseModel courseModel = beanList.get(position);
                        title.setText(courseModel.getTitle());
                        if (courseModel.getFileType().equals("10")) {
                            left.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                        } else if (courseModel.getFileType().equals("20")) {
                            left.setImageResource(R.drawable.ic_picture_as_pdf_black_24dp);
                        } else if (courseModel.getFileType().equals("40")) {
                            left.setImageResource(R.drawable.ic_videocam_black_24dp);
                        } else {
                            left.setImageResource(R.drawable.ic_school_black_24dp);
                        }
                        // A row is shown unlocked if it is finished ("20"), is the first row, or
                        // follows a finished row. For example, statuses "20", "10", "10" show no
                        // lock on rows 0 and 1 and a lock on row 2.
                        if (TextUtils.equals(courseModel.getStatusId(), "20") || position == 0) {
                            right.setImageResource(0);
                        } else {
                            CourseModel previous = (CourseModel) getItem(position - 1);
                            if (TextUtils.equals(previous.getStatusId(), "20")) {
                                right.setImageResource(0);
                            } else {
                                right.setImageResource(R.drawable.ic_lock_black_24dp);
                            }
                        }
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap rule looks only at the previous row's status, so a row
                                // can open even when its own status is not "20".
                                if (position != 0) {
                                    CourseModel previous = beanList.get(position - 1);
                                    if (TextUtils.equals(previous.getStatusId(), "20")) {
                                        queryModel(courseModel, position);
                                    } else {
                                        Utils.makeEventToast(getActivity(), "请先学习完上一个内容", false);
                                    }
                                } else {
                                    queryModel(courseModel, position);
                                }
                            }
                        });
                        return convertView;
                    }
                });
            }
        } else if (method.endsWith("findById")) {
            // queryModel always creates and shows dialog before either findById request, so it is
            // set here.
            dialog.dismiss();
            if (method.contains("studyCourse")) {
                final StudyCourseModel courseData = FastJsonUtils.getSingleBean(
                        response.toString(), StudyCourseModel.class);
                // Text content opens at once from the response, so feedback is posted right away.
                if (courseData.getFileType().equals("10")) {// 在线查看文档
                    Knowledge k = new Knowledge();
                    k.setKnowledgeContent(courseData.getContent());
                    k.setKnowledgeName(onlineFileName);
                    Intent intent = new Intent(getActivity(),
                            PlainTextActivity.class);
                    intent.putExtra("knowledge", k);
                    startActivity(intent);
                    sendFeedback(courseData);
                } else if (courseData.getFileType().equals("20")) {// 下载文件打开文件
                    openFile(courseData);
                } else if (courseData.getFileType().equals("40")) {// 视频播放
                    // The host must be a PlayerActivity, which plays the video itself.
                    PlayerActivity parentActivity = (PlayerActivity) getActivity();
                    parentActivity.initData(courseData);
                }
            } else if (method.contains("exams")) {
                final Exams exams = FastJsonUtils.getSingleBean(response.toString(), Exams.class);
                Intent intent = new Intent(getActivity(), SimulatedExamActivity.class);
                intent.putExtra("exams", exams);
                startActivity(intent);
            }
        } else if (method.equals("/eidpws/training/studyFeedback/saveStudyFeedback")) {
            // Reloading the list refreshes statuses and lock icons. Since position and next are
            // unchanged, the automatic pick uses the same index again.
            MarketAPI.getRequest(getActivity(), this,
                    "/eidpws/training/studyCourse/{id}/findByCourseId".replace("{id}", course.getId()));
        }
    }

    /**
     * position is updated even when nothing is requested. If the host already holds an item with
     * the same id, no dialog is shown and no request is sent.
     */
    private void queryModel(final CourseModel courseModel, int position) {
        this.position = position;
        PlayerActivity parentActivity = (PlayerActivity) getActivity();
        if (parentActivity.getModel() == null || !TextUtils.equals(courseModel.getId(), parentActivity.getModel().getId())) {
            dialog = new ProgressDialog(getActivity());
            // These three types load the study-course detail and keep the title as the display
            // name; any other type is loaded as an exam using the same id.
            if (courseModel.getFileType().equals("10") || courseModel.getFileType().equals("20") || courseModel.getFileType().equals("40")) {
                dialog.show();
                onlineFileName = courseModel.getTitle();
                MarketAPI.getRequest(getActivity(), this, "/eidpws/training/studyCourse/{id}/findById".replace("{id}", courseModel.getId()));
            } else {
                dialog.show();
                MarketAPI.getRequest(getActivity(), this, "/eidpws/training/exams/{id}/findById".replace("{id}", courseModel.getId()));
            }
        }
    }

    private void sendFeedback(StudyCourseModel courseData) {
        try {
            PlayerActivity parentActivity = (PlayerActivity) getActivity();
            StudyFeedback mStudyFeedback = new StudyFeedback();
            // Employee fields come from the host's preferences and default to empty strings;
            // duration and viewing time are sent as 0.
            mStudyFeedback.setEmpId(parentActivity.sp.getString("empId", ""));
            mStudyFeedback.setEmpName(parentActivity.sp.getString("empName", ""));
            mStudyFeedback.setRelNo(courseData.getId());
            mStudyFeedback.setVideoDuration(0);
            mStudyFeedback.setViewTotalTime(0);
            mStudyFeedback.setEndTime(Utils.getCurrentDateTime());
            String request = JSON.toJSONString(mStudyFeedback);
            // The isFinish=Y query marks the item finished, and the success reply starts a list
            // reload.
            MarketAPI.postRequest(getActivity(), this, request, "/eidpws/training/studyFeedback/saveStudyFeedback", "?isFinish=Y");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(final String method, final int statusCode, final String error) {
        // the course list request runs before any dialog has been created
        if (dialog != null) {
            dialog.dismiss();
        }
        Utils.makeEventToast(getActivity(), error, false);
    }

    private void openFile(final StudyCourseModel courseData) {
        // An empty URL shows a toast and starts no download.
        if (TextUtils.isEmpty(courseData.getFileUrl())) {
            Utils.makeEventToast(getActivity(), "文件路径错误", false);
        } else {
            progressUtils = new ProgressUtils(getActivity());
            progressUtils.show();
            // The download runs off the main thread, and its result comes back through handler,
            // where the document is parsed.
            new Thread() {
                @Override
                public void run() {
                    String path = Utils.loadFile(MarketAPI.API_BASE_URL + "/" + courseData.getFileUrl());
                    Message msg = new Message();
                    msg.what = LOADFILE;
                    msg.obj = path;
                    // The file name replaces the title set by queryModel, and it is written before
                    // sendMessage so the handler reads it.
                    onlineFileName = courseData.getFileName();
                    // Feedback is posted only after a successful download, but the message is
                    // always sent so the progress view is closed either way.
                    if (path != null) {
                        sendFeedback(courseData);
                    }
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }
}
