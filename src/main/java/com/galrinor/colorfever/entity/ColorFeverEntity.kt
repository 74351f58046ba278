/*
 * Stores one coloring card in Realm and passes it between Android components as a Parcelable.
 * convertFrom copies a network ColorCard into the fields and serializes its tag list to a JSON
 * string. operateTags later parses that JSON and fills month, day, isToday and isValidDay from any
 * "daily_" tag. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them. isValidDay is neither stored by Realm nor parceled, so it is true again after loading
 * until operateTags runs.
 */
package com.galrinor.colorfever.entity

import android.os.Parcel
import android.os.Parcelable
import com.galrinor.colorfever.util.TimeUtils
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.protobuf.ProtocolStringList
import com.renvovia.log.XLog
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RealmClass
open class ColorFeverEntity() : RealmObject(), Parcelable {
    /*
 * The ID of a particular art piece, typically used as that art piece's primary key.
 */
    @PrimaryKey
    @RealmField(name = "color_card_id")
    var color_card_id: String? = ""

    @RealmField(name = "color_template_id")
    var color_template_id: String? = ""
    @RealmField(name = "color_mode")
    var color_mode: Int = 0
    @RealmField(name = "category")
    var category: String? = ""
    /*
     * Tags list, stored as a JSON array.
     */
    @RealmField(name = "tags")
    var tags: String? = ""
    /*
     * Flags describing the object.
     */
    @RealmField(name = "flags")
    var flags: Int = 0
    /*
     * Number of valid regions
     */
    @RealmField(name = "num_valid_regions")
    var num_valid_regions: Int = 0
    /*
     * Number of colors needed.
     */
    @RealmField(name = "num_colors")
    var num_colors: Int = 0
    /*
     * Local Resource Path
     */
    @RealmField(name = "localResourcePath")
    var localResourcePath: String? = ""

    // Filled in from the "daily_" tag by operateTags
    @Ignore
    var isValidDay = true
    @RealmField(name = "month")
    var month = 0
    @RealmField(name = "day")
    var day = 0
    @RealmField(name = "isToday")
    var isToday = false

    /**
     * Requires tags to hold a JSON array, such as the one convertFrom writes, because the parsed
     * list is forced non-null. If several daily tags exist, each one overwrites the date fields,
     * so the last parsable tag wins.
     */
    fun operateTags() {// Parses every "daily_<date>" tag
        val tagsList = stringToTags(tags)!!
        for (s in tagsList) {
            if (s.startsWith("daily_")) {
                try {
                    val dateStr = s.replace("daily_", "")
                    // The pattern has no time part, so the tag date parses to local midnight of
                    // that day.
                    val tagDate = simpleDateFormat.parse(dateStr)
                    // A tag for the current day parses to a midnight that has already passed, so
                    // today's card counts as valid and only future days do not.
                    isValidDay = tagDate.time < System.currentTimeMillis()
                    isToday = TimeUtils.isToday(tagDate)
                    val calendar = Calendar.getInstance()
                    calendar.setTime(tagDate)
                    // Calendar.MONTH counts from zero, so adding one gives 1 to 12.
                    month = calendar.get(Calendar.MONTH) + 1
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    XLog.d("newsalton", "[operateTags] $s,dateStr:$dateStr,tagDate:$tagDate,month:$month,day:$day,isValidDay:$isValidDay")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Mirrors writeToParcel field for field, because a Parcel has no field names and is read
     * strictly in sequence.
     */
    constructor(parcel: Parcel) : this() {
        color_card_id = parcel.readString()
        color_template_id = parcel.readString()
        color_mode = parcel.readInt()
        category = parcel.readString()
        tags = parcel.readString()
        flags = parcel.readInt()
        num_valid_regions = parcel.readInt()
        num_colors = parcel.readInt()
        localResourcePath = parcel.readString()
        month = parcel.readInt()
        day = parcel.readInt()
        // isToday travels as a single byte, 1 or 0.
        isToday = parcel.readByte() != 0.toByte()
    }


    private fun stringToTags(tags: String?): ArrayList<String>? {
        return Gson().fromJson(tags, object : TypeToken<ArrayList<String>>() {}.type)
    }

    private fun tagsToString(stringList: ProtocolStringList): String {
        return Gson().toJson(stringList)
    }

    /**
     * Leaves localResourcePath, month, day and isToday untouched, so call operateTags afterwards
     * to fill the date fields from the new tags.
     */
    fun convertFrom(card: ColorFeverCommon.ColorCard) {
        this.color_card_id = card.colorCardId
        this.color_template_id = card.colorTemplateId
        this.color_mode = card.colorModeValue
        this.category = card.category
        this.tags = tagsToString(card.tagsList)
        this.flags = card.flags
        this.num_colors = card.numColors
        this.num_valid_regions = card.numValidRegions
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color_card_id)
        parcel.writeString(color_template_id)
        parcel.writeInt(color_mode)
        parcel.writeString(category)
        parcel.writeString(tags)
        // Written as this.flags because the method parameter named flags would otherwise shadow
        // the field.
        parcel.writeInt(this.flags)
        parcel.writeInt(num_valid_regions)
        parcel.writeInt(num_colors)
        parcel.writeString(localResourcePath)
        parcel.writeInt(month)
        parcel.writeInt(day)
        parcel.writeByte(if (isToday) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ColorFeverEntity> {
        override fun createFromParcel(parcel: Parcel): ColorFeverEntity {
            return ColorFeverEntity(parcel)
        }

        override fun newArray(size: Int): Array<ColorFeverEntity?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * The date in a card's "daily_<date>" tag, e.g. daily_20240315.
 */
val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
