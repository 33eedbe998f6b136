package com.example.duola;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.duola.activity.MainActivity;
import com.galrario.struct.ProjectApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the program: the backend stand-in and the launcher under Robolectric, then prints the main
 * screen. Not part of the default test run (see README).
 */
public class RunApp extends AppTestBase {

	@Test
	public void run() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_activity_viewpage);
		waitUntil(() -> banner.getAdapter() != null);
		System.out.println("City: " + ProjectApplication.ls_city);
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_content_tv)).getText());
		System.out.println("Address: " + ((TextView) main.findViewById(R.id.main_address_et)).getText());
		System.out.println("Banner pages: " + banner.getAdapter().getCount());
	}
}
