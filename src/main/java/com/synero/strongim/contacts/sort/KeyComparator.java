/*
 * Orders friend profiles by plain String comparison of their pinyin, which is case-sensitive, so
 * uppercase letters sort before lowercase.
 */
package com.synero.strongim.contacts.sort;

import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.Comparator;

public class KeyComparator implements Comparator<FriendProfile> {

	@Override
	public int compare(FriendProfile lhs, FriendProfile rhs) {
		String strLhs = lhs.getPinyin();
		String strRhs = rhs.getPinyin();
        return strLhs.compareTo(strRhs);
	}

}
