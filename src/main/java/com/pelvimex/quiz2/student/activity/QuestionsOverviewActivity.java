/*
 * Shows an overview of every question in a paper as a remote H5 page, passing in which questions
 * are answered and which are marked. Paper, answers and the starting second count come from the
 * intent. Once the activity is created, a Timer adds one second each second, stores the count as
 * the answers' cost time and refreshes the clock label on the UI thread. The page can call the
 * "H5TODetail" handler with a question id to reopen the detail activity with the same paper,
 * answers and count. The menu button confirms submission through QuestionsOverviewPresenter, which
 * reports back through the IQuestionsOverviewView callbacks.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.model.net.Answers;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.presenter.QuestionsOverviewPresenter;
import com.pelvimex.quiz2.student.utility.Intents;
import com.pelvimex.quiz2.student.utility.Logger;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.view.IQuestionsOverviewView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class QuestionsOverviewActivity extends BaseActivity implements View.OnClickListener, IQuestionsOverviewView {

    private static final String TAG = QuestionsOverviewActivity.class.getSimpleName();

    /**
     * Handler name the web page calls to jump to a question's detail screen.
     */
    private static final String APP_HANDLER_NAME = "H5TODetail";
    private static final String EXTRA_ANSWERS = "extra_answers";
    /**
     * Carries the second count; the timer here counts it upward from this value.
     */
    private static final String EXTRA_TIME = "extra_time_left";

    private Paper mPaper;
    private Answers mAnswers;

    private TextView mTimeView;
    /**
     * Created with the activity and cancelled in onDestroy, so the task stops ticking once the
     * screen is gone.
     */
    private Timer mTimer = new Timer();
    private int mTime;
    private QuestionsOverviewPresenter mPresenter;

    /**
     * Paper and Answers are passed as Serializable extras and read back with getSerializableExtra
     * in onCreate.
     */
    public static void open(Context context, Paper paper, Answers answers, int time) {
        Intent intent = new Intent(context, QuestionsOverviewActivity.class);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        intent.putExtra(EXTRA_ANSWERS, answers);
        intent.putExtra(EXTRA_TIME, time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions_overview);

        mPaper = (Paper) getIntent().getSerializableExtra(Intents.ExtraNames.EXTRA_PAPER);
        mAnswers = (Answers) getIntent().getSerializableExtra(EXTRA_ANSWERS);
        mTime = getIntent().getIntExtra(EXTRA_TIME, 0);

        initViews();

        mPresenter = new QuestionsOverviewPresenter(this);

        // The page is loaded only with a network; offline, a toast is shown, but the timer still
        // starts.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showProgressDialog();
            loadPage();
        } else {
            showToast(R.string.toast_network_unavailable);
        }

        // The first tick comes one second after creation and then repeats every second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Runs on the Timer's own thread, so the label update is posted with runOnUiThread, while
     * mTime and the answers' cost time are changed directly on that thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mTime++;
            mAnswers.setCostTime(mTime + "");
            runOnUiThread(new Runnable() {
                public void run() {
                    mTimeView.setText(convertSecondsToString(mTime));
                }
            });
        }
    };

    private void initViews() {
        mTimeView = findViewById(R.id.time_left);
        findViewById(R.id.menu_close).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.time_left_icon).setOnClickListener(this);

        mWebView = findViewById(R.id.webview);

        WVJBWebView.setWebContentsDebuggingEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(mWebChromeClient);

        // The handler is registered before loadPage runs, so the page can reach it as soon as it
        // loads.
        mWebView.registerHandler(APP_HANDLER_NAME, mJSRequestHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_close:
                onBackPressed();
                break;
            case R.id.menu:
                showSubmitDialog();
                break;
            case R.id.time_left_icon:
                // INVISIBLE rather than GONE keeps the label's space in the layout while the time
                // is hidden.
                mTimeView.setVisibility(mTimeView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (100 == progress) {
                dismissProgressDialog(false);
            }
        }
    };

    /**
     * Presenter failure callbacks clear the progress dialog opened by the submit flow and show
     * either the server's message or a generic error.
     */
    @Override
    public void onRequestFailed(int resultCode, String resultMsg) {
        dismissProgressDialog(false);
        showToast(resultMsg);
    }

    @Override
    public void onServerError() {
        dismissProgressDialog(false);
        showToast(R.string.toast_network_or_servers_error);
    }

    /**
     * After a successful submit, the paper list is opened and this screen finishes, so it does not
     * stay on the back stack.
     */
    @Override
    public void onSubmitAnswerSuccessful() {
        dismissProgressDialog(true);
        showToast("提交成功");

        PaperListActivity.open(this);
        finish();
    }

    /**
     * Splits a second count into hours, minutes and seconds; for example, 3725 gives 1, 2 and 5,
     * shown as "01:02:05".
     */
    private String convertSecondsToString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;

        return pad(hours) + ":" + pad(minutes) + ":" + pad(secs);
    }

    /**
     * Negative values are clamped to 0, and values under 10 get a leading zero; hours of 100 or
     * more print in full.
     */
    private String pad(int value) {
        if (value < 0) {
            value = 0;
        }
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mTimer.cancel();
    }

    private WVJBWebView mWebView;

    /**
     * Reads the question id from the JSON "data" field and opens the detail screen with the
     * current paper, answers and elapsed seconds. Any exception, including bad JSON, is printed
     * and ignored.
     */
    private WVJBWebView.WVJBHandler mJSRequestHandler = new WVJBWebView.WVJBHandler() {
        @Override
        public void handler(Object obj, WVJBWebView.WVJBResponseCallback callback) {
            if (obj != null) {
                try {
                    Logger.i(APP_HANDLER_NAME, obj.toString());
                    JSONObject json = new JSONObject(obj.toString());
                    String questionId = json.optString("data");

                    QuestionDetailActivty.open(QuestionsOverviewActivity.this, mPaper, mAnswers, mTime, questionId);
                    // Finishing here leaves the overview off the back stack, since the detail
                    // screen can open it again.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds bracketed, comma-separated id lists from the answers and puts them straight into the
     * page URL with the paper id.
     */
    private void loadPage() {
        List<Answer> answerList = mAnswers.getAnswers();

        // Collect ids of answered and marked questions as bracketed, comma-separated lists
        StringBuilder answeredArr = new StringBuilder();
        answeredArr.append("[");
        StringBuilder dtArr = new StringBuilder();
        dtArr.append("[");
        for (Answer answer : answerList) {
            String answerString = answer.getChildAnswer();
            List<String> pics = answer.getAnswerPics();

            // A question counts as answered when it has a non-empty text answer or a non-empty
            // first picture.
            if (!TextUtils.isEmpty(answerString) || (pics != null && !pics.isEmpty() && !TextUtils.isEmpty(pics.get(0)))) {
                // A comma is added only when the last character is not the opening bracket, so ids
                // 3 and 5 give "[3,5]" and no ids give "[]".
                if (answeredArr.charAt(answeredArr.length() - 1) != '[') {
                    answeredArr.append(",");
                }
                answeredArr.append(answer.getQuestionId());
            }

            // Marked questions are those whose voted value equals "点" exactly.
            if ("点".equals(answer.getVoted())) {
                if (dtArr.charAt(dtArr.length() - 1) != '[') {
                    dtArr.append(",");
                }
                dtArr.append(answer.getQuestionId());
            }
        }
        answeredArr.append("]");
        dtArr.append("]");

        String paperUrl = "https://h5.quizapp.example/parent-overview-list.html?paperId=" + mPaper.getPaperId()
                + "&answeredArr=" + answeredArr
                + "&dtArr=" + dtArr;
        Logger.i(TAG, "paper url = " + paperUrl);

        mWebView.loadUrl(paperUrl);
    }

    /**
     * Asks for confirmation before submitting; cancel just closes the dialog.
     */
    private void showSubmitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提交")
                .setMessage("确认提交？")
                .setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (NetworkUtil.isNetworkAvaliable(QuestionsOverviewActivity.this)) {
                            showProgressDialog();

                            // The presenter's result arrives through onSubmitAnswerSuccessful,
                            // onRequestFailed or onServerError.
                            mPresenter.submitAnswers(mPaper.getChildId(), mPaper.getCourseId(), mPaper.getPaperId(), mAnswers);
                        } else {
                            dismissProgressDialog(false);
                            showToast(R.string.toast_network_unavailable);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_action, null)
                .show();
    }
}
