/*
 * Holds an uploaded question set's metadata plus its page images, and flattens the metadata into a
 * map with ToMap. There is no constructor with arguments, so every field that ToMap reads with !!
 * must be assigned first; questionOrder is the only non-null one and defaults to 0. Pages stay
 * only in the local list and are not part of the map.
 */
package BaseClasses

import android.graphics.Bitmap

class Question {
    var id:String?=null;
    var studentById:String?=null;
    var numberOfPages:Int?=null;
    var isApproved:Boolean?=false;
    var isRejected:Boolean?=false;
    var path:String?=null;
    var uploadedDate:String?=null;
    var pages = ArrayList<Bitmap>();
    var institutionById:String?=null;
    var facultyById:String?=null;
    var courseById:String?=null;
    var semester:String?=null;
    var numberOfDownloads:Int?=null;
    var evaluation:Double?=null;
    var folderName:String?=null;
    var numberOfSolutionPages:Int?=null;
    var verified:Boolean?=false;
    var withSolution:Boolean?=false;
    var questionOrder:Int=0;
    var adsType:Boolean?=false;
    var url:String?=null;

    fun ToMap():HashMap<String,Any>{
        var Map=HashMap<String,Any>();

        // The first null field read here throws a NullPointerException; adsType is never written
        // to the map.
        Map["Id"]=id!!;
        Map["StudentById"]=studentById!!;
        Map["NumberOfPages"]=numberOfPages!!;
        Map["IsApproved"]=isApproved!!;
        Map["IsRejected"]=isRejected!!;
        Map["Path"]=path!!;
        Map["UploadedDate"]=uploadedDate!!;
        Map["InstitutionById"]=institutionById!!;
        Map["FacultyById"]=facultyById!!;
        Map["CourseById"]=courseById!!;
        Map["Semester"]=semester!!;
        Map["NumberOfDownloads"]=numberOfDownloads!!;
        Map["Evaluation"]=evaluation!!;
        Map["FolderName"]=folderName!!;
        Map["NumberOfSolutionPages"]=numberOfSolutionPages!!;
        Map["Verified"]=verified!!;
        Map["WithSolution"]=withSolution!!;
        Map["QuestionOrder"]=questionOrder;
        Map["Url"]=url!!;

        return Map;
    }
fun GetpagesNumber(): Int {
    return pages.count()
}

    fun addpage(image: Bitmap) {
        pages.add(image)
    }

    // With a single page, index 1 also removes that page
    fun DeletePage(index: Int) {
        // Same index handling as Note: with two pages, index 0 removes the first, and an empty
        // list is left unchanged.
        if(pages.size==1&&index==1)
        {
            pages.removeAt(index-1)
        }
        else if(pages.size>0)
        pages.removeAt(index);


    }
}
