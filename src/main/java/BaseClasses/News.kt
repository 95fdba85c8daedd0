package BaseClasses

import android.graphics.Bitmap

class News  {




    var Id: String? = null
    var StudentById: String? = null
    var NumberOfPages: Int? = null
    var IsApproved: Boolean? = false
    var IsRejected: Boolean? = false
    var InstitutionById: String? = null
    var FacultyById: String? = null
    var CourseById: String? = null
    var Semester: String? = null
    var NumberOfDownloads: Int? = null
    var Evaluation: Double? = null
    var Path: String? = null
    var FolderName: String? = null
    var Title: String? = null
    var NewsOrder:Int=0
    var Url:String?=null
    var UploadedDate:String?=null


    var adsType: Boolean? = null
var pages=ArrayList<Bitmap>()


    fun ToMap(): HashMap<String, Any> {
        // Each !! throws NullPointerException if its field is unset, so all of these must be
        // filled first. adsType and pages stay out of the map.
        val map = HashMap<String, Any>()
        with(map) {
            put("Id", Id!!)
            put("StudentById", StudentById!!)
            put("NumberOfPages", NumberOfPages!!)
            put("IsApproved", IsApproved!!)
            put("IsRejected", IsRejected!!)
            put("Path", Path!!)
            put("UploadedDate", UploadedDate!!)
            put("InstitutionById", InstitutionById!!)
            put("FacultyById", FacultyById!!)
            put("CourseById", CourseById!!)
            put("Semester", Semester!!)
            put("NumberOfDownloads", NumberOfDownloads!!)
            put("Evaluation", Evaluation!!)
            put("FolderName", FolderName!!)
            put("Title", Title!!)
            put("NewsOrder",NewsOrder)
            put("Url",Url!!)
        }
        return map
    }

    fun DeletePage(index: Int) {
        // With a single page, index 1 also removes it, as position 0. Otherwise the index is
        // zero-based: with 3 pages, index 1 removes the second page. An empty list is left
        // unchanged.
        if (this.pages.size == 1 && index == 1) {
            pages.removeAt(index-1)
        } else if (this.pages.size>0) {
            pages.removeAt(index)
        }
    }
    fun GetpagesNumber():Int{
        return this.pages.size
    }
fun addpage(image:Bitmap){
    this.pages.add(image)
}
}
