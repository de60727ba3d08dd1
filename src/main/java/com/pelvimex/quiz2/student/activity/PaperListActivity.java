/*
 * Lists the signed-in account's papers in a pull-to-refresh list with paged loading, and sends a
 * tapped paper to the matching detail screen. onCreate opens a Realm instance to find the default
 * account and keeps it until onDestroy closes it. PaperListPresenter.getPapers gets the account's
 * user id with false on resume and on pull-down, and with true when the adapter asks for more
 * rows. Results come back in onGetPapersSuccessful, onRequestFailed or onServerError. Each paper's
 * due-time text is both the status shown in its row and the key that chooses the screen it opens.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.model.net.Paper;
import com.pelvimex.quiz2.student.presenter.PaperListPresenter;
import com.pelvimex.quiz2.student.utility.AccountUtil;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.view.IPaperListView;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.realm.Realm;

import java.util.List;

public class PaperListActivity extends BaseActivity implements IPaperListView, View.OnClickListener, PullToRefreshBase.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private PullToRefreshRecyclerView mRecyclerView;
    private PaperListPresenter mPresenter;
    private Realm mRealm;
    private Account mAccount;
    /**
     * Row binder: the status text is the paper's due-time text, red when it contains "待答题" and in
     * the accent colour otherwise.
     */
    private BaseQuickAdapter<Paper, BaseViewHolder> mAdapter = new BaseQuickAdapter<Paper, BaseViewHolder>(R.layout.papers_list_item) {
        protected void convert(BaseViewHolder helper, Paper item) {
            helper.setText(R.id.paper_name, item.getPaperName());
            helper.setText(R.id.course_name, item.getCourseName());
            if(item.getDueTime().contains("待答题")) {
                helper.setTextColor(R.id.status, ContextCompat.getColor(PaperListActivity.this, R.color.red));
                helper.setText(R.id.status, item.getDueTime());
            } else {
                helper.setTextColor(R.id.status, ContextCompat.getColor(PaperListActivity.this, R.color.colorAccent));
                helper.setText(R.id.status, item.getDueTime());
            }

        }
    };

    public static void open(Context context) {
        Intent intent = new Intent(context, PaperListActivity.class);
        // An existing instance in the task is reused, and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paper_list);
        this.mPresenter = new PaperListPresenter(this);
        this.mRealm = Realm.getDefaultInstance();
        // The account found here supplies the user id for every list request, so it must be set
        // before onResume runs.
        this.mAccount = AccountUtil.findDefaultAccount(this.mRealm);
        this.initViews();
    }

    private void initViews() {
        this.findViewById(R.id.menu_close).setOnClickListener(this);
        this.mRecyclerView = this.findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerView.getRefreshableView().setHasFixedSize(true);
        this.mRecyclerView.setOnRefreshListener(this);
        // No divider below the last item
        FlexibleDividerDecoration.VisibilityProvider visibilityProvider = new FlexibleDividerDecoration.VisibilityProvider() {
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                // With five papers only position 4 returns true.
                return PaperListActivity.this.mAdapter.getData().size() - 1 == position;
            }
        };
        RecyclerView.ItemDecoration itemDecoration = (new HorizontalDividerItemDecoration.Builder(this)).visibilityProvider(visibilityProvider).drawable(R.drawable.left_right_margin_divider).build();
        this.mRecyclerView.addItemDecoration(itemDecoration);
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Binds to the inner RecyclerView from getRefreshableView, not the pull-to-refresh
        // wrapper; load-more and the empty view are attached to that same inner view.
        this.mAdapter.bindToRecyclerView(this.mRecyclerView.getRefreshableView());
        this.mAdapter.setOnItemClickListener(this);
        this.mAdapter.setOnLoadMoreListener(this, this.mRecyclerView.getRefreshableView());
        this.mAdapter.disableLoadMoreIfNotFullPage(this.mRecyclerView.getRefreshableView());
    }

    protected void onResume() {
        super.onResume();
        if(NetworkUtil.isNetworkAvaliable(this)) {
            // Runs on every resume, so the first page is fetched again whenever the list returns
            // to the front, for example after a detail screen closes.
            this.mPresenter.getPapers(this.mAccount.getUserId(), false);
        } else {
            this.showToast(R.string.toast_network_unavailable);
            // Offline, no callback will arrive, so the refresh spinner is stopped, load-more is
            // ended and the empty view is set here.
            this.mRecyclerView.onRefreshComplete();
            this.mAdapter.loadMoreEnd(true);
            this.mAdapter.setEmptyView(R.layout.empty_view, this.mRecyclerView.getRefreshableView());
        }

    }

    public void onRequestFailed(int code, String msg) {
        // Stops both the refresh and the load-more indicators so neither keeps spinning after the
        // failure.
        this.mRecyclerView.onRefreshComplete();
        this.mAdapter.loadMoreComplete();
        this.mAdapter.setEmptyView(R.layout.empty_view, this.mRecyclerView.getRefreshableView());
        this.showToast(msg);
    }

    public void onServerError() {
        this.mRecyclerView.onRefreshComplete();
        this.mAdapter.loadMoreComplete();
        this.mAdapter.setEmptyView(R.layout.empty_view, this.mRecyclerView.getRefreshableView());
        this.showToast(R.string.toast_network_or_servers_error);
    }

    public void onGetPapersSuccessful(List<Paper> datas, boolean loadMore, boolean hasMore) {
        this.mRecyclerView.onRefreshComplete();
        // A next-page result is appended to the rows; a first-page result replaces them.
        if(loadMore) {
            this.mAdapter.addData(datas);
        } else {
            this.mAdapter.setNewData(datas);
        }

        // When hasMore is true, load-more stays open for another page; otherwise it is ended.
        if(hasMore) {
            this.mAdapter.loadMoreComplete();
        } else {
            this.mAdapter.loadMoreEnd(true);
        }

        // The empty view is set after the data, so it shows only when the list has no rows.
        this.mAdapter.setEmptyView(R.layout.empty_view, this.mRecyclerView.getRefreshableView());
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_close:
                this.onBackPressed();
                break;
        }

    }

    public void onLoadMoreRequested() {
        if(NetworkUtil.isNetworkAvaliable(this)) {
            this.mPresenter.getPapers(this.mAccount.getUserId(), true);
        } else {
            this.showToast(R.string.toast_network_unavailable);
            // Offline, load-more is only marked complete, so a later scroll can ask for the page
            // again.
            this.mAdapter.loadMoreComplete();
        }

    }

    public void onRefresh(PullToRefreshBase refreshView) {
        if(NetworkUtil.isNetworkAvaliable(this)) {
            this.mPresenter.getPapers(this.mAccount.getUserId(), false);
        } else {
            this.showToast(R.string.toast_network_unavailable);
            this.mRecyclerView.onRefreshComplete();
            this.mAdapter.loadMoreEnd(true);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate, skipping it when it is null or already closed.
        if(this.mRealm != null && !this.mRealm.isClosed()) {
            this.mRealm.close();
        }

    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Paper paper = this.mAdapter.getItem(position);
        String dueTime = paper.getDueTime();
        // "待答题" is tested first, so a text containing both markers opens the pending screen; text
        // with neither opens the question check screen directly with a null action.
        if(dueTime.contains("待答题")) {
            PaperDetailActivity.pendingForAnswering(this, paper);
        } else if(dueTime.contains("待讲课")) {
            PaperDetailActivity.submited(this, paper);
        } else {
            PaperDetailCheckQuestionsActivity.open(this, paper, null);
        }

    }
}
