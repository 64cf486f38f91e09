/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, lets them redeem a code, and
 * offers to copy a head master's WeChat ID when the list is empty. onCreate binds the views, then
 * starts two background downloads in parallel: one fills mHeadMasterInfo, the other parses the
 * coupon list. The coupon task hands its result to mHander as a Sucess or Failed message, and the
 * handler swaps mList, refreshes the adapter and toggles the empty and footer views on the UI
 * thread. A successful redeem from CouponDialog re-runs the coupon download, so the list refreshes
 * by the same path.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener only for tv_add_weixin; the other buttons use their own listeners.
 */
public class RealCouponActivity extends BaseActivity implements OnClickListener {
	/**
	 * Rows shown by RealCouponAdpter; written only on the UI thread by mHander, after each worker
	 * finishes building its own separate list.
	 */
	private List<RealCouponInfo> mList;
	private MyDialog mMyDialog;
	/**
	 * Written by HeadMasterRunnable on a worker thread and read on the UI thread; stays null until
	 * that download parses, or for good if it fails.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private RealCouponAdpter mRealCouponAdpter;
	private View footView;
	private LinearLayout lin_footView,lin_empty,lin_add_wexin;
	private TextView tv_add_weixin,tv_empty_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		// Must run before initData, which uses the list view and footView that this step binds.
		findViewById();
		initData();
		onRefreshScrollViewListener();
	}

	/**
	 * Binds the title bar, list footer and empty-state views and wires their clicks; it loads no
	 * data.
	 */
	private void findViewById() {
		setTitle("优惠券");
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		getbtn_right().setText("兑换");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showGetCouponDialog();
			}
		});

		// The footer holds the coupon-info and expired-coupon links. It stays hidden until a
		// non-empty coupon list arrives.
		footView = LayoutInflater.from(this).inflate(
				R.layout.adpter_real_coupon_footview, null);
		TextView tv_coupon_info = (TextView) footView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		lin_footView.setVisibility(View.GONE);

		tv_coupon_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle b = new Bundle();
				b.putString("Type", "Coupon");
				// The help page depends on the package name; for any other name the bundle carries
				// only Type, with no Url.
				if ("wantiku".equals(Utils.getPackageName1())) {
					b.putString("Url","http://www.coupon-app.example/app/wtk-youhui.html");
				} else if ("wannengku".equals(Utils.getPackageName1())) {
					b.putString("Url","http://www.coupon-app.example/app/wnk-youhui.html");
				} else if ("kaoshiba".equals(Utils.getPackageName1())) {
					b.putString("Url","http://www.coupon-app.example/app/ksb-youhui.html");
				}
				IntentUtil.startWebViewActivity(RealCouponActivity.this, b);
			}
		});

		tv_coupon_unuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(RealCouponActivity.this,InvalidCouponActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				
			}
		});
		
		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		// Routed through the activity's onClick switch rather than an inline listener.
		tv_add_weixin.setOnClickListener(this);
	}

	/**
	 * Pulling down re-downloads the whole list; pull-up does nothing, so there is no paging.
	 */
	private void onRefreshScrollViewListener() {
		mMyPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						Utils.executeTask(new RealCouponRunnable());
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					}
				});
	}

	/**
	 * mList is created before the adapter, because getCount reads it. Both downloads start
	 * together, and the loading dialog stays up until mHander gets Sucess or Failed.
	 */
	private void initData() {
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);

		// The footer scrolls after the last coupon row.
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		Utils.executeTask(new HeadMasterRunnable());
		mMyDialog.show();
		Utils.executeTask(new RealCouponRunnable());
	}

	private void showGetCouponDialog() {
		CouponDialog couponDialog = new CouponDialog(RealCouponActivity.this);
		couponDialog.show();
	}

	/**
	 * Full-screen dialog for typing a redemption code. It cancels when touched outside.
	 */
	class CouponDialog extends Dialog implements View.OnClickListener {
		TextView btn_negative, btn_positive;
		EditText et_message;

		public CouponDialog(Context context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
			btn_negative = (TextView) findViewById(R.id.btn_negative);
			btn_positive = (TextView) findViewById(R.id.btn_positive);
			et_message = (EditText) findViewById(R.id.et_message);
			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				CouponDialog.this.dismiss();
				break;
			case R.id.btn_positive:

				// Only an exactly empty string is refused, so a code of spaces is still sent. This
				// early return also skips hiding the keyboard below.
				if (et_message.getText().toString().equals("")) {
					MyToast.show(RealCouponActivity.this, "请填写兑换码", Toast.LENGTH_LONG);
					return;
				} else {
					mMyDialog.setTextTip("兑换中,请稍后...");
					// The code is read before dismiss, and the redeem runs off the UI thread.
					Utils.executeTask(new RealCouponReceiveRunnable(et_message
							.getText().toString()));
					CouponDialog.this.dismiss();
				}

				break;
			default:
				break;
			}
			// Reached after cancel or a submitted code, closing the keyboard the dialog's field
			// opened.
			hideFullSoftWindow(et_message);
		}
	}

	public void hideFullSoftWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Sends one redemption code to the server and reports the result by toast. On success it
	 * triggers a fresh coupon load.
	 */
	class RealCouponReceiveRunnable implements Runnable {
		String realCouponCode;

		public RealCouponReceiveRunnable(String realCouponCode) {
			this.realCouponCode = realCouponCode;
		}

		@Override
		public void run() {
			try {
				// The code is URL-encoded as UTF-8 before it goes into the URL template, so spaces
				// or non-ASCII characters do not break the query.
				String url = String.format(getString(R.string.url_ExchangeCoupon),
						URLEncoder.encode(realCouponCode, "UTF-8"));
				HttpDownload httpDownload = new HttpDownload(url);
				final String content = httpDownload.getContent();
				final JSONObject jsonObject = new JSONObject(content);
				// The reply field S equal to 1 means success; any other value shows the server's
				// Msg text instead.
				if (jsonObject.optInt("S") == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponActivity.this, "恭喜，兑换成功~", Toast.LENGTH_LONG);
							// Reloads the list so the newly redeemed coupon appears, using the
							// same Sucess/Failed path as the first load.
							Utils.executeTask(new RealCouponRunnable());
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponActivity.this, jsonObject.optString("Msg"),
									Toast.LENGTH_LONG);
						}
					});

				}
			} catch (Exception e) {
				// Network, encoding or JSON errors all end in the same network-failure toast.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(RealCouponActivity.this, "检查你的网络,兑换失败~",
								Toast.LENGTH_LONG);
					}
				});
			}

		}
	}

	/**
	 * Binds one RealCouponInfo per row. getItem returns the position rather than the coupon, so
	 * rows are read from mList directly.
	 */
	class RealCouponAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in the tag, which skips the findViewById
			// calls.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponActivity.this)
						.inflate(R.layout.adpter_real_coupon_item, null);
				viewHolder.lin_explain_dip = (LinearLayout) convertView
						.findViewById(R.id.lin_explain_dip);
				viewHolder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
				viewHolder.tv_coupon_explain = (TextView) convertView.findViewById(R.id.tv_coupon_explain);
				viewHolder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
				viewHolder.tv_dateout_dip = (TextView) convertView.findViewById(R.id.tv_dateout_dip);
				viewHolder.tv_coupon_price_tip = (TextView) convertView	.findViewById(R.id.tv_coupon_price_tip);
				viewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
				viewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				viewHolder.tv_couponFullQuota = (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
				viewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
				viewHolder.tv_explain_dip = (TextView) convertView.findViewById(R.id.tv_explain_dip);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every view field is set on each call, both branches included, so a recycled row
			// never keeps the previous coupon's state.
			final RealCouponInfo realCouponInfo = mList.get(position);
			// 是否默认选中
			if (realCouponInfo.IsSelect) {
			
				viewHolder.im_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.im_select.setVisibility(View.GONE);
			}

			// 是否过期
			if (realCouponInfo.couponDataSurplus != 1) {
				
				// The expiry tip shows only when RemainingDays is exactly 1. For example, 1 shows
				// it, while 0 or 3 hide it.
				viewHolder.tv_dateout_dip.setVisibility(View.GONE);
			} else {
				
				viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}

			viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);

			viewHolder.tv_coupon_date.setText(realCouponInfo.couponData + " 到期");
			viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// MinCost 0 marks a coupon with no minimum spend; otherwise the label shows the
			// minimum, such as MinCost 100 giving 满100可用.
			if (realCouponInfo.couponFullQuota == 0) {
				viewHolder.tv_couponFullQuota.setText("现金劵");
			} else {
				viewHolder.tv_couponFullQuota.setText("满"
						+ realCouponInfo.couponFullQuota + "可用");
			}
		
			viewHolder.lin_explain_dip.setVisibility(View.GONE);
			// The price drops its fraction when that fraction is below 0.1. For example, 20.05
			// shows as 20, while 20.5 stays 20.5.
			if (realCouponInfo.couponPrice
					- (int) realCouponInfo.couponPrice < 0.1) {
				viewHolder.tv_coupon_price.setText(""
						+ (int) realCouponInfo.couponPrice);
			} else {
				viewHolder.tv_coupon_price.setText(""
						+ realCouponInfo.couponPrice);
			}
		
			viewHolder.tv_use_coupon.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so the click always uses this position's coupon
			// even in a recycled row.
			viewHolder.tv_use_coupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// Checks run in order. An empty subject list opens the live/VOD main screen. A
					// parent subject that differs from the current one, and is not 0, asks the
					// user to switch. A current subject missing from the list asks the same. A
					// CourseId of 0 or less opens the main screen; otherwise the course detail
					// opens.
					if(realCouponInfo.ApplySubjectIdList==null||realCouponInfo.ApplySubjectIdList.size()==0){
						// 数据为空 直接跳直播点播
						Intent intent2 = new Intent();
						intent2.setClass(RealCouponActivity.this,LiveVodMainActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}else 
					// 判断是不是在默认主科目
					if (realCouponInfo.SubjectParentId != ExamApplication.subjectParentId&&realCouponInfo.SubjectParentId!=0) {
						// SubjectParentId 0 means the coupon is not tied to a parent subject, so
						// only a nonzero mismatch lands here.
						showSwitch("请将科目切换到'" + realCouponInfo.SwichName  + "'后查看");
					}else if(!realCouponInfo.ApplySubjectIdList.contains(""+ ExamApplication.subjectParentId)){
						//如果当前选择科目不在优惠券使用科目范围 就提示
						showSwitch("请将切换到指定科目后查看");
					}else if (realCouponInfo.CourseId <= 0) {
						Intent intent2 = new Intent();
						intent2.setClass(RealCouponActivity.this,
								LiveVodMainActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					} else {
						// The course detail screen receives only the course ID, turned into a
						// string inside an AllLiveVodInfo.
						AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
						allLiveVodInfo.setWebcastCourseId(""+ realCouponInfo.CourseId);
						Intent intent = new Intent();
						intent.setClass(RealCouponActivity.this,LiveCourseDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("AllLiveVodInfo",allLiveVodInfo);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}
				}
			});
			return convertView;

		}
	}

	/**
	 * Loads the head master with master type 2. It runs in parallel with RealCouponRunnable, and
	 * either may finish first.
	 */
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_HeadMaster_masterType), "2");
			Log.v("HeadMaster", "url = " + url);
			try {

				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// Errors are only logged, which leaves mHeadMasterInfo null; the WeChat row then
				// never appears.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				// An empty coupon reply that came first hid the add-WeChat row; offer it now.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// It checks both the empty panel and its exact text, so the row is not
						// shown over the network-failure state.
						if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0
								&& lin_empty.getVisibility() == View.VISIBLE
								&& "没有优惠券哦~".equals(tv_empty_state.getText().toString())) {
							lin_add_wexin.setVisibility(View.VISIBLE);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Downloads page 1 of the user's coupons and turns each Data entry into a RealCouponInfo.
	 */
	class RealCouponRunnable implements Runnable {
		@Override
		public void run() {
			// Only page 1 is ever requested.
			String url = String.format(getString(R.string.url_GetMyCoupons),
					"1");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();

				Log.v("RealCoupon", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// Any reply other than S equal to 1 is treated like a network error, and the
				// Failed path keeps the rows already shown.
				if (jsonObject.optInt("S") == 1) {

					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// Parsing fills a separate list, so mList is changed only on the UI thread by
					// the handler.
					List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
						realCouponInfo.couponFullQuota = jsonObjectChild
								.optInt("MinCost");
						realCouponInfo.couponDataSurplus = jsonObjectChild
								.optInt("RemainingDays");
						realCouponInfo.couponPrice = jsonObjectChild
								.optDouble("CouponMoney");
						realCouponInfo.couponData = jsonObjectChild
								.optString("EndTime");
						realCouponInfo.couponName = jsonObjectChild
								.optString("CouponName");
						realCouponInfo.couponExplain = jsonObjectChild
								.optString("ApplyScopeDesc");
						realCouponInfo.SubjectParentId = jsonObjectChild
								.optInt("SubjectParentId");
						realCouponInfo.couponID = jsonObjectChild
								.optInt("CouponID");
						realCouponInfo.CourseId = jsonObjectChild
								.optInt("CourseId");
						realCouponInfo.SwichName = jsonObjectChild
								.optString("SubjectParentName");
						realCouponInfo.ApplicationType = jsonObjectChild
								.optInt("ApplicationType");
						
						
						JSONArray jsonSubjectIdList = jsonObjectChild.optJSONArray("ApplySubjectIdList");
						
						
						
						// Subject IDs are stored as strings, which is why the click check compares
						// the current subject ID against its string form.
						for(int j=0;j<jsonSubjectIdList.length();j++){
							realCouponInfo.ApplySubjectIdList.add(jsonSubjectIdList.getString(j));
						}
						
						
						listCache.add(realCouponInfo);
					}

					// Posted to mHander, whose handleMessage runs on the main thread, so the list
					// and views update there.
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHander.sendMessage(msg);

				} else {
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception part-way through, a malformed entry included, drops the whole
				// partial list and reports Failed.
				mHander.sendEmptyMessage(Failed);
			}

		}
	}

	class ViewHolder {
		LinearLayout lin_explain_dip;
		ImageView im_select;
		TextView tv_coupon_explain, tv_use_coupon, tv_dateout_dip,
				tv_coupon_price_tip, tv_coupon_date, tv_coupon_name,
				tv_couponFullQuota, tv_coupon_price, tv_explain_dip;

	}

	/**
	 * Two distinct codes that tell the handler which branch to take.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	/**
	 * Built with the no-argument constructor when the activity is created, so it is tied to the
	 * main thread's looper.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				// Ends the pull-to-refresh spinner and closes the loading dialog on every outcome,
				// so neither is left spinning.
				mMyPullToRefreshListView.onRefreshComplete();
				mMyDialog.dismiss();
				lin_empty.setVisibility(View.GONE);
				List<RealCouponInfo> listCache = (ArrayList<RealCouponInfo>) msg.obj;
				// An empty result clears the rows of an earlier load; the footer stays as it was.
				if(listCache==null||listCache.size()==0){
					mList.clear();
					mRealCouponAdpter.notifyDataSetChanged();
					lin_empty.setVisibility(View.VISIBLE);
					tv_empty_state.setText("没有优惠券哦~");
					// The add-WeChat row is offered only once HeadMasterRunnable has parsed a head
					// master with a nonzero masterId. That task runs in parallel; when this reply
					// comes first, HeadMasterRunnable shows the row once it has the head master.
					if(mHeadMasterInfo!=null&&mHeadMasterInfo.masterId!=0){
					lin_add_wexin.setVisibility(View.VISIBLE);
					}else{
						lin_add_wexin.setVisibility(View.GONE);
					}
				}else{
					
				mList.clear();
				mList.addAll(listCache);
				// The footer becomes visible on the first non-empty load.
				lin_footView.setVisibility(View.VISIBLE);
				mRealCouponAdpter.notifyDataSetChanged();
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				mMyPullToRefreshListView.onRefreshComplete();
				// A failed reload keeps any rows already shown; the failure message replaces the
				// list only when nothing is loaded.
				if(mList.size()==0){
					lin_empty.setVisibility(View.VISIBLE);
					lin_add_wexin.setVisibility(View.GONE);
					tv_empty_state.setText("网络加载失败，请检测你的网络~");
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_add_weixin:

			showWeiXinDialog();

			break;

		default:
			break;
		}

	}

	/**
	 * Reached only from tv_add_weixin, which is shown only after mHeadMasterInfo is parsed with a
	 * nonzero masterId. It copies the WeChat ID to the clipboard and then shows the dialog.
	 */
	private void showWeiXinDialog() {
		// Reports masterId with 1 when the dialog opens; opening WeChat later reports it again
		// with 2.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,
				1));
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(mHeadMasterInfo.weChat);
		DialogUtils dialogUtils = new DialogUtils(
				this,
				2,
				"已经成功复制“"
						+ mHeadMasterInfo.masterName
						+ "“的微信号啦！快去打开微信，加个好友吧！"
						+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊",
				new String[] { "加过了", "打开微信" }, true, new OnDialogListener() {
					@Override
					public void onRightButton() {
						IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication
								.getInstance(), Keys.APP_ID);
						api.registerApp(Keys.APP_ID);
						// Compares the API level reported by the installed WeChat app with a fixed
						// minimum. Below it, the app is treated as not installed, and the user is
						// told to check.
						boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
						if (!isPaySupported) {
							MyToast.show(RealCouponActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
						} else {
							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId,
									2));
							Intent intent = new Intent();
							// Starts WeChat's own launcher activity by its component name.
							// NEW_TASK runs it in a separate task.
							ComponentName cmp = new ComponentName(
									"com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivity(intent);
						}
					}
				});
		dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
		dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
	}

	/**
	 * Shows the message as a long toast; used when the user must switch subjects first.
	 */
	private void showSwitch(String strDecMsg) {
		MyToast.show(this, strDecMsg, Toast.LENGTH_LONG);
	}
}
