// Stand-in for the host's IUserCore: the logged-in user's cached info.
package com.yymobile.core.user;

public interface IUserCore {

    UserInfo getCacheLoginUserInfo();
}
