/*
 * Takes paper p101 from the question screen to the overview, then reopens a question or submits.
 * It uses the helpers and PAGE statically imported from AnswerQuestionsTest, with a logged-in
 * session from a JUnit rule. The overview page URL lists the answered questions and the ones where
 * help was asked. A bridge message reopens a question with the remaining time. Submitting through
 * the menu dialog either succeeds, so the paper list shows the paper as pending, or stays put with
 * a toast when the server refuses or the device is offline.
 */
package com.pelvimex.quiz2.student;

import static com.pelvimex.quiz2.student.AnswerQuestionsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvimex.quiz2.student.activity.PaperListActivity;
import com.pelvimex.quiz2.student.activity.QuestionDetailActivty;
import com.pelvimex.quiz2.student.activity.QuestionsOverviewActivity;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.model.net.Paper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverviewSubmitTest {
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();

    /** Answers p101, help asked on the first and last question, up to the overview. */
    private static QuestionsOverviewActivity overview() throws Exception {
        QuestionDetailActivty q = open(null);
        q.findViewById(R.id.need_help).performClick();
        reply(q, R.id.next_question, "[\"A\"]");
        // The second answer is left blank, so it is not listed as answered in the overview.
        reply(q, R.id.next_question, "[\"\"]");
        reply(q, R.id.next_question, "[\"1/2\"]");
        q.findViewById(R.id.need_help).performClick();
        reply(q, R.id.next_question, "[\"5\"]");
        return Robolectric.buildActivity(QuestionsOverviewActivity.class,
                shadowOf(q).getNextStartedActivity()).setup().get();
    }

    private static void submit(QuestionsOverviewActivity o) {
        o.findViewById(R.id.menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void overviewListsAnswersAndReopensAQuestion() throws Exception {
        QuestionsOverviewActivity o = overview();
        // answeredArr skips q1012, which was left blank; dtArr holds the first and fourth
        // questions, where help was asked.
        assertEquals("https://h5.quizapp.example/parent-overview-list.html?paperId=p101"
                + "&answeredArr=[q1011,q1013,q1014]&dtArr=[q1011,q1014]", url(o));
        TestSupport.waitFor(() -> !text(o, R.id.time_left).equals("00:00:00"));
        // substring(6) drops the "hh:mm:" part of the clock; only the seconds are compared.
        int shown = Integer.parseInt(text(o, R.id.time_left).substring(6));
        // H5TODetail with q1013 finishes the overview and reopens that question.
        page(o, "{\"handlerName\":\"H5TODetail\",\"data\":{\"data\":\"q1013\"},\"callbackId\":\"x\"}");
        assertTrue(o.isFinishing());
        Intent again = shadowOf(o).getNextStartedActivity();
        assertEquals("q1013", again.getStringExtra("extra_question_id"));
        // The reopened question gets at least as much time left as the overview showed.
        assertTrue(shown > 0 && again.getLongExtra("extra_time_left", 0) >= shown);
        QuestionDetailActivty q = Robolectric.buildActivity(QuestionDetailActivty.class, again).setup().get();
        assertEquals("3", text(q, R.id.question_index));
        // The saved answer "1/2" comes back URL-encoded as answerId.
        assertEquals(PAGE + "q1013&answerId=1%2F2", url(q));
    }

    /**
     * The tall h2000dp screen lets the paper list lay out more rows as child views for the scan
     * below.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void submitPostsAnswersAndTheListShowsThePaperPending() throws Exception {
        QuestionsOverviewActivity o = overview();
        submit(o);
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(o.isFinishing());
        PaperListActivity list = Robolectric.buildActivity(PaperListActivity.class,
                shadowOf(o).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view))
                .getRefreshableView();
        // Polls the laid-out rows until p101's row shows the pending status.
        TestSupport.waitFor(() -> {
            boolean pending = false;
            for (int i = 0; i < rows.getChildCount(); i++) {
                pending |= "分数的初步认识".equals(text(rows.getChildAt(i), R.id.paper_name))
                        && "待讲课".equals(text(rows.getChildAt(i), R.id.status));
            }
            return pending;
        });
        // The server's stored answers for p101 show what the submit posted: A with 点 among the
        // revised details, 1/2 among the not-revised.
        Paper paper = p101("vip");
        Answer first = paper.getChildAnswerRevisedDetails().get(0);
        assertEquals("A", first.getChildAnswer());
        assertEquals("点", first.getVoted());
        assertEquals("1/2", paper.getChildAnswerNotRevisedDetails().get(0).getChildAnswer());
    }

    @Test
    public void refusedOrOfflineSubmitStaysWithAToast() throws Exception {
        QuestionsOverviewActivity o = overview();
        // Replacing the default account's password makes the server refuse the submit.
        TestSupport.storeDefaultAccount("c1001", "1001", "wrong");
        submit(o);
        TestSupport.waitFor(() -> "身份验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the submit shows the network toast at once, and the overview stays open.
        TestSupport.offline(o);
        submit(o);
        assertEquals(o.getString(R.string.toast_network_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertFalse(o.isFinishing());
    }
}
