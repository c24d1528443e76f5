/*
 * Loads the friends returned by TIMFriendshipProxy as FriendProfile objects sorted by pinyin. It
 * can also bucket a list by the uppercase first letter of each pinyin. Both results live in fields
 * reused between calls: getFriendsList clears and refills one list, and sortByGroup rebuilds the
 * letter list and the letter-to-friends map that getGroups and getFriendsMap return.
 */
package com.synero.strongim.contacts.sort;

import android.text.TextUtils;

import com.synero.strongim.util.LogUtils;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendInfoSort {

    private List<String> groups;
    private Map<String,List<FriendProfile>> friends;
    private ArrayList<FriendProfile> friendsList;

    public FriendInfoSort(){
    	groups = new ArrayList<String>();
		friends = new HashMap<String, List<FriendProfile>>();
		friendsList = new ArrayList<FriendProfile>();
    }
    
    
    public ArrayList<FriendProfile> getFriendsList() {
    	// The same list object is returned every time, so a previously returned result is emptied
    	// and refilled.
    	friendsList.clear();
		if (TIMFriendshipProxy.getInstance() == null) {
            return friendsList;
        }
		List<TIMUserProfile> list = TIMFriendshipProxy.getInstance().getFriends();
		for (TIMUserProfile data : list) {
			friendsList.add(new FriendProfile(data));
		}
		LogUtils.d("Result", list.toString());
		Collections.sort(friendsList,new KeyComparator());
		return friendsList;
	}
    
	public void sortByGroup(ArrayList<FriendProfile> mFriendsList){
    	groups.clear();
    	friends.clear();
    	
    	// An empty input leaves the groups and map empty.
    	if (mFriendsList.isEmpty()) return;
    	
		for(FriendProfile friend : mFriendsList) {
			String pyFrist;
			// Friends with no pinyin go under "#"; e.g. the pinyin "zhang" goes under "Z".
			if (TextUtils.isEmpty(friend.getPinyin())) {
				pyFrist = "#";
			} else {
				pyFrist = friend.getPinyin().substring(0,1).toUpperCase();
			}
			// groups records each letter in first-seen order, and each map entry keeps its friends
			// in input order.
			if(!groups.contains(pyFrist)) { 
				groups.add(pyFrist); 
				List<FriendProfile> list = new ArrayList<FriendProfile>();
				list.add(friend); 
				friends.put(pyFrist, list); 
			}else { 
				List<FriendProfile> list = friends.get(pyFrist); 
				list.add(friend); 
			} 
		}
    }

    public List<String> getGroups(){
        return groups;
    }
    public Map<String,List<FriendProfile>> getFriendsMap(){
        return friends;
    }

}
