package com.zaltatro.shanbao.uitls

import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.functions.Action0
import java.util.concurrent.TimeUnit

/**
 * A timer with one period per tick: emits 0 at once, then each index i once periods[i - 1] has
 * passed since the last one, and completes after the last index.
 */
class OnSubscribeTimerPeriodically(periods: List<Int>, private val unit: TimeUnit, private val scheduler: Scheduler) :
    Observable.OnSubscribe<Long> {

    private val periods = ArrayList(periods)

    override fun call(child: Subscriber<in Long>) {
        val worker = scheduler.createWorker()
        child.add(worker)
        worker.schedule(object : Action0 {
            var index = 0

            override fun call() {
                if (child.isUnsubscribed) return
                if (index >= periods.size) {
                    child.onCompleted()
                    return
                }
                child.onNext(index.toLong())
                worker.schedule(this, periods[index++].toLong(), unit)
            }
        })
    }
}
