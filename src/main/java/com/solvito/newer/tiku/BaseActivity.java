package com.solvito.newer.tiku;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * A screen under the app's own title bar: a back button, the title and a right button that stays
 * hidden until a screen uses it.
 */
public class BaseActivity extends Activity
{
	private TextView tv_title;
	private TextView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The base layout must be set first: setContentLayout inflates into its base_content, and
		// the lookups below need it.
		setContentView(R.layout.activity_base);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (TextView) findViewById(R.id.btn_right);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	/** Puts the layout under the title bar. */
	public void setContentLayout(int layoutId)
	{
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
		LayoutInflater.from(this).inflate(layoutId, content, true);
	}

	/**
	 * setTitle arrives here, and tv_title is found in onCreate, so a screen may call setTitle only
	 * after super.onCreate.
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		tv_title.setText(title);
	}

	/**
	 * Lets a screen show the title bar's right button and give it text and a click.
	 */
	public TextView getbtn_right()
	{
		return btn_right;
	}
}
