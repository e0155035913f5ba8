package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.weakUser.WeakCameraUser;

import java.util.List;

/**
 * The terminals bound to a device through experience (weak) accounts.
 */
public class WeakUserListResp extends BaseResp {
    public List<WeakCameraUser> weakUsers;
}
