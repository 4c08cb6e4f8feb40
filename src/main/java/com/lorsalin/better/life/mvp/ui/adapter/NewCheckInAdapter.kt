/*
 * Shows check-in days from a list that ListAdapter diffs with the given callback. Signed days get
 * an empty label and one background; unsigned days show their point value on another background.
 * While binding, the adapter remembers the row after the one marked isToday. When that row is
 * bound and nextDayPoint is above its dayPoint, its label counts up to nextDayPoint over one
 * second. updateNextDayPoint only changes the target for later binds.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.CheckInItemEntity
import com.lorsalin.better.life.mvp.ui.adapter.diffCallback.CheckInDiffItemCallback
import com.lorsalin.better.life.utils.PrefsDataUtils

class NewCheckInAdapter(private val context: Context,diffCallback: CheckInDiffItemCallback, private var nextDayPoint:Int):
    ListAdapter<CheckInItemEntity,NewCheckInAdapter.ViewHolder>(diffCallback) {
    /**
     * Zero means the following row is not yet known. This works because the row after today can
     * never be at position 0.
     */
    private var todayPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(2131427419, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // A recycled row stops the count-up it ran for its previous day.
        holder.animator?.cancel()
        with(getItem(position)){
            holder.dayView.text = date
            holder.pointView.text = if (isSigned) "" else context.getString(2131689780,dayPoint)
            holder.pointView.background = if (isSigned) ContextCompat.getDrawable(context,2131492871) else ContextCompat.getDrawable(
                context, 2131492894)

            // A today row in the last position is skipped because no row follows it. For example,
            // with 7 items and today at position 6, todayPosition keeps its earlier value.
            if (isToday && position !=itemCount -1){
                todayPosition = position + 1
            }

            // Example: today is at 2, so todayPosition is 3. If position 3 has dayPoint 10 and
            // nextDayPoint is 15, its label counts 10, 11, … 15. This fires only if the today row
            // was bound first.
            if (todayPosition !=0 && todayPosition==position && nextDayPoint > dayPoint ){
                val animator = ValueAnimator()
                holder.animator = animator
                animator.apply {
                    setIntValues(dayPoint, nextDayPoint)
                    duration = 1000
                    addUpdateListener { valueAnimator ->
                        val dayValue = valueAnimator.animatedValue as Int
                        holder.pointView.text = context.getString(2131689780, dayValue)
                        // The same target value is written to preferences on every animation
                        // frame.
                        PrefsDataUtils.instance.putInt("key_new_sign_in_next_day_point",  nextDayPoint)
                    }
                    start()
                }
            }
        }

    }

    fun updateNextDayPoint(nextDayPoint: Int) {
        this.nextDayPoint = nextDayPoint
    }

    class ViewHolder(val item: View) : RecyclerView.ViewHolder(item) {
        val pointView: TextView = item.findViewById(R.id.tv_day_check_in_point)
        val dayView: TextView = item.findViewById(R.id.tv_day_check_in)
        /**
         * Kept on the holder so the next bind of this view can cancel it.
         */
        var animator: ValueAnimator? = null
    }
}
