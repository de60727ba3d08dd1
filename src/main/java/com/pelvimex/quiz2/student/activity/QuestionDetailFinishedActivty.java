/*
 * Shows an already-finished answer sheet one question at a time, using a remote H5 page in a
 * bridged WebView. The answer list and start index come from the intent, and each move builds a
 * URL from the current answer's question id, chosen answer and first picture. The progress dialog
 * goes up before every load and comes down when the WebChromeClient reports 100%. The page can
 * call the registered "ShowImage" handler with JSON carrying an image URL, which fills a
 * full-screen PhotoView overlay; a tap on the overlay or the back key hides it before leaving the
 * screen. The previous and next buttons move the index only while the network is available, and
 * they update the icons and the title as they go.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.utility.ImageUtil;
import com.pelvimex.quiz2.student.utility.Logger;
import com.pelvimex.quiz2.student.utility.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class QuestionDetailFinishedActivty extends BaseActivity implements View.OnClickListener {

    private static final String TAG = QuestionDetailFinishedActivty.class.getSimpleName();

    private static final String EXTRA_ANSWERS = "extra_answers";
    private static final String EXTRA_PAGE_INDEX = "extra_page_index";
    /**
     * Name of the handler on the web page side that callHandler invokes.
     */
    private static final String JAVASCRIPT_HANDLER_NAME = "iosGetQuestion";
    /**
     * Name under which the app exposes its image handler to the page's JavaScript.
     */
    private static final String APP_HANDLER_NAME = "ShowImage";
    /**
     * Zero-based position in mAnswers. It is shown to the user as position plus one and is changed
     * only by goBack and goForward.
     */
    private int mPageIndex;

    private ArrayList<Answer> mAnswers;
    private TextView mTitleView;
    private WVJBWebView mWebView;
    private ImageView mPreviousQuestionIconView;
    private ImageView mNextQuestionIconView;
    private TextView mNextQuestionTextView;

    /**
     * Full-screen image overlay. It is made visible by the bridge handler and hidden by a tap or
     * by onBackPressed.
     */
    private PhotoView mPhotoView;

    /**
     * The answer list travels as a Serializable extra, and onCreate reads it back with
     * getSerializableExtra. CLEAR_TOP means that if this activity is already in the task, the
     * activities above it are cleared.
     */
    public static void open(Context context, ArrayList<Answer> answers, int pageIndex) {
        Intent intent = new Intent(context, QuestionDetailFinishedActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ANSWERS, answers);
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_detail_finished);

        mAnswers = (ArrayList) getIntent().getSerializableExtra(EXTRA_ANSWERS);
        // Falls back to the first question when no index was passed.
        mPageIndex = getIntent().getIntExtra(EXTRA_PAGE_INDEX, 0);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.menu_back).setOnClickListener(this);

        mTitleView = findViewById(R.id.title_question_index);
        mWebView = findViewById(R.id.webview);
        mPreviousQuestionIconView = findViewById(R.id.previous_question_icon);
        mNextQuestionIconView = findViewById(R.id.next_question_icon);
        mNextQuestionTextView = findViewById(R.id.next_question_text);
        findViewById(R.id.previous_question).setOnClickListener(this);
        findViewById(R.id.next_question).setOnClickListener(this);

        mPhotoView = findViewById(R.id.photo_view);
        mPhotoView.setOnClickListener(this);

        // JavaScript must be on for the bridge handlers to work. LOAD_NO_CACHE makes every page
        // load fetch from the network, which is why navigation checks connectivity first.
        WVJBWebView.setWebContentsDebuggingEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(mWebChromeClient);

        registerHandler();

        // The icons signal the ends of the list: at index 0 the previous icon shows the
        // first-question image, and at the last index the next icon shows the last-question image.
        mPreviousQuestionIconView.setImageResource(mPageIndex <= 0 ? R.drawable.ic_first_question : R.drawable.ic_previous_question);
        mNextQuestionIconView.setImageResource(mPageIndex >= mAnswers.size() - 1 ? R.drawable.ic_last_question : R.drawable.ic_next_question);
        // Converts the zero-based index to a one-based label, so index 0 shows "题1".
        mTitleView.setText("题" + (mPageIndex + 1));

        if (mAnswers != null && mAnswers.size() > 0) {
            showProgressDialog();

            Answer answer = mAnswers.get(mPageIndex);
            List<String> pics = answer.getAnswerPictures();
            // Only the first answer picture is passed to the page; a null or empty picture list
            // sends null, which leaves the thumbs parameter out.
            loadPage(answer.getQuestionId(), answer.getChildAnswer(), pics != null && !pics.isEmpty() ? pics.get(0) : null);
        }
    }

    /**
     * Dismisses the progress dialog opened before loadPage once the page reports full progress.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (100 == newProgress) {
                dismissProgressDialog(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.next_question:
                goForward();
                break;
            case R.id.previous_question:
                goBack();
                break;
            // A tap anywhere on the overlay closes it.
            case R.id.photo_view:
                mPhotoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the page URL: the question id is appended as is, while the answer and thumbnail are
     * percent-encoded with Uri.encode and added only when non-null. For example, id "q7" with
     * answer "A" and no picture gives ...answer-page.html?questionId=q7&childChoice=A.
     */
    private void loadPage(String questionId, String answerId, String thumb) {
        String url = "https://h5.quizapp.example/answer-page.html?questionId=" + questionId;
        if (answerId != null) {
            url += "&childChoice=" + Uri.encode(answerId);
        }
        if (thumb != null) {
            url += "&thumbs=" + Uri.encode(thumb);
        }
        Logger.i(TAG, "paper url = " + url);

        mWebView.loadUrl(url);
    }

    /**
     * Calls the page's handler with an empty payload, logs any non-null reply, and then runs task,
     * if given, from the reply callback.
     */
    private void callHandler(final Runnable task) {
        mWebView.callHandler(JAVASCRIPT_HANDLER_NAME, "", new WVJBWebView.WVJBResponseCallback<Object>() {

            @Override
            public void onResult(Object data) {
                if (data != null) {
                    Logger.i(JAVASCRIPT_HANDLER_NAME, data.toString());
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * Receives JSON from the page, reads "imgUrl" and shows that image in the overlay. If the text
     * is not valid JSON, the stack trace is printed and the overlay stays hidden; the callback is
     * never answered.
     */
    private void registerHandler() {
        mWebView.registerHandler(APP_HANDLER_NAME, new WVJBWebView.WVJBHandler<Object, Object>() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback<Object> callback) {
                if (data != null) {
                    String info = data.toString();
                    Logger.i(APP_HANDLER_NAME, info);

                    try {
                        JSONObject json = new JSONObject(info);
                        // optString returns an empty string when the key is missing, so the load
                        // is still attempted.
                        String thumb = json.optString("imgUrl");
                        ImageUtil.loadImage(QuestionDetailFinishedActivty.this, thumb, 0, 0, mPhotoView);
                        mPhotoView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Steps back one question only when one exists and the network is up; otherwise it shows a
     * toast when offline or does nothing at the first question.
     */
    private void goBack() {
        if (mAnswers != null && mAnswers.size() > 0) {

            if (mPageIndex > 0) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mPageIndex--;

                    mPreviousQuestionIconView.setImageResource(mPageIndex <= 0 ? R.drawable.ic_first_question : R.drawable.ic_previous_question);
                    // mPageIndex was above 0 before the decrement, so the list holds at least two
                    // answers and the next icon always becomes the plain next image here.
                    mNextQuestionIconView.setImageResource(mAnswers.size() > 1 ? R.drawable.ic_next_question : R.drawable.ic_last_question);

                    showProgressDialog();

                    Answer answer = mAnswers.get(mPageIndex);
                    List<String> pics = answer.getAnswerPictures();
                    loadPage(answer.getQuestionId(), answer.getChildAnswer(), pics != null && !pics.isEmpty() ? pics.get(0) : null);

                    mTitleView.setText("题" + (mPageIndex + 1));
                } else {
                    showToast(R.string.toast_network_unavailable);
                }
            }
        }
    }

    /**
     * Mirrors goBack: it advances only below the last index and only with a network, and it
     * reloads the page for the new answer.
     */
    private void goForward() {
        if (mAnswers != null && mAnswers.size() > 0) {

            if (mPageIndex < mAnswers.size() - 1) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mPageIndex++;

                    mNextQuestionIconView.setImageResource(mPageIndex >= mAnswers.size() - 1 ? R.drawable.ic_last_question : R.drawable.ic_next_question);
                    // After moving forward there is always an earlier question, so the previous
                    // icon leaves its first-question state.
                    mPreviousQuestionIconView.setImageResource(mAnswers.size() > 1 ? R.drawable.ic_previous_question : R.drawable.ic_first_question);

                    showProgressDialog();

                    Answer answer = mAnswers.get(mPageIndex);
                    List<String> pics = answer.getAnswerPictures();
                    loadPage(answer.getQuestionId(), answer.getChildAnswer(), pics != null && !pics.isEmpty() ? pics.get(0) : null);

                    mTitleView.setText("题" + (mPageIndex + 1));
                } else {
                    showToast(R.string.toast_network_unavailable);
                }
            }
        }
    }

    private void showKnowledgePointDialog() {
        new AlertDialog.Builder(this)
                .setTitle("相关知识点")
                .setPositiveButton(R.string.ok_action, null)
                .show();
    }

    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("暂无提示")
                .setPositiveButton(R.string.ok_action, null)
                .show();
    }

    /**
     * Back first closes an open image overlay; only when no overlay is shown does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (mPhotoView.isShown()) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
