package BaseClasses

import android.graphics.Bitmap

/**
 * Fields stay nullable so a note can be filled in step by step; ToMap is where the listed ones
 * must all be present.
 */
class Note {
    var Id:String?=null;
    var InstitutionById:String?=null;
    var FacultyById:String?=null;
    var CourseById:String?=null;
    var UploadedDate: String? = null
    var NumberOfPages:Int?=null;
    var Evaluation:Double?=null;
    var NumberOfDownloads:Int?=null;
    var Isdeleted:Boolean?=false;
    var Extention:String?=null;
    var DeletedById:String?=null;
    var StudentById:String?=null;
    var Path:String?=null;
    var TeacherName:String?=null;
    var NoteOrder:Int?=null;
    var IsApproved:Boolean?=false;
    var AuditorById:String?=null;
    var LectureOrder:String?=null;
    var Semester:String?=null;
    var Url:String?=null;
    var IsRejected:Boolean?=false;
    var UserImage:Bitmap?=null;
    var pages = ArrayList<Bitmap>();
    constructor(id: String, institutionbyid:String,coursebyid:String,uploadeddate: String,auditorbyid:String,numberofpages:Int,evaluation:Double,numberofdownloads:Int,isdeleted:Boolean,extention:String,deletedbyid:String,studentbyid:String,path:String,teachername:String,isrejected:Boolean){
        this.Id=id;
        this.InstitutionById=institutionbyid;
        this.CourseById=coursebyid;
        this.UploadedDate=uploadeddate;
        this.AuditorById=auditorbyid;
        this.NumberOfPages=numberofpages;
        this.Evaluation=evaluation;
        this.NumberOfDownloads=numberofdownloads;
        this.Isdeleted=isdeleted;
        this.Extention=extention;
        this.DeletedById=deletedbyid;
        this.StudentById=studentbyid;
        this.Path=path;
        this.TeacherName=teachername;
        this.IsRejected=isrejected;
    }
    constructor()
    {

    }
    /**
     * Throws NullPointerException if any listed field is null. The full constructor leaves
     * FacultyById, NoteOrder, LectureOrder, Semester and Url unset, so assign these first.
     * Extention, DeletedById, TeacherName, AuditorById and the bitmaps are not written.
     */
    fun ToMap():HashMap<String,Any>{
        var NoteMap=HashMap<String,Any>();
        NoteMap["Id"]=Id!!;
        NoteMap["InstitutionById"]=InstitutionById!!;
        NoteMap["FacultyById"]=FacultyById!!;
        NoteMap["CourseById"]=CourseById!!;
        NoteMap["UploadedDate"]=UploadedDate!!;
        NoteMap["NumberOfPages"]=NumberOfPages!!;
        NoteMap["Evaluation"]=Evaluation!!;
        NoteMap["NoteOrder"]=NoteOrder!!;
        NoteMap["LectureOrder"]=LectureOrder!!;
        NoteMap["NumberOfDownloads"]=NumberOfDownloads!!;
        NoteMap["Isdeleted"]=Isdeleted!!;
        NoteMap["StudentById"]=StudentById!!;
        NoteMap["Path"]=Path!!;
        NoteMap["IsApproved"]=IsApproved!!;
        NoteMap["Semester"]=Semester!!;
        NoteMap["IsRejected"]=IsRejected!!;
        NoteMap["Url"]=Url!!;

        return NoteMap;

    }
    /**
     * Runs before either constructor body, so the full constructor's Isdeleted and IsRejected
     * arguments overwrite these defaults.
     */
    init {
        Isdeleted=false;
        IsApproved=false;
        IsRejected=false;
        pages = ArrayList<Bitmap>();

    }
    fun GetpagesNumber(): Int {
        return pages.count()
    }

    fun addpage(image: Bitmap) {
        pages.add(image)
    }

    // With a single page, index 1 also removes that page
    fun DeletePage(index: Int) {

        if (pages.size == 1 && index == 1) {
            pages.removeAt(index - 1)
        } else if (pages.size > 0)
            // Otherwise the index is zero-based, and an out-of-range index throws
            // IndexOutOfBoundsException. An empty list is left unchanged.
            pages.removeAt(index);


    }

}
