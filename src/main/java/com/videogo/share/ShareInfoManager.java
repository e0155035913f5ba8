/*
 * Holds a friend list wrapped by Collections.synchronizedList, so each single call on it is
 * synchronized, plus a public static instance that starts null.
 */
package com.videogo.share;

import com.videogo.restful.bean.resp.friend.FriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareInfoManager {
    private List<FriendInfo> friendList = Collections.synchronizedList(new ArrayList<FriendInfo>());
    public static ShareInfoManager instance = null;
}
