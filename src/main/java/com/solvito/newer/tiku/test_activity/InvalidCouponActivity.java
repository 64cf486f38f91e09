/*
 * Lists the user's expired coupons. onCreate builds an adapter that renders each coupon JSONObject
 * into a row, then starts load on the shared background pool. load fetches the list and hands the
 * rows and the empty-state text back to the main thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The expired coupons: name, price, quota label and date, with no use button. */
public class InvalidCouponActivity extends BaseActivity
{
	private ArrayAdapter<JSONObject> mAdapter;
	private TextView tv_empty_state;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_invalid_coupon);
		setTitle("过期优惠券");
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		// Resource id 0 is never used, because getView is overridden and inflates the row layout
		// itself.
		mAdapter = new ArrayAdapter<JSONObject>(this, 0)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// The use button, selection mark and expiry tip are hidden only when a row is
				// first inflated; recycled rows keep that state.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.adpter_real_coupon_item, parent, false);
					convertView.findViewById(R.id.tv_use_coupon).setVisibility(View.GONE);
					convertView.findViewById(R.id.im_select).setVisibility(View.GONE);
					convertView.findViewById(R.id.tv_dateout_dip).setVisibility(View.GONE);
				}
				JSONObject coupon = getItem(position);
				double price = coupon.optDouble("CouponMoney");
				// Prices within 0.1 of their whole part show as integers: 15.0 gives "15" and
				// 20.05 gives "20", while 20.5 stays "20.5". A MinCost of 0 gets the cash-coupon
				// label, and 100 gets "满100可用".
				int minCost = coupon.optInt("MinCost");
				((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.optString("CouponName"));
				((TextView) convertView.findViewById(R.id.tv_coupon_price)).setText(price - (int) price < 0.1 ? "" + (int) price : "" + price);
				((TextView) convertView.findViewById(R.id.tv_couponFullQuota)).setText(minCost == 0 ? "现金劵" : "满" + minCost + "可用");
				((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText(coupon.optString("EndTime") + " 到期");
				return convertView;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
		Utils.executeTask(new Runnable()
		{
			@Override
			public void run()
			{
				load();
			}
		});
	}

	private void load()
	{
		final List<JSONObject> coupons = new ArrayList<JSONObject>();
		String emptyText = "没有过期的优惠券~";
		try
		{
			// This is a blocking network call, so load must stay off the main thread; the "2"
			// fills the URL's format placeholder.
			String content = new HttpDownload(String.format(getString(R.string.url_GetMyCoupons), "2")).getContent();
			JSONArray data = new JSONObject(content).getJSONArray("Data");
			for (int i = 0; i < data.length(); i++)
			{
				coupons.add(data.getJSONObject(i));
			}
		}
		catch (Exception e)
		{
			// If parsing fails partway, the coupons read before the error are still shown, and the
			// failure text stays hidden because the list is not empty.
			e.printStackTrace();
			emptyText = "网络加载失败，请检测你的网络~";
		}
		final String text = emptyText;
		// The adapter and views may only be touched on the main thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.addAll(coupons);
				tv_empty_state.setText(text);
				tv_empty_state.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
