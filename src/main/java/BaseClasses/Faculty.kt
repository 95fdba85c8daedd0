package BaseClasses

import android.graphics.Bitmap

class Faculty {
    var Id: String? = null
    var Name: String? = null
    var InstituationById: String? = null
    var NumberOfCourses: Int? = null
    var NumberOfStudents: Int? = null
    var NumberOfSemesters: Int? = null
    var Path: String? = null
    var FacultyImage: Bitmap? = null
    /**
     * Non-null with a false default, so ToMap always writes it, even for a no-argument instance.
     */
    var IsApproved:Boolean=false
    constructor(
        id: String, name: String, instituationbyid: String, numberofcourses: Int,
        numberofstudents: Int, numberofsemesters: Int
    )
    {
        this.Id = id
        this.Name = name
        this.InstituationById = instituationbyid
        this.NumberOfCourses = numberofcourses
        this.NumberOfStudents = numberofstudents
        this.NumberOfSemesters = numberofsemesters

    }
    constructor(){}
    /**
     * Throws if any cast field is null. The full constructor leaves Path unset, so assign it
     * first. FacultyImage is not stored.
     */
    fun ToMap(): HashMap<String, Any>
    {
        val result = HashMap<String, Any>()
        result["Id"] = Id as String
        result["Name"] = Name as String
        result["InstituationById"] = InstituationById as String
        result["NumberOfCourses"] = NumberOfCourses as Int
        result["NumberOfStudents"] = NumberOfStudents as Int
        result["NumberOfSemesters"] = NumberOfSemesters as Int
        result["Path"] = Path as String
        result["IsApproved"] = IsApproved
        return result
    }
}
