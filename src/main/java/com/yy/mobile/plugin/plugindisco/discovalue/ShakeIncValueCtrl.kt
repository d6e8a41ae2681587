/*
 * Turns accelerometer readings into counted shakes and reports each batch's count to a single
 * callback. Turning on stores the callback and registers this singleton as a sensor listener. A
 * sample is counted as a shake when it arrives at least 0.2 s after the last counted shake and its
 * magnitude, with gravity taken off the z axis, exceeds 20. The first shake of a batch starts a
 * two-second timer, which on the main thread passes the total to the callback and then resets the
 * counter and the batch flag.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

private var TAG = "ShakeIncValueCtrl"

object ShakeIncValueCtrl : SensorEventListener {
    /**
     * SensorEvent.timestamp is in nanoseconds, so 200,000,000 ns is 0.2 s; samples within that
     * time of the last counted shake are skipped.
     */
    private val MIN_TIME_BETWEEN_SAMPLES_NS = 200000000.0
    /**
     * Compared with the acceleration magnitude in m/s², the unit of accelerometer values.
     */
    private val SHAKE_THRESHOLD = 20//摇一摇 加速度 条件

    private var isTurnShakeOn = false//是否开启了摇一摇

    private var mSensorManager: SensorManager? = null
    private var mAccelerometerSensor: Sensor? = null

    private var mLastTimestamp: Long = 0

    private var listener: ((incCount: Int) -> Unit)? = null
    /**
     * Set by the first shake of a batch and cleared when its timer fires; shakes in between only
     * raise shakeCount.
     */
    private var isReportTaskPosted = false//正在比较值
    private var shakeCount = 0

    private var disposable: Disposable? = null

    //开启摇一摇传感器
    fun turnOnShakeAndListener(
            onShakeCallback: (incCount: Int) -> Unit
    ) {
        MLog.info(TAG, "turnOnShakeAndListener")
        this.listener = onShakeCallback

        mSensorManager = BasicConfig.getInstance().appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        mSensorManager?.let {
            mAccelerometerSensor = it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

            // The listener is registered and the flag set only when the device has an
            // accelerometer; without one, nothing happens and no error is raised.
            mAccelerometerSensor?.let { sensor ->
                it.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
                isTurnShakeOn = true
            }
        }
    }

    //关闭摇一摇传感器
    fun turnOffShakeAndClear() {
        MLog.info(TAG, "turnOffShakeAndClear")
        // Clearing the listener does not cancel a pending timer; when that timer fires it finds no
        // listener and only resets the count.
        listener = null
        isTurnShakeOn = false
        if (mSensorManager != null) {
            mSensorManager?.unregisterListener(this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only onShake moves mLastTimestamp, so this is the time since the last counted shake; it
        // starts at 0, so the first sample passes.
        val dt = event.timestamp - mLastTimestamp
        if (dt < MIN_TIME_BETWEEN_SAMPLES_NS) {
            MLog.info(TAG, "onSensorChanged return")
            return
        }

        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                val ax = event.values[0]
                val ay = event.values[1]
                // Gravity is removed from z only; for example, a reading of (15, 10, 9.81) gives
                // sqrt(225 + 100 + 0) = 18.0, which is below 20 and not a shake.
                val az = event.values[2] - SensorManager.GRAVITY_EARTH
                val acceleration = Math.sqrt((ax * ax + ay * ay + az * az).toDouble())
                MLog.debug(TAG, "ACCELEROMETER: ax=$ax  ay=$ay  az=$az   acceleration=$acceleration")
                if (acceleration > SHAKE_THRESHOLD) {
                    shakeCount++
                    onShake(event.timestamp)
                }
            }
        }//其他sensor
    }

    private fun onShake(timestamp: Long) {
        mLastTimestamp = timestamp
        if (!isReportTaskPosted) {
            isReportTaskPosted = true
            // Cancels any earlier timer before a new two-second window starts.
            RxUtils.dispose(disposable)
            disposable = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        MLog.info(TAG, "onShake incCount=$shakeCount")
                        listener?.let { function ->
                            function(shakeCount)
                        }

                        // The reset begins the next batch, so shakes after the report start
                        // counting from zero.
                        shakeCount = 0
                        isReportTaskPosted = false
                    })
        }
    }
}
