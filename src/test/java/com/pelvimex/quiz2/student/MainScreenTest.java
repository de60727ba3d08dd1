/*
 * Tests MainActivity with a stored default account at a fixed screen size. The tests cover the
 * sliding menu opened and closed from the home button, and back first closing the menu, then
 * moving the task back without finishing. They also check the practice entry, and logout, which
 * asks first and only on confirm clears the default account and returns to a blank login.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvimex.quiz2.student.activity.LoginActivity;
import com.pelvimex.quiz2.student.activity.MainActivity;
import com.pelvimex.quiz2.student.activity.PaperListActivity;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.utility.AccountUtil;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The w600dp-h800dp qualifier fixes the screen size that the menu offset checked below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class MainScreenTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshRealm();
        // MainActivity is built after a default account exists.
        TestSupport.storeDefaultAccount("s1001", "1001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the main looper clock so that menu animations and posted work finish.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void menuBackAndPractice() {
        assertEquals("v2.4.3.0411", ((TextView) main.findViewById(R.id.version)).getText());
        // The sliding menu wraps the window content; its second child is the content panel that
        // slides.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0);
        View content = menu.getChildAt(1);
        main.findViewById(R.id.menu_home).performClick();
        idle(300);
        assertTrue(menu.isMenuShowing());
        // At this size, opening moves the content 300 px to the right and closing brings it back
        // to 0.
        assertEquals(300, content.getTranslationX(), 0.5f);
        main.findViewById(R.id.menu_home).performClick();
        idle(300);
        assertFalse(menu.isMenuShowing());
        assertEquals(0, content.getTranslationX(), 0.5f);

        main.findViewById(R.id.menu_home).performClick();
        // With the menu open, back only closes it; the second back moves the task back and does
        // not finish.
        main.onBackPressed();
        assertFalse(menu.isMenuShowing());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.practice).performClick();
        assertEquals(PaperListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Account defaultAccount() {
        return AccountUtil.findDefaultAccount(Realm.getDefaultInstance());
    }

    private AlertDialog logoutDialog() {
        main.findViewById(R.id.logout).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutAsksThenClearsDefaultAccount() {
        // Cancel keeps the default account and starts nothing.
        logoutDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs posted work without moving the clock.
        idle(0);
        assertEquals("1001", defaultAccount().getChildCode());
        assertNull(shadowOf(main).getNextStartedActivity());

        logoutDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(defaultAccount());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login opens with CLEAR_TASK, and with no default account left its code field is empty.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText code = (EditText) login.findViewById(R.id.username).findViewById(R.id.edit_text);
        assertEquals("", code.getText().toString());
    }
}
