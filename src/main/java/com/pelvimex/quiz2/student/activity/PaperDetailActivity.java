/*
 * Shows the details of one paper passed in the launching intent and offers the next step for it.
 * One of two static starters puts the paper in the intent with an action marking it as waiting to
 * be answered or as handed in. onCreate reads both, builds the views and asks PaperDetailPresenter
 * for the full paper while a progress dialog shows. The presenter answers through
 * onGetPaperDetailSuccessful, onRequestFailed or onServerError, and each of them closes the
 * dialog. The fetched paper is kept in mPaper, and the menu opens the next screen only once that
 * field is set, with the screen chosen by the stored action.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.presenter.PaperDetailPresenter;
import com.pelvimex.quiz2.student.utility.Intents;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.view.IPaperDetailView;

public class PaperDetailActivity extends BaseActivity implements View.OnClickListener, IPaperDetailView {
    private TextView mPaperNameView;
    private TextView mCourseNameView;
    private PaperDetailPresenter mPresenter;
    /**
     * Null until the detail request succeeds; onClick checks it before opening another screen.
     */
    private Paper mPaper;
    private TextView mQuestionCountView;
    private TextView mKnowledgesView;
    private TextView mDifficultyView;
    private TextView mTimeLimitView;
    private TextView mDeliveryTimeView;
    private TextView mDueTimeView;
    /**
     * Intent action set by the static starter; it picks the menu's look in initViews and the
     * menu's target in onClick.
     */
    private String mAction;
    private ImageView mMenuIconView;
    private TextView mMenuTitleView;

    /**
     * Starts this screen for a paper still to be answered; the menu then shows a start title and
     * opens the answering screen.
     */
    public static void pendingForAnswering(Context context, Paper paper) {
        Intent intent = new Intent(context, PaperDetailActivity.class);
        intent.setAction(Intents.Actions.ACTION_PENDING_FOR_ANSWERING);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    /**
     * Starts this screen for a handed-in paper; the menu is hidden but still opens the question
     * check screen with this same action.
     */
    public static void submited(Context context, Paper paper) {
        Intent intent = new Intent(context, PaperDetailActivity.class);
        intent.setAction(Intents.Actions.ACTION_SUBMITED);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paper_detail);
        this.mAction = this.getIntent().getAction();
        Paper paper = (Paper)this.getIntent().getSerializableExtra(Intents.ExtraNames.EXTRA_PAPER);
        this.mPresenter = new PaperDetailPresenter(this);
        this.initViews();
        if(NetworkUtil.isNetworkAvaliable(this)) {
            this.showProgressDialog();
            // The request uses the ids of the paper from the intent, and the reply replaces it as
            // mPaper. With no network no request is made, so mPaper stays null and the menu does
            // nothing.
            this.mPresenter.getPaperDetailDefault(paper.getStudentId(), paper.getCourseId(), paper.getPaperId());
        } else {
            this.showToast(R.string.toast_network_unavailable);
        }

    }

    private void initViews() {
        this.mPaperNameView = this.findViewById(R.id.paper_name);
        this.mCourseNameView = this.findViewById(R.id.course_name);
        this.mMenuIconView = this.findViewById(R.id.menu_icon);
        this.mMenuTitleView = this.findViewById(R.id.menu_title);
        this.mQuestionCountView = this.findViewById(R.id.question_number);
        this.mKnowledgesView = this.findViewById(R.id.knowledges);
        this.mDifficultyView = this.findViewById(R.id.difficulty);
        this.mTimeLimitView = this.findViewById(R.id.time_limit);
        this.mDeliveryTimeView = this.findViewById(R.id.delivery_time);
        this.mDueTimeView = this.findViewById(R.id.due_time);
        this.findViewById(R.id.menu_back).setOnClickListener(this);
        this.findViewById(R.id.menu).setOnClickListener(this);
        this.findViewById(R.id.knowledges_list_item).setOnClickListener(this);
        // The lookups above must run first, because both branches change the menu views found
        // there.
        switch(this.mAction) {
            case Intents.Actions.ACTION_PENDING_FOR_ANSWERING:
                this.mMenuIconView.setImageResource(R.drawable.ic_menu_start_green);
                this.mMenuTitleView.setText("准备答题");
                this.mMenuTitleView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case Intents.Actions.ACTION_SUBMITED:
                // The menu view stays clickable but shows neither icon nor title.
                this.mMenuIconView.setVisibility(View.GONE);
                this.mMenuTitleView.setVisibility(View.GONE);
            default:
                break;
        }
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.knowledges_list_item:
                this.showKnowledgesDialog();
                break;
            case R.id.menu:
                switch (mAction) {
                    case Intents.Actions.ACTION_PENDING_FOR_ANSWERING:
                        // A click before the detail arrives, or after a failed request, does
                        // nothing.
                        if(this.mPaper != null) {
                            ReadyForAnsweringActivity.open(this, this.mPaper);
                        }
                        return;
                    case Intents.Actions.ACTION_SUBMITED:
                        if(this.mPaper != null) {
                            // Passes mAction on, so the check screen receives the handed-in
                            // action.
                            PaperDetailCheckQuestionsActivity.open(this, this.mPaper, this.mAction);
                        }
                }
                break;
            case R.id.menu_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    public void onRequestFailed(int code, String msg) {
        this.dismissProgressDialog(false);
        // Shows the message from the failed request as it came.
        this.showToast(msg);
    }

    public void onServerError() {
        this.dismissProgressDialog(false);
        this.showToast(R.string.toast_network_or_servers_error);
    }

    public void onGetPaperDetailSuccessful(Paper paper) {
        this.dismissProgressDialog(false);
        this.mPaper = paper;
        this.mPaperNameView.setText(paper.getPaperName());
        // Joins child and course names with a hyphen, so "A" and "B" give "A-B".
        this.mCourseNameView.setText(paper.getChildName() + "-" + paper.getCourseName());
        this.mQuestionCountView.setText(String.valueOf(paper.getQuestionCount()));
        // Only a non-empty list is written; otherwise the view keeps its layout text, and
        // showKnowledgesDialog shows that text.
        if(paper.getKnowledges() != null && paper.getKnowledges().length > 0) {
            StringBuilder knowledgesString = new StringBuilder();

            for(String knowledge : paper.getKnowledges()) {
                knowledgesString.append(knowledge);
                knowledgesString.append("、");
            }

            // Drop the trailing separator
            String result;
            // The loop adds '、' after every item, so for ["x", "y"] the builder holds "x、y、" and
            // cutting the last character gives "x、y".
            if(knowledgesString.charAt(knowledgesString.length() - 1) == '、') {
                result = knowledgesString.substring(0, knowledgesString.length() - 1);
            } else {
                result = knowledgesString.toString();
            }

            this.mKnowledgesView.setText(result);
        }

        // Falls back to fixed placeholder text when the difficulty is null.
        this.mDifficultyView.setText(paper.getDifficulity() != null?paper.getDifficulity():"暂无此字段");
        // The limit is shown with a minutes suffix, so 45 becomes "45分钟".
        this.mTimeLimitView.setText(paper.getTimeLimit() + "分钟");
        this.mDeliveryTimeView.setText(paper.getDeliveryTime());
        this.mDueTimeView.setText(paper.getDueTime());
    }

    private void showKnowledgesDialog() {
        // The dialog repeats whatever text the knowledges view holds, as written by
        // onGetPaperDetailSuccessful; the button only closes it.
        new AlertDialog.Builder(this).setTitle("知识点").setMessage(this.mKnowledgesView.getText().toString()).setPositiveButton(R.string.ok_action, null).show();
    }
}
