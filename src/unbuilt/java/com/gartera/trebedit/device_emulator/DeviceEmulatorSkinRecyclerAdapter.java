/*
 * Feeds a list of DeviceEmulatorSkin entries into a RecyclerView, showing each name and a tick on
 * the single selected row. The selected index lives in selectedSkinPosition, with -1 meaning none.
 * Row taps, clickItem, setSelectedItem, deselectAllItems and removals move it. Adds and removes
 * change the caller's list in place, notify the view, then report through AdapterCallbacks. Click
 * and long-click handlers are wired once per view holder and forward to listeners that are cleared
 * when the adapter is detached.
 */
package com.gartera.trebedit.device_emulator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;

import java.util.List;

public class DeviceEmulatorSkinRecyclerAdapter extends RecyclerView.g<DeviceEmulatorSkinRecyclerAdapter.DeviceEmulatorSkinItemViewHolder> {

    /**
     * The list passed in is kept by reference, so add and remove change the caller's list too.
     */
    private List<DeviceEmulatorSkin> deviceEmulatorSkinList;
    private Context context;

    private OnItemClickListener onItemClickListener;
    /**
     * Must stay aligned with list indices; removeEmulatorSkin shifts or clears it to keep that
     * true.
     */
    private int selectedSkinPosition;
    private OnItemLongClickListener onItemLongClickListener;
    private AdapterCallbacks adapterCallbacks;

    public DeviceEmulatorSkinRecyclerAdapter(@NonNull Context context, @NonNull List<DeviceEmulatorSkin> deviceEmulatorSkinList, int selectedSkinPosition) {
        this.context = context;
        this.deviceEmulatorSkinList = deviceEmulatorSkinList;
        this.selectedSkinPosition = selectedSkinPosition;
    }


    public void addNewEmulatorSkin(DeviceEmulatorSkin deviceEmulatorSkin) {
        deviceEmulatorSkinList.add(deviceEmulatorSkin);
        try {
            // The new item is at the last index; a list grown to 4 items notifies position 3. If
            // the targeted notify throws, a full refresh is used instead.
            notifyItemInserted(getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }

        if(adapterCallbacks != null) adapterCallbacks.onAddEmulatorSkin(deviceEmulatorSkin);
    }

    public boolean clickItem(int position) {
        // With 3 items, position 4 returns false here, while position 3 passes and fails in get
        // below, which the catch turns into false.
        if(getItemCount() < position) return false;

        if(onItemClickListener == null) return false;

        try {
            // Unlike a row tap, the listener's return value is ignored here, so the selection
            // moves whenever the callback does not throw.
            onItemClickListener.onItemClick(position, deviceEmulatorSkinList.get(position));
            selectedSkinPosition = position;
            notifyDataSetChanged();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void deselectAllItems() {
        // Skips the redraw when nothing is selected already.
        if(selectedSkinPosition != -1) {
            selectedSkinPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return deviceEmulatorSkinList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Taps after detaching do nothing until the setters are called again.
        onItemLongClickListener = null;
        onItemClickListener = null;
        adapterCallbacks = null;
    }

    public void removeEmulatorSkin(int position) {
        deviceEmulatorSkinList.remove(position);
        // Selection follows its item: with selection 3, removing 1 shifts it to 2, removing 3
        // clears it to -1, and removing 5 leaves it at 3.
        boolean removedSelected = selectedSkinPosition == position;
        if(removedSelected) selectedSkinPosition = -1;
        else if(selectedSkinPosition > position) selectedSkinPosition--;
        notifyItemRemoved(position);

        // onDeleteSelectedSkin fires only after onDeleteEmulatorSkin, and only when the removed
        // row was the selected one.
        if(adapterCallbacks != null) {
            adapterCallbacks.onDeleteEmulatorSkin(position);
            if(removedSelected){
                adapterCallbacks.onDeleteSelectedSkin();
            }
        }
    }

    public void setAdapterCallbacks(AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * No range check is made; any index, including -1, is stored and all rows are redrawn.
     */
    public void setSelectedItem(int selectedSkinPosition) {
        this.selectedSkinPosition = selectedSkinPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceEmulatorSkinItemViewHolder deviceEmulatorSkinItemViewHolder, int i) {
        deviceEmulatorSkinItemViewHolder.displayNameTv.setText(deviceEmulatorSkinList.get(i).getDeviceName());
        // INVISIBLE rather than GONE keeps the tick's space, so the row text does not shift
        // between selected and unselected rows.
        deviceEmulatorSkinItemViewHolder.itemCheckImgV.setVisibility(i == selectedSkinPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    @Override
    public DeviceEmulatorSkinItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With attachToRoot false the RecyclerView attaches the row itself, while the parent still
        // supplies the layout parameters.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_device_emulator_device_type, viewGroup, false);
        DeviceEmulatorSkinItemViewHolder viewHolder = new DeviceEmulatorSkinItemViewHolder(view);
        return viewHolder;
    }


    public interface OnItemClickListener {
        /**
         * Returning true from a row tap makes that row the selection.
         */
        boolean onItemClick(int clickedPosition, DeviceEmulatorSkin deviceEmulatorSkin);
    }

    public interface OnItemLongClickListener {
        /**
         * The result is passed back as the long click's consumed flag.
         */
        boolean onItemLongClick(int position, DeviceEmulatorSkin deviceEmulatorSkin);
    }

    /**
     * Each call comes after the adapter has already changed its list and notified the view.
     */
    public interface AdapterCallbacks {
        void onAddEmulatorSkin(DeviceEmulatorSkin deviceEmulatorSkin);
        void onDeleteEmulatorSkin(int deletedPosition);
        void onDeleteSelectedSkin();
    }


    /**
     * Non-static, so its handlers can read the adapter's list, listeners and selection directly.
     */
    public class DeviceEmulatorSkinItemViewHolder extends RecyclerView.d0_2{

        public TextView displayNameTv;
        public ImageView itemCheckImgV;

        public DeviceEmulatorSkinItemViewHolder(View itemView) {
            super(itemView);
            displayNameTv = itemView.findViewById(R.id.device_type_name_tv);
            itemCheckImgV = itemView.findViewById(R.id.device_type_tick_icon_img_v);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickedPosition = getAdapterPosition();
                    if(onItemClickListener == null) return;
                    // getAdapterPosition gives -1 for a holder no longer bound to a position, such
                    // as a row being removed, and the tap is ignored.
                    if (clickedPosition == -1) return;

                    boolean callBackResult = onItemClickListener.onItemClick(clickedPosition, deviceEmulatorSkinList.get(clickedPosition));
                    // The selection and redraw happen only when the listener accepts the tap.
                    if(callBackResult) {
                        selectedSkinPosition = clickedPosition;
                        notifyDataSetChanged();
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = getAdapterPosition();
                    // Returning false leaves the long press unconsumed, so normal click handling
                    // still applies.
                    if(onItemLongClickListener == null) return false;

                    if (position == -1) return false;

                    return onItemLongClickListener.onItemLongClick(position, deviceEmulatorSkinList.get(position));
                }
            });
        }
    }
}
