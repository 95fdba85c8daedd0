/*
 * Holds one news item's metadata plus an in-memory list of page bitmaps. ToMap copies the metadata
 * to a string-keyed map, leaving out adsType and pages, while addpage, DeletePage and
 * GetpagesNumber edit and count the page list.
 */
package BaseClasses

import android.graphics.Bitmap

class News  {




    var id: String? = null
    var studentById: String? = null
    var numberOfPages: Int? = null
    var isApproved: Boolean? = false
    var isRejected: Boolean? = false
    var institutionById: String? = null
    var facultyById: String? = null
    var courseById: String? = null
    var semester: String? = null
    var numberOfDownloads: Int? = null
    var evaluation: Double? = null
    var path: String? = null
    var folderName: String? = null
    var title: String? = null
    var newsOrder:Int=0
    var url:String?=null
    var uploadedDate:String?=null


    var adsType: Boolean? = null
var pages=ArrayList<Bitmap>()


    fun ToMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        with(map) {
            // Every field read with !! must be set beforehand or the call throws
            // NullPointerException; newsOrder is a non-null Int defaulting to 0, so it needs no
            // check.
            put("Id", id!!)
            put("StudentById", studentById!!)
            put("NumberOfPages", numberOfPages!!)
            put("IsApproved", isApproved!!)
            put("IsRejected", isRejected!!)
            put("Path", path!!)
            put("UploadedDate", uploadedDate!!)
            put("InstitutionById", institutionById!!)
            put("FacultyById", facultyById!!)
            put("CourseById", courseById!!)
            put("Semester", semester!!)
            put("NumberOfDownloads", numberOfDownloads!!)
            put("Evaluation", evaluation!!)
            put("FolderName", folderName!!)
            put("Title", title!!)
            put("NewsOrder",newsOrder)
            put("Url",url!!)
        }
        return map
    }

    fun DeletePage(index: Int) {
        // With one page and index 1 the only page, at position 0, is removed; otherwise index is
        // taken as zero-based, so with three pages index 1 removes the second, and an empty list
        // is left unchanged.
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
