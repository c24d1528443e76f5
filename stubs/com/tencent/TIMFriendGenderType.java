// Stand-in for the IM SDK: a profile's gender.
package com.tencent;

public enum TIMFriendGenderType {
    Unknown, Male, Female
}
