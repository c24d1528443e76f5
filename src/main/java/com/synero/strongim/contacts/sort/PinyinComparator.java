/*
 * Orders friend profiles by String comparison of their pinyin, except that a profile whose first
 * letter is "#" sorts after the others, which puts unlettered names at the end of the list; two such
 * profiles compare by pinyin.
 */
package com.synero.strongim.contacts.sort;

import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.Comparator;

/**
 * 
 * 好友拼音比较器，用于多个好友排序使用
 */
public class PinyinComparator implements Comparator<FriendProfile> {

	@Override
	public int compare(FriendProfile o1, FriendProfile o2) {
		if (o2.getFirstLetter().equals("#") && !o1.getFirstLetter().equals("#")) {
            return -1;
        } else if (o1.getFirstLetter().equals("#") && !o2.getFirstLetter().equals("#")) {
            return 1;
        } else {
            String pinyin1 = o1.getPinyin();
            String pinyin2 = o2.getPinyin();
            return pinyin1.compareTo(pinyin2);
        }
	}

}
