/*
 * Shows one seat's member view and rocks it side to side. After XML inflation it adds its own seat
 * layout and hides the member with GONE. shade() makes the member visible and posts a task to the
 * main thread that starts an endless rotation after 200 * random ms. stop() hides the member
 * again, removes that task and cancels the sway; shadeRunnable and swayAnimator are the state
 * these two calls share.
 */
package com.yy.mobile.plugin.plugindisco.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class DiscoMemberNormalSeat: YYRelativeLayout {

    /**
     * Replaced on each shade() call, so stop() can only remove the most recently posted start
     * task.
     */
    var shadeRunnable: Runnable? = null

    /**
     * The sway started last. Each new start cancels it first, so only one rotation drives the
     * member at a time.
     */
    private var swayAnimator: ObjectAnimator? = null

    private val random: Int = (1 + 10 * Math.random()).toInt()

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.dsc_layout_disco_normal_seat, this)
        initView()
    }

    fun initView() {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.GONE
    }

    fun shade(random: Int) {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.VISIBLE
        shadeRunnable = object : Runnable{
            override fun run() {
                findViewById<DiscoMemberView>(R.id.dsc_memeber).pivotX = (findViewById<DiscoMemberView>(R.id.dsc_memeber).width / 2).toFloat()
                // The pivot sits at the bottom centre, so the member rocks about its base. Width
                // and height are read when the task runs, not when shade() is called.
                findViewById<DiscoMemberView>(R.id.dsc_memeber).pivotY = (findViewById<DiscoMemberView>(R.id.dsc_memeber).height).toFloat()
                val animator = ObjectAnimator.ofFloat(findViewById<DiscoMemberView>(R.id.dsc_memeber), "rotation", 0.0f, 10.0f, 0.0f, -10.0f, 0.0f)
                // Larger random gives slower swings: random = 3 gives a 3300 ms cycle after a 600
                // ms delay.
                animator.duration = 3000 + 100 * random.toLong()
                animator.repeatCount = ValueAnimator.INFINITE
                swayAnimator?.cancel()
                animator.start()
                swayAnimator = animator
            }
        }
        YYTaskExecutor.postToMainThread(shadeRunnable, 200 * random.toLong())
    }

    fun stop() {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.INVISIBLE
        // Cancels a start that is still pending, within 200 * random ms of shade(), and a running sway.
        YYTaskExecutor.removeRunnableFromMainThread(shadeRunnable)
        swayAnimator?.cancel()
    }

    fun getMemberView(): DiscoMemberView = findViewById<DiscoMemberView>(R.id.dsc_memeber)

}
