// Stand-in for the host's IMobileLiveClient_mobileLiveStopped_EventArgs: the anchor's live show stopped.
package com.yy.mobile.plugin.main.events;

public class IMobileLiveClient_mobileLiveStopped_EventArgs {
}
