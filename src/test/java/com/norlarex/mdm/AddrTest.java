/*
 * Opens the address-change screen against the stub server and searches for a place. It picks the
 * first of two suggestions and confirms with OK. It then checks that the result intent carries the
 * chosen name and its coordinates.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.norlarex.mdm.activity.ChangeAddrActivity;

import org.junit.Test;

public class AddrTest extends AppTest {

	@Test
	public void changeAddressByTipReturnsThePlace() {
		Activity a = start(ChangeAddrActivity.class, new Intent());
		TextView label = (TextView) a.findViewById(R.id.latlong);
		// The label first shows the starting place from the stub server. Waiting for it means the
		// first lookup has finished before any typing starts.
		waitFor(() -> "天畅园".equals(label.getText().toString()));

		AutoCompleteTextView input = (AutoCompleteTextView) a.findViewById(R.id.activity_actionbar_txt_change_search);
		input.setText("望京");
		// Waits for the suggestion adapter, which fills in the background after the text changes.
		// The check for exactly two entries pins the stub's answer for this key.
		waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() == 2);
		assertEquals("望京SOHO", input.getAdapter().getItem(0));
		// Calls the item listener directly with position 0, the suggestion just checked. The view
		// and id arguments are null.
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitFor(() -> "望京SOHO".equals(label.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ok).getVisibility());

		a.findViewById(R.id.ok).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("望京SOHO", result.getStringExtra("addr"));
		// Coordinates are compared within 1e-4, the precision of the expected values.
		assertEquals(39.9963, result.getDoubleExtra("lat", 0), 1e-4);
		assertEquals(116.4810, result.getDoubleExtra("lng", 0), 1e-4);
	}
}
