/*
 * A RecyclerView adapter for the popup list that shows each PopEntity's name and gives one chosen
 * row a green background, with all others gray.
 */
package com.sydelor.btprint.threer.ui.popup

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sydelor.btprint.R

class PopBottomAdapter : BaseAdapter<PopEntity>() {
    /**
     * -1 matches no row, so nothing is highlighted until setDefSelect is called.
     */
    private var defItem = -1
    override fun layoutId() = R.layout.item_popup_3r

    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return Holder(view)
    }

    /**
     * 设置默认选项
     */
    fun setDefSelect(position: Int) {
        defItem = position
        // Rebinds every row so the previous highlight switches back to gray.
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : BaseViewHolder<PopEntity>(itemView) {
        override fun bindData(bean: PopEntity) {
            itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
            //高亮默认选项
            if (defItem == position) {
                itemView.findViewById<ConstraintLayout>(R.id.container)
                    .setBackgroundResource(R.drawable.shape_green_radius)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.container)
                    .setBackgroundResource(R.drawable.shape_gray_radius)
            }
        }

    }
}
