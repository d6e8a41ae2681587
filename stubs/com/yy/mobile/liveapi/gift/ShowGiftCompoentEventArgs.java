// Stand-in for the host's ShowGiftCompoentEventArgs: asks the live room for its gift panel, optionally with a gift preselected.
package com.yy.mobile.liveapi.gift;

public class ShowGiftCompoentEventArgs {

    private final boolean flag;
    private int selectGiftId;

    public ShowGiftCompoentEventArgs(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getSelectGiftId() {
        return selectGiftId;
    }

    public void setSelectGiftId(int selectGiftId) {
        this.selectGiftId = selectGiftId;
    }
}
