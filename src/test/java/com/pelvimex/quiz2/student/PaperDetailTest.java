/*
 * Robolectric tests of the paper detail screen. Each test builds a Paper holding only ids, starts
 * the detail activity through the same static helper the list uses, and waits until the details
 * have loaded or a toast has appeared. It then checks the fields filled from the server's copy of
 * the paper, the dialog that lists the knowledge points, and which screen the menu button opens.
 * The button passes the paper on as "extra_paper". The LoggedIn rule gives every test a stored
 * account and a running server.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvimex.quiz2.student.activity.PaperDetailActivity;
import com.pelvimex.quiz2.student.activity.PaperDetailCheckQuestionsActivity;
import com.pelvimex.quiz2.student.activity.ReadyForAnsweringActivity;
import com.pelvimex.quiz2.student.model.net.Paper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaperDetailTest {
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();

    // As the list starts it: the list row's paper in the intent
    private Activity open(boolean pending, String ids) throws Exception {
        // Gson's fromJson(String) reads leniently, so unquoted names and values parse. The detail
        // screen must fetch every other field itself.
        Paper paper = new Gson().fromJson("{studentId:c1001," + ids + "}", Paper.class);
        // The activity is only created, never set up. It serves as a launching context whose
        // shadow records the intent the helper starts.
        Activity list = Robolectric.buildActivity(Activity.class).get();
        if (pending) {
            PaperDetailActivity.pendingForAnswering(list, paper);
        } else {
            PaperDetailActivity.submited(list, paper);
        }
        // getNextStartedActivity returns the recorded intent and removes it from the queue.
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(PaperDetailActivity.class, intent).setup().get();
        // The condition also accepts a toast, so a failed load such as the one in
        // unknownPaperShowsServerMessage ends the wait instead of timing out.
        TestSupport.waitFor(() -> text(a, R.id.time_limit).endsWith("分钟")
                || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingDetailShowsServerPaperAndLeadsToReady() throws Exception {
        Activity a = open(true, "courseId:m01,paperId:p101");
        assertEquals("分数的初步认识", text(a, R.id.paper_name));
        assertEquals("王小明-数学", text(a, R.id.course_name));
        assertEquals("4", text(a, R.id.question_number));
        String points = "分数的意义、分数大小比较、同分母分数加法、分数应用题";
        assertEquals(points, text(a, R.id.knowledges));
        assertEquals("中等", text(a, R.id.difficulty));
        assertEquals("30分钟", text(a, R.id.time_limit));
        assertEquals("2024-03-11 08:00", text(a, R.id.delivery_time));
        assertEquals("待答题", text(a, R.id.due_time));
        assertEquals("准备答题", text(a, R.id.menu_title));

        // Tapping the knowledge-points row opens a dialog whose message is the full list, the same
        // text as the label.
        a.findViewById(R.id.knowledges_list_item).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(points, message.getText().toString());

        a.findViewById(R.id.menu).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadyForAnsweringActivity.class.getName(), next.getComponent().getClassName());
        // The intent paper held no question count, so the 4 here comes from the loaded paper being
        // forwarded.
        assertEquals(4, ((Paper) next.getSerializableExtra("extra_paper")).getQuestionCount());
    }

    @Test
    public void submittedDetailWithoutDifficultyLeadsToGrid() throws Exception {
        Activity a = open(false, "courseId:y01,paperId:p102");
        // A paper without a difficulty field shows a placeholder label instead of a blank.
        assertEquals("暂无此字段", text(a, R.id.difficulty));
        assertEquals("20分钟", text(a, R.id.time_limit));
        a.findViewById(R.id.menu).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaperDetailCheckQuestionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("古诗二首", ((Paper) next.getSerializableExtra("extra_paper")).getPaperName());
    }

    @Test
    public void unknownPaperShowsServerMessage() throws Exception {
        Activity a = open(true, "courseId:m01,paperId:p999");
        assertEquals("试卷不存在", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.menu).performClick();
        // After the failed load, the menu button starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
