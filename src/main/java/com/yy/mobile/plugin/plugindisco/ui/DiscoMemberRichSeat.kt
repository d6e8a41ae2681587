/*
 * Works like the normal seat, with its own seat layout. The member starts INVISIBLE rather than
 * GONE, so it keeps its space before the first shade(). shade() shows the member and posts a
 * delayed task to the main thread that rotates it back and forth without end about its bottom
 * centre. stop() hides the member, drops that pending task and cancels the sway.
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

class DiscoMemberRichSeat : YYRelativeLayout {

    /**
     * Holds the latest start task so stop() can take it off the main-thread queue. Each shade()
     * overwrites it.
     */
    var shadeRunnable: Runnable? = null

    private var swayAnimator: ObjectAnimator? = null

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.dsc_layout_disco_rich_seat, this)
        initView()
    }

    fun initView() {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.INVISIBLE
    }

    fun getMemberView(): DiscoMemberView = findViewById(R.id.dsc_memeber)

    fun shade(random: Int) {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.VISIBLE
        shadeRunnable = object : Runnable{
            override fun run() {
                findViewById<DiscoMemberView>(R.id.dsc_memeber).pivotX = (findViewById<DiscoMemberView>(R.id.dsc_memeber).width / 2).toFloat()
                findViewById<DiscoMemberView>(R.id.dsc_memeber).pivotY = (findViewById<DiscoMemberView>(R.id.dsc_memeber).height).toFloat()
                // The keyframes 0, 10, 0, -10, 0 degrees make one full left-right swing that ends
                // where it began, so repeats join without a jump.
                val animator = ObjectAnimator.ofFloat(findViewById<DiscoMemberView>(R.id.dsc_memeber), "rotation", 0.0f, 10.0f, 0.0f, -10.0f, 0.0f)
                animator.duration = 3000 + 100 * random.toLong()
                animator.repeatCount = ValueAnimator.INFINITE
                swayAnimator?.cancel()
                animator.start()
                swayAnimator = animator
            }
        }
        // The start is staggered by random: random = 0 starts at once, and random = 5 waits 1000
        // ms.
        YYTaskExecutor.postToMainThread(shadeRunnable, 200 * random.toLong())
    }

    fun stop() {
        findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility = View.INVISIBLE
        // Cancels a sway whose delayed start has not run yet, and a running one.
        YYTaskExecutor.removeRunnableFromMainThread(shadeRunnable)
        swayAnimator?.cancel()
    }

}
