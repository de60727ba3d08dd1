/*
 * Checks FormEditText, a compound field with an inner EditText plus delete, show-password and
 * left-icon views. It uses the login screen's two fields and then two fields built from attribute
 * sets alone. The delete button shows only while its field has focus and holds text. The
 * show-password button switches the input type between hidden and visible password and keeps the
 * cursor where it was.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvimex.quiz2.student.activity.LoginActivity;
import com.pelvimex.quiz2.student.widget.FormEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormEditTextTest {
    /**
     * The base input type; the password variations are OR'd onto it.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    @Test
    public void loginFieldsClearAndShowPassword() {
        // The login screen reads stored accounts, so it starts from an empty database.
        TestSupport.freshRealm();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View user = login.findViewById(R.id.username);
        View pass = login.findViewById(R.id.password);
        // The inner views are looked up through each compound field, because both fields share the
        // same child ids.
        EditText code = (EditText) user.findViewById(R.id.edit_text);
        EditText password = (EditText) pass.findViewById(R.id.edit_text);
        View delete = user.findViewById(R.id.delete);
        View show = pass.findViewById(R.id.show_password);
        assertEquals("孩子编号", code.getHint().toString());
        assertEquals("密码", password.getHint().toString());
        assertNotNull(((ImageView) user.findViewById(R.id.icon_left)).getDrawable());
        assertEquals(View.VISIBLE, user.findViewById(R.id.icon_left).getVisibility());
        // The code field hides the show-password button, while the password field shows it.
        assertEquals(View.GONE, user.findViewById(R.id.show_password).getVisibility());
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(TEXT, code.getInputType());
        assertEquals(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        password.requestFocus();
        code.setText("1001");
        // Text set while another field has focus does not show delete.
        assertEquals(View.GONE, delete.getVisibility());
        code.requestFocus();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", code.getText().toString());
        // Clearing the text hides delete again, even while the field has focus.
        assertEquals(View.GONE, delete.getVisibility());
        code.setText("1");
        assertEquals(View.VISIBLE, delete.getVisibility());
        password.requestFocus();
        assertEquals(View.GONE, delete.getVisibility());

        password.setText("123456");
        // Cursor at 4 of 6 characters, to prove a type switch does not move it.
        password.setSelection(4);
        show.performClick();
        assertEquals(TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(4, password.getSelectionEnd());
        show.performClick();
        assertEquals(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(4, password.getSelectionEnd());

        FormEditText plain = new FormEditText(login, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formText, "abc").build());
        assertEquals("abc", plain.getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.icon_left).getVisibility());
        // Without a declared input type: plain text, or a password
        assertEquals(TEXT, ((EditText) plain.findViewById(R.id.edit_text)).getInputType());
        // formPassword set to "true" without an input type gives a hidden password field.
        FormEditText secret = new FormEditText(login, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formPassword, "true").build());
        assertEquals(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) secret.findViewById(R.id.edit_text)).getInputType());
    }
}
