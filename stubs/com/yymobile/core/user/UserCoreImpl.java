// Stand-in for the host's user core: the logged-in user from LoginUtil, with a gender the host sets.
package com.yymobile.core.user;

import com.yy.mobile.bizmodel.login.LoginUtil;

public class UserCoreImpl implements IUserCore {

    private volatile Gender gender = Gender.Male;

    /** Null while nobody is logged in. */
    @Override
    public UserInfo getCacheLoginUserInfo() {
        return LoginUtil.isLogined() ? new UserInfo(LoginUtil.getUid(), gender) : null;
    }

    /** Host side. */
    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
