/*
 * Shows a list of apps in a RecyclerView, each row with a name and an icon that comes from a local
 * drawable, a remote image loaded by Picasso, or a loading placeholder. The adapter holds the list
 * and a click callback and passes both to each holder on bind. A tap runs the callback, and a long
 * press opens an alert offering the app's Play Store page.
 */
package com.tallalia.girlfriendphotoeditor.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.girlfriendphotoeditor.R
import com.tallalia.girlfriendphotoeditor.models.AppIcon
import com.tallalia.girlfriendphotoeditor.utils.Utilities
import com.tallalia.girlfriendphotoeditor.utils.inflate
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.row_app_item.view.*

class AppIconAdapter(private val list: ArrayList<AppIcon>, private val onClick: (AppIcon) -> Unit) : RecyclerView.Adapter<AppIconAdapter.AppIconHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppIconHolder(parent.inflate(R.layout.row_app_item))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: AppIconHolder, position: Int) {
        holder.bind(list[position], onClick)
    }

    class AppIconHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(appIcon: AppIcon, onClick: (AppIcon) -> Unit) {
            itemView.tvAppName.text = appIcon.appName
            // An icon of -1 means no local drawable; fall back to the remote URL or a loading placeholder
            if (appIcon.icon != -1) {
                // Every branch sets the label's visibility because rows are recycled, so a GONE
                // label left by a placeholder row would otherwise stay hidden.
                itemView.tvAppName.visibility = View.VISIBLE
                itemView.tvAppName.isSelected = true
                itemView.ivAppIcon.setImageResource(appIcon.icon)
            } else {
                if (appIcon.iconUrl == null) {
                    itemView.ivAppIcon.setImageResource(R.drawable.progress_bar_loading)
                    itemView.tvAppName.visibility = View.GONE
                } else {
                    // Loads asynchronously and scales to 100 by 100 pixels before display.
                    Picasso.get().load(appIcon.iconUrl).resize(100, 100).into(itemView.findViewById<ImageView>(R.id.ivAppIcon))
                    itemView.tvAppName.visibility = View.VISIBLE
                    itemView.tvAppName.isSelected = true
                }
            }
            // Listeners are reassigned on every bind so a recycled row captures its current
            // appIcon.
            itemView.setOnClickListener { onClick(appIcon) }
            itemView.setOnLongClickListener {
                // The positive action opens the store path and the negative action does nothing.
                Utilities.showIconAlert(itemView.context, itemView.ivAppIcon.drawable, appIcon.appName, "Download Now", "Cancel", appIcon.appDesc, {
                    Utilities.showOnPlayStore(itemView.context, appIcon.playStorePath)
                }) {}
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return@setOnLongClickListener true
            }
        }
    }
}
