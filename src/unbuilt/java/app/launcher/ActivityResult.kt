/*
 * A Parcelable pairing an activity result code with an optional Intent. writeToParcel writes the
 * code, then a 1 or 0 presence flag, and then the Intent only when it is present. The shared
 * ParcelCreator must read the fields back in that order.
 */
package app.launcher

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import parcels.ParcelCreator

class ActivityResult(@JvmField val resultCode: Int, @JvmField val data: Intent?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(this.resultCode)
        val intent = this.data
        parcel.writeInt(if (intent == null) 0 else 1)
        if (intent != null) {
            intent.writeToParcel(parcel, i)
        }
    }

    override fun toString(): String {
        val code = this.resultCode
        // -1 prints as RESULT_OK and 0 as RESULT_CANCELED, matching the Activity constants. Any
        // other code prints as its number, for example resultCode=5.
        return "ActivityResult{resultCode=" + (if (code == -1) "RESULT_OK" else if (code == 0) "RESULT_CANCELED" else code.toString()) + ", data=" + this.data + '}'
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = ParcelCreator(24) as Parcelable.Creator<ActivityResult>
    }
}
