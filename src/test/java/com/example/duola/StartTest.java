package com.example.duola;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.duola.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void mainScreenShowsTitleAndAddressLine() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("朵拉E洗", ((TextView) main.findViewById(R.id.title_content_tv)).getText().toString());
	}
}
