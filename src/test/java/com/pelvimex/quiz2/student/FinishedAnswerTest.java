/*
 * Checks the screen that shows finished answers one page at a time. Three answers are built from
 * JSON and opened through QuestionDetailFinishedActivty.open. The tests then check the page URL,
 * the title and the end icons while paging, and the photo overlay that a ShowImage bridge message
 * opens. The overlay closes on a tap or on back, and a second back finishes the activity.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvimex.quiz2.student.activity.QuestionDetailFinishedActivty;
import com.pelvimex.quiz2.student.model.net.Answer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wendu.webviewjavascriptbridge.WVJBWebView;

@RunWith(RobolectricTestRunner.class)
public class FinishedAnswerTest {
    /**
     * Each page URL is this prefix followed by the question id and optional query parameters.
     */
    private static final String PAGE = "https://h5.quizapp.example/answer-page.html?questionId=";

    private Activity open(int index) {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        // Gson's lenient parsing accepts the unquoted names. q1 has choice B, q2 has choice C and
        // one picture, and q3 has neither.
        ArrayList<Answer> answers = new Gson().fromJson("[{questionId:q1,childAnswer:B},"
                + "{questionId:q2,childAnswer:C,answerPictures:['http://h/p.jpg']},{questionId:q3}]",
                new TypeToken<ArrayList<Answer>>() { }.getType());
        QuestionDetailFinishedActivty.open(from, answers, index);
        // The activity is built from the intent that open recorded, so any extras open puts on it
        // reach the activity.
        return Robolectric.buildActivity(QuestionDetailFinishedActivty.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    // Page URL, title and the two end icons
    private static void assertPage(Activity a, String query, String title, int previous, int next) {
        assertEquals(PAGE + query, shadowOf((WVJBWebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(title, ((TextView) a.findViewById(R.id.title_question_index)).getText().toString());
        // Each pair is a view id and the drawable resource it must have been created from.
        for (int[] icon : new int[][] {{R.id.previous_question_icon, previous}, {R.id.next_question_icon, next}}) {
            ImageView view = a.findViewById(icon[0]);
            assertEquals(icon[1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void previousAndNextLoadEachAnswerPage() {
        Activity a = open(1);
        // The index is 0-based but the title counts from 1. The picture list is URL-encoded under
        // thumbs.
        assertPage(a, "q2&childChoice=C&thumbs=http%3A%2F%2Fh%2Fp.jpg", "题2", R.drawable.ic_previous_question,
                R.drawable.ic_next_question);
        a.findViewById(R.id.next_question).performClick();
        // Two clicks from the second answer land on the third, and the second click goes no
        // further, so the last page shows the last-question icon.
        a.findViewById(R.id.next_question).performClick();
        assertPage(a, "q3", "题3", R.drawable.ic_previous_question, R.drawable.ic_last_question);
        a.findViewById(R.id.previous_question).performClick();
        a.findViewById(R.id.previous_question).performClick();
        // Three clicks from q3 stop at q1. An answer with only an id, like q3, adds nothing after
        // it.
        a.findViewById(R.id.previous_question).performClick();
        assertPage(a, "q1&childChoice=B", "题1", R.drawable.ic_first_question, R.drawable.ic_next_question);
    }

    @Test
    public void pageShowImageOpensPhotoUntilTapOrBack() {
        Activity a = open(0);
        View photo = a.findViewById(R.id.photo_view);
        // The web view's JavaScript interface is registered under the name WVJBInterface; calling
        // onMessage stands in for a page message.
        WVJBWebView.JavascriptBridge bridge = (WVJBWebView.JavascriptBridge) shadowOf(
                (WVJBWebView) a.findViewById(R.id.webview)).getJavascriptInterface("WVJBInterface");
        String showImage = "{\"handlerName\":\"ShowImage\",\"data\":{\"imgUrl\":\"/none.jpg\"},\"callbackId\":\"x\"}";
        bridge.onMessage(showImage);
        // The handler's effect is only seen once the main looper has run the work that onMessage
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        assertEquals(View.GONE, photo.getVisibility());

        bridge.onMessage(showImage);
        shadowOf(Looper.getMainLooper()).idle();
        // With the photo showing, back closes it instead of finishing; only the following back
        // finishes.
        a.onBackPressed();
        assertEquals(View.GONE, photo.getVisibility());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
