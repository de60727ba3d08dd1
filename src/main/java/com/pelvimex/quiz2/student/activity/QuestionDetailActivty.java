/*
 * Shows one question of a paper at a time in a web view with a JavaScript bridge, keeps the
 * student's answers for every question in one Answers object, and counts elapsed seconds. onCreate
 * reads the paper, any earlier answers, elapsed time and starting question id from the intent,
 * builds a Basic authorization header from the default Realm account, sets up the views and starts
 * a one-second timer. The previous, next and overview buttons first ask the page for its current
 * answer through callHandler and store it at mPageIndex, and only then move, reload the page and
 * refresh the vote, camera and picture views. Camera results are compressed on a worker thread and
 * passed to the presenter, whose upload callback records the returned key as the first picture of
 * the current answer.
 */
package com.pelvimex.quiz2.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.model.net.Answers;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.presenter.QuestionDetailPresenter;
import com.pelvimex.quiz2.student.utility.Avatar;
import com.pelvimex.quiz2.student.utility.FileUtil;
import com.pelvimex.quiz2.student.utility.ImageUtil;
import com.pelvimex.quiz2.student.utility.Intents;
import com.pelvimex.quiz2.student.utility.Logger;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.utility.RequestCodes;
import com.pelvimex.quiz2.student.view.IQuestionDetailView;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class QuestionDetailActivty extends BaseActivity implements
        View.OnClickListener, IQuestionDetailView {

    private static final String TAG = QuestionDetailActivty.class
            .getSimpleName();

    /**
     * Name of the page-side handler that callHandler invokes; its reply is parsed as a JSON array
     * whose first item is the answer for the shown question.
     */
    private static final String JAVASCRIPT_HANDLER_NAME = "iosGetQuestion";

    /**
     * The three extra keys below are written only by the five-argument open and read back in
     * onCreate.
     */
    private static final String EXTRA_ANSWERS = "extra_answers";

    /**
     * Written as a long and narrowed to int in onCreate.
     */
    private static final String EXTRA_TIME = "extra_time_left";

    private static final String EXTRA_QUESTION_ID = "extra_question_id";

    /**
     * Elapsed seconds, starting from EXTRA_TIME (0 when absent); the timer task adds one per tick
     * and the value is handed to the overview screen.
     */
    private int mTime;

    private TextView mTimeView;

    private Handler mHandler = new Handler();

    private Timer mTimer = new Timer();

    /**
     * Runs on the Timer's own thread once a second: it stores the running total as a string cost
     * time in mAnswers, then posts the label update to the UI thread, because views may only be
     * changed there.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mTime++;
            mAnswers.setCostTime("" + mTime);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeView.setText(convertSecondsToString(mTime));
                }
            });
        }
    };

    /**
     * Opens with the paper alone, so onCreate builds blank answers, starts at 0 seconds and, since
     * no id matches a null question id, shows the first question. FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing instance in the task.
     */
    public static void open(Context context, Paper paper) {
        Intent intent = new Intent(context, QuestionDetailActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    /**
     * Resumes at questionId with the answers and elapsed time collected so far.
     */
    public static void open(Context context, Paper paper, Answers answers, long time,
            String questionId) {
        Intent intent = new Intent(context, QuestionDetailActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        intent.putExtra(EXTRA_ANSWERS, answers);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    private Paper mPaper;

    /**
     * Question ids in paper order; mPageIndex indexes this list and, in parallel, the answer list,
     * the question types and the knowledge array, so all must share the same order and length.
     */
    private List<String> mQuestionIds;

    private Answers mAnswers;

    /**
     * Headers sent with every page load; an empty map when there is no default account.
     */
    private Map<String, String> mHeader;

    private TextView mQuestionIndexView;

    private WVJBWebView mWebView;

    private ImageView mPreviousQuestionIconView;

    private TextView mNextQuestionTextView;

    private ImageView mNextQuestionIconView;

    /**
     * Zero-based index of the shown question; the label shows it plus one.
     */
    private int mPageIndex;

    private ImageView mTakePictureIconView;

    private View mButtonTakePicture;

    private ImageView mPictureView;

    private View mButtonDeletePicture;

    private TextView mNeedHelpTextView;

    private ImageView mNeedHelpIconView;

    /**
     * Performs the image upload and reports back through the IQuestionDetailView callbacks below.
     */
    private QuestionDetailPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_detail);

        mPresenter = new QuestionDetailPresenter(this);

        // The paper extra must be present, since getQuestionIds is called on it without a check.
        mPaper = (Paper) getIntent().getSerializableExtra(Intents.ExtraNames.EXTRA_PAPER);
        mAnswers = (Answers) getIntent().getSerializableExtra(EXTRA_ANSWERS);
        // Missing extra gives 0, so the timer starts from zero.
        mTime = (int) getIntent().getLongExtra(EXTRA_TIME, 0);
        String questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);

        mQuestionIds = mPaper.getQuestionIds();
        // Finds the requested question; when the id is null or not in the list, mPageIndex keeps
        // its default 0.
        for (int i = 0; i < mQuestionIds.size(); i++) {
            if (mQuestionIds.get(i).equals(questionId)) {
                mPageIndex = i;
                break;
            }
        }
        mHeader = getHeader();

        // initAnswers must run before initViews, which reads the answer at mPageIndex.
        initAnswers();
        initViews();

        // First tick after one second, then every second, until onDestroy cancels the timer.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void initViews() {
        mTimeView = findViewById(R.id.time_left);
        mQuestionIndexView = findViewById(R.id.question_index);
        mWebView = findViewById(R.id.webview);
        findViewById(R.id.time_left_icon).setOnClickListener(this);
        mPreviousQuestionIconView = findViewById(R.id.previous_question_icon);
        mNextQuestionIconView = findViewById(R.id.next_question_icon);
        mNextQuestionTextView = findViewById(R.id.next_question_text);
        findViewById(R.id.previous_question).setOnClickListener(this);
        findViewById(R.id.next_question).setOnClickListener(this);
        findViewById(R.id.check_all_questions).setOnClickListener(this);
        mNeedHelpIconView = findViewById(R.id.need_help_icon);
        mNeedHelpTextView = findViewById(R.id.need_help_text);
        findViewById(R.id.need_help).setOnClickListener(this);
        findViewById(R.id.knowledge_point).setOnClickListener(this);
        mButtonTakePicture = findViewById(R.id.take_picture);
        mTakePictureIconView = findViewById(R.id.take_picture_icon);
        mButtonTakePicture.setOnClickListener(this);
        mPictureView = findViewById(R.id.picture);
        mButtonDeletePicture = findViewById(R.id.delete_picture);
        mButtonDeletePicture.setOnClickListener(this);

        WVJBWebView.setWebContentsDebuggingEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each page load fetch from the network instead of using cached
        // copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Its only job is closing the progress dialog once a load reaches 100 percent.
        mWebView.setWebChromeClient(mWebChromeClient);

        // Index 0 gets the first-question icon; the last index turns Next into the finish state.
        // Example: with 5 questions and mPageIndex 4, 4 >= 5 - 1, so the green eye icon and the
        // finish label are shown.
        mPreviousQuestionIconView
                .setImageResource(mPageIndex <= 0 ? R.drawable.ic_first_question
                        : R.drawable.ic_previous_question);
        mNextQuestionIconView
                .setImageResource(mPageIndex >= mQuestionIds.size() - 1 ? R.drawable.ic_eye_green
                        : R.drawable.ic_next_question);
        mNextQuestionTextView.setText(mPageIndex >= mQuestionIds.size() - 1 ? "完成"
                : "下一题");

        mQuestionIndexView.setText(String.valueOf(mPageIndex + 1));

        // No page is loaded for an empty question list. The Next button then shows the finish
        // state, and there is no question for the views below.
        if (mQuestionIds != null && mQuestionIds.size() > 0) {
            // The dialog opened here is closed by mWebChromeClient when the page finishes loading.
            showProgressDialog();
            // The saved child answer goes into the page address so the page can show what was
            // entered before.
            loadPage(mQuestionIds.get(mPageIndex), mAnswers.getAnswers()
                    .get(mPageIndex)
                    .getChildAnswer(), mHeader);
            if (1 == mQuestionIds.size()) {
                mNextQuestionIconView.setImageResource(R.drawable.ic_eye_green);
                mNextQuestionTextView.setText("完成");
            }
        } else {
            mNextQuestionIconView.setImageResource(R.drawable.ic_eye_green);
            mNextQuestionTextView.setText("完成");
            return;
        }

        // Only "点" marks a help request; for any other value the text and icon are left as they
        // are.
        if ("点".equals(mAnswers.getAnswers().get(mPageIndex).getVoted())) {
            mNeedHelpTextView.setText("希望已送达");
            mNeedHelpIconView.setImageResource(R.drawable.ic_request_received);
        }

        String questionType = mPaper.getQuestionTypes().get(mPageIndex);
        // INVISIBLE, not GONE, hides the camera button for "选择题" questions while keeping its space
        // in the layout; other types may attach a photo.
        mButtonTakePicture
                .setVisibility("选择题".equals(questionType) ? View.INVISIBLE
                        : View.VISIBLE);

        // Show the picture if there is.
        List<String> answerPics = mAnswers.getAnswers().get(mPageIndex)
                .getAnswerPics();
        // Only the first picture key is shown; a list of one empty string counts as no picture.
        if (answerPics != null && !answerPics.isEmpty()
                && !TextUtils.isEmpty(answerPics.get(0))) {
            mPictureView.setVisibility(View.VISIBLE);
            mButtonDeletePicture.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(this, answerPics.get(0), 0, 0, mPictureView);
        } else {
            mPictureView.setVisibility(View.GONE);
            mButtonDeletePicture.setVisibility(View.GONE);
        }
    }

    /**
     * Builds answers only when none came in the intent: one Answer per question with an empty
     * child answer, vote "未点" and an empty picture list, so every lookup by mPageIndex finds an
     * entry. The loop runs getQuestionCount times and reads ids by the same index, so the count
     * must not exceed the id list length.
     */
    private void initAnswers() {
        if (mAnswers == null) {
            mAnswers = new Answers();
            List<Answer> answers = new ArrayList<Answer>(
                    mPaper.getQuestionCount());
            for (int i = 0; i < mPaper.getQuestionCount(); i++) {
                Answer answer = new Answer();
                answer.setQuestionId(mPaper.getQuestionIds().get(i));
                answer.setChildAnswer("");
                answer.setVoted("未点");
                List<String> answerPics = new ArrayList<>();
                answer.setAnswerPics(answerPics);
                answers.add(answer);
            }
            mAnswers.setAnswers(answers);
        }
    }

    /**
     * Not calling super keeps the activity open when the back key is pressed.
     */
    @Override
    public void onBackPressed() {
        // disable the back
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.need_help:
            // Flips between "点" and "未点" and sets text and icon to the new state; the choice is
            // kept only in mAnswers here.
            boolean voted = "点".equals(mAnswers.getAnswers().get(mPageIndex)
                    .getVoted());
            mAnswers.getAnswers().get(mPageIndex).setVoted(voted ? "未点" : "点");
            mNeedHelpTextView.setText(voted ? "希望讲一讲" : "希望已送达");
            mNeedHelpIconView.setImageResource(voted ? R.drawable.ic_need_teachers_help
                    : R.drawable.ic_request_received);
            break;
        case R.id.knowledge_point:
            showKnowledgePointDialog();
            break;
        case R.id.previous_question:
            // Goes through callHandler so the answer on the current page is stored before
            // mPageIndex changes; the runnable runs inside the bridge's reply callback.
            callHandler(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
            break;
        // Only hides or shows the label; the timer keeps counting either way.
        case R.id.time_left_icon:
            mTimeView
                    .setVisibility(mTimeView.getVisibility() == View.VISIBLE ? View.INVISIBLE
                            : View.VISIBLE);
            break;
        case R.id.next_question:
            callHandler(new Runnable() {
                @Override
                public void run() {
                    goForward();
                }
            });
            break;
        case R.id.check_all_questions:
            // Stores the current answer first, then hands the paper, all answers and elapsed time
            // to the overview screen.
            callHandler(new Runnable() {
                @Override
                public void run() {
                    QuestionsOverviewActivity
                            .open(QuestionDetailActivty.this, mPaper, mAnswers, mTime);
                }
            });
            break;
        case R.id.take_picture:
            // The camera writes to a fixed file name in the avatar cache directory; the result
            // returns to onActivityResult with RequestCodes.CAMERA.
            ImageUtil.takePictureFromCamera(this,
                    RequestCodes.CAMERA,
                    Avatar.getCacheDir(this), Avatar.CAPTURED_IMAGE_NAME);
            break;
        case R.id.delete_picture:
            mPictureView.setImageResource(0);
            mPictureView.setVisibility(View.GONE);
            mButtonDeletePicture.setVisibility(View.GONE);
            // A null list is accepted: onUploadImageSuccessful creates a new list before adding a
            // key.
            mAnswers.getAnswers().get(mPageIndex).setAnswerPics(null);
            break;
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Intermediate progress values are ignored, so the dialog stays up until the page has
            // fully loaded.
            if (100 == newProgress) {
                dismissProgressDialog(false);
            }
        }
    };

    @Override
    public void onRequestFailed(int errorCode, String message) {
        // Closing the dialog on failure leaves the screen usable so the photo can be taken again.
        dismissProgressDialog(false);
        showToast(message);
    }

    @Override
    public void onServerError() {
        dismissProgressDialog(false);
        showToast(R.string.toast_network_or_servers_error);
    }

    /**
     * Called with the key of the uploaded image; it becomes the first picture of the current
     * answer.
     */
    @Override
    public void onUploadImageSuccessful(String objectKey) {
        dismissProgressDialog(false);
        List<String> answerPics = mAnswers.getAnswers().get(mPageIndex).getAnswerPics();
        if (answerPics == null) {
            answerPics = new ArrayList<>();
            mAnswers.getAnswers().get(mPageIndex).setAnswerPics(answerPics);
        }
        // Inserting at index 0 makes the new key the displayed one while older keys stay after it,
        // e.g. [a] becomes [b, a].
        answerPics.add(0, objectKey);
        mPictureView.setVisibility(View.VISIBLE);
        mButtonDeletePicture.setVisibility(View.VISIBLE);

        ImageUtil.loadImage(QuestionDetailActivty.this, objectKey, 0, 0,
                mPictureView);
    }

    /**
     * Example: 3725 seconds gives hour 1, minute 62 % 60 = 2, second 5, so "01:02:05"; hours are
     * not wrapped, so 360000 seconds shows "100:00:00".
     */
    private String convertSecondsToString(int seconds) {
        int hour = seconds / 3600;
        int minute = (seconds / 60) % 60;
        int second = seconds % 60;
        return pad(hour) + ":" + pad(minute) + ":" + pad(second);
    }

    /**
     * Negative parts are clamped to 0 and single digits get a leading zero.
     */
    private String pad(int n) {
        if (n < 0) {
            n = 0;
        }
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread; otherwise ticks would keep updating mAnswers and the
        // label after the activity is gone.
        mTimer.cancel();
    }

    /**
     * Looks up the account flagged isDefault and builds "Basic " plus Base64 of
     * "childCode:password"; NO_WRAP keeps the encoded value on one line as a header requires.
     */
    private Map<String, String> getHeader() {
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class)
                .equalTo("isDefault", true)
                .findFirst();
        Map<String, String> header = new HashMap<>();
        if (account != null) {
            String username = account.getChildCode();
            String password = account.getPassword();
            String authorization = "Basic "
                    + Base64.encodeToString((username + ":" + password).getBytes(),
                    Base64.NO_WRAP);
            header.put("Authorization", authorization);
        }
        return header;
    }

    private void loadPage(String questionId, String answerId,
            Map<String, String> header) {
        // The question id is appended as is, while answerId below is passed through Uri.encode
        // because it holds the answer text from the page.
        String url = "https://h5.quizapp.example/studen-quiz-detail.html?questionId=" + questionId;
        if (answerId != null) {
            url += "&answerId=" + Uri.encode(answerId);
        }
        Logger.i(TAG, "paper url = " + url);
        // getHeader never returns null, so the branch with headers is the one taken for mHeader.
        if (header != null) {
            mWebView.loadUrl(url, header);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Sends an empty payload to the page handler and stores item 0 of the reply array as the child
     * answer at mPageIndex, which is read before the task can change it, so the answer lands on
     * the question being left. A null reply keeps the old answer, and a parse error is printed; in
     * both cases the task still runs.
     */
    private void callHandler(final Runnable task) {
        mWebView.callHandler(JAVASCRIPT_HANDLER_NAME, "",
                new WVJBWebView.WVJBResponseCallback<Object>() {
                    @Override
                    public void onResult(Object data) {
                        if (data != null) {
                            Logger.i(JAVASCRIPT_HANDLER_NAME, data.toString());
                            try {
                                JSONArray array = new JSONArray(data.toString());
                                String answer = array.optString(0);
                                // optString gives "" for a missing item; this keeps the stored
                                // answer an empty string rather than null.
                                if (TextUtils.isEmpty(answer)) {
                                    answer = "";
                                }
                                mAnswers.getAnswers().get(mPageIndex)
                                        .setChildAnswer(answer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (task != null) {
                            task.run();
                        }
                    }
                });
    }

    /**
     * Moves only when not already on the first question; offline it shows a toast and stays,
     * though the answer has already been stored by callHandler.
     */
    private void goBack() {
        if (mQuestionIds != null && mQuestionIds.size() > 0 && mPageIndex > 0) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                mPageIndex--;
                mPreviousQuestionIconView
                        .setImageResource(mPageIndex <= 0 ? R.drawable.ic_first_question
                                : R.drawable.ic_previous_question);
                // After stepping back the shown question cannot be the last, so Next shows its
                // normal state whenever there is more than one question.
                mNextQuestionIconView
                        .setImageResource(mQuestionIds.size() > 1 ? R.drawable.ic_next_question
                                : R.drawable.ic_eye_green);
                mNextQuestionTextView.setText(mQuestionIds.size() > 1 ? "下一题" : "完成");
                showProgressDialog();
                loadPage(mQuestionIds.get(mPageIndex),
                        mAnswers.getAnswers().get(mPageIndex).getChildAnswer(),
                        mHeader);

                mQuestionIndexView.setText(String.valueOf(mPageIndex + 1));

                boolean voted = "点".equals(mAnswers.getAnswers().get(mPageIndex)
                        .getVoted());
                mNeedHelpTextView.setText(voted ? "希望已送达" : "希望讲一讲");
                mNeedHelpIconView.setImageResource(voted ? R.drawable.ic_request_received
                        : R.drawable.ic_need_teachers_help);

                String questionType = mPaper.getQuestionTypes().get(mPageIndex);
                mButtonTakePicture
                        .setVisibility("选择题".equals(questionType) ? View.INVISIBLE
                                : View.VISIBLE);

                // Show the picture if there is.
                List<String> answerPics = mAnswers.getAnswers().get(mPageIndex)
                        .getAnswerPics();
                if (answerPics != null && !answerPics.isEmpty()
                        && !TextUtils.isEmpty(answerPics.get(0))) {
                    mPictureView.setVisibility(View.VISIBLE);
                    mButtonDeletePicture.setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(this, answerPics.get(0), 0, 0,
                            mPictureView);
                } else {
                    mPictureView.setVisibility(View.GONE);
                    mButtonDeletePicture.setVisibility(View.GONE);
                }
            } else {
                showToast(R.string.toast_network_unavailable);
            }
        }
    }

    /**
     * On the last question it opens the overview without a network check; moving to another
     * question needs the network to load its page.
     */
    private void goForward() {
        if (mQuestionIds != null && mQuestionIds.size() > 0) {
            if (mPageIndex >= mQuestionIds.size() - 1) {
                QuestionsOverviewActivity.open(QuestionDetailActivty.this, mPaper, mAnswers, mTime);
            } else if (NetworkUtil.isNetworkAvaliable(this)) {
                mPageIndex++;
                mNextQuestionIconView
                        .setImageResource(mPageIndex >= mQuestionIds.size() - 1 ? R.drawable.ic_eye_green
                                : R.drawable.ic_next_question);
                mNextQuestionTextView.setText(mPageIndex >= mQuestionIds.size() - 1 ? "完成"
                        : "下一题");
                // After stepping forward the index is at least 1, so the previous icon shows its
                // normal state.
                mPreviousQuestionIconView
                        .setImageResource(mQuestionIds.size() > 1 ? R.drawable.ic_previous_question
                                : R.drawable.ic_first_question);
                showProgressDialog();
                loadPage(mQuestionIds.get(mPageIndex),
                        mAnswers.getAnswers().get(mPageIndex).getChildAnswer(),
                        mHeader);

                mQuestionIndexView.setText(String.valueOf(mPageIndex + 1));

                boolean voted = "点".equals(mAnswers.getAnswers().get(mPageIndex)
                        .getVoted());
                mNeedHelpTextView.setText(voted ? "希望已送达" : "希望讲一讲");
                mNeedHelpIconView.setImageResource(voted ? R.drawable.ic_request_received
                        : R.drawable.ic_need_teachers_help);

                String questionType = mPaper.getQuestionTypes().get(mPageIndex);
                mButtonTakePicture
                        .setVisibility("选择题".equals(questionType) ? View.INVISIBLE
                                : View.VISIBLE);

                // Show the picture if there is.
                List<String> answerPics = mAnswers.getAnswers().get(mPageIndex)
                        .getAnswerPics();
                if (answerPics != null && !answerPics.isEmpty()
                        && !TextUtils.isEmpty(answerPics.get(0))) {
                    mPictureView.setVisibility(View.VISIBLE);
                    mButtonDeletePicture.setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(this, answerPics.get(0), 0, 0,
                            mPictureView);
                } else {
                    mPictureView.setVisibility(View.GONE);
                    mButtonDeletePicture.setVisibility(View.GONE);
                }
            } else {
                showToast(R.string.toast_network_unavailable);
            }
        }
    }

    /**
     * The knowledge array is indexed by mPageIndex, in step with the question ids.
     */
    private void showKnowledgePointDialog() {
        new AlertDialog.Builder(this)
                .setTitle("相关知识点")
                .setMessage(mPaper.getKnowledges()[mPageIndex])
                .setPositiveButton(R.string.ok_action, null)
                .show();
    }

    /**
     * Fixed title and message with a single OK button that just closes the dialog.
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("暂无提示")
                .setPositiveButton(R.string.ok_action, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures are ignored without any message.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            // Only a RESULT_OK capture is handled.
            case RequestCodes.CAMERA: {
                File capturedImage = Avatar.getCapturedImage(this);
                handlePictureResult(capturedImage);
            }
                break;
            default:
            }
        }
    }

    /**
     * Checks the network first; logging, decoding and compression run on a new thread, and the
     * upload is posted back to the main thread through mHandler.
     */
    private void handlePictureResult(final File file) {
        if (!NetworkUtil.isNetworkAvaliable(getApplicationContext())) {
            showToast(R.string.toast_network_unavailable);
        } else {
            showProgressDialog();

            new Thread() {

                @Override
                public void run() {
                    Logger.i("image size",
                            FileUtil.formatFileSize(QuestionDetailActivty.this,
                                    file.length()));

                    Uri uri = Uri.fromFile(file);
                    String path = FileUtil.getRealPathFromURI(QuestionDetailActivty.this, uri);
                    // With inJustDecodeBounds only the width and height are read into ops, no
                    // bitmap is allocated.
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, ops);
                    ops.inSampleSize = 1;
                    int oHeight = ops.outHeight;
                    int oWidth = ops.outWidth;
                    // A taller image is limited to 1080 wide by 1920 high, any other, squares
                    // included, to 1920 by 1080. Example: a 3000 by 4000 photo gets max width 1080
                    // and max height 1920.
                    if (oHeight > oWidth) {
                        oHeight = 1920;
                        oWidth = 1080;
                    } else {
                        oHeight = 1080;
                        oWidth = 1920;
                    }
                    File compressedImage = null;
                    try {
                        compressedImage = new Compressor(
                                QuestionDetailActivty.this)
                                        .setMaxWidth(oWidth)
                                        .setMaxHeight(oHeight)
                                        .compressToFile(
                                                file);
                        Logger.i("image size",
                                FileUtil.formatFileSize(
                                        QuestionDetailActivty.this,
                                        compressedImage.length()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("图片压缩失败");
                            }
                        });
                    }

                    // Reached after both outcomes, so the dialog does not stay up when compression
                    // fails.
                    dismissProgressDialog(false);

                    // compressedImage is null only when compression threw; then nothing is
                    // uploaded.
                    if (compressedImage != null) {
                        final File f = compressedImage;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mPresenter.uploadImage(f.getPath());
                            }
                        });
                    }

                }

            }.start();
        }
    }
}
