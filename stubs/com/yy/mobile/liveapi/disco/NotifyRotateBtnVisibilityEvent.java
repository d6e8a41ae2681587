// Stand-in for the host's NotifyRotateBtnVisibilityEvent: asks the live room to update its rotate button.
package com.yy.mobile.liveapi.disco;

public class NotifyRotateBtnVisibilityEvent {
}
