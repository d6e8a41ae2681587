// Stand-in for the host's IAuthClient_onLogout_EventArgs: the user logged out.
package com.yy.mobile.plugin.main.events;

public class IAuthClient_onLogout_EventArgs {
}
