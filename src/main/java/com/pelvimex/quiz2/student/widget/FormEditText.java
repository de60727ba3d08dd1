/*
 * A compound form field built from a left icon, an EditText, a delete button and a show-password
 * checkbox, set up from styled XML attributes. Text changes and focus changes both control the
 * delete button, which shows only while the field is focused and nonempty. Clicking the button
 * clears the text. Toggling the checkbox switches the field between hidden and visible password
 * input. Public methods pass calls straight to the inner EditText.
 */
package com.pelvimex.quiz2.student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvimex.quiz2.student.R;

/**
 * Form edit text
 */

public class FormEditText extends FrameLayout
        implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The four child views are looked up in the inflated layout by the constructor, before any
     * listener is attached.
     */
    private ImageView mIconLeft;
    private EditText mEditText;
    private View mDeleteButton;
    private CheckBox mShowPasswordButton;


    public FormEditText(Context context) {
        this(context, null);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.form_edit_text_layout, this);

        mIconLeft = findViewById(R.id.icon_left);
        mEditText = findViewById(R.id.edit_text);
        mDeleteButton = findViewById(R.id.delete);
        mShowPasswordButton = findViewById(R.id.show_password);

        // Passing defStyleAttr lets a theme style supply defaults; the array is recycled only
        // after every attribute below has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText, defStyleAttr, 0);

        Drawable defaultIconLeft = a.getDrawable(R.styleable.FormEditText_formIconLeft);
        String hint = a.getString(R.styleable.FormEditText_formHint);
        String text = a.getString(R.styleable.FormEditText_formText);
        // The TYPE_NULL default is never applied, because this value is only set once hasValue
        // confirms the attribute was given.
        int inputType = a.getInt(R.styleable.FormEditText_formInputType, InputType.TYPE_NULL);
        boolean isPasswordType = a.getBoolean(R.styleable.FormEditText_formPassword, false);

        if (defaultIconLeft != null) {
            mIconLeft.setImageDrawable(defaultIconLeft);
            mIconLeft.setVisibility(VISIBLE);
        } else {
            mIconLeft.setVisibility(GONE);
        }

        if (hint != null) {
            mEditText.setHint(hint);
        }

        if (text != null) {
            mEditText.setText(text);
        }

        // A password field hides its characters and shows the checkbox; any other field gets plain
        // text input and no checkbox.
        if (isPasswordType) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowPasswordButton.setVisibility(VISIBLE);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            mShowPasswordButton.setVisibility(GONE);
        }

        // A declared input type applies to a field that is not a password field.
        if (!isPasswordType && a.hasValue(R.styleable.FormEditText_formInputType)) {
            mEditText.setInputType(inputType);
        }

        a.recycle();

        mEditText.setOnFocusChangeListener(this);

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing the first character into a focused field shows the button, and deleting
                // back to length 0 hides it.
                mDeleteButton.setVisibility((s.length() > 0 && mEditText.hasFocus()) ? VISIBLE : GONE);
            }
        });

        mDeleteButton.setOnClickListener(this);

        mShowPasswordButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button uses this listener; clearing the text makes the watcher hide the
        // button, since the length becomes 0.
        switch (v.getId()) {
            case R.id.delete:
                mEditText.setText("");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This applies the watcher's rule when focus changes, so leaving the field hides the
        // button even if it still holds text.
        mDeleteButton.setVisibility((mEditText.length() > 0 && hasFocus) ? VISIBLE : GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setInputType may move the cursor, so the selection end is saved and restored: a cursor
        // at 5 stays at 5 after a toggle.
        int selectionEnd = mEditText.getSelectionEnd();

        mEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));

        mEditText.setSelection(selectionEnd);
    }

    /**
     * The methods from here down pass calls to the inner EditText, so callers reach its text,
     * hint, filters and selection through this wrapper.
     */
    public Editable getText() {
        return mEditText.getText();
    }

    public int length() {
        return mEditText.length();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setText(int resId) {
        mEditText.setText(resId);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setSelection(int start, int stop) {
        mEditText.setSelection(start, stop);
    }


    /**
     * An empty TextWatcher, so a listener can override just afterTextChanged, as the constructor's
     * watcher does.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
