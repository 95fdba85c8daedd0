/*
 * Carries one submitted set of lecture-note pages through audition, holding its metadata alongside
 * decoded page bitmaps, and flattens the metadata into a string-keyed map through ToMap. Either
 * constructor starts with an empty pages list. The full constructor fills nine fields, while url,
 * auditionType, numberOfSolutionPages and uploaderToken must be assigned afterwards.
 */
package BaseClasses

import android.graphics.Bitmap

class AuditionNote {
    var courseName:String?=null
    var url:String?=null
    var auditionPath:String?=null
    var lectureDate:String?=null
    var numberOfPages:Int?=null
    var numberOfNotesPath:String?=null
    var dataBasePath:String?=null
    var pagesPath:String?=null
    var uploadedDate:String?=null
    var numberOfSolutionPages:Int?=null
    var solutionPages:Int=0
    var userId:String?=null
    var auditionType:String?=null
    var uploaderToken:String?=null;
    /**
     * Page images are held in memory only, and ToMap never writes them.
     */
    var pages: ArrayList<Bitmap>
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
        this.courseName=coursename
        this.lectureDate=lecturedate
        this.numberOfPages=numberofpages
        this.dataBasePath=databasepath
        this.pagesPath=pagespath
        this.uploadedDate=uploadeddate
        this.userId=userid
        this.auditionPath=auditionpath
        this.numberOfNotesPath=numberofnotespath
    }
    /**
     * Every nullable field is forced with !!, so any one still null makes this throw.
     * solutionPages alone is non-null and defaults to 0. Keys are PascalCase forms of the field
     * names.
     */
    fun ToMap(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        result["CourseName"] = courseName!!
        result["Url"] = url!!
        result["LectureDate"] = lectureDate!!
        result["NumberOfPages"] = numberOfPages!!
        result["UserId"] = userId!!
        result["DataBasePath"] = dataBasePath!!
        result["PagesPath"] = pagesPath!!
        result["UploadedDate"] = uploadedDate!!
        result["AuditionPath"] = auditionPath!!
        result["NumberOfNotesPath"] = numberOfNotesPath!!
        result["AuditionType"] = auditionType!!
        result["SolutionPages"] = solutionPages
        result["NumberOfSolutionPages"] = numberOfSolutionPages!!
        result["UploaderToken"]=uploaderToken!!

        return result
    }

}
