/*
 * Lets the user walk the folder tree and pick a folder, which goes back to the caller on the
 * launching intent. getDir shows one folder: it fills the adapter rows and, at the same positions,
 * the paths list, so onListItemClick turns a tapped position straight into the folder to open
 * next. currentPath holds the folder on screen and is what OK returns. Only folders get rows;
 * plain files are skipped.
 */
package com.zalrinia.steinsgate;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Folder chooser: opens at the extra START_PATH, lists the folders of the current folder ("../"
 * first goes up), and returns the chosen folder in the extra RESULT_PATH (RESULT_OK) or
 * RESULT_CANCELED.
 */
public class FileDialogActivity extends ListActivity {
	public static final String START_PATH = "START_PATH";
	public static final String RESULT_PATH = "RESULT_PATH";
	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";
	private static final String PARENT = "../";

	private String currentPath = "/";
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up front so that leaving by the Back key also reports RESULT_CANCELED.
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.file_dialog_main);

		Button selectButton = (Button) findViewById(R.id.fdButtonOK);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path goes into the launching intent itself, so any other extras the caller
				// put there come back with it.
				getIntent().putExtra(RESULT_PATH, currentPath);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.fdButtonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		});

		String startPath = getIntent().getStringExtra(START_PATH);
		File start = new File(startPath != null ? startPath : "/");
		// A folder that is not there yet opens at its nearest existing parent.
		while (start != null && !start.isDirectory())
			start = start.getParentFile();
		// If no part of the start path is a folder, the walk up ends at null and the root is
		// opened instead.
		getDir(start != null ? start.getAbsolutePath() : "/");
	}

	private void getDir(String dirPath) {
		File f = new File(dirPath);
		File[] files = f.listFiles();
		// listFiles gives null when the folder cannot be read.
		if (files == null) {
			Toast.makeText(this, getString(R.string.cant_read_folder), Toast.LENGTH_SHORT).show();
			// With a folder already shown, an unreadable one only shows the toast and the old
			// listing stays; on the first call nothing is shown yet, so it goes on with an empty
			// list.
			if (!paths.isEmpty())
				return;
			files = new File[0];
		}
		currentPath = f.getAbsolutePath();
		setTitle(currentPath);

		paths.clear();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The root has no parent and gets no "../" row; otherwise row 0 and paths entry 0 are the
		// parent folder.
		if (f.getParentFile() != null) {
			addItem(list, PARENT, R.drawable.parent);
			paths.add(f.getParent());
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addItem(list, file.getName() + "/", R.drawable.folder);
				// A path is added only together with its row, which keeps paths and the adapter
				// rows in step.
				paths.add(file.getPath());
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.file_dialog_row,
				new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage });
		setListAdapter(adapter);
	}

	private void addItem(ArrayList<HashMap<String, Object>> list, String name, int imageId) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, name);
		item.put(ITEM_IMAGE, imageId);
		list.add(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Row positions equal indexes into paths because both were filled in the same order by
		// getDir.
		getDir(paths.get(position));
	}
}
