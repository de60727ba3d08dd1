/*
 * Robolectric tests of the photo answer on the question screen. The camera is started with a
 * cache-file target, a fake JPEG is written there as a camera would write it, and the result is
 * fed back. The tests check that the picture is shown, uploaded, listed in the posted answers and
 * deletable. They also check that a refused login or a lost network ends with a toast and no
 * picture. They use the open and reply helpers of AnswerQuestionsTest and a logged-in session
 * rule.
 */
package com.pelvimex.quiz2.student;

import static com.pelvimex.quiz2.student.AnswerQuestionsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.pelvimex.quiz2.student.activity.QuestionDetailActivty;
import com.pelvimex.quiz2.student.model.net.Answers;
import com.pelvimex.quiz2.student.utility.Avatar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnswerPhotoTest {
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();

    /**
     * Clicks take_picture and takes the intent the activity started for a result. It then writes a
     * 300x200 JPEG where Avatar.getCapturedImage points and returns RESULT_OK with null data, as a
     * camera given EXTRA_OUTPUT does. The file is written before receiveResult so it is in place
     * when the activity handles the result.
     */
    private static ShadowActivity.IntentForResult capture(Activity q) throws Exception {
        q.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(q).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(Avatar.getCapturedImage(q))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(q).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera;
    }

    @Test
    public void photoIsCompressedUploadedShownAndDeleted() throws Exception {
        QuestionDetailActivty q = open("q1012");
        View take = q.findViewById(R.id.take_picture);
        // The button is hidden on q1012 and becomes visible once the activity has moved on to the
        // next question, q1013.
        assertEquals(View.INVISIBLE, take.getVisibility());
        reply(q, R.id.next_question, "[]");
        assertEquals(View.VISIBLE, take.getVisibility());
        ShadowActivity.IntentForResult camera = capture(q);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(257, camera.requestCode);
        assertEquals(Uri.fromFile(new File(q.getCacheDir(), "captured_image.jpg")),
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ImageView picture = q.findViewById(R.id.picture);
        // The picture loads asynchronously, so the test waits for a bitmap drawable. A width of
        // 300 matches the JPEG written in capture.
        TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // The compressed copy is kept under images/ in the cache dir.
        assertTrue(new File(q.getCacheDir(), "images/captured_image.jpg").exists());
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.delete_picture).getVisibility());
        reply(q, R.id.check_all_questions, "[]");
        Answers answers = (Answers) shadowOf(q).getNextStartedActivity()
                .getSerializableExtra("extra_answers");
        // Index 2 is the third question, q1013, where the picture was taken. Its answer carries
        // the uploaded picture's address.
        assertTrue(answers.getAnswers().get(2).getAnswerPics().get(0)
                .startsWith("https://quiz.edu-quiz.example/api/v2/public/files/"));
        q.findViewById(R.id.delete_picture).performClick();
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.delete_picture).getVisibility());
    }

    @Test
    public void refusedOrOfflineUploadShowsToast() throws Exception {
        QuestionDetailActivty q = open("q1014");
        // A wrong password is stored so the upload's login is refused, and the test waits for the
        // toast this produces.
        TestSupport.storeDefaultAccount("c1001", "1001", "wrong");
        capture(q);
        TestSupport.waitFor(() -> "身份验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // There is no waiting here: when offline, the network toast is already shown after capture
        // returns.
        TestSupport.offline(q);
        capture(q);
        assertEquals(q.getString(R.string.toast_network_unavailable),
                ShadowToast.getTextOfLatestToast());
        // Neither failure makes the picture visible.
        assertEquals(View.GONE, q.findViewById(R.id.picture).getVisibility());
    }
}
