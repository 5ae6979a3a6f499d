/*
 * Feeds a RecyclerView one row per SliderFeature in the given list, each inflated from the
 * featuer_slide layout, with the item count taken straight from the list size.
 */
package com.jalrelix.airocollectpro.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrelix.airocollectpro.R

class SliderAdapter(private val sliderItems: List<SliderFeature>) :
    RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned view to the
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.featuer_slide, parent, false)
        return SliderViewHolder(view)
    }

    override fun getItemCount(): Int = sliderItems.size

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
    }

    inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
