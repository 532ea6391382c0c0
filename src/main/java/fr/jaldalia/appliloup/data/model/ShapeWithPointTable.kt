/*
 * Room loads one ShapeTable row together with every PointTable row whose shapeId equals that
 * shape's id.
 */
package fr.jaldalia.appliloup.data.model

import androidx.room.Embedded
import androidx.room.Relation

data class ShapeWithPointTable(
    @Embedded val shapeTable: ShapeTable,
    @Relation(
        parentColumn = "id",
        entityColumn = "shapeId",
    )
    val points: List<PointTable>
)
