package com.em.org.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * One row of the app's person/organisation lists: an id (mid), a name, an avatar (profile) and a
 * few spare slots that each list uses its own way (type, time, tail, idY, nameY, extProfile).
 * sort orders a list by the pinyin of the names, A to Z, with names that start with no letter
 * ("#") last; getSortLetter gives the letter a row is filed under (for the side bar).
 */
public class AdapterModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mid;
    private String name;
    private String profile;
    private Integer type;
    private String time;
    private String extProfile;
    private String idY;
    private String nameY;
    private Integer tail;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtProfile() {
        return extProfile;
    }

    public void setExtProfile(String extProfile) {
        this.extProfile = extProfile;
    }

    public String getIdY() {
        return idY;
    }

    public void setIdY(String idY) {
        this.idY = idY;
    }

    public String getNameY() {
        return nameY;
    }

    public void setNameY(String nameY) {
        this.nameY = nameY;
    }

    public Integer getTail() {
        return tail;
    }

    public void setTail(Integer tail) {
        this.tail = tail;
    }

    /** The upper-case letter A-Z the name is filed under (its pinyin's first letter), or "#". */
    public String getSortLetter() {
        // A null name gives an empty key and so files under "#".
        String key = sortKey(name);
        if (key.length() > 0) {
            char c = key.charAt(0);
            // Digits, symbols and characters with no pinyin fall outside A-Z and file under "#".
            // sortKey has already upper-cased Latin letters, so "bob" files under "B".
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    /** Returns a new list of the same models ordered by getSortLetter, then by the pinyin of the name. */
    public static List<AdapterModel> sort(List<AdapterModel> models) {
        // Sorts a copy and leaves the caller's list in its order. A null list throws.
        List<AdapterModel> sorted = new ArrayList<AdapterModel>(models);
        Collections.sort(sorted, new Comparator<AdapterModel>() {
            @Override
            public int compare(AdapterModel a, AdapterModel b) {
                String la = a.getSortLetter();
                String lb = b.getSortLetter();
                if (!la.equals(lb)) {
                    // "#" is forced after every letter, even though '#' comes before 'A' in plain
                    // string order.
                    if ("#".equals(la)) {
                        return 1;
                    }
                    if ("#".equals(lb)) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                // When both rows have the same letter, the whole pinyin decides. Collections.sort
                // is stable, so equal keys keep their input order.
                return sortKey(a.getName()).compareTo(sortKey(b.getName()));
            }
        });
        return sorted;
    }

    /** The name spelt in upper-case toneless pinyin (other characters kept as they are). */
    static String sortKey(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Works one UTF-16 char at a time, so a character outside the basic plane is handled as
        // two halves and kept as it is.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            try {
                // A character with several readings always uses its first one.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyin = null;
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                // Characters with no pinyin come back null and are kept upper-cased, so "a1" gives
                // "A1".
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
