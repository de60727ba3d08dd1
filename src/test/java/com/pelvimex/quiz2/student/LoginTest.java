/*
 * Tests LoginActivity against a local QuizServer started before each test with an empty Realm. The
 * click helper fills both fields and taps login; login also waits for MainActivity to start. The
 * tests check the stored default account, the toasts shown for offline, blank and wrong input, and
 * saved accounts that fill the code field through a selection dialog.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvimex.quiz2.student.activity.LoginActivity;
import com.pelvimex.quiz2.student.activity.MainActivity;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.utility.AccountUtil;
import com.pelvimex.quiz2.student.widget.FormEditText;

import io.realm.Realm;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server per test, stopped in tearDown.
     */
    private QuizServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshRealm();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private static String field(LoginActivity a, int id) {
        return ((FormEditText) a.findViewById(id)).getText().toString();
    }

    private static void click(LoginActivity a, String code, String password) {
        ((FormEditText) a.findViewById(R.id.username)).setText(code);
        ((FormEditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
    }

    private static LoginActivity login(String code, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, code, password);
        // Login completes asynchronously. The wait peeks, so the started intent is still there to
        // be taken and checked next.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return a;
    }

    @Test
    public void loginStoresDefaultAccountAndOpensMain() throws Exception {
        login("1001", "123456");
        // One successful login stores exactly one account, marked default, with the server's user
        // id and name alongside the entered code and password.
        List<Account> all = AccountUtil.findAllAccounts(Realm.getDefaultInstance());
        assertEquals(1, all.size());
        Account account = all.get(0);
        assertTrue(account.isDefault());
        assertEquals("c1001", account.getUserId());
        assertEquals("1001", account.getChildCode());
        assertEquals("王小明", account.getUsername());
        assertEquals("123456", account.getPassword());
    }

    @Test
    public void offlineEmptyFieldsAndWrongPasswordShowToastsOnly() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network counts as offline; the original network info is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, "1001", "123456");
        assertEquals(a.getString(R.string.toast_network_unavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // A single space counts as an empty code.
        click(a, " ", "123456");
        assertEquals(a.getString(R.string.toast_phone_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        click(a, "1001", " ");
        assertEquals(a.getString(R.string.toast_password_can_not_be_empty),
                ShadowToast.getTextOfLatestToast());
        click(a, "1001", "000000");
        // The wrong password is the fourth toast, and its text comes from the server's reply.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The requests not made would have given another toast or MainActivity by now.
        Thread.sleep(500);
        // Runs any result that arrived during the sleep before counting toasts again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedAccountsPrefillAndSelect() throws Exception {
        LoginActivity none = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no stored accounts the account selector is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.select_account).getVisibility());
        // After a successful login the code field keeps what was entered.
        assertEquals("1001", field(login("1001", "123456"), R.id.username));
        login("1002", "654321");
        Realm realm = Realm.getDefaultInstance();
        // A second login makes its account the default and clears the flag on the first.
        assertFalse(AccountUtil.findAccountByUserId(realm, "c1001").isDefault());
        assertEquals("c1002", AccountUtil.findDefaultAccount(realm).getUserId());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen fills the code field from the default account.
        assertEquals("1002", field(a, R.id.username));
        a.findViewById(R.id.select_account).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        assertEquals(2, adapter.getCount());
        // Expected rows in dialog order: the 1002 account first, then 1001.
        String[][] rows = {{"李小红", "1002"}, {"王小明", "1001"}};
        for (int i = 0; i < 2; i++) {
            View row = adapter.getView(i, null, dialog.getListView());
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.child_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.child_code)).getText().toString());
        }
        // Choosing row 1 puts that account's code, 1001, in the field.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("1001", field(a, R.id.username));
    }

    @Test
    public void selectingAccountWithoutChildCodeLeavesFieldEmpty() {
        // The account has no child code; selecting it leaves the field empty.
        TestSupport.storeDefaultAccount("c9", null, "x");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.select_account).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertEquals("", field(a, R.id.username));
    }
}
