/*
 * Watches an EditText holding logistics codes, one per line, and keeps its content to digits and
 * newlines. beforeTextChanged saves the prior text and onTextChanged saves the inserted
 * characters. afterTextChanged then uses both: it restores the prior text when a filter, format or
 * count check fails, or else breaks the unfinished tail into 20-digit lines. Further methods split
 * the text into codes and report codes whose length is not 14 or 20, as well as duplicates.
 */
package com.syrorio.au.listiner;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.syrorio.au.log.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditCodeWatcher implements TextWatcher {
	private int inputstart = 0;// 输入开始位置
	private int inputCount;// 输入字符数量
	private String befos;// 原始字符串
	private String afters;// 改变后的字符串
	private String inpus;// 输入的字符
	private int codeNum;
	private int MAX_NUM = 32;
	private final int AUTO_PRE_NUM = 20;
	private final int CODE14_LENGTH = 14;
	private final int CODE20_LENGTH = 20;
	HashMap<String, String> codeMap = new HashMap<String, String>();
	EditText edit;
	/**
	 * Matches only when the whole text is 0 to 32 lines, each of 14 or 20 digits followed by a
	 * newline; the two-argument constructor rebuilds it with its own maximum.
	 */
	private String endEnterreg = "((\\d{14}\n)|(\\d{20}\n)){0,32}";

	public EditCodeWatcher(EditText ed) {
		this.edit = ed;
	}

	public EditCodeWatcher(EditText ed, int maxNum) {
		this.edit = ed;
		this.MAX_NUM = maxNum;
		endEnterreg = "((\\d{14}\n)|(\\d{20}\n)){0," + maxNum + "}";
	}

	
	// 过滤特殊字符
	public String stringFilter(String str)
			throws java.util.regex.PatternSyntaxException {
		// First collapses each run of newlines into one, then drops a leading newline and every
		// character other than a digit or newline; for example, "12\n\n3a" becomes "12\n3".
		String reg = "[\n]{2,}";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		String newS = m.replaceAll("\n");
		String reg2 = "^\n|[^0-9\n]";
		Pattern p2 = Pattern.compile(reg2);
		Matcher m2 = p2.matcher(newS);
		return m2.replaceAll("");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.v("EditText--onTextChanged", "s==" + s + "  start==" + start + " count==" + count + " after==" + before);
		afters = s.toString();
		// The inserted text is the count characters starting at start in the new content; a lone
		// newline here marks the Enter key case tested later.
		inpus = s.toString().substring(start, start + count);
		LogPrint.i("EditCodeWatcher", "inpus==" + inpus);
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.v("EditText--afterTextChanged", s.toString());
		// 剔除特殊字符后输入框的内容
		String str0 = stringFilter(s.toString());
		// The strings are equal only when filtering changed nothing, so any stripped character, a
		// doubled newline or a leading newline sends control to the restore branch.
		if (s.toString().equals(str0)) { // 输入的内容不含特殊字符的情况下=======>
			LogPrint.i("EditCodeWatcher", "mache==" + s.toString().matches(endEnterreg));
			// 输入换行时物流码格式不符,恢复到原始内容
			if (!(s.toString().matches(endEnterreg)) & inpus.length() == 1 & inpus.endsWith("\n")) {
				edit.setText(befos);
				edit.setSelection(edit.length());
				Toast.makeText(edit.getContext(), "物流码格式错误，请检查", Toast.LENGTH_LONG).show();
			} else if (getCodeList().size() > MAX_NUM) {
				edit.setText(befos);
				edit.setSelection(edit.length());
				if (inpus.length() > 1) {
					Toast.makeText(edit.getContext(), "物流码超过" + MAX_NUM + "个", Toast.LENGTH_LONG).show();
				}
			} else { // 判断码的数量是否可以自动进行换行
				// The text is rewritten only when formatting added line breaks, which avoids
				// setting identical text and re-triggering the watcher.
				String fromatS = formatString(s.toString());
				codeNum = getCodes().length;
				if (!fromatS.equals(s.toString())) {
					edit.setText(fromatS);
					edit.setSelection(edit.length());
				}
			}
		} else { // 输入的内容含有特殊符号时候，恢复到原始内容
			edit.setText(befos);
			edit.setSelection(edit.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Log.v("EditText--beforeTextChanged", "s==" + s + "  start==" + start + " count==" + count + " after==" + after);
		befos = s.toString();
		this.inputCount = after;
		this.inputstart = start;
	}

	/*
	 * 格式化物流码 ，自动换行
	 */
	public String formatString(String s) {
		StringBuffer strBuf = new StringBuffer();
		// Text up to and including the last newline is kept as is, and only the unbroken tail is
		// cut into 20-character lines.
		int enterLastindex = s.lastIndexOf("\n");
		codeMap.clear();
		if (enterLastindex != -1) {// 存在换行符
			String head = s.substring(0, enterLastindex + 1);
			strBuf.append(head);
			splite(s, strBuf, enterLastindex + 1);
		} else {
			splite(s, strBuf, 0);

		}
		return strBuf.toString();
	}

	// 按每AUTO_PRE_NUM位截取物流码并追加到缓冲区
	private void splite(String s, StringBuffer sbuf, int start) {
		// A tail of 45 digits gives 20 digits, a newline, 20 digits, a newline, then 5 digits. A
		// tail of exactly 20 gets no trailing newline, so the next digit typed starts a new split.
		if ((start + AUTO_PRE_NUM) > s.length()) {
			String trail = s.substring(start);
			sbuf.append(trail).toString();
		} else if ((start + AUTO_PRE_NUM) == s.length()) {
			String trail = s.substring(start, start + AUTO_PRE_NUM);
			sbuf.append(s.substring(start, start + AUTO_PRE_NUM));
		} else {
			String code = s.substring(start, start + AUTO_PRE_NUM);
			sbuf.append(code);
			sbuf.append("\n");
			splite(s, sbuf, start + AUTO_PRE_NUM);
		}
	}

	/*
	 * 获取码的数组
	 */
	public String[] getCodes() {
		// Java's split drops trailing empty strings but keeps inner ones, so "a\n\nb\n" gives
		// three entries, one of them empty; getCodeList removes the empty ones.
		return edit.getText().toString().split("\n");
	}

	public ArrayList<String> getErrorCodes() {
		ArrayList<String> errorList = new ArrayList<String>();
		if (!edit.getText().toString().equals("")) {
			String[] codes = getCodes();
			for (int i = 0; i < codes.length; i++) {
				// Every code whose length is neither 14 nor 20 is reported, in order, with empty
				// lines included.
				if (codes[i].length() != CODE14_LENGTH && codes[i].length() != CODE20_LENGTH) {
					errorList.add(codes[i]);
				}
			}
			return errorList;
		} else {
			return errorList;
		}
	}

	/*
	 * 判断重复物流码
	 */
	public String getduplicate() {
		StringBuffer s = new StringBuffer();
		ArrayList<String> codeList = getCodeList();
		for (int i = 0; i < codeList.size(); i++) {
			// Only the non-last occurrences of a code are added, so a code entered three times is
			// listed twice and a code entered once is never listed.
			if (codeList.lastIndexOf(codeList.get(i)) != i) {
				s.append(codeList.get(i)).append("\n");
			}
		}
		return s.toString();
	}

	/*
	 * 获取物流码列表
	 */
	public ArrayList<String> getCodeList() {
		String[] codes = getCodes();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].length() != 0) {
				list.add(codes[i]);
			}
		}
		return list;
	}

	/**
	 * 检测物流码是否重复
	 */
	private boolean cheRepeat(String code) {
		// Returns true when the code has already been seen since formatString last cleared
		// codeMap; otherwise it records the code and returns false.
		boolean type = false;
		if (codeMap.containsKey(code)) {
			type = true;
		} else {
			codeMap.put(code, code);
			type = false;
		}
		return type;
	}

	public int getcodNum(String s) {
		// A trailing newline counts as one extra empty line: "a\nb\n" gives 3, while "a\nb" gives
		// 2.
		int n = s.split("\n").length;
		if (s.endsWith("\n")) {
			n++;
		}
		return n;

	}

}
