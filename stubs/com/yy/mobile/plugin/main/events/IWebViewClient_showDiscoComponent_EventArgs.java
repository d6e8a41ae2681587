// Stand-in for the host's IWebViewClient_showDiscoComponent_EventArgs: show (or hide) the disco component.
package com.yy.mobile.plugin.main.events;

public class IWebViewClient_showDiscoComponent_EventArgs {

    private final boolean isOpenDisco;

    public IWebViewClient_showDiscoComponent_EventArgs(boolean isOpenDisco) {
        this.isOpenDisco = isOpenDisco;
    }

    public boolean isOpenDisco() {
        return isOpenDisco;
    }
}
