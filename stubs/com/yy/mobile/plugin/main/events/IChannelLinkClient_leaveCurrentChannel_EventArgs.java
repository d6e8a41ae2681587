// Stand-in for the host's IChannelLinkClient_leaveCurrentChannel_EventArgs: the user left the channel.
package com.yy.mobile.plugin.main.events;

public class IChannelLinkClient_leaveCurrentChannel_EventArgs {
}
