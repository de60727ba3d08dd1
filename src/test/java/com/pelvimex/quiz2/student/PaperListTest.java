/*
 * Robolectric tests of the paper list against the local server. open() builds the activity and
 * keeps its inner RecyclerView and adapter. row() scrolls a position into view and idles the main
 * looper so the adapter binds it. Binding the last row is what makes the adapter ask for the next
 * page. The tests cover paging in steps of 20, the end of paging, pull-to-refresh reloading every
 * row loaded so far, error toasts with the empty view, and row taps that pick the next screen by
 * the paper's status.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvimex.quiz2.student.activity.PaperDetailActivity;
import com.pelvimex.quiz2.student.activity.PaperDetailCheckQuestionsActivity;
import com.pelvimex.quiz2.student.activity.PaperListActivity;
import com.pelvimex.quiz2.student.model.net.Paper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaperListTest {
    @Rule
    public TestSupport.LoggedIn session = new TestSupport.LoggedIn();
    private PaperListActivity activity;
    private RecyclerView list;
    private BaseQuickAdapter<Paper, ?> adapter;

    @SuppressWarnings("unchecked")
    private void open() {
        activity = Robolectric.buildActivity(PaperListActivity.class).setup().get();
        // The pull-to-refresh widget wraps the RecyclerView; getRefreshableView returns the inner
        // list that owns the adapter.
        list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recycler_view)).getRefreshableView();
        adapter = (BaseQuickAdapter<Paper, ?>) list.getAdapter();
    }

    private void waitForRows(int count) throws Exception {
        // The wait needs the exact count, so a page that overshoots still runs into the ten-second
        // timeout.
        TestSupport.waitFor(() -> adapter.getData().size() == count);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // Without idling, no layout pass runs, and findViewHolderForAdapterPosition would return
        // null for a row just scrolled to.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertRow(int position, String name, String course, String status, int color) {
        View row = row(position);
        assertEquals(name, ((TextView) row.findViewById(R.id.paper_name)).getText().toString());
        assertEquals(course, ((TextView) row.findViewById(R.id.course_name)).getText().toString());
        TextView statusView = row.findViewById(R.id.status);
        assertEquals(status, statusView.getText().toString());
        // getCurrentTextColor returns an ARGB int, so the resource id is first resolved to a
        // colour for the comparison.
        assertEquals(ContextCompat.getColor(activity, color), statusView.getCurrentTextColor());
    }

    private void assertEmptyAfterToast(String toast) throws Exception {
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter.getItemCount());
        // The empty view is the adapter's only item, and its root view is a TextView.
        assertEquals("暂无数据", ((TextView) row(0)).getText().toString());
        // Clearing the toasts makes the next call wait for a new toast rather than match this one.
        ShadowToast.reset();
    }

    @Test
    public void pagesLoadMoreAndPullToRefresh() throws Exception {
        open();
        waitForRows(20);
        assertRow(0, "分数的初步认识", "数学", "待答题", R.color.red);
        assertRow(13, "古诗二首", "语文", "待讲课", R.color.colorAccent);
        assertRow(14, "植物的一生", "科学", "过期未提交", R.color.colorAccent);
        // Binding row 19, the last of the first page, triggers the second request, which brings
        // the total to 29.
        row(19);
        waitForRows(29);
        assertRow(20, "口算练习 第14课", "口算", "过期未提交", R.color.colorAccent);
        assertRow(28, "Unit 3 单词", "英语", "", R.color.colorAccent);
        // Paging has ended: with the session.server gone, a further request would toast its failure.
        session.server.stop();
        // The last row is bound twice, with a sleep between, so any request made would have time
        // to fail and post its toast before the count is checked.
        row(28);
        Thread.sleep(500);
        row(28);
        assertEquals(0, ShadowToast.shownToastCount());

        // A new server binds a new port; startServer points the HTTPS proxy properties at it.
        session.server = TestSupport.startServer();
        pullToRefresh();
        // The reload asks for all the rows loaded so far.
        assertEquals(29, adapter.getData().size());
    }

    private void pullToRefresh() throws Exception {
        // setNewData swaps in a new list object, so a change of identity marks when the refresh's
        // data arrives.
        List<Paper> before = adapter.getData();
        // Scrolling back to the top first is needed because the pull gesture starts at the list's
        // top edge.
        row(0);
        View ptr = activity.findViewById(R.id.recycler_view);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // There are 40 moves of 15 px each, dragging from y=100 to y=700, a 600 px pull that ends
        // at the UP event.
        for (int i = 1; i <= 40; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 15, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 700, 0));
        // Idling the looper for one simulated second lets the widget's posted refresh work run
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> adapter.getData() != before);
        assertFalse(((PullToRefreshRecyclerView) ptr).isRefreshing());
    }

    @Test
    public void refreshAfterThreePagesReloadsThoseSixtyRowsAndLoadsOnAfterThem() throws Exception {
        JsonObject seed = new JsonParser().parse(new String(
                Files.readAllBytes(Paths.get("stubs/quizserver/seed.json")), "UTF-8")).getAsJsonObject();
        // The edited seed gives the server more papers than three pages of 20 hold, as the later
        // wait for 61 rows needs.
        seed.getAsJsonObject("generated").addProperty("count", 56);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        // stopServer also restores the proxy properties before the new server sets them again.
        TestSupport.stopServer(session.server);
        session.server = TestSupport.startServer(file);
        open();
        waitForRows(20);
        row(19);
        waitForRows(40);
        row(39);
        waitForRows(60);
        // Three pages are loaded at this point, so the refresh is expected to request all 60 rows
        // at once.
        pullToRefresh();
        assertEquals(60, adapter.getData().size());
        // Loading more then goes on after those rows
        row(59);
        // Load-more resumes after row 60, so one further row appears.
        waitForRows(61);
    }

    @Test
    public void serverErrorsAndOfflineShowToastAndEmptyView() throws Exception {
        // The server is stopped before the activity opens, so the first request fails.
        session.server.stop();
        open();
        assertEmptyAfterToast(activity.getString(R.string.toast_network_or_servers_error));
        TestSupport.stopServer(session.server);

        session.server = TestSupport.startServer();
        // The seeded child is stored with a wrong password, so the server reports an
        // authentication failure.
        TestSupport.storeDefaultAccount("c1001", "1001", "wrong");
        open();
        assertEmptyAfterToast("身份验证失败");

        // With no active network on the shadowed ConnectivityManager, the app shows its
        // network-unavailable toast.
        TestSupport.offline(activity);
        open();
        assertEmptyAfterToast(activity.getString(R.string.toast_network_unavailable));
    }

    @Test
    public void tappingRowOpensScreenForStatus() throws Exception {
        open();
        waitForRows(20);
        // Each entry is a row position, the expected activity, the intent action (null for none)
        // and the paper id sent as "extra_paper".
        Object[][] taps = {{0, PaperDetailActivity.class, "mimiao.intent.ACTION_PENDING_FOR_ANSWERING", "p101"},
                {13, PaperDetailActivity.class, "mimiao.intent.ACTION_SUBMITED", "p102"},
                {14, PaperDetailCheckQuestionsActivity.class, null, "p105"}};
        for (Object[] tap : taps) {
            row((Integer) tap[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tap[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tap[2], intent.getAction());
            assertEquals(tap[3], ((Paper) intent.getSerializableExtra("extra_paper")).getPaperId());
        }
    }
}
