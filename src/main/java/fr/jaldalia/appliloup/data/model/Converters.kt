/*
 * Room type converters that store lists of strings, lists of GeoPoints and a ShapeWithPointTable
 * as Gson JSON text in one column and read them back. Each pair converts in both directions and
 * builds a fresh Gson instance on every call.
 */
package fr.jaldalia.appliloup.data.model

import androidx.room.TypeConverter
import com.google.gson.Gson

class Converters {
    @TypeConverter
    fun toListOfStrings(flatStringList: String): List<String?>? {
        return Gson().fromJson<Array<String>>(
            flatStringList,
            Array<String>::class.java
        ).toList()
    }

    @TypeConverter
    fun fromListOfStrings(listOfString: List<String>): String {
        return Gson().toJson(listOfString)
    }

    @TypeConverter
    fun geoPointsToJson(listOfGeoPoints: List<GeoPoints>) : String = Gson().toJson(listOfGeoPoints)

    @TypeConverter
    fun jsonToGeoPoint(json: String): List<GeoPoints> = Gson().fromJson<Array<GeoPoints>>(json, Array<GeoPoints>::class.java).toList()

    @TypeConverter
    fun shapeWithPointToJson(shapeWithPointTable: ShapeWithPointTable): String = Gson().toJson(shapeWithPointTable)

    @TypeConverter
    fun jsonToShapeWithPointTable(json: String): ShapeWithPointTable = Gson().fromJson(json, ShapeWithPointTable::class.java)
}
