/*
 * Holds one course's details and an optional image, and turns the details into a string-keyed map
 * for storage through ToMap.
 */
package BaseClasses

import android.graphics.Bitmap

class Course
{
    var id:String?=null
    var name:String?=null
    var facultyById:String?=null
    var instituationById:String?=null
    var numberOfCredits:Int?=null
    var numberOfLectures:Int?=null
    var numberOfDwownloadedLectures:Int?=null
    var semester:String?=null
    var startDate:String?=null
    var numberOfQuestions: Int?=null
    var numberOfNews:Int?=null
    var path:String?=null
    var lecturePerWeek:Int?=null
    var courseId:String?=null
    // Nullable, yet it starts false and both constructors keep it false. It reaches the map only
    // while it is non-null.
    var isApproved:Boolean?=false
    // The image is never put in the map.
    var courseimage: Bitmap?=null
    // Fills eleven fields but leaves path, lecturePerWeek and courseId null, so these must be
    // assigned before ToMap.
    constructor(
        id: String, name: String, facultybyid: String,
        institutionbyid: String, numberofcredits: Int,
        numberoflectures: Int, numberofdownloadedlectures: Int,
        semester:String, startdate: String, numberofquestions: Int,numberofnews:Int
    )
    {
        this.isApproved=false
        this.id = id
        this.name = name
        this.facultyById = facultybyid
        this.instituationById = institutionbyid
        this.numberOfCredits = numberofcredits
        this.numberOfLectures = numberoflectures
        this.numberOfDwownloadedLectures = numberofdownloadedlectures
        this.semester =  semester
        this.startDate = startdate
        this.numberOfQuestions = numberofquestions
        this.numberOfNews= numberofnews

    }
    constructor(){}
    // Each cast to a non-null type throws when its field is null, so all fifteen fields other than
    // courseimage must hold a value. For example, a course built with the full constructor and
    // never given a path fails at the Path line. Keys keep the field spellings as they are.
    fun ToMap(): HashMap<String, Any>
    {
        val result = HashMap<String, Any>()

        result["Id"] = id as String
        result["Name"] = name as String
        result["FacultyById"] = facultyById as String
        result["InstituationById"] = instituationById as String
        result["NumberOfCredits"] = numberOfCredits as Int
        result["NumberOfLectures"] = numberOfLectures as Int
        result["NumberOfDwownloadedLectures"] = numberOfDwownloadedLectures as Int
        result["NumberOfQuestions"] = numberOfQuestions as Int
        result["StartDate"] = startDate as String
        result["NumberOfNews"] = numberOfNews as Int
        result["Semester"] = semester as String
        result["Path"] = path as String
        result["LecturePerWeek"] = lecturePerWeek as Int
        result["CourseId"] = courseId as String
        result["IsApproved"] = isApproved as Boolean
        return result
    }
}
