// Stand-in for the host's ILiveComponentClient_switchLiveOrientation_EventArgs: asks the live room to switch orientation.
package com.duowan.mobile.entlive.events;

public class ILiveComponentClient_switchLiveOrientation_EventArgs {

    private final boolean landscape;
    private final boolean second;

    /** landscape false asks for portrait; the second flag is passed on as given. */
    public ILiveComponentClient_switchLiveOrientation_EventArgs(boolean landscape, boolean second) {
        this.landscape = landscape;
        this.second = second;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean getSecond() {
        return second;
    }
}
