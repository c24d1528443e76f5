/*
 * Holds one contact's display data for list and sort views, built either from a server user
 * profile or from the locally signed-in user. When a profile is present it supplies the name,
 * gender and groups, and the constructor precomputes pinyin fields used for alphabetic indexing.
 * Getters fall back to the locally stored identifier, name and gender label when there is no
 * profile; getRemark, getGroupName and getCustomUserid read the profile directly and so need one.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.contacts.sort.PinyinUtils;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMUserProfile;

/**
 * 
 *	好友
 */
public class FriendProfile implements ProfileSummary {
	private boolean isSelected;
	private String identifier;
    private String name;
    private String customUserId;
    private TIMUserProfile profile;
    private String pinyin;
    private String pinyinShort;
    private String firstLetter;
    /**
     * Holds one of two gender labels, or the default label when gender is unknown.
     */
    private String gender = "未知";
    
    public FriendProfile(){}

    /**
     * getName must run before the pinyin calls because it resolves remark, nickname or identifier
     * as the display name.
     */
    public FriendProfile(TIMUserProfile profile){
        this.profile = profile;
        //汉字转换成拼音
        pinyin = PinyinUtils.getPinYin(getName());
        pinyinShort = PinyinUtils.getPinYinHeadChar(getName());
        // A first pinyin character outside A to Z, such as a digit, is grouped under "#".
        firstLetter = pinyin.substring(0, 1).toUpperCase();
        if(!firstLetter.matches("[A-Z]"))
        	firstLetter = "#";
        // Every gender other than Male, including unknown, gets the second label.
        gender = profile.getGender() == TIMFriendGenderType.Male ? "男" : "女";
        identifier = profile.getIdentifier();
    }

    public FriendProfile(UserInfo user){
        // Reads identity, nickname and gender from the UserInfo singleton; a stored gender of 0
        // maps to the first label, any other value to the second.
        this.setIdentifier(UserInfo.getInstance().getId());
        this.setName(UserInfo.getInstance().getNicName());
        this.setGender(UserInfo.getInstance().getGender()==0? "女" : "男");
        this.profile = null;

    }

    public String getFirstLetter() {
		return firstLetter;
	}

	/**
	 * With a profile, its gender enum decides the icon; without one, the stored label does;
	 * anything else gets the unknown icon.
	 */
	public int getAvatarRes(){
    	int femaleRes = R.drawable.contact_person_female_icon;
    	if(profile != null){
    		if(profile.getGender() == TIMFriendGenderType.Female)
    			return femaleRes;
    		else if(profile.getGender() == TIMFriendGenderType.Male)
    			return R.drawable.contact_person_male_icon;
    	}else{
    		if(gender.equals("女"))
    			return femaleRes;
    		else if(gender.equals("男"))
    			return R.drawable.contact_person_male_icon;
    	}
        return R.drawable.contact_person_unknow_icon;
    }

    public String getAvatarUrl(){
        return null;
    }

    /**
     * Priority is remark, then nickname, then a cached name, then the identifier; the result is
     * cached in name, so a later setName is overridden whenever a profile has a non-empty remark
     * or nickname.
     */
    public String getName(){
        if (profile != null && !profile.getRemark().equals("")){
            name = profile.getRemark();
            return name;
        } else if (profile != null && !profile.getNickName().equals("")){
            name = profile.getNickName();
            return name;
        }else if(TextUtils.isEmpty(name)){
        	name = profile != null ? profile.getIdentifier() : identifier;
        	return name;
        }
        return name;
    }

    public void setName(String name){this.name = name;}

    public String getDescription(){return null;}

    public void onClick(Context context){}
    
    public boolean isSelected(){
    	return isSelected;
    }
    
    public void setIsSelected(boolean isSelected){
    	this.isSelected = isSelected;
    }

	public String getIdentify() {	
		// Falls back to the profile's identifier only when no local identifier is set.
		return TextUtils.isEmpty(identifier) ? profile.getIdentifier() : identifier;
	}

    public String getRemark(){
        return profile.getRemark();
    }

    public String getGroupName(){
        // Returns the first friend group, or the default group name from resources when the
        // contact belongs to none.
        if (profile.getFriendGroups().size() == 0)
            return BaseApplication.getContext().getString(R.string.default_group_name);
        return profile.getFriendGroups().get(0);
    }

	public String getPinyin() {
		return pinyin;
	}

	public String getPinyinShort() {
		return pinyinShort;
	}
	public String getCustomUserid(){
		// The custom field's bytes are decoded with the platform default charset; an absent key
		// gives an empty string.
		byte[] bs = (byte[]) profile.getCustomInfo().get("Tag_Profile_Custom_UserID");
		String userId ="";
		if(bs!=null)
			userId = new String(bs);
		return userId;
	}
	public String getGender(){
		return gender;
	}
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
