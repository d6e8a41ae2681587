/*
 * Shows a full-screen frame animation as a lighting backdrop behind the disco UI. Enabling
 * detaches the view from any current parent, re-adds it at the back of the parent view held by
 * DiscoDisPatcher's main component, and starts the chosen animation. Disabling stops it, hides the
 * view and detaches it. accelerate plays the quick animation for 500 ms, then returns to the
 * normal one.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.R

class LightingEffectView : ImageView {

    /**
     * Both lists are loaded in the one-argument constructor, which is the one SelfInfoView calls.
     */
    private lateinit var normalAnimList : AnimationDrawable
    private lateinit var quickAnimList : AnimationDrawable

    constructor(
        context: Context?
    ) : super(context) {
        normalAnimList = resources.getDrawable(R.drawable.dsc_lighting_anim_list) as AnimationDrawable
        quickAnimList = resources.getDrawable(R.drawable.dsc_quick_lighting_anim_list) as AnimationDrawable
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    fun setLightingEnable(enable : Boolean, animList: AnimationDrawable = normalAnimList) {
        if (enable) {
           (background as? AnimationDrawable)?.stop()
            setBackgroundDrawable(animList)
            // addView fails for a view that already has a parent, so detaching first lets repeated
            // enable calls, such as the two from accelerate, re-attach cleanly.
            parent?.let { (it as ViewGroup).removeView(this) }
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Index 0 puts the view first in draw order, beneath the parent's other children.
            DiscoDisPatcher.getInstance()?.mDiscoMainComponent?.mParentView?.addView(this, 0)
            visibility = View.VISIBLE
            animList.start()
        }
        else {
            animList.stop()
            visibility = View.GONE
            DiscoDisPatcher.getInstance()?.mDiscoMainComponent?.mParentView?.removeView(this)
        }
    }

    fun accelerate() {
        setLightingEnable(true, quickAnimList)
        postDelayed({
            // The visibility check keeps a disable made during the 500 ms window from being
            // undone.
            if (visibility == View.VISIBLE) setLightingEnable(true, normalAnimList)
        }, 500)
    }

}
