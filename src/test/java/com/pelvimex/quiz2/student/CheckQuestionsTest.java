/*
 * Robolectric tests of the screen that reviews a finished paper as a grid of numbered circles plus
 * correctness figures. Each test opens it the way the paper list does, through
 * PaperDetailCheckQuestionsActivity.open, and then waits for the grid adapter, which appears once
 * the paper detail has arrived. Cells are checked by their background resource and text colour.
 * Figures are checked by their shown text, which depends on the status passed in dueTime.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvimex.quiz2.student.activity.PaperDetailCheckQuestionsActivity;
import com.pelvimex.quiz2.student.activity.QuestionDetailFinishedActivty;
import com.pelvimex.quiz2.student.model.net.Answer;
import com.pelvimex.quiz2.student.model.net.Paper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckQuestionsTest {
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();

    // Opened as the list opens a row: its paper (ids and status) with a null action
    private Activity open(String row) throws Exception {
        // Gson.fromJson parses leniently, so unquoted keys and values are accepted. row adds the
        // course, paper and status fields.
        Paper paper = new Gson().fromJson("{studentId:c1001,childId:c1001," + row + "}", Paper.class);
        // The list activity is only built, not set up; it is only the context whose started intent
        // is captured.
        Activity list = Robolectric.buildActivity(Activity.class).get();
        PaperDetailCheckQuestionsActivity.open(list, paper, null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(PaperDetailCheckQuestionsActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.grid_view);
        // The detail is fetched asynchronously, so the grid gets an adapter only after the reply.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Cell i as drawn: number, background and text colour
    private static void assertCell(GridView grid, int i, int background, int color) {
        // getChildAt counts laid-out children, which match adapter positions while the grid is
        // scrolled to the top.
        TextView cell = grid.getChildAt(i).findViewById(R.id.text);
        assertEquals(String.valueOf(i + 1), cell.getText().toString());
        // getCreatedFromResId gives the drawable resource the background was inflated from.
        assertEquals(background, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(cell.getContext(), color), cell.getCurrentTextColor());
    }

    @Test
    public void lecturedPaperShowsCirclesFiguresAndOpensAnswer() throws Exception {
        Activity a = open("courseId:m01,paperId:p103,dueTime:''");
        GridView grid = a.findViewById(R.id.grid_view);
        assertEquals(5, grid.getCount());
        assertCell(grid, 0, R.drawable.big_circle_holo_green, R.color.colorAccent);
        assertCell(grid, 2, R.drawable.big_circle_pink_with_green_stroke, R.color.white);
        assertCell(grid, 3, R.drawable.big_circle_holo_red, R.color.red);
        assertCell(grid, 4, R.drawable.big_circle_holo_gray, R.color.red);
        assertEquals("75%", text(a, R.id.child_correctness));
        assertEquals("63%", text(a, R.id.avg_correctness));
        assertEquals("75%", text(a, R.id.highest_correctness));
        assertEquals("50%", text(a, R.id.lowest_correctness));

        // Clicking cell 3 opens the finished-question view at page 3, with all five answers so it
        // can page between them.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailFinishedActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("extra_page_index", -1));
        List<Answer> answers = (List<Answer>) next.getSerializableExtra("extra_answers");
        // q1034 at index 3 shows the passed list keeps the grid order.
        assertEquals("q1034", answers.get(3).getQuestionId());
        assertEquals(5, answers.size());
    }

    @Test
    public void figuresFollowTheListStatus() throws Exception {
        // "" with an answer 待批改 (revised ones first): the child's figure is withheld
        Activity a = open("courseId:e01,paperId:p104,dueTime:''");
        GridView grid = a.findViewById(R.id.grid_view);
        assertEquals(4, grid.getCount());
        assertCell(grid, 3, R.drawable.big_circle_pink_with_gray_stroke, R.color.white);
        // The last cell is q1044, the answer not yet revised.
        assertEquals("q1044", ((Answer) grid.getItemAtPosition(3)).getQuestionId());
        assertEquals("未批阅", text(a, R.id.child_correctness));
        assertEquals("67%", text(a, R.id.avg_correctness));
        assertEquals("100%", text(a, R.id.highest_correctness));
        assertEquals("33%", text(a, R.id.lowest_correctness));

        // An expired paper that was never submitted has no answers: the grid is empty and the
        // child's figure reads 未答题.
        a = open("courseId:s01,paperId:p105,dueTime:过期未提交");
        assertEquals("未答题", text(a, R.id.child_correctness));
        assertEquals(0, ((GridView) a.findViewById(R.id.grid_view)).getCount());

        // 待讲课 with an answer 待批改: class figures hidden, own row kept
        a = open("courseId:y01,paperId:p102,dueTime:待讲课");
        assertCell(a.findViewById(R.id.grid_view), 1, R.drawable.big_circle_pink_with_red_stroke, R.color.white);
        assertEquals(View.GONE, a.findViewById(R.id.statistics_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.extra_info).getVisibility());

        // A null list of answers not yet revised, with or without revised ones
        PaperDetailCheckQuestionsActivity check = (PaperDetailCheckQuestionsActivity) a;
        // Direct calls skip the network and replace the grid's content each time.
        check.onGetPaperDetailSuccessful(new Gson().fromJson("{}", Paper.class));
        assertEquals(0, ((GridView) a.findViewById(R.id.grid_view)).getCount());
        check.onGetPaperDetailSuccessful(new Gson().fromJson(
                "{childAnswerRevisedDetails:[{questionId:q1,revised:已批改}]}", Paper.class));
        // One revised answer with the unrevised list absent gives a single cell.
        assertEquals(1, ((GridView) a.findViewById(R.id.grid_view)).getCount());
    }
}
