// Stand-in for the host's IPKClient_onDiscoStart_EventArgs: asks the live room to add the disco component.
package com.duowan.mobile.entlive.events;

public class IPKClient_onDiscoStart_EventArgs {
}
