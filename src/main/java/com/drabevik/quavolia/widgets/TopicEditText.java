/*
 * Keeps @user mentions and #topic# tags as colored spans inside an editable text field, tracking
 * each tag as a PostTopic in mList together with its ForegroundColorSpan. addUser and addTopic
 * insert a tag at the very start of the text. transformText parses <user .../> and <topic .../>
 * markup into the same spans, and replaceText turns the spans back into markup. Click, key and
 * text-change callbacks read span positions from the Editable to keep the caret out of tags, make
 * backspace first highlight and then delete a whole tag, drop entries whose span has vanished, and
 * report how many of 140 characters remain.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drabevik.quavolia.manager.entity.PostTopic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicEditText extends EditText implements View.OnClickListener, View.OnKeyListener, TextWatcher{
	
	public final static String COLOR = "#039be5";
	public final static String BG_COLOR = "#bfccdb";
	
	/**
	 * One entry per tag in the text; positions are never stored, so each entry's span is the only
	 * link to where its tag currently sits.
	 */
	private List<PostTopic> mList;
	private OnTextNumListener mListener;
	
	
	public TopicEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TopicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopicEditText(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Registers this view as its own click listener, key listener and text watcher, so every
	 * constructor must call it, and mList must exist before any callback or add method runs.
	 */
	private void init(){
		mList = new ArrayList<PostTopic>();
		setOnClickListener(this);
		setOnKeyListener(this);
		addTextChangedListener(this);
	}
	
	public void addUser(final String id, final String name){
		final Editable edit = getText();
		final StringBuffer sb = new StringBuffer("@");
		sb.append(name);
		PostTopic postTopic = new PostTopic();
		postTopic.content = sb.toString();
		postTopic.id = id;
		postTopic.generalContent = name;
		postTopic.type = 0;
		edit.insert(0, sb);
		mList.add(postTopic);
		int size = sb.length();
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(COLOR));
		postTopic.span = span;
		// Exclusive at both ends, so text typed at either edge does not grow the tag.
		edit.setSpan(span, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 添加到相应的位置
		
		setMovementMethod(MyLinkMovementMethod.getInstance());
		// Puts the caret at the end of the whole text, so typing continues after existing content
		// rather than inside the new tag.
		setSelection(getText().toString().length());
	}
	
	/**
	 * Works like addUser but wraps the title as "#title#" with type 1, so title "ab" gives "#ab#"
	 * spanning 0..4.
	 */
	public void addTopic(final String id, final String title){
		final Editable edit = getText();
		final StringBuffer sb = new StringBuffer();
		sb.append("#");
		sb.append(title);
		sb.append("#");
		PostTopic postTopic = new PostTopic();
		postTopic.content = sb.toString();
		postTopic.id = id;
		postTopic.generalContent = title;
		postTopic.type = 1;
		edit.insert(0, sb);
		mList.add(postTopic);
		int size = sb.length();
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(COLOR));
		postTopic.span = span;
		edit.setSpan(span, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 添加到相应的位置
		setSelection(getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		// If the caret lands anywhere from a tag's start to its end inclusive, it is pushed to
		// that tag's end so no tag can be edited from inside; only the first matching tag is used.
		// Any pending delete highlight is then cleared, so a click cancels the two-press delete.
		int selectionStart = ((EditText) v).getSelectionStart();
		Editable edit = getText();
		int size = mList.size();
		for(int i = 0;i < size; i++){
			PostTopic postTopic = mList.get(i);
			int start = edit.getSpanStart(postTopic.span);
			int end = edit.getSpanEnd(postTopic.span);
			if(selectionStart >= start && selectionStart <= end){
				setSelection(end);
				break;
			}
		}
		clearBgSpan();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// With no tags, returning false leaves every key to normal editing.
		if(mList.isEmpty()){
			return false;
		}
		switch(keyCode){
		case KeyEvent.KEYCODE_DEL:
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				int selectionStart = getSelectionStart();
				Editable edit = getText();
				int size = mList.size();
				for(int i = 0;i < size; i++){
					PostTopic postTopic = mList.get(i);
					int start = edit.getSpanStart(postTopic.span);
					int end = edit.getSpanEnd(postTopic.span);
					// Only a caret exactly at a tag's end triggers this. Returning true consumes
					// the key, so the default single-character delete does not also run.
					if(selectionStart > start && selectionStart == end){
						// 第一次删除先高亮整个标签，再次删除时整体移除
						if(postTopic.bgSpan == null){
							BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.parseColor(BG_COLOR));
							postTopic.bgSpan = bgSpan;
							edit.setSpan(bgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							// Removing by index inside the loop works only because the method
							// returns right after.
							mList.remove(i);
							edit.delete(start, end);
							setSelection(start);
						}
						return true;
					}
				}
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.print("beforeTextChanged:" + s);
	}

	/**
	 * Reports 140 minus the current length, so a 150-character text reports -10; the cap itself
	 * comes only from setMaxLength. Entries whose span is no longer attached (getSpanStart returns
	 * -1) are then dropped. Any delete highlight is cleared, so it lasts only until the next text
	 * change.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int len = s.length();
		if(mListener != null){
			mListener.onTextNum(140 - len);
		}
		if(mList != null && !mList.isEmpty()){
			Iterator<PostTopic> iterator = mList.iterator();
			while(iterator.hasNext()){
				PostTopic postTopic = iterator.next();
				if(s.getSpanStart(postTopic.span) == -1){
					iterator.remove();
				}
			}
		}
		clearBgSpan();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.print("wwwwwwwwwwww:" + s);
	}
	
	/**
	 * Removes every highlight added by a first delete press and resets bgSpan to null, which puts
	 * each tag back at the first step of the two-press delete.
	 */
	private void clearBgSpan(){
		if(mList != null && !mList.isEmpty()){
			Editable edit = getText();
			for(PostTopic postTopic : mList){
				if(postTopic.bgSpan != null){
					edit.removeSpan(postTopic.bgSpan);
					postTopic.bgSpan = null;
				}
			}
		}
	}
	
	/**
	 * 将高亮的用户和话题替换为 <user id='...' nickname='...'/> 与 <topic id='...' title='...'/> 标签
	 */
	public String replaceText(){
		// The copy carries the same span objects, so the visible text keeps its spans while only
		// the copy is rewritten. Each replacement changes the copy's length, but spans move with
		// the edits, so later getSpanStart calls still find their own tags.
		Editable edit = getText();
		Editable tmpEdit = Editable.Factory.getInstance().newEditable(edit);
		if(mList != null && !mList.isEmpty()){
			for(PostTopic postTopic : mList){
				int end;
				int start = tmpEdit.getSpanStart(postTopic.span);
				end=tmpEdit.getSpanEnd(postTopic.span);
				String text;
				if(postTopic.type == 1){
					text="<topic id='"+postTopic.id+"' title='"+postTopic.generalContent+"'/>";
				}else{
					text="<user id='"+postTopic.id+"' nickname='"+postTopic.generalContent+"'/>";					
				}
				tmpEdit.replace(start, end, text);
			}
		}
		return tmpEdit.toString();
	}
	
	public void transformText(String text){
		setText(text);
		Editable edit = getText();
		String content = edit.toString();
		Pattern pUserTag = Pattern.compile("(<user([^/>])*/>)");
	    Matcher mUserTag = pUserTag.matcher(content);

	    while(mUserTag.find()) {
	    	String tag=mUserTag.group();
	        List<String> ids=matchId(tag,"user","id");
	        List<String> nicknames=match(tag,"user","nickname");
			int start = content.indexOf(tag);
			int end = start + tag.length();
			final StringBuffer sb = new StringBuffer("@");
			sb.append(nicknames.get(0));
			PostTopic postTopic = new PostTopic();
			postTopic.content = sb.toString();
			postTopic.id = ids.get(0);
			postTopic.generalContent = nicknames.get(0);
			postTopic.type = 0;
			edit.replace(start, end, sb);
			mList.add(postTopic);
			int size = sb.length();
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(COLOR));
			postTopic.span = span;
			edit.setSpan(span, start, size + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 添加到相应的位置
			content = edit.toString();
	    }
	    Pattern pTopicTag = Pattern.compile("(<topic([^/>])*/>)");
	    Matcher mTopicTag = pTopicTag.matcher(content);

	    while(mTopicTag.find()) {
	    	String tag=mTopicTag.group();
	        List<String> ids=matchId(tag,"topic","id");
	        List<String> titles=match(tag,"topic","title");
			int start = content.indexOf(tag);
			int end = start + tag.length();
			final StringBuffer sb = new StringBuffer();
			sb.append("#");
			sb.append(titles.get(0));
			sb.append("#");
			PostTopic postTopic = new PostTopic();
			postTopic.content = sb.toString();
			postTopic.id = ids.get(0);
			postTopic.generalContent = titles.get(0);
			postTopic.type = 1;
			edit.replace(start, end, sb);
			mList.add(postTopic);
			int size = sb.length();
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(COLOR));
			postTopic.span = span;
			edit.setSpan(span, start, size + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 添加到相应的位置
			content = edit.toString();
	    }
	    // Filters also apply to setText, so installing the cap only after conversion keeps long
	    // markup from being cut before it is parsed.
	    setMaxLength();
		setMovementMethod(MyLinkMovementMethod.getInstance());
		setSelection(getText().toString().length());
	}
	
	/**
	 * Returns group 1 of each match, which is the value with an optional single or double quote
	 * stripped. The pattern needs whitespace after the value, which a following nickname or title
	 * attribute supplies.
	 */
	public List<String> matchId(String source,String element,String attr){
		List<String> result = new ArrayList<String>();
		String reg = "<"+element+"[^<>]*?\\s" + attr + "=['\"]?(.*?)['\"]?\\s.*?>";
		Matcher m = Pattern.compile(reg).matcher(source);
		while(m.find()) {
		   result.add(m.group(1));
		}
		return result;
	}
	
	/**
	 * Reads the last attribute of a tag: the value must be single-quoted and followed directly by
	 * "/>", which is how nickname and title appear.
	 */
	public static List<String> match(String source,String element,String attr){
		List<String> result = new ArrayList<String>();
		String reg = "<"+element+"[^<>]*?\\s" + attr + "=['](.*?)[']/>";
		Matcher m = Pattern.compile(reg).matcher(source);
		while(m.find()) {
		   result.add(m.group(1));
		}
		return result;
	}
	
	/**
	 * Replaces any existing filters with one 140-character cap, matching the count that
	 * afterTextChanged reports.
	 */
	public void setMaxLength(){
		InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(140)};
		setFilters(filters);
	}
	
	public void setOnTextNumListener(OnTextNumListener l){
		mListener = l;
	}
	
	/**
	 * Called after every text change with the characters left out of 140; the value can be
	 * negative.
	 */
	public interface OnTextNumListener{
		void onTextNum(int num);
	}
}
