/*
 * Shows a paper's time limit in minutes before answering starts, and it opens the question detail
 * screen for that paper when the answer button is tapped.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.utility.Intents;

public class ReadyForAnsweringActivity extends BaseActivity implements View.OnClickListener {

    private Paper mPaper;
    private TextView mTimeLimitView;

    public static void open(Context context, Paper paper) {
        Intent intent = new Intent(context, ReadyForAnsweringActivity.class);
        intent.putExtra(Intents.ExtraNames.EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ready_for_answering);

        mPaper = (Paper) getIntent().getSerializableExtra(Intents.ExtraNames.EXTRA_PAPER);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.menu_close).setOnClickListener(this);

        mTimeLimitView = findViewById(R.id.time_limit);
        // The limit is shown with a minutes suffix, so 30 appears as "30分钟".
        mTimeLimitView.setText(mPaper.getTimeLimit() + "分钟");

        findViewById(R.id.answer_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_close:
                onBackPressed();
                break;
            case R.id.answer_button:
                // This activity is not finished here, so back from the detail screen returns to
                // it.
                QuestionDetailActivty.open(this, mPaper);
                break;
        }
    }
}
