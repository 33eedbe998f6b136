/*
 * Shows a fixed list of the four served cities. Tapping one stores it in
 * ProjectApplication.ls_city, calls the application's setLocCity, and closes the screen. The title
 * bar's left button (title_left_but1) closes the screen without changing the city.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;

/**
 * 手动选择城市(服务器)
 */
public class LoctionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	// 提供服务的城市
	private final String[] citys = { Common.CITY_JN, Common.CITY_LY,
			Common.CITY_LW, Common.CITY_FZ };
	private ListView city_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loction_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		// These title views are inherited fields. title_left_img only gets the back drawable, and
		// the click listener goes on title_left_image.
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("选择城市");
		title_left_image.setOnClickListener(this);

		city_listview = (ListView) findViewById(R.id.loction_city_listview);
		// Adapter positions follow the order of the citys array, which onItemClick relies on to
		// map a tap back to a city.
		city_listview.setAdapter(new ArrayAdapter<String>(this,
				R.layout.loction_city_item, citys));
		city_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The static field is set first; setLocCity is given only the context, not the city.
		ProjectApplication.ls_city = citys[position];
		((ProjectApplication) getApplication()).setLocCity(this);
		finish();
	}
}
