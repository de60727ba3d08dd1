/*
 * Shows how a student's answers to one paper were marked, as a numbered grid of question circles
 * plus correctness figures. onCreate takes the paper and action from the intent and asks
 * PaperDetailSignedPresenter for the detail behind a progress dialog, which each callback closes.
 * On success the revised and not-revised answer lists are merged into one list that backs
 * QuestionGridAdapter. The due-time text of the intent's paper then chooses which figures are
 * written or which layouts are hidden. Tapping a cell hands the whole list and the tapped position
 * to QuestionDetailFinishedActivty.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.presenter.PaperDetailSignedPresenter;
import com.pelvimex.quiz2.student.utility.Intents;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.view.IPaperDetailSignedView;

import java.util.ArrayList;
import java.util.List;

public class PaperDetailCheckQuestionsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IPaperDetailSignedView {
    private GridView mGridView;
    /**
     * Paper from the intent; its due-time text, not the fetched paper's, drives the status
     * branches in onGetPaperDetailSuccessful.
     */
    private Paper mPaper;
    private PaperDetailSignedPresenter mPresenter;
    private int mOpenFrom;
    private TextView mChildCorrectnessView;
    private TextView mAvgCorrectnessView;
    private TextView mHighestCorrectnessView;
    private TextView mLowestCorrectnessView;
    private View mStatisticsLayout;
    private View mExtraInfoLayout;
    private String mAction;

    /**
     * The action may be null, as PaperListActivity passes for papers in neither of its listed
     * states.
     */
    public static void open(Context context, Paper paper, String action) {
        Intent intent = new Intent(context, PaperDetailCheckQuestionsActivity.class);
        intent.setAction(action);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paper_detail_check_questions);
        this.mPaper = (Paper)this.getIntent().getSerializableExtra(Intents.ExtraNames.EXTRA_PAPER);
        this.mOpenFrom = this.getIntent().getIntExtra(Intents.ExtraNames.EXTRA_OPEN_FROM, 0);
        this.mAction = this.getIntent().getAction();
        this.initViews();
        this.mPresenter = new PaperDetailSignedPresenter(this);
        if(NetworkUtil.isNetworkAvaliable(this)) {
            this.showProgressDialog();
            // Uses the child id when present, otherwise the student id, with the course and paper
            // ids of the intent's paper.
            this.mPresenter.getPaperDetail(this.mPaper.getChildId() != null?this.mPaper.getChildId():this.mPaper.getStudentId(), this.mPaper.getCourseId(), this.mPaper.getPaperId());
        } else {
            this.showToast(R.string.toast_network_unavailable);
        }

    }

    private void initViews() {
        this.findViewById(R.id.menu_close).setOnClickListener(this);
        this.mGridView = this.findViewById(R.id.grid_view);
        this.mGridView.setOnItemClickListener(this);
        this.mChildCorrectnessView = this.findViewById(R.id.child_correctness);
        this.mAvgCorrectnessView = this.findViewById(R.id.avg_correctness);
        this.mHighestCorrectnessView = this.findViewById(R.id.highest_correctness);
        this.mLowestCorrectnessView = this.findViewById(R.id.lowest_correctness);
        this.mStatisticsLayout = this.findViewById(R.id.statistics_layout);
        this.mExtraInfoLayout = this.findViewById(R.id.extra_info);
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_close:
                this.onBackPressed();
            default:
        }
    }

    public void onRequestFailed(int code, String msg) {
        this.dismissProgressDialog(false);
        this.showToast(msg);
    }

    public void onServerError() {
        this.dismissProgressDialog(false);
        this.showToast(R.string.toast_network_or_servers_error);
    }

    public void onGetPaperDetailSuccessful(Paper paper) {
        this.dismissProgressDialog(false);

        // Revised answers first, followed by the ones not yet revised
        List<Answer> answers = paper.getChildAnswerRevisedDetails();
        if(answers != null && !answers.isEmpty()) {
            if(paper.getChildAnswerNotRevisedDetails() != null) {
                // Appends after the revised answers, so revised [a, b] plus not-revised [c] gives
                // [a, b, c], numbered 1 to 3 in the grid.
                answers.addAll(paper.getChildAnswerNotRevisedDetails());
            }
        } else {
            // With no revised answers, the grid shows only the not-revised ones. If that list is
            // null too, the grid and the checks below get an empty list.
            answers = paper.getChildAnswerNotRevisedDetails();
        }
        // Gives the adapter and the loops below a non-null list even when the server sent neither
        // list.
        if(answers == null) {
            answers = new ArrayList<Answer>();
        }

        this.mGridView.setAdapter(new QuestionGridAdapter(answers));
        boolean revised;
        // Any due-time text other than the three tested leaves the figures and layouts as the
        // layout file set them.
        if("过期未提交".equals(this.mPaper.getDueTime())) {
            this.mChildCorrectnessView.setText("未答题");
        } else if("待讲课".equals(this.mPaper.getDueTime())) {
            // Under "待讲课", a single answer marked "待批改" hides the statistics. If there is none,
            // the extra info is hidden instead.
            revised = true;

            for(Answer answer : answers) {
                if("待批改".equals(answer.getRevised())) {
                    revised = false;
                    break;
                }
            }

            if(revised) {
                this.mExtraInfoLayout.setVisibility(View.GONE);
            } else {
                this.mStatisticsLayout.setVisibility(View.GONE);
            }
        } else if("".equals(this.mPaper.getDueTime())) {
            // With an empty due-time text the figures are shown, but the child's own figure
            // appears only if no answer is "待批改".
            revised = true;

            for(Answer answer : answers) {
                if("待批改".equals(answer.getRevised())) {
                    revised = false;
                    break;
                }
            }

            if(revised) {
                // Falls back to "无法查看" when the server sent no figure for the child.
                this.mChildCorrectnessView.setText(paper.getChildCorrectness() != null?paper.getChildCorrectness():"无法查看");
            } else {
                this.mChildCorrectnessView.setText("未批阅");
            }

            // Each class-wide figure likewise falls back to "无法查看" when it is null.
            this.mAvgCorrectnessView.setText(paper.getAvgCorrectness() != null?paper.getAvgCorrectness():"无法查看");
            this.mHighestCorrectnessView.setText(paper.getHighestCorrectness() != null?paper.getHighestCorrectness():"无法查看");
            this.mLowestCorrectnessView.setText(paper.getLowestCorrectness() != null?paper.getLowestCorrectness():"无法查看");
        }

    }

    /**
     * Only closes the dialog; nothing on the screen changes.
     */
    public void onLeaveMessageSuccessful() {
        this.dismissProgressDialog(false);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionGridAdapter adapter = (QuestionGridAdapter)this.mGridView.getAdapter();
        // The tapped position is also the answer's index in this list, because the grid shows the
        // list in order.
        ArrayList<Answer> answers = (ArrayList)adapter.getDatas();
        if(answers != null) {
            QuestionDetailFinishedActivty.open(this, answers, position);
        }

    }

    /**
     * Grid adapter over the merged answer list, where cell n shows the number n + 1.
     */
    private class QuestionGridAdapter extends BaseAdapter {
        private List<Answer> mDatas;

        public QuestionGridAdapter(List<Answer> datas) {
            this.mDatas = datas;
        }

        public int getCount() {
            // A null list counts as zero cells.
            return this.mDatas != null?this.mDatas.size():0;
        }

        public Object getItem(int position) {
            return this.mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public List<Answer> getDatas() {
            return this.mDatas;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not reused.
            View root = PaperDetailCheckQuestionsActivity.this.getLayoutInflater().inflate(R.layout.paper_detail_signed_grid_item, parent, false);
            TextView tv = root.findViewById(R.id.text);
            Answer answer = this.mDatas.get(position);
            tv.setText(String.valueOf(position + 1));
            int statusIndex = -1;
            // Answers voted "点" get white text on a pink circle whose stroke colour follows the
            // status; all others get a hollow circle and coloured text.
            if("点".equals(answer.getVoted())) {
                tv.setTextColor(ContextCompat.getColor(PaperDetailCheckQuestionsActivity.this, R.color.white));
                // Maps the status text to an index: "正确" 0, "错误" 1, "不统计" 2, and any other stays
                // -1, which sets no background.
                switch(answer.getAnswerStatus()) {
                    case "正确":
                        statusIndex = 0;
                        break;
                    case "错误":
                        statusIndex = 1;
                        break;
                    case "不统计":
                        statusIndex = 2;
                        break;
                    default:
                        break;
                }

                switch(statusIndex) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.big_circle_pink_with_green_stroke);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.big_circle_pink_with_red_stroke);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.big_circle_pink_with_gray_stroke);
                }
            } else {
                // Only "正确" gets the accent colour; "错误", "不统计" and any other status get red text.
                tv.setTextColor("正确".equals(answer.getAnswerStatus()) ? ContextCompat.getColor(PaperDetailCheckQuestionsActivity.this, R.color.colorAccent) : ContextCompat.getColor(PaperDetailCheckQuestionsActivity.this, R.color.red));
                switch(answer.getAnswerStatus()) {
                    case "正确":
                        tv.setBackgroundResource(R.drawable.big_circle_holo_green);
                        break;
                    case "错误":
                        tv.setBackgroundResource(R.drawable.big_circle_holo_red);
                        break;
                    case "不统计":
                        tv.setBackgroundResource(R.drawable.big_circle_holo_gray);
                        break;
                    default:
                        break;
                }
            }

            return root;
        }
    }
}
