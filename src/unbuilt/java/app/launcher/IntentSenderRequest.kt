/*
 * A Parcelable request carrying an IntentSender, an optional fill-in Intent and two flag integers.
 * writeToParcel writes them in that fixed order, using writeParcelable, which also writes a null
 * fill-in Intent. ParcelCreator(25) must read them back in the same sequence.
 */
package app.launcher

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import parcels.ParcelCreator

class IntentSenderRequest(@JvmField val intentSender: IntentSender, @JvmField val fillInIntent: Intent?, @JvmField val flagsMask: Int, @JvmField val flagsValues: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(this.intentSender, i)
        parcel.writeParcelable(this.fillInIntent, i)
        parcel.writeInt(this.flagsMask)
        parcel.writeInt(this.flagsValues)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = ParcelCreator(25) as Parcelable.Creator<IntentSenderRequest>
    }
}
