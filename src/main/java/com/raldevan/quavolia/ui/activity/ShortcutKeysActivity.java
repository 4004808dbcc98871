/*
 * Lists software shortcut keys grouped by program. A category list read from a bundled XML
 * resource becomes a row of radio tabs, and the checked tab's index picks which XML file is parsed
 * into KeysItem rows for the indexed list. Typing in the search box filters the current rows by
 * index or value, and the adapter highlights the typed text in red. Tapping a row records its
 * position, marks it and opens a ToolDialog anchored above the row; the dialog's left button
 * copies the shortcut to the clipboard and its right button shares it via OnekeyShare.
 * mRadioButtonId, longClickPosition and mKeysItem are the state these callbacks share.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raldevan.quavolia.network.entity.KeysItem;
import com.raldevan.quavolia.ui.widgets.IndexableListView;
import com.raldevan.quavolia.ui.widgets.ToolDialog;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.PersonService;
import com.drabevik.quavolia.utils.StringMatcher;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShortcutKeysActivity extends BaseActivity implements ToolDialog.IDialogOnclickInterface {
	private RadioGroup mRadioGroup;

	/**
	 * Index into persons of the checked tab; the share links and share text use it to name the
	 * category.
	 */
	private int mRadioButtonId;

	//搜索文本框
	private EditText mSearchEditText;

	// Dialog	
	private ToolDialog myDialog;

	private ImageButton mBackImageButton;

	private IndexableListView mListView;

	private InputStream inputStream;

	/**
	 * Rows of the current category; replaced on each tab change and used as the full list whenever
	 * the search box is empty.
	 */
	private List<KeysItem> mKeysItem = null;

	/**
	 * Reused buffer for search matches; while a search is active the adapter holds this same list
	 * object.
	 */
	private List<KeysItem> mSearchKeysItem = new ArrayList<KeysItem>();

	private AddresAdapter mAddresAdapter;

	List<String> persons = new ArrayList<String>();

	private View currentItemView;

	/**
	 * Adapter position of the last tapped row, read later by the dialog buttons.
	 */
	private int longClickPosition;

	/**
	 * Tab to check and load first, taken from the intent extra and defaulting to 0.
	 */
	int showIndex = 0;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_shortcutkeys);
		myDialog = new ToolDialog(this, R.style.MyDialogStyle);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mBackImageButton = (ImageButton) findViewById(R.id.backImageButton);
		mBackImageButton.setOnClickListener(this);
		
		mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus clears the text, which runs the watcher below with an empty string
				// and so restores the full list.
				if (hasFocus) {
					mSearchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					mSearchEditText.setText(null);
					mSearchEditText.setGravity(Gravity.CENTER);
				}
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Matching ignores case: an item matches when its index or its value contains the
				// typed text, but items whose index is shorter than the input are skipped before
				// either test, e.g. typing "copy" skips an item indexed "cp".
				String inputtext = s.toString().toLowerCase();
				int inputcount = inputtext.length();
				if (!TextUtils.isEmpty(inputtext)) {
					mSearchKeysItem.clear();
					String pinyinStr = null;
					String shortCutStr = null;
					String key = null;
					for (int i = 0; i < mKeysItem.size(); i++) {
						// Both the stored text and the typed text are lower-cased before comparing.
						pinyinStr = mKeysItem.get(i).getIndex().toLowerCase();
						key = mKeysItem.get(i).getTitle();
						shortCutStr = mKeysItem.get(i).getValue().toLowerCase();
						if (pinyinStr.length() < inputcount) {
							continue;
						}
						if (pinyinStr.contains(inputtext) || shortCutStr.contains(inputtext)) {
							mSearchKeysItem.add(mKeysItem.get(i));
						}
					}

					// With no matches the adapter keeps the list it showed before; setListItems
					// goes first because setCurrentKeyword is the call that triggers the refresh.
					if (mSearchKeysItem.size() > 0) {
						mAddresAdapter.setListItems(mSearchKeysItem);
						mAddresAdapter.setCurrentKeyword(inputtext);
					}

				} else {
					// Empty text restores the category rows and drops the keyword, which sends
					// getView back to the plain grey-title rendering.
					mAddresAdapter.setListItems(mKeysItem);
					mAddresAdapter.setCurrentKeyword(null);
				}
				// Scrolls to the top after every edit, whether or not anything matched.
				mListView.setSelection(0);
			}
		});
	} 

	@Override
	public void getIntents() {

		showIndex= getIntent().getIntExtra("showIndex",0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initWindow() {

		// Category names come from a classpath resource; if parsing throws, persons keeps its
		// empty initial list and no tabs are built.
		inputStream = getClass().getResourceAsStream(
				"/assets/ED_SoftwareShortcuts.xml");
		try {
			persons = PersonService.getPersons(inputStream);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Each tab's id equals its index in persons, which lets onCheckedChanged use checkedId
		// directly as that index; a divider view one pixel wide follows every tab.
		for (int i = 0; i < persons.size(); i++) {
			final RadioButton mRadio5 = new RadioButton(this);
			mRadio5.setText(persons.get(i));
			mRadio5.setId(i);
			// The starting tab is checked before the group listener is registered, so no load
			// fires from this.
			if (i == showIndex){
				mRadio5.setChecked(true);
			}
			mRadio5.setTag(persons.get(i));
			mRadio5.setTextSize(getResources().getDimension(
					R.dimen.text_size_big_big));
			mRadio5.setButtonDrawable(android.R.color.transparent);
			mRadio5.setTextSize(20);
			ColorStateList colors = getResources().getColorStateList(
					R.drawable.selector_keyshead_tab);
			mRadio5.setTextColor(colors);

			RadioGroup.LayoutParams mRadioParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, // 宽度
					RadioGroup.LayoutParams.WRAP_CONTENT // 高度
			);
			mRadioParams.setMargins(22, 0, 22, 0);
			mRadioGroup.addView(mRadio5, mRadioParams);

			TextView mTextView = new TextView(this);
			mTextView.setBackgroundColor(getResources().getColor(R.color.key_line));
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRadioGroup.addView(mTextView, mLayoutParams);
		}



		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mRadioButtonId = checkedId;
						// Clearing the search first runs the watcher against the old rows; the
						// newly checked category's XML then replaces them.
						mSearchEditText.setText(null);
						// 获得单击RadioButton对应xml文件名
						getInputStream(persons.get(checkedId));
					}
				});

		mListView = (IndexableListView) findViewById(R.id.listview);

		mAddresAdapter = new AddresAdapter(this);
		mListView.setAdapter(mAddresAdapter);
		mListView.setFastScrollEnabled(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Anchors the dialog to the tapped row: with bottom gravity, y is measured up from
				// the screen bottom, so screen height minus the row's top edge puts the dialog's
				// bottom at that edge, e.g. height 1920 and row top 800 give y = 1120.
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				currentItemView = view;
				longClickPosition = position;
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager.LayoutParams params;
				Display display = getWindowManager().getDefaultDisplay();
				display.getMetrics(dm);
				params = myDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				params.gravity = Gravity.BOTTOM;
				params.y = display.getHeight() - location[1];
				myDialog.getWindow().setAttributes(params);
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();
				// Highlights the tapped row; the cancel listener below resets the selection to -1.
				mAddresAdapter.setSelectItem(position);
				mAddresAdapter.notifyDataSetChanged();
			}
		});

		// Only cancelling, by back or a touch outside, reaches this listener; dismiss() from the
		// dialog buttons does not call it.
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mAddresAdapter.setSelectItem(-1);
				mAddresAdapter.notifyDataSetChanged();
			}
		});


		// mRadioButtonId is seeded here because the listener that normally sets it never ran for
		// the starting tab.
		if (persons != null && persons.size() > 0) {
			mRadioButtonId = showIndex;
			getInputStream(persons.get(showIndex));
		}
	}


	/**
	 * Parses /assets/<xmlname>.xml from the classpath into KeysItem rows and shows them; an empty
	 * name is ignored, and if parsing throws, mKeysItem stays the fresh empty list while the
	 * adapter keeps its old rows.
	 */
	private void getInputStream(String xmlname) {

		if (!TextUtils.isEmpty(xmlname)) {
			inputStream = getClass().getResourceAsStream(
					"/assets/" + xmlname + ".xml");
			mKeysItem = new ArrayList<KeysItem>();
			try {
				mKeysItem = PersonService.getKeys(inputStream);
				mAddresAdapter.setListItems(mKeysItem);
				mAddresAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImageButton) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 快捷键分享布局
	 */
	private void showOneKeyShare(String value, String content) {
		// Every link carries the checked category's name, lower-cased, as its type segment; the
		// share text is set only when both value and content are non-null.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("快捷键");
		oks.setTitleUrl("http://www.app.example/api.php?s=/HotKeys/share/type/"+persons.get(mRadioButtonId).toLowerCase());
		if (value == null || content == null) {

		} else {
			oks.setText("我正在使用嘿设汇软件快捷键功能"
					+ "\n" + persons.get(mRadioButtonId) + "快捷键：" + value + "  "
					+ "功能：" + content + "http://www.app.example/api.php?s=/HotKeys/share/type/"+persons.get(mRadioButtonId).toLowerCase());// 分享文本
		}
		oks.setUrl("http://www.app.example/api.php?s=/HotKeys/share/type/"+persons.get(mRadioButtonId).toLowerCase());
		oks.setComment("我正在使用嘿设汇软件快捷键功能。");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.app.example/");
		// The logo file is reused across shares and is copied from the launcher asset only when it
		// does not exist yet.
		final String Dir = Environment.getExternalStorageDirectory() + "/quavolia";
		final String localPathFile = Dir + "quavolia_logo.png";
		final File file = new File(localPathFile);
		if (!file.exists()) {
			// 拷贝文件到内存卡中
			this.copyBigDataToSD(localPathFile);
		}
		oks.setImagePath(localPathFile);
		// 启动分享GUI
		oks.show(this);
	}
	/**
	 * Copies the ic_launcher.png asset to the given path in 5 KB chunks until read returns 0 or
	 * -1; on an IOException both streams are closed quietly and the partial output file is
	 * deleted.
	 */
	private void copyBigDataToSD(String strOutFileName) {
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {
			myOutput = new FileOutputStream(strOutFileName);
			myInput = this.getAssets().open("ic_launcher.png");
			byte[] buffer = new byte[5 * 1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(myInput);
			closeQuietly(myOutput);
			new File(strOutFileName).delete();
		}
	}

	/**
	 * Closes the stream if it is non-null and prints a close failure instead of rethrowing it, so
	 * the error path in copyBigDataToSD keeps going.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void leftOnclick() {
		// Copies "title / value" for the row recorded by the last tap, confirms with a toast, and
		// closes the dialog whether or not a row was found.
		KeysItem mKeysItem = (KeysItem) mAddresAdapter
				.getItem(longClickPosition);
		if (mKeysItem != null) {
			ClipboardManager copy = (ClipboardManager) (this
					.getSystemService(Context.CLIPBOARD_SERVICE));
			copy.setText(mKeysItem.getTitle() + " / " + mKeysItem.getValue());
			UiUtils.ToastShort(this, "已复制快捷键");
		}
		myDialog.dismiss();
	}

	@Override
	public void rightOnclick() {
		// Shares the recorded row, passing its value as the shortcut and its title as the function
		// text.
		KeysItem mKeysItem = (KeysItem) mAddresAdapter
				.getItem(longClickPosition);

		String mValue = mKeysItem.getValue();
		String mContent = mKeysItem.getTitle();
		showOneKeyShare(mValue, mContent);
		myDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the back button, and every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

	/**
	 * Adapter
	 */
	public class AddresAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * Lower-cased search text to highlight, or null for plain rendering; setting it refreshes
		 * the list.
		 */
		private String mCurrentKeyWord;
		/**
		 * setListItems stores the caller's list object itself and does not refresh on its own.
		 */
		private List<KeysItem> iItems = new ArrayList<KeysItem>();
		private LayoutInflater mInflater;
		// 字母索引
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// 记录选择的item
		int selectItem = -1;
		public AddresAdapter(Context context) {
			// 根据context上下文加载布局
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setCurrentKeyword(String keyword) {
			mCurrentKeyWord = keyword;
			notifyDataSetChanged();
		}

		public int getSelectItem() {
			return selectItem;
		}

		/**
		 * -1 means no row is highlighted; callers call notifyDataSetChanged afterwards for the
		 * change to show.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public void setListItems(List<KeysItem> lit) {
			iItems = lit;
		}

		@Override
		public int getCount() {
			return iItems.size();
		}

		@Override
		public Object getItem(int position) {
			return iItems.get(position);
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int layoutId = R.layout.shortcutkeys_list_item;
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and tagged with its holder only when
			// convertView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(layoutId, parent, false);
				holder = (position == 0) ? new ViewHolder(convertView)
						: new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// 快捷键
			if (mCurrentKeyWord == null) {
				// Without a keyword, the title and separator render grey through HTML and the
				// value keeps the default colour.
				holder.mKeyTextView.setText(Html.fromHtml("<font color=\"#727272\">"
						+ iItems.get(position).getTitle() + " / "
						+ "</font>" + iItems.get(position).getValue()));
			} else {
				// Example: title "Copy", value "Ctrl+C" and keyword "c" give indexText "copy /
				// ctrl+c" and keywordPosition 0, so the title gets the grey span and its first
				// character the red one; only the first occurrence is marked.
				String indexText = iItems.get(position).getTitle().toLowerCase()
						+ " / " + iItems.get(position).getValue().toLowerCase();
				String text = iItems.get(position).getTitle()
						+ " / " + iItems.get(position).getValue();

				// The keyword is found in the lower-cased "title / value" string, so the red span
				// offsets fall within the displayed "title / value" text.
				int keywordPosition = indexText.indexOf(mCurrentKeyWord);
				if (keywordPosition > -1) {
					SpannableStringBuilder keyWordStr = new SpannableStringBuilder(
							text);
					keyWordStr.setSpan(new ForegroundColorSpan(0xff727272), 0,
							(iItems.get(position).getTitle()).length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					keyWordStr
							.setSpan(
									new ForegroundColorSpan(Color
											.rgb(0xFF, 0x00, 0x00)),
									keywordPosition,
									keywordPosition + mCurrentKeyWord.length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					holder.mKeyTextView.setText(keyWordStr);
				} else {
					holder.mKeyTextView.setText(text);
				}
			}
			// Only the row at selectItem gets the list_item background; every other row is reset
			// to transparent because a recycled view may still carry it.
			if (position == getSelectItem()) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.list_item));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Walks from the requested section back towards '#' and returns the first row whose
			// index starts with that section's letter, or with a digit 0-9 for section 0, as
			// decided by StringMatcher.match; e.g. asking for 'C' with no C rows but some B rows
			// returns the first B row, and 0 comes back when nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(iItems.get(j).getIndex()
											.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(iItems.get(j).getIndex()
										.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Turns the 27-character section string, '#' followed by A to Z, into one-character
			// labels; label 0 stands for rows whose index starts with a digit.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		class ViewHolder {
			/**
			 * 快捷键
			 */
			TextView mKeyTextView;

			ViewHolder(View convertView) {
				mKeyTextView = (TextView) convertView.findViewById(R.id.keyTextView);
			}
		}
	}


}
