/*
 * Groups members by the first letter of their name and rebuilds a flat member list with section
 * headings for a sectioned grid. sortByName buckets rawData on the calling thread. It then posts a
 * task to the app handler, which empties and refills the caller's memList and sections in place
 * and then runs the callback.
 */
package com.em.org.ui.organization;

import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.THandler;
import com.em.org.ui.widget.SectionedGridAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class MemSortController{
	/**
	 * Input list read by sortByName. memList and sections are output lists that are cleared and
	 * refilled, never replaced, so the caller's references stay valid.
	 */
	List<Member> rawData=null;
	List<Member> memList=null;
	List<SectionedGridAdapter.Section> sections=null;

	public MemSortController(
			List<Member> rawData,
			List<Member> memList,
			List<SectionedGridAdapter.Section> sections) {
		this.rawData = rawData;
		this.memList = memList;
		this.sections = sections;
	}

	public void sortByName(final Runnable callback) {
		// A-Z buckets plus a last bucket for everything else
		final MemberItem[] memTempArr = new MemberItem[27];
		final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < rawData.size(); i++) {
			// Upper-casing first lets a Latin initial map straight onto a bucket index. Names that
			// come out empty are skipped and join no bucket.
			String nameStr = ("" + rawData.get(i).name).toUpperCase();
			if (!TextUtils.isEmpty(nameStr)) {
				String alphabet = "#";
				int pos;
				try {
					char[] nameArr = nameStr.toCharArray();
					char tempC;
					// A Chinese initial gives its toneless upper-case pinyin, so a name led by
					// zhang yields Z, index 25. A Latin initial has no pinyin and is used as is,
					// so ALICE goes to index 0. Any other initial throws and falls to bucket 26
					// with "#".
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameArr[0], format);
					if(pinyin==null || pinyin.length==0) {
						if(!nameStr.matches("[a-zA-Z].*")) {
							throw new Throwable();
						} else {
							tempC = nameArr[0];
						}
					} else {
						tempC = pinyin[0].substring(0, 1).toCharArray()[0];
					}
					pos = tempC - 'A';
					if (pos < 0 || pos > 26) {
						pos = 26;
					}
					alphabet = String.valueOf(tempC);
				} catch (Throwable e) {
					pos = 26;
				}
				if (memTempArr[pos] == null) {
					memTempArr[pos] = new MemberItem();
					memTempArr[pos].alphbet = alphabet;
					memTempArr[pos].nameList = new ArrayList<Member>();
				}
				memTempArr[pos].nameList.add(rawData.get(i));
			}
		}

		final THandler handler = AppContext.getInstance().getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 清空memList，sections
				memList.clear();

				while(sections.size()>0) {
					sections.remove(0);
				}
				// 装入memList，sections
				try {
					for (int i = 0; i < memTempArr.length; i++) {
						if (memTempArr[i] != null) {
							int pos = memList.size();
							// Each section holds the memList index where its bucket starts. For
							// example, two A names and then one B name give sections (0, "A") and
							// (2, "B"), in A to Z order with bucket 26 last.
							sections.add(new SectionedGridAdapter.Section(pos, memTempArr[i].alphbet));
							if (memTempArr[i].nameList != null) {
								memList.addAll(memTempArr[i].nameList);
							}
							memTempArr[i].nameList = null;
							memTempArr[i] = null;
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}

				if(callback!=null) {
					callback.run();
				}
			}
		});
	}
}
