/*
 * Robolectric tests of the coupon screen against a Backend that TestApp.start fills from
 * property-style lines, with one backend per test that is stopped after it. Helpers build coupon
 * lines relative to today, open the launcher activity, count rows without the footer and drive a
 * pull-to-refresh gesture; waitFor polls until a condition holds. The tests cover listing and
 * price labels, empty and failed loads, refresh, exchange codes, where the use button leads, the
 * footer links, the expired-coupon screen and the head master's WeChat row.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.WebViewActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Backend;

import static com.solvito.wantiku.TestApp.start;
import static com.solvito.wantiku.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealCouponActivityTest
{
	/**
	 * Head master 7 has WeChat id wtk_li; the counter reports for it arrive as "7,1" and "7,2".
	 */
	private static final String HEAD_MASTER = "headmaster = 7 | 李老师 | wtk_li";
	private Backend backend;
	private RealCouponActivity activity;

	@After
	public void stopBackend()
	{
		// backend is null when a test never started one, or set it to null after stopping it.
		if (backend != null)
		{
			backend.stop();
		}
	}

	/** A coupon line that ends the given number of days from today. */
	private static String coupon(int id, String name, String money, int minCost, int days, int subjectParentId,
			int courseId, String subjects)
	{
		// The end date is today plus days, so -1 gives an already expired coupon and 0 gives one
		// that ends today. The sixth field is the subject name that appears in the switch-subject
		// toast.
		return "coupon." + id + " = " + name + " | " + money + " | " + minCost + " | " + LocalDate.now().plusDays(days)
				+ " | " + subjectParentId + " | 会计 | " + courseId + " | 1 | " + subjects + " | 说明";
	}

	/** The row at the position; the footer stands after the coupons. */
	private View row(int position)
	{
		// A null convertView makes the adapter inflate a fresh row on every call.
		return list().getAdapter().getView(position, null, list());
	}

	/** Opens the launcher activity as Android would, and waits until its first load has ended. */
	private void open() throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup drives the activity through create, start and resume before the wait begins.
		activity = Robolectric.buildActivity(RealCouponActivity.class, launch).setup().get();
		waitFor(() -> rows() > 0 || visible(R.id.lin_empty));
	}

	private ListView list()
	{
		return ((MyPullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	private int rows()
	{
		// The adapter counts the footer as well, so it is subtracted here.
		return list().getAdapter().getCount() - list().getFooterViewsCount();
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private boolean visible(int id)
	{
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A finger's pull down the list, then the wait for its reload. */
	private void pullDown() throws InterruptedException
	{
		MyPullToRefreshListView pull = (MyPullToRefreshListView) activity.findViewById(R.id.list);
		long now = SystemClock.uptimeMillis();
		// All events share one timestamp, and the finger moves from y 10 down to 600 in steps of
		// 10.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Short steps: the pull must pass through the header's height to arm the refresh.
		for (int y = 20; y <= 600; y += 10)
		{
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
		// If the release did not leave the view refreshing, the gesture never armed the refresh.
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
	}

	/** Pulls down until the add-WeChat row shows: the head master loads beside the coupons. */
	private void waitForWeChatRow() throws InterruptedException
	{
		// Each pull reloads again, so the row can appear after any one of them; the loop stops
		// after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!visible(R.id.lin_add_wexin) && System.currentTimeMillis() < end)
		{
			pullDown();
		}
	}

	@Test
	public void listsUsableCouponsWithTheirLabels() throws Exception
	{
		// Coupon 3 ended yesterday and is not listed, which leaves two rows; 20.05 shows as "20"
		// and 20.5 keeps its fraction.
		backend = start(coupon(1, "通用券", "20.05", 0, 10, 0, 0, ""), coupon(2, "满减券", "20.5", 300, 0, 0, 0, ""),
				coupon(3, "过期券", "5", 0, -1, 0, 0, ""), "mine = 1, 2, 3");
		open();

		assertEquals("优惠券", text(activity.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, rows());
		View cash = row(0);
		assertEquals("通用券", text(cash, R.id.tv_coupon_name));
		assertEquals("20", text(cash, R.id.tv_coupon_price));
		assertEquals("现金劵", text(cash, R.id.tv_couponFullQuota));
		assertEquals(LocalDate.now().plusDays(10) + " 到期", text(cash, R.id.tv_coupon_date));
		assertEquals(View.GONE, cash.findViewById(R.id.tv_dateout_dip).getVisibility());
		View quota = row(1);
		assertEquals("20.5", text(quota, R.id.tv_coupon_price));
		assertEquals("满300可用", text(quota, R.id.tv_couponFullQuota));
		// It ends today: one day left, so the expiry tip shows.
		assertEquals(View.VISIBLE, quota.findViewById(R.id.tv_dateout_dip).getVisibility());
		// row(2) is the footer, standing after the two coupons.
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.lin_footView).getVisibility());
	}

	@Test
	public void noCouponsShowTheEmptyStateWithTheWeChatRowOnlyForAHeadMaster() throws Exception
	{
		// Head master id 0 gives no WeChat row, even after a reload.
		backend = start("headmaster = 0 | 无 | none");
		open();
		pullDown();
		assertEquals("没有优惠券哦~", text(activity.getWindow().getDecorView(), R.id.tv_empty_state));
		assertFalse(visible(R.id.lin_add_wexin));

		// A new backend with a real head master, and a fresh activity that loads from it.
		backend.stop();
		backend = start(HEAD_MASTER);
		open();
		waitForWeChatRow();
		assertTrue(visible(R.id.lin_add_wexin));
	}

	@Test
	public void backendDownShowsTheNetworkFailure() throws Exception
	{
		// No backend was started, so the first load fails to connect.
		open();
		assertEquals("网络加载失败，请检测你的网络~", text(activity.getWindow().getDecorView(), R.id.tv_empty_state));
		assertFalse(visible(R.id.lin_add_wexin));
	}

	@Test
	public void pullDownReloadsAndAFailedRefreshKeepsTheRows() throws Exception
	{
		backend = start(coupon(1, "通用券", "20", 0, 10, 0, 0, ""), "mine = 1");
		open();
		assertEquals(1, rows());

		backend.stop();
		// The restarted backend holds one more coupon, which only the pull's reload can show.
		backend = start(coupon(1, "通用券", "20", 0, 10, 0, 0, ""), coupon(2, "新券", "8", 0, 10, 0, 0, ""), "mine = 1, 2");
		pullDown();
		assertEquals(2, rows());

		backend.stop();
		// With the backend gone the refresh fails, yet the two rows stay and the empty state stays
		// hidden.
		backend = null;
		pullDown();
		assertEquals(2, rows());
		assertFalse(visible(R.id.lin_empty));
	}

	private void exchange(String code) throws InterruptedException
	{
		activity.getbtn_right().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_message)).setText(code);
		// The toast is cleared first so that the wait sees only the toast this exchange produces.
		ShadowToast.reset();
		dialog.findViewById(R.id.btn_positive).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void exchangeCodes() throws Exception
	{
		backend = start(coupon(1, "通用券", "20", 0, 10, 0, 0, ""), coupon(4, "兑换券", "30", 0, 10, 0, 0, ""), "mine = 1",
				"code.GOOD = 4");
		open();

		// In order: an empty code is refused, GOOD adds coupon 4 as a second row, a second GOOD is
		// reported as already used, NONE does not exist, and with the backend down the exchange
		// reports a network failure.
		exchange("");
		assertEquals("请填写兑换码", ShadowToast.getTextOfLatestToast());
		exchange("GOOD");
		assertEquals("恭喜，兑换成功~", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows() == 2);
		assertEquals("兑换券", text(row(1), R.id.tv_coupon_name));
		exchange("GOOD");
		assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
		exchange("NONE");
		assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());

		backend.stop();
		backend = null;
		exchange("GOOD");
		assertEquals("检查你的网络,兑换失败~", ShadowToast.getTextOfLatestToast());
	}

	private Intent use(int position)
	{
		ShadowToast.reset();
		row(position).findViewById(R.id.tv_use_coupon).performClick();
		// This is null when the click only showed a toast and started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theUseButtonGoesWhereTheCouponApplies() throws Exception
	{
		// The expected routes are: no subjects opens the main course screen, subject 5 asks to
		// switch to 会计, subject 3 asks to switch subject, subject 0 opens the main screen, and a
		// course id opens that course's detail screen.
		backend = start(coupon(1, "任意", "1", 0, 10, 0, 0, ""), coupon(2, "他科", "1", 0, 10, 5, 0, "5"),
				coupon(3, "他目", "1", 0, 10, 0, 0, "3"), coupon(4, "本科", "1", 0, 10, 0, 0, "0"),
				coupon(5, "课程", "1", 0, 10, 0, 3021, "0, 3"), "mine = 1, 2, 3, 4, 5");
		open();

		assertEquals(LiveVodMainActivity.class.getName(), use(0).getComponent().getClassName());
		assertNull(use(1));
		assertEquals("请将科目切换到'会计'后查看", ShadowToast.getTextOfLatestToast());
		assertNull(use(2));
		assertEquals("请将切换到指定科目后查看", ShadowToast.getTextOfLatestToast());
		assertEquals(LiveVodMainActivity.class.getName(), use(3).getComponent().getClassName());
		Intent detail = use(4);
		assertEquals(LiveCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3021", ((AllLiveVodInfo) detail.getSerializableExtra("AllLiveVodInfo")).getWebcastCourseId());
		// Building the detail screen from the intent checks that the course id survives the
		// Serializable extra.
		LiveCourseDetailActivity screen = Robolectric.buildActivity(LiveCourseDetailActivity.class, detail).setup().get();
		assertEquals("课程 3021", text(screen.getWindow().getDecorView(), R.id.tv_course_id));
	}

	@Test
	public void theFooterOpensTheHelpPageAndTheExpiredCoupons() throws Exception
	{
		backend = start(coupon(1, "通用券", "20", 0, 10, 0, 0, ""), coupon(2, "旧券", "15", 100, -3, 0, 0, ""),
				"mine = 1, 2");
		open();

		// row(rows()) is the footer; its info text opens the help page in WebViewActivity.
		row(rows()).findViewById(R.id.tv_coupon_info).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
		assertEquals("http://www.coupon-app.example/app/wtk-youhui.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		row(rows()).findViewById(R.id.tv_coupon_unuse).performClick();
		Intent expired = shadowOf(activity).getNextStartedActivity();
		// The expired screen lists only coupon 2, which ended three days ago: 15 shows as "15",
		// MinCost 100 shows as its quota label, and the use button is gone.
		InvalidCouponActivity screen = Robolectric.buildActivity(InvalidCouponActivity.class, expired).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("旧券", text(row, R.id.tv_coupon_name));
		assertEquals("15", text(row, R.id.tv_coupon_price));
		assertEquals("满100可用", text(row, R.id.tv_couponFullQuota));
		assertEquals(LocalDate.now().minusDays(3) + " 到期", text(row, R.id.tv_coupon_date));
		assertEquals(View.GONE, row.findViewById(R.id.tv_use_coupon).getVisibility());
	}

	@Test
	public void theExpiredCouponsScreenShowsEmptyAndFailedLoads() throws Exception
	{
		backend = start(coupon(1, "通用券", "20", 0, 10, 0, 0, ""), "mine = 1");
		// The screen is built with no intent; the backend has no expired coupon, so the empty text
		// shows once load ends.
		InvalidCouponActivity screen = Robolectric.buildActivity(InvalidCouponActivity.class).setup().get();
		TextView empty = (TextView) screen.findViewById(R.id.tv_empty_state);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("没有过期的优惠券~", empty.getText().toString());

		backend.stop();
		backend = null;
		// A second screen with no backend shows the failure text instead.
		InvalidCouponActivity failed = Robolectric.buildActivity(InvalidCouponActivity.class).setup().get();
		TextView failure = (TextView) failed.findViewById(R.id.tv_empty_state);
		waitFor(() -> failure.getVisibility() == View.VISIBLE);
		assertEquals("网络加载失败，请检测你的网络~", failure.getText().toString());
	}

	@Test
	public void theWeChatRowCopiesTheIdReportsAndOpensWeChat() throws Exception
	{
		backend = start(HEAD_MASTER);
		open();
		waitForWeChatRow();

		// The click copies the WeChat id, reports action 1 for master 7 in the background, and
		// shows a dialog.
		activity.findViewById(R.id.tv_add_weixin).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("wtk_li", clipboard.getText().toString());
		waitFor(() -> backend.counts.contains("7,1"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("好棒啊", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));

		ShadowToast.reset();
		// Without the WeChat package installed, the right button only shows a toast and starts
		// nothing.
		dialog.findViewById(R.id.btn_right).performClick();
		assertEquals("检查是否安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.versionCode = 0x22000001;
		// Once the package is installed, the same button starts its launcher screen and reports
		// action 2.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		dialog.findViewById(R.id.btn_right).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
		waitFor(() -> backend.counts.contains("7,2"));
	}
}
