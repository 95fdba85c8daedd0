package BaseClasses

import android.graphics.Bitmap

class AuditionNote {
    var CourseName:String?=null
    var Url:String?=null
    var AuditionPath:String?=null
    var LectureDate:String?=null
    var NumberOfPages:Int?=null
    var NumberOfNotesPath:String?=null
    var DataBasePath:String?=null
    var PagesPath:String?=null
    var UploadedDate:String?=null
    var NumberOfSolutionPages:Int?=null
    var SolutionPages:Int=0
    var UserId:String?=null
    var AuditionType:String?=null
    var UploaderToken:String?=null;
    var pages: ArrayList<Bitmap>
    /**
     * Leaves every field null except pages and SolutionPages (0), so ToMap throws until they are
     * filled.
     */
    constructor(){
        pages= ArrayList()
    }
    constructor(
        coursename: String,
        lecturedate: String,
        numberofpages: Int,
        databasepath: String,
        pagespath: String,
        uploadeddate: String,
        userid:String,
        auditionpath: String,
        numberofnotespath: String

    )
    {
        pages= ArrayList()
        this.CourseName=coursename
        this.LectureDate=lecturedate
        this.NumberOfPages=numberofpages
        this.DataBasePath=databasepath
        this.PagesPath=pagespath
        this.UploadedDate=uploadeddate
        this.UserId=userid
        this.AuditionPath=auditionpath
        this.NumberOfNotesPath=numberofnotespath
    }
    /**
     * Every field except SolutionPages is forced with !!, so this throws if any is still null. The
     * full constructor never sets Url, AuditionType, NumberOfSolutionPages or UploaderToken, so
     * those must be assigned first. pages is not written to the map.
     */
    fun ToMap(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        result["CourseName"] = CourseName!!
        result["Url"] = Url!!
        result["LectureDate"] = LectureDate!!
        result["NumberOfPages"] = NumberOfPages!!
        result["UserId"] = UserId!!
        result["DataBasePath"] = DataBasePath!!
        result["PagesPath"] = PagesPath!!
        result["UploadedDate"] = UploadedDate!!
        result["AuditionPath"] = AuditionPath!!
        result["NumberOfNotesPath"] = NumberOfNotesPath!!
        result["AuditionType"] = AuditionType!!
        result["SolutionPages"] = SolutionPages
        result["NumberOfSolutionPages"] = NumberOfSolutionPages!!
        result["UploaderToken"]=UploaderToken!!

        return result
    }

}
