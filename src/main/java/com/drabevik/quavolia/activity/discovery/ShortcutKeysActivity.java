/*
 * Shows a searchable list of keyboard shortcuts for one software package at a time, chosen from a
 * row of tabs. findViews must run before initWindow, which reads the list of package names from an
 * asset, adds one RadioButton per name whose id is its index, and loads that package's XML asset
 * into mKeysItem; getIntents must run before initWindow so the "key" extra can preselect a tab.
 * Typing in the search field filters mKeysItem into mSearchKeysItem and passes the keyword to
 * AddresAdapter, which highlights it in each row. Tapping a row opens a bottom ToolDialog whose
 * left button copies the shortcut and whose right button shares it, both reading the row at
 * clickedPosition.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.view.inputmethod.InputMethodManager;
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

import com.quavolia.model.api.HotKeyApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.KeysItem;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.PersonService;
import com.drabevik.quavolia.utils.StringMatcher;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.IndexableListView;
import com.drabevik.quavolia.widgets.ToolDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortcutKeysActivity extends BaseActivity implements
		ToolDialog.IDialogOnclickInterface {
	private ImageButton mBackImageButton;
	private RadioGroup mRadioGroup;
	private IndexableListView mListView;
	// 需要索引的list
	private List<KeysItem> mKeysItem = null;
	// 索引搜索后的list
	private List<KeysItem> mSearchKeysItem = new ArrayList<KeysItem>();
	private EditText mSearchEditText;
	private AddresAdapter mAddresAdapter;
	/**
	 * Package names read from ED_SoftwareShortcuts.xml; a tab's id is its index here, and the same
	 * index picks the XML asset and the share link.
	 */
	List<String> persons = new ArrayList<String>();
	private InputStream inputStream;
	/**
	 * Index of the tab whose name equals the "key" extra, ignoring case; it stays 0 when none
	 * matches, so the first package is loaded with no tab checked.
	 */
	private int showIndex = 0;
	private String showKey;
	/**
	 * Index into persons of the package on show; set on first load and on each tab change, and
	 * read by showOneKeyShare.
	 */
	private int mRadioButtonId;
	private View currentItemView;
	/**
	 * Position, in the adapter's current list, of the row last tapped; leftOnclick and
	 * rightOnclick read the item there.
	 */
	private int clickedPosition;
	/**
	 * Highlight mode for getView, written only by isChinese(String): true makes the keyword lookup
	 * case-sensitive.
	 */
	private boolean isChinese = false;

	@Override
	public void onClick(View v) {
		if (v == mBackImageButton) {

			// Closes the soft keyboard tied to the search field before the activity finishes.
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void getIntents() {
		// Used by initWindow to preselect a tab; a missing extra gives null, which
		// equalsIgnoreCase matches to no name.
		showKey = getIntent().getStringExtra("key");
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_shortcutkeys);
		// Created here because initWindow sets its cancel listener and shows it on row taps.
		myDialog = new ToolDialog(this,R.style.MyDialogStyle);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mBackImageButton = (ImageButton) findViewById(R.id.backImageButton);
		mBackImageButton.setOnClickListener(this);
		// 搜索editext获得焦点和失去焦点事件
		mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					mSearchEditText.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
				} else {
					// Emptying the field fires the text watcher, which restores the full list and
					// drops the highlight.
					mSearchEditText.setText(null);
					mSearchEditText.setGravity(Gravity.CENTER);
				}
			}
		});
		// Both callbacks are empty, so this screen does not use the result of the call.
		HotKeyApi.addHotKeysView(new ApiListener<EntityWrapper>(){

			@Override
			public void onSuccess(EntityWrapper entityWrapper) {
			}

			@Override
			public void onFaile() {
				
			}
			
		});
		// 监听搜索edittext
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputtext = s.toString();
				int inputcount = inputtext.length();
				// Latin letters or digits are matched against the lowercased index or value, any
				// other input against the title as typed; for example "ctrl" keeps a row with
				// value "Ctrl+C", and "复制" keeps a row whose title contains it.
				if (!TextUtils.isEmpty(inputtext)) {
					mSearchKeysItem.clear();
					for (int i = 0; i < mKeysItem.size(); i++) {
						String pinyinStr = mKeysItem.get(i).getIndex().toLowerCase();
						String wordStr = mKeysItem.get(i).getTitle();
						String shortCutStr = mKeysItem.get(i).getValue().toLowerCase();
						
						// Called once per item with the same text, so every pass gives the same
						// answer; its write to the field also sets the highlight mode getView will
						// use.
						if(!isChinese(inputtext)){
							// This length check guards both tests: input "ctrl" against an index
							// "fz" skips the row even when its value contains "ctrl".
							if (pinyinStr.length() >= inputcount) {
								if (pinyinStr.contains(inputtext.toLowerCase())
										|| shortCutStr.contains(inputtext.toLowerCase())) {
									mSearchKeysItem.add(mKeysItem.get(i));
								}
							}
						}else if(wordStr.contains(inputtext)){
							mSearchKeysItem.add(mKeysItem.get(i));
						}
						
					}
					// When nothing matches, the adapter is emptied.
					mAddresAdapter.setListItems(mSearchKeysItem);
					mAddresAdapter.setCurrentKeyword(inputtext);
				}else{
					// Empty input restores the whole list and clears the keyword, so rows return
					// to the plain grey-title format.
					mAddresAdapter.setListItems(mKeysItem);
					mAddresAdapter.setCurrentKeyword(null);
				}
				// Scrolls to the top after every change, since the old position may lie past the
				// end of the new list.
				mListView.setSelection(0);
			}
		});
	}
	
	/**
	 * Returns false for input that is only digits (the empty string included) or only ASCII letters
	 * (pinyin or a key name such as "ctrl"), and true for anything else. The field isChinese, which
	 * getView uses to choose the highlight string, is set for those two cases (false) or for input
	 * of CJK characters only (true); any other input leaves its previous value.
	 */
	public boolean isChinese(String txt){
		// 判断中文还是英文、数字；其他输入按中文搜索，但不改变高亮方式
		boolean chinese = false;
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(txt);
		if (m.matches()) {
			isChinese = false;
		} else {
			Pattern p2 = Pattern.compile("[a-zA-Z]*");
			Matcher m2 = p2.matcher(txt);
			if (m2.matches()) {
				isChinese = false;
			} else {
				Pattern p3 = Pattern.compile("[\u4e00-\u9fa5]*");
				Matcher m3 = p3.matcher(txt);
				if (m3.matches()) {
					isChinese = true;
					chinese = true;
				} else {
					// Mixed input such as "ctrl c" or "c+复" ends here: the caller then searches
					// titles, while getView highlights in whatever mode the field last held.
					chinese = true;
				}
			}
		}
		return chinese;
		
	}

	// 底部dialog
	private ToolDialog myDialog;
	@Override
	public void initWindow() {
		// 从ED_SoftwareShortcuts这个文件中读出软件列表
		inputStream = this.getClass().getResourceAsStream(
				"/assets/ED_SoftwareShortcuts.xml");
		try {
			persons = PersonService.getPersons(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each name adds a RadioButton followed by a 1-pixel-wide coloured TextView as a divider;
		// only the buttons get ids.
		for (int i = 0; i < persons.size(); i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(persons.get(i));
			radioButton.setId(i);
			if (persons.get(i).equalsIgnoreCase(showKey)) {
				showIndex = i;
				// Checked before the listener below is attached, so no change event fires; the
				// list is loaded explicitly at the end of this method.
				radioButton.setChecked(true);
			}
			radioButton.setTag(persons.get(i));
	        radioButton.setTextSize(getResources().getDimension(R.dimen.text_size_big_big));
			radioButton.setButtonDrawable(android.R.color.transparent);// 通过设置透明色来影藏原图标
			radioButton.setTextSize(20);
			ColorStateList colors = getResources().getColorStateList(R.drawable.selector_keyshead_tab);
			radioButton.setTextColor(colors);
			RadioGroup.LayoutParams mRadioParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			mRadioParams.setMargins(22, 0, 22, 0);
			mRadioGroup.addView(radioButton, mRadioParams);
			
			TextView mTextView=new TextView(this);
			mTextView.setBackgroundColor(getResources().getColor(R.color.key_line));
			LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(
					1,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			mRadioGroup.addView(mTextView,mLayoutParams);
		}
		// 点击resiobutton获取点击的值
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the button's id, which equals its index in persons; the
						// text is cleared first so the search resets before the new package's rows
						// are loaded.
						mRadioButtonId = checkedId;
						mSearchEditText.setText(null);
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
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				currentItemView = view;
				clickedPosition=position;
		        DisplayMetrics displayMetrics = new DisplayMetrics();  
		        Display display = getWindowManager().getDefaultDisplay();
		        display.getMetrics(displayMetrics); 
		      //底部Dialog的显示
		        android.view.WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		        params.gravity = Gravity.BOTTOM;
		        // With bottom gravity, y is measured up from the screen's bottom edge, so the
		        // dialog's bottom meets the tapped row's top: on a 1920-pixel-high display a row
		        // at 1500 gives y = 420.
		        params.y=display.getHeight()-location[1];
		        myDialog.getWindow().setAttributes(params);
		        myDialog.setCanceledOnTouchOutside(true);
		        myDialog.show();
		        // Marks the row so getView paints it with the list_item background until the
		        // dialog is cancelled.
		        mAddresAdapter.setSelectItem(position);
                mAddresAdapter.notifyDataSetChanged();
			}
		});
		//取消Dialog的监听
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				 // Cancelling, for example by a tap outside, clears the highlight; -1 matches no
				 // position.
				 mAddresAdapter.setSelectItem(-1);
                 mAddresAdapter.notifyDataSetChanged();
			}
		});
		// Loads the preselected package directly, because its tab was checked before the listener
		// existed.
		if (!(persons == null) && persons.size() > 0) {
			mRadioButtonId = showIndex;
			getInputStream(persons.get(showIndex));
		}
	}

	private void getInputStream(String xmlname) {
		if (!TextUtils.isEmpty(xmlname)) {
			inputStream = this.getClass().getResourceAsStream(
					"/assets/" + xmlname + ".xml");
			// Assigned first so that, when parsing throws, mKeysItem is an empty list while the
			// adapter keeps showing the previous rows.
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

	// 用来实现索引
	public class AddresAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * The adapter's own copy of the rows; setListItems clears and refills it, so callers may
		 * later clear or reuse the list they passed.
		 */
		private List<KeysItem> iItems = new ArrayList<KeysItem>();
		private LayoutInflater mInflater;
		private String mCurrentKeyWord;
		/**
		 * The 26 fast-scroll section letters; getSections returns them one per string.
		 */
		private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int selectItem=-1;

		public AddresAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Also redraws the list, which setListItems does not do; afterTextChanged relies on this
		 * call to show the new rows.
		 */
		public void setCurrentKeyword(String keyword) {
			mCurrentKeyWord = keyword;
			notifyDataSetChanged();
		}
		public int getSelectItem() {
            return selectItem;
        }
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		public void setListItems(List<KeysItem> lit) {
			iItems.clear();
			iItems.addAll(lit);
		}

		public int getCount() {
			return iItems.size();
		}

		public Object getItem(int position) {
			return iItems.get(position);
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shortcutkeys_list_item,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Without a keyword the row is built from HTML: the title and " / " in grey, then the
			// value in the default colour.
			if (mCurrentKeyWord == null) {
				holder.mKeyTextView.setText(Html.fromHtml("<font color="
						+ "\"#727272\"" + ">" + iItems.get(position).getTitle()
						+ " / " + "</font>"
						+ iItems.get(position).getValue()));

			} else {
				// indexChinese holds title and value, as shown; a Latin keyword (a key name, or
				// pinyin that the shown text doesn't hold) is looked for in it ignoring case.
				String indexChinese = iItems.get(position).getTitle()+" / "+iItems.get(position).getValue();
				// Example: title "复制", value "Ctrl+C", keyword "ctrl" in mode false gives the text
				// "复制 / Ctrl+C", a lowercased position of 5, and characters 5 to 9 ("Ctrl") in
				// red.
				int keywordPosition;
				if (isChinese) {
					keywordPosition = indexChinese.indexOf(mCurrentKeyWord);
				}else{
					keywordPosition = indexChinese.toLowerCase().indexOf(mCurrentKeyWord.toLowerCase());
				}
				SpannableStringBuilder keyWordStr = new SpannableStringBuilder(
						indexChinese);
				// The title stays grey as in the plain format; the red keyword span is added after
				// this one.
				keyWordStr.setSpan(
						new ForegroundColorSpan(0xff727272), 0,
						iItems.get(position).getTitle().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// -1 means not found, as with a pinyin keyword that only the index holds; the row
				// then has no red.
				if (keywordPosition > -1) {
					keyWordStr.setSpan(
							new ForegroundColorSpan(Color.rgb(0xff, 0, 0)),
							keywordPosition, keywordPosition
									+ mCurrentKeyWord.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.mKeyTextView.setText(keyWordStr);
			}
		
			// Both branches set the background because a recycled view may still carry another
			// position's highlight.
			if (position == getSelectItem()) {
                convertView.setBackgroundColor(getResources().getColor(R.color.list_item));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
			return convertView;
		}

		public int getPositionForSection(int section) {

			// Walks from the requested section down to 0 and returns the first row whose index's
			// first character StringMatcher.match pairs with that section's letter; section 0 is
			// tested against the digits 0 to 9 instead. Example: section 3 with no row under D
			// tries C, then B, then digits, and returns 0 if nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(iItems.get(j).getIndex()
											.charAt(0)), String.valueOf(k))) {
								return j;
							}
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(iItems.get(j).getIndex()
										.charAt(0)),
								String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}
			return 0;
		}

		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		class ViewHolder {
			TextView mKeyTextView;

			ViewHolder(View convertView) {
				mKeyTextView = (TextView) convertView
						.findViewById(R.id.keyTextView);
			}

		}
	}

	private void showOneKeyShare(String value, String content) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		 oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("快捷键");
		// 标题的链接
		oks.setTitleUrl(Config.SHORTCUTKEYS_URL
				+persons.get(mRadioButtonId).toLowerCase());
		// Text is added only when both parts are non-null; rightOnclick passes the row's value as
		// the shortcut and its title as the function.
		if(value!=null&&content!=null){
			oks.setText("我正在使用嘿设汇软件快捷键功能\n"+persons.get(mRadioButtonId)+"快捷键："+ value + "  功能：" + content
					+Config.SHORTCUTKEYS_URL+persons.get(mRadioButtonId).toLowerCase());
		}
		// 分享链接
		oks.setUrl(Config.SHORTCUTKEYS_URL
				+persons.get(mRadioButtonId).toLowerCase());
		// 对这条分享的评论
		oks.setComment("我正在使用嘿设汇软件快捷键功能。");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(Config.BASE_URL);
		// The logo is copied from the app's assets once; later shares reuse the existing file.
		String dir = Environment.getExternalStorageDirectory()+"/quavolia";
		String path=dir + "/quavolia_logo.png"; 
		File file = new File(path);
		if (!file.exists()) {
			new File(dir).mkdirs();
			copyBigDataToSD(path);
		} 
		oks.setImagePath(path);
		// 启动分享GUI
		oks.show(this);
	}
	
	/** 
	 * 把assets中的ic_launcher.png复制到指定文件
	 * @param strOutFileName  目标文件路径
	 */ 
	private void copyBigDataToSD(String strOutFileName) {
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {
			myOutput = new FileOutputStream(strOutFileName);
			myInput = this.getAssets().open("ic_launcher.png");			
			byte[] buffer = new byte[5 * 1024];
			// Reads in 5 KB chunks until read returns -1 at the end of the stream.
			int length = myInput.read(buffer);

			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
		}catch (IOException e) {
			e.printStackTrace();
			// The partial file is deleted so that the exists() check in showOneKeyShare retries
			// the copy next time.
			new File(strOutFileName).delete();
		} finally {
			try {
				if (myInput != null) myInput.close();
				if (myOutput != null) myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void leftOnclick() {
		// clickedPosition indexes the adapter's list as it stands now, which is the filtered list
		// while a search is active.
		KeysItem item=(KeysItem) mAddresAdapter.getItem(clickedPosition);
		if(item!=null){
			ClipboardManager copy = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the same "title / value" text the row shows.
			copy.setText(item.getTitle()+" / "+item.getValue());
			UiUtils.ToastShort(this, "已复制快捷键");
		}
		myDialog.dismiss();
	}

	@Override
	public void rightOnclick() {
		KeysItem item=(KeysItem) mAddresAdapter.getItem(clickedPosition);
		String mValue=item.getValue();
		String mContent=item.getTitle();
		showOneKeyShare(mValue, mContent);
		myDialog.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back finishes with the same slide animation as the back button; every key returns false
		 // here.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 finish();
			 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
         }

		return false;
	}
}
