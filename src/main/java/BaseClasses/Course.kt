package BaseClasses

import android.graphics.Bitmap

class Course
{
    var Id:String?=null
    var Name:String?=null
    var FacultyById:String?=null
    var InstituationById:String?=null
    var NumberOfCredits:Int?=null
    var NumberOfLectures:Int?=null
    var NumberOfDwownloadedLectures:Int?=null
    var Semester:String?=null
    var StartDate:String?=null
    var NumberOfQuestions: Int?=null
    var NumberOfNews:Int?=null
    var Path:String?=null
    var LecturePerWeek:Int?=null
    var CourseId:String?=null
    // Nullable, but ToMap casts it to Boolean, so assigning null here makes ToMap throw.
    var IsApproved:Boolean?=false
    var Courseimage: Bitmap?=null
    constructor(
        id: String, name: String, facultybyid: String,
        institutionbyid: String, numberofcredits: Int,
        numberoflectures: Int, numberofdownloadedlectures: Int,
        semester:String, startdate: String, numberofquestions: Int,numberofnews:Int
    )
    {
        this.IsApproved=false
        this.Id = id
        this.Name = name
        this.FacultyById = facultybyid
        this.InstituationById = institutionbyid
        this.NumberOfCredits = numberofcredits
        this.NumberOfLectures = numberoflectures
        this.NumberOfDwownloadedLectures = numberofdownloadedlectures
        this.Semester =  semester
        this.StartDate = startdate
        this.NumberOfQuestions = numberofquestions
        this.NumberOfNews= numberofnews

    }
    constructor(){}
    // Each "as" cast throws on null. The full constructor never sets Path, LecturePerWeek or
    // CourseId, so those must be assigned before calling this. Courseimage is left out of the map.
    fun ToMap(): HashMap<String, Any>
    {
        val result = HashMap<String, Any>()

        // Keys repeat the property names exactly, spelling included, so changing one changes the
        // stored key.
        result["Id"] = Id as String
        result["Name"] = Name as String
        result["FacultyById"] = FacultyById as String
        result["InstituationById"] = InstituationById as String
        result["NumberOfCredits"] = NumberOfCredits as Int
        result["NumberOfLectures"] = NumberOfLectures as Int
        result["NumberOfDwownloadedLectures"] = NumberOfDwownloadedLectures as Int
        result["NumberOfQuestions"] = NumberOfQuestions as Int
        result["StartDate"] = StartDate as String
        result["NumberOfNews"] = NumberOfNews as Int
        result["Semester"] = Semester as String
        result["Path"] = Path as String
        result["LecturePerWeek"] = LecturePerWeek as Int
        result["CourseId"] = CourseId as String
        result["IsApproved"] = IsApproved as Boolean
        return result
    }
}
