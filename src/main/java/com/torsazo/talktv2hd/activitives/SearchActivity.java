/*
 * Runs one keyword search at a time through ProgramSearchTask and shows the results in a grid.
 * search starts the task with a new list for it to fill; the result arrives through the onNetEnd
 * overload that takes a code, which copies that list into the list the adapter shows. Only the
 * "programSearch" method is handled, and the other listener callbacks do nothing. Analytics
 * sessions follow onResume and onPause.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.HotItemAdapter;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ProgramSearchTask;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Programme search, opened by the search button of every screen (with that screen's own intent and
 * extras, which it does not need). A keyword gives the matching programmes (programSearch) in the
 * programme grid; a tap opens the programme's detail.
 */
public class SearchActivity extends Activity implements NetConnectionListenerNew {
	private EditText keyword;
	private TextView empty;
	private View loading;
	/**
	 * The adapter holds this reference, so the list is changed in place and never replaced.
	 */
	private final ArrayList<ColumnProgramData> programs = new ArrayList<ColumnProgramData>();
	/**
	 * Filled by the running task. The shown list changes only when the task ends with code 2, so a
	 * failed search leaves the previous results on screen.
	 */
	private ArrayList<ColumnProgramData> found;
	private HotItemAdapter adapter;
	/**
	 * Non-null only while a search is running; search checks it so that no second search starts.
	 */
	private ProgramSearchTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		keyword = (EditText) findViewById(R.id.searchedit);
		empty = (TextView) findViewById(R.id.searchempty);
		loading = findViewById(R.id.searchLoading);
		GridView grid = (GridView) findViewById(R.id.searchgrid);
		adapter = new HotItemAdapter(programs, this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, PopWindow.class);
				// The id is passed as a String extra, so id 42 becomes "42".
				intent.putExtra("programId", "" + programs.get(position).id);
				startActivity(intent);
			}
		});
		findViewById(R.id.searchbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false so
				// that the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.searchback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void search() {
		String text = keyword.getText().toString().trim();
		// The keyword is trimmed first, so input made only of spaces counts as empty and no task
		// starts.
		if (text.length() == 0) {
			DialogUtil.alertToast(this, "请输入关键字");
		} else if (searchTask == null) {
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			found = new ArrayList<ColumnProgramData>();
			searchTask = new ProgramSearchTask(this, false);
			searchTask.execute(this, text, found);
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String msg, String method) {
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {
	}

	@Override
	public void onCancel(String method) {
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if (!"programSearch".equals(method)) {
			return;
		}
		// Cleared before the code is checked, so a new search can start after any outcome.
		searchTask = null;
		loading.setVisibility(View.GONE);
		if (code == 2) {
			programs.clear();
			programs.addAll(found);
			adapter.notifyDataSetChanged();
			if (programs.isEmpty()) {
				empty.setText("没有找到相关节目");
				empty.setVisibility(View.VISIBLE);
			}
		} else {
			// Code 4 shows msg as given; any other failure code shows the generic network text.
			empty.setText(code == 4 ? msg : "亲,网络异常");
			empty.setVisibility(View.VISIBLE);
		}
	}
}
