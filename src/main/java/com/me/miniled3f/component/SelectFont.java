/*
 * Lists the system fonts directory's .ttf and .otf files, sorted, under a first row holding the
 * default-font label, and answers a row click with RESULT_OK. The fonts field holds the files in
 * row order from row 1 onward, so row n maps to fonts index n - 1.
 */
package com.me.miniled3f.component;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.me.miniled3f.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the device's font files and returns the chosen file's path under EXTRA_FONT; the first
 * entry, Const.defaultFontString, returns no path, which leaves the sign's font unset.
 */
public class SelectFont extends ListActivity {

	public static final String EXTRA_FONT = "sampleapps.LED3.SampleAuthor.EXTRA_FONT";

	private final ArrayList<File> fonts = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		names.add(Const.defaultFontString);
		// listFiles returns null when the directory is missing or can't be read, which leaves only
		// the default row.
		File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				// The suffix test uses the lower-cased name, so ".TTF" matches too, while the row
				// shows the name with its own case.
				if (name.endsWith(".ttf") || name.endsWith(".otf")) {
					fonts.add(f);
					names.add(f.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		// Row 0 puts no extra, so the caller reads a null path.
		if (position > 0)
			data.putExtra(EXTRA_FONT, fonts.get(position - 1).getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
