/*
 * Holds one faculty's details and an optional image, and flattens the details into a map through
 * ToMap. The image is left out of the map.
 */
package BaseClasses

import android.graphics.Bitmap

class Faculty {
    var id: String? = null
    var name: String? = null
    var instituationById: String? = null
    var numberOfCourses: Int? = null
    var numberOfStudents: Int? = null
    var numberOfSemesters: Int? = null
    var path: String? = null
    var facultyImage: Bitmap? = null
    /**
     * Non-null and false by default, so it is always mapped even when never set.
     */
    var isApproved:Boolean=false
    /**
     * Sets six fields. path stays null and must be assigned before ToMap.
     */
    constructor(
        id: String, name: String, instituationbyid: String, numberofcourses: Int,
        numberofstudents: Int, numberofsemesters: Int
    )
    {
        this.id = id
        this.name = name
        this.instituationById = instituationbyid
        this.numberOfCourses = numberofcourses
        this.numberOfStudents = numberofstudents
        this.numberOfSemesters = numberofsemesters

    }
    constructor(){}
    /**
     * The as casts throw on any null field, so path and the other six nullable values must all be
     * set before this is called.
     */
    fun ToMap(): HashMap<String, Any>
    {
        val result = HashMap<String, Any>()
        result["Id"] = id as String
        result["Name"] = name as String
        result["InstituationById"] = instituationById as String
        result["NumberOfCourses"] = numberOfCourses as Int
        result["NumberOfStudents"] = numberOfStudents as Int
        result["NumberOfSemesters"] = numberOfSemesters as Int
        result["Path"] = path as String
        result["IsApproved"] = isApproved
        return result
    }
}
