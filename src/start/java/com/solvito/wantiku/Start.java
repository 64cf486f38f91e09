/*
 * Runs the Screen test through JUnit from a plain main and prints its result. Screen starts the
 * backend on the port of the coupon URL, builds the launcher activity and waits until the first
 * load ends. It then prints the title bar, the empty state or each coupon row, and the footer
 * texts. The backend is stopped in finally even when a step throws.
 */
package com.solvito.wantiku;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.file.Paths;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: the backend stand-in on the port of the app's URLs, then the manifest's
 * launcher activity in Robolectric, and what its screen shows once it has loaded.
 * Run with: mvn -q test-compile exec:exec@start
 */
public class Start
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		// The exit code is 0 when the run passed and 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen
	{
		@Test
		public void show() throws Exception
		{
			Application app = RuntimeEnvironment.getApplication();
			// The backend must listen on the port the app's URLs name, read here from the coupon
			// URL.
			int port = new URL(app.getString(R.string.url_GetMyCoupons)).getPort();
			Backend backend = new Backend(port, Paths.get("stubs/backend/data.properties"));
			backend.start();
			try
			{
				Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				// The activity class comes from the launch intent, so this is whatever the
				// manifest marks as launcher; setup runs it through create, start and resume.
				Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
				View empty = screen.findViewById(R.id.lin_empty);
				ListView list = ((MyPullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
				// Waits up to 10 seconds while only footer rows exist and the empty state is
				// hidden. idle runs tasks posted to the main looper, such as load results, and the
				// sleep gives background threads time.
				long end = System.currentTimeMillis() + 10000;
				while (list.getAdapter().getCount() == list.getFooterViewsCount() && empty.getVisibility() != View.VISIBLE
						&& System.currentTimeMillis() < end)
				{
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(50);
				}
				System.out.println("== " + text(screen, R.id.tv_title) + " [" + text(screen, R.id.btn_right) + "]");
				if (empty.getVisibility() == View.VISIBLE)
				{
					System.out.println(text(screen, R.id.tv_empty_state));
					if (screen.findViewById(R.id.lin_add_wexin).getVisibility() == View.VISIBLE)
					{
						System.out.println(text(screen, R.id.tv_add_weixin));
					}
				}
				ListAdapter adapter = list.getAdapter();
				// Footer views stand after the coupons and are left out of the count.
				for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++)
				{
					View row = adapter.getView(i, null, list);
					String tip = row.findViewById(R.id.tv_dateout_dip).getVisibility() == View.VISIBLE ? "  " + text(row, R.id.tv_dateout_dip) : "";
					System.out.println("- " + text(row, R.id.tv_coupon_name) + "  ¥" + text(row, R.id.tv_coupon_price) + "  "
							+ text(row, R.id.tv_couponFullQuota) + "  " + text(row, R.id.tv_coupon_date) + tip + "  [" + text(row, R.id.tv_use_coupon) + "]");
				}
				// The footer texts are printed only when at least one coupon row exists.
				if (adapter.getCount() > list.getFooterViewsCount())
				{
					System.out.println(text(screen, R.id.tv_coupon_info) + " | " + text(screen, R.id.tv_coupon_unuse));
				}
			}
			finally
			{
				backend.stop();
			}
		}

		private static CharSequence text(Activity activity, int id)
		{
			return ((TextView) activity.findViewById(id)).getText();
		}

		private static CharSequence text(View view, int id)
		{
			return ((TextView) view.findViewById(id)).getText();
		}
	}
}
