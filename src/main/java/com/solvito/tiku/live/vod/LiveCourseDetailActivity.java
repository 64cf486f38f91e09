/*
 * Shows, under the title bar, the course id of the AllLiveVodInfo passed in the intent.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.wantiku.R;

/** A course's detail screen, opened with the course's AllLiveVodInfo. */
public class LiveCourseDetailActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_course_detail);
		setTitle("课程详情");
		// The extra must be present; without it info is null and the next line throws.
		AllLiveVodInfo info = (AllLiveVodInfo) getIntent().getSerializableExtra("AllLiveVodInfo");
		((TextView) findViewById(R.id.tv_course_id)).setText("课程 " + info.getWebcastCourseId());
	}
}
