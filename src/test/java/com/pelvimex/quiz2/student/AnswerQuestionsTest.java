/*
 * Robolectric tests of answering a paper: the ready screen, moving between questions, the timer,
 * the help and knowledge buttons, and offline behaviour. The question page talks to the app
 * through a WVJB JavaScript bridge. The helpers play the page's side: they read the last
 * JavaScript the app evaluated, pull out its callbackId, hand a bridge response back through the
 * registered interface, then drain the main looper so any posted work runs. p101 fetches the paper
 * through ApiController, so the activities get the same Paper a list screen would pass. Other test
 * classes import open, reply and idle statically.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvimex.quiz2.student.activity.QuestionDetailActivty;
import com.pelvimex.quiz2.student.activity.QuestionsOverviewActivity;
import com.pelvimex.quiz2.student.activity.ReadyForAnsweringActivity;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.model.net.PaperItem;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.net.ApiController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import wendu.webviewjavascriptbridge.WVJBWebView;

@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionsTest {
    /**
     * Prefix of every question URL. The activity appends the question id and then &answerId= with
     * the stored answer, percent-encoded.
     */
    static final String PAGE = "https://h5.quizapp.example/studen-quiz-detail.html?questionId=";
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();

    /** c1001's p101 detail from the server, as PaperDetailActivity gets it. */
    static Paper p101(String view) throws Exception {
        // A one-element array lets the anonymous callback set a value that the method reads back.
        // onFailure leaves it null, so it is never set.
        Paper[] paper = new Paper[1];
        ApiController.getPaperDetail("c1001", "m01", "p101", view, new Callback<Resp<PaperItem>>() {
            public void onResponse(Call<Resp<PaperItem>> c, Response<Resp<PaperItem>> r) {
                // r.body() is the Resp, whose body is the PaperItem that holds the Paper.
                paper[0] = r.body().getBody().getContent();
            }

            public void onFailure(Call<Resp<PaperItem>> c, Throwable t) {
            }
        });
        TestSupport.waitFor(() -> paper[0] != null);
        return paper[0];
    }

    /**
     * Passes the paper and a starting question id. With null it starts at the first question,
     * q1011, as the navigation test shows.
     */
    static QuestionDetailActivty open(String questionId) throws Exception {
        return Robolectric.buildActivity(QuestionDetailActivty.class,
                new Intent().putExtra("extra_paper", p101("default"))
                        .putExtra("extra_question_id", questionId)).setup().get();
    }

    /** Clicks a button that asks the page for its answer; the page replies. */
    static void reply(Activity activity, int button, String answer) {
        // The click makes the app evaluate a bridge call to the page's iosGetQuestion handler. If
        // another call was evaluated last, the assertion fails and shows that script.
        activity.findViewById(button).performClick();
        WVJBWebView web = activity.findViewById(R.id.webview);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"handlerName\":\"iosGetQuestion\""));
        // A script containing "callbackId":"x7" yields x7. Without DOTALL, .* does not cross line
        // breaks, so the script must be on one line to reduce to the id alone.
        String id = js.replaceAll(".*\"callbackId\":\"(\\w+)\".*", "$1");
        // responseId repeats the callback id so the bridge routes responseData, the JSON answer
        // array, to the waiting callback.
        page(activity, "{\"responseId\":\"" + id + "\",\"responseData\":" + answer + "}");
    }

    /** The page sends a bridge message to the app. */
    static void page(Activity activity, String message) {
        WVJBWebView web = activity.findViewById(R.id.webview);
        ((WVJBWebView.JavascriptBridge) shadowOf(web).getJavascriptInterface("WVJBInterface"))
                .onMessage(message);
        // Runs whatever handling the message posted to the main looper before the caller asserts.
        idle();
    }

    static void idle() {
        // Runs all tasks due now on the paused main looper; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String url(Activity activity) {
        return shadowOf((WVJBWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window through the decor view, not only the content view.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void readyShowsTimeLimitAndStartsAnswering() throws Exception {
        ReadyForAnsweringActivity ready = Robolectric.buildActivity(ReadyForAnsweringActivity.class,
                new Intent().putExtra("extra_paper", p101("default"))).setup().get();
        assertEquals("30分钟", text(ready, R.id.time_limit));
        ready.findViewById(R.id.answer_button).performClick();
        Intent next = shadowOf(ready).getNextStartedActivity();
        assertEquals(QuestionDetailActivty.class.getName(), next.getComponent().getClassName());
        assertEquals("p101", ((Paper) next.getSerializableExtra("extra_paper")).getPaperId());
    }

    @Test
    public void nextAndPreviousStoreTheAnswerOfTheQuestionLeft() throws Exception {
        QuestionDetailActivty q = open(null);
        // With no id, the first question, q1011, loads with an empty answerId.
        assertEquals(PAGE + "q1011&answerId=", url(q));
        WVJBWebView web = q.findViewById(R.id.webview);
        // The page gets the same credentials as the API: child code and password.
        assertEquals("Basic MTAwMToxMjM0NTY=", shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        // This answer has a slash, spaces, an ampersand and a hash, to test the URL encoding.
        reply(q, R.id.next_question, "[\"1/2 & #3\"]");
        assertEquals(PAGE + "q1012&answerId=", url(q));
        assertEquals("2", text(q, R.id.question_index));
        reply(q, R.id.previous_question, "[\"C\"]");
        // Going back restores q1011's answer encoded as '/' to %2F, ' ' to %20, '&' to %26 and '#'
        // to %23. C has been stored for q1012 on the way.
        assertEquals(PAGE + "q1011&answerId=1%2F2%20%26%20%233", url(q));
        reply(q, R.id.next_question, "[\"B\"]");
        // Moving forward again reloads q1012 with its stored C.
        assertEquals(PAGE + "q1012&answerId=C", url(q));
        reply(q, R.id.next_question, "[]");
        // Two empty answers move through q1013 to q1014, the last question.
        reply(q, R.id.next_question, "[]");
        assertEquals(PAGE + "q1014&answerId=", url(q));
        // On the last question the next button's label changes to 完成.
        assertEquals("完成", text(q, R.id.next_question_text));
        // Next on the last question opens the overview instead of another page.
        reply(q, R.id.next_question, "[]");
        assertEquals(QuestionsOverviewActivity.class.getName(),
                shadowOf(q).getNextStartedActivity().getComponent().getClassName());

        // A paper without questions loads no page and offers 完成
        q = Robolectric.buildActivity(QuestionDetailActivty.class, new Intent().putExtra("extra_paper",
                new Gson().fromJson("{questionIds:[],questionTypes:[]}", Paper.class))).setup().get();
        assertEquals("完成", text(q, R.id.next_question_text));
        assertNull(url(q));
    }

    @Test
    public void timerHelpKnowledgeBackAndOffline() throws Exception {
        QuestionDetailActivty q = open("q1013");
        // creation may take seconds: count from the next tick on
        idle();
        String first = text(q, R.id.time_left);
        TestSupport.waitFor(() -> !text(q, R.id.time_left).equals(first));
        // substring(6) keeps the seconds of HH:MM:SS, so "00:00:07" gives 7.
        int seconds = Integer.parseInt(text(q, R.id.time_left).substring(6));
        long start = System.currentTimeMillis();
        // Two ticks later the text must read the seconds plus 2, so 7 becomes "00:00:09". The
        // timer counts up, and %02d pads single digits.
        TestSupport.waitFor(() -> text(q, R.id.time_left).equals(String.format("00:00:%02d", seconds + 2)));
        // The two ticks must take about two real seconds, with 100 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        q.findViewById(R.id.time_left_icon).performClick();
        // The icon hides the countdown but keeps its space, because INVISIBLE is used rather than
        // GONE.
        assertEquals(View.INVISIBLE, q.findViewById(R.id.time_left).getVisibility());
        q.findViewById(R.id.need_help).performClick();
        assertEquals("希望已送达", text(q, R.id.need_help_text));
        // A second click withdraws the help request and restores the first label.
        q.findViewById(R.id.need_help).performClick();
        assertEquals("希望讲一讲", text(q, R.id.need_help_text));
        // Back is intercepted while answering, so the activity keeps running.
        q.onBackPressed();
        assertFalse(q.isFinishing());
        // The knowledge button shows q1013's knowledge point in a dialog.
        q.findViewById(R.id.knowledge_point).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("同分母分数加法", message.getText().toString());
        // When offline, moving on only shows the network toast, and the page stays on q1013 with
        // its empty answer.
        TestSupport.offline(q);
        reply(q, R.id.next_question, "[]");
        assertEquals(q.getString(R.string.toast_network_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE + "q1013&answerId=", url(q));
    }
}
