/*
 * Holds one toolbar's settings (type, scroll hiding, height, colours, optional picture, layout and
 * a unique id) so Android can pass it between components as a Parcelable. The writeToParcel method
 * and the CREATOR companion must handle the fields in exactly the same order, so adding or
 * reordering a field means changing both.
 */
package cz.jalmevel.widgets_sample2.models

import android.os.Parcel
import android.os.Parcelable
import cz.jalmevel.widgets_sample2.R
import cz.jalmevel.widgets_sample2.ToolbarTypes
import cz.jalmevel.widgets_sample2.appContext
import java.util.UUID

data class Toolbar(
        val name: String,
        val toolbarType: ToolbarTypes,
        val scrollHide: Boolean,
        val heightPx: Int = 0,
        val backgroundColor: Int = appContext.getResources().getColor(R.color.colorPrimary),
        val finalBackgroundColor: Int = appContext.getResources().getColor(R.color.colorPrimary),
        val textColor: Int = appContext.getResources().getColor(R.color.black),
        val pictureRes: Int? = null,
        val layoutRes: Int = toolbarType.layout, // use toolbarType.layout as default, but you can use custom layout
        val id: String = UUID.randomUUID().toString()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The enum is stored by its name and rebuilt with valueOf, which throws if that name no
        // longer exists.
        parcel.writeString(toolbarType.name)
        parcel.writeInt(if (scrollHide) 1 else 0)
        parcel.writeInt(heightPx)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(finalBackgroundColor)
        parcel.writeInt(textColor)
        // A non-null picture writes a 1 flag and then its value, while null writes a single 0. The
        // reader checks that flag first.
        parcel.writeInt(pictureRes?.let { parcel.writeInt(1); it } ?: 0) // serialize null
        parcel.writeInt(layoutRes)
        // The id is written as well, so a restored toolbar keeps the random id it got when it was
        // created.
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Toolbar> {
        override fun createFromParcel(parcel: Parcel): Toolbar {
            return Toolbar(
                    parcel.readString(),
                    ToolbarTypes.valueOf(parcel.readString()),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readInt() else null, // deserialize null
                    parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Toolbar?> {
            return arrayOfNulls(size)
        }
    }
}
