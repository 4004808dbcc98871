/*
 * Orders SortModel items by their sort letters for list sorting; a null letter counts as "#".
 */
package com.lib.quavolia.sort;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母开头）排在最后；字母相同的保持原有顺序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            // "#" sorts after every letter; two "#" items are equal.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        // This is a plain String comparison by character code, so upper and lower case don't sort
        // together: "a" comes after "Z".
        return l1.compareTo(l2);
    }
}
