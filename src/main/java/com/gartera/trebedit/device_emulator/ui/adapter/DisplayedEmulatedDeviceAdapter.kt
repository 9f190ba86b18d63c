/*
 * Displays a caller-owned mutable list of emulated devices in a RecyclerView, with a check icon on
 * each selected row. Row clicks and long clicks are forwarded to the registered AdapterCallbacks.
 * A click the callback accepts makes that row the only selected one. Adding, removing and clearing
 * selection all go through this adapter, so the RecyclerView is notified of each change before the
 * callbacks hear of it.
 */
package com.gartera.trebedit.device_emulator.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartera.trebedit.R
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice
import com.gartera.trebedit.device_emulator.ui.DisplayedEmulatedDevice

class DisplayedEmulatedDeviceAdapter(
    private val context: Context,
    private val displayedEmulatedDevices: MutableList<DisplayedEmulatedDevice>
) : RecyclerView.Adapter<DisplayedEmulatedDeviceAdapter.DisplayedEmulatedDeviceViewHolder>() {

    /**
     * While null, clicks change nothing and long clicks return false, so they are not consumed.
     */
    private var adapterCallbacks: AdapterCallbacks? = null

    inner class DisplayedEmulatedDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val displayedDeviceName: TextView = itemView.findViewById(R.id.displayed_device_name)
        val itemCheckImgV: ImageView = itemView.findViewById(R.id.item_check_btn)

        init {
            itemView.setOnClickListener { view ->
                handleItemClick(this@DisplayedEmulatedDeviceAdapter, this@DisplayedEmulatedDeviceViewHolder, view)
            }
            itemView.setOnLongClickListener {
                val adapterCallbacks = adapterCallbacks
                if (adapterCallbacks != null) {
                    // The position can be NO_POSITION during a pending layout or removal; the
                    // check keeps the list from being indexed with -1.
                    val adapterPosition = bindingAdapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        val emulatedDevice = displayedEmulatedDevices[adapterPosition]
                        // The callback's result becomes the listener's result, deciding whether
                        // the long click is consumed.
                        adapterCallbacks.onItemLongClicked(emulatedDevice.emulatedDevice)
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }

        fun handleItemClick(
            adapter: DisplayedEmulatedDeviceAdapter,
            holder: DisplayedEmulatedDeviceViewHolder,
            view: View
        ) {
            val callbacks = adapter.adapterCallbacks ?: return //early return

            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return //early return

            val selectedDevice = adapter.displayedEmulatedDevices[adapterPosition]
            val isCallbackHandled = callbacks.onItemClicked(selectedDevice.emulatedDevice)

            // Only rows whose state actually changes are rebound. For example, with rows 0–2 and
            // row 0 selected, an accepted click on row 2 clears row 0 and sets row 2, giving
            // exactly two notifyItemChanged calls.
            if (isCallbackHandled) {
                // Deselect all other items
                adapter.displayedEmulatedDevices.forEachIndexed { index, device ->
                    if (index != adapterPosition && device.isSelected) {
                        device.isSelected = false
                        adapter.notifyItemChanged(index)
                    } else if (index == adapterPosition && !device.isSelected) {
                        device.isSelected = true
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    interface AdapterCallbacks {
        // If false is returned, update of adapter will be cancelled
        fun onItemClicked(emulatedDevice: EmulatedDevice): Boolean
        fun onItemLongClicked(emulatedDevice: EmulatedDevice): Boolean
        fun onItemAdded(emulatedDevice: EmulatedDevice)
        /**
         * removedDeviceWasSelected tells the listener that the removal also cleared the current
         * selection.
         */
        fun onItemRemoved(emulatedDevice: EmulatedDevice, removedDeviceWasSelected: Boolean)
    }

    fun getAdapterCallbacks(): AdapterCallbacks? = adapterCallbacks

    fun setAdapterCallbacks(adapterCallbacks: AdapterCallbacks?) {
        this.adapterCallbacks = adapterCallbacks
    }

    fun addNewEmulatedDevice(emulatedDevice: EmulatedDevice) {
        // New devices are appended unselected, so the inserted index is the new last position,
        // size - 1.
        displayedEmulatedDevices.add(DisplayedEmulatedDevice(emulatedDevice, false))
        notifyItemInserted(displayedEmulatedDevices.size - 1)
        adapterCallbacks?.onItemAdded(emulatedDevice)
    }

    override fun getItemCount(): Int {
        return displayedEmulatedDevices.size
    }

    fun removeDisplayedDevice(deviceDisplayedPosition: Int) {
        // The item is captured before notifying, so its selection state can still be reported; an
        // out-of-range position makes removeAt throw before any notification.
        val toBeRemoved = displayedEmulatedDevices.removeAt(deviceDisplayedPosition)
        notifyItemRemoved(deviceDisplayedPosition)
        adapterCallbacks?.onItemRemoved(toBeRemoved.emulatedDevice, toBeRemoved.isSelected)
    }

    fun unselectAllDevices(){
        // Deselect every selected item
        displayedEmulatedDevices.forEachIndexed { index, device ->
            if (device.isSelected) {
                device.isSelected = false
                notifyItemChanged(index)
            }
        }
    }

    override fun onBindViewHolder(holder: DisplayedEmulatedDeviceViewHolder, position: Int) {
        holder.displayedDeviceName.text = displayedEmulatedDevices[position].emulatedDevice.deviceName

        // INVISIBLE keeps the icon's space in the layout, so names stay aligned whether or not a
        // row is selected.
        holder.itemCheckImgV.visibility = if (displayedEmulatedDevices[position].isSelected) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisplayedEmulatedDeviceViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(context).inflate(R.layout.emulated_device_item, parent, false)
        return DisplayedEmulatedDeviceViewHolder(view)
    }
}
