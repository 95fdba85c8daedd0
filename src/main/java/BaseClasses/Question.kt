package BaseClasses

import android.graphics.Bitmap

/**
 * There is no constructor that takes values, so assign every field that ToMap reads before calling
 * it.
 */
class Question {
    var Id:String?=null;
    var StudentById:String?=null;
    var NumberOfPages:Int?=null;
    var IsApproved:Boolean?=false;
    var IsRejected:Boolean?=false;
    var Path:String?=null;
    var UploadedDate:String?=null;
    var pages = ArrayList<Bitmap>();
    var InstitutionById:String?=null;
    var FacultyById:String?=null;
    var CourseById:String?=null;
    var Semester:String?=null;
    var NumberOfDownloads:Int?=null;
    var Evaluation:Double?=null;
    var FolderName:String?=null;
    var NumberOfSolutionPages:Int?=null;
    var Verified:Boolean?=false;
    var WithSolution:Boolean?=false;
    var QuestionOrder:Int=0;
    var AdsType:Boolean?=false;
    var Url:String?=null;

    /**
     * A null listed field throws NullPointerException. QuestionOrder is non-null and defaults to
     * 0, so it needs no check. AdsType is never written.
     */
    fun ToMap():HashMap<String,Any>{
        var Map=HashMap<String,Any>();

        Map["Id"]=Id!!;
        Map["StudentById"]=StudentById!!;
        Map["NumberOfPages"]=NumberOfPages!!;
        Map["IsApproved"]=IsApproved!!;
        Map["IsRejected"]=IsRejected!!;
        Map["Path"]=Path!!;
        Map["UploadedDate"]=UploadedDate!!;
        Map["InstitutionById"]=InstitutionById!!;
        Map["FacultyById"]=FacultyById!!;
        Map["CourseById"]=CourseById!!;
        Map["Semester"]=Semester!!;
        Map["NumberOfDownloads"]=NumberOfDownloads!!;
        Map["Evaluation"]=Evaluation!!;
        Map["FolderName"]=FolderName!!;
        Map["NumberOfSolutionPages"]=NumberOfSolutionPages!!;
        Map["Verified"]=Verified!!;
        Map["WithSolution"]=WithSolution!!;
        Map["QuestionOrder"]=QuestionOrder;
        Map["Url"]=Url!!;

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
        if(pages.size==1&&index==1)
        {
            pages.removeAt(index-1)
        }
        else if(pages.size>0)
        // Otherwise the index is zero-based, and an out-of-range index throws
        // IndexOutOfBoundsException. An empty list is left unchanged.
        pages.removeAt(index);


    }
}
